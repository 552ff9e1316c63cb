package Recital;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

public abstract class RecitalDataAgent
{
  private RecitalMinLibrary lib;
  private RecitalMinLibrary2 lib2;

  private RecitalVariable [] boundVariables;
  private Vector dataBoundVariable = new Vector();
  private Vector dataBoundVariableTarget = new Vector();
  private Vector dataMemoryVariable = new Vector();
  private Vector dataMemoryVariableTarget = new Vector();

  private RecitalWorkarea [] workarea;

  public RecitalServerInterface rsi;
 
  private int port;
  private int numBoundVariables;

  private boolean reportError;
  protected boolean err;
  
  private RecitalDataBoundInterface [] boundComponents;
  private String errMessage;
  
  private String table;
  private RecitalVariable value;
  private int current;
  private int rowcount;
  private int columncount;
  private String servername;
  private String directory;
  private String username;
  private String password;
  private boolean disablestatus;

  public final void findFirst(String selection)
  {
    // A pending edit is cancelled before moving, so edited field values are dropped rather than
    // carried to the found record. For an edit that is not a new record, cancelUpdate also unlocks
    // it.
    if (workarea[current].edit) cancelUpdate();
     
    // The old bof/eof are kept so onStatusChanged fires only when either flag ends up different,
    // on both the failure and success paths.
    boolean o_bof = workarea[current].bof;
    boolean o_eof = workarea[current].eof;
     
    // err starts true and is cleared only after a successful find, so every early return leaves
    // err set.
    setErr(true);
    
    // The workarea is marked as positioned nowhere before the call. A failed find, including a
    // missing connection or alias, leaves bof, eof and nomatch all true.
    workarea[current].bof = true;
    workarea[current].eof = true;
    workarea[current].nomatch = true;
    
    if (port < 0) {
      errMessage = "Not connected to a server";
      reportError();
      return;
    }
    if (workarea[current].alias.length() == 0) {
      errMessage = "No RecordSet selected";
      reportError();
      return;
    }

    onReceive();
    
    // A negative rc means failure. Any other value is taken as the record number of the match.
    int rc = rsi.find_first(
        port,
        current,
        workarea[current].fields,
        selection);
        
    onIdle();
     
    if (rc < 0) {
      if ((o_bof != workarea[current].bof) ||
          (o_eof != workarea[current].eof)) {
        onStatusChanged();
      }
      reportError();
      return;
    }
    workarea[current].bof = false;
    workarea[current].eof = false;
    workarea[current].nomatch = false;
    workarea[current].recno = rc;

    // With autorefresh off, bound components keep showing the previous record until refresh is
    // called.
    if (workarea[current].autorefresh) 
      refresh();

    setErr(false);

    if ((o_bof != workarea[current].bof) ||
        (o_eof != workarea[current].eof)) {
      onStatusChanged();
    }
  }

  public final void findNext(String selection)
  {
    if (workarea[current].edit) cancelUpdate();
     
    boolean o_bof = workarea[current].bof;
    boolean o_eof = workarea[current].eof;
     
    setErr(true);
    
    // Unlike findFirst, bof is left as it was. A failed forward search marks only eof and nomatch.
    workarea[current].eof = true;
    workarea[current].nomatch = true;
    
    if (port < 0) {
      errMessage = "Not connected to a server";
      reportError();
      return;
    }
    if (workarea[current].alias.length() == 0) {
      errMessage = "No RecordSet selected";
      reportError();
      return;
    }

    onReceive();
    
    int rc = rsi.find_next(
        port,
        current,
        workarea[current].fields,
        selection);
        
    onIdle();
    
    if (rc < 0) {
      if ((o_bof != workarea[current].bof) ||
          (o_eof != workarea[current].eof)) {
        onStatusChanged();
      }
      reportError();
      return;
    }
    workarea[current].bof = false;
    workarea[current].eof = false;
    workarea[current].nomatch = false;
    workarea[current].recno = rc;

    if (workarea[current].autorefresh) 
      refresh();

    setErr(false);

    if ((o_bof != workarea[current].bof) ||
        (o_eof != workarea[current].eof)) {
      onStatusChanged();
    }
  }

