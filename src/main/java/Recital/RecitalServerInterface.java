/*
 * Client for a request/reply protocol with a database server. Public methods fill pkt_argv,
 * setup_pkt lays the arguments out in the shared pkt buffer, and sendpkt run-length compresses the
 * packet and writes it through the RecitalTcpipDriver stored for the given port; when asked to, it
 * then reads the reply back into the same buffer with getpkt. Replies are taken apart with
 * getpkt_info, getpkt_argc and getpkt_arg into RecitalField arrays, RecitalVariable objects or the
 * public recno, reccount, fcount, recsize and priv_ fields. Connection slots, their parameters and
 * the byte counters are static and shared by every instance, while pkt, pkt_argv and columnbuffer
 * belong to one instance. connect must succeed first and its returned port is passed to every
 * later call. A table id from open_table, open_snapshot or open_dynaset, each of which also loads
 * the field list, is what the fetch, find, append and update methods take.
 */
package Recital;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Timestamp;
import java.util.Date;

public class RecitalServerInterface
{
   /**
    * TRUE and FALSE are passed as the info flag of sendpkt, where TRUE means block for the
    * server's reply and return its type, and FALSE means return as soon as the write completes.
    */
   public final boolean TRUE           = true;
   public final boolean FALSE          = false;
   
   public final int MAX_WORKAREAS      = 100;
   public final int MAX_FIELDS         = 128;
   /**
    * Upper bound for one packet. pkt, columnbuffer and the receive buffers hold this many bytes
    * plus one for a trailing zero, and getpkt takes at most this many compressed bytes from one
    * driver read.
    */
   public final int MAX_RSI_PKTSIZE    = 16384;
   /**
    * pkt_argv has MAX_RSI_ARGS+1 slots, so a request built by update_record, append_record or
    * callMethod can carry at most that many arguments, counting its leading fixed ones.
    */
   public final int MAX_RSI_ARGS       = 128;

   /**
    * Header offsets, each built on the one before: length text in bytes 0-7, type byte at 8, info
    * text at 9-16, argument count at 17-20, and the argument offset table from 21. The primitive
    * functions near the end repeat these same numbers as local literals.
    */
   public final int PKT_TYPE_LEN       = 0;
   public final int PKT_TYPE           = (PKT_TYPE_LEN + 8);
   public final int PKT_INFO           = (PKT_TYPE + 1);
   public final int PKT_ARGC           = (PKT_INFO + 8);
   public final int PKT_ARGV           = (PKT_ARGC + 4);

   /**
    * Packet types are single characters stored in byte 8 of the header. Requests and replies share
    * this code space, and sendpkt and getpkt return the reply's code, so callers compare against
    * these constants.
    */
   public final char PKT_TYPE_START    = 'A';
   public final char PKT_TYPE_STOP     = 'B';
   public final char PKT_TYPE_CONNECT  = 'C';
   public final char PKT_TYPE_DISCONNECT  = 'D';
   public final char PKT_TYPE_ODBC_OPENTABLE         = 'E';
   public final char PKT_TYPE_ODBC_CLOSETABLE        = 'F';
   public final char PKT_TYPE_ODBC_EXECUTE           = 'G';
   public final char PKT_TYPE_DELETEDDATA            = 'J';
   public final char PKT_TYPE_ODBC_FETCH             = 'P';
   public final char PKT_TYPE_ODBC_COMMAND           = 'Q';
   public final char PKT_TYPE_EOF                    = 'R';
   public final char PKT_TYPE_ABORT                  = 'S';
   public final char PKT_TYPE_MIRAGE                 = 'q';
   public final char PKT_TYPE_DATA                   = 'T';
   public final char PKT_TYPE_ODBC_ORDERBY           = 'U';
   public final char PKT_TYPE_LOGGING         = '4';
   public final char PKT_TYPE_ODBC_FIELDLIST      = '6';
   public final char PKT_TYPE_ODBC_TABLELIST      = '7';
   public final char PKT_TYPE_OK                     = 'Y';
   public final char PKT_TYPE_NOK                    = 'N';

   /**
    * Marks a run in a compressed packet: it is followed by a count byte and the repeated byte. A
    * literal REPEATBYTE in the data is written as REPEATBYTE, 1, REPEATBYTE, which the decoder
    * reads as a run of length one.
    */
   public final char REPEATBYTE                      = (char) 0x01;

   /**
    * Size of the static connection tables; connect fails once this many slots are marked taken in
    * portmap.
    */
   public final int MAX_PORTS          = 100;

   /**
    * recno is written by extended_fetch_record and append_record; reccount by open_table and
    * append_record.
    */
   public int recno;
   public int reccount;
   /**
    * The priv_ flags are filled by getsecurity from the bit mask in the server's reply.
    */
   public boolean priv_readonly;
   public boolean priv_update;
   public boolean priv_delete;
   public boolean priv_admin;
   public boolean priv_append;
   /**
    * fcount and recsize are set by the open methods from the counters that fieldlist accumulates.
    */
   public int fcount;
   public int recsize;
   /**
    * Set only by open_snapshot and open_dynaset, from the third argument of their reply.
    */
   public String basetablename;

   /**
    * Running totals over all instances: bytesSent counts compressed bytes handed to the driver,
    * bytesReceived counts bytes after decoding.
    */
   private static long bytesSent    = 0L;
   private static long bytesReceived      = 0L;

   /**
    * pkt serves as both request and reply: a waiting sendpkt overwrites the request with the
    * reply, so callers read results from pkt right after sending. Because request methods also
    * reuse pkt_argv, calls on one instance must not overlap.
    */
   protected byte[]            pkt;
   protected String[]         pkt_argv;
   /**
    * Scratch area where extended_fetch_record and find pad a column value before
    * put_field_in_recbuf stores it.
    */
   protected byte[]           columnbuffer;

   /**
    * Static per-slot connection parameters indexed by port, kept so connect_server can send them
    * again. port_init and portmap make only the first constructor call allocate them.
    */
   protected static String[]   g_servername;
   protected static String[]   g_nodename;
   protected static String[]   g_username;
   protected static String[]   g_password;
   protected static String[]   g_database;
   protected static boolean    port_init  = false;
   /**
    * portmap[i] true marks slot i as held by a completed connect; disconnect and a refused start
    * packet set it back to false.
    */
   protected static boolean [] portmap    = null;
   /**
    * tcpipTab holds the driver for each slot and is what getpkt and sendpkt use. tcpip is the
    * driver this instance created most recently, whose errmsg connectErrorMessage returns.
    */
   protected static RecitalTcpipDriver [] tcpipTab;
   private RecitalTcpipDriver  tcpip;

   public  RecitalMinLibrary    lib;
   /**
    * field_argc, field_pos and field_reclen are reset by fieldlist, grown by fieldlist_func, then
    * copied to fcount and recsize by the open methods.
    */
   private int                  field_argc;
   private int                  field_pos;
   /**
    * Holds the text of the last connect failure; other methods report failure only through their
    * return values.
    */
   private String               errmsg     = "";
   private int                  field_reclen;
   /**
    * logpkt writes only when logfp is set, and getpkt and sendpkt call it only while logging is
    * true, so both must be set for packet tracing.
    */
   private PrintStream          logfp         = null;
   private boolean              logging       = false;

   /**
    * Sent as the sixth argument of the start packet in connect.
    */
   public static String         productID  = "ID";  

   /**
    * encryption decides whether encrypt transforms the credentials; port is the slot of this
    * instance's last successful connect, -1 before one.
    */
   private boolean              encryption = false;
   private int                  port       = -1;
        
   /*
   **  RSI - Constructor 
   */
   public RecitalServerInterface()
   {
      int          i;
           
      // The packet buffers are per instance and one byte longer than the packet limit so a
      // trailing zero always fits.
      lib = new RecitalMinLibrary();

      pkt = new byte[MAX_RSI_PKTSIZE+1];
      pkt_argv = new String[(MAX_RSI_ARGS+1)];
      columnbuffer = new byte[MAX_RSI_PKTSIZE+1];

      // Only the first instance creates the static tables; later instances find port_init set and
      // share them, so slots taken by one instance are seen as taken by all.
      if (!port_init && portmap == null)
      {
         port_init     = true;
         g_servername  = new String[MAX_PORTS];
         g_nodename    = new String[MAX_PORTS];
         g_username    = new String[MAX_PORTS];
         g_password    = new String[MAX_PORTS];
         g_database    = new String[MAX_PORTS];
         tcpipTab      = new RecitalTcpipDriver[MAX_PORTS];
         portmap       = new boolean[MAX_PORTS];
         for (i=0; i<MAX_PORTS; i++)
            portmap[i] = false;
      }
   }      

   /*
   **  RSI - Destructor
   */
   protected void finalize()
   {
      // Closes the client log when the object is collected; logclose leaves System.out open.
      logclose();
   }
        
   public void setEncryption( boolean b )
   {
      // encrypt reads this flag at send time, so it must be set before connect to affect the
      // credentials in the start and connect packets.
      encryption = b;
   }

   /*
   **  Connect workarea
   */
   public final int connect( String nodename, 
                             String username, 
                             String password, 
                             String database )
   {
      int          rc, port;
      String       servername;

      // The server name is fixed; it is passed to the driver's open and stored in the slot table.
      servername = "db_net";

      // Find a free port slot
      port = -1;
      // Picks the lowest slot whose portmap entry is false. The slot is marked taken only at the
      // very end of a successful connect.
      for (int i=0; i<MAX_PORTS; i++)
      {
         if (portmap[i] == FALSE)
         {
            port = i;
            break;
         }
      }
      if (port < 0)
      {
         errmsg = "Couldn't connect to the server - No ports available";
         return -1;
      }

      // Empty node, user or password strings are rejected before any network work, and the
      // database name is not checked; a null argument throws NullPointerException from length().
      if (nodename.length() == 0)
      {
         errmsg = "Couldn't connect to the server - No nodename specified";
         return -1;
      }
      if (username.length() == 0)
      {
         errmsg = "Couldn't connect to the server - No username specified";
         return -1;
      }
      if (password.length() == 0)
      {
         errmsg = "Couldn't connect to the server - No password specified";
         return -1;
      }
                
      // Get port connection parameters
      tcpip = new RecitalTcpipDriver( this );
      // A negative result from the driver's open fails the connect with the driver's own error
      // text copied into errmsg.
      rc = tcpip.open( servername, nodename, username, password );
      if (rc < 0)
      {
         errmsg = tcpip.errmsg;
         return -1;
      }
      // The driver and parameters go into the slot tables before anything is sent, because
      // sendpkt, getpkt and connect_server look them up by port.
      tcpipTab[port] = tcpip;
      
      g_servername[port]   = new String( servername );
      g_nodename[port]     = new String( nodename );
      g_username[port]     = new String( username );
      g_password[port]     = new String( password );
      g_database[port]     = new String( database );
                
      // Connect to the database
      pkt_argv[0] = nodename;
      // The start packet carries six arguments: node, username and password through encrypt, a
      // literal flag, a log file name and productID. logpkt masks argument 2 when tracing.
      pkt_argv[1] = encrypt( username );
      pkt_argv[2] = encrypt( password );
      pkt_argv[3] = "FALSE";
      pkt_argv[4] = "net.log";
      pkt_argv[5] = productID;
      setup_pkt( pkt, PKT_TYPE_START, 0, 6, pkt_argv );
      // On refusal the reply's info field holds a negative code that getErrCode turns into text;
      // for example -4 gives the expiry message. The socket is then closed and the slot left free.
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
      {
         int code = getpkt_info( pkt );
         errmsg = "Couldn't connect to the server - " + getErrCode(code);
         tcpipTab[port].close();
         portmap[port] = false;
         port = -1;
         return -1;
      }

      // Connect to the server (initialize user log)
      rc = connect_server( port );
      // A second, database-level connect follows. If it fails, disconnect sends the disconnect and
      // stop packets, closes the socket and frees the slot.
      if (rc < 0)
      {
         disconnect( port );
         return -1;
      }
      // Only now is the slot marked taken; the returned slot number is the port argument of every
      // later call.
      portmap[port] = true;
      this.port = port;
      return port;
   }

   public final int getPort()
   {
      return this.port;
   }

   /**
    * Maps the server's start refusal codes -1 through -17 to messages. Code -14 and any value
    * outside that range fall back to the number itself, so 5 returns "5".
    */
   public final String getErrCode(int code )
   {
      if (code == -1)
         return "Server connection request refused";
      if (code <= -2 && code >= -17)
      {
         if (code == -2)
            return "Invalid username or password specified for the server";
         if (code == -3)
            return "Invalid license authorization code on the server";
         if (code == -4)
            return "License has expired on the server";
         if (code == -5)
            return "Host name and license server names do not match";
         if (code == -6)
            return "Remote connection request not licensed on the server";
         if (code == -7)
            return "Cannot find the license file on the server";
         if (code == -8)
            return "Cannot open the license file on the server";
         if (code == -9)
            return "Server connection refused as access was denied";
         if (code == -10)
            return "Invalid option string in the license file on the server";
         if (code == -11)
            return "The server is not licenced";
         if (code == -12)
            return "The server has more CPUs than are licenced";
         if (code == -13)
            return "Incorrect product code on the server";
         if (code == -15)
            return "The server license user limit is exceeded";
         if (code == -16)
            return "The server has a configuration error";
         if (code == -17)
            return "The application specified is unknown to the server";
      }
      return String.valueOf(code);
   }

