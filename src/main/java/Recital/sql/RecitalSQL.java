/*
 * Wraps one KaleidoscopeApp server session (kal) as the connection, statement and cursor engine
 * behind the driver's JDBC classes. Callers connect first, then run SQL through execute,
 * executeQuery, executeUpdate or callStoredProcedure, and then read rows with the move, get and
 * col methods. Query methods store the server's record set number in recordSet. Cursor and column
 * methods re-select that record set on kal before acting, then check kal's error flag and turn it
 * into a RecitalSQLException. The DatabaseMetaData-style methods build SELECT statements against
 * SYS* tables, run them through executeQuery and wrap this object in a RecitalResultSet. Limit
 * getters either ask the server through METADATA expressions parsed by atoi or return fixed
 * fields.
 */
package Recital.sql;

import Recital.RecitalServerInterface;
import Recital.RecitalVariable;

import java.sql.ResultSet;

/**
 * An instance tracks only one current record set number at a time. Each execute, executeQuery,
 * callStoredProcedure or metadata query that yields rows replaces it. Navigation and column
 * methods therefore work on whatever query ran last on this instance.
 */
public class RecitalSQL {

    // ************************* constants *************************

    private final int MaxBinaryLiteralLength = 255;

    private final int MaxCharLiteralLength = 255;

    private final int MaxColumnNameLength = 10;

    private final int MaxColumnsInGroupBy = 6;

    private final int MaxColumnsInIndex = 100;

    private final int MaxColumnsInOrderBy = 10;

    private final int MaxColumnsInSelect = 128;

    private final int MaxColumnsInTable = 128;

    private final int MaxConnections = 10;

    private final int MaxCursorNameLength = 10;

    private final int MaxIndexLength = 100;

    private final int MaxSchemaNameLength = 80;

    private final int MaxProcedureNameLength = 32;

    private final int MaxCatalogNameLength = 80;

    private final int MaxRowSize = 32640;

    private final int MaxStatementLength = 1024;

    private final int MaxStatements = 100;

    private final int MaxTableNameLength = 80;

    private final int MaxTablesInSelect = 100;

    private final int MaxUserNameLength = 32;

    private KaleidoscopeApp kal; // KALEIDOSCOPE server protocol

    /**
     * Set by connect before the connection attempt and returned unchanged by getURL; UserName
     * below follows the same path through getUserName.
     */
    private String connectionURL;

    private String UserName;

    /**
     * Read by executeQuery, which opens the record set with the "dbReadOnly" option when true and
     * an empty option string when false.
     */
    private boolean readOnly = false;

    /**
     * Only stored by setAutoCommit and returned by getAutoCommit here. Transactions are driven
     * explicitly through beginTrans, endTrans, commit and rollback.
     */
    private boolean autoCommit = true;

    /**
     * Only stored and returned by the autoClose accessors in this class.
     */
    private boolean autoClose = true;

    /**
     * Set by the keyword check in execute and executeQuery, cleared at the start of
     * callStoredProcedure, and set again when a command leaves a result set. Callers read it to
     * learn whether the last statement produced rows.
     */
    public boolean wasSelect = false;

    /**
     * Server record set number used by every cursor and column method; replaced whenever a query
     * opens a new record set. It starts at 1 before any query has run.
     */
    public int recordSet = 1;

    /**
     * Static, so setLogging on any instance switches logMessage on or off for all instances in the
     * JVM.
     */
    public static boolean logging = false;

    /**
     * Set true whenever a query or command leaves a record set to read.
     */
    private boolean hasActiveQuery = false;
    
    /**
     * Result of the last callStoredProcedure evaluation. Stays null until the first call, and
     * getParameterString reports it.
     */
    private RecitalVariable storedProcedureResult;

    /**
     * Zero means character columns come back from getString untrimmed. The metadata queries set it
     * to 32 so their character columns are trimmed, and close resets it to 0.
     */
    public int nullCharacter = 0;

    // table index types
    public static final short tableIndexStatistic = 0; // this identifies a table statistics that are returned with index descriptions

    public static final short tableIndexClusted = 1; // this is a clustered index

    public static final short tableIndexHased = 2; // this is a hashed index

    public static final short tableIndexOther = 3; // this is some other style of index

    /**
     * RecitalSQL is a class represents a RecitalSQL connection
     * 
     * @param kal :
     *               Reference to the RecitalServer
     */
    public RecitalSQL(Object kal) {

        // A null argument gives a fresh KaleidoscopeApp that is not yet connected, so connect must
        // be called before any server work.
        if (kal == null) {
            this.kal = new KaleidoscopeApp();
        } else {
            // Any non-null argument must be a KaleidoscopeApp; anything else fails here with a
            // ClassCastException.
            this.kal = (KaleidoscopeApp) kal;
        }

        // Static field set on each construction, so it affects every user of
        // RecitalServerInterface, not just this instance.
        RecitalServerInterface.productID = "JDBC";

    } // RecitalSQL

    /**
     * getKal
     *
     * @return Object
     */
    public Object getKal() {
        return kal;
    } // getKal

    /**
     * getKal
     *
     * @param kal :
     *               Java object
     */
    public void getKal(Object kal) {
        // Despite its name this is a setter: it replaces the session object, casting with the same
        // ClassCastException risk as the constructor.
        this.kal = (KaleidoscopeApp) kal;
    } // getKal

