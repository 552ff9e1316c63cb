/*
 * Checked exception the RecitalSQL handle throws, with an optional message.
 */
package Recital.sql;

public class RecitalSQLException extends Exception
{
	public RecitalSQLException()
	{
		super();
	}
	public RecitalSQLException(String s)
	{
		super(s);
	}
}
