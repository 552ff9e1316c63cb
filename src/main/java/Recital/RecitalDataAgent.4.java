package Recital;

import java.util.Vector;

public abstract class RecitalDataAgent
{
    private RecitalMinLibrary lib;
    private RecitalMinLibrary2 lib2;
    private RecitalWorkarea[] workarea;
    public RecitalServerInterface rsi;
    private int port;

    /// <summary>Whether errors are reported automatically</summary>
    private boolean reportError;

    /// <summary>Succeed or fail flag</summary>
    protected boolean err;

    /// <summary>If err is true, this gives the error description</summary>
    private String errMessage;

    private String   table;
    private int      current;
    private boolean  cancel;

    /// <summary>
    /// Write current fields to current record
    /// </summary>
    /// <param name="ado">Whether this is part of a ADO operation</param>
    public final void update(boolean ado)
    {
        // o_current and o_table are saved because event handlers can change the current workarea
        // and table; both are restored after every callback before workarea[current] is touched
        // again.
        int i,o_current = current,col;
        int recno;
        int reccount;
        int rc;
        String fieldname,column,newValue;
        RecitalDataBoundInterface obj;
        RecitalWorkarea u;
        boolean addnew;
        String o_table = table;

        workarea[current].wasupdated = false;
        // Sync all bound objects
        u = workarea[current];
        for(i = 0;i < u.dataBoundField.size();i++)
        {
            fieldname = (String)u.dataBoundField.elementAt(i);
            obj = (RecitalDataBoundInterface)u.dataBoundFieldTarget.elementAt(i);
            // Handlers veto the update by setting cancel; it must be cleared before each callback
            // so a veto from an earlier object does not carry over.
            cancel = false;
            obj.getComponentObjectInterface().onDataUpdate(obj.getComponentObjectInterface());
            if(cancel)
            {
                current = o_current;
                table = o_table;
                return;
            }
            current = o_current;
            table = o_table;
            // A null value from the component means it has nothing to write; only non-null values
            // mark the workarea dirty.
            newValue = (String)obj.getComponentObjectInterface().update();
            if(newValue != null)
            {
                setFieldValue(fieldname,newValue.trim());
                workarea[current].dirty = true;
            }
        }
        u = workarea[current];
        for(i = 0;i < u.dataBoundSQLcolumn.size();i++)
        {
            column = (String)u.dataBoundSQLcolumn.elementAt(i);
            // Column bindings are stored as numeric strings; a non-numeric entry throws
            // NumberFormatException here.
            col = Integer.parseInt(column);
            obj = (RecitalDataBoundInterface)u.dataBoundSQLcolumnTarget.elementAt(i);
            cancel = false;
            obj.getComponentObjectInterface().onDataUpdate(obj.getComponentObjectInterface());
            if(cancel)
            {
                current = o_current;
                table = o_table;
                return;
            }
            current = o_current;
            table = o_table;
            newValue = (String)obj.getComponentObjectInterface().update();
            if(newValue != null)
            {
                setColumnValue(col,newValue.trim());
                workarea[current].dirty = true;
            }
        }
        // Table-bound objects are only notified and may cancel; no value is read back from them.
        for(i = 0;i < u.dataBoundTableTarget.size();i++)
        {
            obj = (RecitalDataBoundInterface)u.dataBoundTableTarget.elementAt(i);
            cancel = false;
            obj.getComponentObjectInterface().onDataUpdate(obj.getComponentObjectInterface());
            if(cancel)
            {
                current = o_current;
                table = o_table;
                return;
            }
            current = o_current;
            table = o_table;
        }
        // Nothing changed and no pending append: release the pessimistic lock taken by edit and
        // leave edit mode without contacting the server.
        if(!workarea[current].dirty && !workarea[current].addnew)
        {
            if(!ado && workarea[current].lockedits && !workarea[current].addnew)
                unlock();
            workarea[current].addnew = false;
            workarea[current].edit = false;
            setErr(false);
            return;
        }
        // The addnew flag is cleared before append_record is sent, so it is kept here to choose
        // the right error callback afterwards.
        addnew = workarea[current].addnew;
        setErr(true);
        if(port < 0)
        {
            errMessage = "Not connected to a server";
            reportError();
            return;
        }
        if(workarea[current].alias.length() == 0)
        {
            errMessage = "No RecordSet selected";
            reportError();
            return;
        }
        if(!workarea[current].canupdate)
        {
            errMessage = "You do not have Authorization to perform this operation";
            reportError();
            return;
        }
        if(workarea[current].readonly)
        {
            errMessage = "Cannot perform this operation as Table is read-only";
            reportError();
            return;
        }
        if(!ado && !workarea[current].addnew && !workarea[current].edit)
        {
            errMessage = "Cannot perform this operation as Record is not locked";
            reportError();
            return;
        }
        if(!workarea[current].addnew && (workarea[current].recno <= 0))
        {
            errMessage = "Cannot perform this operation as there is no current record";
            reportError();
            return;
        }
        if(!workarea[current].addnew && (workarea[current].bof || workarea[current].eof))
        {
            errMessage = "Cannot perform this operation at EOF or BOF";
            reportError();
            return;
        }
        // Without lock-on-edit, the record is checked optimistically just before writing; a
        // negative result means another user changed it since edit copied the fields.
        if(!ado && !workarea[current].lockedits && !workarea[current].addnew)
        {
            if(lockOptimistic() < 0)
            {
                errMessage = "Record has been modified by another user";
                reportError();
                return;
            }
        }
        cancel = false;
        onUpdate();
        current = o_current;
        table = o_table;
        if(cancel) return;
        cancel = false;
        onValidate();
        current   = o_current;
        table     = o_table;
        // wasupdated stays false unless the server call below succeeds, so a cancel in onValidate
        // leaves it false.
        workarea[current].wasupdated = false;
        if(cancel) return;
        if(!workarea[current].addnew)
        {
            onTransmit();
            rc = rsi.update_record(port,current,workarea[current].fields,(int)workarea[current].recno);
            onIdle();
            workarea[current].wasupdated = (rc >= 0);
        }
        else
        {
            // Cleared before the append so that, after a successful write, the unlock branch below
            // skips both unlock calls for a new record.
            workarea[current].addnew = false;
            onTransmit();
            rc = rsi.append_record(port,current,workarea[current].fields);
            onIdle();
            if(rc >= 0)
            {
                recno = rsi.recno;
                reccount = rsi.reccount;
            }
            workarea[current].wasupdated = (rc >= 0);
        }
        if(workarea[current].wasupdated)
        {
            // Optimistic mode releases with unlockOptimistic, lock-on-edit mode with unlock;
            // appended records were never locked.
            if(!workarea[current].lockedits && !workarea[current].addnew)
                unlockOptimistic();
            else if(!workarea[current].addnew)
                unlock();
            workarea[current].edit = false;
        }
        if(rc >= 0)
            setErr(false);
        else
            setErr(true);
        if(err)
        {
            // A non-empty validation rule makes any failure report as a validation error, before
            // the add-new and update cases are considered.
            if(workarea[current].validationrule.length() != 0)
                onValidationError();
            else if(addnew)
                onAddNewError();
            else
                onUpdateError();
        }
        if(workarea[current].wasupdated) workarea[current].dirty = false;
        onStatusChanged();
        // Err is set again because onStatusChanged handlers may call other methods that change it.
        if(rc >= 0)
            setErr(false);
        else
            setErr(true);
        // The message is blanked only when the operation failed.
        if(err) errMessage = "";
    }
    /// <summary>
    /// Delete the current record
    /// </summary>
    public final void delete()
    {
        delete(false);
    }
    /// <summary>
    /// Delete the current record
    /// </summary>
    /// <param name="ado">Whether this is part of a ADO operation</param>
    public final void delete(boolean ado)
    {
        int rc;
        
        setErr(true);
        if(port < 0)
        {
            errMessage = "Not connected to a server";
            reportError();
            return;
        }
        if(workarea[current].alias.length() == 0)
        {
            errMessage = "No RecordSet selected";
            reportError();
            return;
        }
        if(!workarea[current].candelete)
        {
            errMessage = "You do not have Authorization to perform this operation";
            reportError();
            return;
        }
        if(!workarea[current].edit && !ado)
        {
            errMessage = "Cannot perform this operation as Record is not locked";
            reportError();
            return;
        }
        if(workarea[current].recno <= 0)
        {
            errMessage = "Cannot perform this operation as there is no current record";
            reportError();
            return;
        }
        if(workarea[current].bof || workarea[current].eof)
        {
            errMessage = "Cannot perform this operation at EOF or BOF";
            reportError();
            return;
        }
        // Same lock rules as update: optimistic check when edits are not locked, and no locking at
        // all for ADO calls.
        if(!workarea[current].lockedits && !ado)
        {
            if(lockOptimistic() < 0)
            {
                errMessage = "Record has been modified by another user";
                reportError();
                return;
            }
        }
        cancel = false;
        onDelete();
        if(cancel) return;
        onTransmit();
        // An ADO call always deletes. Otherwise delete toggles: a record already marked deleted is
        // recalled instead.
        if(ado)
            rc = rsi.delete_record(port,current,(int)workarea[current].recno);
        else if(deleted())
            rc = rsi.recall_record(port,current,(int)workarea[current].recno);
        else
            rc = rsi.delete_record(port,current,(int)workarea[current].recno);
        onIdle();
        // The lock is released even when the server call failed or returned an error.
        if(!workarea[current].lockedits && !ado)
            unlockOptimistic();
        else if(!ado)
            unlock();
        workarea[current].edit = false;
        if(rc >= 0)
            setErr(false);
        else
            setErr(true);
        if(err) onDeleteError();
        onStatusChanged();
    }
    /// <summary>
    /// Start a new blank record and make it the current record
    /// </summary>
    public final void addNew()
    {
        int i;

        setErr(true);
        if(port < 0)
        {
            errMessage = "Not connected to a server";
            reportError();
            return;
        }
        if(workarea[current].alias.length() == 0)
        {
            errMessage = "No RecordSet selected";
            reportError();
            return;
        }
        if(!workarea[current].canupdate)
        {
            errMessage = "You do not have Authorization to perform this operation";
            reportError();
            return;
        }
        if(workarea[current].readonly)
        {
            errMessage = "Cannot perform this operation as Table is read-only";
            reportError();
            return;
        }
        if(!workarea[current].canappend)
        {
            errMessage = "You do not have Authorization to perform this operation";
            reportError();
            return;
        }
        // Fields are cleared before onAddNew so the handler sees, and may fill in, the blank
        // record.
        for(i = 0;i < workarea[current].fcount;i++)
            workarea[current].fields[i].clear();
        cancel = false;
        onAddNew();
        if(cancel) return;
        // Not set until the handler has had its chance to cancel, so a cancelled add leaves the
        // record pointer state unchanged.
        workarea[current].addnew = true;
        workarea[current].bof = false;
        workarea[current].eof = false;
        if(workarea[current].autorefresh)
            refresh();
        setErr(false);
        onStatusChanged();
    }
    /// <summary>
    /// Clear all data from the current recordset
    /// NB This does not write the record to the server
    /// </summary>
    public final void clear()
    {
        int i;

        setErr(true);
        if(port < 0)
        {
            errMessage = "Not connected to a server";
            reportError();
            return;
        }
        if(workarea[current].alias.length() == 0)
        {
            errMessage = "No RecordSet selected";
            reportError();
            return;
        }
        for(i = 0;i < workarea[current].fcount;i++)
            workarea[current].fields[i].clear();
        if(workarea[current].autorefresh)
            refresh();
        // Setting both bof and eof marks that there is no current record, which blocks update and
        // delete until the pointer is moved.
        workarea[current].bof = true;
        workarea[current].eof = true;
        setErr(false);
    }
    /// <summary>
    /// Generate a query from data-bound fields
    /// </summary>
    /// <param name="advanced">Whether you wish to produce an expression resolvable by advanced SQL (TOL)</param>
    /// <returns>The query expression, or null if nothing was entered or on error</returns>
    public final String query(boolean advanced)
    {
        // Builds one term per bound value and joins them with AND. A value containing " or "
        // becomes a single parenthesised-free OR chain. A value containing " and " adds each piece
        // as its own term. For example, a field name bound to ">A or =B" gives (name>'A') or
        // (name='B').
        String newValue,fieldname,column,qry = "";
        RecitalDataBoundInterface obj;
        RecitalVariable var;
        int i,pos,col,j;
        RecitalWorkarea u;
        String op;
        Vector terms = new Vector();
        String term;
        String[] sterms;

        setErr(true);
        if(port < 0)
        {
            errMessage = "Not connected to a server";
            reportError();
            return null;
        }
        if(workarea[current].alias.length() == 0)
        {
            errMessage = "No RecordSet selected";
            reportError();
            return null;
        }
        // Read the values of all bound objects
        u = workarea[current];
        for(i = 0;i < u.dataBoundField.size();i++)
        {
            fieldname = (String)u.dataBoundField.elementAt(i);
            obj = (RecitalDataBoundInterface)u.dataBoundFieldTarget.elementAt(i);
            newValue = (String)obj.getComponentObjectInterface().update();
            if(newValue != null)
            {
                newValue = newValue.trim();
                term = "";
                // The match must come after position 0, so a value that starts with "or " is
                // treated as a plain term.
                if((pos = newValue.toLowerCase().indexOf(" or ")) > 0)
                {
                    sterms = RecitalMinLibrary2.splitString(newValue," or ");
                    for(j = 0;j < sterms.length;j++)
                    {
                        newValue = sterms[j].trim();
                        op = getQueryOperator(newValue);
                        if(op == null)
                            op = "=";
                        else
                            newValue = newValue.substring(op.length());
                        // setFieldValue converts the text to the field's type in the record
                        // buffer. A null result means the text could not be used, and that piece
                        // is skipped.
                        var = setFieldValue(fieldname,newValue.trim());
                        if(var != null)
                        {
                            if(term.length() == 0)
                                term = getQueryTerm(fieldname,op,var,advanced);
                            else
                            {
                                if(advanced)
                                    term = term+" .or. "+getQueryTerm(fieldname,op,var,advanced);
                                else
                                    term = term+" or "+getQueryTerm(fieldname,op,var,advanced);
                            }
                        }
                    }
                    // An OR value whose pieces all failed still adds an empty term, leaving a
                    // stray connector in the joined query.
                    terms.addElement(term);
                }
                else if((pos = newValue.toLowerCase().indexOf(" and ")) > 0)
                {
                    sterms = RecitalMinLibrary2.splitString(newValue," and ");
                    for(j = 0;j < sterms.length;j++)
                    {
                        newValue = sterms[j].trim();
                        op = getQueryOperator(newValue);
                        if(op == null)
                            op = "=";
                        else
                            newValue = newValue.substring(op.length());
                        var = setFieldValue(fieldname,newValue.trim());
                        if(var != null)
                        {
                            terms.addElement(getQueryTerm(fieldname,op,var,advanced));
                        }
                    }
                }
                else
                {
                    op = getQueryOperator(newValue);
                    if(op == null)
                        op = "=";
                    else
                        newValue = newValue.substring(op.length());
                    var = setFieldValue(fieldname,newValue.trim());
                    if(var == null) continue;
                    terms.addElement(getQueryTerm(fieldname,op,var,advanced));
                }
                workarea[current].dirty = true;
            }
        }
        u = workarea[current];
        for(i = 0;i < u.dataBoundSQLcolumn.size();i++)
        {
            column = (String)u.dataBoundSQLcolumn.elementAt(i);
            col = Integer.parseInt(column);
            obj = (RecitalDataBoundInterface)u.dataBoundSQLcolumnTarget.elementAt(i);
            newValue = (String)obj.getComponentObjectInterface().update();
            if(newValue != null)
            {
                newValue = newValue.trim();
                term = "";
                if((pos = newValue.toLowerCase().indexOf(" or ")) > 0)
                {
                    sterms = RecitalMinLibrary2.splitString(newValue," or ");
                    for(j = 0;j < sterms.length;j++)
                    {
                        newValue = sterms[j].trim();
                        op = getQueryOperator(newValue);
                        if(op == null)
                            op = "=";
                        else
                            newValue = newValue.substring(op.length());
                        var = setColumnValue(col,newValue.trim());
                        if(var != null)
                        {
                            if(term.length() == 0)
                                term = getQueryTerm(fieldName(col),op,var,advanced);
                            else
                            {
                                if(advanced)
                                    term = term+" .or. "+getQueryTerm(fieldName(col),op,var,advanced);
                                else
                                    term = term+" or "+getQueryTerm(fieldName(col),op,var,advanced);
                            }
                        }
                    }
                    terms.addElement(term);
                }
                else if((pos = newValue.toLowerCase().indexOf(" and ")) > 0)
                {
                    sterms = RecitalMinLibrary2.splitString(newValue," and ");
                    for(j = 0;j < sterms.length;j++)
                    {
                        newValue = sterms[j].trim();
                        op = getQueryOperator(newValue);
                        if(op == null)
                            op = "=";
                        else
                            newValue = newValue.substring(op.length());
                        var = setColumnValue(col,newValue.trim());
                        if(var != null)
                        {
                            terms.addElement(getQueryTerm(fieldName(col),op,var,advanced));
                        }
                    }
                }
                else
                {
                    op = getQueryOperator(newValue);
                    if(op == null)
                        op = "=";
                    else
                        newValue = newValue.substring(op.length());
                    var = setColumnValue(col,newValue.trim());
                    if(var == null) continue;
                    terms.addElement(getQueryTerm(fieldName(col),op,var,advanced));
                }
                workarea[current].dirty = true;
            }
        }
        // Dirty is set only when some bound object returned a value, so an empty form yields null
        // rather than an empty query.
        if(!workarea[current].dirty) return null;
        workarea[current].dirty = false;
        for(i = 0;i < terms.size();i++)
        {
            if(i != 0)
                qry = qry+(advanced ? " .and. " : " and ");
            qry = qry+(String)terms.elementAt(i);
        }
        setErr(false);
        return qry;   
    }
    /// <summary>
    /// Returns the query operator (in TOL) from the expression.
    /// If no operator is found return null
    /// </summary>
    /// <param name="s">The expression</param>
    /// <returns>The operator</returns>
    private final String getQueryOperator(String s)
    {
        // Assumes a non-empty expression; a single-character string starting with '=', '>', '<' or
        // '!' also reads charAt(1). Callers pass trimmed input, so an empty term such as the piece
        // after a trailing " or " reaches here.
        switch(s.charAt(0))
        {
        case '=': return(s.charAt(1) == '=' ? "==" : "=");
        case '>': return(s.charAt(1) == '=' ? ">=" : ">");
        // Two-character operators are checked before their one-character prefixes, so "<=" and
        // "<>" are not read as "<".
        case '<': return(s.charAt(1) == '=' ? "<=" : (s.charAt(1) == '>' ? "<>" : "<"));
        case '!': return(s.charAt(1) == '=' ? "!=" : "!");
        case '?': return "?";
        case '#': return "#";
        case '|': return "|";
        default:
            s = s.toLowerCase();
            // Keyword operators keep their trailing space, and callers strip exactly op.length()
            // characters. "sounds like " is checked after "like ", which does not match it because
            // it does not start with "like".
            if(s.startsWith("like ")) return "like ";
            if(s.startsWith("sounds like ")) return "sounds like ";
            if(s.startsWith("contains ")) return "contains ";
            if(s.startsWith("in ")) return "in ";
            return null;
        }
    }
    /// <summary>
    /// Returns a single query term.
    /// </summary>
    /// <param name="field">The field name</param>
    /// <param name="op">The operator</param>
    /// <param name="var">The expression</param>
    /// <param name="advanced">whether you wish to return a TOL expression</param>
    /// <returns>The query term</returns>
    private final String getQueryTerm(String field,String op,RecitalVariable var,boolean advanced)
    {
        char type = fieldType(findColumn(field));
 
        if(advanced)
        {
            // Advanced SQL has no keyword operators, so they map to their symbolic TOL
            // equivalents.
            if(op.equalsIgnoreCase("like ")) op = "==";
            if(op.equalsIgnoreCase("sounds like ")) op = "?";
            if(op.equalsIgnoreCase("contains ")) op = "|";
            if(op.equalsIgnoreCase("in ")) op = "$";
        }
        // Character fields in advanced mode are trimmed and upper-cased on both sides so the match
        // ignores case and padding.
        if(type != 'C')
            return "("+field.toLowerCase()+op+var.toParameter(true)+")";
        else if(advanced)
            return "(UPPER(RTRIM(LTRIM("+field.toLowerCase()+")))"+op+var.toParameter(true).toUpperCase()+")";
        else
            return "("+field.toLowerCase()+op+var.toParameter(true)+")";
    }
    /// <summary>
    /// Set current workarea into editable mode
    /// </summary>
    public final void edit()
    {
        setErr(true);
        if(port < 0)
        {
            errMessage = "Not connected to a server";
            reportError();
            return;
        }
        if(workarea[current].alias.length() == 0)
        {
            errMessage = "No RecordSet selected";
            reportError();
            return;
        }
        if(!workarea[current].canupdate)
        {
            errMessage = "You do not have Authorization to perform this operation";
            reportError();
            return;
        }
        if(workarea[current].readonly)
        {
            errMessage = "Cannot perform this operation as Table is read-only";
            reportError();
            return;
        }
        if(!workarea[current].edit)
        {
            // With lockedits the record is locked on the server now. Otherwise the current fields
            // are copied to editfields so that lockOptimistic can later detect changes by other
            // users.
            if(workarea[current].lockedits)
            {
                if(!lock())
                {
                    setErr(true);
                    reportError();
                    return;
                }
            }
            else
            {
                copyfields(workarea[current].editfields,workarea[current].fields,(int)workarea[current].fcount);
                if(workarea[current].autorefresh)
                {
                    // edit is set before refresh so that bound controls redraw in editable state.
                    workarea[current].edit = true;
                    refresh();
                }
            }
        }
        workarea[current].edit = true;
        setErr(false);
        onStatusChanged();
    }
    /// <summary>
    /// Move record pointer to first record and read in data
    /// </summary>
    public final void moveFirst()
    {
        int rc;

        // Leaving a record while editing throws away the pending changes; nothing is written.
        if(workarea[current].edit)
            cancelUpdate();
        setErr(true);
        // BOF and EOF are set first so that any early return leaves the workarea with no current
        // record.
        workarea[current].bof = true;
        workarea[current].eof = true;
        if(port < 0)
        {
            errMessage = "Not connected to a server";
            reportError();
            return;
        }
        if(workarea[current].alias.length() == 0)
        {
            errMessage = "No RecordSet selected";
            reportError();
            return;
        }
        workarea[current].firstrecord = false;
        workarea[current].direction = 0;
        setErr(false);
        rc = fetchrow("SQL_FETCH_FIRST",0);
        if(rc < 0) return;
        setErr(false);
        workarea[current].bof = false;
        workarea[current].eof = false;
    }
    /// <summary>
    /// Move record pointer to next record and read in data
    /// </summary>
    public final void moveNext()
    {
        int rc;

        if(workarea[current].edit)
            cancelUpdate();
        setErr(true);
        workarea[current].eof = true;
        if(port < 0)
        {
            errMessage = "Not connected to a server";
            reportError();
            return;
        }
        if(workarea[current].alias.length() == 0)
        {
            errMessage = "No RecordSet selected";
            reportError();
            return;
        }
        // Right after a query the pointer is not yet on a row, so the first "next" fetches the
        // first row.
        if(workarea[current].firstrecord)
        {
            moveFirst();
            return;
        }
        setErr(false);
        rc = fetchrow("SQL_FETCH_NEXT",0);
        if(rc < 0) return;
        setErr(false);
        workarea[current].eof = false;
    }
    /// <summary>
    /// Move record pointer to previous record and read in data
    /// </summary>
    public final void movePrevious()
    {
        int rc;

        if(workarea[current].edit)
            cancelUpdate();
        setErr(true);
        workarea[current].bof = true;
        if(port < 0)
        {
            errMessage = "Not connected to a server";
            reportError();
            return;
        }
        if(workarea[current].alias.length() == 0)
        {
            errMessage = "No RecordSet selected";
            reportError();
            return;
        }
        // Forward-only recordsets reject backwards moves; bof stays true.
        if(workarea[current].forwardonly)
        {
            errMessage = "You can only move fowards in this recordSet";
            reportError();
            return;
        }
        setErr(false);
        rc = fetchrow("SQL_FETCH_PRIOR",0);
        if(rc < 0) return;
        setErr(false);
        workarea[current].bof = false;
    }
    /// <summary>
    /// Move record pointer to last record and read in data
    /// </summary>
    public final void moveLast()
    {
        int rc;

        if(workarea[current].edit)
            cancelUpdate();
        setErr(true);
        workarea[current].bof = true;
        workarea[current].eof = true;
        if(port < 0)
        {
            errMessage = "Not connected to a server";
            reportError();
            return;
        }
        if(workarea[current].alias.length() == 0)
        {
            errMessage = "No RecordSet selected";
            reportError();
            return;
        }
        setErr(false);
        rc = fetchrow("SQL_FETCH_LAST",0);
        if(rc < 0) return;
        setErr(false);
        workarea[current].bof = false;
        workarea[current].eof = false;
    }
    /// <summary>
    /// Move record pointer to nth record and read in data
    /// </summary>
    /// <param name="rows">The number of records (negative or positive) to move the pointer</param>
    /// <param name="bookmark">The record number (as a string) from which to begin the move</param>
    public final void move(int rows,String bookmark)
    {
        boolean autorefresh;
        int rc;

        if(workarea[current].edit)
            cancelUpdate();
        autorefresh = workarea[current].autorefresh;
        setErr(true);
        workarea[current].bof = true;
        workarea[current].eof = true;
        if(port < 0)
        {
            errMessage = "Not connected to a server";
            reportError();
            return;
        }
        if(workarea[current].alias.length() == 0)
        {
            errMessage = "No RecordSet selected";
            reportError();
            return;
        }
        workarea[current].firstrecord = false;
        workarea[current].direction = 0;
        // Auto-refresh is turned off during the bookmark and relative steps so bound controls
        // redraw only once, and it is restored on every exit path.
        workarea[current].autorefresh = false;
        if((bookmark != null) && (bookmark.length() != 0))
        {
            // A bookmark is a record number kept as a string; atoi converts it, and the move from
            // rows then starts at that record.
            rc = moveBookmark(RecitalMinLibrary.atoi(bookmark));
            if(rc < 0)
            {
                workarea[current].autorefresh = autorefresh;
                reportError();
                return;
            }
        }
        if(rows != 0)
        {
            rc = moveRelative(rows);
            if(rc < 0)
            {
                workarea[current].autorefresh = autorefresh;
                reportError();
                return;
            }
        }
        else rc = (int)workarea[current].recno;
        workarea[current].bof = false;
        workarea[current].eof = false;
        workarea[current].recno = rc;
        workarea[current].autorefresh = autorefresh;
        if(workarea[current].autorefresh)
            refresh();
        setErr(false);
    }
}
