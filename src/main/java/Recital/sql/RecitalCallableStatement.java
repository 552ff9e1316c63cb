package Recital.sql;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

/**
 * The <code>CallableStatement</code> interface is used to execute SQL
 * stored procedures.
 *<p>
 * The JDBC API provides a stored procedure SQL escape syntax that allows stored
 * procedures to be called in a standard way for all RDBMSs. This escape syntax
 * has one form that includes a result parameter and one that does not. If used,
 * the result parameter must be registered as an OUT parameter. The other
 * parameters used in the call may be <code>IN</code>, <code>OUT</code>, or
 * <code>INOUT</code> parameters. Parameter information must be provided to the
 * DBMS prior to execution. For input parameters, information should be given
 * as the value to be set. The setXXX methods perform this function (they are
 * inherited from <code>PreparedStatement</code>). For output parameters, the
 * information provided is the type.  The method used for registering output
 * parameters is <code>registerOutParameter</code>. For <code>INOUT</code>
 * parameters both types of information need to be provided.  Parameters are
 * referred to sequentially. The first parameter is 1. Parameter values set with
 * <code>setXXX</code> methods are referred to by the DBMS just as they are with
 * <code>PreparedStatement</code> objects without regard to their IN or OUT
 * status. When using the <code>registerOutParameter</code> method, a value for
 * the corresponding OUT parameter must be retrieved using a <code>getXXX</code>
 * method.
 *
 * @see Connection#prepareCall
 * @see ResultSet
 */
public class RecitalCallableStatement extends RecitalPreparedStatement implements CallableStatement {

	// message of the exception thrown by all unsupported methods
	private static final String not_supported = "Recital JDBC driver exception:\n Not supported.";

	/**
	* Constructs a new Recital CallableStatement object.
	*
	* @param rcon the RecitalConnection associated with this Statement
	* @param rsql the RecitalSQL object associated with this Statement
	* @param sqlcmd the sql code to be used by this Statement
	*/
	public RecitalCallableStatement(RecitalConnection rcon, RecitalSQL rsql, String sqlcmd) {
		// Parameter storage, including max_parameters and the type and scale arrays, is inherited,
		// so the statement text is handed on as given.
		super(rcon, rsql, sqlcmd);
	}
	
