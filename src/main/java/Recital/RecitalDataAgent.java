/*
 * Presents a remote data server as record-at-a-time cursors: each opened table, dynaset or
 * snapshot gets a workarea slot holding its field buffers, pointer flags and permissions, and
 * current picks the slot that navigation, editing and field access use. Nearly every public call
 * sets err, stops early with a hook when port is negative, wraps its rsi request in onTransmit or
 * onReceive and onIdle, then clears err. With autobind on, each field becomes a bound variable
 * sharing the field's byte buffer, so setField then setValue edit the record and update sends it.
 * Bound components sit in parallel vectors; refresh pushes values to them and update pulls edits
 * back.
 */
package Recital;

import java.io.PrintStream;
import java.net.InetAddress;
import java.sql.Timestamp;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is an abstract class which provides a common interface for database agents to connect to data handling objects.
 * It manages the connection to a remote server, runs commands and expressions,
 * handles transactions, and keeps bound variables.
 * <p>
 * This abstract base class drives one server port through rsi. Every public call sets err and
 * errMessage and calls reportError on failure, so callers check err after each call instead of
 * catching exceptions.
 * <p>
 * Client-side data agent that mirrors server work areas locally; every record operation acts on
 * workarea[current] and talks to the server through rsi on port, with port < 0 meaning not
 * connected.
 * <p>
 * Base class for a cursor-like view on a server table. Every operation that can fail calls
 * setErr(true) first and clears it only at the end, so any early return leaves err set for the
 * caller to check.
 * <p>
 * Abstract agent that holds up to 100 workareas and the component bindings for each, and drives
 * the server through rsi on the connection named by port. Every method indexes workarea directly,
 * so the array must be filled before any binding or status call.
 */
public abstract class RecitalDataAgent
{

   /*************************************************************************/
   /*                                                                       */
   /*     E R R O R   M E S S A G E S                                       */
   /*                                                                       */
   /*************************************************************************/

   private final String ERR_INCOMPATIBLE_VERSION
      = "Incompatible remote server version ";
   /**
    * Set by every server call when port is negative. Most methods spell this text out as a literal
    * instead of using the constant, so changing the wording here alone does not change what those
    * callers report.
    */
   private final String ERR_NOT_CONNECTED 
      = "Not connected to a server";
   private final String ERR_SERVER_DOWN
      = "Server not responding";
   private final String ERR_ILLEGAL_ARG
      = "Argument out of bounds";
   /**
    * getErrMessage recognises this text, and the SQL and evaluation texts below, by comparing
    * errMessage against the same literal words; if the wording here and there drift apart, those
    * failures stop being replaced by the server's MESSAGE() text.
    */
   private final String ERR_EXECUTE_FAILED
      = "Remote 4GL command execution failed";
   private final String ERR_SQLEXEC_FAILED
      = "Remote SQL command execution failed";
   private final String ERR_EVALUATE_FAILED
      = "Remote expression evaluation failed";
   private final String ERR_NO_RECORDSET
      = "No RecordSet selected";
   /**
    * Texts that end in a colon and a space are completed by the caller with the name involved,
    * such as the file, alias, bound variable, class, property or method, so the final message
    * reads as this prefix followed directly by that name.
    */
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
   /**
    * fetchrow and readCurrentRecord build their lock and fetch failure texts from this same
    * wording followed by ", Reason - " and the server's MESSAGE() text, so the message shown to
    * the user carries the server's own explanation.
    */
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

   /**
    * Cap on live entries in boundVariables. createBoundVariable and createBoundField refuse new
    * names once numBoundVariables reaches it, and autobindFields then stops binding the remaining
    * fields of a newly opened record set.
    */
   private final int MAX_BOUND_VARIABLES    = 1024;

   private final int LOCKMODE_NO_CHANGE     = 1;
   private final int LOCKMODE_LOCK          = 2;
   private final int LOCKMODE_UNLOCK       = 3;

   /**
    * The workarea recordset field holds these codes, but openTable, openDynaset and openSnapshot
    * write them as the literals 0, 1 and 2, and close and seek test the same literals, so the
    * numbers and this table must stay in step.
    */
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
   /*
    * Local state
    */
   // Bound Variables
   private RecitalVariable[] boundVariables;
   /**
    * Agent-wide parallel lists: the bound variable name at index i is shown by the component at
    * the same index of dataBoundVariableTarget. refresh pushes values into these components, and
    * unBind(RecitalDataBoundInterface) overwrites matching pairs with NULL before compacting both
    * lists, which keeps the indices aligned.
    */
   private Vector dataBoundVariable = new Vector();
   private Vector dataBoundVariableTarget = new Vector();
   /**
    * dataMemoryVariable and dataMemoryVariableTarget are parallel lists: the variable name at
    * index i belongs to the bound object at the same index.
    * <p>
    * Parallel to dataMemoryVariableTarget in the same way. unBind(RecitalDataBoundInterface)
    * never clears these two vectors.
    */
   private Vector dataMemoryVariable = new Vector();
   private Vector dataMemoryVariableTarget = new Vector();
   /**
    * Sized MAX_WORKAREAS plus one by init_workarea. Slots are indexed from zero, while the record
    * set numbers returned by openRecordSet, select and selectAlias are the index plus one, so
    * callers must convert when mixing the two, as setAlias and bind take the raw index.
    */
   private RecitalWorkarea[] workarea;
   /**
    * Public and replaceable through setRSI; every server request in this class goes through
    * whatever object this holds at the time of the call.
    */
   public RecitalServerInterface rsi;
   // Internal use only

   private int port;
   /**
    * Count of live entries at the front of boundVariables; slots at or beyond it are spare objects
    * reused in place by createBoundVariable and createBoundField, and releaseBoundVariable shrinks
    * it by one.
    */
   private int numBoundVariables;
   /**
    * Index into boundVariables chosen by the last setField, or -1 when that lookup failed. Every
    * setValue overload writes through this slot, so a setValue call applies to whichever field
    * setField located most recently.
    */
   private int boundfieldpos;
   /** Whether errors are reported automatically */
   private boolean reportError;
   /** Succeed or fail flag */
   protected boolean err;
   /**
    * Optional list set by bindComponents. While it is non-null, refresh notifies only components
    * for which checkCallbackList returns false, which means components found in this list; null
    * notifies every bound component that asks for notifications.
    */
   private RecitalDataBoundInterface[] boundComponents;
   /** If err is true, this gives the error description */
   private String errMessage;
   /**
    * Alias of the selected workarea as last set by select, selectAlias or one of the open helpers.
    * setField builds qualified names from it, and many methods save and restore it around
    * component callbacks that might change the selection.
    */
   private String table;
   private String field;
   private String boundvariable;
   /**
    * The bound variable last located by setField, or the variable fetched by
    * setMemoryVariable(String) or setBoundVariable; getValue returns it. After setField it is the
    * slot object itself, so later edits to the field show through it.
    */
   private RecitalVariable value;

   /**
    * Zero-based index of the selected workarea; every record, field and flag method reads
    * workarea[current].
    */
   private int current;

   private boolean logging;
   private String logfile;
   private boolean autorefresh;
   private boolean autobind;
   private boolean lockwait;
   private boolean autolock;
   private boolean lockedits;
   /**
    * Set by handlers through setCancel during hooks. update, delete, addNew, lock and the
    * component loops clear it before firing a hook and stop the operation if a handler set it.
    */
   private boolean cancel;
   private int cachesize;
   private int cachestart;
   /**
    * Dimensions of the array returned by the last getRows call; rowcount is lowered when that call
    * stopped early.
    */
   private int rowcount;
   private int columncount;
   private String servername;
   private String directory;
   private String username;
   private String password;
   private boolean timerenabled;
   private int timerinterval;
   private String connecterrmsg;
   /**
    * True while getRows walks the rows, so fetchrow does not fire onStatusChanged for every
    * moveNext step.
    */
   private boolean disablestatus;

   /**
    * Guards the transaction calls: beginTrans does nothing while it is set, and endTrans,
    * commitTrans and rollbackTrans do nothing while it is clear. connect and disconnect reset it.
    */
   private boolean transactionInProgress = false;
   /**
    * Node name passed to the connection hooks, kept so disconnect reports the same name to
    * onDisconnecting and onDisconnected.
    */
   private String nodeName = "";

   /*************************************************************************/
   /*                                                                       */
   /*     S T A T I C   D A T A                                             */
   /*                                                                       */
   /*************************************************************************/

   /** Placeholder for removed bindings. */
   static Boolean NULL = new Boolean(false);
   /**
    * Scratch buffer that setField builds the qualified field name in. It is static, so every agent
    * in the process writes into the same 80-byte array.
    */
   static byte[] tmp_byte_buffer = new byte[80];

   /**
    * Subclass hooks fired at fixed points in this class. onError is the whole action of
    * reportError, and a handler can call setCancel(true) during onUpdate, onValidate, onDelete,
    * onAddNew or onLockwait to stop the operation that fired it.
    */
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

   /**
    * Fired around each server exchange: onTransmit or onReceive before the rsi call and onIdle
    * after it, which gives a subclass the chance to show activity.
    */
   abstract void onTransmit ();
   abstract void onReceive ();
   abstract void onIdle ();

   /**
    * Starts disconnected with port -1, with autorefresh, autobind, lockwait and lockedits on and
    * autolock off. These agent defaults are copied into each workarea when a record set is opened,
    * so changing them later affects only later opens unless a setter also updates the current
    * workarea.
    */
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

      // Both arrays are filled here so later code can index bound variables and workareas without
      // checking for null entries.
      this.init_boundvariables();

