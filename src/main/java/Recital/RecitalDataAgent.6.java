package Recital;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Client-side data agent that mirrors server work areas locally; every record operation acts on
 * workarea[current] and talks to the server through rsi on port, with port < 0 meaning not
 * connected.
 */
public abstract class RecitalDataAgent {

	private RecitalMinLibrary			lib;
	private RecitalVariable				boundVariables[];
	private RecitalWorkarea				workarea[];
	public RecitalServerInterface		rsi;
	private int							port;
	private int							current;
	private int							numBoundVariables;
	private boolean						reportError;
	protected boolean							err;
	private String							errMessage;
	private String 						table;
	private RecitalVariable				value;
	private boolean						autorefresh;
	private boolean						autobind;
	private boolean						lockwait;
	private boolean 					autolock;
	private boolean 					lockedits;
	private boolean						disablestatus;

	private final Date convertVariableToDate(RecitalVariable rv) {
		// Numeric and logical values have no date meaning, so they map to new Date(0,0,0), which
		// the deprecated constructor reads as 31 Dec 1899.
		if (rv.dataType == 'N')	  {	rv.dateValue = new Date(0,0,0); return rv.dateValue; }
		if (rv.dataType == 'L') { rv.dateValue =  new Date(0,0,0); return rv.dateValue; }

		int day = 0, month = 0, year = 0;
		if (rv.dataType == 'C')
		{
			int len = rv.characterValue.length();
			// The string is copied into a zero-terminated byte buffer because the lib date parsers
			// scan C-style strings; buffer[len] = 0 marks the end.
			byte buffer[] = new byte[len + 1];
			rv.characterValue.getBytes(0, len, buffer, 0);
			buffer[len] = 0;

			day = lib.getDayBytes(buffer);
			month = lib.getMonthBytes(buffer);
			year = lib.getYearBytes(buffer);

			// Date takes a year offset from 1900 and a zero-based month, so year 2024, month 3,
			// day 5 becomes new Date(124, 2, 5).
			rv.dateValue = new Date(year - 1900, month - 1, day);
			return rv.dateValue;
		}

		if (rv.dataType == 'D')
		{
			return rv.dateValue;
		}

		if (rv.dataType == 'T')
		{
			// getYear and getMonth are offset from 1900 and zero-based; they are shifted to
			// calendar values and back so the time of day is dropped.
			year = rv.datetimeValue.getYear() + 1900;
			month =  rv.datetimeValue.getMonth() + 1;
			day = rv.datetimeValue.getDate();
			rv.dateValue = new Date(year - 1900, month - 1, day);
			return rv.dateValue;
		}

		// Any other type falls back to the current date.
		rv.dateValue = new Date();
		return rv.dateValue;
	}

	private final Date convertVariableToDatetime(RecitalVariable rv) {
		if (rv.dataType == 'N')
		{
			rv.datetimeValue = new Timestamp(0);
			return rv.datetimeValue;
		}

		if (rv.dataType == 'L')
		{
			rv.datetimeValue  = new Timestamp(0);
			return rv.datetimeValue;
		}

		if (rv.dataType == 'C')
		{
			// Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f...] form and throws
			// IllegalArgumentException otherwise.
			rv.datetimeValue = Timestamp.valueOf(rv.characterValue);
			return rv.datetimeValue;
		}

		if (rv.dataType == 'D')
		{
			int len = rv.dateToAnsii().length();
			byte buffer[] = new byte[len + 1];
			rv.dateToAnsii().getBytes(0, len, buffer, 0);
			buffer[len] = 0;

			int day = lib.getDayBytes(buffer);
			int month = lib.getMonthBytes(buffer);
			int year = lib.getYearBytes(buffer);

			// The date is taken at midnight, again with a 1900 year offset and zero-based month.
			rv.datetimeValue = new Timestamp(year - 1900, month - 1, day, 0, 0, 0, 0);
			return rv.datetimeValue;
		}

		if (rv.dataType == 'T')
		{
			return rv.datetimeValue;
		}

		rv.datetimeValue = new Timestamp(0);
		return rv.datetimeValue;
	}

	private final boolean convertVariableToLogical(RecitalVariable rv) {
		if (rv.dataType == 'N')
		{
			rv.logicalValue = rv.numericValue != 0;
			return rv.logicalValue;
		}

		if (rv.dataType == 'L')
		{
			return rv.logicalValue;
		}

		if (rv.dataType == 'C')
		{
			// Only "true" or "yes", in any case, count as true; every other string is false.
			rv.logicalValue = rv.characterValue.equalsIgnoreCase("true") || rv.characterValue.equalsIgnoreCase("YES");
			return rv.logicalValue;
		}

		if (rv.dataType == 'D')
		{
			rv.logicalValue =  false;
			return rv.logicalValue;
		}

		if (rv.dataType == 'T')
		{
			rv.logicalValue = false;
			return rv.logicalValue;
		}

		rv.logicalValue = false;
		return rv.logicalValue;
	}

