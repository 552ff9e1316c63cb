package Recital;

import java.net.InetAddress;
import java.util.Date;
import java.util.Vector;

// Manages the connection to a remote server, runs commands and expressions,
// handles transactions, and keeps bound variables.
public abstract class RecitalDataAgent
{

   /*************************************************************************/
   /*                                                                       */
   /*     ER R O R   M E S S A G E S                                        */
   /*                                                                       */
   /*************************************************************************/

   private final String ERR_INCOMPATIBLE_VERSION
      = "Incompatible remote server version ";
   private final String ERR_NOT_CONNECTED 
      = "Not connected to a server";
   private final String ERR_SERVER_DOWN
      = "Server not responding";
   private final String ERR_ILLEGAL_ARG
      = "Argument out of bounds";
   private final String ERR_EXECUTE_FAILED
      = "Remote 4GL command execution failed";
   private final String ERR_SQLEXEC_FAILED
      = "Remote SQL command execution failed";
   private final String ERR_EVALUATE_FAILED
      = "Remote expression evaluation failed";
   private final String ERR_NO_RECORDSET
      = "No RecordSet selected";
   private final String ERR_OPEN_TEXTFILE
      = "Couldn\'t open the file: ";
   private final String ERR_WRITE_TEXTFILE
      = "Failed to write to the file";
   private final String ERR_READ_TEXTFILE
      = "Failed to read from the file";
   private final String ERR_ALIAS_NOT_FOUND
      = "Table alias not found: ";
   private final String ERR_ONLY_TABLES
      = "Only valid with \'dbOpenTable\' RecordSets";
   private final String ERR_LOCK_FAILED
      = "Couldn\'t lock() record";
   private final String ERR_LOCK_CANCELLED
      = "lock() cancelled";
   private final String ERR_LOCKED_BY_ANOTHER_USER
      = "Record is locked by another user";
   private final String ERR_FETCH_FAILED 
      = "Couldn\'t fetch current record";
   private final String ERR_BOUNDVARIABLE_NOT_FOUND
      = "Bound variable not found: ";
   private final String ERR_CREATEOBJECT_FAILED
      = "Couldn\'t create remote object for class: ";
   private final String ERR_RELEASEOBJECT_FAILED
      = "Couldn\'t release remote object";
   private final String ERR_SETPROPERTY_FAILED
      = "Couldn\'t set property on remote object: ";
   private final String ERR_GETPROPERTY_FAILED
      = "Couldn\'t get property on remote object: ";
   private final String ERR_CALLMETHOD_FAILED
      = "Couldn\'t invoke method on remote object: ";
   private final String ERR_NOT_AUTHORIZED
      = "You do not have Authorization to perform this operation";
   private final String ERR_READONLY
      = "Cannot perform this operation as Table is read-only";
   private final String ERR_NOT_LOCKED
      = "Cannot perform this operation as Record is not locked";
   private final String ERR_NO_CURRENT_RECORD
      = "Cannot perform this operation as there is no current record";
   private final String ERR_MODIFIED 
      = "Record has been modified by another user";
   private final String ERR_BOF_OR_EOF
      = "Cannot perform this operation at EOF or BOF";
   private final String ERR_FORWARD_ONLY 
           = "You can only move fowards in this recordSet";         
   private final String ERR_INVALID_DATATYPE
      = "Invalid data type";
   private final String ERR_OPEN_FIELD
      = "Couldn\'t open the field: ";
   private final String ERR_READ_FIELD
      = "Couldn\'t read the field: ";
   private final String ERR_WRITE_FIELD
      = "Couldn\'t write the field: ";

   /*************************************************************************/
   /*                                                                       */
   /*     G L O B A L   C O N S T A N T S                                   */
   /*                                                                       */
   /*************************************************************************/

   private final int VERMAJOR               = 1;
   private final int VERMINOR               = 0;

   private final boolean TRUE                = true;
   private final boolean FALSE               = false;

   private final int MAX_BOUND_VARIABLES    = 1024;

   private final int LOCKMODE_NO_CHANGE     = 1;
   private final int LOCKMODE_LOCK          = 2;
   private final int OCKMODE_UNLOCK        = 3;

