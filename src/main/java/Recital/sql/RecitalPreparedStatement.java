package Recital.sql;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

// ------------------------------
// Class RecitalPreparedStatement
// ------------------------------

public class RecitalPreparedStatement implements PreparedStatement {

// Fields

    private RecitalConnection connection;   // current connection
    private RecitalResultSet result;        // current result set
    protected RecitalSQL RecitalSQL;        // SQL handler
    protected String sql_parameters[];      // array of SQL parameters
    protected int sql_parameter_types[];    // array of SQL parameter types
    protected int sql_parameter_scale[];    // array of scale for numeric parameters
    protected String sql;                   // SQL statement including parameter placeholders
    protected boolean isStoredProcedure;    // stored procedure call flag
    protected boolean wasNull;              // was last value null indicator
    protected int max_parameters=128;       // maximum number of parameters
    private int max_field_size=256;         // maximum field size
    private int max_rows = Integer.MAX_VALUE; // maximum number of rows
    private int timeout = 0;                // query timeout (stored only)

    // ----------------------------------
    // RecitalPreparedStatement Constructor
    // ----------------------------------

    public RecitalPreparedStatement(RecitalConnection conn, RecitalSQL rsql, String sqlcmd){

        // store connection

        connection=conn;

        // store sql handler

        RecitalSQL=rsql;

        // store the sql command

        sql=sqlcmd;
        // The text is trimmed because the execute methods classify the statement by its first
        // character ('{' means a stored procedure call). Leading whitespace would hide that
        // marker.
        sql=sql.trim();

        // create parameter arrays

        sql_parameters=new String[max_parameters+1];
        sql_parameter_types=new int[max_parameters+1];
        sql_parameter_scale=new int[max_parameters+1];

        wasNull=false;
    }

    // ---------------------------------
    // Overriden method from Statement
    // Close a result set
    // ---------------------------------