	private final void autobindFields(int wka) {
		String fld;

		// Names go through an 81-byte zero-terminated buffer, so a qualified alias.field name over
		// 80 bytes does not fit.
		byte buf[] = new byte[80 + 1];

		for (int i = 0; i < workarea[wka].fcount; i++)
		{
			if (table.length() == 0)
				fld = workarea[wka].alias + "." + workarea[wka].fields[i].name;
			 else
				fld = workarea[wka].alias + "." + workarea[wka].fields[i].name;

			lib.strcpy(buf, fld);

			int v = createBoundField(new String(buf, 0, 0, lib.strlen(buf)), null, workarea[wka].fields[i]);
			// The bound type is set after binding, so a reused variable also takes the field's
			// current type.
			boundVariables[v].dataType = workarea[wka].fields[i].type;
		}
	}

	private final void autounbindFields(int wka) {
		String fld;
		byte buf[] = new byte[80 + 1];

		for (int i = 0; i < workarea[wka].fcount; i++)
		{
			fld = workarea[wka].alias + "." + workarea[wka].fields[i].name;
			releaseBoundField(fld);
		}
	}

	private final int createBoundField(String name, String expression, RecitalField fieldptr) {
		// err is raised first so the early return at the cap reports failure without a second
		// call.
		setErr(true);

		// Bound variables are capped at 1024; at the cap this returns -1 with err left true, and
		// autobindFields would then index boundVariables[-1].
		if (numBoundVariables == 1024)
		{
			return -1;
		}

		setErr(false);

		int j = -1;

		// Names match case-insensitively, so rebinding an existing name only replaces its
		// expression and keeps its value, field and width.
		for (int i = 0; i < numBoundVariables; i++)
		{
			if (boundVariables[i].name.equalsIgnoreCase(name))
			{
				j = i;
				break;
			}
		}

		if (j < 0)
		{
			boundVariables[numBoundVariables].name = new String(name);

			// A null expression makes the variable evaluate its own name.
			if (expression == null)
				boundVariables[numBoundVariables].expression = boundVariables[numBoundVariables].name;
			else
				boundVariables[numBoundVariables].expression = new String(expression);

			boundVariables[numBoundVariables].value = fieldptr.value;

			boundVariables[numBoundVariables].fieldptr = fieldptr;
			boundVariables[numBoundVariables].width = fieldptr.length;
			boundVariables[numBoundVariables].decimals = fieldptr.decimals;

			return numBoundVariables++;
		}

		if (expression == null)
			boundVariables[j].expression = boundVariables[j].name;
		else
			boundVariables[j].expression = new String(expression);

		return j;
	}

	private final void releaseBoundField(String name) {
		releaseBoundVariable(name);
	}

	private final int fetchrow(String cmd, int irow) {
		// Old bof/eof are kept so onStatusChanged fires only when a fetch changes them.
		boolean o_bof = workarea[current].bof;
		boolean o_eof = workarea[current].eof;

		int rc = -1;

		// onReceive and onIdle bracket each server call so the subclass can track traffic.
		onReceive();
		rc = rsi.extended_fetch_record(port, current, workarea[current].fields, cmd, irow, 1);
		onIdle();

		// A negative rc is a server failure; the work area is then left unchanged.
		if (rc < 0) return rc;

		workarea[current].recno = rc;
		workarea[current].column = 1;
		workarea[current].firstrecord = false;
		workarea[current].bof = false;
		workarea[current].eof = false;
		workarea[current].dirty = false;
		setErr(false);

		// autolock with lockedits locks now; autolock without lockedits only starts an edit;
		// otherwise autorefresh alone may refresh.
		if (workarea[current].autolock && workarea[current].lockedits)
		{
			if (!lock())
			{
				errMessage = "Couldn't lock() record, Reason - " + message();
				setErr(true);
				reportError();
			}
		}
		else if (! workarea[current].lockedits && workarea[current].autolock)
			edit();
		else if (workarea[current].autorefresh)
			refresh();

		if (( o_bof != workarea[current].bof) || (o_eof != workarea[current].eof))
		{
			if (!disablestatus)
				onStatusChanged();
		}

		return rc;
	}