  public final void findPrevious(String selection)
  {
    if (workarea[current].edit) cancelUpdate();

    boolean o_bof = workarea[current].bof;
    boolean o_eof = workarea[current].eof;
     
    setErr(true);
    
    // Only eof is forced true, the same as findNext, even though this search moves backward.
    workarea[current].eof = true;
    workarea[current].nomatch = true;
    
    if (port < 0) {
      errMessage = "Not connected to a server";
      reportError();
      return;
    }
    if (workarea[current].alias.length() == 0) {
      errMessage = "No RecordSet selected";
      reportError();
      return;
    }
    
    onReceive();

    int rc = rsi.find_previous(
        port,
        current,
        workarea[current].fields,
        selection);
        
    onIdle();

    if (rc < 0) {
      if ((o_bof != workarea[current].bof) ||
          (o_eof != workarea[current].eof)) {
        onStatusChanged();
      }
      reportError();
      return;
    }
    workarea[current].bof = false;
    workarea[current].eof = false;
    workarea[current].nomatch = false;
    workarea[current].recno = rc;

    if (workarea[current].autorefresh) 
      refresh();

    setErr(false);

    if ((o_bof != workarea[current].bof) ||
        (o_eof != workarea[current].eof)) {
      onStatusChanged();
    }
  }

  public final void findLast(String selection)
  {
    if (workarea[current].edit) cancelUpdate();
     
    boolean o_bof = workarea[current].bof;
    boolean o_eof = workarea[current].eof;
     
    setErr(true);
    
    workarea[current].eof = true;
    workarea[current].bof = true;
    workarea[current].nomatch = true;
    
    if (port < 0) {
      errMessage = "Not connected to a server";
      reportError();
      return;
    }
    if (workarea[current].alias.length() == 0) {
      errMessage = "No RecordSet selected";
      reportError();
      return;
    }

    onReceive();
    
    int rc = rsi.find_last(
        port,
        current,
        workarea[current].fields,
        selection);
        
    onIdle();
     
    if (rc < 0) {
      if ((o_bof != workarea[current].bof) ||
          (o_eof != workarea[current].eof)) {
        onStatusChanged();
      }
      reportError();
      return;
    }
    workarea[current].bof = false;
    workarea[current].eof = false;
    workarea[current].nomatch = false;
    workarea[current].recno = rc;

    if (workarea[current].autorefresh) 
      refresh();

    setErr(false);

    if ((o_bof != workarea[current].bof) ||
        (o_eof != workarea[current].eof)) {
      onStatusChanged();
    }
  }

  public final void seek(String op, String key)
  {
    if (workarea[current].edit) cancelUpdate();
     
    boolean o_bof = workarea[current].bof;
    boolean o_eof = workarea[current].eof;
     
    setErr(true);
    
    workarea[current].bof = true;
    workarea[current].eof = true;
    workarea[current].nomatch = true;
    
    if (port < 0) {
      errMessage = "Not connected to a server";
      reportError();
      return;
    }
    if (workarea[current].alias.length() == 0) {
      errMessage = "No RecordSet selected";
      reportError();
      return;
    }
    
    // A key lookup is attempted only on a table workarea (recordset 0). Dynasets and snapshots
    // report an error with whatever errMessage was already set.
    if (workarea[current].recordset != 0) {
      reportError();
      return;
    }

    onReceive();
    
    int rc = rsi.find_key(
            port,
            current,
            workarea[current].fields,
            op,
            key);
            
    onIdle();
     
    if (rc < 0) {
      if ((o_bof != workarea[current].bof) ||
          (o_eof != workarea[current].eof)) {
        onStatusChanged();
      }
      reportError();
      return;
    }
    workarea[current].bof = false;
    workarea[current].eof = false;
    workarea[current].nomatch = false;
    workarea[current].recno = rc;

    // Unlike the find methods, seek always fetches the matched record, whatever autorefresh is set
    // to.
    fetchCurrent();
    setErr(false);

    if ((o_bof != workarea[current].bof) ||
        (o_eof != workarea[current].eof)) {
      onStatusChanged();
    }
  }