    public void close () throws SQLException{
        // This closes only the result set. The statement and its RecitalSQL handler stay usable,
        // which is why each execute method calls close() first to drop the previous result.
        if(result != null)result.close();
        result=null;
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Post SQL command which does return a result set
    // ---------------------------------

    public ResultSet executeQuery() throws SQLException{

        // reset null character setting

        RecitalSQL.nullCharacter=0;

        // close any previously selected result set

        close();

        // determine command length

        if(sql.length()==0)return null;

        // set flag whether the sql is a stored procedure call with output
        // variables

        isStoredProcedure=(sql.charAt(0)=='{');

        // Stored procedure calls are only executed through execute(), which rewrites them with
        // convertStoredProcedure. Passed here they would reach the SQL handler unconverted.
        if(isStoredProcedure)
           throw new SQLException("Recital JDBC driver exception: executeQuery() is invalid on stored procedures, use execute().");

        // Parameter substitution happens on every execution, so values set since the last run take
        // effect. Values that were not changed keep the ones from the previous run.
        try{

            // substitute parameter values in command

            String cmd=substituteParameters(sql);

            // check whether cmd is valid (all parameter set?)

            if(cmd == null)throw new SQLException("Recital JDBC driver exception: insufficient parameters given.");

            // execute the sql statement

            RecitalSQL.executeQuery(cmd);

            // return a corresponding result set (if the statement was an SQL
            // select)

            if(RecitalSQL.wasSelect){
                // The new result set reads its rows from the shared RecitalSQL handler. Running
                // another statement through the same handler will therefore affect what this
                // result set returns.
                result=new RecitalResultSet(RecitalSQL);
                return result;
            } else{
                result=null;
                return null;
            }
        }
        catch (RecitalSQLException e) {
            // Handler errors are re-raised as SQLException with the driver prefix. Only the
            // message is kept; the cause and any SQL state are not carried over.
            throw new SQLException("Recital JDBC driver exception: "+e.getMessage());
        }
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Post SQL command which does not return a result set
    // ---------------------------------

    public int executeUpdate () throws SQLException {

        // close any previously selected result set

        close();

        // set flag whether the sql is a stored procedure call with output
        // variables

        isStoredProcedure=(sql.charAt(0)=='{');

        if(isStoredProcedure)
            throw new SQLException("Recital JDBC driver exception: executeUpdate() is invalid on stored procedures, use execute().");

        try{

            // substitute parameter values in command

            String cmd=substituteParameters(sql);
            if(cmd == null)throw new SQLException("Recital JDBC driver exception: insufficient parameters given.");

            // execute command and return number of rows affected

            RecitalSQL.executeUpdate(cmd);
            // The count is read from the handler after the update has run, so it reflects this
            // statement.
            return RecitalSQL.getUpdateCount();
        }
        catch (RecitalSQLException e) {
            throw new SQLException("Recital JDBC driver exception: "+e.getMessage());
        }
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Post SQL command which may return a result set
    // ---------------------------------

    public boolean execute() throws SQLException {

        // close any previous selected result set

        close();

        // set flag whether the sql is a stored procedure call with output

        isStoredProcedure=(sql.charAt(0)=='{');

        // execute stored procedures

        if(isStoredProcedure){

            try{

                // convert a stored procedure call into a function call

                String procCall=convertStoredProcedure(sql);

                // the converted call already ends with its closing bracket

                String cmd=substituteParameters(procCall);
                if(cmd == null)throw new SQLException("Recital JDBC driver exception: insufficient parameters given.");

                // execute the function call

                RecitalSQL.callStoredProcedure(cmd);

                // at this moment, return value from stored procedures are not
                // supported (no result set)

                result=null;

                return false;
            }
            catch(RecitalSQLException e){
                throw new SQLException("Recital JDBC driver exception: "+e.getMessage());
            }

        // execute all other commands:

        } else{

            try{

                // substitute parameter values in command

                String cmd=substituteParameters(sql);
                if(cmd == null)throw new SQLException("Recital JDBC driver exception: insufficient parameters given.");

                // execute the sql statement

                RecitalSQL.executeQuery(cmd);

                // return a corresponding result set (if the statement was an SQL
                // select)

                if(RecitalSQL.wasSelect){
                    result=new RecitalResultSet(RecitalSQL);
                    return true;
                } else{
                    result=null;
                    return false;
                }
            }
            catch(RecitalSQLException e){
                throw new SQLException("Recital JDBC driver exception: "+e.getMessage());
            }
        }
    }

    // ---------------------------------
    // Overriden method from Statement
    // Post SQL command which does return a result set
    // ---------------------------------

    public ResultSet executeQuery(String sql) throws SQLException{

        // close any previously selected result set

        close();

        // set flag whether the sql is a stored procedure call with output
        // variables

        isStoredProcedure=(sql.charAt(0)=='{');

        if(isStoredProcedure)
           throw new SQLException("Recital JDBC driver exception: executeQuery() is invalid on stored procedures, use execute().");

        try{

            // execute the sql statement

            RecitalSQL.executeQuery(sql);

            // return a corresponding result set (if the statement was an SQL
            // select)

            if(RecitalSQL.wasSelect){
                result=new RecitalResultSet(RecitalSQL);
                return result;
            } else{
                result=null;
                return null;
            }
        }
        catch (RecitalSQLException e) {
            throw new SQLException("Recital JDBC driver exception: "+e.getMessage());
        }
    }

    // ---------------------------------
    // Overriden method from Statement
    // Post SQL command which does not return a result set
    // ---------------------------------

    public int executeUpdate (String sql) throws SQLException {

        // close any previously selected result set

        close();

        // set flag whether the sql is a stored procedure call with output
        // variables

        isStoredProcedure=(sql.charAt(0)=='{');

        if(isStoredProcedure)
           throw new SQLException("Recital JDBC driver exception: executeUpdate() is invalid on stored procedures, use execute().");

        try{

            // execute command and return number of rows affected

            RecitalSQL.executeUpdate(sql);
            return RecitalSQL.getUpdateCount();
        }
        catch (RecitalSQLException e) {
            throw new SQLException("Recital JDBC driver exception: "+e.getMessage());
        }
    }

    // ---------------------------------
    // Overriden method from Statement
    // Post SQL command which does not return a result set
    // ---------------------------------

    public int executeUpdate (String sql, int autoGeneratedKeys) throws SQLException {

        // close any previously selected result set

        close();

        // set flag whether the sql is a stored procedure call with output
        // variables

        isStoredProcedure=(sql.charAt(0)=='{');

        if(isStoredProcedure)
           throw new SQLException("Recital JDBC driver exception: executeUpdate() is invalid on stored procedures, use execute().");

        try{

            // execute command and return number of rows affected

            RecitalSQL.executeUpdate(sql);
            return RecitalSQL.getUpdateCount();
        }
        catch (RecitalSQLException e) {
            throw new SQLException("Recital JDBC driver exception: "+e.getMessage());
        }
    }

    // ---------------------------------
    // Overriden method from Statement
    // Post SQL command which does not return a result set
    // ---------------------------------

    public int executeUpdate (String sql, int columnIndexes[]) throws SQLException {

        // close any previously selected result set

        close();

        // set flag whether the sql is a stored procedure call with output
        // variables

        isStoredProcedure=(sql.charAt(0)=='{');

        if(isStoredProcedure)
           throw new SQLException("Recital JDBC driver exception: executeUpdate() is invalid on stored procedures, use execute().");

        try{

            // execute command and return number of rows affected

            RecitalSQL.executeUpdate(sql);
            return RecitalSQL.getUpdateCount();
        }
        catch (RecitalSQLException e) {
            throw new SQLException("Recital JDBC driver exception: "+e.getMessage());
        }
    }

    // ---------------------------------
    // Overriden method from Statement
    // Post SQL command which does not return a result set
    // ---------------------------------

    public int executeUpdate (String sql, String columnNames[]) throws SQLException {

        // close any previously selected result set

        close();

        // set flag whether the sql is a stored procedure call with output
        // variables

        isStoredProcedure=(sql.charAt(0)=='{');

        if(isStoredProcedure)
           throw new SQLException("Recital JDBC driver exception: executeUpdate() is invalid on stored procedures, use execute().");

        try{

            // execute command and return number of rows affected

            RecitalSQL.executeUpdate(sql);
            return RecitalSQL.getUpdateCount();
        }
        catch (RecitalSQLException e) {
            throw new SQLException("Recital JDBC driver exception: "+e.getMessage());
        }
    }

    // ---------------------------------
    // Overriden method from Statement
    // Post SQL command which may return a result set
    // ---------------------------------

    public boolean execute(String sql) throws SQLException {

        // close any previous selected result set

        close();

        // set flag whether the sql is a stored procedure call with output
        // variables

        isStoredProcedure=(sql.charAt(0)=='{');

        // execute stored procedures

        if(isStoredProcedure){

            try{

                // convert a stored procedure call into a function call

                String procCall=convertStoredProcedure(sql);

                // the converted call already ends with its closing bracket

                String cmd=substituteParameters(procCall);
                if(cmd == null)throw new SQLException("Recital JDBC driver exception: insufficient parameters given.");

                // execute the function call

                RecitalSQL.callStoredProcedure(cmd);

                // return a corresponding result set (if the call produced a
                // select)

                if(RecitalSQL.wasSelect){
                    result=new RecitalResultSet(RecitalSQL);
                    return true;
                } else{
                    result=null;
                    return false;
                }
            }
            catch(RecitalSQLException e){
                throw new SQLException("Recital JDBC driver exception: "+e.getMessage());
            }

        // execute all other commands:

        } else{

            try{

                // substitute parameter values in command

                String cmd=substituteParameters(sql);
                if(cmd == null)throw new SQLException("Recital JDBC driver exception: insufficient parameters given.");

                // execute the sql statement

                RecitalSQL.executeQuery(cmd);

                // return a corresponding result set (if the statement was an SQL
                // select)

                if(RecitalSQL.wasSelect){
                    result=new RecitalResultSet(RecitalSQL);
                    return true;
                } else{
                    result=null;
                    return false;
                }
            }
            catch(RecitalSQLException e){
                throw new SQLException("Recital JDBC driver exception: "+e.getMessage());
            }
        }
    }

    // ---------------------------------
    // Overriden method from Statement
    // Post SQL command which may return a result set
    // ---------------------------------

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        return execute(sql);
    }

    // ---------------------------------
    // Overriden method from Statement
    // Post SQL command which may return a result set
    // ---------------------------------

    public boolean execute(String sql, int columnIndexes[]) throws SQLException {
        // columnIndexes is ignored.
        return execute(sql);
    }

    // ---------------------------------
    // Overriden method from Statement
    // Post SQL command which may return a result set
    // ---------------------------------

    public boolean execute(String sql, String columnNames[]) throws SQLException {
        // columnNames is ignored.
        return execute(sql);
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Clears the current parameter values immediately
    // ---------------------------------

    public void clearParameters() throws SQLException{

        // clear array of parameter values

        int i;
        // Only indexes 0..max_parameters-1 are reset. These are exactly the slots the setters can
        // write, so every parameter becomes unset. Types are reset to -1 and scales to 0.
        for(i=0; i<max_parameters; i++)sql_parameters[i]=null;
        for(i=0; i<max_parameters; i++)sql_parameter_types[i]=-1;
        for(i=0; i<max_parameters; i++)sql_parameter_scale[i]=0;
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets a parameter to SQL NULL
    // ---------------------------------

    public void setNull (int parameterIndex, int sqlType) throws SQLException{
        throw new SQLException("Recital JDBC driver exception: setNull() is not supported.");
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets the designated parameter to the given Java boolean value
    // ---------------------------------

    public void setBoolean (int parameterIndex, boolean x) throws SQLException{
        if(parameterIndex<1 || parameterIndex>max_parameters)throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
        parameterIndex--;
        // Booleans are stored with tag 'L'. On substitution they become the logical literals .T.
        // or .F..
        sql_parameters[parameterIndex]=x ? "L:T" : "L:F";
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets the designated parameter to the given Java byte value
    // ---------------------------------

    public void setByte (int parameterIndex, byte x) throws SQLException{
        if(parameterIndex<1 || parameterIndex>max_parameters)throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
        parameterIndex--;
        // Numeric setters store the Java decimal text with tag 'N', and substitution inserts it
        // unquoted. Values such as NaN or Infinity from setFloat or setDouble are inserted as
        // those words.
        sql_parameters[parameterIndex]="N:"+String.valueOf(x);
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets the designated parameter to the given Java short value
    // ---------------------------------

    public void setShort (int parameterIndex, short x) throws SQLException{
        if(parameterIndex<1 || parameterIndex>max_parameters)throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
        parameterIndex--;
        sql_parameters[parameterIndex]="N:"+String.valueOf(x);
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets the designated parameter to the given Java int value
    // ---------------------------------

    public void setInt (int parameterIndex, int x) throws SQLException{
        if(parameterIndex<1 || parameterIndex>max_parameters)throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
        parameterIndex--;
        sql_parameters[parameterIndex]="N:"+String.valueOf(x);
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets the designated parameter to the given Java long value
    // ---------------------------------

    public void setLong (int parameterIndex, long x) throws SQLException {
        if(parameterIndex<1 || parameterIndex>max_parameters)throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
        parameterIndex--;
        sql_parameters[parameterIndex]="N:"+String.valueOf(x);
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets the designated parameter to the given Java float value
    // ---------------------------------

    public void setFloat (int parameterIndex, float x) throws SQLException{
        if(parameterIndex<1 || parameterIndex>max_parameters)throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
        parameterIndex--;
        sql_parameters[parameterIndex]="N:"+String.valueOf(x);
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets the designated parameter to the given Java double value
    // ---------------------------------

    public void setDouble (int parameterIndex, double x) throws SQLException{
        if(parameterIndex<1 || parameterIndex>max_parameters)throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
        parameterIndex--;
        sql_parameters[parameterIndex]="N:"+String.valueOf(x);
    }

    // ---------------------------------
    // Sets the designated parameter to a java.math.BigDecimal
    // ---------------------------------

    public void setNumeric (int parameterIndex, BigDecimal x) throws SQLException{
        if(parameterIndex<1 || parameterIndex>max_parameters)throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
        parameterIndex--;
        // BigDecimal.toString() may use exponent notation, for example 1E+3. That text is inserted
        // unquoted, exactly as produced.
        sql_parameters[parameterIndex]="N:"+x.toString();
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets the designated parameter to a Java String
    // ---------------------------------

    public void setString (int parameterIndex, String x) throws SQLException{
        if(parameterIndex<1 || parameterIndex>max_parameters)throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
        parameterIndex--;
        // A null string is stored as the text "C:null", so it is substituted as the quoted word
        // null and not as SQL NULL.
        sql_parameters[parameterIndex]="C:"+x;
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets the designated parameter to a Java array of bytes (not supported)
    // ---------------------------------

    public void setBytes (int parameterIndex, byte x[]) throws SQLException{
        throw new SQLException("Recital JDBC driver exception: setBytes() is not supported.");
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets the designated parameter to a java.sql.Date value using the default
    // time zone of the virtual machine
    // ---------------------------------

    public void setDate (int parameterIndex, java.sql.Date x) throws SQLException{
        if(parameterIndex<1 || parameterIndex>max_parameters)throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
        parameterIndex--;
        // Every '-' is dropped from the yyyy-mm-dd form of the date, giving an eight-digit string.
        // For example, 2003-07-15 becomes D:20030715, which substituteParameters wraps as
        // stod('20030715').
        String xs=x.toString();
        String s="";
        for(int i=0; i<xs.length(); i++)if(xs.charAt(i)!='-')s=s+xs.charAt(i);
        sql_parameters[parameterIndex]="D:"+s;
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets the designated parameter to a java.sql.Time value
    // ---------------------------------

    public void setTime (int parameterIndex, java.sql.Time x) throws SQLException{
        if(parameterIndex<1 || parameterIndex>max_parameters)throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
        parameterIndex--;
        // The time is stored as character text (hh:mm:ss), so it is substituted as a quoted string
        // and not as a time value.
        sql_parameters[parameterIndex]="C:"+x.toString();
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets the designated parameter to a java.sql.Timestamp value
    // ---------------------------------

    public void setTimestamp (int parameterIndex, java.sql.Timestamp x) throws SQLException{
        if(parameterIndex<1 || parameterIndex>max_parameters)throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
        parameterIndex--;
        // The timestamp is stored as character text from Timestamp.toString(), which includes
        // fractional seconds. It is substituted quoted.
        sql_parameters[parameterIndex]="C:"+x.toString();
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets the designated parameter to length bytes read from the
    // given input stream (ASCII-Values)
    // ---------------------------------

    public void setAsciiStream (int parameterIndex, InputStream x, int length) throws SQLException{
        if(parameterIndex<1 || parameterIndex>max_parameters)throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
        parameterIndex--;
        try{
            // Reads until length bytes have come or the stream ends, and every byte read goes into
            // the value.
            byte buf[]=x.readNBytes(length);
            // This String constructor takes the high byte of each char from its second argument.
            // Passing 0 maps each byte directly to a char in the range 0–255.
            sql_parameters[parameterIndex]="C:"+new String(buf,0,0,buf.length);
        } catch(IOException e){
            throw new SQLException("Recital JDBC driver exception: "+e.getMessage());
        }
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Unicode streams are not supported
    // ---------------------------------

    public void setUnicodeStream (int parameterIndex, InputStream x, int length) throws SQLException{
        throw new SQLException("Recital JDBC driver exception: setUnicodeStream() is not supported.");
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Binary streams are not supported
    // ---------------------------------

    public void setBinaryStream (int parameterIndex, InputStream x, int length) throws SQLException{
        throw new SQLException("Recital JDBC driver exception: setBinaryStream() is not supported.");
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets the value of a parameter using the given object. The given Java
    // object will be converted to the given targetSqlType before being sent to
    // the database
    // ---------------------------------

    public void setObject (int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException{

        // x is cast to the wrapper class that matches the target type. A value of another class
        // throws ClassCastException, and a null x throws NullPointerException, before any
        // parameter is set. The scale argument is ignored.
        switch(targetSqlType){
            case Types.BIGINT:
                setLong(parameterIndex,((Long)x).longValue());
                break;
            case Types.BINARY:
                setBytes(parameterIndex,(byte[])x);
                break;
            case Types.BIT:
                setBoolean(parameterIndex,((Boolean)x).booleanValue());
                break;
            case Types.CHAR:
                setString(parameterIndex,(String)x);
                break;
            case Types.DATE:
                setDate(parameterIndex,(Date)x);
                break;
            case Types.DECIMAL:
                setNumeric(parameterIndex,(BigDecimal)x);
                break;
            case Types.DOUBLE:
                setDouble(parameterIndex,((Double)x).doubleValue());
                break;
            case Types.FLOAT:
                setFloat(parameterIndex,((Float)x).floatValue());
                break;
            case Types.INTEGER:
                setInt(parameterIndex,((Integer)x).intValue());
                break;
            case Types.LONGVARBINARY:
                setBytes(parameterIndex,(byte[])x);
                break;
            case Types.LONGVARCHAR:
                setString(parameterIndex,(String)x);
                break;
            case Types.NUMERIC:
                setNumeric(parameterIndex,(BigDecimal)x);
                break;
            case Types.REAL:
                setFloat(parameterIndex,((Float)x).floatValue());
                break;
            case Types.SMALLINT:
                // SMALLINT expects an Integer, not a Short, and narrows it with shortValue(). For
                // example, 70000 becomes 4464.
                setShort(parameterIndex,((Integer)x).shortValue());
                break;
            case Types.TIME:
                setTime(parameterIndex,(Time)x);
                break;
            case Types.TIMESTAMP:
                setTimestamp(parameterIndex,(Timestamp)x);
                break;
            case Types.TINYINT:
                // TINYINT takes any Number, such as a Byte or an Integer, narrowed to a byte.
                setByte(parameterIndex,((Number)x).byteValue());
                break;
            case Types.VARBINARY:
                setBytes(parameterIndex,(byte[])x);
                break;
            case Types.VARCHAR:
                setString(parameterIndex,(String)x);
                break;
            default:
                throw new SQLException("Recital JDBC driver exception: unknown targetSqlType.");
        }
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets the value of a parameter using the given object
    // ---------------------------------

    public void setObject (int parameterIndex, Object x, int targetSqlType) throws SQLException{
        // The scale is passed as 0, which is ignored anyway.
        setObject(parameterIndex,x,targetSqlType,0);
    }

    // ---------------------------------
    // Overriden method from PreparedStatement
    // Sets the value of a parameter using the given object
    // ---------------------------------

    public void setObject (int parameterIndex, Object x) throws SQLException{
        throw new SQLException("Recital JDBC driver exception: setObject() on user defined object types is not supported.");
    }

    // ---------------------------------
    // Overriden method from Statement
    // Returns the warning reported by the SQL handler
    // ---------------------------------

    public final SQLWarning getWarnings() throws SQLException {
        try{
            // A new warning object is built from the handler's current text on every call, or
            // null when the text is empty.
            String warning=RecitalSQL.getWarning();
            return warning.trim().length()==0 ? null : new SQLWarning(warning);
        } catch(RecitalSQLException e){
            throw new SQLException("Recital JDBC driver exception:\n "+e.getMessage());
        }
    }

    // ---------------------------------
    // Overriden method from Statement
    // Clears all the warnings reported on this Statement object
    // ---------------------------------

    public void clearWarnings() throws SQLException{
    }

    // ---------------------------------
    // Overriden method from Statement
    // Cancels the statement through the SQL handler
    // ---------------------------------

    public void cancel() throws SQLException{
        try{
            RecitalSQL.cancel();
        }
        catch (RecitalSQLException e) {
            throw new SQLException("Recital JDBC driver exception: "+e.getMessage());
        }
    }

    // ---------------------------------
    // Overriden method from Statement
    // Sets the SQL cursor name to the given String, which will be used by
    // subsequent Statement object execute methods
    // ---------------------------------

    public void setCursorName (String name) throws SQLException{
        try{
            RecitalSQL.setCursorName(name);
        }
        catch (RecitalSQLException e) {
            throw new SQLException("Recital JDBC driver exception: "+e.getMessage());
        }
    }

    // ---------------------------------
    // Overriden method from Statement
    // Returns the current result as an update count
    // ---------------------------------

    public int getUpdateCount() throws SQLException{
        try{
            return RecitalSQL.getUpdateCount();
        }
        catch (RecitalSQLException e) {
            throw new SQLException("Recital JDBC driver exception: "+e.getMessage());
        }
    }

    // ---------------------------------
    // Overriden method from Statement
    // Returns the stored maximum number of rows
    // ---------------------------------

    public int getMaxRows() throws SQLException{

        return max_rows;
    }

    // ---------------------------------
    // Overriden method from Statement
    // Stores the maximum number of rows
    // ---------------------------------

    public void setMaxRows(int max) throws SQLException{
        // The limit is only stored. Nothing in this class applies it to queries.
        max_rows=max;
    }

    // ---------------------------------
    // Overriden method from Statement
    // ---------------------------------

    public void setEscapeProcessing(boolean enable) throws SQLException{
        throw new SQLException("No support for escape processing.");
    }
                                                
    // ---------------------------------
    // Overriden method from Statement
    // ---------------------------------

    public int getQueryTimeout() throws SQLException {
        return timeout;
    }
                                                
    // ---------------------------------
    // Overriden method from Statement
    // ---------------------------------

    public void setQueryTimeout(int x) throws SQLException {
        // The timeout is only stored and is not applied to execution.
        timeout = x;
    }

    // ---------------------------------
    // Overriden method from Statement
    // ---------------------------------

    public boolean getMoreResults() throws SQLException {
        throw new SQLException("No support for multiple result sets.");
    }

    // ---------------------------------
    // Overriden method from Statement
    // ---------------------------------

    public boolean getMoreResults(int current) throws SQLException {
        throw new SQLException("No support for multiple result sets.");
    }

    // ---------------------------------
    // Overriden method from Statement
    // Returns the stored maximum field size
    // ---------------------------------

    public int getMaxFieldSize() throws SQLException{

        return max_field_size;
    }

    // ---------------------------------
    // Overriden method from Statement
    // Stores the maximum field size
    // ---------------------------------

    public void setMaxFieldSize(int max) throws SQLException{

        // The size is only stored and is not applied to column values.
        max_field_size=max;
    }

    // ---------------------------------
    // Overriden method from Statement
    // returns the current result as a ResultSet object
    // ---------------------------------

    public ResultSet getResultSet() throws SQLException {
        // This is null after a non-select execution, after close(), or before any execution.
        return result;
    }

    // ---------------------------------
    // Method converts a STORED PROCEDURE call like
    //
    // {?=call procname(param1,param2)}
    //
    // .. into a function call
    // ---------------------------------

    private String convertStoredProcedure(String sql) throws RecitalSQLException{

        String s=sql.trim();

        // check stored procedure syntax (very simple at this moment..)

        if(s.charAt(0)!='{')throw new RecitalSQLException("stored procedure call has invalid syntax");
        if(s.charAt(s.length()-1)!='}')throw new RecitalSQLException("stored procedure call has invalid syntax");

        // The character after '{' decides the form. "{?=call ...}" strips three characters and
        // "{call ...}" strips one. Both leave the text starting at "call", with the closing '}'
        // still attached at the end.
        boolean hasResult = s.charAt(1)=='?';

        if (hasResult){
        
            // check if it was a stored procedure with return values

            if(s.charAt(2)!='=')throw new RecitalSQLException("stored procedure call has invalid syntax");
            s=s.substring(3);

        } else{
            s=s.substring(1);
        }

        s=s.trim();

        // check for 'call' in statement and extract the procedure name

        String call=s.substring(0,5);
        // substring(0,5) throws StringIndexOutOfBoundsException when fewer than five characters
        // remain after trimming, for example with "{call}".
        if(!call.equalsIgnoreCase("call "))throw new RecitalSQLException("stored procedure call has invalid syntax");
        s=s.substring(5,s.length());
        s=s.trim();

        // construct the function call; a space or the closing '}' ends the
        // procedure name and opens the argument list

        String cmd="";
        // hasBracket and addedBracket are tracked separately: one records a '(' in the source
        // text, the other records a '(' that was inserted.
        boolean hasBracket=false;
        boolean addedBracket=false;

        // Characters are copied until the first space or '}'. There an opening '(' is added once,
        // and the space or brace itself is dropped. For example, "proc}" becomes "proc(", and the
        // final check then appends ")" to give "proc()".
        for(int i=0;i<s.length();i++){

            if(s.charAt(i)==' '){
                if(!addedBracket && !hasBracket)cmd=cmd+"(";
                addedBracket=true;
            } else if(s.charAt(i)=='}'){
                if(!addedBracket && !hasBracket)cmd=cmd+"(";
                addedBracket=true;
            } else{
                // If the name already carries its own argument list, as in "proc(?,?)}", that list
                // is copied through as written. hasBracket then stops the closing ")" from being
                // added here.
                if(s.charAt(i)=='(')hasBracket=true;
                cmd=cmd+s.charAt(i);
            }
        }

        // add closing bracket if the call had none

        if(!hasBracket)cmd=cmd+")";

        // return the procedure call

        return cmd;
    }

    // ---------------------------------
    // Method substitutes the parameter placeholders (?) in an sql statement
    // against the parameter values stored in the sql_parameters array. A string
    // holding the new sql statement is returned
    // ---------------------------------

    private String substituteParameters(String sql){

        // index of parameter end position

        int lastpos=0;

        // string holding the new sql statement (returned by method)

        String s="";

        // search for next parameter placeholder

        int i;

        // Placeholders are matched to parameters by order: the i-th '?' found takes
        // sql_parameters[i]. A '?' inside a quoted literal is counted too, so it consumes a
        // parameter slot. At most max_parameters (128) placeholders are replaced; any later '?' is
        // copied through unchanged with the rest of the statement.
        for(i=0;i<max_parameters;i++){

            // next position of first parameter placeholder

            int pos=sql.indexOf('?',lastpos);
            // No further placeholder was found, so the loop stops. i then equals the number of
            // parameters that were substituted.
            if(pos<0)break;

            // copy sql statement up to parameter sign

            for(int j=lastpos;j<pos;j++)s=s+sql.charAt(j);

            // advance parameter end position

            lastpos=pos+1;

            // check if a replacement for a parameter placeholder was
            // specifed, return null on error (caller will then throw an
            // appropriate sql exception)

            if(sql_parameters[i] == null)return null;
                
            // substitute parameter sign with parameter value

            switch(sql_parameters[i].charAt(0)){
                // The first character of each stored value is its type tag and the second is ':',
                // which is why every case strips two characters with substring(2). 'N' numbers go
                // in bare, 'D' dates are wrapped in stod('...'), 'L' logicals become .T. or .F.,
                // and every other tag, including 'C', goes through quoteCharacterValue.
                case 'N':

                    // simply attach numeric parameter value
                    // (character parameters must be enquoted)

                    s=s+sql_parameters[i].substring(2);
                    break;
                // The default branch sits before the 'D', 'T' and 'L' cases, but a switch jumps
                // straight to a matching case, so those tags never reach it. Tag 'C' and any
                // unknown tag end up here.
                default:
                    s=s+quoteCharacterValue(sql_parameters[i].substring(2));
                    break;
                case 'D':
                    s=s+"stod('";
                    s=s+sql_parameters[i].substring(2);
                    s=s+"')";
                    break;
                // No setter in this class stores a 'T' tag; setTime and setTimestamp both store
                // 'C'. So this case is only reached by values written into sql_parameters from
                // elsewhere.
                case 'T':
                    s=s+"stot('";
                    s=s+sql_parameters[i].substring(2);
                    s=s+"')";
                    break;
                case 'L':
                    s=s+'.';
                    s=s+sql_parameters[i].substring(2);
                    s=s+'.';
                    break;
            }
        }
                                
        // no parameters were found:

        if(i==0) return sql;

        // attach rest of the sql statement

        for(i=lastpos;i<sql.length();i++)s=s+sql.charAt(i);

        // return the new sql statement

        return s;
    }

    // ---------------------------------
    // Method returns a character value as a string literal expression. The
    // value is enclosed in double quotes; if it contains double quotes itself
    // single quotes are used, and if it contains both, the value is built by
    // concatenating its double quote characters as separate literals
    // ---------------------------------

    private static String quoteCharacterValue(String v){
        // The choice of quoting depends on which quote characters the value contains. For example,
        // ab becomes "ab", a"b becomes 'a"b', and a"b'c becomes "a"+'"'+"b'c".
        if(v.indexOf('"')<0)return '"'+v+'"';
        if(v.indexOf('\'')<0)return '\''+v+'\'';
        StringBuffer b=new StringBuffer();
        int start=0;
        // Each segment between double quotes is emitted inside double quotes, and a '"' literal is
        // joined back in with '+'. If the value ends with a double quote, the final segment is "",
        // giving ...+'"'+"".
        while(true){
            int q=v.indexOf('"',start);
            String part=(q<0) ? v.substring(start) : v.substring(start,q);
            if(b.length()>0)b.append('+');
            b.append('"').append(part).append('"');
            if(q<0)break;
            b.append("+'\"'");
            start=q+1;
        }
        return b.toString();
    }

    /**
     * This does the same as setNumeric: the text is stored with tag 'N' and inserted unquoted.
     */
    public void setBigDecimal(int parameterIndex,BigDecimal x) throws SQLException{
        if(parameterIndex < 1 || parameterIndex > max_parameters)throw new SQLException("Recital JDBC driver exception: parameterIndex out of bounds.");
        parameterIndex=parameterIndex - 1;
        sql_parameters[parameterIndex]="N:"+x.toString();
    }

    /**
     * Fetch-direction, fetch-size and result-set property methods all throw, and their message
     * names another method.
     */
    public void setFetchDirection(int direction) throws SQLException {
        throw new SQLException("RecitalConnection.setCatalog() is not supported.");
    }
                                                
    public int getFetchDirection() throws SQLException {
        throw new SQLException("RecitalConnection.setCatalog() is not supported.");
    }
                                                
    public void setFetchSize(int rows) throws SQLException {
        throw new SQLException("RecitalConnection.setCatalog() is not supported.");
    }
                                                
    public int getFetchSize() throws SQLException {
        throw new SQLException("RecitalConnection.setCatalog() is not supported.");
    }
                                                
    public int getResultSetConcurrency() throws SQLException {
        throw new SQLException("RecitalConnection.setCatalog() is not supported.");
    }
                                                
    public int getResultSetType() throws SQLException {
        throw new SQLException("RecitalConnection.setCatalog() is not supported.");
    }
                                                
    public void addBatch(String sql) throws SQLException {
        throw new SQLException("RecitalJDBC driver exception:" + "\n Not supported.");
    }
                                                
    public void clearBatch() throws SQLException {
        throw new SQLException("RecitalJDBC driver exception:" + "\n Not supported.");
    }
                                                
    public int[] executeBatch() throws SQLException {
        throw new SQLException("RecitalJDBC driver exception:" + "\n Not supported.");
    }
                                                
    public Connection getConnection() throws SQLException {
        throw new SQLException("RecitalJDBC driver exception:" + "\n Not supported.");
    }
                                                
    public ResultSet getGeneratedKeys() throws SQLException {
        throw new SQLException("RecitalJDBC driver exception:" + "\n Not supported.");
    }
                                                
    public int getResultSetHoldability() throws SQLException {
        throw new SQLException("RecitalJDBC driver exception:" + "\n Not supported.");
    }
                                                
    public void addBatch() throws SQLException {
        throw new SQLException("RecitalJDBC driver exception:" + "\n Not supported.");
    }
                                                
    /**
     * Character streams are silently ignored: nothing is stored and no exception is thrown. A
     * placeholder bound this way stays unset.
     */
    public void setCharacterStream(int col, Reader reader, int dummy) {
    }
                                                
    public void setRef(int i, Ref x) throws SQLException {
        throw new SQLException("RecitalJDBC driver exception:" + "\n Not supported.");
    }
                                                
    public void setBlob(int i, Blob x) throws SQLException {
        throw new SQLException("Recital JDBC driver exception:" + "\n Not supported.");
    }
                                                
    public void setClob(int i, Clob x) throws SQLException {
        throw new SQLException("Recital JDBC driver exception:" + "\n Not supported.");
    }
                                                
    public void setArray(int i, Array x) throws SQLException {
        throw new SQLException("Recital JDBC driver exception:" + "\n Not supported.");
    }
                                                
    public ResultSetMetaData getMetaData() throws SQLException {
        throw new SQLException("Recital JDBC driver exception:" + "\n Not supported.");
    }
                                                
    public void setDate(int parameterIndex, java.sql.Date x, Calendar cal) throws SQLException {
        throw new SQLException("Recital JDBC driver exception:" + "\n Not supported.");
    }
                                                
    public void setTime(int parameterIndex, java.sql.Time x, Calendar cal) throws SQLException {
        throw new SQLException("Recital JDBC driver exception:" + "\n Not supported.");
    }
                                                
    public void setTimestamp(int parameterIndex, java.sql.Timestamp x, Calendar cal) throws SQLException {
        throw new SQLException("Recital JDBC driver exception:" + "\n Not supported.");
    }
                                                
    public void setNull (int parameterIndex, int sqlType, String typeName) throws SQLException {
        throw new SQLException("Recital JDBC driver exception:" + "\n Not supported.");
    }
                                                
    public void setURL(int parameterIndex, URL x) throws SQLException {
        throw new SQLException("Recital JDBC driver exception:" + "\n Not supported.");
    }
                                                
    public ParameterMetaData getParameterMetaData() throws SQLException {
        throw new SQLException("Recital JDBC driver exception:" + "\n Not supported.");
    }

    public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException { throw new SQLException("setAsciiStream() is not supported."); }
    public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException { throw new SQLException("setAsciiStream() is not supported."); }
    public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException { throw new SQLException("setBinaryStream() is not supported."); }
    public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException { throw new SQLException("setBinaryStream() is not supported."); }
    public void setCharacterStream(int parameterIndex, java.io.Reader x) throws SQLException { throw new SQLException("setCharacterStream() is not supported."); }
    public void setCharacterStream(int parameterIndex, java.io.Reader x, long length) throws SQLException { throw new SQLException("setCharacterStream() is not supported."); }
    public void setRowId(int parameterIndex, java.sql.RowId x) throws SQLException { throw new SQLException("setRowId() is not supported."); }
    public void setNString(int parameterIndex, String x) throws SQLException { throw new SQLException("setNString() is not supported."); }
    public void setNCharacterStream(int parameterIndex, java.io.Reader x, long length) throws SQLException { throw new SQLException("setNCharacterStream() is not supported."); }
    public void setNCharacterStream(int parameterIndex, java.io.Reader x) throws SQLException { throw new SQLException("setNCharacterStream() is not supported."); }
    public void setNClob(int parameterIndex, java.io.Reader x, long length) throws SQLException { throw new SQLException("setNClob() is not supported."); }
    public void setNClob(int parameterIndex, java.sql.NClob x) throws SQLException { throw new SQLException("setNClob() is not supported."); }
    public void setNClob(int parameterIndex, java.io.Reader x) throws SQLException { throw new SQLException("setNClob() is not supported."); }
    public void setClob(int parameterIndex, java.io.Reader x) throws SQLException { throw new SQLException("setClob() is not supported."); }
    public void setClob(int parameterIndex, java.io.Reader x, long length) throws SQLException { throw new SQLException("setClob() is not supported."); }
    public void setBlob(int parameterIndex, java.io.InputStream x) throws SQLException { throw new SQLException("setBlob() is not supported."); }
    public void setBlob(int parameterIndex, java.io.InputStream x, long length) throws SQLException { throw new SQLException("setBlob() is not supported."); }
    public void setSQLXML(int parameterIndex, java.sql.SQLXML x) throws SQLException { throw new SQLException("setSQLXML() is not supported."); }
    public boolean isClosed() throws SQLException { throw new SQLException("isClosed() is not supported."); }
    public void setPoolable(boolean poolable) throws SQLException { throw new SQLException("setPoolable() is not supported."); }
    public boolean isPoolable() throws SQLException { throw new SQLException("isPoolable() is not supported."); }
    public void closeOnCompletion() throws SQLException { throw new SQLException("closeOnCompletion() is not supported."); }
    public boolean isCloseOnCompletion() throws SQLException { throw new SQLException("isCloseOnCompletion() is not supported."); }
    public <T> T unwrap(Class<T> iface) throws SQLException { return iface.cast(this); }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
}
