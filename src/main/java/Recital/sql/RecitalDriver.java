/*
 * Registers itself with DriverManager when constructed and hands each URL whose text after "jdbc:"
 * starts with Recital, in any case, to a new RecitalConnection, remembering the latest one for
 * logMessage.
 */
package Recital.sql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

public class RecitalDriver implements Driver
{
	/**
	 * Replaced by each successful connect, so logMessage writes through whichever connection was
	 * made last.
	 */
	private RecitalConnection connection = null;
    public RecitalDriver() throws SQLException
    {
		DriverManager.registerDriver(this);
    }
    public Connection connect(String url,Properties info) throws SQLException
	{
		// Compares the 7 characters at offset 5, just after "jdbc:", ignoring case; returning null
		// lets DriverManager try other drivers for other URLs.
		if (!url.regionMatches(true, 5, "Recital", 0, 7))
			return null;

		connection = new RecitalConnection(url,this,info);
    	return connection;
	}
    public boolean acceptsURL(String url) throws SQLException
	{
		if (!url.regionMatches(true, 5, "Recital", 0, 7))
			return false;
		return true;
	}
	public DriverPropertyInfo[] getPropertyInfo(String url,java.util.Properties info) throws SQLException
	{
		DriverPropertyInfo[] drvinfo;
		// Returns the same four entries on every call, each marked required with a null value.
		drvinfo = new DriverPropertyInfo[4];
		drvinfo[0] = new DriverPropertyInfo("servername", null);
		drvinfo[0].required = true;	drvinfo[0].description = "The name of the remote server";
		drvinfo[1] = new DriverPropertyInfo("directory", null);
		drvinfo[1].required = true;	drvinfo[1].description = "The remote directory name on the server";
		drvinfo[2] = new DriverPropertyInfo("username", null);
		drvinfo[2].required = true;	drvinfo[2].description = "The login name on the server";
		drvinfo[3] = new DriverPropertyInfo("password", null);
		drvinfo[3].required = true;	drvinfo[3].description = "The login password on the server";
		return drvinfo;
	}
    public int getMajorVersion() {return 2;}
    public int getMinorVersion() {return 0;}
    public boolean jdbcCompliant()  { return true; }
	public void logMessage(String msgident, String msgtext)
	{
		connection.logMessage(msgident,msgtext);
	}

	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException { throw new java.sql.SQLFeatureNotSupportedException("getParentLogger() is not supported."); }
}