    public void connectGateway(String gateway) throws RecitalSQLException {
        // kal reports failure through its error flag rather than by throwing, so the flag is
        // checked right after the call; this check-then-throw pattern follows every server call
        // below.
        kal.connectGateway(gateway);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to connect gateway, reason - " + kal.getErrMessage());
        }
    } // connectGateway

    /**
     * Updates the static flag first so logMessage filtering takes effect immediately, then
     * forwards the setting to kal.
     */
    public void setLogging(boolean newValue, String logfile) {
        // set local logging variable
        logging = newValue;

        // set local logfile (if at all possible!)
        if (logfile != null) {
            // A null logfile skips setLogfile but is still passed to setClientLogging, so kal
            // keeps whatever log file it already had.
            kal.setLogfile(logfile);
        }

        // tell KALEIDOSCOPE to do its thing
        kal.setClientLogging(logging, logfile);
    } // setLogging

    public void logMessage(String msgident, String msgtext) {
        // Returns before touching kal when logging is off, so no message reaches the server log.
        if (!logging) {
            return;
        }
        kal.logMessage(msgident, msgtext);
    } // logMessage

    /**
     * Server-side limit getter: evaluates a METADATA expression on kal, throws if the error flag
     * is set, and parses the value's character form with atoi. The other METADATA getters below
     * work the same way with different arguments.
     */
    public int getMaxColumnsInTable() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum number of columns in a table
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv = kal.evaluate("METADATA(8)");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        // atoi reads only leading digits after trimming, so a value of " 128 " gives 128, and a
        // non-numeric value gives 0 rather than an exception.
        return atoi(rv.characterValue);
    } // getMaxColumnsInTable

    public int getMaxConnections() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum number of connections
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv = kal.evaluate("METADATA(9)");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return atoi(rv.characterValue);
    } // getMaxConnections

    public int getMaxCursorNameLength() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum length of a cursor name
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv = kal.evaluate("METADATA(10)");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return atoi(rv.characterValue);
    } // getMaxCursorNameLength

    public int getMaxIndexLength() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum length of an index
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv = kal.evaluate("METADATA(11)");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return atoi(rv.characterValue);
    } // getMaxIndexLength

    /**
     * Returns the fixed field with no server round trip; despite the throws clause nothing here
     * can fail.
     */
    public int getMaxSchemaNameLength() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum length of a schema name
        // //////////////////////////////////////////////////////////////////
        return MaxSchemaNameLength;
    } // getMaxSchemaNameLength

    /**
     * Same evaluate, error-check and atoi steps as getMaxColumnsInTable, with METADATA(12).
     */
    public int getMaxProcedureNameLength() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum length of a procedure name
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv = kal.evaluate("METADATA(12)");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return atoi(rv.characterValue);
    } // getMaxProcedureNameLength

    /**
     * Fixed value from the constants block; the server is not asked.
     */
    public int getMaxCatalogNameLength() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum length of a catalog
        // //////////////////////////////////////////////////////////////////
        return MaxCatalogNameLength;
    } // getMaxCatalogNameLength

    /**
     * Server value parsed with atoi; a non-numeric reply yields 0, which callers see as "no limit
     * known" only if they treat 0 that way.
     */
    public int getMaxRowSize() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum length of a table record
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv = kal.evaluate("METADATA(13)");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return atoi(rv.characterValue);
    } // getMaxRowSize

    /**
     * Constant answer; nothing is asked of the server.
     */
    public boolean doesMaxRowSizeIncludeBlobs() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get whether the maximum row size includes blobs
        // //////////////////////////////////////////////////////////////////
        return false;
    } // doesMaxRowSizeIncludeBlobs

    public int getMaxStatementLength() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum length of an SQL statement to be run
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv = kal.evaluate("METADATA(14)");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return atoi(rv.characterValue);
    } // getMaxStatementLength

    public int getMaxStatements() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum number of statements
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv = kal.evaluate("METADATA(15)");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return atoi(rv.characterValue);
    } // getMaxStatements

    public int getMaxTableNameLength() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum length of a table name
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv = kal.evaluate("METADATA(16)");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return atoi(rv.characterValue);
    } // getMaxTableNameLength

    public int getMaxTablesInSelect() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum number of tables in a select
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv = kal.evaluate("METADATA(17)");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return atoi(rv.characterValue);
    } // getMaxTablesInSelect

    /**
     * Returns the fixed field MaxUserNameLength; unlike most limits here it is not fetched through
     * METADATA.
     */
    public int getMaxUserNameLength() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum length of a user name
        // //////////////////////////////////////////////////////////////////
        return MaxUserNameLength;
    } // getMaxUserNameLength

    public int getMaxColumnsInSelect() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum number of columns in a select
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv = kal.evaluate("METADATA(7)");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return atoi(rv.characterValue);
    } // getMaxColumnsInSelect

    /**
     * Fixed literal lengths come from the constants block; this and getMaxCharLiteralLength never
     * contact the server.
     */
    public int getMaxBinaryLiteralLength() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum length of a binary "string"
        // //////////////////////////////////////////////////////////////////
        return MaxBinaryLiteralLength;
    } // getMaxBinaryLiteralLength

    public int getMaxCharLiteralLength() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum length of a character "string"
        // //////////////////////////////////////////////////////////////////
        return MaxCharLiteralLength;
    } // getMaxCharLiteralLength

    /**
     * Server-reported limit; the MaxColumnNameLength field above is not consulted.
     */
    public int getMaxColumnNameLength() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum length of a column name
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv = kal.evaluate("METADATA(3)");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return atoi(rv.characterValue);
    } // getMaxColumnNameLength

    public int getMaxColumnsInGroupBy() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum number of group by columns allowed
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv = kal.evaluate("METADATA(4)");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return atoi(rv.characterValue);
    } // getMaxColumnsInGroupBy

    public int getMaxColumnsInIndex() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum number of columns in an index
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv = kal.evaluate("METADATA(5)");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return atoi(rv.characterValue);
    } // getMaxColumnsInIndex

    public int getMaxColumnsInOrderBy() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the maximum number of columns in an order by statement
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv = kal.evaluate("METADATA(6)");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return atoi(rv.characterValue);
    } // getMaxColumnsInOrderBy

    /**
     * getEnv
     */
    public void getEnv() throws RecitalSQLException {
    } // getEnv

    /**
     * freeEnv
     */
    public void freeEnv() {
    } // freeEnv

    public final String getURL() {
        return connectionURL;
    } // getURL

    public final String getUserName() {
        return UserName;
    } // getUserName

    public final boolean setReadOnly(boolean newValue) {
        readOnly = newValue;
        return newValue;
    } // setReadOnly

    /**
     * Reports the reverse of what the server says about updatability, not the readOnly field set
     * by setReadOnly.
     */
    public final boolean getReadOnly() {
        return !kal.getUpdatable();
    } // getReadOnly

    public final int setNullCharacter(int newValue) {
        nullCharacter = newValue;
        return newValue;
    } // setNullCharacter

    public final int getNullCharacter() {
        return nullCharacter;
    } // getNullCharacter

    public final boolean setAutoCommit(boolean newValue) {
        autoCommit = newValue;
        return newValue;
    } // setAutoCommit

    public final boolean getAutoCommit() {
        return autoCommit;
    } // getAutoCommit

    public final boolean getAutoClose() {
        return autoClose;
    } // getAutoClose

    public final boolean setAutoClose(boolean newValue) {
        autoClose = newValue;
        return newValue;
    } // setAutoClose

    /**
     * getProductName
     *
     * @return String
     */
    public final String getProductName() {
        return "Recital ";
    } // getProductName

    /**
     * getProductVersion
     *
     * @return String
     */
    public final String getProductVersion() {
        return kal.getVersion();
    } // getProductVersion

    /**
     * getDriverName
     *
     * @return String
     */
    public final String getDriverName() {
        return "Recital";
    } // getDriverName

    /**
     * getDriverVersion
     *
     * @return String
     */
    public final String getDriverVersion() {
        return "3.0";
    } // getDriverVersion

    /**
     * getDatabaseName
     *
     * @return String
     */
    public final String getDatabaseName() {
        // Unlike the numeric getters, this neither checks kal's error flag nor parses the value;
        // it returns the string form of the METADATA result as it is. getDatabaseVersion below
        // does the same.
        RecitalVariable rv;
        rv = kal.evaluate("METADATA(1)");
        return rv.toString();
    } // getDatabaseName

    /**
     * getDatabaseVersion
     *
     * @return String
     */
    public final String getDatabaseVersion() {
        RecitalVariable rv;
        rv = kal.evaluate("METADATA(2)");
        return rv.toString();
    } // getDatabaseVersion

    /**
     * connect
     */
    public void connect(String url, String servername, String directory,
            String username, String password, String encryption)
                    throws RecitalSQLException {
        // Reconnecting on an already connected instance first drops the old session, so any open
        // record set from it is no longer reachable through recordSet.
        if (kal.getConnected()) {
            closeConnection();
        }

        // Stored before the attempt, so getURL and getUserName report these values even when the
        // connection below fails.
        connectionURL = url;
        UserName = username;

        // Null leaves kal's encryption setting untouched. Otherwise only the text "true", in any
        // case, turns it on; any other string turns it off.
        if (encryption != null) {
            kal.setEncryption(encryption.equalsIgnoreCase("true"));
        }
        // Arguments are passed in kal's order (server, user, password, directory), which differs
        // from this method's parameter order.
        kal.connect(servername, username, password, directory);

        // Success is judged by getConnected rather than the error flag, and the message comes from
        // kal's connect-specific error text.
        if (!kal.getConnected()) {
            throw new RecitalSQLException(
                    "Cannot connect to server, reason - " + kal.getConnectErrorMessage());
        }
    } // connect

    /**
     * closeConnection Disconnects this connection
     */
    public void closeConnection() {
        // Disconnects only when connected, so calling it twice or before connect does nothing.
        if (kal.getConnected()) {
            kal.disconnect();
        }
    } // closeConnection

    /**
     * execute
     *
     * @param query :
     *            SQL statement
     */
    public void execute(String query) throws RecitalSQLException {
       
        String word = "";
        
        // Keyword detection works on the trimmed text, but the untrimmed query is what gets sent
        // on below.
        String sql = query.trim();
        
        // collect the leading keyword
        for (int i=0; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            // The keyword is the run of letters at the start: "select*from t" gives "select",
            // "select2" gives "select", and "(select ...)" gives an empty word because '(' stops
            // the loop at once.
            if (!Character.isLetter(ch)) {
                break;
            }
            word += ch;
        }
        
        // The comparison ignores case and needs an exact match, so "SELECT" counts, while
        // "selected" or "sel" do not.
        wasSelect = word.equalsIgnoreCase("select");

        // Is this a select
        if (wasSelect) {
            // SELECTs are handed to executeQuery so they open a record set. executeQuery repeats
            // the same keyword test and sends non-selects back here; since both tests agree on the
            // word, the two never call each other in a loop.
            executeQuery(query);
            return;
        }
        // Select the correct record set and execute
        kal.selectRecordSet(recordSet);
        // Non-select commands run against this instance's current record set, so the selection
        // must succeed before the command is sent.
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // Check for Recital command as well as the SQL statement
        if (query.trim().toLowerCase().startsWith("recital ")) {
            // The check uses the lower-cased, trimmed text, so "Recital do x" also matches.
            // substring(8) drops the eight characters of "recital " and sends "do x" to
            // kal.evaluate as a server expression, not to SQLexecute.
            kal.evaluate(query.trim().substring(8));
            if (kal.getErr()) {
                throw new RecitalSQLException(
                        "Failed to execute command, reason - " + kal.getErrMessage());
            }

            // Asks the server whether the command left a result set. Zero or a negative number
            // means none, so recordSet and wasSelect keep their earlier values, apart from
            // wasSelect having been set false by the keyword test above.
            int recordSetNo = kal.evaluateInt("GETRESULTSET()");
            if (recordSetNo <= 0) {
                return;
            }

            // The returned number is reduced by one before it is stored. For example, a
            // GETRESULTSET() of 3 makes recordSet 2 for the cursor methods that follow.
            recordSetNo--;

            recordSet = recordSetNo;
            hasActiveQuery = true;
            // Marks the command as row-producing so callers treat it like a SELECT, even though
            // its keyword test said otherwise.
            wasSelect = true;
        } else {
            // Execute the SQL statement
            kal.SQLexecute(query);
            // Plain SQL path: recordSet is left unchanged, so getUpdateCount and getWarning still
            // read through the record set that was current before.
            if (kal.getErr()) {
                throw new RecitalSQLException(
                        "Failed to execute command, reason - " + kal.getErrMessage());
            }
        }
        // The statement is processed

    } // execute

    /**
     * executeQuery
     *
     * @param query :
     *               SQL statement
     */
    public void executeQuery(String query) throws RecitalSQLException {
      
        String word = "";
        
        String sql = query.trim();
        
        // collect the leading keyword
        for (int i=0; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            if (!Character.isLetter(ch)) {
                break;
            }
            word += ch;
        }
        
        // Same leading-letter keyword test as in execute; the result is written to wasSelect
        // before any branching.
        wasSelect = word.equalsIgnoreCase("select");

        // Is this going to be a select?
        if (!wasSelect) {
            // Non-select statements are routed through execute, which handles the "recital "
            // prefix and plain SQL commands.
            execute(query);
            // The statement is processed
            return;
        }

        // Opens the result as a dynaset, read-only when setReadOnly(true) was called. The server's
        // record set number is kept as-is, with no adjustment, unlike the GETRESULTSET path.
        int recordSetNo = kal.openRecordSet(query, "dbDynaset",
                readOnly ? "dbReadOnly" : "");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // Stored only after the error check, so a failed query leaves the previous recordSet in
        // place.
        recordSet = recordSetNo;
        hasActiveQuery = true;

    } // executeQuery

    /**
     * executeUpdate
     */
    public void executeUpdate(String query) throws RecitalSQLException {
        // Runs the query with no keyword test, so wasSelect and recordSet are left as they were,
        // even for a SELECT.
        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        kal.SQLexecute(query);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
    } // executeUpdate

    /**
     * callStoredProcedure
     *
     * @param cmd :
     *            stored procedure
     */
    public void callStoredProcedure(String cmd) throws RecitalSQLException {
        // Cleared first so that a procedure that leaves no result set reports no rows, whatever
        // ran before.
        wasSelect = false;

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // Assigned before the error check, so a failed call still replaces the previous result
        // that getParameterString would return.
        storedProcedureResult = kal.evaluate(cmd);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // Same result-set hand-off as the "recital " branch of execute: a positive number, less
        // one, becomes recordSet, and the call is then reported as row-producing.
        int recordSetNo = kal.evaluateInt("GETRESULTSET()");
        if (recordSetNo <= 0) {
            return;
        }

        recordSetNo--;

        recordSet = recordSetNo;
        hasActiveQuery = true;
        wasSelect = true;
    } // callStoredProcedure
    
    /**
     * getParameterString
     *
     * @param parameterIndex
     *            parameter index
     */    
    public String getParameterString(int parameterIndex) throws RecitalSQLException {
        // Only the procedure's single return value is exposed; any other index throws.
        if (parameterIndex != 1) {
            throw new RecitalSQLException(
                    "Only the result parameter 1 is supported.");
        }
        
        // Before any callStoredProcedure, the literal text "False" is returned rather than null.
        if (storedProcedureResult == null) {
            return "False";
        }
        
        return storedProcedureResult.toString();
    } // getParameterString

    /**
     * cancel
     */
    public void cancel() throws RecitalSQLException {
        // Throws on every call; there is no way to interrupt a running statement through this
        // class.
        throw new RecitalSQLException("cancel() is not supported.");
    } // cancel

    /**
     * beginTrans
     */
    public void beginTrans() throws RecitalSQLException {
        // beginTrans, endTrans, rollback and commit each map to one kal transaction call and
        // differ only in their error text.
        kal.beginTrans();
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "beginTrans() failed, reason - " + kal.getErrMessage());
        }
    } // beginTrans

    /**
     * endTrans
     */
    public void endTrans() throws RecitalSQLException {
        kal.endTrans();
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "endTrans() failed, reason - " + kal.getErrMessage());
        }
    } // endTrans

    /**
     * setTrans
     *
     * @param command :
     *               transaction command
     */
    public void setTrans(String command) throws RecitalSQLException {
        // Sends the command through kal.execute, which is neither the SQL path (SQLexecute) nor
        // the expression path (evaluate) used elsewhere.
        kal.execute(command);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "setTrans() failed, reason - " + kal.getErrMessage());
        }
    } // setTrans

    public String getWarning() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get the latest warning message
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv;

        // We have to select the correct table first
        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // The warning text is whatever the server's MESSAGE() expression returns for the selected
        // record set, converted with toString.
        rv = kal.evaluate("MESSAGE()");

        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return rv.toString();
    } // getWarning

    /**
     * rollback
     */
    public void rollback() throws RecitalSQLException {

        kal.rollbackTrans();
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "rollback() failed, reason - " + kal.getErrMessage());
        }

    } // rollback

    /**
     * commit
     */
    public void commit() throws RecitalSQLException {

        // The exception text says commitTrans() rather than commit(), which helps match log
        // messages to this kal call.
        kal.commitTrans();
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "commitTrans() failed, reason - " + kal.getErrMessage());
        }

    } // commit

    public int findColumn(String name) {
        // Neither call checks kal's error flag; the column position is whatever kal.findColumn
        // returns for the current record set.
        kal.selectRecordSet(recordSet);
        return kal.findColumn(name);
    } // findColumn

    public int getRowCount() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get the number of rows from the latest select table
        // //////////////////////////////////////////////////////////////////
        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        // Counted on the record set selected just above, so this reflects the last query on this
        // instance.
        int n = kal.getRecordCount();
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return n;
    } // getRowCount

    public int getUpdateCount() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: Get the number of rows affected by the latest sql command
        // //////////////////////////////////////////////////////////////////
        RecitalVariable rv;
        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        // Reads the server variable SQLCNT after selecting the record set; it is evaluated, not
        // computed here.
        rv = kal.evaluate("SQLCNT");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // The numeric value is cast to int, which drops any fraction; for example, 12.0 becomes
        // 12.
        return (int) rv.numericValue;
    } // getUpdateCount

    public int getColumnCount() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get the number of fields in the latest select table
        // //////////////////////////////////////////////////////////////////
        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        // The field count of the selected record set; column indexes given to the col methods are
        // interpreted by kal against this set.
        int n = kal.fieldCount();
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return n;
    } // getColumnCount

    public boolean colIsSearchable(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get whether can you use a column in a where clause
        // all recital columns are searchable except for memo
        // //////////////////////////////////////////////////////////////////
        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        // Memo columns ('M') are the only type reported as not searchable; every other type code,
        // including unknown ones, gives true.
        boolean b = kal.fieldType(column) != 'M';
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return b;
    } // colIsSearchable

    /**
     * Constant answer with no server call; colIsCaseSensitive and colIsNullable below work the
     * same way.
     */
    public boolean colIsAutoIncrement(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get whether the column is autoincrement
        // all recital columns are not autoincrement
        // //////////////////////////////////////////////////////////////////
        return false;
    } // colIsAutoIncrement

    public boolean colIsCaseSensitive(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get whether the column is case sensitive
        // all recital columns are not case sensitive
        // //////////////////////////////////////////////////////////////////
        return false;
    } // colIsCaseSensitive

    public int colPrecision(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get precision of a column using the column index
        // //////////////////////////////////////////////////////////////////
        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        // Precision is the field width reported by kal; colDisplaySize returns the same number.
        int n = kal.fieldWidth(column);

        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return n;
    } // colPrecision

    public int colScale(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get scale of a column using the column index
        // //////////////////////////////////////////////////////////////////
        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        int n = kal.fieldScale(column);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return n;
    } // colScale

    public boolean colIsNullable(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get whether the column is nullable
        // //////////////////////////////////////////////////////////////////
        return false;
    } // colIsNullable

    public int colDisplaySize(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: Returns the display size of a field
        // //////////////////////////////////////////////////////////////////
        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        // Same fieldWidth call as colPrecision, so a numeric column of width 10 reports 10 for
        // both.
        int n = kal.fieldWidth(column);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return n;
    } // colDisplaySize

    public String getCatalogSeparator() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get the catalog separator used
        // //////////////////////////////////////////////////////////////////

        RecitalVariable rv = kal.evaluate("METADATA(0)");
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        // The separator is the string form of METADATA(0), returned as-is without parsing.
        return rv.toString();

    } // getCatalogSeparator

    public String colLabel(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get name of a field using the column index
        // //////////////////////////////////////////////////////////////////
        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        // colLabel and colName run the same steps and return the same fieldName value for a given
        // column.
        String s = kal.fieldName(column);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return s;
    } // colLabel

    public String colName(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get name of a field using the column index
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        String s = kal.fieldName(column);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return s;
    } // colName

    /**
     * Always the empty string; colCatalogName below does the same. No server call is made.
     */
    public String colSchemaName(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get schema name of a field using the column index
        // //////////////////////////////////////////////////////////////////
        return "";
    } // colSchemaName

    public String colTableName(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get table name of a field using the column index
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        // The column index is not used; every column reports the table of the selected record set.
        String s = kal.getTable();
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        return s;
    } // colTableName

    public String colCatalogName(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get catalog name of a column
        // //////////////////////////////////////////////////////////////////
        return "";
    } // colCatalogName

    public int colType(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get the Recital type and convert this to a sql type
        // //////////////////////////////////////////////////////////////////
        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        char ch = kal.fieldType(column);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        int type;

        // Maps the one-letter field type from kal to a java.sql.Types code. For example, a 'T'
        // column reports TIMESTAMP and an 'L' column reports BIT.
        switch (ch) {
        case 'C':
            type = java.sql.Types.CHAR;
            break;
        case 'N':
            type = java.sql.Types.NUMERIC;
            break;
        case 'M':
            type = java.sql.Types.LONGVARCHAR;
            break;
        case 'L':
            type = java.sql.Types.BIT;
            break;
        case 'D':
            type = java.sql.Types.DATE;
            break;
        case 'T':
            type = java.sql.Types.TIMESTAMP;
            break;
        case 'G':
            type = java.sql.Types.LONGVARBINARY;
            break;

        // These are Recital names. The SQL equivalents do not exist
        case 'Y': // currency
            // Currency has no SQL type of its own, so it is reported as DECIMAL.
            type = java.sql.Types.DECIMAL;
            break;
        default:
            // Any type letter not listed makes the call fail instead of falling back to a generic
            // type.
            throw new RecitalSQLException("Unknown data type.");
        }

        return type;
    } // colType

    public String colTypeName(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get the type name of a column using an index
        // //////////////////////////////////////////////////////////////////
        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        char ch = kal.fieldType(column);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        String type;
        // Uses the same type letters as colType but returns a readable name; an unknown letter
        // throws here too.
        switch (ch) {
        case 'C':
            type = "Character";
            break;
        case 'N':
            type = "Numeric";
            break;
        case 'M':
            type = "Memo";
            break;
        case 'L':
            type = "Logical";
            break;
        case 'D':
            type = "Date";
            break;
        case 'T':
            type = "DateTime";
            break;
        case 'Y':
            type = "Currency";
            break;
        case 'G':
            type = "Object";
            break;
        default:
            throw new RecitalSQLException("Unknown data type.");
        }

        return type;
    } // colTypeName

    public boolean colIsSigned(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get whether a column is signed using an index
        // //////////////////////////////////////////////////////////////////
        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        char ch = kal.fieldType(column);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        boolean b = false;
        // Only 'N' columns count as signed; currency ('Y') and every other type report false.
        switch (ch) {
        case 'N':
            b = true;
            break;
        }

        return b;
    } // colIsSigned

    /**
     * Constant answers with no server call: never read-only, always writable, always definitely
     * writable, whatever the column.
     */
    public boolean colIsReadOnly(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get whether a column is read only
        // //////////////////////////////////////////////////////////////////
        return false;
    } // colIsReadOnly

    public boolean colIsWritable(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: can you write to a column
        // //////////////////////////////////////////////////////////////////
        return true;
    } // colIsWritable

    public boolean colIsDefinitelyWritable(int column)
            throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: can you definitely write to a column
        // //////////////////////////////////////////////////////////////////
        return true;
    } // colIsDefinitelyWritable

    public boolean moveFirst() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: Move to the first row if possible
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // Moves within the record set selected above; the result depends on the following getEof
        // check, not on the move call.
        kal.moveFirst();
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // True means a row is now current. An empty record set ends at eof, so moveFirst returns
        // false for it.
        return !kal.getEof();

    } // moveFirst

    public boolean getEof() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get whether the record pointer is at end of file
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // getEof, getBof and getDeleted each read a single flag of the re-selected record set.
        // They check the error flag only after the selection, not after reading the flag.
        return kal.getEof();

    } // getEof

    public boolean getBof() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get whether the record pointer is at beginning of file
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return kal.getBof();

    } // getBof

    public boolean getDeleted() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: get whether the current row is deleted
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return kal.deleted();

    } // getDeleted

    public boolean moveNext() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: Move to the next row if possible
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // Returns false once the pointer passes the last row, which is how callers detect the end
        // of iteration.
        kal.moveNext();
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return !kal.getEof();

    } // moveNext

    public boolean deleteRow() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: Delete the current row
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // delete the record; like an ADO delete, it needs no lock taken before
        kal.delete(true);

        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // Returns true whenever no error is flagged; a failed delete surfaces only as the
        // exception above.
        return true;

    } // deleteRow

    public boolean updateRow() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: Update the current row
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // update the record; like an ADO update, it needs no lock taken before
        kal.update(true);

        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return true;

    } // updateRow

    public boolean insertRow() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: Insert a new row
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // add a new record
        kal.addNew();

        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return true;

    } // insertRow

    public void setColumnValue(int column, Object o)
            throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: set the value of a column using the column index
        // //////////////////////////////////////////////////////////////////
        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        // The value object is passed to kal unchanged; any type conversion happens in
        // kal.setColumnValue, not here.
        kal.setColumnValue(column, o);

        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

    } // setColumnValue

    public boolean cancelRowUpdates() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: Cancel an update to a row
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // cancel an update to the record
        kal.cancelUpdate();

        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return true;

    } // cancelRowUpdates

    public boolean moveCurrent() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: Move to the current row if possible
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // Re-reads the current position; like the other moves it returns false only at eof.
        kal.moveCurrent();
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return !kal.getEof();

    } // moveCurrent

    public boolean movePrevious() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: Move to the previous row if possible
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // Also returns !getEof; moving before the first row is not turned into false here, so
        // callers needing that must call getBof.
        kal.movePrevious();
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return !kal.getEof();

    } // movePrevious

    public boolean moveLast() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: Move to the last row if possible
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        kal.moveLast();
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return !kal.getEof();

    } // moveLast

    public boolean moveBookmark(int recno) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: Move the pointer to an absolute record number
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // Absolute positioning: an offset of 0 with the record number passed as a bookmark string,
        // for example recno 5 becomes move(0, "5").
        kal.move(0, String.valueOf(recno));
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return !kal.getEof();

    } // moveBookmark

    public boolean moveRelative(int offset) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose: Move the pointer relative to the current record
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // Relative positioning: a null bookmark makes the offset count from the current record, so
        // -2 steps back two rows.
        kal.move(offset, null);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return !kal.getEof();

    } // moveRelative

    public int getBookmark() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the current record position
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        String s = kal.getBookmark();
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // The bookmark string from kal is parsed with Integer.parseInt. A non-numeric bookmark
        // therefore throws NumberFormatException, not RecitalSQLException.
        return Integer.parseInt(s);

    } // getBookmark

    public String getString(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get value from the currently selected column in the
        // currently selected row in the currently selected table
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        RecitalVariable rv = kal.getColumnValue(column);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        // Numeric values are always trimmed, so a padded value such as "   42" comes back as "42".
        if (rv.dataType == 'N') {
            return rv.toString().trim();
        } else if ((nullCharacter != 0) && (rv.dataType == 'C')) {
            // Character values are trimmed only after a metadata query has set nullCharacter; for
            // ordinary queries they keep their padding.
            return rv.toString().trim();
        } else {
            // Every other type, such as dates, logicals and memos, is returned exactly as the
            // value's toString gives it.
            return rv.toString();
        }
    } // getString

    public byte[] getBytes(int column) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get value from the currently selected column in the
        // currently selected row in the currently selected table
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
        // kal's object for the column is cast directly; a column whose value is not a byte array
        // fails with a ClassCastException.
        byte[] b = (byte[]) kal.getObject(column);

        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return b;

    } // getBytes

    /**
     * Cursor name calls go straight to kal without selecting recordSet first.
     */
    public void setCursorName(String name) throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : set the cursor name for positioned update
        // //////////////////////////////////////////////////////////////////

        kal.setCursorName(name);
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

    } // setCursorName

    public String getCursorName() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : get the cursor name for positioned update
        // //////////////////////////////////////////////////////////////////

        String s = kal.getCursorName();
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }

        return s;

    } // getCursorName

    public void close() throws RecitalSQLException {
        // //////////////////////////////////////////////////////////////////
        // Purpose : close the statement and reset variables
        // //////////////////////////////////////////////////////////////////

        kal.selectRecordSet(recordSet);
        // Closes the record set selected just above. nullCharacter is reset before the error
        // check, so it is back to 0 even when the close fails.
        kal.close();
        nullCharacter = 0;
        if (kal.getErr()) {
            throw new RecitalSQLException(
                    "Failed to execute command, reason - " + kal.getErrMessage());
        }
    } // close

    // -------------------------------------------------------------------------
    // DatabaseMetaData
    // -------------------------------------------------------------------------
    public ResultSet getSchemas() throws RecitalSQLException {
        String sql;

        // Metadata queries go through executeQuery, so they replace recordSet and wasSelect on
        // this instance just like a user query.
        sql = "SELECT * from SYSSCHEMAS";

        try {
            executeQuery(sql);
            // The result set wraps this instance itself, so reading it moves this instance's
            // cursor. nullCharacter is set to 32 so character columns from the catalog table come
            // back trimmed from getString.
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            // Only the original message text is carried into the new exception, with a driver
            // prefix added.
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getSchemas

    public ResultSet getCatalogs() throws RecitalSQLException {
        String sql;

        sql = "SELECT * from SYSCATALOGS";

        try {
            executeQuery(sql);
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getCatalogs

    public ResultSet getProcedures(String catalog, String schemaPattern,
            String procedureNamePattern) throws RecitalSQLException {
        boolean additional = false;
        String sql;

        // Each non-null argument adds one condition: the first uses WHERE and later ones AND,
        // tracked by additional. For example, a null catalog with schema "APP" gives " WHERE
        // ALLTRIM(PROCEDURE_SCHEM)=='APP'".
        sql = "SELECT * from SYSPROCEDURES";
        if (catalog != null) {
            // Arguments go through quote so an embedded apostrophe cannot end the literal; the
            // column is trimmed with ALLTRIM before the == comparison.
            sql += " WHERE ALLTRIM(PROCEDURE_CAT)==" + quote(catalog);
            additional = true;
        }
        if (schemaPattern != null) {
            if (additional) {
                sql += " AND ALLTRIM(PROCEDURE_SCHEM)=="
                        + quote(schemaPattern);
            } else {
                sql += " WHERE ALLTRIM(PROCEDURE_SCHEM)=="
                        + quote(schemaPattern);
                additional = true;
            }
        }
        if (procedureNamePattern != null) {
            if (additional) {
                sql += " AND ALLTRIM(PROCEDURE_NAME)=="
                        + quote(procedureNamePattern);
            } else {
                sql += " WHERE ALLTRIM(PROCEDURE_NAME)=="
                        + quote(procedureNamePattern);
                additional = true;
            }
        }
        sql += " ORDER BY PROCEDURE_SCHEM+PROCEDURE_NAME";

        try {
            executeQuery(sql);
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getProcedures

    public ResultSet getProcedureColumns(String catalog, String schemaPattern,
            String procedureNamePattern, String columnNamePattern)
                    throws RecitalSQLException {
        boolean additional = false;
        String sql;

        sql = "SELECT * from SYSPROCEDURECOLUMNS";
        if (catalog != null) {
            sql += " WHERE ALLTRIM(PROCEDURE_CAT)==" + quote(catalog);
            additional = true;
        }
        if (schemaPattern != null) {
            if (additional) {
                sql += " AND ALLTRIM(PROCEDURE_SCHEM)=="
                        + quote(schemaPattern);
            } else {
                sql += " WHERE ALLTRIM(PROCEDURE_SCHEM)=="
                        + quote(schemaPattern);
                additional = true;
            }
        }
        if (procedureNamePattern != null) {
            if (additional) {
                sql += " AND ALLTRIM(PROCEDURE_NAME)=="
                        + quote(procedureNamePattern);
            } else {
                sql += " WHERE ALLTRIM(PROCEDURE_NAME)=="
                        + quote(procedureNamePattern);
                additional = true;
            }
        }
        if (columnNamePattern != null) {
            if (additional) {
                // The column filter compares against COLUMN_NAM in SYSPROCEDURECOLUMNS, as written
                // here.
                sql += " AND ALLTRIM(COLUMN_NAM)==" + quote(columnNamePattern);
            } else {
                sql += " WHERE ALLTRIM(COLUMN_NAM)=="
                        + quote(columnNamePattern);
                additional = true;
            }
        }
        sql += " ORDER BY PROCEDURE_SCHEM+PROCEDURE_NAME";

        try {
            executeQuery(sql);
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getProcedureColumns

    public ResultSet getTables(String catalog, String schemaPattern,
            String tableNamePattern, String[] types)
                    throws RecitalSQLException {
        boolean additional = false;
        String sql;

        sql = "SELECT * from SYSTABLES";
        if (catalog != null) {
            sql += " WHERE ALLTRIM(TABLE_CAT)==" + quote(catalog);
            additional = true;
        }
        if (schemaPattern != null) {
            if (additional) {
                sql += " AND ALLTRIM(TABLE_SCHEM)==" + quote(schemaPattern);
            } else {
                sql += " WHERE ALLTRIM(TABLE_SCHEM)==" + quote(schemaPattern);
                additional = true;
            }
        }
        if (tableNamePattern != null) {
            if (additional) {
                sql += " AND ALLTRIM(TABLE_NAME)==" + quote(tableNamePattern);
            } else {
                sql += " WHERE ALLTRIM(TABLE_NAME)==" + quote(tableNamePattern);
                additional = true;
            }
        }
        // Builds a comma-separated list of quoted type names. For example, {"TABLE","VIEW"}
        // becomes 'TABLE','VIEW', while an empty array gives an empty IN list.
        if (types != null) {
            String tableTypes = "";
            for (int i = 0; i < types.length; i++) {
                // The last element is added without a trailing comma, which keeps the IN list
                // well-formed.
                if ((i + 1) == types.length) {
                    tableTypes += quote(types[i]);
                } else {
                    tableTypes += quote(types[i]) + ",";
                }
            }

            if (additional) {
                sql += " AND ALLTRIM(TABLE_TYPE) IN (" + tableTypes + ")";
            } else {
                sql += " WHERE ALLTRIM(TABLE_TYPE) IN (" + tableTypes + ")";
            }
        }
        // Sorts by the concatenated type, schema and table columns.
        sql += " ORDER BY TABLE_TYPE+TABLE_SCHEM+TABLE_NAME";

        try {
            executeQuery(sql);
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getTables

    public ResultSet getTablePrivileges(String catalog, String schemaPattern,
            String tableNamePattern) throws RecitalSQLException {
        boolean additional = false;
        String sql;

        sql = "SELECT * from SYSTABLEPRIVILEGES";
        if (catalog != null) {
            sql += " WHERE ALLTRIM(TABLE_CAT)==" + quote(catalog);
            additional = true;
        }
        if (schemaPattern != null) {
            if (additional) {
                sql += " AND ALLTRIM(TABLE_SCHEM)==" + quote(schemaPattern);
            } else {
                sql += " WHERE ALLTRIM(TABLE_SCHEM)==" + quote(schemaPattern);
                additional = true;
            }
        }
        if (tableNamePattern != null) {
            if (additional) {
                sql += " AND ALLTRIM(TABLE_NAME)==" + quote(tableNamePattern);
            } else {
                sql += " WHERE ALLTRIM(TABLE_NAME)==" + quote(tableNamePattern);
                additional = true;
            }
        }
        sql += " ORDER BY TABLE_SCHEM+TABLE_NAME+PRIVILEGE";

        try {
            executeQuery(sql);
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getTablePrivileges

    public ResultSet getTableTypes() throws RecitalSQLException {
        String sql;

        // Unlike the other metadata queries, this one leaves nullCharacter unchanged, so its
        // character values are trimmed only if an earlier metadata call set it.
        sql = "SELECT * from SYSTABLETYPES";

        try {
            executeQuery(sql);
            return new RecitalResultSet(this);
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getTableTypes

    public ResultSet getColumns(String catalog, String schemaPattern,
            String tableNamePattern, String columnNamePattern)
                    throws RecitalSQLException {
        boolean additional = false;
        String sql;

        sql = "SELECT * from SYSCOLUMNS";
        if (catalog != null) {
            sql += " WHERE ALLTRIM(TABLE_CAT)==" + quote(catalog);
            additional = true;
        }
        if (schemaPattern != null) {
            if (additional) {
                sql += " AND ALLTRIM(TABLE_SCHEM)==" + quote(schemaPattern);
            } else {
                sql += " WHERE ALLTRIM(TABLE_SCHEM)==" + quote(schemaPattern);
                additional = true;
            }
        }
        if (tableNamePattern != null) {
            if (additional) {
                sql += " AND ALLTRIM(TABLE_NAME)==" + quote(tableNamePattern);
            } else {
                sql += " WHERE ALLTRIM(TABLE_NAME)==" + quote(tableNamePattern);
                additional = true;
            }
        }
        if (columnNamePattern != null) {
            if (additional) {
                sql += " AND ALLTRIM(COLUMN_NAME)=="
                        + quote(columnNamePattern);
            } else {
                sql += " WHERE ALLTRIM(COLUMN_NAME)=="
                        + quote(columnNamePattern);
                additional = true;
            }
        }
        // STRZERO wraps the ordinal position in the sort key so columns stay in table order within
        // each table.
        sql += " ORDER BY TABLE_SCHEM+TABLE_NAME+STRZERO(ORDINAL_POSITION)";

        try {
            executeQuery(sql);
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getColumns

    public ResultSet getColumnPrivileges(String catalog, String schema,
            String table, String columnNamePattern) throws RecitalSQLException {
        boolean additional = false;
        String sql;

        // Same WHERE/AND building as getColumns, but the table argument is not treated as a
        // pattern name; all four filters compare with ==.
        sql = "SELECT * from SYSCOLUMNPRIVILEGES";
        if (catalog != null) {
            sql += " WHERE ALLTRIM(TABLE_CAT)==" + quote(catalog);
            additional = true;
        }
        if (schema != null) {
            if (additional) {
                sql += " AND ALLTRIM(TABLE_SCHEM)==" + quote(schema);
            } else {
                sql += " WHERE ALLTRIM(TABLE_SCHEM)==" + quote(schema);
                additional = true;
            }
        }
        if (table != null) {
            if (additional) {
                sql += " AND ALLTRIM(TABLE_NAME)==" + quote(table);
            } else {
                sql += " WHERE ALLTRIM(TABLE_NAME)==" + quote(table);
                additional = true;
            }
        }
        if (columnNamePattern != null) {
            if (additional) {
                sql += " AND ALLTRIM(COLUMN_NAME)=="
                        + quote(columnNamePattern);
            } else {
                sql += " WHERE ALLTRIM(COLUMN_NAME)=="
                        + quote(columnNamePattern);
                additional = true;
            }
        }
        sql += " ORDER BY COLUMN_NAME+PRIVILEGE";

        try {
            executeQuery(sql);
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getColumnPrivileges

    public ResultSet getBestRowIdentifier(String catalog, String schema,
            String table, int scope, boolean nullable)
                    throws RecitalSQLException {
        boolean additional = false;
        String sql;

        sql = "SELECT * from SYSBESTROWIDENTIFIER";
        // additional is always false at this point, so the query is exactly "... WHERE SCOPE="
        // plus the number. catalog, schema, table and nullable do not affect it.
        if (additional) {
            sql += " AND SCOPE=" + scope;
        } else {
            sql += " WHERE SCOPE=" + scope;
            additional = true;
        }
        try {
            executeQuery(sql);
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getBestRowIdentifier

    public ResultSet getVersionColumns(String catalog, String schema,
            String table) throws RecitalSQLException {
        String sql;

        // No filter is added; the whole SYSVERSIONCOLUMNS table is returned whatever arguments are
        // passed.
        sql = "SELECT * from SYSVERSIONCOLUMNS";

        try {
            executeQuery(sql);
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getVersionColumns

    public ResultSet getPrimaryKeys(String catalog, String schema, String table)
            throws RecitalSQLException {
        boolean additional = false;
        String sql;

        sql = "SELECT * from SYSPRIMARYKEYS";
        if (catalog != null) {
            sql += " WHERE ALLTRIM(TABLE_CAT)==" + quote(catalog);
            additional = true;
        }
        if (schema != null) {
            if (additional) {
                sql += " AND ALLTRIM(TABLE_SCHEM)==" + quote(schema);
            } else {
                sql += " WHERE ALLTRIM(TABLE_SCHEM)==" + quote(schema);
                additional = true;
            }
        }
        if (table != null) {
            if (additional) {
                sql += " AND ALLTRIM(TABLE_NAME)==" + quote(table);
            } else {
                sql += " WHERE ALLTRIM(TABLE_NAME)==" + quote(table);
                additional = true;
            }
        }
        // Rows come back sorted by column name only.
        sql += " ORDER BY COLUMN_NAME";

        try {
            executeQuery(sql);
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getPrimaryKeys

    public ResultSet getImportedKeys(String catalog, String schema,
            String table) throws RecitalSQLException {
        boolean additional = false;
        String sql;

        sql = "SELECT * from SYSIMPORTEDKEYS";
        if (catalog != null) {
            // Catalog and schema are matched against the PKTABLE columns.
            sql += " WHERE ALLTRIM(PKTABLE_CAT)==" + quote(catalog);
            additional = true;
        }
        if (schema != null) {
            if (additional) {
                sql += " AND ALLTRIM(PKTABLE_SCHEM)==" + quote(schema);
            } else {
                sql += " WHERE ALLTRIM(PKTABLE_SCHEM)==" + quote(schema);
                additional = true;
            }
        }
        if (table != null) {
            if (additional) {
                // The table argument is matched against FKTABLE_NAME, unlike catalog and schema
                // above.
                sql += " AND ALLTRIM(FKTABLE_NAME)==" + quote(table);
            } else {
                sql += " WHERE ALLTRIM(FKTABLE_NAME)==" + quote(table);
                additional = true;
            }
        }
        sql += " ORDER BY PKTABLE_CAT+PKTABLE_SCHEM+PKTABLE_NAME+STRZERO(KEY_SEQ)";

        try {
            executeQuery(sql);
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getImportedKeys

    public ResultSet getExportedKeys(String catalog, String schema,
            String table) throws RecitalSQLException {
        boolean additional = false;
        String sql;

        sql = "SELECT * from SYSEXPORTEDKEYS";
        if (catalog != null) {
            sql += " WHERE ALLTRIM(PKTABLE_CAT)==" + quote(catalog);
            additional = true;
        }
        if (schema != null) {
            if (additional) {
                sql += " AND ALLTRIM(PKTABLE_SCHEM)==" + quote(schema);
            } else {
                sql += " WHERE ALLTRIM(PKTABLE_SCHEM)==" + quote(schema);
                additional = true;
            }
        }
        if (table != null) {
            if (additional) {
                sql += " AND ALLTRIM(PKTABLE_NAME)==" + quote(table);
            } else {
                sql += " WHERE ALLTRIM(PKTABLE_NAME)==" + quote(table);
                additional = true;
            }
        }
        sql += " ORDER BY PKTABLE_CAT+PKTABLE_SCHEM+PKTABLE_NAME+STRZERO(KEY_SEQ)";

        try {
            executeQuery(sql);
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getExportedKeys

    public ResultSet getCrossReference(String primaryCatalog,
            String primarySchema, String primaryTable, String foreignCatalog,
            String foreignSchema, String foreignTable)
                    throws RecitalSQLException {
        boolean additional = false;
        String sql;

        // All six arguments are optional filters joined in the same WHERE/AND way; the primary
        // side matches PKTABLE columns and the foreign side FKTABLE columns.
        sql = "SELECT * from SYSCROSSREFERENCE";
        if (primaryCatalog != null) {
            sql += " WHERE ALLTRIM(PKTABLE_CAT)==" + quote(primaryCatalog);
            additional = true;
        }
        if (primarySchema != null) {
            if (additional) {
                sql += " AND ALLTRIM(PKTABLE_SCHEM)==" + quote(primarySchema);
            } else {
                sql += " WHERE ALLTRIM(PKTABLE_SCHEM)==" + quote(primarySchema);
                additional = true;
            }
        }
        if (primaryTable != null) {
            if (additional) {
                sql += " AND ALLTRIM(PKTABLE_NAME)==" + quote(primaryTable);
            } else {
                sql += " WHERE ALLTRIM(PKTABLE_NAME)==" + quote(primaryTable);
                additional = true;
            }
        }
        if (foreignCatalog != null) {
            if (additional) {
                sql += " AND ALLTRIM(FKTABLE_CAT)==" + quote(foreignCatalog);
            } else {
                sql += " WHERE ALLTRIM(FKTABLE_CAT)==" + quote(foreignCatalog);
                additional = true;
            }
        }
        if (foreignSchema != null) {
            if (additional) {
                sql += " AND ALLTRIM(FKTABLE_SCHEM)==" + quote(foreignSchema);
            } else {
                sql += " WHERE ALLTRIM(FKTABLE_SCHEM)=="
                        + quote(foreignSchema);
                additional = true;
            }
        }
        if (foreignTable != null) {
            if (additional) {
                sql += " AND ALLTRIM(FKTABLE_NAME)==" + quote(foreignTable);
            } else {
                sql += " WHERE ALLTRIM(FKTABLE_NAME)==" + quote(foreignTable);
                additional = true;
            }
        }
        sql += " ORDER BY FKTABLE_CAT+FKTABLE_SCHEM+FKTABLE_NAME+STRZERO(KEY_SEQ)";

        try {
            executeQuery(sql);
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getCrossReference

    public ResultSet getTypeInfo() throws RecitalSQLException {
        String sql;

        // No filter; nullCharacter is still set afterwards so type names come back trimmed.
        sql = "SELECT * from SYSTYPEINFO";

        try {
            executeQuery(sql);
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getTypeInfo

    /**
     * approximate does not affect the query; only catalog, schema, table and unique shape it.
     */
    public ResultSet getIndexInfo(String catalog, String schema, String table,
            boolean unique, boolean approximate) throws RecitalSQLException {
        boolean additional = false;
        String sql;

        sql = "SELECT * from SYSINDEXINFO";
        if (catalog != null) {
            sql += " WHERE ALLTRIM(TABLE_CAT)==" + quote(catalog);
            additional = true;
        }
        if (schema != null) {
            if (additional) {
                sql += " AND ALLTRIM(TABLE_SCHEM)==" + quote(schema);
            } else {
                sql += " WHERE ALLTRIM(TABLE_SCHEM)==" + quote(schema);
                additional = true;
            }
        }
        if (table != null) {
            if (additional) {
                sql += " AND ALLTRIM(TABLE_NAME)==" + quote(table);
            } else {
                sql += " WHERE ALLTRIM(TABLE_NAME)==" + quote(table);
                additional = true;
            }
        }
        // When unique is true, only rows whose NON_UNIQUE flag is false are kept; when false, no
        // condition is added and all indexes are returned.
        if (unique) {
            if (additional) {
                sql += " AND NOT NON_UNIQUE";
            } else {
                sql += " WHERE NOT NON_UNIQUE";
                additional = true;
            }
        }
        sql += " ORDER BY LTOS(NON_UNIQUE)+STRZERO(TYPE)+INDEX_NAME";

        try {
            executeQuery(sql);
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getIndexInfo

    public ResultSet getUDTs(String catalog, String schemaPattern,
            String tableNamePattern, int[] types) throws RecitalSQLException {
        boolean additional = false;
        String sql;

        sql = "SELECT * from SYSUDTS";
        if (catalog != null) {
            sql += " WHERE ALLTRIM(TYPE_CAT)==" + quote(catalog);
            additional = true;
        }
        if (schemaPattern != null) {
            if (additional) {
                sql += " AND ALLTRIM(TYPE_SCHEM)==" + quote(schemaPattern);
            } else {
                sql += " WHERE ALLTRIM(TYPE_SCHEM)==" + quote(schemaPattern);
                additional = true;
            }
        }
        if (tableNamePattern != null) {
            if (additional) {
                sql += " AND ALLTRIM(TYPE_NAME)==" + quote(tableNamePattern);
            } else {
                sql += " WHERE ALLTRIM(TYPE_NAME)==" + quote(tableNamePattern);
                additional = true;
            }
        }
        // Integer type codes are wrapped in apostrophes directly, not through quote; for example,
        // {2000, 2002} becomes '2000','2002'.
        if (types != null) {
            String tableTypes = "";
            for (int i = 0; i < types.length; i++) {
                if ((i + 1) == types.length) {
                    tableTypes += "'" + types[i] + "'";
                } else {
                    tableTypes += "'" + types[i] + "',";
                }
            }

            if (additional) {
                sql += " AND ALLTRIM(DATA_TYPE) IN (" + tableTypes + ")";
            } else {
                sql += " WHERE ALLTRIM(DATA_TYPE) IN (" + tableTypes + ")";
            }
        }
        sql += " ORDER BY STRZERO(DATA_TYPE)+TYPE_SCHEM+TYPE_NAME";

        try {
            executeQuery(sql);
            ResultSet rs = new RecitalResultSet(this);
            nullCharacter = 32;
            return rs;
        } catch (RecitalSQLException e) {
            throw new RecitalSQLException(
                    "Recital JDBC driver exception: " + e.getMessage());
        }
    } // getUDTs

    // -------------------------------------------------------------------------
    // Utility Functions
    // -------------------------------------------------------------------------

    /**
     * converts a string to an integer
     *
     * @param buf :
     *               Buffer to convert
     * @return int: Integer value
     */
    private static int atoi(String buf) {
        // Trims leading and trailing whitespace first. A null buf would throw
        // NullPointerException, since the METADATA getters pass characterValue through unchecked.
        buf = buf.trim();
        int val = 0;
        char ch;
        int len = buf.length();

        for (int i = 0; i < len; i++) {
            ch = buf.charAt(i);

            // Value not a number so get out of the loop
            if (ch < '0' || ch > '9') {
                // Stops at the first non-digit: "12ab" gives 12, while "-5" and "" both give 0
                // because the sign is not a digit.
                break;
            }

            // Accumulates in base ten: "128" goes 1, 12, 128. There is no overflow check, so more
            // than ten digits wrap around silently.
            val = val * 10 + ch - '0';
        }

        return val;
    } // atoi

    /**
     * builds a character literal expression for a string value
     *
     * @param value :
     *               String to quote
     * @return String: Character expression
     */
    private static String quote(String value) {
        // Builds a single-quoted literal. value must not be null, since value.length() is called
        // on it directly.
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '\'') {
                // Each apostrophe closes the literal, appends CHR(39) and reopens it, so O'Neil
                // becomes 'O'+CHR(39)+'Neil'.
                sb.append("'+CHR(39)+'");
            } else {
                sb.append(ch);
            }
        }
        sb.append('\'');
        return sb.toString();
    } // quote

} // class RecitalSQL