   private final int RECORDSET_TABLE        = 0;
   private final int RECORDSET_DYNASET      = 1;
   private final int RECORDSET_SNAPSHOT     = 2;

   /*************************************************************************/
   /*                                                                       */
   /*     G L O B A L   V A R I A B L E S                                   */
   /*                                                                       */
   /*************************************************************************/

   private RecitalMinLibrary lib;
   private RecitalMinLibrary2 lib2;
   private RecitalVariable[] boundVariables;
   private Vector dataBoundVariable = new Vector();
   private Vector dataBoundVariableTarget = new Vector();
   private Vector dataMemoryVariable = new Vector();
   private Vector dataMemoryVariableTarget = new Vector();
   private RecitalWorkarea[] workarea;
   public RecitalServerInterface rsi;

   private int port;
   private int numBoundVariables;
   private int boundfieldpos;
   private boolean reportError;
   protected boolean err;
   private RecitalDataBoundInterface[] boundComponents;
   private String errMessage;
   private String table;
   private String field;
   private String boundvariable;
   private RecitalVariable value;

   private int current;

   private boolean logging;
   private String logfile;
   private boolean autorefresh;
   private boolean autobind;
   private boolean lockwait;
   private boolean autolock;
   private boolean lockedits;
   private boolean cancel;
   private int cachesize;
   private int cachestart;
   private int rowcount;
   private int columncount;
   private String servername;
   private String directory;
   private String username;
   private String password;
   private boolean timerenabled;
   private int timerinterval;
   private String connecterrmsg;
   private boolean disablestatus;

   private boolean transactionInProgress = false;
   private String nodeName = "";

   /*************************************************************************/
   /*                                                                       */
   /*     S T A T I C   D A T A                                             */
   /*                                                                       */
   /*************************************************************************/

   static Boolean NULL = new Boolean(false);
   static byte[] tmp_byte_buffer = new byte[80];

   abstract void onReposition();
   abstract void onLockwait (boolean cancel);
   abstract void onValidate();
   abstract void onDelete ();
   abstract void onError ();
   abstract void onStatusChanged();
   abstract void onAddNew();
   abstract void onConnecting(String nodename);
   abstract void onConnected(String nodename);
   abstract void onDeleteError();
   abstract void onUpdateError();
   abstract void onConnectError();
   abstract void onValidationError();
   abstract void onAddNewError();
   abstract void onTimer ();
   abstract void onDisconnecting(String nodename);
   abstract void onDisconnected(String nodename);
   abstract void onUpdate ();

   abstract void onTransmit ();
   abstract void onReceive ();
   abstract void onIdle ();

   public RecitalDataAgent () {
      rsi = new RecitalServerInterface();
      lib = new RecitalMinLibrary();
      lib2 = new RecitalMinLibrary2();
      cachesize = 0;
      cachestart = 0;
      port = -1;
      boundComponents = null;
      numBoundVariables = 0;
      table = "";
      field = "";
      boundvariable = "";
      value = null;
      logging = false;
      setErr(false);
      autolock = false;
      lockwait = true;
      autorefresh = true;
      autobind = true;
      current = 0;
      logfile = "c:\\client_rsi.log";
      reportError = true;
      servername = "";
      directory = "";
      username = "";
      password = "";
      timerenabled = false;
      timerinterval = 0;
      disablestatus = false;
      errMessage = "";
      lockedits = true;

      this.init_boundvariables();

      this.init_workarea();
   }

   public final void setEncryption(boolean b) {
      rsi.setEncryption(b);
   }

   /**
    * The array has one slot more than MAX_BOUND_VARIABLES, and that extra slot stays null. The
    * counter in createBoundVariable stops at MAX_BOUND_VARIABLES, so only the first 1024 slots are
    * ever used.
    */
   private final void init_boundvariables() {
      boundVariables = new RecitalVariable[MAX_BOUND_VARIABLES+1];
      for (int i=0; i < MAX_BOUND_VARIABLES; i++) {
         boundVariables[i] = new RecitalVariable ();
      }
   }

   // The server interface supports 100 work areas.
   private final void init_workarea() {
      // Slot 100 is left null. Any index of current must stay in 0..99 or workarea[current]
      // lookups throw.
      workarea = new RecitalWorkarea[100+1];
      for (int i=0; i < 100; i++) {
         RecitalWorkarea rwka = new RecitalWorkarea ();
         workarea[i] = rwka;
      }
   }