      this.init_workarea();
   }

   public final void setEncryption(boolean b) {
      rsi.setEncryption(b);
   }

   /**
    * Fills slots 0 to MAX_BOUND_VARIABLES minus one; the extra last slot stays null, and
    * numBoundVariables never reaches it because creation stops at the cap.
    */
   private final void init_boundvariables() {
      boundVariables = new RecitalVariable[MAX_BOUND_VARIABLES+1];
      for (int i=0; i < MAX_BOUND_VARIABLES; i++) {
         boundVariables[i] = new RecitalVariable ();
      }
   }

   // The server interface supports 100 work areas.
   private final void init_workarea() {
      // One slot more than MAX_WORKAREAS is allocated and left null; select and selectRecordSet
      // accept only numbers up to MAX_WORKAREAS, so current never points at it through them.
      workarea = new RecitalWorkarea[rsi.MAX_WORKAREAS+1];
      for (int i=0; i < rsi.MAX_WORKAREAS; i++) {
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
      // Opens a session, then sends two SET commands to the server. On failure the rsi message is
      // copied into connecterrmsg and errMessage and onConnectError fires; onConnected fires only
      // once rsi.connect has returned a non-negative handle. onConnecting fires before any
      // attempt.
      String errmsg = "";
      setErr(true);
      errmsg = "";

      // Translate alias for localhost.
      if (nodename.equalsIgnoreCase("?")) {
         nodename = getLocalHost();
      }

      nodeName = nodename;
      
      onConnecting(nodename);

      onTransmit();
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
      // rsi.connect returns the handle itself on success, so the same value serves as the
      // connection state and as the first argument of every later call.
      port = rc;
      transactionInProgress = false;

      onTransmit();
      // These two setup commands run after err has been cleared, and their return codes do not
      // affect what connect reports.
      rc = rsi.execute(port, "&SET DELETED ON");
      rc = rsi.execute(port, "&SET MEMOFORMAT OFF");

      onIdle();


   }
   
   /**
    * Sets the handle directly, without connecting or resetting transaction state; any non-negative
    * value makes every port check in this class pass.
    */
   public void setPort(int port) {
   	this.port = port;
   }

   /**
    * Returns true when the server is older than ver and false when it is compatible. It also
    * returns true when VERSION(2) cannot be evaluated, with err left set by evaluate. A false
    * result comes from either an exact substring match or a comparison that places the server at
    * or above ver.
    */
   public boolean checkMinimumVersion(String ver) {
      RecitalVariable uas_ver = evaluate("VERSION(2)");
      if (uas_ver == null) return true;

      // Quick check to see if the version numbers match exactly.
      if (uas_ver.toString().indexOf(ver) >= 0) return false;

      // Only the first word of the server text is compared from here on; for example "4.1.2 build
      // 7" is reduced to "4.1.2".
      String uver = uas_ver.toString().trim();
      int pos = uver.indexOf(' ');
      if (pos > 0) {
         uver = uver.substring(0, pos).trim();
      }

      // Cuts the server version to the length of the requested one so a plain string comparison
      // works. A shorter server string is compared whole.
      if (uver.length() > ver.length())
         uver = uver.substring(0, ver.length());
      // String comparison runs character by character, not numerically. With ver "5.0" and server
      // "4.1.2", the server text is cut to "4.1", and "4.1" sorts before "5.0", so the
      // incompatible message is set and true is returned.
      if (uver.compareTo(ver) >= 0) {
         return false;
      }

      setErr(true);
      errMessage = ERR_INCOMPATIBLE_VERSION + uver +" - requires "+ver;
      return true;
   }

   static String localHost = "";

   /**
    * Caches the part after the slash of InetAddress's text form, which is the address literal, in
    * a static field so the lookup happens once per process. On an exception, or text without a
    * slash, it returns an empty string and caches nothing, so the next call tries again.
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
      // The cached text is reused by every agent in the process and by each later question-mark
      // connect.
      localHost = new String(s.substring(pos+1));

      return localHost;
   }

   /**
    * Closes every open workarea through closeAll while port is still valid, then drops the
    * connection. port becomes -1 and the transaction flag clears even when rsi.disconnect returns
    * a nonzero code; that code only leaves err set.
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
      // Asks rsi directly for its connection error text; connect's own failure text is kept
      // separately in connecterrmsg and errMessage.
      return rsi.connectErrorMessage();
   }

   /**
    * Builds a gateway string and sends it as SET GATEWAY after selecting workarea 0. It returns
    * err, so true means failure. A question-mark node is replaced by the loopback address, and on
    * failure errMessage becomes the server's MESSAGE() text rather than a fixed text.
    */
   public final boolean connectGateway(String servertype, String nodename, String username, String password, String database){
      int rc;
      setErr(true);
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
      // Types starting with odbc:, jdbc:, ado: or oledb: in any case are already complete
      // connection strings and are sent unchanged. Any other type is expanded to
      // type@node:user/password, with -database appended only when database is non-empty; type X,
      // node n, user u, password p and database d give X@n:u/p-d.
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
      rsi.execute(port, "&SELECT 0");
      // A string that already starts with a double quote is sent as it is; any other string is
      // wrapped in double quotes so separators inside it stay part of one argument.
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

   /**
    * Takes a finished gateway string. Quoted input has its first and last characters replaced by
    * square brackets, so input with surrounding double quotes around abc is sent as [abc];
    * unquoted input is wrapped in single quotes instead.
    */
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

   /**
    * Sends SET GATEWAY TO with nothing after it. close calls this for workareas that were opened
    * with the dbGateway option.
    */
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

   /**
    * Sends prefix followed directly by the command. After a successful command with autorefresh
    * on, refresh pushes current values to bound components; err is then set from the command's
    * code, so an error raised inside refresh is overwritten.
    */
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
      if (rc == 0 && autorefresh) refresh();

      setErr(rc != 0);
      if (err) {
         errMessage = ERR_EXECUTE_FAILED;
         reportError();
      }
   }

   /**
    * Returns a fresh variable filled by the server with the result's own type, or null with err
    * set. The typed evaluate methods below follow the same path and then convert the result.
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

   /**
    * A logical result is returned as it is; other types go through convertVariableToLogical.
    * Failure returns false, so callers must check err to tell failure from a false result.
    */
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

   /**
    * Non-character results are turned into text by convertVariableToCharacter; failure returns an
    * empty string with err set.
    */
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



   /**
    * Character results are parsed into a number; logical, date and datetime results give 0.0, as
    * does failure, so err tells them apart.
    */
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

   /**
    * The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
    */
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
      return (int) convertVariableToNumeric(rv);
   }

   /**
    * Failure returns the current time rather than null, so callers must check err.
    */
   public final Date evaluateDate (String expression){
      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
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
    * Opens a transaction tied to the current workarea index. transactionInProgress is set after
    * the call even when the server reports failure, so the matching endTrans or rollbackTrans is
    * still sent.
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

   /**
    * Ends the transaction and clears transactionInProgress whatever the server code, so beginTrans
    * can start another one.
    */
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
      transactionInProgress = false;
   }

   /**
    * Leaves transactionInProgress set; only endTrans and the connection methods clear it, so a
    * beginTrans after a commit is ignored until endTrans runs.
    */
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

   /**
    * Like commitTrans, this leaves transactionInProgress set; endTrans is still needed before
    * another beginTrans takes effect.
    */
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

   /**
    * Sends the prefix, the word SQL and the command. Unlike execute it does not refresh bound
    * components afterwards.
    */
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
    * Reads the cached flag set by the move and find methods; no server call is made.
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

   /**
    * Inverse of nomatch, which the find and seek methods set true before searching and false only
    * on a hit.
    */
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

   /**
    * Reads the deleted flag kept on the first field entry, which each fetch fills; with no record
    * set open it returns false.
    */
   public final boolean deleted() {
      setErr(true);

      if (port < 0) {
         errMessage = ERR_NOT_CONNECTED;
         reportError();
         return false;
      }

      setErr(false);

      if (workarea[current].fields == null) return false;


      return workarea[current].fields[0].deleted;
   }

   /**
    * Returns the server's ERROR() value as an int, or -1 when not connected or when the evaluation
    * fails.
    */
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

   /**
    * Does not clear err on success, so callers can use it to build an error text without losing
    * their own failure state. An evaluation failure sets the server-not-responding text.
    */
   public final String message() {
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
      // Names match case-insensitively. An existing name only gets the new expression and keeps
      // its value and field link; a new name takes the next spare slot with no field link, so
      // updateBoundVariables evaluates its expression on the server at each refresh. At the cap it
      // reports an error and leaves err true without changing errMessage.
      setErr(true);
      if (numBoundVariables == MAX_BOUND_VARIABLES) {
         reportError();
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
         boundVariables[j].expression = new String(expression);
         return;
      }
      RecitalVariable rv = boundVariables[numBoundVariables];
      rv.name = new String (name);
      rv.expression = new String(expression);
      rv.value = null;
      rv.fieldptr = null;
      numBoundVariables++;
   }

   /**
    * Removes one entry by copying each later entry's contents one slot down and resetting the last
    * live slot with init. Releasing A from A, B, C leaves B in slot 0 and C in slot 1. Indices
    * move, so a boundfieldpos chosen earlier by setField can now point at a different variable.
    * Unknown names do nothing and leave err false.
    */
   public final void releaseBoundVariable (String name) {
      setErr(true);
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

   /**
    * Stores the named bound variable in value, or null when the name is missing.
    */
   public final void setBoundVariable (String name) {
      value = getBoundVariable(name);
   }


	/*
	 * Methods for accessing bound variables
	 */

	public final RecitalVariable getBoundVariable(String name) {

		// Linear, case-insensitive search over the live entries. It returns a new object built
		// from the matching slot, or null with err set and the name appended to the message when
		// nothing matches.
		RecitalVariable rv;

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
		rv = new RecitalVariable(boundVariables[j]);
		return rv;
	}

	/**
	 * Converts the returned object's text when its type is not C, and returns null rather than an
	 * empty string when the name is missing.
	 */
	public final String getBoundVariableString(String name) {

		RecitalVariable rv;

		setErr(true);
		rv = getBoundVariable(name);
		if (rv == null) {
			reportError();
			return null;
		}
		if (rv.dataType != 'C')
			convertVariableToCharacter(rv);
		setErr(false);
		return rv.characterValue;
	}

	/**
	 * Non-date values are converted by convertVariableToDate; a missing name returns null with an
	 * error reported.
	 */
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

	/**
	 * Non-numeric values are converted by convertVariableToNumeric; a missing name returns 0 with
	 * an error reported.
	 */
	public final double getBoundVariableNumeric(String name) {

		RecitalVariable rv;

		setErr(true);
		rv = getBoundVariable(name);
		if (rv == null) {
			reportError();
			return 0;
		}

		if (rv.dataType != 'N')
			convertVariableToNumeric(rv);
		setErr(false);
		return rv.numericValue;
	}

	/**
	 * Non-logical values are converted by convertVariableToLogical; a missing name returns false
	 * with an error reported.
	 */
	public final boolean getBoundVariableLogical(String name) {

		RecitalVariable rv;

		setErr(true);
		rv = getBoundVariable(name);
		if (rv == null) {
			reportError();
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

		// Creates the server variable by storing logical false into it. Any non-negative code
		// counts as success here, unlike most calls, which need exactly zero.
		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return;
		}
		onTransmit();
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

		// Releases the server variable with RELEASE; as in createMemoryVariable, any non-negative
		// code counts as success.
		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return;
		}
		onTransmit();
		rc = rsi.execute(port, "&RELEASE " + name);
		onIdle();
		if (rc >= 0)
			setErr(false);
		if (err) {
			errMessage = "Remote 4GL command execution failed";
			reportError();
		}
	}

	// Fetches the named memory variable into value
	public final void setMemoryVariable(String memvarname) {
		// value is null when the fetch fails, and err tells why.
		value = getMemoryVariable(memvarname);
	}

	public final int setMemoryVariable(String memvarname, RecitalVariable newValue) {

		// Returns 0 on success and -1 on any failure, with the generic execution text so
		// getErrMessage shows the server's message.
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
		if (rc != 0) {
			errMessage = "Remote 4GL command execution failed";
			reportError();
			return -1;
		}
		setErr(false);
		return rc;
	}

	public final int setMemoryVariable(String memvarname, Object newValue) {

		// Dispatches on the runtime type: String, Double, Integer, Short, Boolean and Date each go
		// to the matching constructor and then to the variable overload. A Timestamp passes the
		// Date test and takes that branch. Any other type, including null, ends with the
		// invalid-type text and -1.
		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}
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

		// Builds a character-typed variable directly from the text before sending it.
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

		// Builds a numeric variable with the given width and decimals, so the server stores the
		// number with that size.
		int rc;
		RecitalVariable rv;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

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

		// Builds a date-typed variable around the given Date.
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

		// Builds a datetime-typed variable around the given Timestamp.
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

		// Builds a logical-typed variable.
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

		// Returns the server value with its own type, or null on failure.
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
		// same name.
		rc = rsi.evaluate(port, "M->" + memvarname, rv);
		onIdle();
		if (rc != 0) {
			errMessage = "Remote 4GL command execution failed";
			reportError();
			return null;
		}
		setErr(false);
		return rv;
	}

	public final String getMemoryVariableString(String memvarname) {

		// Failure returns an empty string rather than null; a non-character result is converted to
		// text.
		RecitalVariable rv;
		int rc;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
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
		setErr(false);
		if (rv.dataType != 'C')
			convertVariableToCharacter(rv);
		return rv.characterValue;
	}

	public final double getMemoryVariableNumeric(String memvarname) {

		// Failure returns 0; a non-numeric result is converted.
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

		// Failure returns false; a non-logical result is converted, so err is the only way to tell
		// failure from a false value.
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

		// The server reports failure with an object id of 0, so that value is turned into -1 for
		// the caller and any other id is returned as it is.
		int objid;

		setErr(true);
		if (port < 0) {
			errMessage = "Not connected to a server";
			reportError();
			return -1;
		}

		onTransmit();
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

		// Returns 0 when the server releases the object and -1 otherwise.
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

		// The setProperty overloads differ only in how the value object is built; all of them send
		// the same server request and return 0 or -1.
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

		// When not connected this returns an empty string, but a failed fetch returns null, so
		// callers need both checks or err.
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
			return null;
		}
		setErr(false);
		if (rv.dataType != 'C')
			convertVariableToCharacter(rv);
		return rv.characterValue;
	}

	public final double getPropertyNumeric(int objid, String propname) {

		// A non-numeric property is converted; failure returns 0.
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

		// Splits args on commas and trims each piece, so "1, 'a'" becomes the two arguments 1 and
		// 'a'. StringTokenizer skips empty tokens, so "a,,b" gives two arguments, and a value
		// containing a comma cannot be passed this way. argv holds 64 entries.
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
		argv = new String[64];
		StringTokenizer st = new StringTokenizer(args, ",");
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

		// Each argument is turned into server parameter text by toParameter. If any conversion
		// yields null the method returns null at once, with err still true and no error reported.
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

		argv = new String[argc + 1];
		rv = new RecitalVariable();

		for (int i = 0; i < argc; i++) {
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

		// Copies the first argc entries into a vector and delegates to invokeMethod, so args must
		// hold at least argc entries.
		Vector argv = new Vector();

		for (int i = 0; i < argc; i++)
			argv.addElement(args[i]);
		return invokeMethod(objid, methodname, argv);
	}

	/*
	 * Dictionary and field information
	 */

	public final boolean getTableInformation(RecitalFieldInfoDef f) {

		// Fills f.fdef entries 0 to nfields minus one from the current workarea's local field
		// list, converting one-based field numbers to zero-based slots, so f.fdef must have room
		// for fieldCount() entries. It then asks the server for dictionary details; a nonzero code
		// returns false with err still true and nothing reported.
		int rc;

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

		rc = rsi.getDictionaryInformation(port, f, current);
		if (rc != 0)
			return false;
		setErr(false);
		return true;
	}

	public final boolean getFieldInformation(RecitalFieldInfoDef f) {

		// Same filling as getTableInformation but without the server call, so the result comes
		// from the local copy only.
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


/**
* return the version of this library
* @return String version
*/
   public final String getVersion()
   {
      byte[] buf = new byte[80];
      byte[] tmpbuf = new byte[80];

      lib.itoc(tmpbuf, 1, 1);
      lib.strcpy(buf, tmpbuf);
      lib.itoc(tmpbuf, 1, 0);
      lib.strcat(buf, ".");
      lib.strcat(buf, tmpbuf);
      
      return new String(buf, 0, 0, lib.strlen(buf));
   }


/**
* open a text file on the server
* @return int file handle, or -1 on failure
*/
   public final int openTextFile(String filename, String filemode)
   {
      // Server handles are positive; 0 or a negative code is turned into -1 with the file name in
      // the message.
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      onTransmit();
      int rc = rsi.openTextFile(port, filename, filemode);
      onIdle();
      if (rc <= 0)
      {
         errMessage = "Couldn't open the file: " + filename;
         reportError();
         return -1;
      }
      setErr(false);
      return rc;
   }

/**
* create a text file on the server
* @return int file handle, or -1 on failure
*/
   public final int createTextFile(String filename)
   {
      // Opens the file in WRITE mode through openTextFile.
      return openTextFile(filename, "WRITE");
   }

   public final int closeTextFile(int handle)
   {
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      onTransmit();
      int rc = rsi.closeTextFile(port, handle);
      onIdle();
      if (rc != 0)
      {
         errMessage = "Remote 4GL command execution failed";
         reportError();
         return -1;
      }
      setErr(false);
      return rc;
   }

   public final String readLine(int handle)
   {
      // A null result means no more text or a failure; err is set in both cases and no error is
      // reported.
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return null;
      }
      onReceive();
      String s = rsi.readTextFile(port, handle);
      onIdle();
      setErr(s == null);
      return s;
   }

/**
* read the whole text file
* @return String contents
*/
   public final String readTextFile(int handle)
   {
      // Reads pieces until rsi returns null and appends each piece as it is. err is left true only
      // when nothing was read at all, so an empty file is reported as a failure too.
      StringBuffer sb = new StringBuffer();
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return null;
      }
      onReceive();
      while (true)
      {
         String line = rsi.readTextFile(port, handle);
         if (line == null)
         {
            onIdle();
            setErr(sb.length() == 0);
            return sb.toString();
         }
         sb.append(line);
      }
   }

   public final String readTextFile(int handle, int maxlen)
   {
      // Reads at most maxlen characters in a single request; null sets err without reporting an
      // error.
      String s = null;
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return null;
      }
      onReceive();
      String line = rsi.readTextFile(port, handle, maxlen);
      s = line;
      onIdle();
      setErr(s == null);
      return s;
   }

   public final int writeLine(int handle, String textline)
   {
      // Appends a newline to the text, so each call writes one line.
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      onTransmit();
      int rc = rsi.writeTextFile(port, handle, textline + "\n");
      onIdle();
      if (rc != 0)
      {
         errMessage = "Failed to write to the file";
         reportError();
         return -1;
      }
      setErr(false);
      return rc;
   }