	private final int readCurrentRecord(boolean applylock, boolean applyrefresh) {
		// autorefresh is switched off during the fetch so fetchrow does not refresh, then restored
		// after success.
		boolean autoref = workarea[current].autorefresh;

		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		if (workarea[current].alias.length() == 0)
		{
			errMessage = "No RecordSet selected";
			reportError();
			return -1;
		}

		boolean o_lock = workarea[current].autolock;

		workarea[current].autorefresh = false;
		// autolock is masked by applylock only for the fetch and restored right after, so the
		// caller's setting is never lost.
		workarea[current].autolock = workarea[current].autolock && applylock;

		int rc = fetchrow("SQL_FETCH_CURRENT", 0);

		workarea[current].autolock = o_lock;

		if (rc < 0)
		{
			errMessage = "Couldn't fetch current record, Reason - " +  message();
			reportError();
			return rc;
		}

		workarea[current].recno = rc;
		setErr(false);
		workarea[current].autorefresh = autoref;

		// A lock takes priority over a refresh; the refresh runs only when no lock is applied.
		if (workarea[current].autolock && applylock)
		{
			boolean islocked = lock();
			setErr(!islocked);

			if (err)
			{
				errMessage = "Couldn't lock() record, Reason - " +  message();
				reportError();
			}
		}
		else if (autoref && applyrefresh)
		{
			refresh();
			setErr(false);
		}

		return rc;
	}

	private final int lockOptimistic() {
		// Exclusive opens need no optimistic lock, so success is returned without a server call.
		if (workarea[current].exclusive) return 0;

		// The current buffer is saved because rereading the record overwrites fields; it is
		// restored after comparison.
		RecitalField saved_fields[] = new RecitalField[(int )workarea[current].fcount + 1];

		int i;
		for (i = 0; i < workarea[current].fcount + 1; i++) saved_fields[i] = new RecitalField();
		copyfields(saved_fields, workarea[current].fields, (int ) workarea[current].fcount);

		// The memo copy table has 129 slots, so it holds at most 129 fields.
		byte memos[][] = new byte[128 + 1][];
		for (i = 0; i < workarea[current].fcount; i++)
		{
			if (workarea[current].fields[i].type == 'M')
			{
				memos[i] = new byte[lib.strlen(workarea[current].fields[i].value)];
				lib.memcpy(memos[i], workarea[current].fields[i].value, lib.strlen(workarea[current].fields[i].value));
			}
			else
				memos[i] = null;
		}

		onTransmit();
		int rc = rsi.execute(port, "LOCKR");
		onIdle();
		// The record is reread without lock or refresh so it can be compared with editfields.
		if (rc >= 0) rc = readCurrentRecord(false, false);

		boolean changed = comparefields(workarea[current].fields, workarea[current].editfields, (int )workarea[current].fcount) != 0;

		copyfields(workarea[current].fields, saved_fields, (int) workarea[current].fcount);

		// If another user changed the record since editing began, the lock is released and -1
		// returned.
		if (changed)
			unlockOptimistic();

		return changed ? -1 : rc;
	}

	private final boolean unlockOptimistic() {
		if (workarea[current].exclusive) return true;
		onTransmit();
		int rc = rsi.execute(port, "UNLOCKR");
		onIdle();
		if (rc >= 0) return true;
		return false;
	}

	private final int moveBookmark(int pos) {
		// bof and eof both stay true on any failure, marking no current record.
		setErr(true);
		workarea[current].bof = true;
		workarea[current].eof = true;

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		if (workarea[current].alias.length() == 0)
		{
			errMessage = "No RecordSet selected";
			reportError();
			return -1;
		}

		setErr(false);

		int rc = fetchrow("SQL_FETCH_BOOKMARK", pos);
		if (rc < 0) return rc;

		setErr(false);
		workarea[current].bof = false;
		workarea[current].eof = false;
		return rc;
	}

	private final int moveAbsolute(int pos) {
		setErr(true);
		workarea[current].bof = true;
		workarea[current].eof = true;

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		if (workarea[current].alias.length() == 0)
		{
			errMessage = "No RecordSet selected";
			reportError();
			return -1;
		}

		setErr(false);
		int rc = fetchrow("SQL_FETCH_BOOKMARK", pos);
		// Unlike moveBookmark, any fetch failure here is flattened to -1.
		if (rc < 0)	return -1;

		setErr(false);
		workarea[current].bof = false;
		workarea[current].eof = false;
		return rc;
	}

	private final int moveRelative(int pos) {
		setErr(true);
		workarea[current].bof = true;
		workarea[current].eof = true;

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		if (workarea[current].alias.length() == 0)
		{
			errMessage = "No RecordSet selected";
			reportError();
			return -1;
		}

		setErr(false);
		int rc = fetchrow("SQL_FETCH_RELATIVE", pos);
		if (rc < 0) return rc;

		setErr(false);
		workarea[current].bof = false;
		workarea[current].eof = false;

		return rc;
	}