   /*************************************************************************/
   /*                                                                       */
   /*     C O N N E C T I O N   M E T H O D S                               */
   /*                                                                       */
   /*************************************************************************/

   public void connect (String nodename, String username, String password, String database) {
      String errmsg = "";
      // Starts in the error state, so any early return leaves err set. This pattern repeats in
      // every method below.
      setErr(true);
      errmsg = "";

      // Translate alias for localhost.
      if (nodename.equalsIgnoreCase("?")) {
         nodename = getLocalHost();
      }

      nodeName = nodename;
      
      onConnecting(nodename);

      onTransmit();
      // A non-negative return is the port handle used by every later call. A negative return means
      // failure, and port keeps its previous value.
      int rc = rsi.connect(nodename, username, password, database);
      onIdle();
      if (rc < 0) {
         errmsg = rsi.getErrMessage();
         setErr(true);
         connecterrmsg = errmsg;
         errMessage = errmsg;
         onConnectError();
         return;
      }

      onConnected(nodename);

      setErr(false);
      port = rc;
      // A fresh connection never inherits a transaction flag from an earlier session.
      transactionInProgress = false;

      onTransmit();
      // These session settings are sent right after connecting. Their return codes are overwritten
      // and not checked.
      rc = rsi.execute(port, "&SET DELETED ON");
      rc = rsi.execute(port, "&SET MEMOFORMAT OFF");

      onIdle();


   }
   
   public void setPort(int port) {
   	this.port = port;
   }

   /**
    * Returns true when the server version is too old, false when it is acceptable or cannot be
    * read. A failed evaluate yields null and is treated as a mismatch, with err and errMessage
    * left as evaluate set them.
    */
   public boolean checkMinimumVersion(String ver) {
      RecitalVariable uas_ver = evaluate("VERSION(2)");
      if (uas_ver == null) return true;

      // Quick check to see if the version numbers match exactly.
      if (uas_ver.toString().indexOf(ver) >= 0) return false;

      String uver = uas_ver.toString().trim();
      int pos = uver.indexOf(' ');
      if (pos > 0) {
         uver = uver.substring(0, pos).trim();
      }

      // Cuts the server version to the length of the requested one so a plain string comparison
      // works. If the server string is shorter than ver, substring throws
      // StringIndexOutOfBoundsException.
      uver = uver.substring(0, ver.length());
      // Lexical comparison, not numeric. "10.0" sorts below "9.0", so each version part must have
      // the same number of digits for the result to hold.
      if (uver.compareTo(ver) >= 0) {
         return false;
      }

      setErr(true);
      errMessage = ERR_INCOMPATIBLE_VERSION + uver +" - requires "+ver;
      return true;
   }

   static String localHost = "";

   /**
    * The resolved address is cached in a static field and shared by all agents. A failed lookup is
    * not cached and returns an empty string, so the next call tries again.
    */
   public static String getLocalHost() {
      if (localHost.length() > 0) return localHost;

      InetAddress  addr;
      try {
         addr = InetAddress.getLocalHost();
      } catch (Exception e) {
         e.printStackTrace();
         return "";
      }
      String s = addr.toString();
      int pos = s.indexOf("/");
      if (pos < 0) return "";
      localHost = new String(s.substring(pos+1));

      return localHost;
   }

   /**
    * Closes all tables before dropping the connection. Afterwards port is set to -1, so later
    * calls report not connected.
    */
   public void disconnect(){
      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return;
      }

      onDisconnecting(nodeName);

      closeAll();

      onTransmit();
      int rc = rsi.disconnect(port);
      onIdle();