/**
* write text to the file, sent in chunks split at newlines or when the buffer fills
*/
   public final int writeTextFile(int handle, String text)
   {
      // Sends the text in pieces of at most 1023 characters, ending a piece early after each
      // newline, and stops at the first nonzero code. "ab\ncd" is sent as "ab\n" and then "cd". An
      // empty text still sends one empty piece, because the loop body runs before its test.
      byte[] buf = new byte[1024];
      int len = text.length();
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      onTransmit();
      int pos = 0;
      int rc;
      do
      {
         int bufpos = 0;
         for (; pos < len; pos++)
         {
            char ch = text.charAt(pos);
            // The cast keeps only the low byte of each character, so characters above 255 are not
            // sent intact.
            buf[bufpos++] = (byte) ch;
            if (bufpos == buf.length - 1)
            {
               pos++;
               break;
            }
            if (ch == '\n')
            {
               pos++;
               break;
            }
         }
         // The terminator is written for the byte buffer, but the string is built from exactly
         // bufpos bytes.
         buf[bufpos] = 0;
         String textLine = new String(buf, 0, 0, bufpos);
         rc = rsi.writeTextFile(port, handle, textLine);
      } while (rc == 0 && pos < len);
      onIdle();
      if (rc != 0)
      {
         errMessage = "Failed to write to the file";
         reportError();
         return -1;
      }
      setErr(false);
      return rc;
   }

   /**
    * Same handle rules as openTextFile: positive handles are returned and anything else becomes
    * -1.
    */
   public final int openBinaryFile(String filename, String filemode)
   {
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      onTransmit();
      int rc = rsi.openBinaryFile(port, filename, filemode);
      onIdle();
      if (rc <= 0)
      {
         errMessage = "Couldn't open the file: " + filename;
         reportError();
         return -1;
      }
      setErr(false);
      return rc;
   }

   public final int createBinaryFile(String filename)
   {
      return openBinaryFile(filename, "WRITE");
   }

   /**
    * A nonzero code is reported with the read-failure text.
    */
   public final int lseekBinaryFile(int handle, long pos)
   {
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      onTransmit();
      int rc = rsi.lseekBinaryFile(port, handle, pos);
      onIdle();
      if (rc != 0)
      {
         errMessage = "Failed to read from the file";
         reportError();
         return -1;
      }
      setErr(false);
      return rc;
   }

   public final int writeBinaryFile(int handle, byte[] binbuffer, int len)
   {
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      onTransmit();
      int rc = rsi.writeBinaryFile(port, handle, binbuffer, len);
      onIdle();
      if (rc != 0)
      {
         errMessage = "Failed to write to the file";
         reportError();
         return -1;
      }
      setErr(false);
      return rc;
   }

   public final int readBinaryFile(int handle, byte[] binbuffer, int len)
   {
      // Returns the server's count of bytes read. Only a negative code counts as failure, so 0 is
      // returned as a success.
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      onTransmit();
      int rc = rsi.readBinaryFile(port, handle, binbuffer, len);
      onIdle();
      if (rc < 0)
      {
         errMessage = "Failed to read from the file";
         reportError();
         return -1;
      }
      setErr(false);
      return rc;
   }

   public final int closeBinaryFile(int handle)
   {
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      onTransmit();
      int rc = rsi.closeBinaryFile(port, handle);
      onIdle();
      if (rc != 0)
      {
         errMessage = "Remote 4GL command execution failed";
         reportError();
         return -1;
      }
      setErr(false);
      return rc;
   }

   public final int findFiles(String pattern, String[] filelist)
   {
      // Unlike the other calls it neither checks port nor touches err. The return code is the
      // number of names the caller reads from filelist.
      onReceive();
      int rc = rsi.findFiles(port, pattern, filelist);
      onIdle();
      return rc;
   }

/**
* list the tables on the server
* @return String[] names, or null if none
*/
   public final String[] getTableList()
   {
      // Collects names into a 4096-slot scratch array and copies the first rc of them into an
      // array of exact size; a result of zero or less returns null.
      String[] filelist = new String[4096];
      String[] list = null;
      onTransmit();
      int rc = findFiles("*", filelist);
      if (rc > 0)
         list = new String[rc];
      for (int i = 0; i < rc; i++)
         list[i] = filelist[i];
      onIdle();
      return list;
   }

/**
* list the files on the server matching a pattern
* @return String[] names, or null if none
*/
   public final String[] getFileList(String pattern)
   {
      // Same as getTableList but with the caller's pattern.
      String[] filelist = new String[4096];
      String[] list = null;
      onTransmit();
      int rc = findFiles(pattern, filelist);
      if (rc > 0)
         list = new String[rc];
      for (int i = 0; i < rc; i++)
         list[i] = filelist[i];
      onIdle();
      return list;
   }

   public final int openDatabase(String directory)
   {
      // Quotes the directory when it contains a space after the first character; a space at index
      // 0 does not trigger quoting.
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      String cmdbuf;
      // quote directories containing spaces
      if (directory.indexOf(' ') > 0)
         cmdbuf = "&SET DEFAULT TO \"" + directory + "\"";
      else
         cmdbuf = "&SET DEFAULT TO " + directory;
      onTransmit();
      int rc = rsi.execute(port, cmdbuf);
      onIdle();
      if (rc != 0)
      {
         errMessage = "Remote 4GL command execution failed";
         reportError();
         return -1;
      }
      setErr(false);
      return rc;
   }

   public final int openRecordSetGateway(String source, String type, String options, String gateway, String alias)
   {
      // Selects the gateway first and adds dbGateway to the options, so the workarea records
      // gateway use and close clears the gateway again.
      connectGateway(gateway.trim());
      if (getErr())
         return -1;
      return openRecordSet(source, type, options + ",dbGateway", alias);
   }

   public final int openRecordSet(String source, String type, String options)
   {
      return openRecordSet(source, type, options, "");
   }

/**
* open a table, dynaset or snapshot
* @return int the workarea number, or -1 on failure
*/
   public final int openRecordSet(String source, String type, String options, String alias)
   {
      // Dispatches on type, in any case, to openTable, openDynaset or openSnapshot, which return
      // the workarea index plus one. Any other type reports an error and returns -1 without a
      // message. The helpers do not report errors themselves; this method reports them, and it
      // fires onStatusChanged even after a failure.
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      String typebuf = type;
      int rc;
      if (typebuf.equalsIgnoreCase("dbOpenTable"))
         rc = openTable(source, options, alias);
      else if (typebuf.equalsIgnoreCase("dbDynaset"))
         rc = openDynaset(source, options, alias);
      else
      {
         if (!typebuf.equalsIgnoreCase("dbOpenSnapShot"))
         {
            reportError();
            return -1;
         }
         rc = openSnapshot(source, options, alias);
      }
      // A workarea left without an alias gets a letter from its number: 65 is 'A', so record set 1
      // becomes A and record set 2 becomes B.
      if (rc > 0 && workarea[rc-1].alias.length() == 0)
         workarea[rc-1].alias = String.valueOf((char) (65 + (rc - 1)));
      setErr(rc < 0);
      if (err)
         reportError();
      onStatusChanged();
      setErr(rc < 0);
      return rc;
   }

/**
* select a workarea on the server; 0 returns the current one
*/
   public final int select(int recordSet)
   {
      // 0 only returns the current record set number and leaves err true. Numbers 1 to
      // MAX_WORKAREAS send SELECT n to the server and set index n minus one locally. Out-of-range
      // numbers and the not-connected case set errMessage without calling reportError.
      int wka = recordSet;
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         return -1;
      }
      if (wka == 0)
         return current + 1;
      if (wka >= 1 && wka <= rsi.MAX_WORKAREAS)
      {
         onTransmit();
         int rc = rsi.execute(port, "&SELECT " + String.valueOf(wka));
         onIdle();
         if (rc != 0)
         {
            errMessage = "Remote 4GL command execution failed";
            reportError();
            return -1;
         }
         setErr(false);
         current = wka - 1;
         // table follows the selected workarea's alias, so setField and the field getters build
         // names for this workarea from now on.
         table = workarea[current].alias;
         onStatusChanged();
         return current + 1;
      }
      errMessage = "Argument out of bounds";
      return -1;
   }

/**
* select a workarea locally without contacting the server; 0 returns the current one
*/
   public final int selectRecordSet(int recordSet)
   {
      // Same numbering as select but changes only the local index and table, with no server
      // command and no onStatusChanged, so the server's selected workarea can differ afterwards.
      int wka = recordSet;
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         return -1;
      }
      if (wka == 0)
         return current + 1;
      if (wka >= 1 && wka <= rsi.MAX_WORKAREAS)
      {
         setErr(false);
         current = wka - 1;
         table = workarea[current].alias;
         return current + 1;
      }
      errMessage = "Argument out of bounds";
      return -1;
   }

   public final void setAlias(int recordSet, String alias)
   {
      // recordSet is used as a zero-based index here, unlike select; an empty alias is ignored.
      if (alias.length() == 0)
         return;
      workarea[recordSet].alias = alias;
   }

   public final int selectAlias(String alias)
   {
      // Scans the first 100 workareas for a case-insensitive alias match and takes the lowest
      // index. SELECT is sent only when that index differs from current, and err is cleared in
      // both cases.
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      int j = -1;
      for (int i = 0; i < 100; i++)
      {
         if (workarea[i].alias.equalsIgnoreCase(alias))
         {
            j = i;
            break;
         }
      }
      if (j < 0)
      {
         errMessage = "Table alias not found: " + alias;
         reportError();
         return -1;
      }
      if (j != current)
      {
         onTransmit();
         int rc = rsi.execute(port, "&SELECT " + String.valueOf(j + 1));
         onIdle();
         if (rc != 0)
         {
            errMessage = "Remote 4GL command execution failed";
            reportError();
            return -1;
         }
         current = j;
         table = workarea[current].alias;
         onStatusChanged();
      }
      setErr(false);
      return current + 1;
   }

   public final int getRecordNumber()
   {
      // A negative result, which means not connected, is shown as 0. recno is called twice, so a
      // failure also reports its error twice.
      return recno() < 0 ? 0 : recno();
   }

   private final int recno()
   {
      // Returns the record number cached by the last fetch or find, without asking the server.
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      setErr(false);
      return (int) workarea[current].recno;
   }

