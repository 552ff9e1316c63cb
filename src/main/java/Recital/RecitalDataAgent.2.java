package Recital;

import java.sql.Timestamp;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This abstract base class drives one server port through rsi. Every public call sets err and
 * errMessage and calls reportError on failure, so callers check err after each call instead of
 * catching exceptions.
 */
public abstract class RecitalDataAgent {

	/*
	 * Local state
	 */
	private RecitalVariable[] boundVariables;
	public RecitalServerInterface rsi;
	private int port;
	private int numBoundVariables;
	private boolean reportError;
	protected boolean err;
	private String errMessage;
	private int current;

	/*
	 * Methods for accessing bound variables
	 */

	public final RecitalVariable getBoundVariable(String name) {

		RecitalVariable rv;

		// err is raised first and cleared only after a match is found, so every early return
		// leaves err set. The match ignores case, and the first bound variable with that name
		// wins.
		setErr(true);
		int j = -1;
		for (int i = 0; i < numBoundVariables; i++) {
			if (boundVariables[i].name.equalsIgnoreCase(name)) {
				j = i;
				break;
			}
		}
		if (j < 0) {
			errMessage = "Bound variable not found: " + name;
			reportError();
			return null;
		}
		setErr(false);
		// A copy is returned, so the conversions done by the typed getters below change only the
		// copy and never the entry stored in boundVariables.
		rv = new RecitalVariable(boundVariables[j]);
		return rv;
	}

	public final String getBoundVariableString(String name) {

		RecitalVariable rv;

		setErr(true);
		rv = getBoundVariable(name);
		if (rv == null) {
			reportError();
			return null;
		}
		// Type codes used throughout: C character, D date, T datetime, N numeric, L logical. A
		// value of a different type is converted in place on the copy before the matching field is
		// read.
		if (rv.dataType != 'C')
			convertVariableToCharacter(rv);
		setErr(false);
		return rv.characterValue;
	}

	public final Date getBoundVariableDate(String name) {

		RecitalVariable rv;

		setErr(false);
		rv = getBoundVariable(name);
		if (rv == null) {
			reportError();
			return null;
		}
		if (rv.dataType != 'D')
			convertVariableToDate(rv);
		setErr(false);
		return rv.dateValue;
	}

	public final Date getBoundVariableDatetime(String name) {

		RecitalVariable rv;

		setErr(false);
		rv = getBoundVariable(name);
		if (rv == null) {
			reportError();
			return null;
		}
		if (rv.dataType != 'T')
			convertVariableToDatetime(rv);
		setErr(false);
		return rv.datetimeValue;
	}

	public final double getBoundVariableNumeric(String name) {

		RecitalVariable rv;

		setErr(true);
		rv = getBoundVariable(name);
		if (rv == null) {
			reportError();
			// Zero is returned both for a missing variable and for a real zero value, so callers
			// must check err to tell them apart.
			return 0;
		}

		if (rv.dataType != 'N')
			convertVariableToNumeric(rv);
		setErr(false);
		return rv.numericValue;
	}

	public final boolean getBoundVariableLogical(String name) {

		RecitalVariable rv;

		setErr(true);
		rv = getBoundVariable(name);
		if (rv == null) {
			reportError();
			// false is returned for a missing variable, which looks the same as a real false
			// value; check err to tell them apart.
			return false;
		}
		if (rv.dataType != 'L')
			convertVariableToLogical(rv);
		return rv.logicalValue;
	}

	/*
	 * Methods for working with memory variables
	 */