  public final void cancelUpdate()
  {
    // Only an existing record being edited holds a lock. A new record added with addnew has none
    // to release.
    if ((workarea[current].edit) &&
        (!workarea[current].addnew))
      unlock();
    workarea[current].edit = false;
    workarea[current].addnew = false;
    workarea[current].cancel = true;
  }

  public final void fillCache(int rows,
                       String start)
  {
   // rows are not cached, so there is nothing to fill
   setErr(false);
  }

  public final RecitalVariable [][] getRows(int numrows)
  {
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

    int nfields = (int)workarea[current].fcount;
    int nrecs = numrows;

    // one array of values per column
    RecitalVariable [][] rv = new RecitalVariable[nfields][nrecs];
    if (rv == null) {
      reportError();
      return null;
    }

    rowcount = nrecs;
    columncount = nfields;

    disablestatus = true;
    // Reading starts at the current record and calls moveNext after each row, so on return the
    // cursor sits past the last row read. disablestatus stays true for the whole loop and is
    // cleared only on a normal exit.
    for (int i=0; i < nrecs; i++) {
      // err is checked before each row is read, so an error raised by the last moveNext stops the
      // copy. If that happens on the first row, null is returned and disablestatus stays true.
      if (err) {
        if (i == 0) return null;
        // got an error, 
        // copy the arrays we have and return it
        RecitalVariable [][] newrv = 
          new RecitalVariable[nfields][i];
        for (int k=0; k < i; k++) {
          for (int j=0; j < nfields; j++){
            newrv[j][k] = rv[j][k];
            rv[j][k] = null;
          }
        }
        rv = newrv;
        rowcount = i;
        break;
      }
      for (int j=0; j < nfields; j++) {
        rv[j][i] = new RecitalVariable(getFieldValue(workarea[current].fields[j].name));
      }
      moveNext();
    }
    disablestatus = false;
    return rv;
  }
  
  public final int getRowCount()
  {
    return rowcount;
  }
  
  public final int getColumnCount()
  {
    return columncount;
  }
  
  public final void requery()
  {
    setErr(true);
    if (port < 0) {
      errMessage = "Not connected to a server";
      reportError();
      return;
    }
   
    rsi.requery(port,current);
    setErr(false);
  }
  
  public final void close()
  {
    // Closing with nothing current, or with a workarea that has no fields, counts as success and
    // does no server call.
    if (current < 0) {
      setErr(false);
      return;
    }
    if (workarea[current].fields == null) {
      setErr(false);
      return;
    }

    setErr(true);
    if (port < 0) {
      errMessage = "Not connected to a server";
      reportError();
      return;
    }
    if (workarea[current].alias.length() == 0) {
      errMessage = "No RecordSet selected";
      reportError();
      return;
    }

    int j = current;
    int rc = -1;

    // Autobound fields are unbound before the field array is cleared below, while the field
    // descriptions still exist.
    if (workarea[j].autobind) {
      autounbindFields(j);
      unBind(j);
    }

    workarea[j].fields = null;
    workarea[j].editfields = null;

    // The close call must match how the workarea was opened. For any other recordset value no
    // close is sent, rc stays -1, and the close is reported as an error.
    if (workarea[j].recordset == 0) {
      onTransmit();
      rc = rsi.close_table(port,j);
      onIdle();
    }
    else if (workarea[j].recordset == 1) {
      onTransmit();
      rc = rsi.close_dynaset(port,j);
      onIdle();
    }
    else if (workarea[j].recordset == 2) {
      onTransmit();
      rc = rsi.close_snapshot(port,j);
      onIdle();
    }
    if (workarea[j].gateway) disconnectGateway();

    // The workarea is reset even when the server close failed, so the local state is dropped
    // either way.
    workarea[j].init();
    if (rc >= 0) setErr(false);
    if (err) reportError();
  }