	public final void moveCurrent() {
		readCurrentRecord(false, true);
	}

	private final int fetchCurrent() {
		int rc = readCurrentRecord(true, true);
		return rc;
	}

	private final int openTable(String tablealias, String options, String alias) {
		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			return -1;
		}

		// Options match as case-insensitive substrings, so "dbexclusive" anywhere in the text sets
		// exclusive.
		String optstr = options.toLowerCase();

		boolean readonly = optstr.indexOf("dbreadonly") >= 0;
		boolean exclusive = optstr.indexOf("dbdenyread") >= 0 || optstr.indexOf("dbexclusive") >= 0;
		boolean forwardonly = optstr.indexOf("dbforwardonly") >= 0;
		boolean gateway = optstr.indexOf("dbgateway") >= 0;

		int optionflags = 0;

		// Flag bits sent to the server: 1 read-only, 2 exclusive, 4 gateway.
		if (readonly) optionflags = 1;
		if (exclusive) optionflags |= 2;
		if (gateway) optionflags |= 4;

		// The server fills up to 128 field descriptors; only fcount are copied out.
		RecitalField tmpfields[] = new RecitalField[128 + 1];
		for (int i = 0; i < 128; i++) tmpfields[i] = new RecitalField();

		onTransmit();
		int rc = rsi.open_table(port, tablealias, optionflags, tmpfields, alias);
		onIdle();
		if (rc < 0)
		{
			errMessage = message();
			return rc;
		}

		int fcount = rsi.fcount;
		int recsize = rsi.recsize;
		int reccount = rsi.reccount;

		// Field arrays get one extra slot past fcount, matching the fcount + 1 copies in
		// lockOptimistic.
		RecitalField fields[] = new RecitalField[fcount + 1];
		for (int i = 0; i < fcount + 1; i++)
		{
			RecitalField f = new RecitalField();
			fields[i] = f;
		}
		RecitalField editfields[] = new RecitalField[fcount + 1];
		for (int i = 0; i < fcount + 1; i++)
		{
			RecitalField f = new RecitalField();
			editfields[i] = f;
		}
		copyfields(fields, tmpfields, fcount);
		tmpfields = null;

		onReceive();
		rsi.getsecurity(port, rc);
		onIdle();

		boolean priv_readonly = rsi.priv_readonly;
		boolean priv_append = rsi.priv_append;
		boolean priv_delete = rsi.priv_delete;
		boolean priv_update = rsi.priv_update;
		boolean priv_admin = rsi.priv_admin;

		workarea[rc].init();

		workarea[rc].gateway = gateway;
		workarea[rc].recordset = 0;
		workarea[rc].reccount = reccount;
		workarea[rc].recsize = recsize;
		workarea[rc].fcount = fcount;
		// Server read-only privilege overrides a writable open request.
		workarea[rc].readonly = readonly || priv_readonly;
		workarea[rc].exclusive = exclusive;
		workarea[rc].forwardonly = forwardonly;
		workarea[rc].candelete = priv_delete;
		workarea[rc].canupdate = priv_update;
		workarea[rc].canappend = priv_append;
		workarea[rc].canadmin = priv_admin;
		if (alias.length() == 0)
			workarea[rc].alias = new String(tablealias);
		else
			workarea[rc].alias = new String(alias);

		// Any qualifier after the first dot is cut from the alias, so "db.x" becomes "db".
		int i = workarea[rc].alias.indexOf('.');
		if (i >= 0) workarea[rc].alias = workarea[rc].alias.substring(0, i);

		workarea[rc].autobind = autobind;
		workarea[rc].autolock = autolock;
		workarea[rc].lockwait = lockwait;
		workarea[rc].autorefresh = autorefresh;
		workarea[rc].fields = fields;
		workarea[rc].editfields = editfields;
		workarea[rc].lockedits = lockedits;

		for (i = 0; i < fcount; i++)
		{
			switch (workarea[rc].fields[i].type)
			{
				case 'M':
					// Memo and general fields hold a fixed-size reference buffer rather than data;
					// other fields get their width plus a terminating zero.
					workarea[rc].fields[i].value = new byte[64 + 16];
					workarea[rc].editfields[i].value = new byte[64 + 16];
					break;
				case 'G':
					workarea[rc].fields[i].value = new byte[8 + 2];
					workarea[rc].editfields[i].value = new byte[8 + 2];
					break;
				default:
					workarea[rc].fields[i].value = new byte[workarea[rc].fields[i].length + 1];
					workarea[rc].editfields[i].value = new byte[workarea[rc].fields[i].length + 1];
			}
		}