/**
* lock the current record
* @return boolean true if the lock was obtained
*/
   public final boolean lock()
   {
      // Exclusive workareas succeed at once with no server call. Otherwise RLOCK() is evaluated; a
      // failed evaluation or a non-logical result returns false with err true and edit unchanged.
      // err is cleared only when RLOCK() itself succeeded, and the final edit flag mirrors the
      // returned result.
      if (workarea[current].exclusive)
      {
         workarea[current].edit = true;
         setErr(false);
         return true;
      }
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return false;
      }
      int retries = 0;
      RecitalVariable rv = new RecitalVariable();
      onTransmit();
      int rc = rsi.evaluate(port, "RLOCK()", rv);
      onIdle();
      if (rc != 0)
         return false;
      if (rv.dataType != 'L')
         return false;
      if (rv.logicalValue)
      {
         if (workarea[current].autorefresh)
         {
            // autolock is switched off for the re-read so the fetch inside readCurrentRecord
            // cannot call lock() again; the old value is put back straight after, and refresh then
            // shows the values of the locked row.
            boolean o_autolock = workarea[current].autolock;
            workarea[current].autolock = false;
            readCurrentRecord(false, false);
            workarea[current].autolock = o_autolock;
            workarea[current].edit = true;
            refresh();
         }
         setErr(false);
      }
      else if (workarea[current].lockwait)
      {
         // On a refused lock with lockwait on, onLockwait runs first. Unless a handler set cancel,
         // LOCKR is sent and a zero code counts as the lock; a cancel sets the cancelled text and
         // the lock is not taken.
         cancel = false;
         onLockwait(false);
         if (!cancel)
         {
            // wait for the lock on the server
            rc = rsi.execute(port, "LOCKR");
            rv.logicalValue = rc == 0;
            if (workarea[current].autorefresh && rc == 0)
            {
               boolean o_autolock = workarea[current].autolock;
               workarea[current].autolock = false;
               readCurrentRecord(false, false);
               workarea[current].autolock = o_autolock;
               workarea[current].edit = true;
               refresh();
            }
         }
         else
         {
            rv.logicalValue = false;
            errMessage = "lock() cancelled";
         }
      }
      else if (workarea[current].autorefresh && rc == 0)
      {
         // Without lockwait the refused row is still re-read and shown when autorefresh is on, and
         // edit is cleared.
         boolean o_autolock = workarea[current].autolock;
         workarea[current].autolock = false;
         readCurrentRecord(false, false);
         workarea[current].autolock = o_autolock;
         workarea[current].edit = false;
         refresh();
      }
      // The result of whichever branch ran decides edit mode; a refusal also sets the
      // locked-by-another-user text.
      workarea[current].edit = rv.logicalValue;
      if (!workarea[current].edit)
         errMessage = "Record is locked by another user";
      return rv.logicalValue;
   }

   public final int unlock()
   {
      // Exclusive workareas just leave edit mode. Otherwise UNLOCK is sent, and edit stays set
      // when the server call fails.
      if (workarea[current].exclusive)
      {
         workarea[current].edit = false;
         setErr(false);
         return 0;
      }
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      onTransmit();
      int rc = rsi.execute(port, "UNLOCK");
      onIdle();
      if (rc != 0)
      {
         errMessage = "Remote 4GL command execution failed";
         reportError();
         return -1;
      }
      workarea[current].edit = false;
      setErr(false);
      return rc == 0 ? 0 : -1;
   }

   public final int reccount()
   {
      // Asks the server for RECCOUNT() each time rather than using the cached count.
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      RecitalVariable rv = new RecitalVariable();
      onReceive();
      int rc = rsi.evaluate(port, "RECCOUNT()", rv);
      onIdle();
      if (rc != 0)
      {
         errMessage = "Remote expression evaluation failed";
         reportError();
         return -1;
      }
      setErr(false);
      return (int) rv.numericValue;
   }

   public final int getRecno()
   {
      // Asks the server for RECNO() rather than using the recno cached by the last fetch, so the
      // result follows the server's pointer.
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      RecitalVariable rv = new RecitalVariable();
      onReceive();
      int rc = rsi.evaluate(port, "RECNO()", rv);
      onIdle();
      if (rc != 0)
      {
         errMessage = "Remote expression evaluation failed";
         reportError();
         return -1;
      }
      setErr(false);
      return (int) rv.numericValue;
   }

   public final int getFieldCount()
   {
      return fieldCount();
   }

   public final int fieldCount()
   {
      // Returns the field count cached when the record set was opened.
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      setErr(false);
      return (int) workarea[current].fcount;
   }

   public final String fieldName(int fld)
   {
      // Field numbers are one-based, and the range test here is only against MAX_FIELDS, so
      // callers must keep fld between 1 and fieldCount(). An out-of-range number reports an error
      // and leaves errMessage unchanged.
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return null;
      }
      if (fld >= 1 && fld <= rsi.MAX_FIELDS)
      {
         fld--;
         if (workarea[current].alias.length() == 0)
         {
            errMessage = "No RecordSet selected";
            reportError();
            return null;
         }
         setErr(false);
         return workarea[current].fields[fld].name;
      }
      reportError();
      return null;
   }

   public final char fieldType(int fld)
   {
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return ' ';
      }
      if (fld >= 1 && fld <= rsi.MAX_FIELDS)
      {
         fld--;
         if (workarea[current].alias.length() == 0)
         {
            errMessage = "No RecordSet selected";
            reportError();
            return ' ';
         }
         setErr(false);
         return workarea[current].fields[fld].type;
      }
      reportError();
      return ' ';
   }

   public final int fieldWidth(int fld)
   {
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      if (fld >= 1 && fld <= rsi.MAX_FIELDS)
      {
         fld--;
         if (workarea[current].alias.length() == 0)
         {
            errMessage = "No RecordSet selected";
            reportError();
            return -1;
         }
         setErr(false);
         return workarea[current].fields[fld].length;
      }
      reportError();
      return -1;
   }

   public final int fieldScale(int fld)
   {
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      if (fld >= 1 && fld <= rsi.MAX_FIELDS)
      {
         fld--;
         if (workarea[current].alias.length() == 0)
         {
            errMessage = "No RecordSet selected";
            reportError();
            return -1;
         }
         setErr(false);
         return workarea[current].fields[fld].decimals;
      }
      reportError();
      return -1;
   }

   public final String fieldDescription(int fld)
   {
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return "";
      }
      if (fld >= 1 && fld <= rsi.MAX_FIELDS)
      {
         fld--;
         if (workarea[current].alias.length() == 0)
         {
            errMessage = "No RecordSet selected";
            reportError();
            return "";
         }
         setErr(false);
         return workarea[current].fields[fld].description;
      }
      reportError();
      return "";
   }

/**
* copy the values of the bound controls into their memory variables
*/
   public final void updateVariables()
   {
      // For each memory-variable binding the component gets onDataUpdate. If a handler set cancel
      // the whole loop stops; otherwise the component's trimmed update() text is written to the
      // server variable, and a null text skips that binding. current and table are restored after
      // each callback in case a handler changed the selection.
      int o_current = current;
      String o_table = table;
      for (int i = 0; i < dataMemoryVariable.size(); i++)
      {
         String fieldname = (String) dataMemoryVariable.elementAt(i);
         RecitalDataBoundInterface obj = (RecitalDataBoundInterface) dataMemoryVariableTarget.elementAt(i);
         cancel = false;
         obj.getComponentObjectInterface().onDataUpdate(obj.getComponentObjectInterface());
         if (cancel)
         {
            current = o_current;
            table = o_table;
            return;
         }
         current = o_current;
         table = o_table;
         String newValue = (String) obj.getComponentObjectInterface().update();
         if (newValue != null)
            setMemoryVariable(fieldname, newValue.trim());
      }
   }