  public final void closeAll()
  {
    setErr(true);
    if (port < 0) {
      errMessage = "Not connected to a server";
      reportError();
      return;
    }
    
    // Assumes the workarea array holds at least 100 entries. Each open workarea is selected in
    // turn and closed. current always ends at 0, and err ends false even if a close failed.
    for (int i=0; i < 100; i++) {
      if (workarea[i].alias.length() != 0) {
        // Sets the message that will be reported if this close fails without setting its own.
        errMessage = "No RecordSet selected";
        current = i;
        close();
      }
    }
    setErr(false);
    current = 0;
  }
  
  public final void refreshVariables()
  {
    int o_current = current;
    String o_table = table;

    for (int i=0; i < dataMemoryVariable.size(); i++) {
      String varname = (String)dataMemoryVariable.elementAt(i);
      RecitalDataBoundInterface obj = 
        (RecitalDataBoundInterface)dataMemoryVariableTarget.elementAt(i);
      if (obj.getDataNotify()) {
        Object object = getMemoryVariable(varname);
        if (object != null) {
          obj.getComponentObjectInterface().update(object);
          obj.getComponentObjectInterface().onDataNotify(this);
          // Callbacks may change current and table, so both are restored after each one before the
          // next variable is read.
          current = o_current;
          table = o_table;
        }
      }
    }
  }

  public final void refresh()
  {
    // The workarea is taken once, so the field, column and table lists all come from the workarea
    // that was current on entry, even if a callback switches it.
    RecitalWorkarea u = workarea[current];

    int o_current = current;
    String o_table = table;
    
    updateBoundVariables();
    
    int i;
    for (i=0; i < dataBoundVariable.size(); i++) {
      String varname = (String)dataBoundVariable.elementAt(i);
      // A null entry ends the list. Entries after it are not notified.
      if (varname == null) break;
      RecitalDataBoundInterface obj = 
        (RecitalDataBoundInterface)dataBoundVariableTarget.elementAt(i);
      if (obj.getDataNotify()) {
        Object object = getBoundVariable(varname);
        if ((object != null) &&
            ((boundComponents == null) ||
             (!checkCallbackList(obj)))) {
          obj.getComponentObjectInterface().update(object);
          obj.getComponentObjectInterface().onDataNotify(this);
          current = o_current;
          table = o_table;
        }
      }
    }
         
    for (i=0; i < u.dataBoundField.size(); i++) {
      String fieldname = (String)u.dataBoundField.elementAt(i);
      if (fieldname == null) break;
      RecitalDataBoundInterface obj = 
        (RecitalDataBoundInterface)u.dataBoundFieldTarget.elementAt(i);
      if (obj.getDataNotify()) {
        Object object = getFieldValue(fieldname);
        if ((object != null) &&
            ((boundComponents == null) ||
             (!checkCallbackList(obj)))) {
          obj.getComponentObjectInterface().update(object);
          obj.getComponentObjectInterface().onDataNotify(this);
          current = o_current;
          table = o_table;
        }
      }
    }
    
    for (i=0; i < u.dataBoundSQLcolumn.size(); i++) {
      String column = (String)u.dataBoundSQLcolumn.elementAt(i);
      if (column == null) break;
      // Column bindings are kept as decimal strings. A non-numeric entry throws
      // NumberFormatException.
      int col = Integer.parseInt(column);
      RecitalDataBoundInterface obj = 
        (RecitalDataBoundInterface)u.dataBoundSQLcolumnTarget.elementAt(i);
      if (obj.getDataNotify()) {
        Object object = getColumnValue(col);
        if ((object != null) &&
            ((boundComponents == null) ||
             (!checkCallbackList(obj)))) {
          obj.getComponentObjectInterface().update(object);
          obj.getComponentObjectInterface().onDataNotify(this);
          current = o_current;
          table = o_table;
        }
      }
    }

    for (i=0; i < u.dataBoundTableTarget.size(); i++) {
      RecitalDataBoundInterface obj = 
       (RecitalDataBoundInterface)u.dataBoundTableTarget.elementAt(i);
      if (obj == null) break;
      if (obj.getDataNotify()) {
        if ((boundComponents == null) ||
            (!checkCallbackList(obj))) {
          obj.getComponentObjectInterface().onDataNotify(this);
          current = o_current;
          table = o_table;
        }
      }
    }

    onReposition();
    
    current = o_current;
    table = o_table;
  }
  
