/*
 * Presents the current record set of one RecitalSQL object as a scrollable, updatable JDBC
 * ResultSet. No rows are kept here: moves, reads and writes go straight to RecitalSQL, which
 * tracks the position and the values, so this object adds only the wasnull flag of the last read,
 * an insert-row flag and a link back to its Statement. Most values are read as text and converted
 * here: numbers through BigDecimal, booleans from a few true spellings, and date-times from two
 * fixed layouts. Writes go back as Java objects or as strings in those same layouts. Name-based
 * accessors resolve the column with findColumn and then call the index form.
 */
package Recital.sql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * A ResultSet over the record set of a RecitalSQL; every call goes through that RecitalSQL, so the
 * result set stays valid until the statement that made it runs again or is closed.
 */
public class RecitalResultSet implements ResultSet
{
	/**
	 * The simple name RecitalSQL in expressions here means this field, so every call goes to this
	 * one instance. getMetaData passes this same object on, so moving or closing through any
	 * holder affects them all.
	 */
	private RecitalSQL RecitalSQL;
	/**
	 * Set by getString and getBytes, and by getBigDecimal and getTimestamp on blank text. It is
	 * not cleared by cursor moves, so it always describes the most recent read.
	 */
	private boolean wasnull = false;
	/**
	 * True only between a successful moveToInsertRow and a successful insertRow or
	 * cancelRowUpdates; insertRow and moveToCurrentRow decide their action from it.
	 */
	private boolean oninsertrow = false;
	/**
	 * Stays null until setStatement is called, and getStatement returns it as is.
	 */
	private Statement statement = null;

	/**
	 * No cursor move happens here, so the starting position is whatever RecitalSQL already has.
	 */
	public RecitalResultSet(RecitalSQL rsql)
	{
		RecitalSQL = rsql;
	}

	/**
	 * Only the message text survives the conversion; no cause is chained and no SQLState is set.
	 */
	private static SQLException error(Exception e)
	{
		return new SQLException("Recital JDBC driver exception: " + e.getMessage());
	}

	// ------------------------------------------------------------ moving