/**
* update *.vue variables
*/
   
   public final void update()
   {
     // Same as update(true) minus the ADO relaxations: the record must be in edit or add mode and
     // is unlocked after writing.
     update(false);
   }

    /**
     * Write current fields to current record
     * @param ado Whether this is part of a ADO operation
     */
    public final void update(boolean ado)
    {
        // Collects edits from bound components, then writes the record with update_record, or with
        // append_record after addNew. With ado true the edit-mode check, the optimistic lock and
        // the unlock in the no-change case are skipped. Nothing is sent when no component supplied
        // a value and no add is pending; the record is then unlocked when lockedits is on and edit
        // mode ends.
        int i,o_current = current,col;
        int rc;
        String fieldname,column,newValue;
        RecitalDataBoundInterface obj;
        RecitalWorkarea u;
        boolean addnew;
        String o_table = table;

        // Cleared first so getWasUpdated reports false after any early return.
        workarea[current].wasupdated = false;
        // Sync all bound objects
        u = workarea[current];
        // Field bindings: each component gets onDataUpdate, and a cancel aborts the whole update
        // with nothing sent. A non-null text is trimmed, written into the field buffer through
        // setFieldValue, and marks the record dirty.
        for(i = 0;i < u.dataBoundField.size();i++)
        {
            fieldname = (String)u.dataBoundField.elementAt(i);
            obj = (RecitalDataBoundInterface)u.dataBoundFieldTarget.elementAt(i);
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
                setFieldValue(fieldname,newValue.trim());
                workarea[current].dirty = true;
            }
        }
        // Column bindings work the same way, except that the stored column number text is parsed
        // and the value is written by position through setColumnValue.
        u = workarea[current];
        for(i = 0;i < u.dataBoundSQLcolumn.size();i++)
        {
            column = (String)u.dataBoundSQLcolumn.elementAt(i);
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
        // Table-level bindings only get the callback, which lets them cancel; they supply no
        // values.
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
        // Neither a component value nor an add is pending, so the record is released and the call
        // succeeds without contacting the server.
        if(!workarea[current].dirty && !workarea[current].addnew)
        {
            if(!ado && workarea[current].lockedits && !workarea[current].addnew)
                unlock();
            workarea[current].addnew = false;
            workarea[current].edit = false;
            setErr(false);
            return;
        }
        // Saved before the write, because addnew is cleared before the append and the error hooks
        // and the unlock choice below still need to know it was an add.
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
        // Outside ADO mode an existing record must already be in edit mode, locked by edit() or
        // lock(), before it can be written.
        if(!ado && !workarea[current].addnew && !workarea[current].edit)
        {
            errMessage = "Cannot perform this operation as Record is not locked";
            reportError();
            return;
        }
        // Existing records also need a positive record number and a pointer that is neither at bof
        // nor at eof; an add skips both checks.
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
        // With lockedits off, edit() only copied the fields into editfields. lockOptimistic now
        // locks the row, re-reads it and compares it with that copy, failing when another user
        // changed it in between.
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
        // onUpdate and onValidate may cancel; current and table are restored after each in case a
        // handler changed the selection. A cancel returns with err still true.
        onUpdate();
        current = o_current;
        table = o_table;
        if(cancel) return;
        cancel = false;
        onValidate();
        current   = o_current;
        table     = o_table;
        workarea[current].wasupdated = false;
        if(cancel) return;
        if(!workarea[current].addnew)
        {
            onTransmit();
            // The whole field array is sent for the cached record number; a non-negative code
            // counts as written.
            rc = rsi.update_record(port,current,workarea[current].fields,(int)workarea[current].recno);
            onIdle();
            workarea[current].wasupdated = (rc >= 0);
        }
        else
        {
            // addnew is cleared before the append is sent; the saved local addnew still picks the
            // right unlock and error hook below.
            workarea[current].addnew = false;
            onTransmit();
            rc = rsi.append_record(port,current,workarea[current].fields);
            onIdle();
            if(rc >= 0)
            {
                // On success the new record number and record count come from values rsi holds
                // after the append.
                workarea[current].recno = rsi.recno;
                workarea[current].reccount = rsi.reccount;
            }
            workarea[current].wasupdated = (rc >= 0);
        }
        // After a write, lockOptimistic's row lock is released with UNLOCKR in optimistic mode, or
        // with UNLOCK in locking mode; an append releases neither, and edit mode ends.
        if(workarea[current].wasupdated)
        {
            if(!workarea[current].lockedits && !addnew)
                unlockOptimistic();
            else if(!addnew)
                unlock();
            workarea[current].edit = false;
        }
        if(rc >= 0)
            setErr(false);
        else
            setErr(true);
        // Error hook choice: a non-empty validation rule gives onValidationError, otherwise an add
        // gives onAddNewError, otherwise onUpdateError.
        if(err)
        {
            if(workarea[current].validationrule.length() != 0)
                onValidationError();
            else if(addnew)
                onAddNewError();
            else
                onUpdateError();
        }
        // dirty clears only after a successful write, so failed edits stay pending for another
        // update.
        if(workarea[current].wasupdated) workarea[current].dirty = false;
        onStatusChanged();
        if(rc >= 0)
            setErr(false);
        else
            setErr(true);
        // On failure errMessage is emptied, so getErrMessage falls back to the server's MESSAGE()
        // text.
        if(err) errMessage = "";
    }
    /**
     * Delete the current record
     */
    public final void delete()
    {
        // Same as delete(true) minus the ADO relaxations: the record must be in edit mode and the
        // deleted mark is toggled.
        delete(false);
    }
    /**
     * Delete the current record
     * @param ado Whether this is part of a ADO operation
     */
    public final void delete(boolean ado)
    {
        // Toggles the deleted mark: an already deleted record is recalled and any other is
        // deleted. In ADO mode it always deletes and skips the edit check, the optimistic lock and
        // the unlock. A cancel from onDelete returns with err true and the row still locked.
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
        // Outside ADO mode the record must be in edit mode, as update requires.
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
        // Optimistic mode checks that the row still matches the copy taken by edit() before
        // touching it.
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
        // deleted() reads the deleted flag of the row as last fetched, which picks delete or
        // recall.
        if(ado)
            rc = rsi.delete_record(port,current,(int)workarea[current].recno);
        else if(deleted())
            rc = rsi.recall_record(port,current,(int)workarea[current].recno);
        else
            rc = rsi.delete_record(port,current,(int)workarea[current].recno);
        onIdle();
        // The row is released whatever the server code, and edit mode ends.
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
    /**
     * Start a new blank record and make it the current record
     */
    public final void addNew()
    {
        // Clears the local fields and enters add mode; nothing is sent until update appends the
        // record. Needs an open record set that is not read-only and has update and append rights.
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
        for(i = 0;i < workarea[current].fcount;i++)
            workarea[current].fields[i].clear();
        cancel = false;
        // A handler cancelling onAddNew leaves the fields already cleared, with err true and add
        // mode not entered.
        onAddNew();
        if(cancel) return;
        // bof and eof are cleared for the blank record, and refresh shows the empty values in
        // bound components.
        workarea[current].addnew = true;
        workarea[current].bof = false;
        workarea[current].eof = false;
        if(workarea[current].autorefresh)
            refresh();
        setErr(false);
        onStatusChanged();
    }
    /**
     * Clear all data from the current recordset
     * NB This does not write the record to the server
     */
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
        // bof and eof are both set afterwards, which the update and delete position checks treat
        // as no current record.
        workarea[current].bof = true;
        workarea[current].eof = true;
        setErr(false);
    }
    /**
     * Generate a query from data-bound fields
     * @param advanced Whether you wish to produce an expression resolvable by advanced SQL (TOL)
     * @return The query expression, or null if nothing was entered or on error
     */
    public final String query(boolean advanced)
    {
        // Each bound field's text may hold one condition or several. Pieces joined by " or " form
        // one term joined with or, or .or. in advanced mode; pieces joined by " and " each become
        // separate terms. Each piece may start with an operator, and = is assumed without one. The
        // text "&gt;10 and &lt;20" on a field gives two terms, one with &gt; and one with &lt;.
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
                // " or " is tested first, so in "a or b and c" only the or is split and the second
                // piece keeps " and " inside its value.
                if((pos = newValue.toLowerCase().indexOf(" or ")) > 0)
                {
                    sterms = RecitalMinLibrary2.splitString(newValue," or ");
                    for(j = 0;j < sterms.length;j++)
                    {
                        newValue = sterms[j].trim();
                        // The operator is cut from the front, and the rest is written into the
                        // field through setFieldValue, which converts it by field type. A piece
                        // that fails conversion returns null and adds no term, so query also
                        // leaves the typed values in the record buffer.
                        op = getQueryOperator(newValue);
                        if(op == null)
                            op = "=";
                        else
                            newValue = newValue.substring(op.length());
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
                    // An OR value whose pieces all failed adds no term.
                    if(term.length() > 0)
                        terms.addElement(term);
                }
                else if((pos = newValue.toLowerCase().indexOf(" and ")) > 0)
                {
                    // Each and-piece becomes a separate term; the final join puts and between all
                    // terms, so these need no grouping.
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
                // dirty marks that some component supplied text; it is reset below, so the record
                // is not treated as edited afterwards.
                workarea[current].dirty = true;
            }
        }
        u = workarea[current];
        for(i = 0;i < u.dataBoundSQLcolumn.size();i++)
        {
            column = (String)u.dataBoundSQLcolumn.elementAt(i);
            // Column bindings follow the same rules, with the field name taken from the column
            // number for each term.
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
                    if(term.length() > 0)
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
        // No component supplied text, so there is nothing to query and null is returned with err
        // still true.
        if(!workarea[current].dirty) return null;
        workarea[current].dirty = false;
        // Terms are joined in binding order: two terms T1 and T2 give "T1 and T2", or "T1 .and.
        // T2" in advanced mode.
        for(i = 0;i < terms.size();i++)
        {
            if(i != 0)
                qry = qry+(advanced ? " .and. " : " and ");
            qry = qry+(String)terms.elementAt(i);
        }
        setErr(false);
        return qry;   
    }
    /**
     * Returns the query operator (in TOL) from the expression.
     * If no operator is found return null
     * @param s The expression
     * @return The operator
     */
    private final String getQueryOperator(String s)
    {
        // An empty expression, such as the piece after a trailing " or ", has no operator; a lone
        // operator character is that operator.
        if(s.length() == 0) return null;
        // Two-character operators are found by peeking at the second character, so "&lt;&gt;" and
        // "&lt;=" win over "&lt;" and "==" over "=". Word operators keep their trailing space, so
        // the caller's substring removes the word and the space: "like abc" leaves "abc".
        char next = s.length() > 1 ? s.charAt(1) : ' ';
        switch(s.charAt(0))
        {
        case '=': return(next == '=' ? "==" : "=");
        case '>': return(next == '=' ? ">=" : ">");
        case '<': return(next == '=' ? "<=" : (next == '>' ? "<>" : "<"));
        case '!': return(next == '=' ? "!=" : "!");
        case '?': return "?";
        case '#': return "#";
        case '|': return "|";
        default:
            s = s.toLowerCase();
            if(s.startsWith("like ")) return "like ";
            if(s.startsWith("sounds like ")) return "sounds like ";
            if(s.startsWith("contains ")) return "contains ";
            if(s.startsWith("in ")) return "in ";
            return null;
        }
    }
    /**
     * Returns a single query term.
     * @param field The field name
     * @param op The operator
     * @param var The expression
     * @param advanced whether you wish to return a TOL expression
     * @return The query term
     */
    private final String getQueryTerm(String field,String op,RecitalVariable var,boolean advanced)
    {
        // The field's type is looked up by name in the current workarea; an unknown name gives
        // type ' ' and is handled as non-character. Advanced mode rewrites the word operators into
        // symbols: like to ==, sounds like to ?, contains to | and in to $.
        char type = fieldType(findColumn(field));
 
        if(advanced)
        {
            if(op.equalsIgnoreCase("like ")) op = "==";
            if(op.equalsIgnoreCase("sounds like ")) op = "?";
            if(op.equalsIgnoreCase("contains ")) op = "|";
            if(op.equalsIgnoreCase("in ")) op = "$";
        }
        // Character fields in advanced mode compare the upper-cased, trimmed field with the
        // upper-cased parameter, so matching ignores case and padding; every other term is field,
        // operator and parameter in parentheses.
        if(type != 'C')
            return "("+field.toLowerCase()+op+var.toParameter(true)+")";
        else if(advanced)
            return "(UPPER(RTRIM(LTRIM("+field.toLowerCase()+")))"+op+var.toParameter(true).toUpperCase()+")";
        else
            return "("+field.toLowerCase()+op+var.toParameter(true)+")";
    }
    /**
     * Set current workarea into editable mode
     */
    public final void edit()
    {
        // With lockedits on, edit locks the row and fails when lock() does. With it off, the
        // current fields are copied into editfields as the baseline that lockOptimistic later
        // compares the server's row with. A workarea already in edit mode is left as it is.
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
                    workarea[current].edit = true;
                    refresh();
                }
            }
        }
        workarea[current].edit = true;
        setErr(false);
        onStatusChanged();
    }
    /**
     * Move record pointer to first record and read in data
     */
    public final void moveFirst()
    {
        // A pending edit is cancelled, not saved. bof and eof are set before checking anything and
        // stay set unless the fetch succeeds.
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
        // Clearing firstrecord here means a later moveNext fetches the next row instead of
        // restarting at the top.
        workarea[current].firstrecord = false;
        workarea[current].direction = 0;
        setErr(false);
        rc = fetchrow("SQL_FETCH_FIRST",0);
        if(rc < 0) return;
        setErr(false);
        workarea[current].bof = false;
        workarea[current].eof = false;
    }
    /**
     * Move record pointer to next record and read in data
     */
    public final void moveNext()
    {
        // While firstrecord is set, as after setFilter, the call goes to the first record instead.
        // Only eof is set beforehand, so a failed fetch marks the end while bof keeps its value.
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
    /**
     * Move record pointer to previous record and read in data
     */
    public final void movePrevious()
    {
        // Forward-only record sets refuse to move back. Only bof is set beforehand, so a failed
        // fetch marks the start.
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
    /**
     * Move record pointer to last record and read in data
     */
    public final void moveLast()
    {
        // Same pattern as moveFirst, fetching the last row.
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
    /**
     * Move record pointer to nth record and read in data
     * @param rows The number of records (negative or positive) to move the pointer
     * @param bookmark The record number (as a string) from which to begin the move
     */
    public final void move(int rows,String bookmark)
    {
        // Goes to the bookmark record first when one is given, then moves rows relative to it.
        // autorefresh is off during both fetches, so components are refreshed once at the end.
        // move(2, "10") fetches record 10 and then the row two further on.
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
        workarea[current].autorefresh = false;
        if((bookmark != null) && (bookmark.length() != 0))
        {
            rc = moveBookmark(RecitalMinLibrary.atoi(bookmark));
            if(rc < 0)
            {
                workarea[current].autorefresh = autorefresh;
                reportError();
                return;
            }
        }
        // With rows 0 the record number stays what the bookmark fetch, or the earlier position,
        // left.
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
        // The saved autorefresh is restored on every exit path, including the early failure
        // returns above.
        workarea[current].recno = rc;
        workarea[current].autorefresh = autorefresh;
        if(workarea[current].autorefresh)
            refresh();
        setErr(false);
    }

  /**
   * Searches on the server with selection as the condition, fills the field buffers, and receives
   * the record number found. On a miss bof, eof and nomatch stay true. onStatusChanged fires only
   * when bof or eof end up different from their values before the call.
   */
  public final void findFirst(String selection)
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

    onReceive();
    
    // The field array is passed so the server's result lands directly in the buffers that bound
    // variables read.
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

    if (workarea[current].autorefresh) 
      refresh();

    setErr(false);

    if ((o_bof != workarea[current].bof) ||
        (o_eof != workarea[current].eof)) {
      onStatusChanged();
    }
  }

  /**
   * Same as findFirst, but only eof and nomatch are set before searching, so bof keeps its value
   * on a miss.
   */
  public final void findNext(String selection)
  {
    if (workarea[current].edit) cancelUpdate();
     
    boolean o_bof = workarea[current].bof;
    boolean o_eof = workarea[current].eof;
     
    setErr(true);
    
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

  /**
   * Like findNext, only eof and nomatch are set beforehand, so a miss marks the end and leaves bof
   * as it was.
   */
  public final void findPrevious(String selection)
  {
    if (workarea[current].edit) cancelUpdate();

    boolean o_bof = workarea[current].bof;
    boolean o_eof = workarea[current].eof;
     
    setErr(true);
    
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

  /**
   * Same as findFirst with both bof and eof set before the search.
   */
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

  /**
   * Works only on tables (recordset code 0); dynasets and snapshots report an error without
   * changing errMessage. After a hit, fetchCurrent re-reads the row with lock and refresh allowed,
   * so autolock can lock it.
   */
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

    fetchCurrent();
    setErr(false);

    if ((o_bof != workarea[current].bof) ||
        (o_eof != workarea[current].eof)) {
      onStatusChanged();
    }
  }

  /**
   * Leaves edit or add mode without restoring the field buffers from the server; only a row in
   * edit mode, not add mode, is unlocked.
   */
  public final void cancelUpdate()
  {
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

  /**
   * Reads numrows rows starting at the current record, moving on with moveNext after each one; the
   * result is indexed [column][row]. It stops early at eof or an error and returns a trimmed
   * array, or null when the first row is unavailable. Values come through getFieldValue, so the
   * fields must be bound.
   */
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

    // Set before reading; rowcount is lowered if the copy stops early.
    rowcount = nrecs;
    columncount = nfields;

    setErr(false);
    // Stops fetchrow from firing onStatusChanged for each step of the walk; every exit resets it.
    disablestatus = true;
    for (int i=0; i < nrecs; i++) {
      // err and eof are checked before each row is read, so an error raised by the last moveNext,
      // or the end of the rows, stops the copy. If that happens on the first row, null is
      // returned.
      if (err || workarea[current].eof) {
        if (i == 0) {
          disablestatus = false;
          return null;
        }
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
      // moveNext leaves eof set when its fetch fails, which ends the loop at the next check; the
      // pointer ends one row after the last row copied.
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
    // The server's result code is ignored; err is cleared once the call returns.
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
    // Closes the current workarea only. A workarea with no field array is treated as already
    // closed and succeeds at once.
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

    // Auto-bound fields are released by the same alias.field names used when binding, and all
    // component bindings of the workarea are dropped before the server close.
    if (workarea[j].autobind) {
      autounbindFields(j);
      unBind(j);
    }

    workarea[j].fields = null;
    workarea[j].editfields = null;

    // The close request is chosen by recordset code: 0 table, 1 dynaset, 2 snapshot; any other
    // code leaves rc at -1.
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

    // The slot is reset whatever the server said, so the local workarea is free even when the
    // server close failed.
    workarea[j].init();
    if (rc >= 0) setErr(false);
    if (err) reportError();
  }

  public final void closeAll()
  {
    // Closes each workarea that has an alias by setting current directly, with no server SELECT,
    // then leaves current at 0. err ends false even when a close failed.
    setErr(true);
    if (port < 0) {
      errMessage = "Not connected to a server";
      reportError();
      return;
    }
    
    for (int i=0; i < 100; i++) {
      if (workarea[i].alias.length() != 0) {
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
    // Pushes the server values of memory variables into components that ask for notifications; a
    // value that cannot be fetched skips its component, and current and table are restored after
    // each callback.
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
          current = o_current;
          table = o_table;
        }
      }
    }
  }

  public final void refresh()
  {
    // Re-evaluates every bound variable first, then walks four lists in order: agent-wide bound
    // variables, then the current workarea's field, column and table bindings. Each component that
    // asks for notifications, and is in the bindComponents list when one is set, gets the value
    // and onDataNotify. A null entry ends that list's loop. onReposition fires last.
    RecitalWorkarea u = workarea[current];

    int o_current = current;
    String o_table = table;
    
    // Must run before the lists, so field-linked variables hold the bytes of the row just fetched
    // and expression variables have been evaluated again.
    updateBoundVariables();
    
    int i;
    for (i=0; i < dataBoundVariable.size(); i++) {
      String varname = (String)dataBoundVariable.elementAt(i);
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
      // Column bindings store their number as text and read the value by position.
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

    // Table bindings get onDataNotify only, with no value.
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
  
  private boolean checkCallbackList(RecitalDataBoundInterface object)
  {
    // Returns false when the object is in boundComponents, compared by identity, and true
    // otherwise; refresh negates the result, so listed components are the ones notified.
    for (int i=0; i < boundComponents.length; i++) {
      if (boundComponents[i] == object) return false;
    }
    return true;
  }
  
  public final void fullConnect()
  {
    // Only sets err; no connection is made.
    setErr(true);
  }
  
  public final String getServerName()
  {
    return servername;
  }
  
  public final void setServerName(String newValue)
  {
    // These stored settings are only kept and returned here; connect takes its node, user and
    // password as arguments instead.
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
    // When not connected it reports an error but leaves err as it was.
    if (port < 0) {
      errMessage = "Not connected to a server";
      reportError();
      return;
    }
    if (numBoundVariables == 0) return;
    
    onReceive();

    for (int i=0; i < numBoundVariables; i++) {
      RecitalVariable rv = boundVariables[i];
      // Field-linked entries take the field's current buffer and convert it by the entry's type.
      // Expression entries are evaluated on the server each time; a failed evaluation becomes
      // logical false, and the result is rendered back into the byte value.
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
    

  /**
   * Parses the zero-terminated byte value by dataType: N as a number, L true only for a leading
   * 'T', C, M and G as text, D as an eight-character date, and T through Timestamp.valueOf, which
   * needs the yyyy-mm-dd hh:mm:ss form.
   */
  private final void convertValueToVariable(RecitalVariable rv)
  {
    if (rv.dataType == 'N') {
      rv.numericValue = lib.atof(rv.value);
    }
    else if (rv.dataType == 'L') {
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
      // A date of any other length, or with a zero day, month or year, becomes null. The
      // deprecated Date constructor takes years since 1900 and a zero-based month, so year 2020,
      // month 3, day 5 becomes Date(120, 2, 5).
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
        rv.datetimeValue = Timestamp.valueOf(new String(rv.value,0,0,lib.strlen(rv.value)));
    }
  }
  
  /**
   * Renders the typed value back into the byte value, allocating a new array only when the value
   * is null, sized for the current text plus a terminator.
   */
  private final void convertVariableToValue(RecitalVariable rv)
  {
    if (rv.dataType == 'N') {
      if (rv.value == null) rv.value = new byte [String.valueOf(rv.numericValue).length()+1];
      lib.strcpy(rv.value,String.valueOf(rv.numericValue));
    }
    else if (rv.dataType == 'L') {
      // Six bytes fit "False" plus its terminator, the longer of the two logical texts.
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
      // Keeps the first 19 characters of the datetime text, which drops fractional seconds;
      // unknown types store an empty string.
      if (rv.value == null) rv.value = new byte[20];
      lib.strcpy(rv.value,rv.datetimeValue.toString().substring(0,19));
    }
    else {
      if (rv.value == null) rv.value = new byte[1];
      lib.strcpy(rv.value,"");
    }
  }

  /**
   * Writes the text into characterValue as well as returning it. Numbers are formatted with the
   * variable's own width and decimals and then trimmed; logicals become True or False; datetimes
   * are cut to 19 characters; unknown types give an empty string.
   */
  private final String convertVariableToCharacter(RecitalVariable rv)
  {
    if (rv.dataType == 'N') {
      byte [] buf = new byte[80]; 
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

  /**
   * Stores the result in numericValue as well. Only numbers and text give a real value; every
   * other type gives 0.0.
   */
  private final double convertVariableToNumeric(RecitalVariable rv)
  {
    if (rv.dataType == 'N') {
      return rv.numericValue;
    }
    else if (rv.dataType == 'L') {
      rv.numericValue = 0.0;
      return rv.numericValue;
    }
    else if (rv.dataType == 'C') {
      int n = rv.characterValue.length();
      byte [] buf = new byte[n + 1]; 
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
   * Builds a Date from the buffer's day, month and year through the deprecated constructor, with
   * no check for zero parts.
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

	/**
	 * Numbers and logicals become new Date(0,0,0), which Java resolves to 31 December 1899,
	 * because day 0 of January 1900 rolls back one day. Text is split by the day, month and year
	 * helpers, and a datetime keeps its calendar date at midnight.
	 */
	private final Date convertVariableToDate(RecitalVariable rv) {
		if (rv.dataType == 'N')	  {	rv.dateValue = new Date(0,0,0); return rv.dateValue; }
		if (rv.dataType == 'L') { rv.dateValue =  new Date(0,0,0); return rv.dateValue; }

		int day = 0, month = 0, year = 0;
		if (rv.dataType == 'C')
		{
			int len = rv.characterValue.length();
			byte buffer[] = new byte[len + 1];
			rv.characterValue.getBytes(0, len, buffer, 0);
			buffer[len] = 0;

			day = lib.getDayBytes(buffer);
			month = lib.getMonthBytes(buffer);
			year = lib.getYearBytes(buffer);

			rv.dateValue = new Date(year - 1900, month - 1, day);
			return rv.dateValue;
		}

		if (rv.dataType == 'D')
		{
			return rv.dateValue;
		}

		if (rv.dataType == 'T')
		{
			year = rv.datetimeValue.getYear() + 1900;
			month =  rv.datetimeValue.getMonth() + 1;
			day = rv.datetimeValue.getDate();
			rv.dateValue = new Date(year - 1900, month - 1, day);
			return rv.dateValue;
		}

		rv.dateValue = new Date();
		return rv.dateValue;
	}

	/**
	 * Numbers and logicals become Timestamp(0), the epoch instant. Text must be in
	 * Timestamp.valueOf form, or the IllegalArgumentException from valueOf reaches the caller. A
	 * date becomes a timestamp at midnight of that day.
	 */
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

	/**
	 * A nonzero number is true; text is true only for "true" or "yes" in any case; dates,
	 * datetimes and unknown types are false.
	 */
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

	/**
	 * Registers each field as a bound variable named alias.field that shares the field's buffer,
	 * and copies the field's type onto it. Both branches build the same name, so table has no
	 * effect on it.
	 */
	private final void autobindFields(int wka) {
		String fld;

		byte buf[] = new byte[80 + 1];

		for (int i = 0; i < workarea[wka].fcount; i++)
		{
			if (table.length() == 0)
				fld = workarea[wka].alias + "." + workarea[wka].fields[i].name;
			 else
				fld = workarea[wka].alias + "." + workarea[wka].fields[i].name;

			lib.strcpy(buf, fld);

			int v = createBoundField(new String(buf, 0, 0, lib.strlen(buf)), null, workarea[wka].fields[i]);
			// At the cap of bound variables no more fields are bound.
			if (v < 0)
				return;
			boundVariables[v].dataType = workarea[wka].fields[i].type;
		}
	}

	/**
	 * Releases by the same alias.field names that autobindFields created, so the alias must not
	 * change between opening and closing for the entries to be found.
	 */
	private final void autounbindFields(int wka) {
		String fld;
		byte buf[] = new byte[80 + 1];

		for (int i = 0; i < workarea[wka].fcount; i++)
		{
			fld = workarea[wka].alias + "." + workarea[wka].fields[i].name;
			releaseBoundField(fld);
		}
	}

	/**
	 * Returns the slot index. An existing name keeps its field link and value and only gets a new
	 * expression, which defaults to the name. A new entry takes the field's buffer, width and
	 * decimals.
	 */
	private final int createBoundField(String name, String expression, RecitalField fieldptr) {
		setErr(true);

		// Bound variables are capped at 1024; at the cap this returns -1 with err left true.
		if (numBoundVariables == MAX_BOUND_VARIABLES)
		{
			return -1;
		}

		setErr(false);

		int j = -1;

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

	/**
	 * Fetches one row into the current workarea's field buffers; rc is the record number. A
	 * negative rc returns at once with no message and no flag changes, leaving the caller to
	 * handle it.
	 */
	private final int fetchrow(String cmd, int irow) {
		boolean o_bof = workarea[current].bof;
		boolean o_eof = workarea[current].eof;

		int rc = -1;

		onReceive();
		rc = rsi.extended_fetch_record(port, current, workarea[current].fields, cmd, irow, 1);
		onIdle();

		if (rc < 0) return rc;

		workarea[current].recno = rc;
		workarea[current].column = 1;
		workarea[current].firstrecord = false;
		workarea[current].bof = false;
		workarea[current].eof = false;
		workarea[current].dirty = false;
		setErr(false);

		// After a successful fetch, autolock with lockedits locks the row. autolock without
		// lockedits calls edit(), which copies the fresh row into editfields as the optimistic
		// baseline. Otherwise autorefresh pushes the values to components.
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

		// onStatusChanged fires only when the fetch changed bof or eof, and not while getRows has
		// disabled it.
		if (( o_bof != workarea[current].bof) || (o_eof != workarea[current].eof))
		{
			if (!disablestatus)
				onStatusChanged();
		}

		return rc;
	}

	private final int readCurrentRecord(boolean applylock, boolean applyrefresh) {
		// autorefresh is switched off during the fetch so fetchrow does not refresh, then restored
		// after it.
		boolean autoref = workarea[current].autorefresh;

		// applylock lets the fetch and the lock afterwards honour autolock; applyrefresh lets a
		// refresh run afterwards when autorefresh was on. lock() passes false for both, so the
		// re-read neither locks again nor refreshes early.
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
		workarea[current].autolock = workarea[current].autolock && applylock;

		int rc = fetchrow("SQL_FETCH_CURRENT", 0);

		workarea[current].autolock = o_lock;
		workarea[current].autorefresh = autoref;

		if (rc < 0)
		{
			errMessage = "Couldn't fetch current record, Reason - " +  message();
			reportError();
			return rc;
		}

		workarea[current].recno = rc;
		setErr(false);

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

	/**
	 * Used when lockedits is off. Saves the fields as the user left them, sends LOCKR, re-reads
	 * the row and compares it with editfields, the copy edit() took. A difference unlocks the row
	 * and returns -1; otherwise the lock stays and the fetch result is returned. Exclusive
	 * workareas skip all of this.
	 */
	private final int lockOptimistic() {
		if (workarea[current].exclusive) return 0;

		RecitalField saved_fields[] = new RecitalField[(int )workarea[current].fcount + 1];

		int i;
		for (i = 0; i < workarea[current].fcount + 1; i++) saved_fields[i] = new RecitalField();
		copyfields(saved_fields, workarea[current].fields, (int ) workarea[current].fcount);

		byte memos[][] = new byte[rsi.MAX_FIELDS + 1][];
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
		// readCurrentRecord forces autolock off for this re-read, so the fetch does not call
		// edit() and overwrite the editfields baseline it is compared with.
		int rc = rsi.execute(port, "LOCKR");
		onIdle();
		if (rc >= 0) rc = readCurrentRecord(false, false);

		boolean changed = comparefields(workarea[current].fields, workarea[current].editfields, (int )workarea[current].fcount) != 0;

		// The user's pending values are put back over the re-read row, so update still sends what
		// the components supplied.
		copyfields(workarea[current].fields, saved_fields, (int) workarea[current].fcount);

		if (changed)
			unlockOptimistic();

		return changed ? -1 : rc;
	}

	/**
	 * Sends UNLOCKR and reports any non-negative code as success; exclusive workareas return true
	 * at once.
	 */
	private final boolean unlockOptimistic() {
		if (workarea[current].exclusive) return true;
		onTransmit();
		int rc = rsi.execute(port, "UNLOCKR");
		onIdle();
		if (rc >= 0) return true;
		return false;
	}

	/**
	 * Fetches the record at bookmark pos. getBookmark and getPercentposition pass 0 and use the
	 * returned record number as the current position.
	 */
	private final int moveBookmark(int pos) {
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

	/**
	 * Fetches by absolute position; getAbsolutePosition passes 0 and reads the number back.
	 */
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
		int rc = fetchrow("SQL_FETCH_ABSOLUTE", pos);
		if (rc < 0)	return -1;

		setErr(false);
		workarea[current].bof = false;
		workarea[current].eof = false;
		return rc;
	}

	/**
	 * Fetches the row pos rows away from the current one, negative values moving back.
	 */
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

	/**
	 * Re-reads the current row and refreshes components without locking.
	 */
	public final void moveCurrent() {
		readCurrentRecord(false, true);
	}

	/**
	 * Re-reads the current row with locking and refresh allowed; seek uses it after a hit.
	 */
	private final int fetchCurrent() {
		return readCurrentRecord(true, true);
	}

	/**
	 * Option words are found anywhere in the lower-cased options string and map to flag bits 1
	 * read-only, 2 exclusive (dbdenyread or dbexclusive) and 4 gateway; read-only plus gateway
	 * gives 5. rsi returns the zero-based workarea index, and this returns it plus one.
	 */
	private final int openTable(String tablealias, String options, String alias) {
		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			return -1;
		}

		String optstr = options.toLowerCase();

		boolean readonly = optstr.indexOf("dbreadonly") >= 0;
		boolean exclusive = optstr.indexOf("dbdenyread") >= 0 || optstr.indexOf("dbexclusive") >= 0;
		boolean forwardonly = optstr.indexOf("dbforwardonly") >= 0;
		boolean gateway = optstr.indexOf("dbgateway") >= 0;

		int optionflags = 0;

		if (readonly) optionflags = 1;
		if (exclusive) optionflags |= 2;
		if (gateway) optionflags |= 4;

		// Scratch definitions for the server to fill; only the first fcount entries are copied
		// into arrays of exact size with one spare entry.
		RecitalField tmpfields[] = new RecitalField[rsi.MAX_FIELDS + 1];
		for (int i = 0; i < rsi.MAX_FIELDS; i++) tmpfields[i] = new RecitalField();

		onTransmit();
		int rc = rsi.open_table(port, tablealias, optionflags, tmpfields, alias);
		onIdle();
		if (rc < 0)
		{
			errMessage = message();
			return rc;
		}

		// Field count, record size and record count are read from rsi straight after the open.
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
		// Privileges from the security call decide delete, update, append and admin rights; the
		// workarea is read-only when either the option or the privilege says so.
		rsi.getsecurity(port, rc);
		onIdle();

		boolean priv_readonly = rsi.priv_readonly;
		boolean priv_append = rsi.priv_append;
		boolean priv_delete = rsi.priv_delete;
		boolean priv_update = rsi.priv_update;
		boolean priv_admin = rsi.priv_admin;

		// init resets the slot before configuring it, so nothing from a record set previously held
		// there survives.
		workarea[rc].init();

		workarea[rc].gateway = gateway;
		workarea[rc].recordset = 0;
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
			workarea[rc].alias = new String(tablealias);
		else
			workarea[rc].alias = new String(alias);

		// The alias is cut at its first dot, so "sales.dbf" becomes "sales".
		int i = workarea[rc].alias.indexOf('.');
		if (i >= 0) workarea[rc].alias = workarea[rc].alias.substring(0, i);

		workarea[rc].autobind = autobind;
		workarea[rc].autolock = autolock;
		workarea[rc].lockwait = lockwait;
		workarea[rc].autorefresh = autorefresh;
		workarea[rc].fields = fields;
		workarea[rc].editfields = editfields;
		workarea[rc].lockedits = lockedits;

		// Each field gets its own byte buffer in both arrays: length plus one for ordinary fields
		// and fixed sizes for M and G.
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

		// autobind is read from the workarea current before the switch, not from the new one,
		// whose flag was just copied from the agent default.
		if (workarea[current].autobind) autobindFields(rc);

		// The new workarea becomes current locally; the server side is already selected by the
		// open.
		current = rc;
		table = workarea[rc].alias;

		setErr(false);
		return rc + 1;
	}

	/**
	 * Same steps as openTable for an SQL statement, with recordset code 1. Only dbdenyread sets
	 * the exclusive bit here, and a missing alias defaults to the server's base table name.
	 */
	private final int openDynaset(String sqlstatement, String options, String alias) {
		setErr(true);

		if (port < 0)
		{
			errMessage = "Not connected to a server";
			return -1;
		}

		String optstr = options.toLowerCase();

		boolean readonly = optstr.indexOf("dbreadonly") >= 0;
		boolean exclusive = optstr.indexOf("dbdenyread") >= 0;
		boolean forwardonly = optstr.indexOf("dbforwardonly") >= 0;
		boolean gateway = optstr.indexOf("dbgateway") >= 0;

		int optionflags = 0;

		if (readonly) optionflags = 1;
		if (exclusive) optionflags |= 2;
		if (gateway) optionflags |= 4;

		RecitalField tmpfields[] = new RecitalField[rsi.MAX_FIELDS + 1];
		for (int i = 0; i < rsi.MAX_FIELDS; i++) tmpfields[i] = new RecitalField();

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

		// Same steps as openDynaset with recordset code 2, but the workarea is always marked
		// exclusive, so lock, unlock and the optimistic checks never contact the server for it.
		setErr(true);
		if (port < 0)
		{
			errMessage = "Not connected to a server";
			return -1;
		}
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
		RecitalField[] tmpfields = new RecitalField[rsi.MAX_FIELDS + 1];
		for (i=0;i<rsi.MAX_FIELDS;i++)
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
		i = workarea[rc].alias.indexOf('.');
		if (i >= 0)
			workarea[rc].alias = workarea[rc].alias.substring(0,i);
		workarea[rc].autobind = autobind;
		workarea[rc].autolock = autolock;
		workarea[rc].lockwait = lockwait;
		workarea[rc].autorefresh = autorefresh;
		workarea[rc].fields = fields;
		workarea[rc].editfields = editfields;
		workarea[rc].lockedits = lockedits;
		// Buffer sizes per type follow openTable, written here as plain numbers.
		for (i=0;i < fcount;i++)
		{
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
		// Checks each field in the order name, text length of the value, value bytes, type,
		// length, decimals and deleted flag, and returns the first difference's code. Equal names
		// with values of different lengths give -2. The length test is skipped when from's value
		// is null.
		for (int i=0;i < nfields;i++)
		{
			if (!to[i].name.equalsIgnoreCase(from[i].name))
				return -1;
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
		// Copies the first nfields entries; both arrays must hold at least that many.
		for (int i=0;i < nfields;i++)
			copyfield(to[i],from[i]);
	}
	/**
	 * Copies one field structure into another
	 */
	public static final void copyfield(RecitalField to,RecitalField from)
	{
		// to gets a new value array sized to from's text plus a terminator, so the two fields do
		// not share a buffer afterwards; a null from.value leaves to.value as it was. Bound
		// variables pick up a replaced array because updateBoundVariables and setValue read the
		// field's current value reference.
		to.name = from.name;
		if (from.value != null)
		{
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
		// Only fires onError; callers set errMessage beforehand when they want a text.
		onError();
	}
	// TimerEnabled setting
	public final boolean getTimerEnabled()								{ return (timerenabled); }
	public final void setTimerEnabled(final boolean newValue)
	{
		// Only stores the setting; no timer is started here.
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
		// logging changes before the connection check, so it is updated even when the call fails.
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
		// Works without a connection, since client logging involves no port.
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
		
		// rsi.logmsg takes the text before the identifier, the reverse of this method's parameter
		// order.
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
		// Writes text into the field selected by the last setField, converting it by the field's
		// type into the field's byte buffer and the bound variable's typed value, then marks the
		// record dirty. Returns the bound variable, or null when not connected, no field is
		// selected, the type is unknown, or a date cannot be parsed.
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
		// Text longer than the field is cut to the field width for character fields.
		int len = Math.min(newValue.length(),f.length);
		int pos;
		switch (f.type)
		{
		case 'C' :
			// Padded with spaces to the field width and cut to it: "ab" in a five-wide field
			// becomes "ab" followed by three spaces.
			buf = new byte[f.length + 1];
			lib.memset(buf,' ',f.length);
			lib.memcpy(buf,newValue,len);
			length = f.length;
			boundVariables[boundfieldpos].characterValue = new String(buf,0,0,length);
			break;
		case 'L' :
			// "1" and "0" become T and F; otherwise only a first letter t or T gives true, so
			// "yes" is stored as F.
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
			// Memo text is stored whole, with the terminator counted in length.
			buf = new byte[newValue.length() + 1];
			length = newValue.length();
			lib.memcpy(buf,newValue,length);
			buf[length] = 0;
			length++;
			boundVariables[boundfieldpos].characterValue = new String(buf,0,0,length);
			break;
		case 'D' :
			// Empty text clears the date. dd-Mon-yyyy, or d-Mon-yyyy padded with a leading zero,
			// is first turned into yyyymmdd by normalizeDate. The buffer is then filled as year
			// digits 0 to 3, month 4 to 5 and day 6 to 7.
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
			// Slash dates are read as month/day/year with one- or two-digit month and day.
			// "3/7/99" gives month 03, day 07, and the two-digit year becomes 1999, for 19990307.
			// A slash at any other position, or a day without a following slash, returns null.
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
				pos++;	// past the '/' after the day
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
				// Dash dates must be exactly yyyy-mm-dd: "2021-04-05" is copied into 20210405; any
				// other shape returns null.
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
				// Text with neither separator, including normalizeDate's output, is taken as
				// already in year, month, day order.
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
			// Datetime text must be in Timestamp.valueOf form; only the first 19 characters, up to
			// seconds, are stored.
			boundVariables[boundfieldpos].datetimeValue = java.sql.Timestamp.valueOf(newValue);
			lib.strcpy(buf,boundVariables[boundfieldpos].datetimeValue.toString().substring(0,19));
			length = 19;
			break;
		case 'N' :
			// "true" and "false" are accepted as 1 and 0; the number is formatted to the field's
			// width and decimals for storage.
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
		// The field buffer grows only when too small. A zero length, from a cleared date or
		// datetime, just writes the terminator, leaving an empty value.
		if (length > 0)
		{
			if (f.value.length < length + 1)
				f.value = new byte[length + 1];
			lib.memcpy(f.value,buf,length);
		}
		f.value[length] = 0;
		// The bound variable's value reference is pointed at the field buffer again, in case the
		// buffer was just replaced.
		boundVariables[boundfieldpos].value = f.value;
		workarea[current].dirty = true;
		setErr(false);
		return boundVariables[boundfieldpos];
	}

	public final void setValue(final Date newValue)
	{
		// Silently does nothing for a non-date field, leaving err true with no error reported.
		// Otherwise the date text is written into the existing field buffer and the typed value is
		// derived again from those bytes.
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
		// Same as the Date version for datetime fields, storing the first 19 characters of the
		// timestamp text.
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
		// Widened to double; a long above 2 to the 53rd loses precision in the conversion.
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
		// Does nothing for a non-numeric field. The number is formatted to the field's width and
		// decimals, and exactly width bytes are copied into the existing buffer.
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
		// Does nothing for a non-logical field; stores T or F as a single character.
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
		if (newValue)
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
		// Selects by alias, which sends SELECT when the alias is not already current; err reflects
		// whether the alias was found.
		selectAlias(newValue);
	}
	public final String getField()									{ return field; }
	/**
	 * Builds the name table.field, using the current alias when table is empty, and looks it up
	 * among bound variables case-insensitively; table "cust" and field "NAME" match "cust.name".
	 * On success value, field and boundfieldpos point at it. Otherwise value becomes null,
	 * boundfieldpos and the workarea column -1. Only fields bound by autobind or createBoundField
	 * are found.
	 */
	public final void setField(final String newValue)
	{
		int i,j;
		String fieldname, s;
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
		// When no entry matched, the loop has run to numBoundVariables, which marks the miss.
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
		// One-based position of the first field whose name matches case-insensitively, or -1 when
		// there is no match or no field array.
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


	public final int getColumn()
	{
		// When not connected this returns -1 with an error; with no table it returns 0.
		setErr(true);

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
	 * Range 1 to fcount. Stores the zero-based column and selects the field by name, so the column
	 * getters and setters reuse setField's lookup and boundfieldpos.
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
	 * The agent default and the current workarea's flag change together; other open workareas keep
	 * their own values.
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
		// Stores the name locally and sends it; the server result is not checked.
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
	/**
	 * As with setAutoLock, the current workarea's copy changes along with the default used by
	 * later opens.
	 */
	public final void setAutoRefresh(boolean newValue)	{ autorefresh = newValue; workarea[current].autorefresh = newValue; }
	public final boolean getLockwait()	{ return workarea[current].lockwait; 							}
	public final void setLockwait(boolean newValue)	{ lockwait = newValue; workarea[current].lockwait = newValue; }
	public final String getFilter()		{ return workarea[current].filter; 				}

	/**
	 * Stores the filter and sends it. On success firstrecord is set, so the next moveNext starts
	 * at the top, and with the agent's autorefresh on it moves to the first record at once. A
	 * negative server code returns with err true and nothing reported.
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
		workarea[current].firstrecord = true;
		if (autorefresh) moveFirst();
	}

	public final boolean getAutoBind()	{ return autobind; 				}
	public final void setAutoBind(boolean newValue)		{ autobind = newValue; 			}
	public final boolean getLockedits()	{ return workarea[current].lockedits; } 
	/**
	 * Changes both the current workarea's flag and the default used by later opens.
	 */
	public final void setLockedits(boolean newValue)	{  workarea[current].lockedits =  lockedits = newValue; }
	public final String getIndex()		{ return workarea[current].index; 				}
	public final void setIndex(String newValue)
	{
		// Only tables accept an index. A non-empty name becomes SET ORDER TO TAG name and an empty
		// one SET ORDER TO 0. The no-alias and wrong-type cases set errMessage without
		// reportError.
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

	public final double getPercentposition()
	{
		// Returns a fraction of 1, not a percentage: record 25 of 200 gives 25 / (200 / 100) / 100
		// = 0.125. With a zero row count the double division yields Infinity or NaN rather than an
		// exception.
		double reccount = getRecordCount();
		double dpos = moveBookmark(0);
		return (dpos / (reccount/100)) / 100;
	}

	public final void setPercentposition(double newValue)
	{
		// Takes the same fraction getPercentposition returns: 0.125 of 200 rows is position 25;
		// the cast drops any fraction of a row.
		double reccount = getRecordCount();
		double dpos = reccount * newValue;
		long lpos = (long) dpos;
		int pos = (int) lpos;
		setAbsolutePosition(pos);
	}

	public final String getBookmark()
	{
		// Returns the number moveBookmark(0) reports, as text. With no current record it returns
		// null; when not connected it returns an empty string.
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
		// Empty text is ignored with err left true. Other text is parsed as an integer record
		// number; after a successful move the pointer flags clear and components refresh when
		// autorefresh is on.
		setErr(true);
		
		if (newValue.length() == 0) return;
		int rc = moveBookmark(lib.atoi(newValue));
		
		if (rc < 0) return;
		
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
	public final void setSort(String newValue)
	{
		// Sends the new order; on success it stores it and, with the agent's autorefresh on, moves
		// to the first record in that order.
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
	
	public final int getAbsolutePosition()
	{
		// Reads the position with moveAbsolute(0) while autorefresh is off, so components are not
		// refreshed by the query itself.
		boolean autorefresh = workarea[current].autorefresh;
		setErr(true);
		workarea[current].autorefresh = false;

		int rc = moveAbsolute(0);
		workarea[current].autorefresh = autorefresh;
		if (rc < 0) return -1;

		setErr(false);
		return rc;
	}

	public final void setAbsolutePosition(int newValue)
	{
		// fetchrow can still refresh components, since autorefresh is not switched off here.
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
	public final void setValidationRule(String newValue)
	{
		// Sent without a port check. update later picks onValidationError over the other error
		// hooks whenever a rule text is set.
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
		// Returns value, which is the bound variable slot itself, so callers see later changes to
		// the field through it; a missing field gives null.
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
		// Converts the slot's own characterValue in place before returning it; a missing field
		// gives an empty string.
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
		// Turns the variable into text for setValue(String): dates through dateSerial, datetimes
		// cut to 19 characters, numbers by String.valueOf (12.5 gives "12.5"), logicals as T or F.
		// A null date becomes empty text, which clears a date field. Unknown types report an error
		// and change nothing.
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			String s;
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
		// Returns the bound variable after setValue, or null when the field is not bound.
		setField(name);
		setErr(boundfieldpos < 0);
		if (!err) return setValue(newValue);

		reportError();
		return null;
	}

	/** Sets a value for a field - Object */
	public final RecitalVariable setFieldValue(String name, Object newValue)
	{
		// Timestamp is a Date subclass, so the Date branch excludes it explicitly to keep datetime
		// handling. Short, Float and other types fall through to reportError and null.
		setField(name);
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
			else if (newValue instanceof java.util.Date && !(newValue instanceof java.sql.Timestamp))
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
		// Selects the table by alias first and leaves it selected afterwards, which also changes
		// the server's selected workarea.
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
		// Returns the slot itself for the column's field, or null when the column is out of range
		// or unbound.
		setColumn(fldno);
		setErr(boundfieldpos < 0);
		if (!err) return boundVariables[boundfieldpos];

		return null;
	}

	/** Gets value for current record and column - Object */
	public final Object getObject(int fldno)
	{
		// Reads the whole field by its name through the block reader.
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
		// Streams buf to the field in 1024-byte blocks through one scratch array; 2500 bytes go as
		// 1024, 1024 and 452. Returns the byte count, or -1 when the open, any write or the close
		// fails, closing the field after a failed write.
		int len;
		int fd = createField(fieldname);
		if (fd < 0) return -1;

		byte[] b = new byte[1024];
		for (int pos = 0; pos < buf.length; pos += len)
		{
			len = 1024;
			if (pos + len > buf.length) len = buf.length - pos;
			lib.memcpy(b, 0, buf, pos, len);
			int rc = writeField(fd, b, len);
			if (rc < 0)
			{
				closeField(fd);
				return -1;
			}
		}
		// The server stores the value when the field is closed.
		if (closeField(fd) < 0) return -1;
		return buf.length;
	}

	/** Gets value for specified field - Object */
	public final Object getObject(String fieldname)
	{
		// Reads 1024-byte blocks until a short or empty read and joins them into one array. A
		// first read of zero or less returns null, and a first read shorter than 1024 is returned
		// directly. A 2500-byte value is read as 1024, 1024 and 452 bytes.
		Vector v = new Vector();
		int pos, i;

		int fd = openField(fieldname);
		byte[] b = new byte[1024];
		int totalLength = 0;
		byte[] buf;
		int len = readField(fd, b, 1024);
		if (len <= 0)
		{
			closeField(fd);
			return null;
		}

		if (len < 1024)
		{
			buf = new byte[len];
			lib.memcpy(buf, b, len);
			closeField(fd);
			return buf;
		}
		
		v.addElement(b);
		totalLength += b.length;
		// the first block is kept in the vector, so read the rest into a fresh buffer
		b = new byte[1024];
		while (len == 1024)
		{
			len = readField(fd, b, 1024);
			if (len <= 0) break;
			
			buf = new byte[len];
			lib.memcpy(buf, b, len);
			v.addElement(buf);
			totalLength += buf.length;
		}
		
		// The joined array is exactly as long as the bytes read, since each later block was copied
		// at its read length.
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
		// Opens in WRITE mode; handles are positive and 0 or less becomes -1.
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
		// Returns the number of bytes read; 0 is a success with nothing left, and only a negative
		// code fails.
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
		// Any nonzero code fails, so a partial write is not reported separately.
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
		// A nonzero code is reported with the generic execution text, so getErrMessage shows the
		// server's message.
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
		// Same text conversion as setFieldValue, but a null date is not turned into empty text
		// here; it is passed as year 1900, month 1, day 0 to dateSerial.
		setColumn(fldno);
		setErr(boundfieldpos < 0);
		if (!err)
		{
			String s;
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
		// Same dispatch as setFieldValue(String, Object), keyed by column number instead of name.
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
			else if (newValue instanceof java.util.Date && !(newValue instanceof java.sql.Timestamp))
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
/** 
 * set the column to a new character value and return its bound variable,
 * or null on failure.
 */
    public final RecitalVariable setColumnValue(int fldno, String newValue) {
	// Returns the column's bound variable after writing, which query uses to test that the text
	// converted.
	setColumn(fldno);
        setErr(boundfieldpos < 0);
	if (!err) {
            setValue(newValue);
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
        // True whenever port is non-negative, including after setPort, with no server check.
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
        // Public, so callers can clear a failure left by an earlier call before testing err again.
        err = val;
    }
    /**
     * returns the last error message with non-printable characters replaced
     * by spaces; for generic remote failures the server's message is returned.
     */
    public final String getErrMessage() {
        // An empty message, or one of the three generic remote texts, is replaced by the server's
        // MESSAGE() text. When not connected, that call itself reports an error.
        if (errMessage.length() == 0)
            return translateNonPrintable(message());
        if (errMessage.equalsIgnoreCase("Remote 4GL command execution failed") 
                || errMessage.equalsIgnoreCase("Remote SQL command execution failed")
                || errMessage.equalsIgnoreCase("Remote expression evaluation failed"))
            return translateNonPrintable(message());
        return translateNonPrintable(errMessage);
    }
    /** Replaces control characters with spaces. */
    private String translateNonPrintable(String s) {
        // Each character below space, such as tab, carriage return and line feed, becomes one
        // space, so the length stays the same.
        StringBuffer sb = new StringBuffer();
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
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
        // Checked in the order edit, addnew, query, so edit wins when several flags are set.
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
        // Asks the server for the row count of the current workarea; failure returns -1 with an
        // error reported.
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
        // Both the local read-only flag and the update privilege from the security call must allow
        // it.
        return !workarea[current].readonly
                && workarea[current].canupdate;
    }
    /** Returns date the recordset was created on */
    public final java.util.Date getDateCreated() {
        // Splits the server text by position: characters 0 to 3 are the year, 4 to 5 the month and
        // 6 to 7 the day. "20210405" gives Date(121, 3, 5), which is 5 April 2021.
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
        RecitalMinLibrary.strcpy(tmpbuf, s);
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
    /** Returns date/time the recordset was last modified on */
    public final String getLastModified() {
        // Returns the server text as copied through a byte buffer; a null reply gives an empty
        // string with an error reported.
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
        return new String(buf, 0, 0,
                RecitalMinLibrary.strlen(buf));
    }
    /**
     * Returns date the recordset was last updated on.
     */
    public final java.util.Date getLastUpdated() {
        // Evaluates DTOS(Lupdate()) on the server and splits the text by the same positions as
        // getDateCreated.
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
        rc = rsi.evaluate(port, "DTOS(Lupdate())", rv);
        onIdle();
        if (rc != 0) {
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
        // Matches by identity. Matching pairs are first overwritten with NULL so the indices stay
        // aligned while scanning, then both vectors are compacted. Field and column bindings are
        // searched in every workarea that has an alias; table bindings are left as they are.
        int i, j;
        Object obj;
        boolean removed = false;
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
    /**
     * Clear all bindings of the given workarea.
     */    
    public final void unBind(int wka) {
        // Replaces the binding vectors with new empty ones: the field and column lists only when
        // the workarea has an alias, the table list always.
        RecitalWorkarea u = workarea[wka];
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
        // Rejects a null name or one containing a single quote, because the name is placed inside
        // single quotes in objectWrite('name', field, .t.). Finds the workarea by alias and this
        // component's binding to field, selects that workarea on the server, asks it to write the
        // field out, then selects the previous workarea again.
        int i, j = -1;
        setErr(true);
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
        for (i = 0; i < u.dataBoundField.size(); i++) {
            String f = (String) u.dataBoundField.elementAt(i);
            if (f.equalsIgnoreCase(field)) {
                RecitalDataBoundInterface obj = (RecitalDataBoundInterface) u.dataBoundFieldTarget.elementAt(i);
                if (obj == object) {
                    int o_current = current;
                    select(j + 1);
                    RecitalVariable dir = null;
                    // Names starting with $ return the server's reply as it is; other names are
                    // prefixed with the server's default() directory. A result that is not text
                    // returns null.
                    if (!filename.startsWith("$"))
                        dir = evaluate("default()");
                    RecitalVariable file = evaluate("objectWrite('"+filename+"', "+f+", .t.)");
                    select(o_current + 1);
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
        // Appends to the workarea's field binding lists without checking for duplicates, so
        // binding twice updates the component twice. With autorefresh on, the component gets the
        // field's current value at once, read with that workarea selected locally and the old
        // selection restored afterwards.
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
        // Binds in the current workarea; a negative current does nothing.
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
        // Binds in workarea wka, but the initial value and the autorefresh test use the current
        // workarea.
        if (wka < 0) return;
        RecitalWorkarea u = workarea[wka];
        u.dataBoundField.addElement(field);
        u.dataBoundFieldTarget.addElement(object);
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
        // The duplicate check looks only at this component's first binding in the workarea: when
        // that binding is for the same column nothing is added, and 0 is returned.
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
        if ((pos = u.dataBoundSQLcolumnTarget.indexOf(object)) >= 0) {
            String s = (String) u.dataBoundSQLcolumn.elementAt(pos);
            if (s.equalsIgnoreCase(String.valueOf(column)))
                return 0;
        }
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
        // Same duplicate rule as the alias version, in the current workarea.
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
        // Binds to a named bound variable from createBoundVariable or autobind; no check is made
        // that the name exists.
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
        // Fetches the server value once up front; the binding is recorded even when that fetch
        // fails, and the component is only updated when a value came back.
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
        // Passing null makes refresh notify every bound component again.
        boundComponents = objects;
    }
    /**
     * bind a data bound object to a table, without attaching to field level.
     * @return 0 on success, -1 if the table alias is not found.
     */    
    public final int bindTable(RecitalDataBoundInterface object, String table) {
        // Adds the component once to the workarea's table bindings. These bindings receive
        // onDataNotify during refresh and onDataUpdate during update, but no values.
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
        if (u.dataBoundTableTarget.indexOf(object) < 0)
            u.dataBoundTableTarget.addElement(object);
        int o_current = current;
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
        // Same as bindTable by workarea index, with no range check on wka.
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
        // Removes the first occurrence only; bindTable never adds the same component twice, so one
        // removal clears it.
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
        // The month name is matched case-insensitively; an unknown name is left as its three
        // letters, which later parsing cannot read.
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
        // "05-Apr-2021" gives "2021" + "04" + "05" = "20210405". The day is taken as the first two
        // characters, so callers pad one-digit days with a leading zero first.
        return year + month + day;
    }
}