   public final String getErrMessage()
   {
      return errmsg;
   }

   /**
    * Sends one request for the table's triggers and security constraints, then one per field in
    * f.nfields for its index, dictionary and protection entries. Any reply other than OK stops it
    * with -1 and keeps the entries already filled.
    */
   public final int getDictionaryInformation( int port, RecitalFieldInfoDef f, int table_id )
   {
      int           i, j, len, pos;
      int           rc, argc;
      byte[]        buffer = new byte[4096];
      String        attr, value;
      
      /*
      **  Table dictionary information
      */
      pkt_argv[0] = "TABLECONSTRAINTS";
      // The table id is sent as decimal text; the reply's arguments are the table-level
      // attributes.
      pkt_argv[1] = String.valueOf(table_id);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      
      /*
      **  Field argument arrays
      */
      argc = getpkt_argc( pkt );
      for (j=0; j<argc; j++)
      {
         getpkt_arg( pkt, j, buffer );
         // Each byte of the argument becomes one char, up to the first zero byte in buffer.
         attr = new String( buffer, 0, 0, lib.strlen( buffer ) );
         value = "";
         len = lib.strlen( buffer );
         // Splits at the first colon only, so "Picture:99:99" gives attribute Picture and value
         // "99:99"; an argument without a colon leaves value empty.
         for (pos=0; pos<len; pos++)
         {
            if (attr.charAt(pos) == ':')
            {
               value = attr.substring( pos+1 );
               attr = attr.substring( 0, pos );
               break;
            }
         }

         // Names are matched ignoring case, and unrecognised names are skipped without error.
         if (attr.equalsIgnoreCase( "UpdateTrigger" ))
            f.triggers.Update = value;
         else if (attr.equalsIgnoreCase( "DeleteTrigger" ))
            f.triggers.Delete = value;
         else if (attr.equalsIgnoreCase( "InsertTrigger" ))
            f.triggers.Append = value;
         else if (attr.equalsIgnoreCase( "RollbackTrigger" ))
            f.triggers.Rollback = value;
         else if (attr.equalsIgnoreCase( "OpenTrigger" ))
            f.triggers.Open = value;
         else if (attr.equalsIgnoreCase( "CloseTrigger" ))
            f.triggers.Close = value;
         else if (attr.equalsIgnoreCase( "Security.ReadConstraint" ))
            f.security.ReadOnly = value;
         else if (attr.equalsIgnoreCase( "Security.UpdateConstraint" ))
            f.security.Update = value;
         else if (attr.equalsIgnoreCase( "Security.InsertConstraint" ))
            f.security.Append = value;
         else if (attr.equalsIgnoreCase( "Security.DeleteConstraint" ))
            f.security.Delete = value;
         else if (attr.equalsIgnoreCase( "Security.SelectConstraint" ))
            f.security.Copy = value;
         else if (attr.equalsIgnoreCase( "Security.AlterConstraint" ))
            f.security.Admin = value;
      }
      
      /*
      **  Column information
      */
      for (i=0; i<f.nfields; i++)
      {
         // Field constraints are requested by zero-based column number i, which indexes f's
         // per-field arrays.
         pkt_argv[0] = "FIELDCONSTRAINTS";
         pkt_argv[1] = String.valueOf(table_id);
         pkt_argv[2] = String.valueOf(i);
         setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 3, pkt_argv );
         rc = sendpkt( port, pkt, TRUE );
         if (rc != PKT_TYPE_OK)
            return -1;

         /*
         **  Field argument arrays
         */
         argc = getpkt_argc( pkt );
         for (j=0; j<argc; j++)
         {
            getpkt_arg( pkt, j, buffer );
            value = "";
            attr = new String( buffer, 0, 0, lib.strlen( buffer ) );
            len = lib.strlen( buffer );
            for (pos=0; pos<len; pos++)
            {
               if (attr.charAt(pos) == ':')
               {
                  value = attr.substring( pos+1 );
                  attr = attr.substring( 0, pos );
                  break;
               }
            }
            // An Index attribute both flags the column as indexed and stores the text after the
            // colon as its key.
            if (attr.equalsIgnoreCase( "Index" ))
            {
               f.index[i] = true;
               f.indexKey[i] = value;
            }
            else if (attr.equalsIgnoreCase( "Picture" ))
               f.dictionary[i].Picture = value;
            else if (attr.equalsIgnoreCase( "Validation" ))
               f.dictionary[i].Validation = value;
            else if (attr.equalsIgnoreCase( "Error" ))
               f.dictionary[i].Error = value;
            else if (attr.equalsIgnoreCase( "Choices" ))
               f.dictionary[i].Choices = value;
            else if (attr.equalsIgnoreCase( "Range" ))
               f.dictionary[i].Range = value;
            else if (attr.equalsIgnoreCase( "Help" ))
               f.dictionary[i].Help = value;
            else if (attr.equalsIgnoreCase( "Calculated" ))
               f.dictionary[i].Calculated = value;
            else if (attr.equalsIgnoreCase( "Default" ))
               f.dictionary[i].Default = value;
            else if (attr.equalsIgnoreCase( "Recalculate" ))
               f.dictionary[i].Recalculate = value;
            else if (attr.equalsIgnoreCase( "MustEnter" ))
               f.dictionary[i].MustEnter = value;
            else if (attr.equalsIgnoreCase( "When" ))
               f.dictionary[i].When = value;
            else if (attr.equalsIgnoreCase( "Control" ))
               f.dictionary[i].Control = value;
            else if (attr.equalsIgnoreCase( "Protection.ReadConstraint" ))
               f.protection[i].ReadOnly = value;
            else if (attr.equalsIgnoreCase( "Protection.UpdateConstraint" ))
               f.protection[i].Update = value;
            else if (attr.equalsIgnoreCase( "Protection.HiddenConstraint" ))
               f.protection[i].Hidden = value;
         }
      }
      return 0;
   }
        
   /*
   **  Disconnect workarea
   */
   public final int disconnect( int port )
   {
      // Order matters: the database-level disconnect waits for its reply, the stop packet is sent
      // without waiting, then the socket is closed and the slot freed. 0 is returned whatever the
      // server answered.
      disconnect_server( port );

      setup_pkt( pkt, PKT_TYPE_STOP, 0, 0, pkt_argv );
      sendpkt( port, pkt, FALSE );
      tcpipTab[port].close();
      portmap[port] = false;
      return 0;
   }
                
   /*
   **  sci API - set logging information 
   */
   public final void setClientLogging( boolean newLogging, String newLogfile )
   {
      // Turning logging on opens newLogfile only if no stream is open yet. Turning it off leaves
      // logfp open; getpkt and sendpkt then just stop calling logpkt.
      logging = newLogging;
      if (logging && logfp == null)
        logopen( newLogfile );
   }

   public final void setClientLogging( boolean newLogging, PrintStream ps )
   {
      // Replaces the stream with the caller's without flushing or closing the old one; the caller
      // keeps ownership of ps.
      logging = newLogging;
      logfp = ps;
   }

   public final void logopen( String logfile )
   {
      // A previous stream is flushed and closed first, except System.out, which is never closed
      // here.
      if (logfp != null)
      {
         try { logfp.flush(); } catch (Exception e) {}
         try 
         {
            if (logfp != System.out) 
               logfp.close();
         } 
         catch (Exception e) {}
      }
      
      // The name "system.out", in any case, selects standard output instead of a file.
      if (logfile.equalsIgnoreCase( "system.out" ))
      {
         logfp = System.out;
         logging = TRUE;
         return;
      }

      try
      {
         // Opens the file with auto-flush on, replacing any existing content. If that fails the
         // stack trace is printed and output goes to System.out, with logging left unchanged.
         logfp = new PrintStream( new FileOutputStream( logfile ), true );
         logging = TRUE;
      }
      catch (Exception e)
      {
         e.printStackTrace();
         logfp = System.out;
      }
   }
        
   public final void logclose()
   {
      // Afterwards logfp is null and logging false, so later logpkt and logmsg calls return at
      // once.
      if (logfp != null)
      {
         try { logfp.flush(); } catch (Exception e) {}
         try 
         {
            if (logfp != System.out) 
               logfp.close();
         } 
         catch (Exception e) {}
      }
      logfp = null;
      logging = FALSE;
   }
        
   public final void logmsg( String msgident, String msg )
   {

      // Writes only the three header lines, because logpkt stops after them when given a null
      // packet.
      if (!logging)
         return;
      logpkt( null, msgident, msg );
   }
        
   /**
    * Logs a packet still in compressed form by decoding it into a fresh buffer; cpkt itself is not
    * changed.
    */
   private final void ulogpkt( byte[] cpkt, String msgident, String msg, int len )
   {
      byte[]       upkt = new byte[MAX_RSI_PKTSIZE+1];

      uncompresspkt( cpkt, upkt, len );
      logpkt( upkt, msgident, msg );
   }

   private final void logpkt( byte[] pkt, String msgident, String msg  )
   {
      int          i;
      String       s;
      int          pkt_type, pkt_info, pkt_len, pkt_size, pkt_argc;
      String       cp;
      byte[]       buffer = new byte[MAX_RSI_PKTSIZE+1];
      byte[]       tmpbuf = new byte[MAX_RSI_PKTSIZE+1];
      java.util.Date t;
      boolean      unknown;
      
      // Nothing is written without a stream, even while logging is true.
      if (logfp == null)
         return;

      /*
      **  Get current date and time
      */
      t = new java.util.Date();

      /*
      **  Header information
      */
      s = "RSI: **** " + msg + " ****";
      logfp.println( s );
      s = "     ident        = " + msgident;
      logfp.println( s );
      s = "     time         = " + t.toString();
      logfp.println( s );
      if (pkt == null)
      {
         try { logfp.flush(); } catch (Exception e) {}
         return;
      }
      
      /*
      **  Packet header
      */
      pkt_type = getpkt_type( pkt );
      pkt_info = getpkt_info( pkt );
      pkt_len = getpkt_len( pkt );
      // pkt_size counts up to the first zero byte. It can differ from pkt_len, because the header
      // length is whatever sendpkt or the peer wrote there: uncompressed in sendpkt's trace, as
      // sent by the server in getpkt's.
      pkt_size = lib.strlen( pkt );
      pkt_argc = getpkt_argc( pkt );
      unknown = false;
      // Turns the type byte into its constant's name for the trace; a code not listed is printed
      // as a number and flagged unknown.
      switch( pkt_type )
      {
         case PKT_TYPE_LOGGING:         cp = "PKT_TYPE_LOGGING";
                                       break;
         case PKT_TYPE_NOK:             cp = "PKT_TYPE_NOK";
                                       break;
         case PKT_TYPE_ABORT:           cp = "PKT_TYPE_ABORT";
                                       break;
         case PKT_TYPE_OK:              cp = "PKT_TYPE_OK";
                                       break;
         case PKT_TYPE_START:           cp = "PKT_TYPE_START";
                                       break;
         case PKT_TYPE_STOP:            cp = "PKT_TYPE_STOP";
                                       break;
         case PKT_TYPE_CONNECT:         cp = "PKT_TYPE_CONNECT";
                                       break;
         case PKT_TYPE_DISCONNECT:      cp = "PKT_TYPE_DISCONNECT";
                                       break;
         case PKT_TYPE_ODBC_OPENTABLE:  cp = "PKT_TYPE_ODBC_OPENTABLE";
                                       break;
         case PKT_TYPE_ODBC_CLOSETABLE: cp = "PKT_TYPE_ODBC_CLOSETABLE";
                                       break;
         case PKT_TYPE_ODBC_EXECUTE:    cp = "PKT_TYPE_ODBC_EXECUTE";
                                       break;
         case PKT_TYPE_ODBC_FETCH:      cp = "PKT_TYPE_ODBC_FETCH";
                                       break;
         case PKT_TYPE_ODBC_ORDERBY:    cp = "PKT_TYPE_ODBC_ORDERBY";
                                       break;
         case PKT_TYPE_ODBC_COMMAND:    cp = "PKT_TYPE_ODBC_COMMAND";
                                       break;
         case PKT_TYPE_EOF:             cp = "PKT_TYPE_EOF";
                                       break;
         case PKT_TYPE_DATA:            cp = "PKT_TYPE_DATA";
                                       break;
         case PKT_TYPE_DELETEDDATA:     cp = "PKT_TYPE_DELETEDDATA";
                                       break;
         case PKT_TYPE_ODBC_FIELDLIST:  cp = "PKT_TYPE_ODBC_FIELDLIST";
                                       break;
         case PKT_TYPE_ODBC_TABLELIST:  cp = "PKT_TYPE_ODBC_TABLELIST";
                                       break;
         case PKT_TYPE_MIRAGE:          cp = "PKT_TYPE_MIRAGE";
                                       break;
         default:
                     cp = "<unknown packet type " + String.valueOf(pkt_type) + pkt_type + ">";
                     unknown = true;
      }
      s = "     pkt_type     = " + cp;
      logfp.println( s );
      s = "     pkt_info     = " + String.valueOf(pkt_info);
      logfp.println( s );
      s = "     pkt_len      = " + String.valueOf(pkt_len);
      logfp.println( s );
      s = "     pkt_size     = " + String.valueOf(lib.strlen( pkt ));
      logfp.println( s );
      s = "     pkt_argc     = " + String.valueOf(pkt_argc);
      logfp.println( s );
      // Arguments are not listed for unknown or abort packets; only the header lines are written.
      if (unknown || pkt_type == PKT_TYPE_ABORT)
      {
         try { logfp.flush(); } catch (Exception e) {}
         return;
      }

      /*
      **  Packet arguments
      */
      for (i=0; i<pkt_argc; i++)
      {
         // Stops at the first argument index getpkt_arg rejects. Argument 2 of start and connect
         // packets is the password, so a copy is overwritten with asterisks before printing and
         // the packet itself keeps the real value.
         if (getpkt_arg( pkt, i, buffer ) < 0)
            break;

         /*
         **  Log the command (passwords are masked)
         */
         if ((pkt_type == PKT_TYPE_START) && 
             (i == 2))
             lib.strcpy( buffer, "******" );
         if ((pkt_type == PKT_TYPE_CONNECT) && 
             (i == 2))
             lib.strcpy( buffer, "******" );
         s = "     pkt_argv[" + String.valueOf(i) + "]  = " + new String( buffer, 0, 0, lib.strlen( buffer ) );
         logfp.println( s );
      }
      try { logfp.flush(); } catch (Exception e) {}
   }

   /**
    * Returns the error text of the driver this instance last created in connect; before the first
    * connect attempt tcpip is null.
    */
   public final String connectErrorMessage()
   {
      return tcpip.errmsg;
   }

   /*
   **  List the specified files on the server
   */
   public final int findFiles( int port, String pattern, String [] filelist )
   {
      // Sends the pattern without waiting, then reads packets until EOF and appends every argument
      // of each data packet to filelist. Any other packet type returns -1 and keeps the entries
      // already written.
      int          rc;
      int          argc, nargs, i;
      byte[]       tmpbuf = new byte[1024];
            
      // The list is ended with "" at filelist[argc], so the array needs one slot more than the
      // number of names returned.
      pkt_argv[0] = pattern;
      setup_pkt( pkt, PKT_TYPE_ODBC_TABLELIST, 0, 1, pkt_argv );
      rc = sendpkt( port, pkt, FALSE );
            
      argc = 0;
      for (;;)
      {
         rc = getpkt( port, pkt );
         if (rc == PKT_TYPE_EOF)
            break;
         if (rc == PKT_TYPE_DATA)
         {
            nargs = getpkt_argc( pkt );
            for (i=0; i<nargs; i++)
            {
               getpkt_arg( pkt, i, tmpbuf );
               // Each byte becomes one char, up to the first zero in tmpbuf.
               filelist[argc++] = new String( tmpbuf, 0, 0, lib.strlen( tmpbuf ) );
            }
         }
         else
            return -1;
      }
            
      filelist[argc] = "";
      return argc;
   }
        
   /*
   **  Evaluate the given expression on the server
   */
   public final String evaluateCharacter( int port, String expression )
   {
      // Returns the text only when evaluation succeeds and the result type is C; otherwise null.
      int          rc;
      RecitalVariable       rv = new RecitalVariable();
            
      rc = evaluate( port, expression, rv );
      if (rc == 0 && 
          rv.dataType == 'C')
         return rv.characterValue;
      return null;
   }
        
   public final double evaluateNumeric( int port, String expression )
   {
      // -1.0 is returned both when evaluation fails and when the result type is not N.
      int          rc;
      RecitalVariable       rv = new RecitalVariable();
            
      rc = evaluate( port, expression, rv );
      if (rc == 0 && 
          rv.dataType == 'N')
         return rv.numericValue;
      return (double) -1;
   }
        
   public final boolean evaluateLogical( int port, String expression )
   {
      // false is returned both on failure and when the result type is not L.
      int          rc;
      RecitalVariable       rv = new RecitalVariable();
            
      rc = evaluate( port, expression, rv );
      if (rc == 0 && 
          rv.dataType == 'L')
         return rv.logicalValue;
      return FALSE;
   }
        
   public final Date evaluateDate( int port, String expression )
   {
      // null on failure or when the result type is not D.
      int          rc;
      RecitalVariable       rv = new RecitalVariable();
            
      rc = evaluate( port, expression, rv );
      if (rc == 0 && 
          rv.dataType == 'D')
         return rv.dateValue;
      return null;
   }
        
   public final Timestamp evaluateDatetime( int port, String expression )
   {
      // null on failure or when the result type is not T.
      int          rc;
      RecitalVariable       rv = new RecitalVariable();
            
      rc = evaluate( port, expression, rv );
      if (rc == 0 && 
          rv.dataType == 'T')
         return rv.datetimeValue;
      return null;
   }
        
   public final int evaluate( int port, String expression, RecitalVariable rv )
   {
      // Sends EVALUATE with the expression and waits. The reply's first argument holds a type
      // letter, one separator byte, then the value text; "N:12.50" gives type N and text "12.50".
      int          rc;
      byte[]       tmpbuf = new byte[1024];
      byte[]       buffer = new byte[1024];
      int          year, month, day;
      
      pkt_argv[0] = "EVALUATE";
      pkt_argv[1] = expression;
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      rc = getpkt_arg( pkt, 0, tmpbuf );
      if (rc < 0)
         return -1;
      // The text after the separator is copied to the start of buffer and zero-terminated. The
      // reply value must fit the 1024-byte buffers.
      lib.memcpy( buffer, 0, tmpbuf, 2, lib.strlen( tmpbuf ) - 2 );
      buffer[lib.strlen( tmpbuf ) - 2] = 0;
      
      if (tmpbuf[0] == 'L')
      {
         rv.dataType = 'L';
         rv.width = 1;
         rv.decimals = 0;
         rv.logicalValue = (buffer[0] == 'T');
      }
      else if (tmpbuf[0] == 'N') 
      {
         rv.dataType = 'N';
         // Width is the text length and decimals comes from lib.strdecimals on the same text, so
         // "12.50" gives width 5.
         rv.width = lib.strlen( buffer );
         rv.decimals = lib.strdecimals( buffer );
         rv.numericValue = lib.atof( buffer ); 
      }
      else if (tmpbuf[0] == 'C') 
      {
         rv.dataType = 'C';
         rv.width = lib.strlen( buffer );
         rv.decimals = 0;
         rv.characterValue = new String( buffer, 0, 0, lib.strlen( buffer ) ); 
      }
      else if (tmpbuf[0] == 'D') 
      {
         rv.dataType = 'D';
         // java.util.Date's deprecated constructor takes years since 1900 and a zero-based month,
         // so year y becomes y-1900 and month 1 becomes 0.
         year = lib.getYearBytes( buffer );
         month = lib.getMonthBytes( buffer );
         day = lib.getDayBytes( buffer );
         rv.width = 9;
         rv.decimals = 0;
         rv.dateValue = new Date( (year - 1900), (month-1), day );
      }
      else if (tmpbuf[0] == 'T') 
      {
         rv.dataType = 'T';
         rv.datetimeValue = new Timestamp( 0 );
         // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss form, and only the first 19 characters
         // are passed, so the reply text must be at least that long or substring throws.
         rv.datetimeValue = Timestamp.valueOf( (new String(buffer)).substring( 0, 19 ) );
      }
      else
         return -1;
      return 0;
   }
        
   /*
   **  Execute the given statement on the server
   */
   public final int execute( int port, String command )
   {
      int          rc;
            
      pkt_argv[0] = command;
      setup_pkt( pkt, PKT_TYPE_ODBC_EXECUTE, 0, 1, pkt_argv );
      // A MIRAGE reply counts as success as well as OK.
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK && 
          rc != PKT_TYPE_MIRAGE)
         return -1;
      return 0;
   }
        
   /*
   **  Set memory variable on the server
   */
   public final int setMemoryVariable( int port, String memvarname, RecitalVariable rv )
   {
      int          rc;
      String       value;
                
      // The value is sent as type letter, colon and Java's string form: 3 as a double goes as
      // "N:3.0" and true as "L:true". A datetime is cut to 19 characters, dropping the fraction
      // Timestamp.toString adds. Any other type returns -1 without sending.
      if (rv.dataType == 'N')
         value = "N:" + rv.numericValue;
      else if (rv.dataType == 'L')
         value = "L:" + rv.logicalValue;
      else if (rv.dataType == 'C')
         value = "C:" + rv.characterValue;
      else if (rv.dataType == 'D')
         value = "D:" + rv.dateValue.toString();
      else if (rv.dataType == 'T')
         value = "T:" + rv.datetimeValue.toString().substring( 0, 19 );
      else 
         return -1;
      pkt_argv[0] = "SETMEMORYVARIABLE";
      pkt_argv[1] = memvarname;
      pkt_argv[2] = value;
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 3, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  Create object on the server
   */
   public final int createObject( int port, String classname )
   {
      int          rc, objectId;
      byte[]       buffer = new byte[80];
                
      pkt_argv[0] = "CREATEOBJECT";
      pkt_argv[1] = classname;
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      // Failure returns 0 rather than -1, so 0 is never a valid object id here; on success the id
      // is parsed from argument 0 by lib.atoi.
      if (rc != PKT_TYPE_OK)
         return 0;
      rc = getpkt_arg( pkt, 0, buffer );
      if (rc == -1)
         return 0;
      objectId = lib.atoi( buffer );
      return objectId;
   }
        
   /*
   **  Release object on the server
   */
   public final int releaseObject( int port, int objectId )
   {
      int          rc;
      String       value = "";
                
      // The object id goes as decimal text; any reply other than OK gives -1.
      pkt_argv[0] = "RELEASEOBJECT";
      pkt_argv[1] = String.valueOf(objectId);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  Set object property on the server
   */
   public final int setProperty( int port, int objectId, String propname, RecitalVariable rv )
   {
      int          rc;
      String       value;
                
      // Encodes the value exactly as setMemoryVariable does, with the same 19-character cut for
      // datetimes.
      if (rv.dataType == 'N')
         value = "N:" + rv.numericValue;
      else if (rv.dataType == 'L')
         value = "L:" + rv.logicalValue;
      else if (rv.dataType == 'C')
         value = "C:" + rv.characterValue;
      else if (rv.dataType == 'D')
         value = "D:" + rv.dateValue.toString();
      else if (rv.dataType == 'T')
         value = "T:" + rv.datetimeValue.toString().substring( 0, 19 );
      else 
         return -1;
      pkt_argv[0] = "SETPROPERTY";
      pkt_argv[1] = String.valueOf(objectId);
      pkt_argv[2] = propname;
      pkt_argv[3] = value;
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 4, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  get object property on the server
   */
   public final int getProperty( int port, int objectId, String propname, RecitalVariable rv )
   {
      int          rc;
      String       cp = new String( "" );
      char         dataType;
      byte[]       tmpbuf = new byte[1024];
      byte[]       buffer = new byte[1024];
      int          year, month, day;
                
      pkt_argv[0] = "GETPROPERTY";
      pkt_argv[1] = String.valueOf(objectId);
      pkt_argv[2] = propname;
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 3, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      rc = getpkt_arg( pkt, 0, tmpbuf );
      if (rc < 0)
         return -1;
      // Uses the same reply layout as evaluate but sets only the type and value on rv, not width
      // or decimals. buffer is not terminated after the copy and depends on the new array being
      // zero-filled.
      dataType = (char) tmpbuf[0];
      lib.memcpy( buffer, 0, tmpbuf, 2, lib.strlen( tmpbuf, 0 ) - 2);
      if (dataType == 'C') 
      {
         rv.dataType = dataType;
         rv.characterValue = new String( buffer, 0, 0, lib.strlen( buffer ) ); 
      }
      else if (dataType == 'N') 
      {
         rv.dataType = dataType;
         rv.numericValue = lib.atof( buffer );
      }
      else if (dataType == 'D') 
      {
         rv.dataType = dataType;
         day = lib.getDayBytes( buffer );
         month = lib.getMonthBytes( buffer );
         year = lib.getYearBytes( buffer );
         rv.dateValue = new Date( (year - 1900), (month-1), day );
      }
      else if (tmpbuf[0] == 'T') 
      {
         rv.dataType = 'T';
         rv.datetimeValue = new Timestamp( 0 );
         rv.datetimeValue = Timestamp.valueOf( (new String(buffer)).substring( 0, 19 ) );
      }
      else if (dataType == 'L') 
      {
         rv.dataType = dataType;
         rv.logicalValue = (buffer[0] == 'T');
      }
      else
         return -1;
      return 0;
   }
        
   /*
   **  Call object method on the server
   */
   public final int callMethod( int port, int objectId, String methodname, int argc, String [] argv, RecitalVariable rv )
   {
      int          rc;
      String       cp = new String( "" );
      byte[]       tmpbuf = new byte[1024];
      byte[]       buffer = new byte[1024];
      int          year, month, day;
                
      pkt_argv[0] = "CALLMETHOD";
      pkt_argv[1] = String.valueOf(objectId);
      pkt_argv[2] = methodname;
      pkt_argv[3] = String.valueOf(argc);
      // Method arguments follow the four fixed ones, so i ends at 4 plus argc and becomes the
      // packet argument count; two arguments give six. argc is counted down to zero on the way.
      int i = 4;
      for (; argc > 0; i++, argc--)
         pkt_argv[i] = argv[i-4];
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, i, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      // The return value is decoded as in evaluate, but only type and value are set.
      rc = getpkt_arg( pkt, 0, tmpbuf );
      if (rc < 0)
         return -1;
      lib.memcpy( buffer, 0, tmpbuf, 2, lib.strlen( tmpbuf, 0 ) - 2);
      if (tmpbuf[0] == 'L') 
      {
         rv.dataType = 'L';
         rv.logicalValue = (buffer[0] == 'T');
      }
      else if (tmpbuf[0] == 'N') 
      {
         rv.dataType = 'N';
         rv.numericValue = lib.atof( buffer ); 
      }
      else if (tmpbuf[0] == 'C') 
      {
         rv.dataType = 'C';
         rv.characterValue = new String( buffer, 0, 0, lib.strlen( buffer ) ); 
      }
      else if (tmpbuf[0] == 'D') 
      {
         rv.dataType = 'D';
         year = lib.getYearBytes( buffer );
         month = lib.getMonthBytes( buffer );
         day = lib.getDayBytes( buffer );
         rv.dateValue = new Date( (year - 1900), (month-1), day );
      }
      else if (tmpbuf[0] == 'T') 
      {
         rv.dataType = 'T';
         rv.datetimeValue = new Timestamp( 0 );
         rv.datetimeValue = Timestamp.valueOf( (new String(buffer)).substring( 0, 19 ) );
      }
      else
         return -1;
      return 0;
   }
        
   /*
   **  Open text files on the server
   */
   public final int openTextFile( int port, String filename, String filemode )
   {
      int          rc, handle;
      byte[]       buffer = new byte[80];
                
      pkt_argv[0] = "OPENTEXTFILE";
      pkt_argv[1] = filename;
      pkt_argv[2] = filemode;
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 3, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      // The server's handle comes back as text in argument 0; -1 is returned on any failure.
      rc = getpkt_arg( pkt, 0, buffer );
      if (rc < 0)
         return -1;
      handle = lib.atoi( buffer );
      return handle;
   }
        
   /*
   **  Read from text files on the server
   */
   public final String readTextFile( int port, int handle, int maxlen )
   {
      int          rc;
      String       s = new String( "" );
      // The receive buffer is maxlen plus 513 bytes, and the returned line must fit in it; maxlen
      // is also sent as the third request argument.
      byte[]       buffer = new byte[maxlen+513];
                
      pkt_argv[0] = "READTEXTFILE";
      pkt_argv[1] = String.valueOf(handle);
      pkt_argv[2] = String.valueOf(maxlen);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 3, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return null;
      rc = getpkt_arg( pkt, 0, buffer );
      if (rc < 0)
         return null;
      // null means failure, while an empty line comes back as "".
      s = new String( buffer, 0, 0, lib.strlen( buffer ) );
      return s;
   }

   public final String readTextFile( int port, int handle )
   {
      int          rc;
      String       s = new String( "" );
      // Without a length only the handle is sent, and the reply must fit in 4096 bytes.
      byte[]       buffer = new byte[4096];
                
      pkt_argv[0] = "READTEXTFILE";
      pkt_argv[1] = String.valueOf(handle);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return null;
      rc = getpkt_arg( pkt, 0, buffer );
      if (rc < 0)
         return null;
      s = new String( buffer, 0, 0, lib.strlen( buffer ) );
      return s;
   }
        
   /*
   **  Write from text files on the server
   */
   public final int writeTextFile( int port, int handle, String textline )
   {
      int          rc;
      String       s = "";
                
      // The whole line is one argument, so it and the header must fit in a single packet.
      pkt_argv[0] = "WRITETEXTFILE";
      pkt_argv[1] = String.valueOf(handle);
      pkt_argv[2] = textline;
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 3, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  Close text files on the server
   */
   public final int closeTextFile( int port, int handle )
   {
      int          rc;
      String       value = new String( "" );
                
      // Only the handle is sent; any reply other than OK gives -1.
      pkt_argv[0] = "CLOSETEXTFILE";
      pkt_argv[1] = String.valueOf(handle);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  Open binary files on the server
   */
   public final int openBinaryFile( int port, String filename, String filemode )
   {
      int          rc, handle;
      byte[]       buffer = new byte[80];
                
      // A mode of WRITE in any case sends CREATEBINARYFILE, any other sends OPENBINARYFILE, and
      // the mode still goes as the third argument.
      if (filemode.equalsIgnoreCase( "WRITE" ))
         pkt_argv[0] = "CREATEBINARYFILE";
      else
         pkt_argv[0] = "OPENBINARYFILE";
      pkt_argv[1] = filename;
      pkt_argv[2] = filemode;
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 3, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      rc = getpkt_arg( pkt, 0, buffer );
      if (rc < 0)
         return -1;
      handle = lib.atoi( buffer );
      return handle;
   }
        
   /*
   **  Read from binary files on the server
   */
   public final int readBinaryFile( int port, int handle, byte[] binbuffer, int len )
   {
      int          rc;
      String       cp = "";
      byte[]       buffer = new byte[MAX_RSI_PKTSIZE+1];
      byte[]       tmpbuf = new byte[3];
      int          val;
      int i, j;
                
      // len requests that many bytes; the reply holds them as text, two characters per byte.
      pkt_argv[0] = "READBINARYFILE";
      pkt_argv[1] = String.valueOf(handle);
      pkt_argv[2] = String.valueOf(len);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 3, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      rc = getpkt_arg( pkt, 0, buffer );
      if (rc < 0)
         return -1;
      // The count returned comes from the reply text, not from the request: 10 characters give 5
      // bytes, and binbuffer must hold that many.
      len = lib.strlen( buffer, 0 ) / 2;
      // Each pair is copied into a zero-terminated three-byte buffer and converted by lib.htoi;
      // only the low 8 bits are stored.
      for (i=j=0; i<len*2; i+=2)
      {
         tmpbuf[0] = buffer[i];
         tmpbuf[1] = buffer[i+1];
         tmpbuf[2] = 0;
         val = lib.htoi( tmpbuf );
         binbuffer[j++] = (byte) (val & 0xFF);
      }
      return len;
   }
        
   /*
   **  Set the byte offset within the binary file on the server
   */
   public final int lseekBinaryFile( int port, int handle, long pos )
   {
      int          rc;
      String       cp = "";
                
      // The offset goes as the decimal text of the long; any reply other than OK gives -1.
      pkt_argv[0] = "LSEEKBINARYFILE";
      pkt_argv[1] = String.valueOf(handle);
      pkt_argv[2] = String.valueOf(pos);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 3, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  Write to binary files on the server
   */
   public final int writeBinaryFile( int port, int handle, byte[] binbuffer, int len )
   {
      int          rc;
      byte[]       buffer = new byte[len*2];
      byte[]       s      = new byte[80];
      int          val;
      int i, j;

      // Each byte is masked with 0xFF so negative Java bytes encode as 128 to 255, then lib.itoh
      // writes two characters. len bytes become 2*len characters, and that text plus the header
      // must fit in one 16384-byte packet.
      for (i=j=0; i<len; i++)
      {
         val = (int) binbuffer[i];
         lib.itoh( (val & 0xFF), 2, s );
         lib.memcpy( buffer, j, s, 0, 2 );
         j += 2;
      }
      pkt_argv[0] = "WRITEBINARYFILE";
      pkt_argv[1] = String.valueOf(handle);
      pkt_argv[2] = String.valueOf(len);
      // The deprecated String constructor maps each byte to one char with a zero high byte.
      pkt_argv[3] = new String( buffer, 0, 0, len*2 );
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 4, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  Close binary files on the server
   */
   public final int closeBinaryFile( int port, int handle )
   {
      int          rc;
      String       value = new String( "" );
                
      pkt_argv[0] = "CLOSEBINARYFILE";
      pkt_argv[1] = String.valueOf(handle);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  Open binary fields on the server
   */
   public final int openField( int port, String fieldname, String filemode )
   {
      int          rc, handle;
      byte[]       buffer = new byte[80];
                
      // WRITE in any case sends CREATEBINARYFIELD, any other mode OPENBINARYFIELD; the handle is
      // parsed from argument 0.
      if (filemode.equalsIgnoreCase( "WRITE" ))
         pkt_argv[0] = "CREATEBINARYFIELD";
      else
         pkt_argv[0] = "OPENBINARYFIELD";
      pkt_argv[1] = fieldname;
      pkt_argv[2] = filemode;
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 3, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      rc = getpkt_arg( pkt, 0, buffer );
      if (rc < 0)
         return -1;
      handle = lib.atoi( buffer );
      return handle;
   }
        
   /*
   **  Read from binary fields on the server
   */
   public final int readField( int port, int handle, byte[] binbuffer, int len )
   {
      int          rc;
      String       cp = "";
      byte[]       buffer = new byte[MAX_RSI_PKTSIZE+1];
      byte[]       tmpbuf = new byte[3];
      int          val;
      int i, j;
                
      pkt_argv[0] = "READBINARYFIELD";
      pkt_argv[1] = String.valueOf(handle);
      pkt_argv[2] = String.valueOf(len);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 3, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      // Unlike readBinaryFile, the byte count comes from argument 1 and the data from argument 0.
      // The count is read first because both arguments pass through the same buffer.
      rc = getpkt_arg( pkt, 1, buffer );
      if (rc < 0)
         return -1;
      len = lib.atoi( buffer );
      rc = getpkt_arg( pkt, 0, buffer );
      if (rc < 0)
         return -1;
      // Decodes len pairs of characters into len bytes, the same way readBinaryFile does.
      for (i=j=0; i<len*2; i+=2)
      {
         tmpbuf[0] = buffer[i];
         tmpbuf[1] = buffer[i+1];
         tmpbuf[2] = 0;
         val = lib.htoi( tmpbuf );
         binbuffer[j++] = (byte) (val & 0xFF);
      }
      return len;
   }
        
   /*
   **  Set the byte offset within the binary field on the server
   */
   public final int lseekField( int port, int handle, long pos )
   {
      int          rc;
      String       cp = "";
                
      // The field offset goes as decimal text; only OK counts as success.
      pkt_argv[0] = "LSEEKBINARYFIELD";
      pkt_argv[1] = String.valueOf(handle);
      pkt_argv[2] = String.valueOf(pos);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 3, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  Write to binary field on the server
   */
   public final int writeField( int port, int handle, byte[] binbuffer, int len )
   {
      int          rc;
      byte[]       buffer = new byte[len*2];
      byte[]       s      = new byte[80];
      int          val;
      int i, j;
       
      // Uses the same two-characters-per-byte encoding as writeBinaryFile, with the same packet
      // size limit.
      for (i=j=0; i<len; i++)
      {
         val = (int) binbuffer[i];
         lib.itoh( (val & 0xFF), 2, s );
         lib.memcpy( buffer, j, s, 0, 2 );
         j += 2;
      }
      pkt_argv[0] = "WRITEBINARYFIELD";
      pkt_argv[1] = String.valueOf(handle);
      pkt_argv[2] = String.valueOf(len);
      pkt_argv[3] = new String( buffer, 0, 0, len*2 );
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 4, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  Close binary fields on the server
   */
   public final int closeField( int port, int handle )
   {
      int          rc;
      String       value = new String( "" );
                
      // Only the handle is sent; any reply other than OK gives -1.
      pkt_argv[0] = "CLOSEBINARYFIELD";
      pkt_argv[1] = String.valueOf(handle);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  Connect to the server database
   */
   private final int connect_server( int port )
   {
      int          rc;
            
      // Sends the slot's stored credentials again with the database name in a packet of type 'C',
      // which equals PKT_TYPE_CONNECT, so logpkt masks argument 2.
      pkt_argv[0] = g_nodename[port];
      pkt_argv[1] = encrypt( g_username[port] );
      pkt_argv[2] = encrypt( g_password[port] );
      pkt_argv[3] = g_database[port];
      setup_pkt( pkt, 'C', 0, 4, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  Disconnect from the server database
   */
   private final int disconnect_server( int port )
   {
      int          rc;
            
      // 'D' equals PKT_TYPE_DISCONNECT. The result is returned, but disconnect does not look at
      // it.
      setup_pkt( pkt, 'D', 0, 0, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  set packet logging on or off
   */
   public final int setServerLogging( int port, boolean logging, String logfile )
   {
      int          rc;
            
      // Both branches send a LOGGING packet, with "1" or "0" first and the file name second,
      // without reading a reply; 0 is always returned.
      if (logging)
      {
         pkt_argv[0] = "1";
         pkt_argv[1] = logfile;
         setup_pkt( pkt, PKT_TYPE_LOGGING, 0, 2, pkt_argv );
         rc = sendpkt( port, pkt, false );    
      }
      else
      {
         pkt_argv[0] = "0";
         pkt_argv[1] = logfile;
         setup_pkt( pkt, PKT_TYPE_LOGGING, 0, 2, pkt_argv );
         rc = sendpkt( port, pkt, FALSE );
      }
                
      return 0;
   }
        
   /*
   **  set the default filter of a table
   */
   public final int setfilter( int port, int table_id, String filter )
   {
      int          rc;
            
      // The filter text goes as the third argument; only OK counts as success.
      pkt_argv[0] = "SETFILTER";
      pkt_argv[1] = String.valueOf(table_id);
      pkt_argv[2] = filter;
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 3, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  return time when table was last modified
   */
   public final String lastmodified( int port, int table_id )
   {
      int          i, rc, argc;
      byte[]       buffer = new byte[81];
            
      pkt_argv[0] = "LASTMODIFIED";
      pkt_argv[1] = String.valueOf(table_id);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );

      // Argument 0 is read before rc is checked. The first two request slots are then set to null,
      // and null is returned unless the reply was OK.
      getpkt_arg( pkt, 0, buffer );
      argc = 2;   
      for (i=0; i<argc; i++)
         pkt_argv[i] = null;
      if (rc != PKT_TYPE_OK)
         return null;

      return new String( buffer, 0, 0, lib.strlen( buffer ) );
   }
        
   /*
   **  return row count of the dynaset
   */
   public final int getrowcount( int port, int table_id )
   {
      int          rc, rowcount;
      byte[]       buffer = new byte[81];
      String       cp = "";
            
      pkt_argv[0] = "GETROWCOUNT";
      pkt_argv[1] = String.valueOf(table_id);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      // The count is parsed from argument 0 by lib.atoi; only a reply other than OK gives -1.
      rc = getpkt_arg( pkt, 0, buffer );

      rowcount = lib.atoi( buffer );
      return rowcount;
   }
        
   /*
   **  return time when table was created
   */
   public final String datecreated( int port, int table_id )
   {
      int          rc;
      byte[]       buffer = new byte[81];
      String       cp = "";
            
      // Returns argument 0 of the reply as text, or null unless the reply was OK.
      pkt_argv[0] = "DATECREATED";
      pkt_argv[1] = String.valueOf(table_id);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return null;
      rc = getpkt_arg( pkt, 0, buffer );

      return new String( buffer, 0, 0, lib.strlen( buffer ) );
   }
        
   /*
   **  Delete a record from the current workarea
   */
   public final int delete_record( int port, int table_id, int recno )
   {
      int          rc;
      byte[]       buf = new byte[81];
            
      /*
      **  Send over the command to remotely qualify the current record
      */
      pkt_argv[0] = "DELETE";
      // The record is named in one argument as table id, colon, record number; table 3, record 42
      // gives "3:42".
      lib.strcpy( buf, String.valueOf(table_id) );
      lib.strcat( buf, ":" );
      lib.strcat( buf, String.valueOf(recno) );
      pkt_argv[1] = new String( buf, 0, 0, lib.strlen( buf ) );
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  Recall a deleted record within the current workarea
   */
   public final int recall_record( int port, int table_id, int recno )
   {
      int          rc;
      byte[]       buf = new byte[81];
            
      /*
      **  Send over the command to remotely qualify the current record
      */
      pkt_argv[0] = "RECALL";
      // Uses the same "table_id:recno" key as delete_record.
      lib.strcpy( buf, String.valueOf(table_id) );
      lib.strcat( buf, ":" );
      lib.strcat( buf, String.valueOf(recno) );
      pkt_argv[1] = new String( buf, 0, 0, lib.strlen( buf ) );
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  Requery the table
   */
   public final int requery( int port, int table_id )
   {
      int          rc;
      byte[]       buf = new byte[81];
                              
      // Only the table id is sent; any reply other than OK gives -1.
      pkt_argv[0] = "REQUERY";
      lib.strcpy( buf, String.valueOf(table_id) );
      pkt_argv[1] = new String( buf, 0, 0, lib.strlen( buf ) );
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  Update current record
   */
   public final int update_record( int port, int table_id, RecitalField [] fields, int recno )
   {
      int          rc;
      byte[]       buf  = new byte[81];
      String       cp   = "";
      boolean      hasmemo;
      boolean      sentmemo = FALSE;
      int          i, argc, len, offset, fieldno;
      StringBuffer sb;
                        
      // If any field is a memo, UPDATEMEMO is sent and memo columns carry only their length; the
      // server then requests each memo's text separately.
      hasmemo = hasMemoField( fields );
      if (hasmemo)
         pkt_argv[0] = "UPDATEMEMO";
      else
         pkt_argv[0] = "UPDATE";
      lib.strcpy( buf, String.valueOf(table_id) );
      lib.strcat( buf, ":" );
      lib.strcat( buf, String.valueOf(recno) );
      pkt_argv[1] = new String( buf, 0, 0, lib.strlen( buf ) );
      // Field values fill slots 3 onward; their count goes into slot 2 once known, and argc
      // becomes the total, so 5 fields give 8 arguments.
      argc = put_recbuf_into_pkt( fields, pkt_argv, 3 );
      pkt_argv[2] = String.valueOf(argc);
      argc += 3;
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, argc, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      // The field slots are cleared to null after sending; slots 0 to 2 are simply overwritten by
      // the next request.
      for (i=3; i<argc; i++)
         pkt_argv[i] = null;
      // Each DATA reply asks for one field, whose index is in the info header. Its text goes out
      // in DATA packets of up to 8192 characters without waiting, then an EOF whose reply drives
      // the next loop pass. A 20000-character memo goes as 8192, 8192 and 3616; a requested
      // non-memo field gets only the EOF.
      while( rc == PKT_TYPE_DATA )
      {
         sentmemo = TRUE;

         /*
         ** Get field no from the pkt_info
         */
         fieldno = getpkt_info( pkt );

         /*
         **  Now send the memo field
         */
         if (fields[fieldno].type == 'M')
            cp = new String( fields[fieldno].value, 0, 0, lib.strlen( fields[fieldno].value ) );
         else
            cp = new String( "" );
         offset = 0;
         len = cp.length();
         while (offset < len)
         {
            sb = new StringBuffer();
            for (i=0; i<8192; i++)
            {
               // Appending before the increment-and-test keeps each chunk between 1 and 8192
               // characters, and an empty memo sends no chunk.
               sb.append( cp.charAt( offset ) );
               if (++offset >= len)
                  break;
            }
            pkt_argv[0] = new String( sb );
            setup_pkt( pkt, PKT_TYPE_DATA, 0, 1, pkt_argv );
            rc = sendpkt( port, pkt, FALSE );
         }
         setup_pkt( pkt, PKT_TYPE_EOF, 0, 0, pkt_argv );
         rc = sendpkt( port, pkt, TRUE );
      }
      // Success needs the final reply, after any memo exchange, to be OK.
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }

   /*
   ** Pick up the values and load them into the pkt_argv structure
   */
   private final int put_recbuf_into_pkt( RecitalField [] fields, String [] pkt_argv, int offset )
   {
      int          i, nfields;
      String       cp;
      byte[]       buf  = new byte[1024];

      // The field array ends at the first entry with an empty name, the marker fieldlist writes,
      // so the array must contain that entry.
      for (i=0; fields[i].name.length() != 0; i++)
         ;
      nfields = i;
      for (i=0; i<nfields; i++)
      {
         // Memo columns send their length as decimal text instead of content; other values are
         // copied through a 1024-byte buffer up to the first zero.
         if (fields[i].type == 'M')
            cp = String.valueOf( lib.strlen( fields[i].value ) );
         else
         {
            lib.strcpy( buf, fields[i].value );
            cp = new String( buf, 0, 0, lib.strlen( buf ) );
         }
         pkt_argv[i+offset] = cp;
      }
      return nfields;
   }
   
   /*
   ** Test to see if there's a memo field
   */
   private final boolean hasMemoField( RecitalField [] fields )
   {
      int          i, nfields;
      
      // Uses the same empty-name end marker and returns true at the first M field.
      for (i=0; fields[i].name.length() != 0; i++)
         ;
      nfields = i;
      for (i=0; i<nfields; i++)
      {
         if (fields[i].type == 'M')
            return TRUE;
      }
      return FALSE;
   }
   
   /*
   **  Load record information into the current record buffer of the specified areano
   */
   public final int extended_fetch_record( int port, int table_id, RecitalField [] fields, String setpos_cmd, int setpos_irow, int setpos_rowsetsize )
   {

      // Memo values are emptied first because put_field_in_recbuf appends memo text instead of
      // replacing it. The request then carries table id, row number, positioning command and
      // row-set size, and the reply decides between data, more memo data and EOF.
      int          rc = -1;
      boolean      memodata = FALSE;
      int          argc;
      int          i;
      int          info;
      byte[]       buf = new byte[81];
      byte[]       tmpbuf = new byte[MAX_RSI_PKTSIZE+1];
      byte[]       columnvalue;
      boolean      fetching_data;

      /*
      **  Initialize memo fields
      */
      for (i=0; fields[i].name.length() != 0; i++)
      {
          if (fields[i].type == 'M')
             lib.strcpy( fields[i].value, "" );
      }
      
      /*
      **  Now fetch the next record
      */
      columnvalue = columnbuffer;
      pkt_argv[0] = "FETCH";
      pkt_argv[1] = String.valueOf(table_id);
      pkt_argv[2] = String.valueOf(setpos_irow);
      pkt_argv[3] = setpos_cmd;
      pkt_argv[4] = String.valueOf(setpos_rowsetsize);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 5, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );

      /*
      **  Record number (a negative value is made positive)
      */
      recno = getpkt_info( pkt );
      // The info field carries the record number and its sign later flags more memo packets, so
      // the absolute value is kept: -17 gives record 17. It is stored in the public recno field.
      if (recno < 0)
         recno = -recno;
      fetching_data = TRUE;

      /*
      **  Get the current working the record
      */
      while( fetching_data )
      {
         /*
         **  Its EOF if there is no more data
         */
         if (rc == PKT_TYPE_DATA || 
             rc == PKT_TYPE_DELETEDDATA)
         {
            /*
            **  Flag the record as deleted if its a deleted record
            */
            if (rc == PKT_TYPE_DELETEDDATA)
               fields[0].deleted = TRUE;
            else
               fields[0].deleted = FALSE;

            /*
            **  Arguments are the fields
            */
            argc = getpkt_argc( pkt );
            // Reply arguments map to fields by position. A DELETEDDATA reply sets deleted on
            // fields[0] alone, which stands for the whole record.
            for (i=0; i<argc; i++)
            {
               rc = getpkt_arg( pkt, i, tmpbuf );
               if (rc < 0) 
                  return -1; 
               if (i >= argc)
                  break;
               /*
               **  Skip fields for memo load function
               */
               if (!memodata || (fields[i].type == 'M'))
               {
                  // Every column is stored from the first packet; continuation packets update only
                  // memo columns, whose text is appended. Character values are right-padded and
                  // numeric ones left-padded with spaces to the field length before storing.
                  if (fields[i].type == 'C') 
                     lib.strcpyRpad( columnvalue, tmpbuf, fields[i].length, 0x20 );
                  else if (fields[i].type == 'N') 
                     lib.strcpyLpad( columnvalue, tmpbuf, fields[i].length, 0x20 );
                  else
                     lib.strcpy( columnvalue, tmpbuf );
                  put_field_in_recbuf( fields, i, columnvalue );
               }
            }

            /*
            **  Get the information flag, if its negative then more memo data to fetch
            */
            info = getpkt_info( pkt );
            // A negative info means more memo data: the next packet is read without sending
            // anything and the loop runs again; otherwise the record is complete.
            if (info < 0)
               memodata = TRUE;
            else 
               memodata = FALSE;
            if (memodata)
               rc = getpkt( port, pkt );
            else
               fetching_data = FALSE;
         }
         else if (rc == PKT_TYPE_EOF)
         {
            // EOF after memo continuation packets counts as success and returns recno. EOF as the
            // first reply means there is no record and gives -1, as does any other packet type.
            if (memodata)
               return recno;
            return -1;
         }
         else
         {
            return -1;
         }
      }
      // Returns the same number stored in the public recno field.
      return recno;
   }
   
   /*
   **  Update the record validation rule for the current record of the table
   */
   public final int setvalidationrule( int port, int table_id, String rule )
   {
      int          rc;
                        
      pkt_argv[0] = "SETVALIDATIONRULE";
      pkt_argv[1] = String.valueOf(table_id);
      pkt_argv[2] = rule;
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 3, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
   
   /*
   **  Set order of table
   */
   public final int orderby( int port, int table_id, String fieldname )
   {
      int          rc;

      pkt_argv[0] = String.valueOf(table_id);
      pkt_argv[1] = fieldname;
      pkt_argv[2] = "";
      setup_pkt( pkt, PKT_TYPE_ODBC_ORDERBY, 0, 3, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }

   
   /*
   **  Load record information into the current record buffer of the specified areano
   */
   private final void put_field_in_recbuf( RecitalField [] fields, int fieldno, byte[] columnvalue )
   {
      int          length;

      // value is the field's own buffer and must already hold length+1 bytes for the fixed-width
      // types; only memo storage is enlarged here.
      byte[] value = fields[fieldno].value;
      length       = fields[fieldno].length;

      // Types other than the cases below leave the field unchanged.
      switch( fields[fieldno].type )
      {
         case 'N':
            /*
            **  NUMERIC FIELD : Add the columnvalue to the record
            */                                         
            lib.strcpyLpad( value, columnvalue, length, 0x20 );
            break;

         case 'M':
            /*
            **  MEMO FIELD : Append the columnvalue to the record
            */
            length = lib.strlen( columnvalue );
            length += lib.strlen( value );
            // If the combined text and its terminator do not fit, a new array two bytes longer
            // than the combined length takes the old contents and replaces the field's buffer. 100
            // existing and 50 new characters in a 120-byte buffer give a 152-byte array.
            if (value.length < length+1)
            {
               byte[] b = new byte[length+2];
               lib.memcpy( b, value, value.length );
               b[value.length] = 0;
               fields[fieldno].value = b;
               value = b;
            }
            lib.strcat( value, columnvalue );
            break;

         // An empty value, or one starting with a space, becomes eight spaces; otherwise its first
         // 8 bytes are copied.
         case 'D':
            /*
            **  BLANK DATE FIELD - Replace with spaces
            */
            if (lib.strlen( columnvalue ) == 0 || 
                columnvalue[0] == 0x20)
                   lib.memset( value, ' ', 8 );
            else
              /*
              **  DATE FIELD : Add the columnvalue to the record
              */
              lib.memcpy( value, columnvalue, 8 );
            // Byte 8 ends the value in both cases, so the buffer needs at least 9 bytes.
            value[8] = 0;
            break;

         // The same handling as dates, with 19 characters and the terminator at byte 19.
         case 'T':
            /*
            **  BLANK DATETIME FIELD - Replace with spaces
            */
            if (lib.strlen( columnvalue ) == 0 || 
                columnvalue[0] == 0x20)
                lib.memset( value, ' ', 19 );
            else
                /*
               **  DATETIME FIELD : Add the columnvalue to the record
                */
                lib.memcpy( value, columnvalue, 19 );
            value[19] = 0;
             break;
                
          // Only the first byte is kept, followed by a terminator.
          case 'L':
             /*
             **  LOGICAL FIELD : Add the columnvalue to the record
             */
             lib.memcpy( value, columnvalue, 1 );
             value[1] = 0;
             break;
         
         // Right-padded with spaces to the field length and terminated at that length.
         case 'C':
             /*
             **  CHARACTER FIELD : Add the columnvalue to the record
             */
             lib.strcpyRpad( value, columnvalue, length, 0x20 );
             value[length] = 0;
             break;

          // Handled like a character field: padded to the field length and terminated there.
          case 'G':
                /*
                **  GENERAL/IMAGE/OLE FIELD FIELD : Add the columnvalue to the record
                */
                lib.strcpyRpad( value, columnvalue, length, 0x20 );
                value[length] = 0;
                break;
        }
   }                                    
   
   /*
   **  sci/ODBC PRIVATE - find the next record to match the specified filter
   */
   private final int find( int port, int table_id, RecitalField [] fields, String operation, String filter )
   {
      // Works like extended_fetch_record but starts with a FIND request naming an operation and
      // filter, and keeps the record number in a local, so the public recno field is not changed.
      int          recno, rc, i, argc;
      byte[]       buf = new byte[81];
      byte[]       tmpbuf = new byte[MAX_RSI_PKTSIZE+1];
      byte[]       columnvalue;
      boolean      memodata;
      boolean      fetching_data;

      /*
      **  Initialize memo fields
      */
      for (i=0; fields[i].name.length() != 0; i++)
      {
          if (fields[i].type == 'M')
             lib.strcpy( fields[i].value, "" );
      }
      /*
      **  Now find the next record
      */
      lib.strcpy( buf, String.valueOf(table_id) );
      // The table id goes as text in slot 1, then the operation and filter.
      pkt_argv[0] = "FIND";
      pkt_argv[1] = new String( buf, 0, 0, lib.strlen( buf ) );
      pkt_argv[2] = operation;
      pkt_argv[3] = filter;
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 4, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );

      /*
      **  Record number (a negative value is made positive)
      */
      recno = getpkt_info( pkt );
      // Only the absolute value of the info field is kept; its sign is read again below as the
      // memo continuation flag.
      if (recno < 0)
         recno = -recno;
      memodata = FALSE;
      fetching_data = TRUE;
      columnvalue = columnbuffer;

               /*
               **  Get the current working the record
               */
      while( fetching_data )
      {
         if (rc == PKT_TYPE_DATA || 
                   rc == PKT_TYPE_DELETEDDATA)
         {
                      /*
                      **  Flag the record as deleted if its a deleted record
                      */
                      if (rc == PKT_TYPE_DELETEDDATA)
                         fields[0].deleted = TRUE;
                      else
                         fields[0].deleted = FALSE;

                      /*
                      **  Arguments are the fields
                      */
                      argc = getpkt_argc( pkt );
                      for (i=0; i<argc; i++)
                      {
                         rc = getpkt_arg( pkt, i, tmpbuf );
                         if (rc < 0)
                             return -1;
                         if (i >= argc)
                             break;
                         // On continuation packets only memo columns are stored, padded as in
                         // extended_fetch_record.
                         if (!memodata || (fields[i].type == 'M'))
                         {
                            if (fields[i].type == 'C') 
                               lib.strcpyRpad( columnvalue, tmpbuf, fields[i].length, 0x20 );
                            else if (fields[i].type == 'N') 
                               lib.strcpyLpad( columnvalue, tmpbuf, fields[i].length, 0x20 );
                            else
                               lib.strcpy( columnvalue, tmpbuf );
                            put_field_in_recbuf( fields, i, columnvalue );
                         }
                      }
                    
                      /*
                      **  Get the information flag, if its negative then more memo data to fetch
                      */
                   i = getpkt_info( pkt );
                   // A negative info means another memo packet must be read before the record is
                   // complete.
                   if (i < 0)
                       memodata = TRUE;
                   else 
                       memodata = FALSE;
                    if (memodata)
                       rc = getpkt( port, pkt );
                else
                      fetching_data = FALSE;
                    }
                    else if (rc == PKT_TYPE_EOF)
                    {
                      // EOF after memo data returns the record number; EOF at once, or any other
                      // type, returns -1.
                      if (memodata)
                          return recno;
                       return -1;
                    }
                    else
                       return -1;
               }
               return recno;
   }
   
   /*
   **  sci API - find the first record to match the specified filter
   */
   public final int find_first( int port, int table_id, RecitalField [] fields, String filter )
   {
        // FIRST, NEXT, PREVIOUS and LAST differ only in the operation word passed to find.
        return find( port, table_id, fields, "FIRST", filter );
   }
   
   /*
   **  sci API - find the next record to match the specified filter
   */
   public final int find_next( int port, int table_id, RecitalField [] fields, String filter )
   {
        return find( port, table_id, fields, "NEXT", filter );
   }
        
   /*
   **  sci API - find the previous record to match the specified filter
   */
   public final int find_previous( int port, int table_id, RecitalField [] fields, String filter )
   {
        return find( port, table_id, fields, "PREVIOUS", filter );
   }
        
   /*
   **  sci API - find the last record to match the specified filter
   */
   public final int find_last( int port, int table_id, RecitalField [] fields, String filter )
   {
         return find( port, table_id, fields, "LAST", filter );
   }
           
   /*
   **  sci API - find the first record to match the selected key
   */
   public final int find_key( int port, int table_id, RecitalField [] fields, String operatorbuf, String keybuf )
   {
      // Operator and key are joined with a colon, so ">=" and "100" give ">=:100", which find
      // sends with the operation KEY.
      String filter = operatorbuf + ":" + keybuf;

      return find( port, table_id, fields, "KEY", filter );
   }
             
   /*
   **  sci API - append a new blank record to the current workarea
   */
   public final int append_record( int port, int table_id, RecitalField [] fields )
   {
      // Uses the same memo exchange as update_record, but slot 1 holds only the table id because
      // the record does not exist yet.
      int          rc = -1;
      String       cp = "";
      boolean      hasmemo;
      boolean      sentmemo = false;
      int          i, len, offset, fieldno;
      int          argc;
      byte[]       buffer;
      StringBuffer sb;             
      
      /*
      **  Append the record in the select query window
      */
      hasmemo = hasMemoField( fields );
      if (hasmemo)
         pkt_argv[0] = "APPENDMEMO";
      else
         pkt_argv[0] = "APPEND";
      pkt_argv[1] = String.valueOf(table_id);
      argc = put_recbuf_into_pkt( fields, pkt_argv, 3 );
      pkt_argv[2] = String.valueOf(argc);
      argc += 3;
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, argc, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      for (i=3; i<argc; i++)
         pkt_argv[i] = null;
      while( rc == PKT_TYPE_DATA )
      {
         sentmemo = TRUE;

         /*
         ** Get field no from the pkt_info
         */
         fieldno = getpkt_info( pkt );

         /*
         **  Now send the memo field
         */
         if (fields[fieldno].type == 'M')
            cp = new String( fields[fieldno].value, 0, 0, lib.strlen( fields[fieldno].value ) );
         else
            cp = new String( "" );
         offset = 0;
         len = cp.length();
         while (offset < len)
         {
            sb = new StringBuffer();
            for (i=0; i<8192; i++)
            {
               sb.append( cp.charAt( offset ) );
               if (++offset >= len)
                  break;
            }
            pkt_argv[0] = new String( sb );
            setup_pkt( pkt, PKT_TYPE_DATA, 0, 1, pkt_argv );
            rc = sendpkt( port, pkt, FALSE );
         }
         setup_pkt( pkt, PKT_TYPE_EOF, 0, 0, pkt_argv );
         rc = sendpkt( port, pkt, TRUE );
      }
      // Argument 0 of the last reply gives the new record number and argument 1 the record count;
      // both are stored before rc is checked.
      buffer = new byte[81];
      getpkt_arg( pkt, 0, buffer );
      this.recno = lib.atoi( buffer );

      getpkt_arg( pkt, 1, buffer );
      this.reccount = lib.atoi( buffer );
      for (i=3; i<argc; i++)
         pkt_argv[i] = null;
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  sci API - Close table
   */
   public final int close_table( int port, int table_id )
   {
      int          rc;
            
      // The table id is the only argument, sent as a CLOSETABLE packet.
      pkt_argv[0] = String.valueOf(table_id);
      setup_pkt( pkt, PKT_TYPE_ODBC_CLOSETABLE, 0, 1, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  sci API - Close dynaset
   */
   public final int close_dynaset( int port, int table_id )
   {
      int          rc;
            
      // Closes a dynaset opened by open_dynaset; only OK counts as success.
      pkt_argv[0] = "CLOSEDYNASET";
      pkt_argv[1] = String.valueOf(table_id);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  sci API - Close snapshot
   */
   public final int close_snapshot( int port, int table_id )
   {
      int          rc;
            
      // Closes a snapshot opened by open_snapshot; only OK counts as success.
      pkt_argv[0] = "CLOSESNAPSHOT";
      pkt_argv[1] = String.valueOf(table_id);
      setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      return 0;
   }
        
   /*
   **  Open the table
   */
   public final int open_table( int port, String name, int options, RecitalField [] fields, String alias )
   {
         int          rc;
         byte[]       buffer = new byte[81];
         int          flag;
         int          table_id;
      
         // The name is lowercased before sending, and options travel in the header's info field
         // rather than as an argument.
         name = name.toLowerCase();

         pkt_argv[0] = name;
         pkt_argv[1] = alias;
         flag        = options;
         setup_pkt( pkt, PKT_TYPE_ODBC_OPENTABLE, flag, 2, pkt_argv );

         rc = sendpkt( port, pkt, TRUE );
         if (rc != PKT_TYPE_OK)
             return -1;

         /*
         **  Get the table_id and reccount from the packet
         */
         getpkt_arg( pkt, 0, buffer );
         // Reply arguments 0 and 1 are the table id and the record count.
         table_id    = lib.atoi( buffer );
         getpkt_arg( pkt, 1, buffer );
         this.reccount = lib.atoi( buffer );

         /*
         **  Load up the field definitions
         */
         rc = fieldlist( port, table_id, fields );
         // If the field list cannot be loaded, the table just opened is closed again before -1 is
         // returned.
         if (rc < 0)
         {
            close_table( port, table_id );
            return -1;
         }
         // recsize and fcount come from the counters fieldlist has just set.
         this.recsize = this.field_reclen;
         this.fcount = this.field_argc;
         return table_id;
   }
   
   /*
   **  Load list of field descriptions (pkt_type == PKT_TYPE_ODBC_FIELDLIST)
   */
   public final int fieldlist( int port, int table_id, RecitalField [] fields )
   {
      // Asks for the column descriptions of table_id and fills fields from them, returning the
      // column count or -1.
      int          rc;
      byte[]       tmpbuf    = new byte[80];
      byte[]       buffer    = new byte[80];
      byte[]       colname   = new byte[80];
      byte[]       coldesc   = new byte[80];
      char         coltype   = ' ';
      int          collength = 0;
      int          colscale  = 0;
      int          colattr   = 0;
      int          argc, ncolumns, i, bp, cp, j;
      
      // The counters restart on every call; field_reclen and field_pos start at 1, so a record's
      // size is one plus the sum of the field lengths.
      this.field_argc   = 0;
      this.field_pos    = 1;
      this.field_reclen = 1;

      pkt_argv[0] = String.valueOf(table_id);
      setup_pkt( pkt, PKT_TYPE_ODBC_FIELDLIST, 0, 1, pkt_argv );
      rc = sendpkt( port, pkt, TRUE );
      if (rc != PKT_TYPE_OK)
         return -1;
      
      /*
      **  Field argument arrays
      */
      argc     = getpkt_argc( pkt );
      ncolumns = argc;
      // One argument per column, each stored at the same index in fields. After the loop the entry
      // after the last column gets an empty name as the end marker, so fields needs at least one
      // entry more than the column count.
      for (i=0; i<argc; i++)
      {
         rc = getpkt_arg( pkt, i, tmpbuf );
         if (rc < 0) 
            return -1;
         bp = 0;
         j = 0;
         // Tokens are name, length, type, scale, attribute and description, each closed by a
         // colon; text after the last colon is dropped. "NAME:20:C:0:0:Customer:" gives a
         // 20-character C field named NAME. Locals are not reset per column, so a column with
         // fewer tokens keeps earlier values.
         for (cp=0; tmpbuf[cp]!=0; cp++)
         {
            if (tmpbuf[cp] == ':')
            {
               buffer[bp] = 0;
               if (j == 0) 
                  lib.strcpy( colname, buffer );
               else if (j == 1)
                  collength = (int) lib.atoi( buffer );
               else if (j == 2)
                  coltype = (char) buffer[0];
               else if (j == 3)
                  colscale = (int) lib.atoi( buffer );
               else if (j == 4)
                  colattr = (int) lib.atoi( buffer );
               else if (j == 5)
                  lib.strcpy( coldesc, buffer );
               bp = 0;
               j++;
            }
            else
               buffer[bp++] = tmpbuf[cp];
                                    
         }
         // fieldlist_func stores column i and advances field_argc to i+1.
         fieldlist_func(i, fields, coltype, collength, colname, colscale, colattr, coldesc);
      }
      /*
      **  Remember to signal EoF of the array
      */
      fields[this.field_argc].name = "";
      // Returns the number of columns stored, which is also the index of the end-marker entry.
      return this.field_argc;
   }
        
   /*
   ** Load up the field list
   */
   private final int fieldlist_func( int argc, RecitalField [] argv, char coltype, int collength, byte [] colname, int colscale, int colattr, byte [] coldesc)
   {
      // Memo, date and datetime widths are fixed at 4, 8 and 19 whatever the server sent; fields
      // C20, N10, D and M give field_reclen 1+20+10+8+4 = 43.
      if (coltype == 'M')
         collength = 4;
      if (coltype == 'D')
         collength = 8;
      if (coltype == 'T')
         collength = 19;
      argv[argc].name       = new String( colname, 0, 0, lib.strlen( colname ) );
      argv[argc].type       = coltype;
      argv[argc].length     = collength;
      argv[argc].decimals   = colscale;
      argv[argc].description = new String( coldesc, 0, 0, lib.strlen( coldesc ) );
      this.field_argc = argc + 1;
      this.field_pos    += collength;
      this.field_reclen += collength;
      return 0;
   }

   /*
   **  Get the currently logged on users security for the workarea
   */
   public final int getsecurity( int port, int table_id )
   {
            /*
            **  Start off with no security at all
            */
            this.priv_readonly = false;
            // These defaults, not read-only with everything else allowed, remain in place if the
            // request below fails.
            this.priv_append = true;
            this.priv_delete = true;
            this.priv_update = true;
            this.priv_admin = true;

            /*
            **  Now get the security information
            */
            pkt_argv[0] = "GETSECURITY";
            pkt_argv[1] = String.valueOf(table_id);
            setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
            int rc = sendpkt( port, pkt, TRUE );
            if (rc != PKT_TYPE_OK)
                return -1;

            /*
            **  Get the return information from the packet
            */
            byte[] buffer = new byte[80];
            getpkt_arg( pkt, 0, buffer );
            int flag = lib.atoi( buffer );

            /*
            **  Now set the privilege flags
            */
            this.priv_readonly = ((flag & 1) == 1);
            this.priv_append = ((flag & 2) == 2);
            this.priv_delete = ((flag & 4) == 4);
            this.priv_update = ((flag & 8) == 8);
            this.priv_admin = ((flag & 16) == 16);
            return 0;
   }   

   /*
   **  Open the snapshot
   */
   public final int open_snapshot( int port, String sqlselectstatement, int options, RecitalField [] fields, String alias )
   {
       int          rc;
       byte[]       buffer = new byte[80];
       int          table_id;
       
       // Sends the select statement with options and alias. The reply gives table id, a record
       // size and the base table name, and recsize is replaced by the fieldlist total afterwards.
       pkt_argv[0] = "OPENSNAPSHOT";
       pkt_argv[1] = sqlselectstatement;
       pkt_argv[2] = String.valueOf(options);
       pkt_argv[3] = alias;
       setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 4, pkt_argv );
       rc = sendpkt( port, pkt, TRUE );
       if (rc != PKT_TYPE_OK)
          return -1;
       getpkt_arg( pkt, 0, buffer );
       table_id    = lib.atoi( buffer );
       getpkt_arg( pkt, 1, buffer );
       this.recsize = lib.atoi( buffer );
       getpkt_arg( pkt, 2, buffer );
       this.basetablename = new String( buffer, 0, 0, lib.strlen( buffer ) );

       /*
       **  Load up the field definitions
       */
       rc = fieldlist( port, table_id, fields );
       if (rc < 0)
       {
          // On field list failure the new snapshot is closed again before -1 is returned.
          close_snapshot( port, table_id );
          return -1;
       }
       this.recsize = this.field_reclen;
       this.fcount  = this.field_argc;
       return table_id;
   }

   /*
   **  Open the SQL select statement as a dynaset
   */
   public final int open_dynaset( int port, String sqlselectstatement, int options, RecitalField [] fields, String alias )
   {
       int          rc;
       byte[]       buffer = new byte[80];
       int          table_id;
       
       // Same exchange as open_snapshot with OPENDYNASET; a field list failure closes the dynaset
       // again.
       pkt_argv[0] = "OPENDYNASET";
       pkt_argv[1] = sqlselectstatement;
       pkt_argv[2] = String.valueOf(options);
       pkt_argv[3] = alias;
       setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 4, pkt_argv );
       rc = sendpkt( port, pkt, TRUE );
       if (rc != PKT_TYPE_OK)
          return -1;
       getpkt_arg( pkt, 0, buffer );
       table_id    = lib.atoi( buffer );
       getpkt_arg( pkt, 1, buffer );
       this.recsize = lib.atoi( buffer );
       getpkt_arg( pkt, 2, buffer );
       this.basetablename = new String( buffer, 0, 0, lib.strlen( buffer ) );

       /*
       **  Load up the field definitions
       */
       rc = fieldlist( port, table_id, fields );
       if (rc < 0)
       {
          close_dynaset( port, table_id );
          return -1;
       }
       this.recsize = this.field_reclen;
       this.fcount  = this.field_argc;
       return table_id;
   }
        
   /*
   **  sci API - set cursor name for next opened table
   */
   public final int setCursorName( int port, String name )
   {
         int          rc;
         byte[]       buffer = new byte[80];
                        
         // The name is sent with SETCURSORNAME; only OK counts as success.
         pkt_argv[0] = "SETCURSORNAME";
         pkt_argv[1] = name;
         setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
         rc = sendpkt( port, pkt, TRUE );
         if (rc != PKT_TYPE_OK)
            return -1;
         return 0;
   }
   
   /*
   **  Begin Transaction
   */
   public final int beginTrans( int port, int workarea )
   {
       int          rc;
       
       // The workarea number goes as decimal text; only OK counts as success.
       pkt_argv[0] = "BEGINTRANS";
       pkt_argv[1] = String.valueOf(workarea);
       setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
       rc = sendpkt( port, pkt, TRUE );
       if (rc != PKT_TYPE_OK)
           return -1;
       return 0;
   }

   /*
   **  End Transaction
   */
   public final int endTrans( int port, int workarea )
   {
       int          rc;
       
       // Same shape as beginTrans with ENDTRANS.
       pkt_argv[0] = "ENDTRANS";
       pkt_argv[1] = String.valueOf(workarea);
       setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
       rc = sendpkt( port, pkt, TRUE );
       if (rc != PKT_TYPE_OK)
           return -1;
       return 0;
   }

   /*
   **  Commit Transaction
   */
   public final int commitTrans( int port, int workarea )
   {
       int          rc;
       
       // Same shape as beginTrans with COMMITTRANS.
       pkt_argv[0] = "COMMITTRANS";
       pkt_argv[1] = String.valueOf(workarea);
       setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
       rc = sendpkt( port, pkt, TRUE );
       if (rc != PKT_TYPE_OK)
           return -1;
       return 0;
   }

   /*
   **  Rollback Transaction
   */
   public final int rollbackTrans( int port, int workarea )
   {
       int          rc;
       
       // Same shape as beginTrans; the command word is ROLLBACK.
       pkt_argv[0] = "ROLLBACK";
       pkt_argv[1] = String.valueOf(workarea);
       setup_pkt( pkt, PKT_TYPE_ODBC_COMMAND, 0, 2, pkt_argv );
       rc = sendpkt( port, pkt, TRUE );
       if (rc != PKT_TYPE_OK)
           return -1;
       return 0;
   }


   //------------------------------------------------------------------------- 
   //-- Primitive functions start here
   //-------------------------------------------------------------------------
        
   /*
   **  Get packet length
   */
   public final int getpkt_len( byte [] upkt )
   {
      byte[]       s = new byte[9];
      int          len;
      
      // The local shadows the field of the same name and value, 0.
      int PKT_TYPE_LEN = 0;
      
      lib.memcpy( s, 0, upkt, PKT_TYPE_LEN, 8 );
      s[8] = 0;
      // The eight length characters are converted by lib.htoi.
      len = lib.htoi( s );
      return len;
   }
     
   /*
   **  Get packet type
   */
   public final int getpkt_type( byte [] upkt )
   {
      int PKT_TYPE = 8;  
        
      // The type byte is returned as an int, so it compares directly with the char constants.
      return (int) upkt[PKT_TYPE];
   }
     
   /*
   **  Get packet information
   */
   public final int getpkt_info( byte [] upkt )
   {
      byte[]       s = new byte[9];
      int          info;
      
      int PKT_INFO = 9;
      
      // Converts the eight info characters at offset 9 with lib.htoi; fetch and find read the sign
      // of the result as a continuation flag.
      lib.memcpy( s, 0, upkt, PKT_INFO, 8 );
      s[8] = 0;
      info = lib.htoi( s );
      return info;
   }
   
   /*
   **  Get number of packet arguments
   */
   public final int getpkt_argc( byte [] upkt )
   {
      byte[]       s = new byte[5];
      int          argc;
      int PKT_ARGC = 17;

      // The argument count is four characters at offset 17.
      lib.memcpy( s, 0, upkt, PKT_ARGC, 4 );
      s[4] = 0;
      argc = lib.htoi( s );
      return argc;
   }
   
   /*
   **  Get argument length
   */
   public final int getpkt_arglen( byte [] upkt, int arg )
   {
      byte[] s = new byte[5];
      int argpos;
      int arglen;
      int argc;
      
      int PKT_ARGC = 17;
      
      lib.memcpy( s, 0, upkt, PKT_ARGC, 4);
      s[4] = 0;
      argc = lib.htoi( s );
      // Out-of-range indexes give -1. Otherwise the table entry at 21+4*arg gives the argument's
      // position, where its four-character length is stored; argument 2's entry is at 29.
      if (arg >= argc || arg < 0)
            return -1;
      int i = 21+(arg*4);
      lib.memcpy( s, 0, upkt, i, 4 );
      s[4] = 0;
      argpos = lib.htoi( s );
      lib.memcpy( s, 0, upkt, argpos, 4 );
      s[4] = 0;
      arglen = lib.htoi( s );
      return arglen;
   }
           
   /*
   **  Get specified argument
   */
   public final int getpkt_arg( byte [] upkt, int arg, byte [] buffer )
   {
      byte[] s = new byte[5];
      int argpos;
      int arglen;
      int argc;
      
      int PKT_ARGC = 17;
      
      lib.memcpy( s, 0, upkt, PKT_ARGC, 4);
      s[4] = 0;
      argc = lib.htoi( s );
      if (arg >= argc || arg < 0)
            return -1;
      int i = 21+(arg*4);
      lib.memcpy( s, 0, upkt, i, 4 );
      s[4] = 0;
      argpos = lib.htoi( s );
      lib.memcpy( s, 0, upkt, argpos, 4 );
      s[4] = 0;
      arglen = lib.htoi( s );
      // The value bytes follow the length, and buffer must hold arglen+1 bytes for the terminating
      // zero.
      lib.memcpy( buffer, 0, upkt, argpos+4, arglen );
      buffer[arglen] = 0;
      return 0;
   }   

   /*
   **  Get specified argument
   */
   public final String getpkt_argument( byte [] upkt, int arg )
   {
      int rc;
      byte[] buffer = new byte[4096];
      
      // null when the index is out of range; the value must fit in 4096 bytes.
      rc = getpkt_arg( upkt, arg, buffer );
      if (rc < 0)
        return null;
      return new String( buffer, 0, 0, lib.strlen( buffer ) );
   }
        
   /*
   **  Setup the remote packet
   */
   public final void setup_pkt( byte [] upkt, int pkt_type, int pkt_info, int pkt_argc, String [] pkt_argv )
   {
      byte[]       s = new byte[10];
      int          i, arglen, pos, startpos;
      String       arg;

      int PKT_TYPE     = 8;
      int PKT_INFO     = 9;
      int PKT_ARGC     = 17;
      int PKT_ARGV     = 21;

      /*
      **  Header (the length is filled in by sendpkt)
      */
      lib.itoh( 0, 8, s );
      // The length is written as zero here and set by sendpkt.
      lib.memcpy( upkt, 0, s, 0, 8 );
      upkt[PKT_TYPE] = (byte) pkt_type;
      lib.itoh( pkt_info, 8, s );
      lib.memcpy( upkt, PKT_INFO, s, 0, 8 );
      lib.itoh( pkt_argc, 4, s );
      lib.memcpy( upkt, PKT_ARGC, s, 0, 4 );
      // Argument data begins after a table of four characters per argument. For "ab" and "xyz",
      // data starts at 29: "ab" has its length at 29-32 and text at 33-34, "xyz" its length at 35
      // and text at 39-41, and the table holds 29 and 35.
      pos      = PKT_ARGV + (pkt_argc * 4);
      startpos = pos;
      int argv = PKT_ARGV;
      
      /*
      **  Arguments
      */
      for (i=0; i<pkt_argc; i++)
      {
         arg = pkt_argv[i];
         arglen = arg.length();

         lib.itoh( arglen, 4, s );
         lib.memcpy( upkt, pos, s, 0, 4 );
         // The deprecated getBytes copies the low byte of each char. The zero after each value is
         // overwritten by the next argument's length, so readers go by the stored lengths.
         arg.getBytes( 0, arglen, upkt, (pos+4) );
         upkt[pos+4+arglen] = 0;
         lib.itoh( pos, 4, s );
         lib.memcpy( upkt, argv, s, 0, 4 );
         pos  += (4 + arglen);
         argv += 4;
      }
      // This final zero is where sendpkt's lib.strlen stops when it sizes the packet, so argument
      // values must contain no zero bytes.
      upkt[pos] = 0;
   }
                
   /*
   **  Get the packet from the TCP/IP socket
   **  - decompress if necessary
   */
   public final int getpkt( int port, byte [] upkt )
   {
      int           rc, pktlen;
      byte[]        cpkt = new byte[MAX_RSI_PKTSIZE+1];
      
      /*
      **  Receive the packet from the server
      */
      rc = tcpipTab[port].read( cpkt, MAX_RSI_PKTSIZE );
      // One driver read of up to MAX_RSI_PKTSIZE bytes is treated as one compressed packet; a
      // result of zero or less is reported as ABORT.
      if (rc <= 0)
         return PKT_TYPE_ABORT;
      cpkt[rc] = 0;
      // The decoded packet overwrites upkt, which is usually the request buffer pkt.
      pktlen = uncompresspkt( cpkt, upkt, rc );

      bytesReceived += pktlen;
      if (logging)
      {
         String cp = "packet received - compressed=" + String.valueOf(rc) + ", uncompressed=" + String.valueOf(pktlen);
         logpkt( upkt, "[getpkt]", cp );
      }
      // Returns the type byte so callers can compare it with the PKT_TYPE constants.
      return getpkt_type( upkt );
   }
        
   /*
   **  Send over a packet to the server
   **  - Compress
   */
   public final int sendpkt( int port, byte [] upkt, boolean info )
   {
      int          rc;
      byte[]       buf  = new byte[9];
      int          pktlen, len;
      String       cp;
      byte[]       cpkt = new byte[MAX_RSI_PKTSIZE+1];

      // A negative port returns NOK without any network access.
      if (port < 0)
         return PKT_TYPE_NOK;
        
      /*
      **  Compress the packet
      */
      len = lib.strlen( upkt );
      // The uncompressed length goes into the header first; compresspkt copies that header, then
      // the compressed size replaces it in cpkt, so the peer sees the compressed length.
      lib.itoh( len, 8, buf );
      lib.memcpy( upkt, 0, buf, 0, 8 );
      pktlen = compresspkt( upkt, cpkt, len );
       
      /*
      **  Change packet length information
      */
      lib.itoh( pktlen, 8, buf );
      lib.memcpy( cpkt, 0, buf, 0, 8 );
      if (logging)
      {
         cp = "packet sent - compressed=" + String.valueOf(pktlen) + ", uncompressed=" + String.valueOf(len);
         logpkt( upkt, "[sendpkt]", cp );
      }
      bytesSent += (long) pktlen;
      // A short write returns -1, which matches no packet type.
      rc = tcpipTab[port].write( cpkt, pktlen );
      if (rc != pktlen)
         return -1;
      // Without info the call returns OK once written. With info it blocks for the reply, which
      // overwrites upkt, and returns its type.
      if (!info)
         return PKT_TYPE_OK;
      rc = getpkt( port, upkt );
      return rc;
   }
   
   /* 
   **  Compression algorithm (run-length encoding using REPEATBYTE)
   */
   public final int compresspkt( byte [] from, byte [] to, int from_len )
   {
      int from_pos, to_pos, i, to_len;
      byte c, compression_c, last_c;
      int compression_count;
      boolean compressing;

      // The eight length characters are copied unchanged and compression starts at the type byte.
      // last_c holds one pending literal byte, with 0 meaning none is pending.
      lib.memcpy( to, 0, from, 0, 8 );
      to_pos = to_len = 8;  // Skip packet info
      from_pos = 8;
      from_len-= 8;
      compressing = FALSE;
      compression_count = -1;
      compression_c = 0;
      last_c = 0;
      for (i=0; i<from_len; i++)
      {
          c = from[from_pos++];
          if (!compressing)
          {
              // A second equal byte starts a run of count 2 and drops the pending byte, which now
              // belongs to the run.
              if (c == last_c)
              {
                  compressing = TRUE;
                  compression_count = 2;
                  compression_c = c;
                  last_c = 0;
              }
              else
              {
                  if (last_c != 0)
                  {
                      // A pending REPEATBYTE literal is escaped as three bytes so the decoder
                      // reads it as a run of one.
                      if (last_c == REPEATBYTE)
                      {
                          to[to_pos++] = (byte) REPEATBYTE;
                          to_len++;
                          to[to_pos++] = (byte) REPEATBYTE;
                          to_len++;
                          to[to_pos++] = (byte) last_c;
                          to_len++;
                      }
                      else
                      {
                          to[to_pos++] = (byte) last_c;
                          to_len++;
                      }
                  }
                  last_c = c;
              }
          }
          else
          {
              if (c == compression_c)
              {
                  // Runs are capped at 127 so the count fits a signed byte; the 128th equal byte
                  // ends the run and becomes the next pending byte.
                  if (++compression_count < 128)
                      continue;
                  compression_count--;
              }
              // A run longer than two becomes REPEATBYTE, count, byte, and a run of two is written
              // out plainly. After the header, "AAAAB" becomes REPEATBYTE, 4, A, B: four bytes
              // instead of five.
              if (compression_count > 2)
              {
                  to[to_pos++] = (byte) REPEATBYTE;
                  to_len++;
                  to[to_pos++] = (byte) compression_count;
                  to_len++;
                  to[to_pos++] = (byte) compression_c;
                  to_len++;
              }
              else
              {
                  to[to_pos++] = (byte) compression_c;
                  to_len++;
                  to[to_pos++] = (byte) compression_c;
                  to_len++;
              }

              // The byte that ended the run becomes the pending literal.
              compression_count = 0;
              compressing = FALSE;
              last_c = c;
          }
      }

      /*
      **  Now dump out any pending data
      */
      if (compressing)
      {
          // Flushes a run still open when the input ends, using the same three-byte or two-byte
          // form.
          if (compression_count > 2)
          {
              to[to_pos++] = (byte) REPEATBYTE;
              to_len++;
              to[to_pos++] = (byte) compression_count;
              to_len++;
              to[to_pos++] = (byte) compression_c;
              to_len++;
          }
          else
          {
              to[to_pos++] = (byte) compression_c;
              to_len++;
              to[to_pos++] = (byte) compression_c;
              to_len++;
          }
      }

      // Writes the last pending literal, escaped if it is REPEATBYTE.
      if (last_c != 0)
      {
          if (last_c == REPEATBYTE)
          {
              to[to_pos++] = (byte) REPEATBYTE;
              to_len++;
              to[to_pos++] = (byte) REPEATBYTE;
              to_len++;
              to[to_pos++] = (byte) last_c;
              to_len++;
          }
          else
          {
              to[to_pos++] = (byte) last_c;
              to_len++;
          }
      }
      // A zero follows the data, and the returned length includes the 8 header bytes.
      to[to_len] = 0;
      return to_len;
   }
        
   /*
   **  Uncompression algorithm 
   */
   public final int uncompresspkt( byte [] from, byte [] to, int from_len )
   {
      int i, from_pos, to_pos, compression_count;
      byte c, compression_c;
            
      // i counts input bytes consumed after the header. A REPEATBYTE consumes three bytes and
      // expands to count copies; any other byte is copied as is.
      lib.memcpy( to, 0, from, 0, 8 );
      to_pos = 8;
      from_pos = 8;
      from_len-= 8;
      for (i=0; i<from_len; )
      {
         c = from[from_pos++];
         if (c == REPEATBYTE)
         {
            i++;
            compression_count = (int) from[from_pos++];
            // The count arrives as a signed Java byte, so 256 is added to negative values to get
            // 128 to 255.
            if (compression_count < 0)
               compression_count += 256;
            i++;
            compression_c = from[from_pos++];
            i++;
            lib.memset( to, to_pos, compression_c, compression_count );
            to_pos += compression_count;
         }
         else
         {
           to[to_pos++] = c;
           i++;
         }
      }
      // The returned length includes the header, and the zero after the data ends the packet for
      // lib.strlen.
      to[to_pos] = 0;
      return to_pos;
   }
        
   /*
   **  Return the number of bytes that has been sent/received
   */
   public final long getBytesSent()
   {
      // Static totals, summed over every instance and port.
      return bytesSent;
   }
        
   public final long getBytesReceived()
   {
      return bytesReceived;
   }
        
   /*
   **  Convert byte buffer to hex string 
   */
   private final String toHexBuffer( byte [] binbuffer )
   {
      int i, j, len;
      int val;
      // Same two-characters-per-byte encoding as writeBinaryFile, over the whole array.
      len = binbuffer.length;
      byte[] buffer = new byte[len*2];
      byte[] s      = new byte[80];
      
      for (i=j=0; i<len; i++)
      {
         val = (int) binbuffer[i];
         lib.itoh( (val & 0xFF), 2, s );
         lib.memcpy( buffer, j, s, 0, 2 );
         j += 2;
      }
      return new String( buffer, 0, 0, len*2 );
   }
        
   private final String encrypt( String s )
   {
      // With encryption off the string is returned unchanged. Otherwise the low byte of each char
      // is enciphered by DesCipher and the result returned as text, two characters per byte.
      if (!encryption)
         return s;

      byte[] b = new byte[s.length()];
      s.getBytes( 0, s.length(), b, 0 );
      DesCipher des = new DesCipher( "timezone" );
      return toHexBuffer( des.encrypt( b ) );
   }

   private final String decrypt( String s )
   {
      byte[] b = new byte[s.length()];
      s.getBytes( 0, s.length(), b, 0 );
      DesCipher des = new DesCipher( "timezone" );
      return new String( des.decrypt( b ), 0 );
   }
   
}
