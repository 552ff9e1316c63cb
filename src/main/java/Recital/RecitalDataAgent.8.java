package Recital;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

/**
 * Base class for a cursor-like view on a server table. Every operation that can fail calls
 * setErr(true) first and clears it only at the end, so any early return leaves err set for the
 * caller to check.
 */
public abstract class RecitalDataAgent
{
	private RecitalMinLibrary				lib;
	private RecitalMinLibrary2			lib2;

	// Bound Variables
	private RecitalVariable[]				boundVariables;
	private RecitalWorkarea[]				workarea;
	
	public RecitalServerInterface		rsi;

	// Internal use only
	private int							port;
	private int							boundfieldpos;
	private boolean						reportError;
	protected boolean					err;
	private String						errMessage;
	private boolean						lockedits;
	private String						table;
	private RecitalVariable				value;
	private int							current;
	private boolean						autorefresh;
	private boolean						autobind;
	private boolean						lockwait;
	private boolean						autolock;
	private boolean						cancel;
	private int							cachesize;
	private int							cachestart;


	/**
	 * Returns the current column as a 1-based number; workarea stores it 0-based, so stored column
	 * 0 is reported as 1.
	 */
	public final int getColumn()
	{
		setErr(true);

		// A negative port means no server connection; this check runs before any workarea access.
		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}
		if (table.length() == 0)
		{
			reportError();
			return 0;
		}
		