		// autobind is read from the previously current work area, before current moves to the new
		// one.
		if (workarea[current].autobind) autobindFields(rc);

		current = rc;
		table = workarea[rc].alias;

		setErr(false);
		// The result is the work area index plus one, so 0 is never a valid handle and negatives
		// mean failure.
		return rc + 1;
	}

	private final int openDynaset(String sqlstatement, String options, String alias) {
		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			return -1;
		}

		String optstr = options.toLowerCase();

		boolean readonly = optstr.indexOf("dbreadonly") >= 0;
		// Unlike openTable, "dbexclusive" is not read here; only "dbdenyread" sets exclusive.
		boolean exclusive = optstr.indexOf("dbdenyread") >= 0;
		boolean forwardonly = optstr.indexOf("dbforwardonly") >= 0;
		boolean gateway = optstr.indexOf("dbgateway") >= 0;

		int optionflags = 0;

		if (readonly) optionflags = 1;
		if (exclusive) optionflags |= 2;
		if (gateway) optionflags |= 4;

		RecitalField tmpfields[] = new RecitalField[128 + 1];
		for (int i = 0; i < 128; i++) tmpfields[i] = new RecitalField();

		onTransmit();
		int rc = rsi.open_dynaset(port, sqlstatement, optionflags, tmpfields, alias);
		onIdle();
		if (rc < 0)
		{
			errMessage = message();
			return rc;
		}

		int fcount = rsi.fcount;
		int recsize = rsi.recsize;
		int reccount = rsi.reccount;

		RecitalField fields[] = new RecitalField[fcount + 1];
		for (int i = 0; i < fcount + 1; i++)
		{
			RecitalField f = new RecitalField();
			fields[i] = f;
		}
		RecitalField editfields[] = new RecitalField[fcount + 1];
		for (int i = 0; i < fcount + 1; i++)
		{
			RecitalField f = new RecitalField();
			editfields[i] = f;
		}
		copyfields(fields, tmpfields, fcount);
		tmpfields = null;

		onReceive();
		rsi.getsecurity(port, rc);
		onIdle();

		boolean priv_readonly = rsi.priv_readonly;
		boolean priv_append = rsi.priv_append;
		boolean priv_delete = rsi.priv_delete;
		boolean priv_update = rsi.priv_update;
		boolean priv_admin = rsi.priv_admin;

		workarea[rc].init();

		workarea[rc].gateway = gateway;
		// recordset 1 marks a dynaset, 0 a plain table.
		workarea[rc].recordset = 1;
		workarea[rc].reccount = reccount;
		workarea[rc].recsize = recsize;
		workarea[rc].fcount = fcount;
		workarea[rc].readonly = readonly || priv_readonly;
		workarea[rc].exclusive = exclusive;
		workarea[rc].forwardonly = forwardonly;
		workarea[rc].candelete = priv_delete;
		workarea[rc].canupdate = priv_update;
		workarea[rc].canappend = priv_append;
		workarea[rc].canadmin = priv_admin;
		if (alias.length() == 0)
			workarea[rc].alias = new String(rsi.basetablename);
		else
			workarea[rc].alias = new String(alias);

		int i = workarea[rc].alias.indexOf('.');
		if (i >= 0) workarea[rc].alias = workarea[rc].alias.substring(0, i);

		workarea[rc].autobind = autobind;
		workarea[rc].autolock = autolock;
		workarea[rc].lockwait = lockwait;
		workarea[rc].autorefresh = autorefresh;
		workarea[rc].fields = fields;
		workarea[rc].editfields = editfields;
		workarea[rc].lockedits = lockedits;

		for (i = 0; i < fcount; i++)
		{
			switch (workarea[rc].fields[i].type)
			{
				case 'M':
					workarea[rc].fields[i].value = new byte[64 + 16];
					workarea[rc].editfields[i].value = new byte[64 + 16];
					break;
				case 'G':
					workarea[rc].fields[i].value = new byte[8 + 2];
					workarea[rc].editfields[i].value = new byte[8 + 2];
					break;
				default:
					workarea[rc].fields[i].value = new byte[workarea[rc].fields[i].length + 1];
					workarea[rc].editfields[i].value = new byte[workarea[rc].fields[i].length + 1];
			}
		}

		if (workarea[current].autobind) autobindFields(rc);

		current = rc;
		table = workarea[rc].alias;

		setErr(false);
		return rc + 1;
	}
}
