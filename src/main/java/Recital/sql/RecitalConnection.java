/*
 * Implements a JDBC Connection over one RecitalSQL handle. The constructor reads server, directory
 * or database, login and option settings from key=value pairs in the URL. When the URL carries no
 * pairs, it reads them from a Properties object instead, then checks them and opens the session.
 * Each statement the connection creates gets its own RecitalSQL built from the shared handle's
 * getKal() value, while metadata, transaction, read-only and warning calls go straight to the
 * shared handle. close() releases the handle and sets it to null, which is what isClosed()
 * reports.
 */
package Recital.sql;

import Recital.RecitalMinLibrary2;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class RecitalConnection implements Connection
{
	/**
	 * The session handle opened by the constructor; null after close() or a failed connect, and
	 * isClosed() tests exactly that.
	 */
	private RecitalSQL	RecitalSQL	= null;
	private Driver drv;
	/**
	 * Set once from the directory value, so a URL with DATABASE=sales reads back as "&sales";
	 * setCatalog never changes it.
	 */
	private String	catalog;
	/**
	 * Reported by getTransactionIsolation until setTransactionIsolation succeeds; the constructor
	 * sends no isolation setting, so this starting value is not read from the server.
	 */
	private int isolation = Connection.TRANSACTION_REPEATABLE_READ;
	/**
	 * Starts true and the constructor makes no transaction call, so only setAutoCommit(false)
	 * begins a transaction.
	 */
	private boolean autocommit = true;

	/*
	 * Parses a semicolor delimted string and breaks it into
	 * an array of key=value pairs, even if the value part is quoted.
	 */
	private String []getKeyValuePairs(String text)
	{
		StringBuffer	sb		= new StringBuffer();
		String[]		keys;
		boolean			instring;
		int				len		= text.length();
		char			ch;

		instring = false;
		for (int i=0; i<len;i++)
		{
			ch = text.charAt(i);
			// A double quote toggles the quoted state and is itself kept, so quoted values reach
			// the caller with their quotes.
			if (ch == '"')
			{
				instring = !instring;
				sb.append(ch);
				continue;
			}
			// A ';' inside quotes is masked as '#' so the split below does not cut there; the loop
			// after the split turns each '#' back into ';'.
			if (instring && ch == ';')
				sb.append('#');
			else
				sb.append(ch);
		}
		// For a="x;y";b=1 the buffer holds a="x#y";b=1, which splits at ';' into a="x#y" and b=1,
		// and the loop restores a="x;y".
		keys = RecitalMinLibrary2.splitString(sb.toString(),";");
		for (int i=0; i<keys.length;i++)
			keys[i] = keys[i].replace('#',';');

		return keys;
	}

	/**
	 * Parses the settings, validates them and opens the session; on any failure it throws
	 * SQLException and leaves no open handle behind.
	 */
	public RecitalConnection(String url,Driver drv,Properties info) throws SQLException
	{
		// Defaults for the URL form only; the Properties form overwrites each with a lookup that
		// may yield null, and uses "false" for rowid instead of "true".
		String servername  	= "127.0.0.1";
		String directory = "";
		String database = "";
		String username = "?";
		String password = "?";
		String rowid    = "true";
		String logging = "false";
		String logfile   = null;
		String gateway = null;
		String encryption = "false";
		String []keys;

		// Cuts the prefix by its length, whatever its letter case, so jdbc:recital:... accepted by
		// RecitalDriver works too; this remainder is also what connect() later receives.
		url = url.substring("jdbc:Recital:".length());
		/*
		 * See if we need to parse as name=value pairs (expecting a semicolon delimiter) or not
		 */
		StringTokenizer st = new StringTokenizer(url,";");
		// countTokens is zero only when the remainder is empty or nothing but semicolons, so any
		// other text, even a single pair with no ';', takes the URL path and the Properties object
		// is not read.
		int n = st.countTokens();
		if (n != 0)
		{
			/*
			 * It looks like we do, so break parts seperately
			 */
			String s;
			keys = getKeyValuePairs(url);
			for (int i=0; i<keys.length;i++)
			{
				s = keys[i].trim();
				// Keys are matched case-insensitively by prefix on the trimmed pair, while the
				// value after '=' is kept as written. Order matters where prefixes overlap:
				// USERNAME= is tested before USER=, and ENCRYPTION= before ENCRYPT, whose
				// substring(8) skips "ENCRYPT=". DATABASE= and INITIAL CATALOG= land in directory
				// with a leading '&', e.g. DATABASE=sales gives "&sales". Any unmatched key
				// throws, naming the pair.
				if (s.toUpperCase().startsWith("SERVERNAME="))
					servername = s.substring(11);
				else if (s.toUpperCase().startsWith("SERVER="))
					servername = s.substring(7);
				else if (s.toUpperCase().startsWith("NODENAME="))
					servername = s.substring(9);
				else if (s.toUpperCase().startsWith("DATA SOURCE="))
					servername = s.substring(12);
				else if (s.toUpperCase().startsWith("DIRECTORY="))
					directory = s.substring(10);
				else if (s.toUpperCase().startsWith("DATABASE="))
					directory = "&" + s.substring(9);
				else if (s.toUpperCase().startsWith("INITIAL CATALOG="))
					directory = "&" + s.substring(16);
				else if (s.toUpperCase().startsWith("USERNAME="))
					username = s.substring(9);
				else if (s.toUpperCase().startsWith("USER="))
					username = s.substring(5);
				else if (s.toUpperCase().startsWith("USER ID="))
					username = s.substring(8);
				else if (s.toUpperCase().startsWith("UID="))
					username = s.substring(4);
				else if (s.toUpperCase().startsWith("PASSWORD="))
					password = s.substring(9);
				else if (s.toUpperCase().startsWith("PWD="))
					password = s.substring(4);
				else if (s.toUpperCase().startsWith("ROWID="))
					rowid = s.substring(6);
				else if (s.toUpperCase().startsWith("LOGGING="))
				{
					logging = s.substring(8);
					// Sets a default log file unless a LOGFILE= key came first; one after this
					// key replaces it.
					if (logfile == null)
						logfile = "C:\\recital_jdbc_log.log";
				}
				else if (s.toUpperCase().startsWith("GATEWAY="))
					gateway = s.substring(8);
				else if (s.toUpperCase().startsWith("LOGFILE="))
					logfile = s.substring(8);
				else if (s.toUpperCase().startsWith("ENCRYPTION="))
					encryption = s.substring(11);
				else if (s.toUpperCase().startsWith("ENCRYPT"))
					encryption = s.substring(8);
				else if (s.toUpperCase().startsWith("DEBUGGING"))
				{
					// substring(10) skips "DEBUGGING=", so DEBUGGING=TRUE in any case turns
					// debugging on and other values leave it off.
					if (s.substring(10).equalsIgnoreCase("true"))
					{
						String java_output_log    = "c:\\recital_jdbc_debugging.txt";
				        try
				        {
							// Redirects standard output and error of the whole JVM to a fixed
							// file; if the file cannot be opened the exception is swallowed and
							// output stays where it was.
							System.setOut(new PrintStream(new FileOutputStream(java_output_log)));
							System.setErr(System.out);
						} catch (Exception e) { }
					}
				}
				else throw new SQLException("Invalid URL format for Recital." + s);
			}
		} else
		{
			/*
			 * Otherwise, accept a Properties object
			 */
			String s;

			// Each setting tries its alternative names in turn, moving on while the previous
			// lookup gave null or an empty string; if all fail the value stays null and the checks
			// after this branch throw.
			servername = info.getProperty("servername");
			if (servername == null || servername.length() == 0)
				servername = info.getProperty("data source");
			if (servername == null || servername.length() == 0)
				servername = info.getProperty("server");
			if (servername == null || servername.length() == 0)
				servername = info.getProperty("nodename");

			username = info.getProperty("username");
			if (username == null || username.length() == 0)
				username = info.getProperty("user");
			if (username == null || username.length() == 0)
				username = info.getProperty("user id");
			if (username == null || username.length() == 0)
				username = info.getProperty("uid");

			password = info.getProperty("password");
			if (password == null || password.length() == 0)
				password = info.getProperty("pwd");

			// Here rowid defaults to "false", so SET SQLROWID ON is sent only when the property
			// says true.
			rowid    = (s = info.getProperty("rowid")) == null ? "false" : s;
			logging  = (s = info.getProperty("logging")) == null ? "false" : s;
			// logfile may stay null in this form, since no default path is supplied as LOGGING=
			// does in the URL.
			logfile  = info.getProperty("logfile");

			directory = info.getProperty("directory");
			// A database is handed on as directory, as DATABASE= is in the URL.
			database = info.getProperty("database");
			if (database == null || database.length() == 0)
				database = info.getProperty("initial catalog");
			// directory takes precedence; database is used only when directory is null or empty.
			if ((directory == null || directory.length() == 0) && database != null && database.length() > 0)
				directory = "&" + database;

			gateway = info.getProperty("gateway");
			// encryption stays null when neither name is set and is passed to connect() that way.
			encryption = info.getProperty("encryption");
			if (encryption == null || encryption.length() == 0)
				encryption = info.getProperty("encrypt");

			s = info.getProperty("debugging");
			// Comparing from the constant side means a missing property simply leaves debugging
			// off.
			if ("true".equalsIgnoreCase(s))
			{
				String java_output_log    = "c:\\recital_jdbc_debugging.txt";
		        try
		        {
					System.setOut(new PrintStream(new FileOutputStream(java_output_log)));
					System.setErr(System.out);
				} catch (Exception e) { }
			}
		}

		// These checks cover both forms; in the URL form username and password default to "?" and
		// so pass unless given with an empty value.
		if (servername ==  null || servername.length() == 0)
			throw new SQLException("A 'Data source' must be specified.");
		if (username ==  null || username.length() == 0)
			throw new SQLException("A 'Username' must be specified.");
		if (password ==  null || password.length() == 0)
			throw new SQLException("A 'Password' must be specified.");
		// In the URL form database is always empty, so this check relies on directory or gateway
		// there.
		if ((gateway ==  null || gateway.length() == 0) &&
			(directory ==  null || directory.length() == 0) && (database ==  null || database.length() == 0))
			throw new SQLException("A 'Directory' or 'Database' must be specified.");

		this.drv = drv;
		catalog = directory;
		// Built with a null argument, whereas statement handles are built from this handle's
		// getKal().
		RecitalSQL = new RecitalSQL(null);
		// "(local)" in any letter case means the loopback address.
		if (servername.equalsIgnoreCase("(local)"))
			servername = "127.0.0.1";
		try
		{
			// The environment comes first, then optional logging, then connect with the URL
			// remainder; the ROWID command and the gateway follow only once connect returns
			// without throwing.
			RecitalSQL.getEnv();
			if (logging.equalsIgnoreCase("true"))
				RecitalSQL.setLogging(true,logfile);
			RecitalSQL.connect(url,servername, directory, username, password, encryption);
			if (rowid != null && rowid.equalsIgnoreCase("true"))
				RecitalSQL.execute("SET SQLROWID ON\n");
			// Only null is tested, so an empty GATEWAY= value still calls connectGateway.
			if (gateway != null)
				RecitalSQL.connectGateway(gateway);
		} catch (RecitalSQLException e)
		{
			// Closes what was opened and leaves the object closed before rethrowing; only the
			// message of the original exception is kept.
			RecitalSQL.closeConnection();
			RecitalSQL.freeEnv();
			RecitalSQL = null;
			throw new SQLException("Recital JDBC driver exception: " + e.getMessage());
		}
	}
	/**
	 * Each statement kind gets a fresh RecitalSQL created from this connection's getKal() value,
	 * so every statement holds its own RecitalSQL object while the connection keeps its own.
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
	{
		return new RecitalStatement(this,new RecitalSQL(RecitalSQL.getKal()));
	}
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		return new RecitalStatement(this,new RecitalSQL(RecitalSQL.getKal()));
	}
	public Statement createStatement() throws SQLException
	{
		return new RecitalStatement(this,new RecitalSQL(RecitalSQL.getKal()));
	}
	/**
	 * Prepared and callable statements are built the same way and receive the SQL text unchanged.
	 */
	public PreparedStatement  prepareStatement(String sql) throws SQLException
	{
		return new RecitalPreparedStatement(this,new RecitalSQL(RecitalSQL.getKal()),sql);
	}
	public PreparedStatement  prepareStatement(String sql, int []columnIndexes) throws SQLException
	{
		return new RecitalPreparedStatement(this,new RecitalSQL(RecitalSQL.getKal()),sql);
	}
	public PreparedStatement  prepareStatement(String sql, String [] columnNames) throws SQLException
	{
		return new RecitalPreparedStatement(this,new RecitalSQL(RecitalSQL.getKal()),sql);
	}
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		return new RecitalPreparedStatement(this,new RecitalSQL(RecitalSQL.getKal()),sql);
	}
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		return new RecitalPreparedStatement(this,new RecitalSQL(RecitalSQL.getKal()),sql);
	}
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
	{
		return new RecitalPreparedStatement(this,new RecitalSQL(RecitalSQL.getKal()),sql);
	}
	public CallableStatement prepareCall(String sql) throws SQLException
	{
		return new RecitalCallableStatement(this,new RecitalSQL(RecitalSQL.getKal()),sql);
	}
	public CallableStatement prepareCall(String sql,int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		return new RecitalCallableStatement(this,new RecitalSQL(RecitalSQL.getKal()),sql);
	}
	public CallableStatement prepareCall(String sql,int resultSetType, int resultSetConcurrency) throws SQLException
	{
		return new RecitalCallableStatement(this,new RecitalSQL(RecitalSQL.getKal()),sql);
	}

	/**
	 * No escape translation is done; the text comes back as given.
	 */
	public String nativeSQL(String sql) throws SQLException
	{
		return sql;
	}
	/**
	 * Calls the server only on a real change: off begins a transaction, on ends the open one. The
	 * flag changes after the call, so it keeps the old value if the call throws.
	 */
	public void setAutoCommit(boolean auto) throws SQLException
	{

		if (autocommit == auto)
			return;

		if (auto)		// set autocommit on?
		{
			try
			{
				RecitalSQL.endTrans();
			} catch (RecitalSQLException e)
			{
				throw new SQLException("Recital JDBC driver exception: " + e.getMessage());
			}
		} else
		{
			try
			{
				RecitalSQL.beginTrans();
			} catch (RecitalSQLException e)
			{
				throw new SQLException("Recital JDBC driver exception: " + e.getMessage());
			}
		}
		autocommit = auto;
	}
	public boolean getAutoCommit() throws SQLException
	{
		return autocommit;
	}
	/**
	 * Sent to the handle whatever the autocommit flag says; a failure surfaces as SQLException
	 * with the handle's message.
	 */
	public void commit() throws SQLException
	{
		try
		{
			RecitalSQL.commit();
		} catch (RecitalSQLException e)
		{
			throw new SQLException("Recital JDBC driver exception: " + e.getMessage());
		}
	}
	public void rollback() throws SQLException
	{
		try
		{
			RecitalSQL.rollback();
		} catch (RecitalSQLException e)
		{
			throw new SQLException("Recital JDBC driver exception: " + e.getMessage());
		}
	}
	public void rollback(Savepoint savepoint) throws SQLException
	{
		try
		{
			RecitalSQL.rollback();
		} catch (RecitalSQLException e)
		{
			throw new SQLException("Recital JDBC driver exception: " + e.getMessage());
		}
	}

	/**
	 * A second call returns at once because the handle is already null; closeConnection runs
	 * before freeEnv, the reverse of the constructor's getEnv-then-connect order.
	 */
	public void close() throws SQLException
	{
		if (RecitalSQL == null)
			return;
		RecitalSQL.closeConnection();
		RecitalSQL.freeEnv();
		RecitalSQL = null;
	}
	public boolean isClosed() throws SQLException
	{
		return RecitalSQL == null;
	}
	/**
	 * Unlike statements, the metadata object shares this connection's own handle rather than a new
	 * one.
	 */
	public DatabaseMetaData getMetaData() throws SQLException
	{
		return new RecitalDatabaseMetaData(RecitalSQL);
	}
	public void setReadOnly(boolean readOnly) throws SQLException
	{
		try
		{
			// Any exception from the handle, not only RecitalSQLException, is wrapped.
			RecitalSQL.setReadOnly(readOnly);
		} catch (Exception e)
		{
			throw new SQLException("Recital JDBC driver exception: " + e.getMessage());
		}
	}
	public boolean isReadOnly() throws SQLException
	{
		// Read from the handle on each call rather than cached here.
		return RecitalSQL.getReadOnly();
	}
	public void setCatalog(String name) throws SQLException
	{
		throw new SQLException("RecitalConnection.setCatalog() is not supported.");
	}
	public String getCatalog() throws SQLException
	{
		return catalog;
	}
	/**
	 * Maps the JDBC constant to SQL text, e.g. TRANSACTION_READ_COMMITTED sends "SET TRANSACTION
	 * ISOLATION LEVEL READ COMMITTED"; a value outside the five constants sends NONE.
	 */
	public void setTransactionIsolation(int level) throws SQLException
	{
		String type;
		switch(level)
		{
		case TRANSACTION_NONE:				type = "NONE";				break;
		case TRANSACTION_READ_UNCOMMITTED:	type = "READ UNCOMMITTED";	break;
		case TRANSACTION_READ_COMMITTED:	type = "READ COMMITTED";	break;
		case TRANSACTION_REPEATABLE_READ:	type = "REPEATABLE READ";	break;
		case TRANSACTION_SERIALIZABLE:		type = "SERIALIZABLE";		break;
		default: type = "NONE"; break;
		}
		try
		{
			RecitalSQL.setTrans("SET TRANSACTION ISOLATION LEVEL " + type);
		} catch (Exception e)
		{
			throw new SQLException("Recital JDBC driver exception: " + e.getMessage());
		}
		// Recorded only after the server call succeeds, so a failure leaves the previous level
		// reported.
		isolation = level;
	}
	public int getTransactionIsolation() throws SQLException
	{
		return isolation;
	}
	/**
	 * Not part of Connection; forwards to the handle and wraps any exception it throws.
	 */
	public void setAutoClose(boolean autoClose) throws SQLException
	{
		try
		{
			RecitalSQL.setAutoClose(autoClose);
		} catch (Exception e)
		{
			throw new SQLException("Recital JDBC driver exception: " + e.getMessage());
		}
	}
	public boolean getAutoClose() throws SQLException
	{
		return RecitalSQL.getAutoClose();
	}

	/**
	 * Builds a new SQLWarning from the server's current warning on every call, or null when it
	 * has none; clearWarnings() does nothing.
	 */
	public SQLWarning getWarnings() throws SQLException
	{
		try
		{
			String warning = RecitalSQL.getWarning();
			// A warning of only whitespace counts as none.
			return warning.trim().length() == 0 ? null : new SQLWarning(warning);
		} catch (RecitalSQLException e)
		{
			throw new SQLException("Recital JDBC driver exception:\n " + e.getMessage());
		}
	}
	public void clearWarnings() throws SQLException { }
	public void cancel() throws SQLException
	{
		try
		{
			RecitalSQL.cancel();
		} catch (RecitalSQLException e)
		{
			throw new SQLException("Recital JDBC driver exception: " + e.getMessage());
		}
	}

	/**
	 * Called through RecitalDriver.logMessage; nothing is caught here, so failures of the handle
	 * propagate as they are.
	 */
	public void logMessage(String msgident, String msgtext)
	{
		RecitalSQL.logMessage(msgident,msgtext);
	}

	/**
	 * Type maps, holdability and savepoints are not offered; each of these methods throws at once.
	 */
	public void setTypeMap(Map map) throws SQLException
	{
		throw new SQLException("RecitalConnection.setCatalog() is not supported.");
	}
	public Map getTypeMap() throws SQLException
	{
		throw new SQLException("RecitalConnection.setCatalog() is not supported.");
	}
	public void setHoldability(int holdability) throws SQLException
	{
		throw new SQLException("RecitalConnection.setCatalog() is not supported.");
	}
	public int getHoldability() throws SQLException
	{
		throw new SQLException("RecitalConnection.setCatalog() is not supported.");
	}
	public Savepoint setSavepoint() throws SQLException
	{
		throw new SQLException("RecitalConnection.setCatalog() is not supported.");
	}
	public java.sql.Savepoint setSavepoint(String Name)throws SQLException
	{
		throw new SQLException("RecitalConnection.setCatalog() is not supported.");
	}
	public void releaseSavepoint(Savepoint savepoint)throws SQLException
	{
		throw new SQLException("RecitalConnection.setCatalog() is not supported.");
	}

	/**
	 * Each remaining optional JDBC feature throws at once; the setClientInfo pair throws
	 * SQLClientInfoException as its signature requires.
	 */
	public boolean isValid(int timeout) throws SQLException { throw new SQLException("isValid() is not supported."); }
	public void abort(java.util.concurrent.Executor executor) throws SQLException { throw new SQLException("abort() is not supported."); }
	public java.sql.Clob createClob() throws SQLException { throw new SQLException("createClob() is not supported."); }
	public java.sql.Blob createBlob() throws SQLException { throw new SQLException("createBlob() is not supported."); }
	public java.sql.NClob createNClob() throws SQLException { throw new SQLException("createNClob() is not supported."); }
	public java.sql.SQLXML createSQLXML() throws SQLException { throw new SQLException("createSQLXML() is not supported."); }
	public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException { throw new java.sql.SQLClientInfoException("setClientInfo() is not supported.", null); }
	public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException { throw new java.sql.SQLClientInfoException("setClientInfo() is not supported.", null); }
	public java.util.Properties getClientInfo() throws SQLException { throw new SQLException("getClientInfo() is not supported."); }
	public String getClientInfo(String name) throws SQLException { throw new SQLException("getClientInfo() is not supported."); }
	public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw new SQLException("createArrayOf() is not supported."); }
	public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw new SQLException("createStruct() is not supported."); }
	public void setSchema(String schema) throws SQLException { throw new SQLException("setSchema() is not supported."); }
	public String getSchema() throws SQLException { throw new SQLException("getSchema() is not supported."); }
	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException { throw new SQLException("setNetworkTimeout() is not supported."); }
	public int getNetworkTimeout() throws SQLException { throw new SQLException("getNetworkTimeout() is not supported."); }
	/**
	 * Returns this cast to iface; for an interface this class does not implement, Class.cast
	 * throws ClassCastException, which isWrapperFor lets callers check first.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException { return iface.cast(this); }
	public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
}
