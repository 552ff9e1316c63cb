package Recital;

import java.util.Vector;

/**
* This is an abstract class which provides a common interface for database agents to connect to data handling objects.
*/

public abstract class RecitalDataAgent
{
   private RecitalMinLibrary lib;

   /**
    * dataMemoryVariable and dataMemoryVariableTarget are parallel lists: the variable name at
    * index i belongs to the bound object at the same index.
    */
   private Vector dataMemoryVariable = new Vector();
   private Vector dataMemoryVariableTarget = new Vector();
   private RecitalWorkarea[] workarea;
   public RecitalServerInterface rsi;
   private int port;

   private boolean reportError;

   protected boolean err;
   private String errMessage;

   private String table;
   private int current;
   private boolean cancel;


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
      
      // This uses the deprecated String(byte[], hibyte, offset, count) constructor with hibyte 0,
      // so each byte becomes the char of the same value up to the first zero.
      return new String(buf, 0, 0, lib.strlen(buf));
   }


/**
* open a text file on the server
* @return int file handle, or -1 on failure
*/
   public final int openTextFile(String filename, String filemode)
   {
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
      StringBuffer sb = new StringBuffer();
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return null;
      }
      onReceive();
      // Lines are joined with nothing between them until the server returns null. The result is
      // flagged as an error only when nothing at all was read, so an empty file also counts as an
      // error.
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
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      onTransmit();
      // A newline is appended here, so textline should not already end with one.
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
      // The text is sent in pieces that end at a newline or when the buffer fills, e.g. "ab\ncd"
      // goes as "ab\n" and then "cd". Empty text still sends one empty chunk, because this is a
      // do-while.
      do
      {
         int bufpos = 0;
         for (; pos < len; pos++)
         {
            char ch = text.charAt(pos);
            // Each char is cut to its low 8 bits; characters above 255 are not sent as they are.
            buf[bufpos++] = (byte) ch;
            // One byte is always kept free for the terminating zero written after the loop, so
            // each chunk holds at most 1023 characters.
            if (bufpos == buf.length - 1)
            {
               // pos is advanced here because break skips the loop increment; without it the
               // character just copied would be sent twice.
               pos++;
               break;
            }
            if (ch == '\n')
            {
               pos++;
               break;
            }
         }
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
      // This does not check the port, unlike the other server calls.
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
      // At most 4096 names are gathered; no list at all returns null instead of an empty array.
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
      // The gateway connection has to succeed before the record set opens; the ",dbGateway" suffix
      // goes on the options passed to the open.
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
         // An unknown type reports an error but does not set errMessage, so the message left from
         // an earlier call is the one reported.
         if (!typebuf.equalsIgnoreCase("dbOpenSnapShot"))
         {
            reportError();
            return -1;
         }
         rc = openSnapshot(source, options, alias);
      }
      // The open methods return a 1-based workarea number, so rc-1 indexes the workarea array; rc
      // of 0 or less skips this step.
      if (rc > 0 && workarea[rc-1].alias.length() == 0)
         workarea[rc-1].alias = String.valueOf(65 + (rc - 1));
      // The error flag is set before onStatusChanged and set again after it, so a flag changed by
      // a status-change handler does not leak into the result of this open.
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
      // Workarea numbers are 1-based from 1 to 100, while current is stored 0-based.
      int wka = recordSet;
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         return -1;
      }
      // Zero is a query and does not contact the server; other values from 1 to 100 map to the
      // 0-based current index.
      if (wka == 0)
         return current + 1;
      if (wka >= 1 && wka <= 100)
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
         // current changes only after the server accepts the SELECT, so the local and server
         // selections stay in step on failure.
         current = wka - 1;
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
      int wka = recordSet;
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         return -1;
      }
      if (wka == 0)
         return current + 1;
      if (wka >= 1 && wka <= 100)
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
      if (alias.length() == 0)
         return;
      // recordSet is used directly as a 0-based index here, unlike select and selectAlias, which
      // take 1-based numbers. An empty alias leaves the current one as it is.
      workarea[recordSet].alias = alias;
   }

   public final int selectAlias(String alias)
   {
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return -1;
      }
      int j = -1;
      // The alias match ignores case and takes the first of the 100 workareas that matches.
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
      // Selecting the workarea that is already current sends nothing to the server and raises no
      // status change.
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
      // recno() is called twice; a negative value (not connected) becomes 0.
      return recno() < 0 ? 0 : recno();
   }

   private final int recno()
   {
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
      // A workarea opened exclusively needs no server lock, so the edit flag is set locally.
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
      // A failed or non-logical RLOCK() returns false without setting errMessage, and err stays
      // true.
      if (rc != 0)
         return false;
      if (rv.dataType != 'L')
         return false;
      if (rv.logicalValue)
      {
         if (workarea[current].autorefresh)
         {
            // autolock is turned off while the record is re-read and then put back, so the read
            // does not itself try to lock again.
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
         cancel = false;
         // A lockwait handler can set cancel to skip the blocking LOCKR wait on the server.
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
         boolean o_autolock = workarea[current].autolock;
         workarea[current].autolock = false;
         readCurrentRecord(false, false);
         workarea[current].autolock = o_autolock;
         workarea[current].edit = false;
         refresh();
      }
      // Whatever path ran above, the edit flag ends up matching whether the lock was obtained.
      workarea[current].edit = rv.logicalValue;
      if (!workarea[current].edit)
         errMessage = "Record is locked by another user";
      return rv.logicalValue;
   }

   public final int unlock()
   {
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
      // rc is always 0 at this point, so unlock returns 0 on success and -1 only through the
      // earlier returns.
      return rc == 0 ? 0 : -1;
   }

   public final int reccount()
   {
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
      setErr(true);
      if (port < 0)
      {
         errMessage = "Not connected to a server";
         reportError();
         return null;
      }
      // Field numbers are 1-based from 1 to 128. An out-of-range number reports with whatever
      // errMessage is left over.
      if (fld >= 1 && fld <= 128)
      {
         fld--;
         // An empty alias means no record set is open in the current workarea.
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
      if (fld >= 1 && fld <= 128)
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
      if (fld >= 1 && fld <= 128)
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
      if (fld >= 1 && fld <= 128)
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
      if (fld >= 1 && fld <= 128)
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
      int o_current = current;
      String o_table = table;
      for (int i = 0; i < dataMemoryVariable.size(); i++)
      {
         String fieldname = (String) dataMemoryVariable.elementAt(i);
         RecitalDataBoundInterface obj = (RecitalDataBoundInterface) dataMemoryVariableTarget.elementAt(i);
         // cancel is cleared before each onDataUpdate so a handler can stop the whole loop.
         // current and table are put back after each handler, whether or not it cancelled.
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
         // Null from update() leaves the variable unchanged; other values are stored trimmed.
         if (newValue != null)
            setMemoryVariable(fieldname, newValue.trim());
      }
   }

/**
* update *.vue variables
*/
   
   public final void update()
   {
     update(false);
   }

}