  /**
   * Returns false when the object is in boundComponents, so the callers' negated test means
   * "listed, so skip".
   */
  private boolean checkCallbackList(RecitalDataBoundInterface object)
  {
    for (int i=0; i < boundComponents.length; i++) {
      if (boundComponents[i] == object) return false;
    }
    return true;
  }
  
  public final void fullConnect()
  {
    setErr(true);
  }
  
  public final String getServerName()
  {
    return servername;
  }
  
  public final void setServerName(String newValue)
  {
    servername = newValue;
  }
  
  public final String getUserName()
  {
    return username;
  }
  
  public final void setUserName(String newValue)
  {
    username = newValue;
  }
  
  public final String getPassword()
  {
    return password;
  }
  
  public final void setPassword(String newValue)
  {
    password = newValue;
  }

  public final String getDirectory()
  {
    return directory;
  }
  
  public final void setDirectory(String newValue)
  {
    directory = newValue;
  }
  
  private final void updateBoundVariables()
  {
    if (port < 0) {
      errMessage = "Not connected to a server";
      reportError();
      return;
    }
    if (numBoundVariables == 0) return;
    
    onReceive();

    for (int i=0; i < numBoundVariables; i++) {
      RecitalVariable rv = boundVariables[i];
      // Entries without a field pointer are expressions evaluated on the server. If evaluation
      // fails, the variable becomes logical false.
      if (rv.fieldptr == null) {
        // must evaluate variable expressions
        int retcode = rsi.evaluate(port,rv.expression,rv);
        if (retcode != 0) {
          rv.dataType = 'L';
          rv.logicalValue = false;
        }
        convertVariableToValue(rv);
      } else {
        // field, just fetch the field value
        rv.value = ((RecitalField)rv.fieldptr).value;
        convertValueToVariable(rv);
      }
    }
    
    onIdle();
  }

  private final void printBoundVariables()
  {
    System.out.println("**** printValueToVariable() start");
    for (int i=0; i < numBoundVariables; i++) {
      RecitalVariable rv = boundVariables[i];
      System.out.println("value=" + 
            new String(rv.value,0,0,lib.strlen(rv.value)));
      System.out.println("var=" + rv.toString());
    }
    System.out.println("**** printValueToVariable() end");
  }
    

  private final void convertValueToVariable(RecitalVariable rv)
  {
    if (rv.dataType == 'N') {
      rv.numericValue = lib.atof(rv.value);
    }
    else if (rv.dataType == 'L') {
      // Only a leading 'T' counts as true. Any other first byte, including 'F', gives false.
      rv.logicalValue = (rv.value[0] == 'T');
    }
    else if ((rv.dataType == 'C') ||
             (rv.dataType == 'M') ||
             (rv.dataType == 'G')) {
      rv.characterValue = new String(rv.value,0,0,lib.strlen(rv.value));
    }
    else if (rv.dataType == 'D') {
      int n = lib.strlen(rv.value);
      byte [] buf = new byte[n+1]; 
      lib.memcpy(buf,rv.value,n);
      buf[n] = 0;
      int day;
      int month;
      int year;
      // Dates are decoded only from exactly 8 characters. Other lengths, or any zero part, give a
      // null dateValue.
      if (n == 8) {
        day = lib.getDayBytes(buf);
        month = lib.getMonthBytes(buf);
        year = lib.getYearBytes(buf);
      } else {
        day = month = year = 0;
      }
      if ((day == 0) || (month == 0) || (year == 0)) 
        rv.dateValue = null;
      else
        rv.dateValue = new Date(year-1900,
                                   month-1,
                                   day);
    }
    else if (rv.dataType == 'T') {
      Timestamp tstamp = new Timestamp(0);
        // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f] form and throws
        // IllegalArgumentException on anything else.
        tstamp = tstamp.valueOf(new String(rv.value,0,0,lib.strlen(rv.value)));
        rv.datetimeValue = tstamp;
    }
  }
  