      onDisconnected(nodeName);
      port = -1;
      setErr(rc != 0);
      transactionInProgress = false;
   }

   /*************************************************************************/
   /*                                                                       */
   /*     G A T E W A Y   M E T H O D S                                     */
   /*                                                                       */
   /*************************************************************************/

   public final String getConnectErrorMessage() {
      return rsi.connectErrorMessage();
   }

   public final boolean connectGateway(String servertype, String nodename, String username, String password, String database){
      int rc;
      setErr(true);
      // Here "?" maps to the loopback address, unlike connect(), which uses the real local
      // address.
      if (nodename.equalsIgnoreCase("?")) {
         nodename = "127.0.0.1";
      }

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return true;
      }

      onTransmit();
      String strbuf;
      // Connection strings with these driver prefixes are passed through as they are. Anything
      // else is assembled as type@node:user/password, with "-database" appended only when database
      // is non-empty.
      if (servertype.toLowerCase().startsWith("odbc:")) {
         strbuf = servertype;
      } else if (servertype.toLowerCase().startsWith("jdbc:")) {
         strbuf = servertype;
      } else if (servertype.toLowerCase().startsWith("ado:")) {
         strbuf = servertype;
      } else if (servertype.toLowerCase().startsWith("oledb:")) {
         strbuf = servertype;
      } else {
         strbuf = servertype;
         strbuf += "@";
         strbuf += nodename;
         strbuf += ":";
         strbuf += username;
         strbuf += "/";
         strbuf += password;
         if (database.length() != 0) {
            strbuf += "-";
            strbuf += database;
         }
      }
      // Selects work area 0, the first unused area, before setting the gateway.
      rsi.execute(port, "&SELECT 0");
      // A value that already starts with a quote is sent unchanged. Otherwise it is wrapped in
      // double quotes, so it must not contain a double quote itself.
      if (strbuf.startsWith("\"")) {
         rc = rsi.execute(port, "&SET GATEWAY TO " + strbuf);
      } else {
         rc = rsi.execute(port, "&SET GATEWAY TO \""+strbuf+"\"");
      }
      onIdle();
      setErr(rc != 0);
      if (err) {
         errMessage = message();
         reportError();
      }
      return err;
   }

   public final void connectGateway(String gateway){
      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return;
      }

      onTransmit();
      rsi.execute(port, "&SELECT 0");

      int rc;
      // A quoted gateway has its first and last characters removed and is re-delimited with square
      // brackets. Unquoted values are wrapped in single quotes.
      if (gateway.startsWith("\"")) {
         rc = rsi.execute(port, "&SET GATEWAY TO ["+
               gateway.substring(1, gateway.length()-1) + "]");
      } else {
         rc = rsi.execute(port, "&SET GATEWAY TO '"+gateway + "'");
      }
      onIdle();

      setErr(rc != 0);
      if (err) {
         errMessage = ERR_EXECUTE_FAILED;
         reportError();
      }
   }

   public final void disconnectGateway(){
      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return;
      }

      onTransmit();
      int rc = rsi.execute(port, "&SET GATEWAY TO ");
      onIdle();
      setErr(rc != 0);
      if (err) {
         errMessage = ERR_EXECUTE_FAILED;
         reportError();
      }
   }

   /*************************************************************************/
   /*                                                                       */
   /*     M I S C   M E T H O D S                                           */
   /*                                                                       */
   /*************************************************************************/

   public final void execute (String command) {
      execute(command, "&");
   }

   public final void execute (String command, String prefix){
      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return;
      }

      onTransmit();
      int rc = rsi.execute(port, prefix + command);
      onIdle();
      // A successful command refreshes the local state when autorefresh is on. This happens before
      // err is cleared.
      if (rc == 0 && autorefresh) refresh();

      setErr(rc != 0);
      if (err) {
         errMessage = ERR_EXECUTE_FAILED;
         reportError();
      }
   }

   /**
    * Returns null on failure. Callers should check err or test for null before using the result.
    */
   public final RecitalVariable evaluate(String expression) {
      setErr(true);
      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return null;
      }

      RecitalVariable rv = new RecitalVariable ();
      onReceive();
      int rc = rsi.evaluate(port, expression, rv);
      onIdle();
      if (rc != 0) {
         errMessage = ERR_EVALUATE_FAILED;
         reportError();
         return null;
      }
      setErr(false);
      return rv;
   }

   public final boolean evaluateLogical (String expression){
      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return FALSE;
      }

      RecitalVariable rv = new RecitalVariable ();
      onReceive();
      int rc = rsi.evaluate(port, expression, rv);
      onIdle();
      if (rc != 0) {
         errMessage = ERR_EVALUATE_FAILED;
         reportError();
         return FALSE;
      }
      setErr(false);
      return convertVariableToLogical(rv);

   }

   public final String evaluateCharacter (String expression){
      setErr(true);
      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return "";
      }

      RecitalVariable rv = new RecitalVariable ();
      onReceive();
      int rc = rsi.evaluate(port, expression, rv);
      onIdle();
      if (rc != 0) {
         errMessage = ERR_EVALUATE_FAILED;
         reportError();
         return "";
      }
      setErr(false);
      return convertVariableToCharacter(rv);
   }



   public final double evaluateNumeric (String expression){
      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return 0.0d;
      }

      RecitalVariable rv = new RecitalVariable ();
      onReceive();
      int rc = rsi.evaluate(port, expression, rv);
      onIdle();
      if (rc != 0) {
         errMessage = ERR_EVALUATE_FAILED;
         reportError();
         return 0.0d;
      }
      setErr(false);

      return convertVariableToNumeric(rv);


   }

   public final int evaluateInt (String expression){
      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return 0;
      }

      RecitalVariable rv = new RecitalVariable ();
      onReceive();
      int rc = rsi.evaluate(port, expression, rv);
      onIdle();
      if (rc != 0) {
         errMessage = ERR_EVALUATE_FAILED;
         reportError();
         return 0;
      }
      setErr(false);
      // The cast truncates toward zero, e.g. 3.9 gives 3 and -3.9 gives -3.
      return (int) convertVariableToNumeric(rv);
   }

   public final Date evaluateDate (String expression){
      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         // On failure the result is the current date, not null, so check err to tell a failure
         // from a real result.
         return new Date();
      }

      RecitalVariable rv = new RecitalVariable ();
      onReceive();
      int rc = rsi.evaluate(port, expression, rv);
      onIdle();
      if (rc != 0) {
         errMessage = ERR_EVALUATE_FAILED;
         reportError();
         return new Date();
      }
      setErr(false);
      return convertVariableToDate(rv);
   }

   /**
    * Calls made while a transaction is already open are ignored. The flag is set even if the
    * server call fails, so a failed begin still counts as open for endTrans.
    */
   public final void beginTrans() {
      if (transactionInProgress) return;

      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return;
      }

      onTransmit();
      int rc = rsi.beginTrans(port, current);
      onIdle();
      setErr(rc != 0);
      if (err) {
         errMessage = ERR_EXECUTE_FAILED;
         reportError();
      }
      transactionInProgress = true;
   }

   public final void endTrans() {
      if (! transactionInProgress) return;

      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return;
      }

      onTransmit();
      int rc = rsi.endTrans(port, current);
      onIdle();
      setErr(rc != 0);
      if (err) {
         errMessage = ERR_EXECUTE_FAILED;
         reportError();
      }
      // Cleared whatever the server returned. Commit and rollback below leave the flag as it is,
      // so only endTrans or disconnect closes the transaction.
      transactionInProgress = false;
   }

   public final void commitTrans() {

      if (! transactionInProgress) return;

      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return;
      }

      onTransmit();
      int rc = rsi.commitTrans(port, current);
      onIdle();
      setErr(rc != 0);
      if (err) {
         errMessage = ERR_EXECUTE_FAILED;
         reportError();
      }
   }

   public final void rollbackTrans() {
      if (! transactionInProgress) return;

      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return;
      }

      onTransmit();
      int rc = rsi.rollbackTrans(port, current);
      onIdle();
      setErr(rc != 0);
      if (err) {
         errMessage = ERR_EXECUTE_FAILED;
         reportError();
      }
   }

   public final void SQLexecute (String command) {
      SQLexecute(command, "&");
   }

   public final void SQLexecute (String command, String prefix){

      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return;
      }

      onTransmit();
      int rc = rsi.execute(port, prefix+"SQL "+command);
      onIdle();

      setErr(rc != 0);
      if (err) {
         errMessage = ERR_SQLEXEC_FAILED;
         reportError();
      }
   }

   /**
    * These status checks read the locally cached state of the current work area and do not ask the
    * server.
    */
   public final boolean eof() {
      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return false;
      }
      setErr(false);
      return workarea[current].eof;
   }

   public final boolean bof() {
      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return false;
      }
      setErr(false);
      return workarea[current].bof;
   }

   public final boolean found() {
      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return false;
      }

      setErr(false);
      return !workarea[current].nomatch;
   }

   public final boolean deleted() {
      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return false;
      }

      setErr(false);

      // The deleted mark is read from the first field entry of the current record. An area without
      // fields counts as not deleted.
      if (workarea[current].fields == null) return false;


      return workarea[current].fields[0].deleted;
   }

   public final int error() {
      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return -1;
      }

      RecitalVariable rv = new RecitalVariable ();
      onReceive();
      int rc = rsi.evaluate(port, "ERROR()", rv);
      onIdle();
      if (rc != 0) {
         errMessage = ERR_EVALUATE_FAILED;
         reportError();
         return -1;
      }
      setErr(false);
      return (int) rv.numericValue;
   }

   public final String message() {
      // Unlike the other calls, this does not set err on success, and a failed evaluate is
      // reported as a server outage.
      if (port < 0) {
         setErr(true);
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return "";
      }

      RecitalVariable rv = new RecitalVariable ();
      onReceive();
      int rc = rsi.evaluate(port, "MESSAGE()", rv);
      onIdle();

      if (rc != 0) {
         setErr(true);
         errMessage = ERR_SERVER_DOWN;
         reportError();
         return "";
      }
      return rv.characterValue;
   }


   /*************************************************************************/
   /*                                                                       */
   /*     B O U N D V A R I A B L E   M E T H O D S                         */
   /*                                                                       */
   /*************************************************************************/

   public final void createBoundVariable (String name, String expression) {
      // A full table sets err and reports, but errMessage is not updated.
      setErr(true);
      if (numBoundVariables == MAX_BOUND_VARIABLES) {
         reportError();
         return;
      }
      setErr(false);

      int j = -1;
      for (int i=0; i < numBoundVariables; i++) {
         // Names are matched without regard to case. Redefining an existing name replaces only its
         // expression and keeps its cached value.
         if (boundVariables[i].name.equalsIgnoreCase(name)) {
            j = i;
            break;
         }
      }
      if (j >= 0) {
         boundVariables[j].expression = new String(expression);
         return;
      }
      // Reuses the preallocated entry at the end of the used range, then grows the count.
      RecitalVariable rv = boundVariables[numBoundVariables];
      rv.name = new String (name);
      rv.expression = new String(expression);
      rv.value = null;
      rv.fieldptr = null;
      numBoundVariables++;
   }

   public final void releaseBoundVariable (String name) {
      setErr(true);
      // With no variables the call reports an error. An unknown name returns without one.
      if (numBoundVariables == 0) {
         reportError ();
         return;
      }
      setErr(false);

      int j = -1;
      for (int i=0; i < numBoundVariables; i++) {
         if (boundVariables[i].name.equalsIgnoreCase(name)) {
            j = i;
            break;
         }
      }
      if (j >= 0) {
         // Moves every later entry down one place, field by field, so the RecitalVariable objects
         // stay in their slots and the order is kept. The last used slot is then reset with
         // init().
         for (int i=j; i < numBoundVariables-1; i++) {
            boundVariables[i].dataType = boundVariables[i+1].dataType;
            boundVariables[i].logicalValue = boundVariables[i+1].logicalValue;
            boundVariables[i].numericValue = boundVariables[i+1].numericValue;
            boundVariables[i].dateValue = boundVariables[i+1].dateValue;
            boundVariables[i].characterValue =boundVariables[i+1].characterValue;
            boundVariables[i].name = boundVariables[i+1].name;
            boundVariables[i].expression = boundVariables[i+1].expression;
            boundVariables[i].width = boundVariables[i+1].width;
            boundVariables[i].decimals = boundVariables[i+1].decimals;
            boundVariables[i].value = boundVariables[i+1].value;
            boundVariables[i].fieldptr = boundVariables[i+1].fieldptr;
         }
         boundVariables[numBoundVariables-1].init ();
         numBoundVariables--;
         return;
      }
   }

   public final void setBoundVariable (String name) {
      value = getBoundVariable(name);
   }
}
