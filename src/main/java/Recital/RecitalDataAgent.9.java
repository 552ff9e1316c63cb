package Recital;
import java.util.Date;
import java.util.Vector;

/**
 * Abstract agent that holds up to 100 workareas and the component bindings for each, and drives
 * the server through rsi on the connection named by port. Every method indexes workarea directly,
 * so the array must be filled before any binding or status call.
 */
public abstract class RecitalDataAgent {
    private RecitalMinLibrary lib;
    private RecitalVariable[] boundVariables;
    /**
     * dataBoundVariable and dataBoundVariableTarget are parallel vectors: element i of one pairs
     * with element i of the other, so every add, placeholder write and compaction must touch both
     * at once.
     */
    private Vector dataBoundVariable = new Vector();
    private Vector dataBoundVariableTarget = new Vector();
    /**
     * Parallel to dataMemoryVariableTarget in the same way. unBind(RecitalDataBoundInterface)
     * never clears these two vectors.
     */
    private Vector dataMemoryVariable = new Vector();
    private Vector dataMemoryVariableTarget = new Vector();
    private RecitalWorkarea[] workarea;
    public RecitalServerInterface rsi;
    private int port;
    private int boundfieldpos;
    private boolean reportError;
    protected boolean err;
    private RecitalDataBoundInterface[] boundComponents;
    private String errMessage;
    private String table;
    /**
     * Index into workarea for the selected table. Most getters read workarea[current] without a
     * bounds check, so a negative value throws there.
     */
    private int current;
/** 
 * set the column to a new character value and return its bound variable,
 * or null on failure.
 */
    public final RecitalVariable setColumnValue(int fldno, String newValue) {
	// setColumn is expected to leave boundfieldpos at the column's slot in boundVariables, or
	// below zero when the column is unknown; the check on the next line depends on that.
	setColumn(fldno);
        setErr(boundfieldpos < 0);
	if (!err) {
            setValue(newValue);
            // Returned only when err is false, so boundfieldpos is known to be non-negative here.
            return boundVariables[boundfieldpos];
	}
        reportError();
        return null;
    }
    /**
     * set the column to a new double value.
     */
    public final void setColumnValue(int fldno, Double newValue) {
	setColumn(fldno);
        setErr(boundfieldpos < 0);
	if (!err) {
            setValue(newValue); 
	} else reportError();
    }
    /**
     * set the column to a new double value.
     */
    public final void setColumnValue(int fldno, double newValue) {
	setColumn(fldno);
        setErr(boundfieldpos < 0);
	if (!err) {
            setValue(newValue); 
	} else reportError();
    }
    /**
     * set the column to a new date value.
     */
    public final void setColumnValue(int fldno, Date newValue) {
	setColumn(fldno);
        setErr(boundfieldpos < 0);
	if (!err) {
            setValue(newValue); 
	} else reportError();
    }
    /**
     * set the column to a new long integer value.
     * The value can be a Long object.
     */
    public final void setColumnValue(int fldno, Long newValue) {
	setColumn(fldno);
        setErr(boundfieldpos < 0);
	if (!err) {
            setValue(newValue); 
	} else reportError();
    }
    /**
     * set the column to a new long integer value.
     */
    public final void setColumnValue(int fldno, long newValue) {
	setColumn(fldno);
        setErr(boundfieldpos < 0);
	if (!err) {
            setValue(newValue); 
	} else reportError();
    }
    /**
     * set the column to a new integer value.
     * The value can be an Integer object.
     */
    public final void setColumnValue(int fldno, Integer newValue) {
	setColumn(fldno);
        setErr(boundfieldpos < 0);
	if (!err) {
            setValue(newValue); 
	} else reportError();
    }
    /**
     * set the column to a new integer value.
     */
    public final void setColumnValue(int fldno, int newValue) {
	setColumn(fldno);
        setErr(boundfieldpos < 0);
	if (!err) {
            setValue(newValue); 
	} else reportError();
    }
    /**
     * set the column to a new short integer value.
     */
    public final void setColumnValue(int fldno, short newValue) {
	setColumn(fldno);
        setErr(boundfieldpos < 0);
	if (!err) {
            setValue(newValue); 
	} else reportError();
    }
    /**
     * set the column to a new boolean value.
     * The value can be a Boolean object.
     */
    public final void setColumnValue(int fldno, Boolean newValue) {
	setColumn(fldno);
        setErr(boundfieldpos < 0);
	if (!err) {
            setValue(newValue); 
	} else reportError();
    }
    /**
     * set the column to a new boolean value.
     */
    public final void setColumnValue(int fldno, boolean newValue) {
	setColumn(fldno);
        setErr(boundfieldpos < 0);
	if (!err) {
            setValue(newValue); 
	} else reportError();
    }
    /** return true if connected */
    public final boolean getConnected() {
        // A negative port means not connected. getRecordCount and the date methods test the same
        // condition before calling the server.
        return port >= 0;
    }
    /** return true if transaction failed. */
    public final boolean getErr() {
        return err;
    }
    /**
     * Specify whether an error has been found or not. A value of true indicates an
     * RSI transaction as failed. You can call getErrMessage to check for the
     * exact cause of this.
     */
    public final void setErr(boolean val) {
        err = val;
    }
    /**
     * returns the last error message with non-printable characters replaced
     * by spaces; for generic remote failures the server's message is returned.
     */
    public final String getErrMessage() {
        // With no local message, the server's own message text is returned instead.
        if (errMessage.length() == 0)
            return translateNonPrintable(message());
        // These three texts are generic failures set locally, so the more specific server message
        // is returned in their place.
        if (errMessage.equalsIgnoreCase("Remote 4GL command execution failed") 
                || errMessage.equalsIgnoreCase("Remote SQL command execution failed")
                || errMessage.equalsIgnoreCase("Remote expression evaluation failed"))
            return translateNonPrintable(message());
        return translateNonPrintable(errMessage);
    }
    /** Replaces control characters with spaces. */
    private String translateNonPrintable(String s) {
        StringBuffer sb = new StringBuffer();
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Every char below the space (0x00 to 0x1F) becomes a space, so the length never
            // changes: "a\tb" gives "a b". DEL and chars above it are kept.
            if (ch < ' ') ch = ' ';
            sb.append(ch);
        }
        return new String(sb);
    }
    /** true if read-only mode */
    public final boolean getReadonly() {
        return workarea[current].readonly;
    }
    /** true if nomatch */
    public final boolean getNomatch() {
        return workarea[current].nomatch;
    }
    /** true if before first record */
    public final boolean getBof() {
        return workarea[current].bof;
    }
    /** true if after last record */
    public final boolean getEof() {
        return workarea[current].eof;
    }
    /** true if a new record is being added */
    public final boolean getAddNew() {
        return workarea[current].addnew;
    }
    /** true if a bookmark may be placed. */
    public final boolean getBookMarkable() {
        return true;
    }
    /** true if transactions are supported */
    public final boolean getTransactions() {
        return true;
    }
    /** Is recordset is restartable. */
    public final boolean getRestartable() {
        return true;
    }
    /** Current edit mode: 0 none, 1 edit, 2 append, 3 query. */
    public final int getEditMode() {
        // The flags are tested in a fixed order, so if edit and addnew are both set the result is
        // 1, not 2.
        if (workarea[current].edit)
            return 1;
        if (workarea[current].addnew)
            return 2;
        if (workarea[current].query)
            return 3;
        return 0;
    }
    /** true if current row was updated */
    public final boolean getWasUpdated() {
        return workarea[current].wasupdated;
    }
    /** Return the number of records in the current recordset.
     * The number of records is obtained from the server.
     * @return -1 on failure.
     */
    public final int getRecordCount() {
        // err is set first and cleared only on success, so each early return leaves getErr() true.
        setErr(true);
        if (port < 0) {
            errMessage = "Not connected to a server";
            reportError();
            return -1;
        }
        if (workarea[current].alias.length() == 0) {
            errMessage = "No RecordSet selected";
            reportError();
            return -1;
        }
        int rc;
        onReceive();
        // The server call sits between onReceive and onIdle so that subclasses can mark the busy
        // period. A negative count counts as failure.
        rc = rsi.getrowcount(port, current);
        onIdle();
        if (rc >= 0) {
            setErr(false);
            return rc;
        }
        reportError();
        return -1;
    }
    /** true if update permissions exist for the recordset. */
    public final boolean getUpdatable() {
        return !workarea[current].readonly
                && workarea[current].canupdate;
    }
    /** Returns date the recordset was created on */
    public final java.util.Date getDateCreated() {
        int year, month, day;
        byte[] tmpbuf = new byte[81], buf = new byte[81];
        setErr(true);
        if (port < 0) {
            errMessage = "Not connected to a server";
            reportError();
            return null;
        }
        if (workarea[current].alias.length() == 0) {
            errMessage = "No RecordSet selected";
            reportError();
            return null;
        }
        onReceive();
        String s = rsi.datecreated(port, current);
        onIdle();
        if (s == null) {
            reportError();
            return null;
        }
        // The server string is read as yyyymmdd. For "20240315" this gives year 2024, month 3 and
        // day 15, and then Date(124, 2, 15) because the deprecated constructor wants year-1900 and
        // a zero-based month.
        RecitalMinLibrary.strcpy(tmpbuf, s);
        RecitalMinLibrary.memcpy(buf, tmpbuf, 4);
        // A zero byte ends the four-byte slice so atoi reads only the year digits. The same is
        // done after each two-byte slice below.
        buf[4] = 0;
        year = RecitalMinLibrary.atoi(buf);
        RecitalMinLibrary.memcpy(buf, 0, tmpbuf, 4, 2);
        buf[2] = 0;
        month = RecitalMinLibrary.atoi(buf);
        RecitalMinLibrary.memcpy(buf, 0, tmpbuf, 6, 2);
        buf[2] = 0;
        day = RecitalMinLibrary.atoi(buf);
        setErr(false);
        return new java.util.Date(year - 1900, month - 1, day);
    }
    /** Returns date/time the recordset was last modified on */
    public final String getLastModified() {
        byte[] buf = new byte[80];
        setErr(true);
        if (port < 0) {
            errMessage = "Not connected to a server";
            reportError();
            return "";
        }
        if (workarea[current].alias.length() == 0) {
            errMessage = "No RecordSet selected";
            reportError();
            return "";
        }
        onReceive();
        String s = rsi.lastmodified(port, current);
        onIdle();
        if (s == null) {
            reportError();
            return "";
        }
        RecitalMinLibrary.strcpy(buf, s);
        setErr(false);
        // Uses the deprecated hibyte constructor with a high byte of 0, so each byte maps to one
        // char. The length stops at the first zero byte that strcpy wrote.
        return new String(buf, 0, 0,
                RecitalMinLibrary.strlen(buf));
    }
    /**
     * Returns date the recordset was last updated on.
     */
    public final java.util.Date getLastUpdated() {
        int year, month, day;
        byte[] tmpbuf = new byte[81], buf = new byte[81];
        RecitalVariable rv = new RecitalVariable();
        int rc;
        setErr(true);
        if (port < 0) {
            errMessage = "Not connected to a server";
            reportError();
            return null;
        }
        if (workarea[current].alias.length() == 0) {
            errMessage = "No RecordSet selected";
            reportError();
            return null;
        }
        onReceive();
        // DTOS gives the date as yyyymmdd, which the same slicing as in getDateCreated then
        // parses.
        rc = rsi.evaluate(port, "DTOS(Lupdate())", rv);
        onIdle();
        if (rc != 0) {
            // This text is one of the generic ones, so getErrMessage returns the server's message
            // in its place.
            errMessage = "Remote expression evaluation failed";
            reportError();
            return null;
        }
        RecitalMinLibrary.strcpy(tmpbuf, rv.characterValue);
        RecitalMinLibrary.memcpy(buf, tmpbuf, 4);
        buf[4] = 0;
        year = RecitalMinLibrary.atoi(buf);
        RecitalMinLibrary.memcpy(buf, 0, tmpbuf, 4, 2);
        buf[2] = 0;
        month = RecitalMinLibrary.atoi(buf);
        RecitalMinLibrary.memcpy(buf, 0, tmpbuf, 6, 2);
        buf[2] = 0;
        day = RecitalMinLibrary.atoi(buf);
        setErr(false);
        return new java.util.Date(year - 1900, month - 1, day);
    }
    /**
     * Remove a data-bound component from all variable, field and column bindings.
     * @param object data-bound object to unbind.
     */
    public final void unBind(RecitalDataBoundInterface object) {
        int i, j;
        Object obj;
        boolean removed = false;
        // Matches go through the NULL placeholder instead of being removed at once, so the indices
        // of the two parallel vectors stay in step while the loop runs.
        for (i = 0; i < dataBoundVariable.size(); i++) {
            obj = dataBoundVariableTarget.elementAt(i);
            if (obj == object) {
                dataBoundVariable.setElementAt(NULL, i);
                dataBoundVariableTarget.setElementAt(NULL, i);
                removed = true;
            }
        }
        if (removed) {
            compactVector(dataBoundVariable, "dataBoundVariable");
            compactVector(dataBoundVariableTarget, "dataBoundVariableTarget");
        }
        // Only workareas with a non-empty alias are scanned; bindings left in a workarea whose
        // alias is empty stay in place.
        for (j = 0; j < 100; j++) {
            if (workarea[j].alias.length() != 0) {
                removed = false;
                RecitalWorkarea u = workarea[j];
                for (i = 0; i < u.dataBoundFieldTarget.size(); i++) {
                    obj = u.dataBoundFieldTarget.elementAt(i);
                    if (obj == object) {
                        u.dataBoundField.setElementAt(NULL, i);
                        u.dataBoundFieldTarget.setElementAt(NULL, i);
                        removed = true;
                    }
                }
                if (removed) {
                    compactVector(u.dataBoundField, "u.dataBoundField");
                    compactVector(u.dataBoundFieldTarget, "u.dataBoundFieldTarget");
                }
            }
        }
        for (j = 0; j < 100; j++) {
            if (workarea[j].alias.length() != 0) {
                removed = false;
                RecitalWorkarea u = workarea[j];
                for (i = 0; i < u.dataBoundSQLcolumnTarget.size(); i++) {
                    obj = u.dataBoundSQLcolumnTarget.elementAt(i);
                    if (obj == object) {
                        u.dataBoundSQLcolumn.setElementAt(NULL, i);
                        u.dataBoundSQLcolumnTarget.setElementAt(NULL, i);
                        removed = true;
                    }
                }
                if (removed) {
                    compactVector(u.dataBoundSQLcolumn, "u.dataBoundSQLcolumn");
                    compactVector(u.dataBoundSQLcolumnTarget, "u.dataBoundSQLcolumnTarget");
                }
            }
        }
    }
    /** Placeholder for removed bindings. */
    static Boolean NULL = new Boolean(false);
    /**
     * Clear all bindings of the given workarea.
     */    
    public final void unBind(int wka) {
        RecitalWorkarea u = workarea[wka];
        // The field and column bindings are reset only when the workarea has an alias, but the
        // table targets below are always reset.
        if (workarea[wka].alias.length() > 0) {
            u.dataBoundField = new Vector();
            u.dataBoundFieldTarget = new Vector();
        }
        if (workarea[wka].alias.length() > 0) {
            u.dataBoundSQLcolumn = new Vector();
            u.dataBoundSQLcolumnTarget = new Vector();
        }
        u.dataBoundTableTarget = new Vector();
    }
    /**
     * Remove all NULL placeholders from a vector of bindings
     */    
    private final void compactVector(Vector v, String s) {
        while (v.removeElement(NULL));
    }
    /**
     * write the object held in a field bound to the given component to a file
     * and return the file's path, or null on failure.
     */    
    public final String loadObject(RecitalDataBoundInterface object,
            String table, String field, String type, String filename) {
        int i, j = -1;
        setErr(true);
        // A quote in the name would end the string literal built into the objectWrite expression
        // below, so such names are refused.
        if (filename == null || filename.indexOf('\'') >= 0) {
            errMessage = "Invalid file name: " + filename;
            reportError();
            return null;
        }
        for (i = 0; i < 100; i++) {
            if (workarea[i].alias.equalsIgnoreCase(table)) {
                j = i;
                break;
            }
        }
        if (j < 0) {
            errMessage = "Table alias not found: " + table;
            reportError();
            return null;
        }
        setErr(false);
        RecitalWorkarea u = workarea[j];
        // Each element of dataBoundField is assumed to be a String; the cast fails for anything
        // else.
        for (i = 0; i < u.dataBoundField.size(); i++) {
            String f = (String) u.dataBoundField.elementAt(i);
            if (f.equalsIgnoreCase(field)) {
                RecitalDataBoundInterface obj = (RecitalDataBoundInterface) u.dataBoundFieldTarget.elementAt(i);
                if (obj == object) {
                    int o_current = current;
                    // select seems to take a workarea number one above the array index. The
                    // previous selection is put back from o_current before any return.
                    select(j + 1);
                    RecitalVariable dir = null;
                    // Names starting with "$" are returned without a directory prefix. Other names
                    // get default() prepended, which assumes that the evaluate call succeeded.
                    if (!filename.startsWith("$"))
                        dir = evaluate("default()");
                    RecitalVariable file = evaluate("objectWrite('"+filename+"', "+f+", .t.))");
                    select(o_current);
                    if (file == null) return null;
                    if (file.dataType == 'C') {
                        if (filename.startsWith("$"))
                            return file.characterValue;
                        else
                            return dir.characterValue + file.characterValue;
                    }
                    return null;
                }
            }
        }
        return null;
    }
    /**
     * bind a data bound object to a column in a table
     * @return 0 on success, -1 if the table alias is not found.
     */    
    public final int bindField(RecitalDataBoundInterface object, String table, String field) {
        int i, j = -1;
        setErr(true);
        for (i = 0; i < 100; i++) {
            if (workarea[i].alias.equalsIgnoreCase(table)) {
                j = i;
                break;
            }
        }
        if (j < 0) {
            errMessage = "Table alias not found: " + table;
            reportError();
            return -1;
        }
        setErr(false);
        RecitalWorkarea u = workarea[j];
        u.dataBoundField.addElement(field);
        u.dataBoundFieldTarget.addElement(object);
        int o_current = current;
        String o_table = this.table;
        // current and table are switched for a moment so that getFieldValue reads from the target
        // workarea, and are put back after the refresh.
        current = j;
        this.table = workarea[current].alias;
        if (workarea[current].autorefresh) {
            object.getComponentObjectInterface().update(getFieldValue(field));
        }
        current = o_current;
        this.table = o_table;
        return 0;
    }
    /**
     * bind a data bound object to a column in the current table
     */    
    public final void bindField(RecitalDataBoundInterface object, String field) {
        if (current < 0) return;
        RecitalWorkarea u = workarea[current];
        u.dataBoundField.addElement(field);
        u.dataBoundFieldTarget.addElement(object);
        if (workarea[current].autorefresh) {
            object.getComponentObjectInterface().update(getFieldValue(field));
        }
    }
    /**
     * bind a data bound object to a column in the table of the given workarea
     */    
    public final void bindField(RecitalDataBoundInterface object, int wka, String field) {
        if (wka < 0) return;
        RecitalWorkarea u = workarea[wka];
        u.dataBoundField.addElement(field);
        u.dataBoundFieldTarget.addElement(object);
        // The autorefresh flag is taken from the current workarea, not from wka, and getFieldValue
        // reads the current table.
        if (workarea[current].autorefresh) {
            object.getComponentObjectInterface().update(getFieldValue(field));
        }
    }
    /**
     * bind a data bound object to a column in a table
     * @return 0 on success, -1 if the table alias is not found. Note that when
     * a column is already bound to a component, no second binding occurs,
     * rather 0 is being returned.
     */    
    public final int bindSQLColumn(RecitalDataBoundInterface object, String recordSetName, int column) {
        int i, pos, j = -1;
        setErr(true);
        for (i = 0; i < 100; i++) {
            if (workarea[i].alias.equalsIgnoreCase(recordSetName)) {
                j = i;
                break;
            }
        }
        if (j < 0) {
            errMessage = "Table alias not found: " + recordSetName;
            reportError();
            return -1;
        }
        setErr(false);
        RecitalWorkarea u = workarea[j];
        // Only the first binding of this object is compared, so an object that is already bound to
        // several columns can still gain a duplicate.
        if ((pos = u.dataBoundSQLcolumnTarget.indexOf(object)) >= 0) {
            String s = (String) u.dataBoundSQLcolumn.elementAt(pos);
            if (s.equalsIgnoreCase(String.valueOf(column)))
                return 0;
        }
        // Column numbers are stored as decimal strings; the duplicate check compares them as
        // strings as well.
        u.dataBoundSQLcolumn.addElement(String.valueOf(column));
        u.dataBoundSQLcolumnTarget.addElement(object);
        int o_current = current;
        String o_table = table;
        current = j;
        table = workarea[current].alias;
        if (workarea[current].autorefresh) {
            object.getComponentObjectInterface().update(getColumnValue(column));
        }
        current = o_current;
        table = o_table;
        return 0;
    }
    /**
     * bind a data bound object to a column in the current table
     * @return 0. Note that when a column is already bound to a component,
     * no second binding occurs.
     */    
    public final int bindSQLColumn(RecitalDataBoundInterface object, int column) {
        int pos;
        RecitalWorkarea u = workarea[current];
        if ((pos = u.dataBoundSQLcolumnTarget.indexOf(object)) >= 0) {
            String s = (String) u.dataBoundSQLcolumn.elementAt(pos);
            if (s.equalsIgnoreCase(String.valueOf(column)))
                return 0;
        }
        u.dataBoundSQLcolumn.addElement(String.valueOf(column));
        u.dataBoundSQLcolumnTarget.addElement(object);
        if (workarea[current].autorefresh) {
            object.getComponentObjectInterface().update(getColumnValue(column));
        }
        return 0;
    }
    /**
     * bind a data bound object to a column in the table of the given workarea
     * @return 0. Note that when a column is already bound to a component,
     * no second binding occurs.
     */    
    public final int bindSQLColumn(RecitalDataBoundInterface object, int wka, int column) {
        int pos;
        RecitalWorkarea u = workarea[wka];
        if ((pos = u.dataBoundSQLcolumnTarget.indexOf(object)) >= 0) {
            String s = (String) u.dataBoundSQLcolumn.elementAt(pos);
            if (s.equalsIgnoreCase(String.valueOf(column)))
                return 0;
        }
        u.dataBoundSQLcolumn.addElement(String.valueOf(column));
        u.dataBoundSQLcolumnTarget.addElement(object);
        if (workarea[current].autorefresh) {
            object.getComponentObjectInterface().update(getColumnValue(column));
        }
        return 0;
    }
    /**
     * bind a data bound object to a variable.
     */    
    public final int bindVariable(RecitalDataBoundInterface object, String variable) {
        dataBoundVariable.addElement(variable);
        dataBoundVariableTarget.addElement(object);
        if (workarea[current].autorefresh) {
            object.getComponentObjectInterface().update(getBoundVariable(variable));
        }
        return 0;
    }
    /**
     * bind a data bound object to a memory variable.
     */    
    public final int bindMemoryVariable(RecitalDataBoundInterface object, String variable) {
        // Read before binding so the first refresh can be skipped when the variable does not
        // exist; the binding is added in either case.
        RecitalVariable var = getMemoryVariable(variable);
        dataMemoryVariable.addElement(variable);
        dataMemoryVariableTarget.addElement(object);
        if (workarea[current].autorefresh && var != null) {
            object.getComponentObjectInterface().update(var);
        }
        return 0;
    }
    /**
     * Set the components bound to this data agent.
     */    
    public final void bindComponents(RecitalDataBoundInterface objects[]) {
        boundComponents = objects;
    }
    /**
     * bind a data bound object to a table, without attaching to field level.
     * @return 0 on success, -1 if the table alias is not found.
     */    
    public final int bindTable(RecitalDataBoundInterface object, String table) {
        int i, j = -1;
        // Trimmed before the lookup, so an alias with spaces around it still matches. unbindTable
        // trims in the same way.
        table = table.trim();
        setErr(true);
        for (i = 0; i < 100; i++) {
            if (workarea[i].alias.equalsIgnoreCase(table)) {
                j = i;
                break;
            }
        }
        if (j < 0) {
            errMessage = "Table alias not found: " + table;
            reportError();
            return -1;
        }
        setErr(false);
        RecitalWorkarea u = workarea[j];
        // An object is added to the table targets only once, so a second bind does nothing.
        if (u.dataBoundTableTarget.indexOf(object) < 0)
            u.dataBoundTableTarget.addElement(object);
        int o_current = current;
        // o_table holds the parameter, which shadows the field, so these writes change the local
        // variable and the field table is not touched.
        String o_table = table;
        current = j;
        table = workarea[current].alias;
        if (workarea[current].autorefresh) {
        }
        current = o_current;
        table = o_table;
        return 0;
    }
    /** 
     * Bind a data source to a data target.
     * @param object Data bound object.
     * @param wka Workarea number.
     */    
    public final int bind(RecitalDataBoundInterface object, int wka) {
        setErr(false);
        RecitalWorkarea u = workarea[wka];
        if (u.dataBoundTableTarget.indexOf(object) < 0)
            u.dataBoundTableTarget.addElement(object);
        int o_current = current;
        String o_table = table;
        current = wka;
        table = workarea[current].alias;
        if (workarea[current].autorefresh) {
        }
        current = o_current;
        table = o_table;
        return 0;
    }
    /** 
     * Unbind a data bound object from a data source
     * @param object Data bound object.
     * @param table Table alias.
     */    
    public final int unbindTable(RecitalDataBoundInterface object, String table) {
        int i, j = -1;
        table = table.trim();
        setErr(true);
        for (i = 0; i < 100; i++) {
            if (workarea[i].alias.equalsIgnoreCase(table)) {
                j = i;
                break;
            }
        }
        if (j < 0) {
            errMessage = "Table alias not found: " + table;
            reportError();
            return -1;
        }
        setErr(false);
        RecitalWorkarea u = workarea[j];
        u.dataBoundTableTarget.removeElement(object);
        return 0;
    }
    /** 
     * Get the number of bytes which have been sent to the server
     */
    public final long getBytesSent() {
        return rsi.getBytesSent();
    }
    /** 
     * Get the number of bytes which have been received from the server
     */
    public final long getBytesReceived() {
        return rsi.getBytesReceived();
    }
    /** 
     * Get the port with which this data source is connected, or a negative value if not connected.
     */
    public int getPort() {
        return port;
    }
    /** 
     * Returns the RSI interface
     */
    public RecitalServerInterface getRSI() {
        return rsi;
    }
    /** 
     * Sets the RSI interface.
     * @see RecitalDataAgent#getRSI
     */
    public void setRSI(RecitalServerInterface rsi) {
        this.rsi = rsi;
    }
    /** Converts a date of the form dd-Mon-yyyy to yyyymmdd. */
    private String normalizeDate(String sDate) {
        String datetab[] = {
            "Jan", "Feb", "Mar", "Apr",
            "May", "Jun", "Jul", "Aug",
            "Sep", "Oct", "Nov", "Dec", };
        String day = sDate.substring(0, 2);
        String month = sDate.substring(3, 6);
        String year = sDate.substring(7);
        for (int i = 0; i < datetab.length; i++) {
            if (datetab[i].equalsIgnoreCase(month)) {
                month = String.valueOf(i + 1);
                if (month.length() < 2) month = "0" + month;
                break;
            }
        }
        return year + month + day;
    }
}