	/**
	 * Registers the OUT parameter in ordinal position
	 * <i>parameterIndex</i> to the JDBC type <i>sqlType</i> with scale 0.
	 * All OUT parameters must be registered before a stored procedure is executed.
	 *
	 * @param parameterIndex The first parameter is 1, the second is 2, and so on
	 * @param sqlType The JDBC type code defined by java.sql.Types.
	 * @exception SQLException if parameterIndex is out of bounds
	 */
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		// Indexes are 1-based; with max_parameters of 10, the valid range is 1..10.
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		// Converts to a 0-based array index; for example, parameter 3 is stored in slot 2.
		parameterIndex--;
		sql_parameter_types[parameterIndex] = sqlType;
		// Resets the scale, so a scale set by an earlier three-int call for this index is
		// overwritten with 0.
		sql_parameter_scale[parameterIndex] = 0;
	}
	/**
	 * Registers the parameter in ordinal position
	 * <i>parameterIndex</i> to be of JDBC type
	 * <i>sqlType</i>.  This method must be called
	 * before a procedure is executed.
	 * <p>
	 * The application must use a ResultSet.getXXX method that is consistent
	 * with the Java type that was registered as the parameter type for
	 * the type to ensure the correctness of the value returned
	 * (see Getter Methods)
	 *
	 * @param parameterIndex The first parameter is 1, instead of 0,
	 * and so on.
	 * @param sqlType SQL type code defined by <code>java.sql.Types</code>.
	 * @param typeName the fully-qualified name of an SQL structured type
	 *
	 * @exception SQLException if parameterIndex is out of bounds
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		// typeName is not stored; only the type and a scale of 0 are kept.
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		parameterIndex--;
		sql_parameter_types[parameterIndex] = sqlType;
		sql_parameter_scale[parameterIndex] = 0;
	}
	/**
	 * Registers the OUT parameter in ordinal position
	 * <i>parameterIndex</i> to the JDBC type <i>sqlType</i>. All OUT
	 * parameters must be registered before a stored procedure is executed.
	 *
	 * The JDBC type specified by <I>sqlType</I> for an OUT
	 * parameter determines the Java type that must be used
	 * in the <CODE>get</CODE> method to read the value of that parameter.
	 *
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @param sqlType use either java.sql.type.NUMERIC or java.sql.Type.DECIMAL
	 * @param scale a value greater than or equal to zero representing the
	 * desired number of digits to the right of the decimal point
	 * @exception SQLException if parameterIndex is out of bounds
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		// The scale is stored unchecked; only getObject reads it, and getBigDecimal then ignores
		// it.
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		parameterIndex--;
		sql_parameter_types[parameterIndex] = sqlType;
		sql_parameter_scale[parameterIndex] = scale;
	}
	/** 
	 * Reports whether the last column read had a value of SQL NULL.
	 *
	 * @return always <b>false</b>
	 * @exception SQLException
	 */
	public boolean wasNull() throws SQLException{
	   // no null value available from Recital server scripts
	   return false;
	}
	/**
	 * Retrieves the value of a JDBC <b>CHAR</b>, <b>VARCHAR</b>
	 *  or <b> LONGVARCHAR</b> parameter as a <b>String</b> in
	 * the Java programming language.
	 * <p> For the fixed-length type JDBC <b>CHAR</b>,
	 * the <b>String</b> object
	 * returned has exactly the same value the SQL
	 * <b>CHAR</b> value had in the
	 * database, including any padding added by the database.
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @return the parameter value. If the value is SQL NULL, the result
	 * is null
	 * @exception SQLException
	 */
	public String getString(int parameterIndex) throws SQLException {
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		String ret = null;
		try { ret = RecitalSQL.getParameterString(parameterIndex);
		} catch(RecitalSQLException e) { throw new SQLException("Recital JDBC driver exception: "+e.getMessage()); }
		// Records the outcome, but wasNull() returns a constant false and never reads this field.
		wasNull = ret==null;
		return ret;
	}
	/**
	 * Retrieves the value of a JDBC <b>BIT</b> parameter as a
	 * <code>boolean</code> in the Java programming language.
	 *
	 * @param parameterIndex the first parameter is 1, the second is 2, ...
	 * @return the parameter value.  If the value is SQL NULL, the result
	 * is <code>false</code>.
	 * @exception SQLException if parameterIndex is out of bounds or the
	 * value cannot be read
	 */
	public boolean getBoolean(int parameterIndex) throws SQLException {
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		String bool = null;
		try { bool = RecitalSQL.getParameterString(parameterIndex);
		} catch(RecitalSQLException e) { throw new SQLException("Recital JDBC driver exception: "+e.getMessage()); }
		// Null, empty, "0", "F" and "f" give false; any other text, including "N" or "no", gives
		// true.
		if(bool==null || bool.equals("") || bool.equals("0") || bool.equals("F") || bool.equals("f")) return false;
		else return true;
	}
	/**
	 * Retrieves the value of a JDBC <b>BIT</b> parameter as a
	 * Java <b>byte</b> value.
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @return  the parameter value. If the value is SQL NULL, the result is 0
	 * @exception SQLException
	 */
	public byte getByte(int parameterIndex) throws SQLException {
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		String value;
		// A null or empty value gives 0 rather than an exception.
		if( (value = getString(parameterIndex)) == null || value.length() == 0) return 0;
		else {
			// The text is read as a number; for example, "12" becomes 12.
			try { return Byte.parseByte(value);
			} catch(NumberFormatException e) { throw new SQLException("Data format error: cannot convert string to byte."); }
		}
	}
	/**
	 * Retrieves the value of a JDBC <b>SMALLINT</b>
	 * parameter as a Java <b>short</b> value .
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @return the parameter value
	 * @exception SQLException
	 */
	public short getShort(int parameterIndex) throws SQLException {
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		// A null, non-numeric or out-of-range value, such as 70000, throws NumberFormatException
		// instead of SQLException.
		try { return Short.parseShort( RecitalSQL.getParameterString(parameterIndex) );
		} catch(RecitalSQLException e) { throw new SQLException("Recital JDBC driver exception: "+e.getMessage()); }
	}
	/**
	 * Retrieves the value of a JDBC <b>INTEGER</b> parameter as an <b>int</b>
	 * in the Java programming language.
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @return the parameter value
	 * @exception SQLException
	 */
	public int getInt(int parameterIndex) throws SQLException {
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		// A null or non-numeric value throws NumberFormatException rather than SQLException.
		try { return Integer.parseInt( RecitalSQL.getParameterString(parameterIndex) );
		} catch(RecitalSQLException e) { throw new SQLException("Recital JDBC driver exception: "+e.getMessage()); }
	}
	/**
	 * Gets the value of a JDBC <b>BIGINT</b> parameter as a <b>long</b>
	 * in the Java programming language.
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @return the parameter value
	 * @exception SQLException
	 */
	public long getLong(int parameterIndex) throws SQLException {
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		// Same as getInt, but with a 64-bit range.
		try { return Long.parseLong( RecitalSQL.getParameterString(parameterIndex) );
		} catch(RecitalSQLException e) { throw new SQLException("Recital JDBC driver exception: "+e.getMessage()); }
	}
	/**
	 * Retrieves the value of a JDBC <b>FLOAT</b> parameter as a <b>float</b>
	 * in the Java programming language.
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @return the parameter value
	 * @exception SQLException
	 */
	public float getFloat(int parameterIndex) throws SQLException {
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		Float ret = null;
		// The text is parsed as a float; a null value throws NullPointerException and badly formed
		// text throws NumberFormatException.
		try { ret = new Float( RecitalSQL.getParameterString(parameterIndex) );
		} catch(RecitalSQLException e) { throw new SQLException("Recital JDBC driver exception: "+e.getMessage()); }
		return ret.floatValue();
	}
	/**
	 * Gets the value of a JDBC <b>DOUBLE</b> parameter as a <b>double</b>
	 * in the Java programming language.
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @return the parameter value
	 * @exception SQLException
	 */
	public double getDouble(int parameterIndex) throws SQLException {
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		Double ret = null;
		// The text is parsed as a double; a null value throws NullPointerException and badly
		// formed text throws NumberFormatException.
		try { ret = new Double( RecitalSQL.getParameterString(parameterIndex) );
		} catch(RecitalSQLException e) { throw new SQLException("Recital JDBC driver exception: "+e.getMessage()); }
		return ret.doubleValue();
	}
	/**
	 * Retrieves the value of a JDBC <b>NUMERIC</b> parameter as a
	 * <b>java.math.BigDecimal</b> object.
	 *
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @param scale ignored
	 * @return the parameter value
	 * @exception SQLException
	 *
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		// scale is not applied, so the precision is whatever the returned text carries; for
		// example, "1.50" keeps scale 2.
		try { return new BigDecimal( RecitalSQL.getParameterString(parameterIndex) );
		} catch(RecitalSQLException e) { throw new SQLException("Recital JDBC driver exception: "+e.getMessage()); }
	}
	/**
	 * Retrieves the value of a JDBC <b>NUMERIC</b> parameter as a
	 * <b>java.math.BigDecimal</b> object.
	 *
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @return the parameter value
	 * @exception SQLException
	 *
	 */
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		// Passes 0 as the scale, which has no effect because getBigDecimal ignores it.
		return getBigDecimal(parameterIndex, 0);
	}
	/**
	 * Retrieves the value of a JDBC <b>BINARY</b> or <b>VARBINARY</b>
	 * parameter as an array of Java bytes.
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @return the parameter value. If the value is SQL NULL, the result is null
	 * @exception SQLException
	 */
	public byte[] getBytes(int parameterIndex) throws SQLException {
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		String value = getString(parameterIndex);
		if(value == null) return null;
		// One byte for each character, so "abc" yields 3 bytes.
		byte[] buffer = new byte[ value.length() ];
		// The deprecated String.getBytes(int,int,byte[],int) keeps only the low 8 bits of each
		// char.
		value.getBytes(0, value.length(), buffer, 0);
		return buffer;
	}
	/**
	 * Retrieves the value of a JDBC <b>DATE</b> parameter as a
	 * <b>java.sql.Date</b> object.
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @return the parameter value
	 * @exception SQLException
	 */
	public java.sql.Date getDate(int parameterIndex) throws SQLException {
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		try {
			// Expects yyyy-[m]m-[d]d text; any other format or a null value throws
			// IllegalArgumentException instead of SQLException.
			return java.sql.Date.valueOf( RecitalSQL.getParameterString(parameterIndex) );
		} catch(RecitalSQLException e) { throw new SQLException("Recital JDBC driver exception: "+e.getMessage()); }
	}
	/**
	 * Retrieves the value of a JDBC <b>TIME</b> parameter as a
	 * <b>java.sql.Time</b> object.
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @return the parameter value
	 * @exception SQLException
	 */
	public java.sql.Time getTime(int parameterIndex) throws SQLException {
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		try {
			// Expects hh:mm:ss text; any other format or a null value throws
			// IllegalArgumentException.
			return java.sql.Time.valueOf( RecitalSQL.getParameterString(parameterIndex) );
		} catch(RecitalSQLException e) { throw new SQLException("Recital JDBC driver exception: "+e.getMessage()); }
	}
	/**
	 * Retrieves the value of a JDBC <b>TIMESTAMP</b> parameter as a
	 * <b>java.sql.Timestamp</b> object.
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @return the parameter value
	 * @exception SQLException
	 */
	public java.sql.Timestamp getTimestamp(int parameterIndex) throws SQLException {
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		try {
			// Expects yyyy-mm-dd hh:mm:ss[.f...] text; any other format or a null value throws
			// IllegalArgumentException.
			return java.sql.Timestamp.valueOf( RecitalSQL.getParameterString(parameterIndex) );
		} catch(RecitalSQLException e) { throw new SQLException("Recital JDBC driver exception: "+e.getMessage()); }
	}
	/**
	 * Gets a parameter as an object in the Java programming language.
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @return A java.lang.Object holding the OUT parameter value.
	 * @exception SQLException
	 *
	 */
	public Object getObject(int parameterIndex) throws SQLException {
		if(parameterIndex < 1 || parameterIndex > max_parameters)
			throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
		// Dispatches on the type stored by registerOutParameter, so an unregistered index uses
		// whatever the array holds.
		int type = sql_parameter_types[parameterIndex-1];
		int scale = sql_parameter_scale[parameterIndex-1];
		switch(type) {
			case Types.BIT:
				return new Boolean(getBoolean(parameterIndex));
			case Types.SMALLINT:
				// SMALLINT goes through getInt and is returned as Integer, not Short, so no
				// narrowing takes place.
				return new Integer(getInt(parameterIndex));
			case Types.INTEGER:
				return new Integer(getInt(parameterIndex));
			case Types.BIGINT:
				return new Long(getLong(parameterIndex));
			case Types.FLOAT:
				return new Float(getFloat(parameterIndex));
			case Types.REAL:
				return new Float(getFloat(parameterIndex));
			case Types.DOUBLE:
				return new Double(getDouble(parameterIndex));
			case Types.DECIMAL:
				// DECIMAL and NUMERIC pass the registered scale along, but it has no effect on the
				// result.
				return getNumeric(parameterIndex, scale);
			case Types.NUMERIC:
				return getNumeric(parameterIndex, scale);
				
			case Types.CHAR:
				return getString(parameterIndex);
			case Types.VARCHAR:
				return getString(parameterIndex);
			case Types.LONGVARCHAR:
				return getString(parameterIndex);
			case Types.BINARY:
				return getBytes(parameterIndex);
			case Types.VARBINARY:
				return getBytes(parameterIndex);
			case Types.LONGVARBINARY:
				return getBytes(parameterIndex);

			case Types.DATE:
				return getDate(parameterIndex);
			case Types.TIME:
				return getTime(parameterIndex);
			case Types.TIMESTAMP:
				return getTimestamp(parameterIndex);

			case Types.TINYINT:
				// TINYINT is returned as a numeric Byte.
				return Byte.valueOf(getByte(parameterIndex));
				
		}
		// Any type not listed, such as OTHER or NULL, gives null without an error.
		return null; 	
	}

	/**
	 * Gets a parameter as a java.math.BigDecimal object.
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @param scale ignored
	 * @return the parameter value
	 * @exception SQLException
	 * @keyword BigDecimal
	 *
	 */
	public BigDecimal getNumeric(int parameterIndex, int scale) throws SQLException {
		return getBigDecimal(parameterIndex, scale);
	}
	/**
	 * Gets a parameter as a java.math.BigDecimal object.
	 * @param parameterName the name of the parameter
	 * @param scale ignored
	 * @return the parameter value
	 * @exception SQLException
	 * @keyword BigDecimal
	 *
	 */
	public BigDecimal getNumeric(String parameterName, int scale) throws SQLException {
		// Maps the name to an index using the server-side column lookup; unknown names throw an
		// exception.
		int parameterIndex = findColumn(parameterName);
		return getBigDecimal(parameterIndex, scale);
	}
	/**
	 * Does nothing.
	 * @param parameterIndex the first parameter is 1, the second is 2, and so on
	 * @param x the parameter value
	 * @keyword BigDecimal
	 */
	public void setBigDecimal(int parameterIndex, BigDecimal x) {
		// not supported for callable statements; the value is ignored
	}
	/**
	 * Map the given name to the correct parameter index
	 * @param name the column name
	 * @return columnIndex the column index
	 * @exception SQLException
	 */
	public int findColumn(String name) throws SQLException {
		int num = RecitalSQL.findColumn(name);
		// Anything below 1 from the lookup means the name was not found.
		if(num < 1) throw new SQLException("Invalid column name: "+name);
		return num;
	}