	public final void createMemoryVariable(String name) {

		int rc;

		setErr(true);
		// A negative port means there is no connection. Each remote method checks this first and
		// fails without contacting the server.
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return;
		}
		// onTransmit and onIdle wrap every server round trip, so subclasses can track the state of
		// the connection. Every remote call in this class follows the same order: transmit or
		// receive hook, the call, then onIdle.
		onTransmit();
		// The name is joined straight into a 4GL STORE command, so it must be a valid memory
		// variable name. The variable starts out as logical false. Any rc of zero or more counts
		// as success.
		rc = rsi.execute(port, "&STORE .F. to " + name);
		onIdle();
		if (rc >= 0)
			setErr(false);
		if (err) {
			errMessage = "Remote 4GL command execution failed";
			reportError();
		}
	}

	public final void releaseMemoryVariable(String name) {

		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return;
		}
		onTransmit();
		// The name is joined straight into a 4GL RELEASE command. As with create, any rc of zero
		// or more counts as success.
		rc = rsi.execute(port, "&RELEASE " + name);
		onIdle();
		if (rc >= 0)
			setErr(false);
		if (err) {
			errMessage = "Remote 4GL command execution failed";
			reportError();
		}
	}

	private RecitalVariable value;

	// Fetches the named memory variable into value
	public final void setMemoryVariable(String memvarname) {
		value = getMemoryVariable(memvarname);
	}

	public final int setMemoryVariable(String memvarname, RecitalVariable newValue) {

		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		onTransmit();
		rc = rsi.setMemoryVariable(port, memvarname, newValue);
		onIdle();
		// Only an rc of exactly 0 counts as success for these calls, unlike execute, where any rc
		// of zero or more is accepted.
		if (rc != 0) {
			errMessage = "Remote 4GL command execution failed";
			reportError();
			return -1;
		}
		setErr(false);
		return rc;
	}

	public final int setMemoryVariable(String memvarname, Object newValue) {

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}
		// The type of the Object decides which overload is used. Short is widened to int, and
		// Timestamp, being a Date subclass, goes through the Date constructor here. Any other
		// type, including null, ends with "Invalid data type".
		if (newValue instanceof String)
			return setMemoryVariable(memvarname, new RecitalVariable((String) newValue));
		else if (newValue instanceof Double)
			return setMemoryVariable(memvarname, new RecitalVariable(((Double) newValue).doubleValue()));
		else if (newValue instanceof Integer)
			return setMemoryVariable(memvarname, new RecitalVariable(((Integer) newValue).intValue()));
		else if (newValue instanceof Short)
			return setMemoryVariable(memvarname, new RecitalVariable(((Short) newValue).intValue()));
		else if (newValue instanceof Boolean)
			return setMemoryVariable(memvarname, new RecitalVariable(((Boolean) newValue).booleanValue()));
		else if (newValue instanceof Date)
			return setMemoryVariable(memvarname, new RecitalVariable((Date) newValue));
		errMessage = "Invalid data type";
		reportError();
		return -1;
	}

	public final int setMemoryVariable(String memvarname, String newValue) {

		int rc;
		RecitalVariable rv;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		rv = new RecitalVariable();
		rv.dataType = 'C';
		rv.characterValue = newValue;
		onTransmit();
		rc = rsi.setMemoryVariable(port, memvarname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Remote 4GL command execution failed";
			reportError();
			return -1;
		}
		setErr(false);
		return rc;
	}

	public final int setMemoryVariable(String memvarname, double newValue, int width, int decimals) {

		int rc;
		RecitalVariable rv;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		// The value is sent with the given width and decimals. For example, width 8 and decimals 2
		// describe a number such as 12345.67.
		rv = new RecitalVariable("", newValue, width, decimals);
		onTransmit();
		rc = rsi.setMemoryVariable(port, memvarname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Remote 4GL command execution failed";
			reportError();
			return -1;
		}
		setErr(false);
		return rc;
	}

	public final int setMemoryVariable(String memvarname, Date newValue) {

		int rc;
		RecitalVariable rv;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		rv = new RecitalVariable();
		rv.dataType = 'D';
		rv.dateValue = newValue;
		onTransmit();
		rc = rsi.setMemoryVariable(port, memvarname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Remote 4GL command execution failed";
			reportError();
			return -1;
		}
		setErr(false);
		return rc;
	}

	public final int setMemoryVariable(String memvarname, Timestamp newValue) {

		int rc;
		RecitalVariable rv;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		rv = new RecitalVariable();
		rv.dataType = 'T';
		rv.datetimeValue = newValue;
		onTransmit();
		rc = rsi.setMemoryVariable(port, memvarname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Remote 4GL command execution failed";
			reportError();
			return -1;
		}
		setErr(false);
		return rc;
	}

	public final int setMemoryVariable(String memvarname, boolean newValue) {

		int rc;
		RecitalVariable rv;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		rv = new RecitalVariable();
		rv.dataType = 'L';
		rv.logicalValue = newValue;
		onTransmit();
		rc = rsi.setMemoryVariable(port, memvarname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Remote 4GL command execution failed";
			reportError();
			return -1;
		}
		setErr(false);
		return rc;
	}

	public final RecitalVariable getMemoryVariable(String memvarname) {

		RecitalVariable rv;
		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return null;
		}

		rv = new RecitalVariable();
		onReceive();
		// The M-> prefix makes the server evaluate the memory variable even if a field has the
		// same name. On success err is not cleared here, so it stays true after a successful
		// fetch.
		rc = rsi.evaluate(port, "M->" + memvarname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Remote 4GL command execution failed";
			reportError();
			return null;
		}
		return rv;
	}

	public final String getMemoryVariableString(String memvarname) {

		RecitalVariable rv;
		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			// The string getter returns an empty string both when not connected and when
			// evaluation fails, so callers cannot tell these from an empty value without checking
			// err.
			return "";
		}

		rv = new RecitalVariable();
		onReceive();
		rc = rsi.evaluate(port, "M->" + memvarname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Remote expression evaluation failed";
			reportError();
			return "";
		}
		if (rv.dataType != 'C')
			convertVariableToCharacter(rv);
		return rv.characterValue;
	}

	public final double getMemoryVariableNumeric(String memvarname) {

		RecitalVariable rv;
		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return 0;
		}

		rv = new RecitalVariable();
		onReceive();
		rc = rsi.evaluate(port, "M->" + memvarname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Remote expression evaluation failed";
			reportError();
			return 0;
		}
		setErr(false);
		if (rv.dataType != 'N')
			convertVariableToNumeric(rv);
		return rv.numericValue;
	}

	public final Date getMemoryVariableDate(String memvarname) {

		RecitalVariable rv;
		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return null;
		}

		rv = new RecitalVariable();
		onReceive();
		rc = rsi.evaluate(port, "M->" + memvarname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Remote expression evaluation failed";
			reportError();
			return null;
		}
		setErr(false);
		if (rv.dataType != 'D')
			convertVariableToDate(rv);
		return rv.dateValue;
	}

	public final Date getMemoryVariableDatetime(String memvarname) {

		RecitalVariable rv;
		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return null;
		}

		rv = new RecitalVariable();
		onReceive();
		rc = rsi.evaluate(port, "M->" + memvarname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Remote expression evaluation failed";
			reportError();
			return null;
		}
		setErr(false);
		if (rv.dataType != 'T')
			convertVariableToDatetime(rv);
		return rv.datetimeValue;
	}

	public final boolean getMemoryVariableLogical(String memvarname) {

		RecitalVariable rv;
		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return false;
		}

		rv = new RecitalVariable();
		onReceive();
		rc = rsi.evaluate(port, "M->" + memvarname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Remote expression evaluation failed";
			reportError();
			return false;
		}
		setErr(false);
		if (rv.dataType != 'L')
			convertVariableToLogical(rv);
		return rv.logicalValue;
	}

	/*
	 * Methods for working with objects
	 */

	public final int createObject(String classname) {

		int objid;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		onTransmit();
		// An objid of 0 from the server means the object was not created. It is reported as -1, so
		// callers should test for a negative result.
		objid = rsi.createObject(port, classname);
		onIdle();
		if (objid == 0) {
			errMessage = "Couldn't create remote object for class: " + classname;
			reportError();
			return -1;
		}
		setErr(false);
		return objid;
	}

	public final int releaseObject(int objid) {

		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		onTransmit();
		rc = rsi.releaseObject(port, objid);
		onIdle();
		if (rc != 0) {
			errMessage = "Couldn't release remote object";
			reportError();
			return -1;
		}
		setErr(false);
		return rc;
	}

	public final int setProperty(int objid, String propname, RecitalVariable propvalue) {

		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		onTransmit();
		rc = rsi.setProperty(port, objid, propname, propvalue);
		onIdle();
		if (rc != 0) {
			errMessage = "Couldn't set property on remote object: " + propname;
			reportError();
			return -1;
		}
		setErr(false);
		return rc;
	}

	public final int setProperty(int objid, String propname, String value) {

		int rc;
		RecitalVariable propvalue;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		propvalue = new RecitalVariable("", value);
		onTransmit();
		rc = rsi.setProperty(port, objid, propname, propvalue);
		onIdle();
		if (rc != 0) {
			errMessage = "Couldn't set property on remote object: " + propname;
			reportError();
			return -1;
		}
		setErr(false);
		return rc;
	}

	public final int setProperty(int objid, String propname, double value, int width, int decimals) {

		int rc;
		RecitalVariable propvalue;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		propvalue = new RecitalVariable("", value, width, decimals);
		onTransmit();
		rc = rsi.setProperty(port, objid, propname, propvalue);
		onIdle();
		if (rc != 0) {
			errMessage = "Couldn't set property on remote object: " + propname;
			reportError();
			return -1;
		}
		setErr(false);
		return rc;
	}

	public final int setProperty(int objid, String propname, Date value) {

		int rc;
		RecitalVariable propvalue;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		propvalue = new RecitalVariable("", value);
		onTransmit();
		rc = rsi.setProperty(port, objid, propname, propvalue);
		onIdle();
		if (rc != 0) {
			errMessage = "Couldn't set property on remote object: " + propname;
			reportError();
			return -1;
		}
		setErr(false);
		return rc;
	}

	public final int setProperty(int objid, String propname, boolean value) {

		int rc;
		RecitalVariable propvalue;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		propvalue = new RecitalVariable("", value);
		onTransmit();
		rc = rsi.setProperty(port, objid, propname, propvalue);
		onIdle();
		if (rc != 0) {
			errMessage = "Couldn't set property on remote object: " + propname;
			reportError();
			return -1;
		}
		setErr(false);
		return rc;
	}

	public final RecitalVariable getProperty(int objid, String propname) {

		RecitalVariable rv;
		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return null;
		}

		rv = new RecitalVariable();
		// This getter and getPropertyString signal transmit rather than receive, unlike the other
		// typed property getters.
		onTransmit();
		rc = rsi.getProperty(port, objid, propname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Couldn't get property on remote object: " + propname;
			reportError();
			return null;
		}
		setErr(false);
		return rv;
	}

	public final String getPropertyString(int objid, String propname) {

		RecitalVariable rv;
		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return "";
		}

		rv = new RecitalVariable();
		onTransmit();
		rc = rsi.getProperty(port, objid, propname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Couldn't get property on remote object: " + propname;
			reportError();
			// On failure this returns null, while the not-connected path above returns an empty
			// string.
			return null;
		}
		setErr(false);
		if (rv.dataType != 'C')
			convertVariableToCharacter(rv);
		return rv.characterValue;
	}

	public final double getPropertyNumeric(int objid, String propname) {

		RecitalVariable rv;
		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return 0;
		}

		rv = new RecitalVariable();
		onReceive();
		rc = rsi.getProperty(port, objid, propname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Couldn't get property on remote object: " + propname;
			reportError();
			return 0;
		}
		setErr(false);
		if (rv.dataType != 'N')
			convertVariableToNumeric(rv);
		setErr(false);
		return rv.numericValue;
	}

	public final Date getPropertyDate(int objid, String propname) {

		RecitalVariable rv;
		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return null;
		}

		rv = new RecitalVariable();
		onReceive();
		rc = rsi.getProperty(port, objid, propname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Couldn't get property on remote object: " + propname;
			reportError();
			return null;
		}
		setErr(false);
		if (rv.dataType != 'D')
			convertVariableToDate(rv);
		setErr(false);
		return rv.dateValue;
	}

	public final Date getPropertyDatetime(int objid, String propname) {

		RecitalVariable rv;
		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return null;
		}

		rv = new RecitalVariable();
		onReceive();
		rc = rsi.getProperty(port, objid, propname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Couldn't get property on remote object: " + propname;
			reportError();
			return null;
		}
		setErr(false);
		if (rv.dataType != 'T')
			convertVariableToDatetime(rv);
		setErr(false);
		return rv.datetimeValue;
	}

	public final boolean getPropertyLogical(int objid, String propname) {

		RecitalVariable rv;
		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return false;
		}

		rv = new RecitalVariable();
		onReceive();
		rc = rsi.getProperty(port, objid, propname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Couldn't get property on remote object: " + propname;
			reportError();
			return false;
		}
		if (rv.dataType != 'L')
			convertVariableToLogical(rv);
		setErr(false);
		return rv.logicalValue;
	}

	public final RecitalVariable callMethod(int objid, String methodname, String args) {

		RecitalVariable rv;
		String argv[];
		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return null;
		}

		rv = new RecitalVariable();
		// Only 64 slots exist, so an args string with more than 64 comma-separated tokens throws
		// ArrayIndexOutOfBoundsException in the loop below. Tokens are trimmed, and
		// StringTokenizer skips empty tokens, so "a,,b" sends two arguments.
		argv = new String[64];
		StringTokenizer st = new StringTokenizer(args, ",");
		// argc comes from the tokenizer before any token is consumed, so the loop reads exactly
		// that many tokens. An empty args string gives argc 0.
		int argc = st.countTokens();

		for (int i = 0; i < argc; i++) {
			argv[i] = st.nextToken().trim();
		}
		onTransmit();
		rc = rsi.callMethod(port, objid, methodname, argc, argv, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Couldn't invoke method on remote object: " + methodname;
			reportError();
			return null;
		}
		setErr(false);
		return rv;
	}

	public final RecitalVariable invokeMethod(int objid, String methodname, Vector args) {

		int argc;
		String argv[];
		RecitalVariable rv;
		int rc;

		argc = args.size();
		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return null;
		}

		// The array is one slot longer than argc, and argc is still passed separately, so only the
		// first argc entries are read. An empty Vector gives argc 0 and a one-slot array.
		argv = new String[argc + 1];
		rv = new RecitalVariable();

		for (int i = 0; i < argc; i++) {
			// Every element must be a RecitalVariable, or the cast throws ClassCastException. A
			// null parameter form ends the call early, before anything is sent and without an
			// error message, so err stays true.
			argv[i] = ((RecitalVariable) args.elementAt(i)).toParameter();
			if (argv[i] == null)
				return null;
		}

		onTransmit();
		rc = rsi.callMethod(port, objid, methodname, argc, argv, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Couldn't invoke method on remote object: " + methodname;
			reportError();
			return null;
		}
		setErr(false);
		return rv;
	}

	public final RecitalVariable callMethod(int objid, String methodname, int argc, RecitalVariable[] args) {

		Vector argv = new Vector();

		// Only the first argc entries of args are copied. argc must not exceed args.length, and
		// any extra entries are ignored.
		for (int i = 0; i < argc; i++)
			argv.addElement(args[i]);
		return invokeMethod(objid, methodname, argv);
	}

	/*
	 * Dictionary and field information
	 */

	public final boolean getTableInformation(RecitalFieldInfoDef f) {

		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return false;
		}
		// Only the port is checked here, not whether any fields exist. A fieldCount of zero leaves
		// fdef untouched and still succeeds.
		f.nfields = fieldCount();
		// Field numbers passed to fieldName and the other lookups are 1-based, while fdef is
		// 0-based, hence i - 1. The caller must supply an fdef array with at least fieldCount()
		// entries.
		for (int i = 1; i <= f.nfields; i++) {
			f.fdef[i - 1].name = fieldName(i).toLowerCase();
			f.fdef[i - 1].datatype = String.valueOf(fieldType(i)).toUpperCase();
			f.fdef[i - 1].length = fieldWidth(i);
			f.fdef[i - 1].decimals = fieldScale(i);
			f.fdef[i - 1].description = fieldDescription(i);
		}

		// The dictionary lookup runs after the local field list is filled, so the server call
		// receives f already populated. A nonzero rc returns false without setting errMessage or
		// calling reportError, so err stays true.
		rc = rsi.getDictionaryInformation(port, f, current);
		if (rc != 0)
			return false;
		setErr(false);
		return true;
	}

	public final boolean getFieldInformation(RecitalFieldInfoDef f) {

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return false;
		}
		f.nfields = fieldCount();
		for (int i = 1; i <= f.nfields; i++) {
			f.fdef[i - 1].name = fieldName(i).toLowerCase();
			f.fdef[i - 1].datatype = String.valueOf(fieldType(i)).toUpperCase();
			f.fdef[i - 1].length = fieldWidth(i);
			f.fdef[i - 1].decimals = fieldScale(i);
			f.fdef[i - 1].description = fieldDescription(i);
		}

		setErr(false);
		return true;
	}
}