	public boolean next() throws SQLException
	{
		try
		{
			// Returns moveNext's answer directly; unlike previous and relative, no BOF check is
			// added.
			return RecitalSQL.moveNext();
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	public boolean previous() throws SQLException
	{
		try
		{
			// The getBof check makes a step off the first record count as false even when
			// movePrevious itself reports success, so a loop calling previous() stops there.
			return RecitalSQL.movePrevious() && !RecitalSQL.getBof();
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	public boolean first() throws SQLException
	{
		try
		{
			return RecitalSQL.moveFirst();
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	public boolean last() throws SQLException
	{
		try
		{
			return RecitalSQL.moveLast();
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	/** Row n from the start, or from the end when n is negative. */
	public boolean absolute(int row) throws SQLException
	{
		// JDBC uses absolute(0) to mean before the first row; that position is rejected here with
		// an SQLException.
		if (row == 0)
			throw new SQLException("absolute(0) is not supported.");
		// Picks the anchor end: positive rows start from the first record and negative rows from
		// the last. If that move reports false, the method returns false without stepping.
		if (!(row > 0 ? first() : last()))
			return false;
		// Trace: absolute(4) runs first() and then relative(3), landing on the fourth record;
		// absolute(-3) runs last() and then relative(-2). For 1 and -1 no step is needed.
		return row == 1 || row == -1 || relative(row > 0 ? row - 1 : row + 1);
	}

	public boolean relative(int rows) throws SQLException
	{
		try
		{
			// The same BOF guard as previous applies, so stepping back past the first record gives
			// false; a step past the end returns moveRelative's own answer.
			return RecitalSQL.moveRelative(rows) && !RecitalSQL.getBof();
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	public boolean isBeforeFirst() throws SQLException
	{
		try
		{
			// Maps straight onto RecitalSQL's BOF flag, the same flag that previous and relative
			// check.
			return RecitalSQL.getBof();
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	public boolean isAfterLast() throws SQLException
	{
		try
		{
			// Maps onto RecitalSQL's EOF flag; this class keeps no row count of its own.
			return RecitalSQL.getEof();
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	public int getRow() throws SQLException
	{
		try
		{
			// The JDBC row number is whatever bookmark RecitalSQL holds for the current record; no
			// counting happens in this class.
			return RecitalSQL.getBookmark();
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	public void close() throws SQLException
	{
		try
		{
			// Closes the shared RecitalSQL itself, not only this wrapper, so any metadata object
			// made by getMetaData loses it too.
			RecitalSQL.close();
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	// ------------------------------------------------------------ reading

	public boolean wasNull() throws SQLException
	{
		// Tells whether the most recent getter read a null; see the wasnull field for which
		// getters set it.
		return wasnull;
	}

	public int findColumn(String columnName) throws SQLException
	{
		// Resolved again on every call with no cache. Any result below 1 counts as not found, so
		// the name-based getters and updaters throw rather than using a bad index.
		int i = RecitalSQL.findColumn(columnName);
		if (i < 1)
			throw new SQLException("Recital JDBC driver exception: column not found: " + columnName);
		return i;
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		// Each call builds a fresh metadata object over the same RecitalSQL, so its answers follow
		// the current state of that object.
		return new RecitalResultSetMetaData(RecitalSQL);
	}

	/** The column's text, or null for a blank value of a type that is not character. */
	public String getString(int columnIndex) throws SQLException
	{
		try
		{
			String s = RecitalSQL.getString(columnIndex);
			int type = RecitalSQL.colType(columnIndex);
			// Only CHAR and LONGVARCHAR keep blank text. For example, a NUMERIC column holding
			// four spaces gives null with wasnull true, while a CHAR column holding the same gives
			// the spaces back. A VARCHAR column is not in the list, so blank VARCHAR text also
			// becomes null.
			wasnull = s == null || (type != Types.CHAR && type != Types.LONGVARCHAR && s.trim().length() == 0);
			return wasnull ? null : s;
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		String s = getString(columnIndex);
		// getString already returns null for blank non-character columns. This second check covers
		// character columns, whose blanks getString keeps, and sets wasnull itself.
		if (s == null || s.trim().length() == 0)
		{
			wasnull = true;
			return null;
		}
		try
		{
			// Surrounding spaces are trimmed first, so " 12.50 " becomes 12.50 with scale 2. Text
			// like abc raises an SQLException that quotes the value.
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e)
		{
			throw new SQLException("Recital JDBC driver exception: not a number: " + s);
		}
	}

	public boolean getBoolean(int columnIndex) throws SQLException
	{
		String s = getString(columnIndex);
		// A null value yields false, with wasnull already set by getString.
		if (s == null)
			return false;
		s = s.trim();
		// Accepts true and T and Y in any case, and exactly "1". Everything else, such as F, N, 0
		// or yes, gives false without error.
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("T") || s.equals("1") || s.equalsIgnoreCase("Y");
	}

	public byte getByte(int columnIndex) throws SQLException
	{
		// A blank value gives 0 with wasNull true, in this getter and in the short, int and long
		// ones below. Fractions are cut toward zero, so 3.9 gives 3 and -3.9 gives -3. Values out
		// of range keep only their low-order bits, so 300 read as a byte gives 44.
		BigDecimal n = getBigDecimal(columnIndex);
		return n == null ? 0 : n.byteValue();
	}

	public short getShort(int columnIndex) throws SQLException
	{
		BigDecimal n = getBigDecimal(columnIndex);
		return n == null ? 0 : n.shortValue();
	}

	public int getInt(int columnIndex) throws SQLException
	{
		BigDecimal n = getBigDecimal(columnIndex);
		return n == null ? 0 : n.intValue();
	}

	public long getLong(int columnIndex) throws SQLException
	{
		BigDecimal n = getBigDecimal(columnIndex);
		return n == null ? 0 : n.longValue();
	}

	public float getFloat(int columnIndex) throws SQLException
	{
		BigDecimal n = getBigDecimal(columnIndex);
		// The text is converted through BigDecimal to the nearest float or double, so a decimal
		// such as 0.1 is not exact after the conversion.
		return n == null ? 0 : n.floatValue();
	}

	public double getDouble(int columnIndex) throws SQLException
	{
		BigDecimal n = getBigDecimal(columnIndex);
		return n == null ? 0 : n.doubleValue();
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		BigDecimal n = getBigDecimal(columnIndex);
		// Rounds half up: 2.345 at scale 2 gives 2.35 and 2.344 gives 2.34. A larger scale pads
		// with zeros.
		return n == null ? null : n.setScale(scale, java.math.RoundingMode.HALF_UP);
	}

	public byte[] getBytes(int columnIndex) throws SQLException
	{
		try
		{
			byte[] b = RecitalSQL.getBytes(columnIndex);
			// Only a null array counts as null; an empty array is returned with wasnull false.
			wasnull = b == null;
			return b;
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	/** Dates come as dd-Mon-yyyy, date-times as yyyy-mm-dd hh:mm:ss. */
	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		String s = getString(columnIndex);
		if (s == null || s.trim().length() == 0)
		{
			wasnull = true;
			return null;
		}
		s = s.trim();
		try
		{
			// The layout yyyy-mm-dd hh:mm:ss is exactly 19 characters long with '-' at index 4.
			// Any other value is parsed as dd-MMM-yyyy, giving midnight of that day in the JVM's
			// default time zone.
			if (s.length() == 19 && s.charAt(4) == '-')
				return Timestamp.valueOf(s);
			// Locale.US fixes English month abbreviations whatever the default locale is. A new
			// formatter is made for each call, so no SimpleDateFormat instance is shared between
			// threads.
			return new Timestamp(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).parse(s).getTime());
		} catch (ParseException | IllegalArgumentException e)
		{
			throw new SQLException("Recital JDBC driver exception: not a date: " + s);
		}
	}

	public Date getDate(int columnIndex) throws SQLException
	{
		Timestamp t = getTimestamp(columnIndex);
		// Both conversions use the default time zone, so the calendar date matches the stored text
		// and the time part is dropped.
		return t == null ? null : Date.valueOf(t.toLocalDateTime().toLocalDate());
	}

	public Time getTime(int columnIndex) throws SQLException
	{
		Timestamp t = getTimestamp(columnIndex);
		// For a dd-Mon-yyyy value the result is 00:00:00, and fractional seconds are not kept.
		return t == null ? null : Time.valueOf(t.toLocalDateTime().toLocalTime());
	}

	/** The value as the Java type of its column's SQL type. */
	public Object getObject(int columnIndex) throws SQLException
	{
		int type;
		try
		{
			// The type is read first only to choose the getter; each case then reads the value
			// again and sets wasnull itself.
			type = RecitalSQL.colType(columnIndex);
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
		switch (type)
		{
		case Types.NUMERIC:
		case Types.DECIMAL:
			return getBigDecimal(columnIndex);
		case Types.BIT:
			boolean b = getBoolean(columnIndex);
			// getBoolean gives false for a null value, so wasnull is checked here to return null
			// instead of FALSE.
			return wasnull ? null : Boolean.valueOf(b);
		case Types.DATE:
			return getDate(columnIndex);
		case Types.TIMESTAMP:
			return getTimestamp(columnIndex);
		case Types.LONGVARBINARY:
			return getBytes(columnIndex);
		default:
			// Every type not listed above, integer types included, is returned as a String, so an
			// INTEGER column gives text here, not an Integer.
			return getString(columnIndex);
		}
	}

	/**
	 * Each name form calls findColumn on every use and then the index form, so a misspelled name
	 * throws before anything is read.
	 */
	public String getString(String columnName) throws SQLException { return getString(findColumn(columnName)); }
	public boolean getBoolean(String columnName) throws SQLException { return getBoolean(findColumn(columnName)); }
	public byte getByte(String columnName) throws SQLException { return getByte(findColumn(columnName)); }
	public short getShort(String columnName) throws SQLException { return getShort(findColumn(columnName)); }
	public int getInt(String columnName) throws SQLException { return getInt(findColumn(columnName)); }
	public long getLong(String columnName) throws SQLException { return getLong(findColumn(columnName)); }
	public float getFloat(String columnName) throws SQLException { return getFloat(findColumn(columnName)); }
	public double getDouble(String columnName) throws SQLException { return getDouble(findColumn(columnName)); }
	public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException { return getBigDecimal(findColumn(columnName), scale); }
	public BigDecimal getBigDecimal(String columnName) throws SQLException { return getBigDecimal(findColumn(columnName)); }
	public byte[] getBytes(String columnName) throws SQLException { return getBytes(findColumn(columnName)); }
	public Date getDate(String columnName) throws SQLException { return getDate(findColumn(columnName)); }
	public Time getTime(String columnName) throws SQLException { return getTime(findColumn(columnName)); }
	public Timestamp getTimestamp(String columnName) throws SQLException { return getTimestamp(findColumn(columnName)); }
	public Object getObject(String columnName) throws SQLException { return getObject(findColumn(columnName)); }

	// ------------------------------------------------------------ changing

	private void set(int columnIndex, Object x) throws SQLException
	{
		try
		{
			// Every updateXxx method below funnels through here, so the conversions are chosen by
			// the callers and RecitalSQL gets the resulting object as is.
			RecitalSQL.setColumnValue(columnIndex, x);
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	public void updateString(int columnIndex, String x) throws SQLException { set(columnIndex, x); }
	public void updateBoolean(int columnIndex, boolean x) throws SQLException { set(columnIndex, Boolean.valueOf(x)); }
	/**
	 * byte and short are widened to Integer, so RecitalSQL gets the same type as from updateInt.
	 */
	public void updateByte(int columnIndex, byte x) throws SQLException { set(columnIndex, Integer.valueOf(x)); }
	public void updateShort(int columnIndex, short x) throws SQLException { set(columnIndex, Integer.valueOf(x)); }
	public void updateInt(int columnIndex, int x) throws SQLException { set(columnIndex, Integer.valueOf(x)); }
	public void updateLong(int columnIndex, long x) throws SQLException { set(columnIndex, Long.valueOf(x)); }
	/**
	 * The float is widened to Double, so 0.1f arrives as 0.10000000149011612.
	 */
	public void updateFloat(int columnIndex, float x) throws SQLException { set(columnIndex, Double.valueOf(x)); }
	public void updateDouble(int columnIndex, double x) throws SQLException { set(columnIndex, Double.valueOf(x)); }
	/**
	 * toPlainString avoids exponent notation, so 1E+3 is sent as "1000". A null x throws
	 * NullPointerException.
	 */
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { set(columnIndex, x.toPlainString()); }
	public void updateDate(int columnIndex, Date x) throws SQLException { set(columnIndex, x); }
	/**
	 * Timestamp.toString gives yyyy-mm-dd hh:mm:ss.f..., and cutting at 19 characters drops the
	 * fractional seconds, leaving exactly the layout getTimestamp reads back. A null x throws
	 * NullPointerException.
	 */
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { set(columnIndex, x.toString().substring(0, 19)); }
	/**
	 * Only BigDecimal is converted, as in updateBigDecimal. A Timestamp goes through whole,
	 * fractional seconds included, unlike updateTimestamp, and a null reaches setColumnValue as
	 * null.
	 */
	public void updateObject(int columnIndex, Object x) throws SQLException { set(columnIndex, x instanceof BigDecimal ? ((BigDecimal) x).toPlainString() : x); }
	/**
	 * Name forms exist only for these types; the byte, short and float name forms further down
	 * throw.
	 */
	public void updateString(String columnName, String x) throws SQLException { updateString(findColumn(columnName), x); }
	public void updateBoolean(String columnName, boolean x) throws SQLException { updateBoolean(findColumn(columnName), x); }
	public void updateInt(String columnName, int x) throws SQLException { updateInt(findColumn(columnName), x); }
	public void updateLong(String columnName, long x) throws SQLException { updateLong(findColumn(columnName), x); }
	public void updateDouble(String columnName, double x) throws SQLException { updateDouble(findColumn(columnName), x); }
	public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException { updateBigDecimal(findColumn(columnName), x); }
	public void updateDate(String columnName, Date x) throws SQLException { updateDate(findColumn(columnName), x); }
	public void updateTimestamp(String columnName, Timestamp x) throws SQLException { updateTimestamp(findColumn(columnName), x); }
	public void updateObject(String columnName, Object x) throws SQLException { updateObject(findColumn(columnName), x); }

	/** Writes the changed values of the current row, or of the insert row. */
	public void updateRow() throws SQLException
	{
		try
		{
			// insertRow also ends here, so the same RecitalSQL call writes both an edited current
			// record and a new one.
			RecitalSQL.updateRow();
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	/** Starts a new blank record; the updateXxx calls then fill it and insertRow adds it. */
	public void moveToInsertRow() throws SQLException
	{
		try
		{
			// The blank record is started first, and the flag is set only if that succeeded, so a
			// failure leaves the result set off the insert row.
			RecitalSQL.insertRow();
			oninsertrow = true;
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	public void insertRow() throws SQLException
	{
		if (!oninsertrow)
			throw new SQLException("Recital JDBC driver exception: not on the insert row");
		// The flag is cleared only after updateRow succeeds. If the write fails, the result set
		// stays on the insert row, so the caller can correct values and retry or cancel.
		updateRow();
		oninsertrow = false;
	}

	public void moveToCurrentRow() throws SQLException
	{
		// Discards the pending new record. When not on the insert row, nothing is called and the
		// position stays as it is.
		if (oninsertrow)
			cancelRowUpdates();
	}

	public void deleteRow() throws SQLException
	{
		try
		{
			// No insert-row check is made here; the delete goes to RecitalSQL whatever the flag
			// says.
			RecitalSQL.deleteRow();
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	public void cancelRowUpdates() throws SQLException
	{
		try
		{
			RecitalSQL.cancelRowUpdates();
			// Cleared only after RecitalSQL's cancel succeeds, so a failed cancel leaves insertRow
			// still allowed.
			oninsertrow = false;
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	public void refreshRow() throws SQLException
	{
		try
		{
			// Served by moving RecitalSQL to its current record again; no values are cached here
			// to refresh.
			RecitalSQL.moveCurrent();
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	public boolean rowDeleted() throws SQLException
	{
		try
		{
			// Reports the deleted flag that RecitalSQL keeps for the current record.
			return RecitalSQL.getDeleted();
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	public String getCursorName() throws SQLException
	{
		try
		{
			return RecitalSQL.getCursorName();
		} catch (RecitalSQLException e)
		{
			throw error(e);
		}
	}

	/** The statement that made this result set links it back here. */
	public void setStatement(Statement stmt)
	{
		// This method is not part of ResultSet; the statement side calls it so that getStatement
		// can return it.
		statement = stmt;
	}

	public Statement getStatement() throws SQLException
	{
		return statement;
	}

	/**
	 * These are fixed answers: scroll-sensitive, updatable and fetch size 1 always, and
	 * setFetchSize cannot change them.
	 */
	public int getType() throws SQLException { return TYPE_SCROLL_SENSITIVE; }
	public int getConcurrency() throws SQLException { return CONCUR_UPDATABLE; }
	public int getFetchDirection() throws SQLException { return FETCH_FORWARD; }
	public int getFetchSize() throws SQLException { return 1; }
	/**
	 * No warnings are ever collected, so this is always null and clearWarnings has nothing to
	 * clear.
	 */
	public SQLWarning getWarnings() throws SQLException { return null; }
	public void clearWarnings() throws SQLException { }
	public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
	public <T> T unwrap(Class<T> iface) throws SQLException { return iface.cast(this); }

	/**
	 * Binary values can be read with getBytes but not written by either updateBytes form.
	 */
	public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw new SQLException("updateBytes() is not supported."); }
	public void updateBytes(String columnName, byte[] x) throws SQLException { throw new SQLException("updateBytes() is not supported."); }
	/**
	 * Only the plain getObject is available; the type-map and Class-target overloads throw.
	 */
	public Object getObject(String columnName, java.util.Map<String, Class<?>> map) throws SQLException { throw new SQLException("getObject() is not supported."); }
	public Object getObject(int columnIndex, java.util.Map<String, Class<?>> map) throws SQLException { throw new SQLException("getObject() is not supported."); }
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { throw new SQLException("getObject() is not supported."); }
	public <T> T getObject(String columnName, Class<T> type) throws SQLException { throw new SQLException("getObject() is not supported."); }
	public java.sql.Ref getRef(String columnName) throws SQLException { throw new SQLException("getRef() is not supported."); }
	public java.sql.Ref getRef(int columnIndex) throws SQLException { throw new SQLException("getRef() is not supported."); }
	public java.sql.Array getArray(String columnName) throws SQLException { throw new SQLException("getArray() is not supported."); }
	public java.sql.Array getArray(int columnIndex) throws SQLException { throw new SQLException("getArray() is not supported."); }
	/**
	 * The Calendar overloads throw; the plain getters above use the JVM's default time zone
	 * instead.
	 */
	public java.sql.Timestamp getTimestamp(int columnIndex, java.util.Calendar cal) throws SQLException { throw new SQLException("getTimestamp() is not supported."); }
	public java.sql.Timestamp getTimestamp(String columnName, java.util.Calendar cal) throws SQLException { throw new SQLException("getTimestamp() is not supported."); }
	public java.sql.Time getTime(String columnName, java.util.Calendar cal) throws SQLException { throw new SQLException("getTime() is not supported."); }
	public java.sql.Time getTime(int columnIndex, java.util.Calendar cal) throws SQLException { throw new SQLException("getTime() is not supported."); }
	/**
	 * Times cannot be written alone; a value with a time goes through updateTimestamp.
	 */
	public void updateTime(String columnName, java.sql.Time x) throws SQLException { throw new SQLException("updateTime() is not supported."); }
	public void updateTime(int columnIndex, java.sql.Time x) throws SQLException { throw new SQLException("updateTime() is not supported."); }
	public java.sql.Date getDate(String columnName, java.util.Calendar cal) throws SQLException { throw new SQLException("getDate() is not supported."); }
	public java.sql.Date getDate(int columnIndex, java.util.Calendar cal) throws SQLException { throw new SQLException("getDate() is not supported."); }
	public java.net.URL getURL(String columnName) throws SQLException { throw new SQLException("getURL() is not supported."); }
	public java.net.URL getURL(int columnIndex) throws SQLException { throw new SQLException("getURL() is not supported."); }
	public java.sql.Blob getBlob(int columnIndex) throws SQLException { throw new SQLException("getBlob() is not supported."); }
	public java.sql.Blob getBlob(String columnName) throws SQLException { throw new SQLException("getBlob() is not supported."); }
	public java.sql.Clob getClob(String columnName) throws SQLException { throw new SQLException("getClob() is not supported."); }
	public java.sql.Clob getClob(int columnIndex) throws SQLException { throw new SQLException("getClob() is not supported."); }
	public java.sql.RowId getRowId(int columnIndex) throws SQLException { throw new SQLException("getRowId() is not supported."); }
	public java.sql.RowId getRowId(String columnName) throws SQLException { throw new SQLException("getRowId() is not supported."); }
	public java.sql.NClob getNClob(String columnName) throws SQLException { throw new SQLException("getNClob() is not supported."); }
	public java.sql.NClob getNClob(int columnIndex) throws SQLException { throw new SQLException("getNClob() is not supported."); }
	public java.sql.SQLXML getSQLXML(String columnName) throws SQLException { throw new SQLException("getSQLXML() is not supported."); }
	public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException { throw new SQLException("getSQLXML() is not supported."); }
	public String getNString(String columnName) throws SQLException { throw new SQLException("getNString() is not supported."); }
	public String getNString(int columnIndex) throws SQLException { throw new SQLException("getNString() is not supported."); }
	public java.io.Reader getNCharacterStream(String columnName) throws SQLException { throw new SQLException("getNCharacterStream() is not supported."); }
	public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException { throw new SQLException("getNCharacterStream() is not supported."); }
	public java.io.Reader getCharacterStream(String columnName) throws SQLException { throw new SQLException("getCharacterStream() is not supported."); }
	public java.io.Reader getCharacterStream(int columnIndex) throws SQLException { throw new SQLException("getCharacterStream() is not supported."); }
	/**
	 * Fetch direction and size are fixed, and the setters throw rather than ignore the request.
	 */
	public void setFetchDirection(int direction) throws SQLException { throw new SQLException("setFetchDirection() is not supported."); }
	public void setFetchSize(int rows) throws SQLException { throw new SQLException("setFetchSize() is not supported."); }
	/**
	 * Open state is not tracked here, so this question throws.
	 */
	public boolean isClosed() throws SQLException { throw new SQLException("isClosed() is not supported."); }
	public java.io.InputStream getBinaryStream(String columnName) throws SQLException { throw new SQLException("getBinaryStream() is not supported."); }
	public java.io.InputStream getBinaryStream(int columnIndex) throws SQLException { throw new SQLException("getBinaryStream() is not supported."); }
	public java.io.InputStream getAsciiStream(String columnName) throws SQLException { throw new SQLException("getAsciiStream() is not supported."); }
	public java.io.InputStream getAsciiStream(int columnIndex) throws SQLException { throw new SQLException("getAsciiStream() is not supported."); }
	public java.io.InputStream getUnicodeStream(String columnName) throws SQLException { throw new SQLException("getUnicodeStream() is not supported."); }
	public java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException { throw new SQLException("getUnicodeStream() is not supported."); }
	/**
	 * Use first, last, isBeforeFirst and isAfterLast instead; these four throw.
	 */
	public boolean isFirst() throws SQLException { throw new SQLException("isFirst() is not supported."); }
	public boolean isLast() throws SQLException { throw new SQLException("isLast() is not supported."); }
	public void beforeFirst() throws SQLException { throw new SQLException("beforeFirst() is not supported."); }
	public void afterLast() throws SQLException { throw new SQLException("afterLast() is not supported."); }
	/**
	 * Changed or new records are not tracked, so both questions throw.
	 */
	public boolean rowUpdated() throws SQLException { throw new SQLException("rowUpdated() is not supported."); }
	public boolean rowInserted() throws SQLException { throw new SQLException("rowInserted() is not supported."); }
	/**
	 * updateObject with a null passes null to setColumnValue, unlike these two, which throw.
	 */
	public void updateNull(String columnName) throws SQLException { throw new SQLException("updateNull() is not supported."); }
	public void updateNull(int columnIndex) throws SQLException { throw new SQLException("updateNull() is not supported."); }
	/**
	 * The index forms of these three delegate; only the name forms throw.
	 */
	public void updateByte(String columnName, byte x) throws SQLException { throw new SQLException("updateByte() is not supported."); }
	public void updateShort(String columnName, short x) throws SQLException { throw new SQLException("updateShort() is not supported."); }
	public void updateFloat(String columnName, float x) throws SQLException { throw new SQLException("updateFloat() is not supported."); }
	public void updateAsciiStream(String columnName, java.io.InputStream x, long length) throws SQLException { throw new SQLException("updateAsciiStream() is not supported."); }
	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException { throw new SQLException("updateAsciiStream() is not supported."); }
	public void updateAsciiStream(String columnName, java.io.InputStream x, int length) throws SQLException { throw new SQLException("updateAsciiStream() is not supported."); }
	public void updateAsciiStream(String columnName, java.io.InputStream x) throws SQLException { throw new SQLException("updateAsciiStream() is not supported."); }
	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException { throw new SQLException("updateAsciiStream() is not supported."); }
	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException { throw new SQLException("updateAsciiStream() is not supported."); }
	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException { throw new SQLException("updateBinaryStream() is not supported."); }
	public void updateBinaryStream(String columnName, java.io.InputStream x) throws SQLException { throw new SQLException("updateBinaryStream() is not supported."); }
	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException { throw new SQLException("updateBinaryStream() is not supported."); }
	public void updateBinaryStream(String columnName, java.io.InputStream x, int length) throws SQLException { throw new SQLException("updateBinaryStream() is not supported."); }
	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException { throw new SQLException("updateBinaryStream() is not supported."); }
	public void updateBinaryStream(String columnName, java.io.InputStream x, long length) throws SQLException { throw new SQLException("updateBinaryStream() is not supported."); }
	public void updateCharacterStream(String columnName, java.io.Reader x, int length) throws SQLException { throw new SQLException("updateCharacterStream() is not supported."); }
	public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException { throw new SQLException("updateCharacterStream() is not supported."); }
	public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException { throw new SQLException("updateCharacterStream() is not supported."); }
	public void updateCharacterStream(String columnName, java.io.Reader x, long length) throws SQLException { throw new SQLException("updateCharacterStream() is not supported."); }
	public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException { throw new SQLException("updateCharacterStream() is not supported."); }
	public void updateCharacterStream(String columnName, java.io.Reader x) throws SQLException { throw new SQLException("updateCharacterStream() is not supported."); }
	/**
	 * Only the two-argument updateObject is available; these scale forms throw.
	 */
	public void updateObject(String columnName, Object x, int scaleOrLength) throws SQLException { throw new SQLException("updateObject() is not supported."); }
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw new SQLException("updateObject() is not supported."); }
	public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException { throw new SQLException("updateRef() is not supported."); }
	public void updateRef(String columnName, java.sql.Ref x) throws SQLException { throw new SQLException("updateRef() is not supported."); }
	public void updateBlob(int columnIndex, java.io.InputStream x, long length) throws SQLException { throw new SQLException("updateBlob() is not supported."); }
	public void updateBlob(String columnName, java.io.InputStream x, long length) throws SQLException { throw new SQLException("updateBlob() is not supported."); }
	public void updateBlob(int columnIndex, java.io.InputStream x) throws SQLException { throw new SQLException("updateBlob() is not supported."); }
	public void updateBlob(String columnName, java.io.InputStream x) throws SQLException { throw new SQLException("updateBlob() is not supported."); }
	public void updateBlob(String columnName, java.sql.Blob x) throws SQLException { throw new SQLException("updateBlob() is not supported."); }
	public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException { throw new SQLException("updateBlob() is not supported."); }
	public void updateClob(String columnName, java.io.Reader x, long length) throws SQLException { throw new SQLException("updateClob() is not supported."); }
	public void updateClob(int columnIndex, java.io.Reader x) throws SQLException { throw new SQLException("updateClob() is not supported."); }
	public void updateClob(String columnName, java.io.Reader x) throws SQLException { throw new SQLException("updateClob() is not supported."); }
	public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException { throw new SQLException("updateClob() is not supported."); }
	public void updateClob(String columnName, java.sql.Clob x) throws SQLException { throw new SQLException("updateClob() is not supported."); }
	public void updateClob(int columnIndex, java.io.Reader x, long length) throws SQLException { throw new SQLException("updateClob() is not supported."); }
	public void updateArray(int columnIndex, java.sql.Array x) throws SQLException { throw new SQLException("updateArray() is not supported."); }
	public void updateArray(String columnName, java.sql.Array x) throws SQLException { throw new SQLException("updateArray() is not supported."); }
	public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException { throw new SQLException("updateRowId() is not supported."); }
	public void updateRowId(String columnName, java.sql.RowId x) throws SQLException { throw new SQLException("updateRowId() is not supported."); }
	/**
	 * Holdability is not reported.
	 */
	public int getHoldability() throws SQLException { throw new SQLException("getHoldability() is not supported."); }
	public void updateNString(int columnIndex, String x) throws SQLException { throw new SQLException("updateNString() is not supported."); }
	public void updateNString(String columnName, String x) throws SQLException { throw new SQLException("updateNString() is not supported."); }
	public void updateNClob(String columnName, java.io.Reader x) throws SQLException { throw new SQLException("updateNClob() is not supported."); }
	public void updateNClob(int columnIndex, java.io.Reader x) throws SQLException { throw new SQLException("updateNClob() is not supported."); }
	public void updateNClob(int columnIndex, java.sql.NClob x) throws SQLException { throw new SQLException("updateNClob() is not supported."); }
	public void updateNClob(String columnName, java.sql.NClob x) throws SQLException { throw new SQLException("updateNClob() is not supported."); }
	public void updateNClob(String columnName, java.io.Reader x, long length) throws SQLException { throw new SQLException("updateNClob() is not supported."); }
	public void updateNClob(int columnIndex, java.io.Reader x, long length) throws SQLException { throw new SQLException("updateNClob() is not supported."); }
	public void updateSQLXML(int columnIndex, java.sql.SQLXML x) throws SQLException { throw new SQLException("updateSQLXML() is not supported."); }
	public void updateSQLXML(String columnName, java.sql.SQLXML x) throws SQLException { throw new SQLException("updateSQLXML() is not supported."); }
	public void updateNCharacterStream(String columnName, java.io.Reader x, long length) throws SQLException { throw new SQLException("updateNCharacterStream() is not supported."); }
	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException { throw new SQLException("updateNCharacterStream() is not supported."); }
	public void updateNCharacterStream(String columnName, java.io.Reader x) throws SQLException { throw new SQLException("updateNCharacterStream() is not supported."); }
	/**
	 * The N-variants all throw; updateString writes the same text through the index or name form.
	 */
	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException { throw new SQLException("updateNCharacterStream() is not supported."); }
}