// *********************************************************
// THE FOLLOWING METHODS ARE NOT SUPPORTED
// *********************************************************

	public Object getObject(int parameterIndex, java.util.Map map) 
	throws SQLException { throw new SQLException(not_supported); }
	/**
	 * Like the other methods in this block, it throws unconditionally; callers must catch
	 * SQLException.
	 */
	public Ref getRef(int parameterIndex) 
	throws SQLException { throw new SQLException(not_supported); }

	// large objects: blobs and clobs
	public Blob getBlob(int parameterIndex) 
	throws SQLException { throw new SQLException(not_supported); }
	public Clob getClob(int parameterIndex) 
	throws SQLException { throw new SQLException(not_supported); }		
	public Array getArray(int parameterIndex)
	throws SQLException { throw new SQLException(not_supported); }

	// datetime support with GMT and local times
	public java.sql.Date getDate(int columnIndex, Calendar cal)
	throws SQLException { throw new SQLException(not_supported); }
	public java.sql.Time getTime(int columnIndex, Calendar cal) 
	throws SQLException { throw new SQLException(not_supported); }
	public Timestamp getTimestamp(int columnIndex, Calendar cal)
	throws SQLException   { throw new SQLException(not_supported); }	

	/**
	 * Only index-based registration works; all name-based forms throw.
	 */
	public void registerOutParameter(String parameterName, int sqlType)
		throws SQLException { throw new SQLException(not_supported); }
	public void registerOutParameter(String parameterName, int sqlType, int scale)
		throws SQLException  { throw new SQLException(not_supported); }		
	public void registerOutParameter(String parameterName, int sqlType, String typeName)
		throws SQLException { throw new SQLException(not_supported); }			

	public URL getURL(int columnIndex) throws SQLException { throw new SQLException(not_supported); }
	public void setURL(String parameterName,URL x) throws SQLException { throw new SQLException(not_supported); }
	public void setNull(String parameterName, int sqlType) throws SQLException { throw new SQLException(not_supported); }
	public void setBoolean(String parameterName,boolean x) throws SQLException { throw new SQLException(not_supported); }
	public void setByte(String parameterName,byte x) throws SQLException { throw new SQLException(not_supported); }	
	public void setShort(String parameterName,short x) throws SQLException { throw new SQLException(not_supported); }			
	public void setInt(String parameterName,int x) throws SQLException { throw new SQLException(not_supported); }
	public void setLong(String parameterName, long x) throws SQLException { throw new SQLException(not_supported); }
	public void setFloat(String parameterName, float x) throws SQLException { throw new SQLException(not_supported); }
	public void setDouble(String parameterName, double x) throws SQLException { throw new SQLException(not_supported); }
	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException { throw new SQLException(not_supported); }
	public void setString(String parameterName, String x) throws SQLException { throw new SQLException(not_supported); }
	public void setBytes(String parameterName, byte x[]) throws SQLException { throw new SQLException(not_supported); }
	public void setDate(String parameterName, java.sql.Date x) throws SQLException { throw new SQLException(not_supported); }					
	public void setTime(String parameterName, java.sql.Time x) throws SQLException { throw new SQLException(not_supported); }	
	public void setTimestamp(String parameterName, java.sql.Timestamp x) throws SQLException { throw new SQLException(not_supported); }						
	public void setAsciiStream(String parameterName, java.io.InputStream x, int length) throws SQLException { throw new SQLException(not_supported); }
	public void setBinaryStream(String parameterName, java.io.InputStream x, int length) throws SQLException { throw new SQLException(not_supported); }				
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException { throw new SQLException(not_supported); }
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException { throw new SQLException(not_supported); }	
	public void setObject(String parameterName, Object x) throws SQLException { throw new SQLException(not_supported); }
	public void setCharacterStream(String parameterName, java.io.Reader x, int length) throws SQLException { throw new SQLException(not_supported); }		
	public void setDate(String parameterName, java.sql.Date x, Calendar cal) throws SQLException { throw new SQLException(not_supported); }
	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException { throw new SQLException(not_supported); }
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException { throw new SQLException(not_supported); }
	public void setNull(String parameterName, int x, String typeName) throws SQLException { throw new SQLException(not_supported); }	
	public String getString(String parameterName) throws SQLException { throw new SQLException(not_supported); }
	public boolean getBoolean(String parameterName) throws SQLException { throw new SQLException(not_supported); }	
	public byte getByte(String parameterName) throws SQLException { throw new SQLException(not_supported); }
	public short getShort(String parameterName) throws SQLException { throw new SQLException(not_supported); }
	public int getInt(String parameterName) throws SQLException { throw new SQLException(not_supported); }
	public long getLong(String parameterName) throws SQLException { throw new SQLException(not_supported); }	
	public float getFloat(String parameterName) throws SQLException { throw new SQLException(not_supported); }	
	public double getDouble(String parameterName) throws SQLException { throw new SQLException(not_supported); }
	public byte[] getBytes(String parameterName) throws SQLException { throw new SQLException(not_supported); }	
	public java.sql.Date getDate(String parameterName) throws SQLException { throw new SQLException(not_supported); }
	public java.sql.Time getTime(String parameterName) throws SQLException { throw new SQLException(not_supported); }
	public java.sql.Timestamp getTimestamp(String parameterName) throws SQLException { throw new SQLException(not_supported); }
	public Object getObject(String parameterName) throws SQLException { throw new SQLException(not_supported); }
	public java.math.BigDecimal getBigDecimal(String parameterName) throws SQLException { throw new SQLException(not_supported); }			
	public Object getObject(String parameterName,java.util.Map map) throws SQLException { throw new SQLException(not_supported); }		
	public Ref getRef(String parameterName) throws SQLException { throw new SQLException(not_supported); }
	public Blob getBlob(String parameterName)throws SQLException { throw new SQLException(not_supported); }
	public Clob getClob(String parameterName)throws SQLException { throw new SQLException(not_supported); }
	public Array getArray(String parameterName)throws SQLException { throw new SQLException(not_supported); }
	public java.sql.Date getDate(String parameterName,Calendar cal)throws SQLException { throw new SQLException(not_supported); }
	public java.sql.Time getTime(String parameterName,Calendar cal)throws SQLException { throw new SQLException(not_supported); }
	public java.sql.Timestamp getTimestamp(String parameterName,Calendar cal)throws SQLException { throw new SQLException(not_supported); }
	public URL getURL(String parameterName)throws SQLException { throw new SQLException(not_supported); }

	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException { throw new SQLException("getObject() is not supported."); }
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException { throw new SQLException("getObject() is not supported."); }
	public void setAsciiStream(String parameterName, java.io.InputStream x, long length) throws SQLException { throw new SQLException("setAsciiStream() is not supported."); }
	public void setAsciiStream(String parameterName, java.io.InputStream x) throws SQLException { throw new SQLException("setAsciiStream() is not supported."); }
	public void setBinaryStream(String parameterName, java.io.InputStream x) throws SQLException { throw new SQLException("setBinaryStream() is not supported."); }
	public void setBinaryStream(String parameterName, java.io.InputStream x, long length) throws SQLException { throw new SQLException("setBinaryStream() is not supported."); }
	public void setCharacterStream(String parameterName, java.io.Reader x) throws SQLException { throw new SQLException("setCharacterStream() is not supported."); }
	public void setCharacterStream(String parameterName, java.io.Reader x, long length) throws SQLException { throw new SQLException("setCharacterStream() is not supported."); }
	public java.sql.RowId getRowId(int parameterIndex) throws SQLException { throw new SQLException("getRowId() is not supported."); }
	public java.sql.RowId getRowId(String parameterName) throws SQLException { throw new SQLException("getRowId() is not supported."); }
	public void setRowId(String parameterName, java.sql.RowId x) throws SQLException { throw new SQLException("setRowId() is not supported."); }
	public void setNString(String parameterName, String x) throws SQLException { throw new SQLException("setNString() is not supported."); }
	public void setNCharacterStream(String parameterName, java.io.Reader x) throws SQLException { throw new SQLException("setNCharacterStream() is not supported."); }
	public void setNCharacterStream(String parameterName, java.io.Reader x, long length) throws SQLException { throw new SQLException("setNCharacterStream() is not supported."); }
	public void setNClob(String parameterName, java.io.Reader x) throws SQLException { throw new SQLException("setNClob() is not supported."); }
	public void setNClob(String parameterName, java.sql.NClob x) throws SQLException { throw new SQLException("setNClob() is not supported."); }
	public void setNClob(String parameterName, java.io.Reader x, long length) throws SQLException { throw new SQLException("setNClob() is not supported."); }
	public void setClob(String parameterName, java.io.Reader x) throws SQLException { throw new SQLException("setClob() is not supported."); }
	public void setClob(String parameterName, java.io.Reader x, long length) throws SQLException { throw new SQLException("setClob() is not supported."); }
	public void setClob(String parameterName, java.sql.Clob x) throws SQLException { throw new SQLException("setClob() is not supported."); }
	public void setBlob(String parameterName, java.io.InputStream x) throws SQLException { throw new SQLException("setBlob() is not supported."); }
	public void setBlob(String parameterName, java.io.InputStream x, long length) throws SQLException { throw new SQLException("setBlob() is not supported."); }
	public void setBlob(String parameterName, java.sql.Blob x) throws SQLException { throw new SQLException("setBlob() is not supported."); }
	public java.sql.NClob getNClob(String parameterName) throws SQLException { throw new SQLException("getNClob() is not supported."); }
	public java.sql.NClob getNClob(int parameterIndex) throws SQLException { throw new SQLException("getNClob() is not supported."); }
	public void setSQLXML(String parameterName, java.sql.SQLXML x) throws SQLException { throw new SQLException("setSQLXML() is not supported."); }
	public java.sql.SQLXML getSQLXML(String parameterName) throws SQLException { throw new SQLException("getSQLXML() is not supported."); }
	public java.sql.SQLXML getSQLXML(int parameterIndex) throws SQLException { throw new SQLException("getSQLXML() is not supported."); }
	public String getNString(String parameterName) throws SQLException { throw new SQLException("getNString() is not supported."); }
	public String getNString(int parameterIndex) throws SQLException { throw new SQLException("getNString() is not supported."); }
	public java.io.Reader getNCharacterStream(int parameterIndex) throws SQLException { throw new SQLException("getNCharacterStream() is not supported."); }
	public java.io.Reader getNCharacterStream(String parameterName) throws SQLException { throw new SQLException("getNCharacterStream() is not supported."); }
	public java.io.Reader getCharacterStream(String parameterName) throws SQLException { throw new SQLException("getCharacterStream() is not supported."); }
	public java.io.Reader getCharacterStream(int parameterIndex) throws SQLException { throw new SQLException("getCharacterStream() is not supported."); }
}
