package Recital;

import java.io.PrintStream;
import java.sql.Timestamp;
import java.util.Date;

public abstract class RecitalDataAgent
{
	private RecitalMinLibrary lib;
	private RecitalMinLibrary2 lib2;
	private RecitalVariable[] boundVariables;
	private RecitalWorkarea[] workarea;
	public RecitalServerInterface rsi;
	private int port;
	private int numBoundVariables;
	private int boundfieldpos;
	private boolean reportError;
	private String errMessage;
	private String table;
	private String field;
	private RecitalVariable value;
	private int current;
	private boolean logging;
	private String logfile;
	private boolean autorefresh;
	private boolean autobind;
	private boolean lockwait;
	private boolean autolock;
	private boolean lockedits;
	private boolean timerenabled;
	private int timerinterval;
	static byte[] tmp_byte_buffer = new byte[80];

	/**
	 * Opens an independent snapshot. 
	 */
	private final int openSnapshot(String sqlstatement,String options,String alias)
	{
		int i;
		int rc;
		RecitalField tf;
		boolean readonly, priv_readonly;
		boolean exclusive;
		 boolean forwardonly;
		boolean gateway;
		int optionflags;
		boolean priv_append;
		boolean priv_delete;
		boolean priv_update;
		boolean priv_admin;
		RecitalField editfields[];

		setErr(true);
		if (port < 0)
		{
			errMessage = "Not connected to a server";
			return -1;
		}
		// Options are matched as case-insensitive substrings, so "DBReadOnly" anywhere in the
		// string sets the flag. dbforwardonly is kept on the workarea but is not sent in
		// optionflags.
		String optstr = options.toLowerCase();
		readonly = optstr.indexOf("dbreadonly") >= 0;
		exclusive = optstr.indexOf("dbdenyread") >= 0;
		forwardonly = optstr.indexOf("dbforwardonly") >= 0;
		gateway = optstr.indexOf("dbgateway") >= 0;
		optionflags = 0;
		if (readonly)
			optionflags |= 1;		// allow read only
		if (exclusive)
			optionflags |= 2;			// allow exclusive
		if (gateway)
			optionflags |= 4;			// allow gateway
		// Room for up to 128 field definitions returned by the server
		RecitalField[] tmpfields = new RecitalField[128 + 1];
		for (i=0;i<128;i++)
		{
			tf = new RecitalField();
			tmpfields[i] = tf;
		}
		onTransmit();
		rc = rsi.open_snapshot(port,sqlstatement,optionflags,tmpfields,alias);
		onIdle();
		if (rc < 0)
		{
			errMessage = message();
			return rc;
		}
		int fcount = rsi.fcount;
		int recsize = rsi.recsize;
		int reccount = rsi.reccount;
		// Both arrays hold fcount + 1 entries, but only the first fcount are copied from the
		// server and given value buffers. The last entry stays a blank RecitalField.
		RecitalField fields[] = new RecitalField[fcount + 1];
		for (i=0;i < fcount + 1;i++)
		{
			tf = new RecitalField();
			fields[i] = tf;
		}
		editfields = new RecitalField[fcount + 1];
		for (i=0;i < fcount + 1;i++)
		{
			tf = new RecitalField();
			editfields[i] = tf;
		}
		copyfields(fields,tmpfields,fcount);
		tmpfields = null;

		onReceive();
		// Security privileges are fetched with the new workarea number rc, so this must run after
		// a successful open.
		rsi.getsecurity(port,rc);
		onIdle();
		priv_readonly = rsi.priv_readonly;
		priv_append = rsi.priv_append;
		priv_delete = rsi.priv_delete;
		priv_update = rsi.priv_update;
		priv_admin = rsi.priv_admin;
		workarea[rc].init();

		workarea[rc].gateway = gateway;
		workarea[rc].recordset = 2;
		workarea[rc].reccount = reccount;
		workarea[rc].recsize = recsize;
		workarea[rc].fcount = fcount;
		// A workarea is read-only if either the caller asked for it with dbreadonly or the
		// server's security reply denies writes.
		workarea[rc].readonly = readonly || priv_readonly;
		workarea[rc].exclusive = true;
		workarea[rc].forwardonly= forwardonly;
		workarea[rc].candelete = priv_delete;
		workarea[rc].canupdate = priv_update;
		workarea[rc].canappend = priv_append;
		workarea[rc].canadmin = priv_admin;
		if (alias.length() == 0)
			workarea[rc].alias = new String(rsi.basetablename);
		else
			workarea[rc].alias = new String(alias);
		// The alias is cut at the first dot, so "db.table" becomes "db". If the alias starts with
		// a dot, it becomes empty.
		i = workarea[rc].alias.indexOf('.');
		if (i >= 0)
			workarea[rc].alias = workarea[rc].alias.substring(0,i);
		workarea[rc].autobind = autobind;
		workarea[rc].autolock = autolock;
		// Each workarea copies the agent-wide autobind, autolock, lockwait, autorefresh and
		// lockedits settings when it opens, so changing those properties later leaves workareas
		// that are already open unchanged.
		workarea[rc].lockwait = lockwait;
		workarea[rc].autorefresh = autorefresh;
		workarea[rc].fields = fields;
		workarea[rc].editfields = editfields;
		workarea[rc].lockedits = lockedits;
		for (i=0;i < fcount;i++)
		{
			// Memo fields get an 80-byte value buffer and general fields get a 10-byte one,
			// whatever their declared length. Other types get their length plus one byte for the 0
			// terminator.
			if (workarea[rc].fields[i].type == 'M')
			{
				workarea[rc].fields[i].value = new byte[80];
				workarea[rc].editfields[i].value = new byte[80];
			}
			else if (workarea[rc].fields[i].type == 'G')
			{
				workarea[rc].fields[i].value = new byte[10];
				workarea[rc].editfields[i].value = new byte[10];
			}
			else
			{
				workarea[rc].fields[i].value = new byte[workarea[rc].fields[i].length + 1];
				workarea[rc].editfields[i].value = new byte[workarea[rc].fields[i].length + 1];
			}
		}

		// If autobinding is on, bind the fields of the new workarea
		if (workarea[current].autobind)
			autobindFields(rc);
		current = rc;
		table = workarea[rc].alias;
		setErr(false);
		// Callers get a 1-based handle, so a server slot of 0 is returned as 1. Zero is never
		// returned on success, and a negative value is always the server's error code.
		return (rc + 1);
	}
	/**
	 * Compare one set of field structures to another set and report if they
	 * are the same or not.
	 *
	 * @param	to RecitalField[] Pointer to the RecitalFields that are to be compared
	 * @param	from RecitalField[] Pointer to the RecitalFields that are to be compared
	 * @param	nfields int The number of fields in each set (only one number used!)
	 * @return	Returns zero if they are the same, or non-zero if they are different. This
	 *			actually returns the field underwhich they differ, I.e. if the names are
	 *			different, the return code is -1 etc.
	 */
	public final int comparefields(final RecitalField[] to,final RecitalField[] from,final int nfields)
	{
		for (int i=0;i < nfields;i++)
		{
			if (!to[i].name.equalsIgnoreCase(from[i].name))
				return -1;
			// The length check runs only when from has a value. The memcmp below still uses to's
			// length either way.
			if (from[i].value != null)
				if (lib.strlen(to[i].value) != lib.strlen(from[i].value))
					return -2;
			if (lib.memcmp(to[i].value,from[i].value,lib.strlen(to[i].value)) != 0)
				return -3;
			if (to[i].type != from[i].type)
				return -4;
			if (to[i].length != from[i].length)
				return -5;
			if (to[i].decimals != from[i].decimals)
				return -6;
			if (to[i].deleted != from[i].deleted)
				return -7;
		}
		return 0;
	}
	/** 
	 * Copies a number of fields from one area to another.
	 */
	public static final void copyfields(RecitalField[] to,RecitalField[] from,int nfields)
	{
		for (int i=0;i < nfields;i++)
			copyfield(to[i],from[i]);
	}
	/**
	 * Copies one field structure into another
	 */
	public static final void copyfield(RecitalField to,RecitalField from)
	{
		to.name = from.name;
		if (from.value != null)
		{
			// Always allocates a fresh buffer one byte longer than the 0-terminated content, so to
			// never shares from's array. Null in from leaves to.value as it was.
			to.value = new byte[RecitalMinLibrary.strlen(from.value) + 1];
			RecitalMinLibrary.strcpy(to.value,from.value);
		}
		to.type = from.type;
		to.datatype = from.datatype;
		to.length = from.length;
		to.decimals = from.decimals;
		to.deleted = from.deleted;
		to.description = from.description;
	}
	/**
	 * Tells the agent to report an error through onError
	 */
	private final void reportError()
	{
		onError();
	}
	// TimerEnabled setting
	public final boolean getTimerEnabled()								{ return (timerenabled); }
	public final void setTimerEnabled(final boolean newValue)
	{
		timerenabled = newValue;
		setErr(false);
		if (timerenabled)
			;
	}
	// Timerinterval setting
	public final int getTimerInterval() 									{ return(timerinterval); }
	public final void setTimerInterval(final int newValue)
	{
		timerinterval = newValue;
		setErr(false);
	}
	//Logging setting
	public final boolean getLogging()									{ return(logging);}
	/**
	 * Tells the server to start or stop logging activity
	 * @param newValue boolean Set TRUE or FALSE
	 * @param logfile String name of the filename that will be written
	 */
	public final void setServerLogging(final boolean newValue,final String logfile)
	{
		setErr(true);
		logging = newValue;
		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return;
		}