		setErr(false);
		return (int) workarea[current].column + 1;
	}

	/**
	 * Takes a 1-based column number, valid from 1 to fcount. It stores newValue - 1 and binds that
	 * field by name, so boundfieldpos follows the column.
	 */
	public final void setColumn(int newValue)
	{
		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return;
		}
		if (table.length() == 0)
		{
			errMessage = "No RecordSet selected";
			reportError();
			return;
		}
		if ((newValue < 1) || (newValue > workarea[current].fcount))
		{
			errMessage = "Argument out of bounds";
			reportError();
			return;
		}

		// Set field
		workarea[current].column = newValue - 1;
		setField(workarea[current].fields[newValue - 1].name);
		setErr(false);
		return;
	}

	public final boolean getAutoLock()					{ return autolock; 			}
	/**
	 * The default is kept here as well as on the current workarea; the workarea copy is only
	 * written when one is selected (current >= 0).
	 */
	public final void setAutoLock(boolean newValue)		{ autolock = newValue; if (current >= 0) workarea[current].autolock = newValue; }
	public final void setQueryMode(boolean newValue)	{ if (current >= 0) workarea[current].query = newValue; }
	public final String getCursorName()
	{
		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return "";
		}
		if (table.length() == 0)
		{
			reportError();
			return "";
		}
		setErr(false);
		return workarea[current].cursorname;
	}

	public final void setCursorName(String name)
	{
		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return;
		}

		workarea[current].cursorname = name;
		rsi.setCursorName(port, name);
		setErr(false);
	}

	public final boolean getAutoRefresh()	{ return autorefresh; 			}
	public final void setAutoRefresh(boolean newValue)	{ autorefresh = newValue; workarea[current].autorefresh = newValue; }
	public final boolean getLockwait()	{ return workarea[current].lockwait; 							}
	public final void setLockwait(boolean newValue)	{ lockwait = newValue; workarea[current].lockwait = newValue; }
	public final String getFilter()		{ return workarea[current].filter; 				}

	/**
	 * Only the local filter is stored before the server call. On a negative rc err stays set and
	 * firstrecord is left unchanged.
	 */
	public final void setFilter(String newValue)
	{
		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return;
		}
		if (workarea[current].alias.length() == 0)
		{
			errMessage = "No RecordSet selected";
			reportError();
			return;
		}

		workarea[current].filter = newValue;
		onTransmit();
		int rc = rsi.setfilter(port, current, newValue); 
		onIdle();
		if (rc < 0) return;

		setErr(false);
		// Marks the workarea so the next navigation starts from the first record under the new
		// filter.
		workarea[current].firstrecord = true;
		if (autorefresh) moveFirst();
	}

	public final boolean getAutoBind()	{ return autobind; 				}
	public final void setAutoBind(boolean newValue)		{ autobind = newValue; 			}
	public final boolean getLockedits()	{ return workarea[current].lockedits; } 
	public final void setLockedits(boolean newValue)	{  workarea[current].lockedits =  lockedits = newValue; }
	public final String getIndex()		{ return workarea[current].index; 				}
	/**
	 * Only for recordset type 0 (the 'dbOpenTable' case); the two early returns after the port
	 * check set errMessage but do not call reportError.
	 */
	public final void setIndex(String newValue)
	{
		byte[] buf = new byte[80];

		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return;
		}
		if (workarea[current].alias.length() == 0)
		{
			errMessage = "No RecordSet selected";
			return;
		}
		if (workarea[current].recordset != 0)
		{
			errMessage = "Only valid with 'dbOpenTable' RecordSets";
			return;
		}

		workarea[current].index = newValue;
		// An empty name sends "SET ORDER TO 0" instead of a tag order. The command is built in an
		// 80-byte buffer and cut at its string length before sending.
		if (newValue.length() != 0) lib.strcpy(buf, "&SET ORDER TO TAG " + newValue);
		else  lib.strcpy(buf, "&SET ORDER TO 0");

		onTransmit();
		int rc = rsi.execute(port, new String(buf, 0, 0, lib.strlen(buf)));
		onIdle();
		if (rc < 0) return;

		setErr(false);
	}

	public final boolean getCancel()	{ return cancel; 				}
	public final void setCancel(boolean newValue)		{ cancel = newValue; 			}

	/**
	 * Returns the position as a fraction of the record count, not as a percentage. For example,
	 * 200 records at bookmark 50 gives 50 / (200 / 100) / 100 = 0.25.
	 */
	public final double getPercentposition()
	{
		double reccount = getRecordCount();
		double dpos = moveBookmark(0);
		double percent = (dpos / (reccount/100)) / 100;

		return percent;
	}

	/**
	 * Takes the same 0..1 fraction that getPercentposition returns. For example, 0.25 of 200
	 * records moves to absolute position 50; the fractional part is truncated.
	 */
	public final void setPercentposition(double newValue)
	{
		double reccount = getRecordCount();
		double dpos = reccount * newValue;
		long lpos = (long) dpos;
		int pos = (int) lpos;
		setAbsolutePosition(pos);
	}

	/**
	 * The bookmark is the decimal text of the position returned by moveBookmark(0). It requires a
	 * positive recno.
	 */
	public final String getBookmark()
	{
		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return "";
		}
		if (workarea[current].alias.length() == 0)
		{
			errMessage = "No RecordSet selected";
			reportError();
			return null;
		}
		if (workarea[current].recno <= 0)
		{
			reportError();
			return null;
		}

		int rc = moveBookmark(0);
		setErr(false);
		return String.valueOf(rc);
	}

	public final void setBookmark(String newValue)
	{
		setErr(true);
		
		// An empty bookmark does nothing and leaves err set.
		if (newValue.length() == 0) return;
		int rc = moveBookmark(lib.atoi(newValue));
		
		if (rc < 0) return;
		
		// A successful jump lands on a real record, so both BOF and EOF are cleared and recno
		// takes the returned position.
		workarea[current].bof = false;
		workarea[current].eof = false;
		workarea[current].recno = rc;
		if (workarea[current].autorefresh) refresh();
		setErr(false);
	}

	public final String getSort()
	{
		return workarea[current].sort; 		
	}
	/**
	 * The new sort is stored locally only after the server accepts it, so a failed orderby keeps
	 * the old value.
	 */
	public final void setSort(String newValue)
	{
		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return;
		}

		onTransmit();
		int rc =rsi.orderby(port, current, newValue); 
		onIdle();
		if (rc >= 0)
		{
			setErr(false);
			workarea[current].sort = newValue;
			if (autorefresh) moveFirst();
		}
		if (err) reportError();
	}

	public final int getCacheSize()		{ return cachesize; 							}
	public final void setCacheSize(int newValue)		{ cachesize = newValue; 		}
	public final int getCacheStart()	{ return cachestart; 							}
	public final void setCacheStart(int newValue){ cachestart = newValue; 		}
	
	/**
	 * Reads the position with moveAbsolute(0). Auto-refresh is switched off for the call so that
	 * reading the position does not reload the record. The saved flag is restored before the rc
	 * check, so it is put back on failure too.
	 */
	public final int getAbsolutePosition()
	{
		boolean autorefresh = workarea[current].autorefresh;
		setErr(true);
		workarea[current].autorefresh = false;

		int rc = moveAbsolute(0);
		workarea[current].autorefresh = autorefresh;
		if (rc < 0) return -1;

		setErr(false);
		return rc;
	}

	/**
	 * Unlike setBookmark, this does not refresh the record even when auto-refresh is on.
	 */
	public final void setAbsolutePosition(int newValue)
	{
		setErr(true);

		int rc = moveAbsolute(newValue);
		if (rc < 0) return;

		workarea[current].bof = false;
		workarea[current].eof = false;
		workarea[current].recno = rc;
		setErr(false);
		return;
	}

	public final boolean getreportError() { return reportError; 	}

	public final void setreportError(boolean newValue) { reportError = newValue; }

	public final String getValidationRule()
	{
		return workarea[current].validationrule; 		
	}
	/**
	 * The rule is stored locally before the server call and kept even if the server rejects it.
	 * There is no port check here.
	 */
	public final void setValidationRule(String newValue)
	{
		setErr(true);

		workarea[current].validationrule = newValue;
		onTransmit();
		int rc =rsi.setvalidationrule(port, current, newValue); 
		onIdle();
		if (rc < 0) return;

		setErr(false);
	}

	public final String getValidationText()
	{
		return workarea[current].validationtext; 		
	}
	public final void setValidationText(String newValue)
	{
		workarea[current].validationtext = newValue;
	}


	/** Gets value for field name - String or numeric */
	public final RecitalVariable getFieldValue(String name)
	{
		// Only this getter upper-cases the name; the typed getters pass it to setField unchanged.
		setField(name.toUpperCase());
		setErr(boundfieldpos < 0);
		if (!err) return value;

		return null;
	}

	/** Gets value for field name - String */
	public final String getString(String name) { return getFieldValueString(name); }

	/** Gets value for field name - String */
	public final String getFieldValueString(String name)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err) return convertVariableToCharacter(boundVariables[boundfieldpos]);

		return "";
	}

	/** Gets a value for a field - Numeric */
	public final double getNumeric(String name) { return getFieldValueNumeric(name); }

	/** Gets a value for a field - Numeric */
	public final double getFieldValueNumeric(String name)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err) return convertVariableToNumeric(boundVariables[boundfieldpos]);

		return 0;
	}

	/** Gets a value for a field - Date */
	public final Date getDate(String name) { return getFieldValueDate(name); }

	/** Gets a value for a field - Date */
	public final Date getFieldValueDate(String name)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err) return convertVariableToDate(boundVariables[boundfieldpos]);

		return new Date();
	}

	/** Gets a value for a field - Logical */
	public final boolean getLogical(String name) { return getFieldValueLogical(name); }

	/** Gets a value for a field - Logical */
	public final boolean getFieldValueLogical(String name)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err) return convertVariableToLogical(boundVariables[boundfieldpos]);

		return false;
	}

	/** Sets a value for a field - Variable */
	public final void setFieldValue(String name, RecitalVariable newValue)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			String s;
			// Dates are sent as strings. java.util.Date counts years from 1900 and months from 0,
			// so both are shifted before dateSerial. A null date is sent as an empty string.
			if (newValue.dataType == 'D')
			{
				if (newValue.dateValue == null) s = "";
				else
				{
					int year = newValue.dateValue.getYear();
					int month = newValue.dateValue.getMonth();
					int day = newValue.dateValue.getDate();
					s = lib2.dateSerial(year + 1900, month + 1, day);
				}
			}
			else if (newValue.dataType == 'T')
			{
				if (newValue.datetimeValue == null) s = "";
				else s = newValue.datetimeValue.toString().substring(0, 19);
			}
			else if (newValue.dataType == 'N') s = String.valueOf(newValue.numericValue);
			else if (newValue.dataType == 'L')
			{
				if (newValue.logicalValue) s = "T";
				else s = "F";
			}
			else if (newValue.dataType == 'C') s = newValue.characterValue;
			else
			{
				reportError();
				return;
			}

			setValue(s);
		}
		else reportError();

		return;
	}

	/** Sets a value for a field - String */
	public final RecitalVariable setFieldValue(String name, String newValue)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err) return setValue(newValue);

		reportError();
		return null;
	}

	/** Sets a value for a field - Object */
	public final RecitalVariable setFieldValue(String name, Object newValue)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		// Supported types are tested in this order. An unmatched type falls through to reportError
		// and returns null.
		if (!err)
		{
			if (newValue instanceof java.lang.String)
			{
				String s = (String) newValue;
				setValue(s);
				return boundVariables[boundfieldpos];
			}
			else if (newValue instanceof java.lang.Double)
			{
				Double d = (Double) newValue;
				setValue(d);
				return boundVariables[boundfieldpos];
			}
			else if (newValue instanceof java.lang.Integer)
			{
				Integer n = (Integer) newValue;
				setValue(n);
				return boundVariables[boundfieldpos];
			}
			else if (newValue instanceof java.lang.Long)
			{
				Long n = (Long) newValue;
				setValue(n);
				return boundVariables[boundfieldpos];
			}
			else if (newValue instanceof java.lang.Boolean)
			{
				Boolean b = (Boolean) newValue;
				setValue(b);
				return boundVariables[boundfieldpos];
			}
			else if (newValue instanceof java.util.Date)
			{
				Date d = (Date) newValue;
				setValue(d);
				return boundVariables[boundfieldpos];
			}
			else if (newValue instanceof java.sql.Timestamp)
			{
				Timestamp t = (Timestamp) newValue;
				setValue(t);
				return boundVariables[boundfieldpos];
			}
		}
		reportError();
		return null;
	}

	/** Sets a value for a field - String/Table */
	public final void setFieldValue(String table, String name, String newValue)
	{
		// Selects the table first. If that fails, the field is not touched.
		setTable(table);
		if (err)
		{
			reportError();
			return;
		}

		setField(name);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			setValue(newValue);
		}
		else reportError();

		return;
	}

	/** Sets a value for a field - Numeric/double */
	public final void setFieldValue(String name, Double newValue)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			setValue(newValue);
		}
		else reportError();

		return;
	}

	/** Sets a value for a field - Numeric/double */
	public final void setFieldValue(String name, double newValue)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			setValue(newValue);
		}
		else reportError();

		return;
	}

	/** Sets a value for a field - Date */
	public final void setFieldValue(String name, Date newValue)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			setValue(newValue);
		}
		else reportError();

		return;
	}

	/** Sets a value for a field - Timestamp */
	public final void setFieldValue(String name, Timestamp newValue)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			setValue(newValue);
		}
		else reportError();

		return;
	}

	/** Sets a value for a field - Long */
	public final void setFieldValue(String name, Long newValue)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			setValue(newValue);
		}
		else reportError();

		return;
	}

	/** Sets a value for a field - long */
	public final void setFieldValue(String name, long newValue)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			setValue(newValue);
		}
		else reportError();

		return;
	}

	/** Sets a value for a field - Integer */
	public final void setFieldValue(String name, Integer newValue)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			setValue(newValue);
		}
		else reportError();

		return;
	}

	/** Sets a value for a field - int */
	public final void setFieldValue(String name, int newValue)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			setValue(newValue);
		}
		else reportError();

		return;
	}

	/** Sets a value for a field - short */
	public final void setFieldValue(String name, short newValue)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			setValue(newValue);
		}
		else reportError();

		return;
	}

	/** Sets a value for a field - Boolean */
	public final void setFieldValue(String name, Boolean newValue)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			setValue(newValue);
		}
		else reportError();

		return;
	}

	/** Sets a value for a field - boolean */
	public final void setFieldValue(String name, boolean newValue)
	{
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			setValue(newValue);
		}
		else reportError();

		return;
	}

	/** Gets value for current record and column - String or numeric */
	public final RecitalVariable getColumnValue(int fldno)
	{
		setColumn(fldno);
		setErr(boundfieldpos < 0);
		if (!err) return boundVariables[boundfieldpos];

		return null;
	}

	/** Gets value for current record and column - Object */
	public final Object getObject(int fldno)
	{
		return getObject(fieldName(fldno));
	}

	/** Sets value for current record and column - Object */
	public final int setObject(int fldno, byte[] obj)
	{
		return setObject(fieldName(fldno), obj);
	}

	/** Sets value for specified column - Object */
	public final int setObject(String fieldname, byte[] buf)
	{
		int len;
		// A handle of zero or below from the server is already turned into -1 by createField.
		int fd = createField(fieldname);
		if (fd < 0) return -1;

		byte[] b = new byte[1024];
		for (int pos = 0; pos < buf.length; pos += len)
		{
			len = 1024;
			if (pos + len > buf.length) len = buf.length - pos;
			lib.memcpy(b, 0, buf, pos, len);
			int rc = writeField(fd, b, len);
			if (rc < 0) return -1;
		}
		closeField(fd);
		return buf.length;
	}

	/** Gets value for specified field - Object */
	public final Object getObject(String fieldname)
	{
		Vector v = new Vector();
		int pos, i;

		int fd = openField(fieldname);
		byte[] b = new byte[1024];
		int totalLength = 0;
		byte[] buf;
		int len = readField(fd, b, 1024);
		if (len <= 0) return null;

		// A short first block means the whole value fitted, so a trimmed copy is returned
		// directly.
		if (len < 1024)
		{
			buf = new byte[len];
			lib.memcpy(buf, b, len);
			closeField(fd);
			return buf;
		}
		
		// A full first block is kept whole, because it holds exactly 1024 bytes.
		v.addElement(b);
		totalLength += b.length;
		// the first block is kept in the vector, so read the rest into a fresh buffer
		b = new byte[1024];
		// Reading continues while blocks come back full. A short or empty block ends the value.
		while (len == 1024)
		{
			len = readField(fd, b, 1024);
			if (len <= 0) break;
			
			buf = new byte[len];
			lib.memcpy(buf, b, len);
			v.addElement(buf);
			totalLength += buf.length;
		}
		
		// Joins the blocks in read order into one array of the exact total length.
		b = new byte[totalLength];
		pos = 0;
		for (i = 0; i < v.size(); i++)
		{
			buf = (byte[]) v.elementAt(i);
			lib.memcpy(b, pos, buf, 0, buf.length);
			pos += buf.length;
		}
		closeField(fd);
		
		return b;
	}

	/** Opens a field for writing */
	public final int createField(String fieldname)
	{
		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		onTransmit();
		int rc = rsi.openField(port, fieldname, "WRITE");
		onIdle();
		// Field handles must be positive; zero also counts as a failure.
		if (rc <= 0)
		{
			errMessage = "Couldn't open the field: " + fieldname;
			reportError();
			return -1;
		}

		setErr(false);
		return rc;
	}

	/** Opens a field for reading */
	public final int openField(String fieldname)
	{
		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		onTransmit();
		int rc = rsi.openField(port, fieldname, "READ");
		onIdle();
		if (rc <= 0)
		{
			errMessage = "Couldn't open the field: " + fieldname;
			reportError();
			return -1;
		}

		setErr(false);
		return rc;
	}

	/** Opens a field for writing */
	public final int createField(int fldno)
	{
		return createField(fieldName(fldno));
	}

	/** Opens a field for reading */
	public final int openField(int fldno)
	{
		return openField(fieldName(fldno));
	}

	/** Reads a block of data from a field */
	public final int readField(int fd, byte[] buffer, int len)
	{
		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		onTransmit();
		int rc = rsi.readField(port, fd, buffer, len);
		onIdle();
		if (rc < 0)
		{
			errMessage = "Couldn't read the field: ";
			reportError();
			return -1;
		}

		setErr(false);
		return rc;
	}

	/** Writes a block of data to a field */
	public final int writeField(int fd, byte[] buffer, int len)
	{
		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		onTransmit();
		int rc = rsi.writeField(port, fd, buffer, len);
		onIdle();
		// Only rc 0 counts as success here, unlike readField, where any non-negative rc is a byte
		// count.
		if (rc != 0)
		{
			errMessage = "Couldn't write the field: ";
			reportError();
			return -1;
		}

		setErr(false);
		return rc;
	}

	/** Closes a field after reading or writing */
	public final int closeField(int fd)
	{
		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		onTransmit();
		int rc = rsi.closeField(port, fd);
		onIdle();
		// Close also succeeds only on rc 0.
		if (rc != 0)
		{
			errMessage = "Remote 4GL command execution failed";
			reportError();
			return -1;
		}
		
		setErr(false);
		return rc;
	}

	/** Gets value for current record and column - String */
	public final String getColumnValueString(int fldno)
	{
		setColumn(fldno);
		setErr(boundfieldpos < 0);
		if (!err) return convertVariableToCharacter(boundVariables[boundfieldpos]);

		return "";
	}

	/** Gets a value for a column - Numeric */
	public final double getColumnValueNumeric(int fldno)
	{
		setColumn(fldno);
		setErr(boundfieldpos < 0);
		if (!err) return convertVariableToNumeric(boundVariables[boundfieldpos]);

		return 0;
	}

	/** Gets a value for a column - Date */
	public final Date getColumnValueDate(int fldno)
	{
		setColumn(fldno);
		setErr(boundfieldpos < 0);
		if (!err) return convertVariableToDate(boundVariables[boundfieldpos]);

		return new Date();
	}

	/** Gets a value for the current record and column - Logical */
	public final boolean getColumnValueLogical(int fldno)
	{
		setColumn(fldno);
		setErr(boundfieldpos < 0);
		if (!err) return convertVariableToLogical(boundVariables[boundfieldpos]);

		return false;
	}

	/** Sets a value for the current record and column - Variable */
	public final void setColumnValue(int fldno, RecitalVariable newValue)
	{
		setColumn(fldno);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			String s;
			// Unlike setFieldValue, a null date is not sent as an empty string: its parts stay 0
			// and are shifted to 1900 and 1 with day 0 before dateSerial.
			if (newValue.dataType == 'D')
			{
				int year = 0, month = 0, day = 0;
				if (newValue.dateValue != null)
				{
					year = newValue.dateValue.getYear();
					month = newValue.dateValue.getMonth();
					day = newValue.dateValue.getDate();
				}
				s = lib2.dateSerial(year + 1900, month + 1, day);
			}
			else if (newValue.dataType == 'T')
			{
				if (newValue.datetimeValue == null) s = "";
				else s = newValue.datetimeValue.toString().substring(0, 19);
			}
			else if (newValue.dataType == 'N') s = String.valueOf(newValue.numericValue);
			else if (newValue.dataType == 'L')
			{
				if (newValue.logicalValue) s = "T";
				else s = "F";
			}
			else if (newValue.dataType == 'C') s = newValue.characterValue;
			else
			{
				reportError();
				return;
			}

			setValue(s);
		}
		else reportError();

		return;
	}

	/** Sets a value for the current record and column - Object */
	public final RecitalVariable setColumnValue(int fldno, Object newValue)
	{
		setColumn(fldno);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			if (newValue instanceof java.lang.String)
			{
				String s = (String) newValue;
				setValue(s);
				return boundVariables[boundfieldpos];
			}
			else if (newValue instanceof java.lang.Double)
			{
				Double d = (Double) newValue;
				setValue(d);
				return boundVariables[boundfieldpos];
			}
			else if (newValue instanceof java.lang.Integer)
			{
				Integer n = (Integer) newValue;
				setValue(n);
				return boundVariables[boundfieldpos];
			}
			else if (newValue instanceof java.lang.Long)
			{
				Long n = (Long) newValue;
				setValue(n);
				return boundVariables[boundfieldpos];
			}
			else if (newValue instanceof java.lang.Boolean)
			{
				Boolean b = (Boolean) newValue;
				setValue(b);
				return boundVariables[boundfieldpos];
			}
			else if (newValue instanceof java.util.Date)
			{
				Date d = (Date) newValue;
				setValue(d);
				return boundVariables[boundfieldpos];
			}
			else if (newValue instanceof java.sql.Timestamp)
			{
				Timestamp t = (Timestamp) newValue;
				setValue(t);
				return boundVariables[boundfieldpos];
			}
		}
		reportError();
		return null;
	}
}