  private final void convertVariableToValue(RecitalVariable rv)
  {
    if (rv.dataType == 'N') {
      // A buffer is sized only when value is null. An existing buffer is reused as it is, so it
      // must already be long enough for the new text plus its terminator.
      if (rv.value == null) rv.value = new byte [String.valueOf(rv.numericValue).length()+1];
      lib.strcpy(rv.value,String.valueOf(rv.numericValue));
    }
    else if (rv.dataType == 'L') {
      // Six bytes hold "False" plus its terminator.
      if (rv.value == null) rv.value = new byte[6];
      lib.strcpy(rv.value,(rv.logicalValue) ? "True" : "False");
    }
    else if (rv.dataType == 'C') {
      if (rv.value == null) rv.value = new byte[rv.characterValue.length() + 1];
      lib.strcpy(rv.value,rv.characterValue);
    }
    else if (rv.dataType == 'D') {
      if (rv.value == null) rv.value = new byte[rv.dateToAnsii().length() + 1];
      lib.strcpy(rv.value,rv.dateToAnsii());
    }
    else if (rv.dataType == 'T') {
      // 19 characters of yyyy-mm-dd hh:mm:ss plus a terminator. The fraction is cut off.
      if (rv.value == null) rv.value = new byte[20];
      lib.strcpy(rv.value,rv.datetimeValue.toString().substring(0,19));
    }
    else {
      if (rv.value == null) rv.value = new byte[1];
      lib.strcpy(rv.value,"");
    }
  }

  private final String convertVariableToCharacter(RecitalVariable rv)
  {
    if (rv.dataType == 'N') {
      byte [] buf = new byte[80]; 
      // The result is trimmed and used up to the first zero byte of the 80-byte buffer.
      lib2.ntoc(buf,rv.width,rv.decimals,rv.numericValue);
      rv.characterValue = new String(buf,0,0,lib.strlen(buf)).trim();
      return rv.characterValue;
    }
    else if (rv.dataType == 'L') {
      if (rv.logicalValue) rv.characterValue = "True";
      else rv.characterValue = "False";
      return rv.characterValue;
    }
    else if (rv.dataType == 'C') {
      return rv.characterValue;
    }
    else if (rv.dataType == 'D') {
      rv.characterValue = rv.toString();
      return rv.characterValue;
    }
    else if (rv.dataType == 'T') {
      rv.characterValue = rv.toString().substring(0,19);
      return rv.characterValue;
    }
    rv.characterValue = "";
    return rv.characterValue;
  }

  private final double convertVariableToNumeric(RecitalVariable rv)
  {
    if (rv.dataType == 'N') {
      return rv.numericValue;
    }
    else if (rv.dataType == 'L') {
      // Logical, date and datetime values have no numeric form and convert to 0.
      rv.numericValue = 0.0;
      return rv.numericValue;
    }
    else if (rv.dataType == 'C') {
      int n = rv.characterValue.length();
      byte [] buf = new byte[n + 1]; 
      // Uses the deprecated getBytes form that keeps only the low byte of each char, so
      // non-Latin-1 text changes before atof reads it.
      rv.characterValue.getBytes(0,n,buf,0);
      buf[n] = 0;
      rv.numericValue = lib.atof(buf);
      return rv.numericValue;
    }
    else if (rv.dataType == 'D') {
      rv.numericValue = 0.0;
      return rv.numericValue;
    }
    else if (rv.dataType == 'T') {
      rv.numericValue = 0.0;
      return rv.numericValue;
    }
    rv.numericValue = 0.0;
    return rv.numericValue;
  }
  
  /**
   * The buffer is used without any length or zero check, unlike the 'D' branch of
   * convertValueToVariable.
   */
  private final Date stod(byte [] buffer)
  {
    int day = lib.getDayBytes(buffer);
    int month = lib.getMonthBytes(buffer);
    int year = lib.getYearBytes(buffer);
    Date formattedDate = new Date(year-1900,
                                     month-1,
                                     day);
    return formattedDate;    
  }
    
}