		onTransmit();
		rsi.setServerLogging(port,logging,logfile);
		onIdle();
		setErr(false);
	}
	/**
	 * Tells the client to start or stop logging activity
	 */
	public final void setClientLogging(final boolean newValue,final String logfile)
	{
		setErr(true);
		logging = newValue;
		onTransmit();
		rsi.setClientLogging(logging,logfile);
		onIdle();
		setErr(false);
	}
	
	// Stream version of same
	public final void setClientLogging(final boolean newValue,final PrintStream logfile)
	{
		setErr(true);
		logging = newValue;
		onTransmit();
		rsi.setClientLogging(logging,logfile);
		onIdle();
		setErr(false);
	}
	
	//Logfile setting
	public final String getLogfile()		{ return(logfile); }
	public final void setLogfile(final String newValue)
	{
		logfile = newValue;
		setErr(false);
	}
	/**
	 * Ask the client to log a message to the client's log file
	 */
	public final void logMessage(String msgident,String msgtext)
	{
		
		rsi.logmsg(msgtext,msgident);
		setErr(false);
	}
	// Value property routines
	public final RecitalVariable getValue()
	{
		
		return(value);
	}
	public final RecitalVariable setValue(String newValue)
	{
		RecitalField f;
		byte buf[];
		int length;
		setErr(true);
		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return null;
		}
		if (boundfieldpos < 0)
		{
			reportError();
			return(null);
		}
		f = (RecitalField) boundVariables[boundfieldpos].fieldptr;
		// The input is cut to the field width. For 'C', "ab" in a width-5 field becomes "ab   "
		// with trailing spaces.
		int len = Math.min(newValue.length(),f.length);
		int pos;
		switch (f.type)
		{
		case 'C' :
			buf = new byte[f.length + 1];
			lib.memset(buf,' ',f.length);
			lib.memcpy(buf,newValue,len);
			length = f.length;
			boundVariables[boundfieldpos].characterValue = new String(buf,0,0,length);
			break;
		case 'L' :
			buf = new byte[2];
			// Can be T, F or unknown
			if (newValue.trim().equalsIgnoreCase("1"))
				newValue = "T";
			else if (newValue.trim().equalsIgnoreCase("0"))
				newValue = "F";
			lib.memcpy(buf,0,newValue,0,1);	// Copy first char of string
			if ((buf[0] == 'T') || (buf[0] == 't'))
				buf[0] = 'T';
			else
				buf[0] = 'F';
			length = 1;
			boundVariables[boundfieldpos].logicalValue = (buf[0] == 'T');
			break;
		case 'M' :
			buf = new byte[newValue.length() + 1];
			length = newValue.length();
			lib.memcpy(buf,newValue,length);
			buf[length] = 0;
			length++;
			boundVariables[boundfieldpos].characterValue = new String(buf,0,0,length);
			break;
		case 'D' :
			buf = new byte[80];
			if (newValue.trim().length() == 0)
			{
				boundVariables[boundfieldpos].dateValue = null;
				length = 0;
				break;
			}
			// Dates with a dash-separated month part are normalized first
			if ((newValue.length() == 11) && (newValue.charAt(2) == '-') && (newValue.charAt(6) == '-'))
				newValue = normalizeDate(newValue);
			else if (newValue.length() == 10 && newValue.charAt(1) == '-' && newValue.charAt(5) == '-')
				newValue = normalizeDate("0"+newValue);
			byte[] tmpbuf = new byte[80];
			lib.memcpy(tmpbuf,newValue,newValue.length());
			tmpbuf[newValue.length()] = 0;
			length = 8;
			// Slash dates are read as month/day/year and packed into yyyymmdd. For example,
			// "3/7/99" becomes "19990307". A year with fewer than 4 digits is given a "19"
			// century.
			if ((pos = lib.memchr(tmpbuf,'/')) >= 0)
			{
				if (pos == 1)
				{
					buf[4] = '0';
					lib.memcpy(buf,5,tmpbuf,0,1);
				}
				else if (pos == 2)
					lib.memcpy(buf,4,tmpbuf,0,2);
				else
					return null;
				pos++;
				if (tmpbuf[pos + 1] == '/')
				{
					buf[6] = '0';
					lib.memcpy(buf,7,tmpbuf,pos,1);
					pos++;
				}
				else if (tmpbuf[pos + 2] == '/')
				{
					lib.memcpy(buf,6,tmpbuf,pos,2);
					pos += 2;
				}
				else
					return null;
				if (lib.strlen(tmpbuf,pos) < 4)
				{
					lib.memcpy(buf,0,"19",0,2);
					lib.memcpy(buf,2,tmpbuf,pos,2);
				}
				else
					lib.memcpy(buf,0,tmpbuf,pos,4);
				buf[8] = 0;
			}
			else if ((pos = lib.memchr(tmpbuf,'-')) >= 0)
			{
				// A dashed date must be exactly yyyy-mm-dd. "2001-02-03" is reordered into
				// "20010203".
				if (lib.strlen(tmpbuf) != 10)
					return null;
				if (tmpbuf[4] != '-')
					return null;
				if (tmpbuf[7] != '-')
					return null;
				lib.memcpy(buf,6,tmpbuf,8,2);
				lib.memcpy(buf,4,tmpbuf,5,2);
				lib.memcpy(buf,0,tmpbuf,0,4);
				buf[8] = 0;
			}
			else
			{
				// Input without a separator is taken as already being yyyymmdd and copied
				// unchanged.
				lib.memcpy(buf,0,tmpbuf,0,lib.strlen(tmpbuf));
				buf[8] = 0;
			}
			boundVariables[boundfieldpos].dateValue = stod(buf);
			break;
		case 'T' :
			buf = new byte[80];
			if (newValue.trim().length() == 0)
			{
				boundVariables[boundfieldpos].datetimeValue = null;
				length = 0;
				break;
			}
			new Timestamp(0);
			// Timestamp.valueOf requires yyyy-mm-dd hh:mm:ss[.f...] and throws
			// IllegalArgumentException on any other form. Only the first 19 characters are stored.
			boundVariables[boundfieldpos].datetimeValue = java.sql.Timestamp.valueOf(newValue);
			lib.strcpy(buf,boundVariables[boundfieldpos].datetimeValue.toString().substring(0,19));
			length = 19;
			break;
		case 'N' :
			buf = new byte[80];
			// Logical words are accepted as 1 or 0
			if (newValue.trim().equalsIgnoreCase("true"))
				newValue = "1";
			else if (newValue.trim().equalsIgnoreCase("false"))
				newValue = "0";
			lib2.ntoc(buf,f.length,f.decimals,lib.atof(newValue.trim()));
			length = f.length;
                        boundVariables[boundfieldpos].numericValue=lib.atof(newValue);
			break;
		default :
			reportError();
			return null;
		}
		// An empty date or datetime has length 0. It skips the copy but still writes the
		// terminator, so f.value becomes an empty string.
		if (length > 0)
		{
			// Only the string setter grows f.value. The typed setters copy into the existing
			// buffer, which the open sized to the field length.
			if (f.value.length < length + 1)
				f.value = new byte[length + 1];
			lib.memcpy(f.value,buf,length);
		}
		f.value[length] = 0;
		boundVariables[boundfieldpos].value = f.value;
		workarea[current].dirty = true;
		setErr(false);
		return boundVariables[boundfieldpos];
	}

	public final void setValue(final Date newValue)
	{
		RecitalField f;
		setErr(true);
		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return;
		}
		if (boundfieldpos < 0)
		{
			reportError();
			return;
		}
		f = (RecitalField) boundVariables[boundfieldpos].fieldptr;
		// A type mismatch returns silently with the error flag still set, and onError is not
		// called.
		if (f.type != 'D')
			return;
		byte[] buf = new byte[80];
		
		lib2.dtos(buf,newValue);
		lib.memcpy(f.value,buf,lib.strlen(buf));
		f.value[lib.strlen(buf)] = 0;
		boundVariables[boundfieldpos].value = f.value;
		convertValueToVariable(boundVariables[boundfieldpos]);
		workarea[current].dirty = true;

		setErr(false);
	}

	public final void setValue(final java.sql.Timestamp newValue)
	{
		RecitalField f;
		setErr(true);
		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return;
		}
		if (boundfieldpos < 0)
		{
			reportError();
			return;
		}
		f = (RecitalField) boundVariables[boundfieldpos].fieldptr;
		if (f.type != 'T')
			return;
		byte[] buf = new byte[80];
		// Only the first 19 characters (up to seconds) are stored
		lib.strcpy(buf,newValue.toString().substring(0,19));
		lib.memcpy(f.value,buf,lib.strlen(buf));
		f.value[lib.strlen(buf)] = 0;
		boundVariables[boundfieldpos].value = f.value;
		convertValueToVariable(boundVariables[boundfieldpos]);
		workarea[current].dirty = true;

		setErr(false);
	}
	public final void setValue(final long newValue)
	{
		setValue((double) newValue);
	}
	public final void setValue(final java.lang.Long newValue)
	{
		setValue((double) newValue.longValue());
	}
	public final void setValue(final short newValue)
	{
		setValue((double) newValue);
	}
	public final void setValue(final int newValue)
	{
		setValue((double) newValue);
	}
	public final void setValue(final java.lang.Integer newValue)
	{
		setValue((double) newValue.intValue());
	}
	public final void setValue(final java.lang.Double newValue)
	{
		setValue((double) newValue.doubleValue());
	}
	public final void setValue(final double newValue)
	{
		RecitalField f;
		setErr(true);
		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return;
		}
		if (boundfieldpos < 0)
		{
			reportError();
			return;
		}
		f = (RecitalField) boundVariables[boundfieldpos].fieldptr;
		if (f.type != 'N')
			return;
		byte[] buf = new byte[80];
		lib2.ntoc(buf,f.length,f.decimals,newValue);
		int length = f.length;
		lib.memcpy(f.value,buf,length);
		f.value[length] = 0;
		boundVariables[boundfieldpos].value = f.value;
		convertValueToVariable(boundVariables[boundfieldpos]);
		workarea[current].dirty = true;
		setErr(false);
	}
	public final void setValue(final Boolean newValue)
	{
		setValue(newValue.booleanValue());
	}
	public final void setValue(final boolean newValue)
	{
		int length;
		RecitalField f;
		setErr(true);
		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return;
		}
		if (boundfieldpos < 0)
		{
			reportError();
			return;
		}
		f = (RecitalField) boundVariables[boundfieldpos].fieldptr;
		if (f.type != 'L')
			return;
		byte[] buf = new byte[2];
		if ((newValue == true))
			buf[0] = 'T';
		else
			buf[0] = 'F';

		length = 1;
		lib.memcpy(f.value,buf,length);
		f.value[length] = 0;
		boundVariables[boundfieldpos].value = f.value;
		convertValueToVariable(boundVariables[boundfieldpos]);
		workarea[current].dirty = true;

		setErr(false);
	}
	// Table and field properties
	public final String getTable()									{ return table; }
	public final void setTable(final String newValue)
	{
		selectAlias(newValue);
	}
	public final String getField()									{ return field; }
	public final void setField(final String newValue)
	{
		int i,j;
		String fieldname, s;
		// This uses the shared static 80-byte buffer, so concurrent calls on any agent overwrite
		// each other. A qualified name longer than 79 bytes will not fit.
		byte[] buf = tmp_byte_buffer;

		setErr(true);
		if (port < 0)
		{
			errMessage = "Not connected to a server";
			boundfieldpos = -1;
			reportError();
			return;
		}
		fieldname = newValue;
		// An empty table property falls back to the current workarea's alias. Bound variables are
		// matched by the name "alias.field", ignoring case.
		if (table.length() == 0)
		{
			lib.strcpy(buf,workarea[current].alias);
			lib.strcat(buf,".");
		}
		else
		{
			lib.strcpy(buf,table);
			lib.strcat(buf,".");
		}
		lib.strcat(buf,fieldname);
		s = new String(buf,0,0,lib.strlen(buf));
		j = -1;
		for (i=0;i < numBoundVariables;i++)
		{
			if (boundVariables[i].name.equalsIgnoreCase(s))
			{
				j = i;
				break;
			}
		}
		// The scan leaves i at numBoundVariables when there is no match. On failure the current
		// column is also reset to -1.
		if ((i < 0) || (i >= numBoundVariables))
		{
			errMessage = "Bound variable not found: " + s;
			value = null;
			boundfieldpos = -1;
			workarea[current].column = -1;
			reportError();
		}
		else
		{
			value = boundVariables[j];
			field = fieldname;
			boundfieldpos = j;
			setErr(false);
		}
	}
	// Find a column number in the current record set, by supplying the name
	public final int findColumn(final String name)
		{
		int nfields;

		if (workarea[current].fields == null)
			return -1;
		nfields = (int) workarea[current].fcount;
		for (int i=0;i < nfields;i++)
		{
			if (workarea[current].fields[i].name.equalsIgnoreCase(name))
				return(i + 1);
		}
		return -1;
	}
}
