/*
 * Exercises the client library end to end through Kaleidoscope, starting the server once per class
 * and making a new connection before each test. connect asserts that getErr is false, so a failed
 * login stops a test before its own checks run. Errors come back through getErr together with
 * getErrMessage or message, not as exceptions, so each step that can fail is followed by its own
 * assertion. Tests that change table rows write the old values back or reset them, so the rows end
 * as they began.
 */
package Recital;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.TestServer;

/** The client library's jobs through Kaleidoscope, the class callers create. */
public class KaleidoscopeTest {
	/**
	 * Connection for the running test; connect replaces it before each test, and
	 * connectionsAreSharedAndCounted replaces it again when it reconnects midway.
	 */
	Kaleidoscope k;

	/**
	 * Runs once before any test in the class; every connect below targets 127.0.0.1.
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	@Before
	public void connect() {
		k = new Kaleidoscope();
		k.connect("127.0.0.1", "user", "secret", "southwind");
		// Passing the error message as the assertion text makes a failed login report the server's
		// reason.
		assertFalse(k.getErrMessage(), k.getErr());
	}

	@After
	public void disconnect() {
		// Tests that disconnect early call connect again first, so this always has a connection to
		// release.
		k.disconnect();
	}

	@Test
	public void connectionsAreSharedAndCounted() {
		// Same host, password and database with the user name in another case returns the very
		// object k, so user names match without regard to case.
		Kaleidoscope same = new Kaleidoscope().connectServer("127.0.0.1", "USER", "secret", "southwind");
		assertSame(k, same);
		// A different password, or the same password in another case, gives null, so passwords
		// must match exactly.
		assertNull(new Kaleidoscope().connectServer("127.0.0.1", "user", "other", "southwind"));
		assertNull(new Kaleidoscope().connectServer("127.0.0.1", "user", "SECRET", "southwind"));
		// This drops only one of two holds, k's own and the one taken by connectServer, so the
		// connection still answers, as the 2+3 evaluation shows.
		k.disconnect();
		assertTrue("still held once", k.getConnected());
		assertEquals(5, k.evaluateInt("2+3"));
		// The second disconnect releases the last hold, and connectServer then returns null rather
		// than logging in again.
		k.disconnect();
		assertFalse(k.getConnected());
		assertNull(new Kaleidoscope().connectServer("127.0.0.1", "user", "secret", "southwind"));
		connect();
		// shutdown leaves k disconnected.
		k.shutdown();
		assertFalse(k.getConnected());
		// A live connection for another user does not satisfy a connectServer request for this
		// user.
		Kaleidoscope other = new Kaleidoscope();
		other.connect("127.0.0.1", "other", "secret", "southwind");
		assertNull(new Kaleidoscope().connectServer("127.0.0.1", "user", "secret", "southwind"));
		other.disconnect();
		// Reconnects so the @After disconnect has a connection to release.
		connect();
	}

	@Test
	public void connectErrors() {
		Kaleidoscope c = new Kaleidoscope();
		// An empty password sets the error flag with a message about the missing password.
		c.connect("127.0.0.1", "user", "", "southwind");
		assertTrue(c.getErr());
		assertTrue(c.getErrMessage(), c.getErrMessage().contains("No password specified"));
		// The same object is reused after each failure: a host that refuses the login, then an
		// unknown database, each leave it unconnected.
		c.connect("127.0.0.2", "user", "secret", "southwind");
		assertTrue(c.getErr());
		assertFalse(c.getConnected());
		c.connect("127.0.0.1", "user", "secret", "nosuchdb");
		assertTrue(c.getErr());
		assertFalse(c.getConnected());
		// checkMinimumVersion returns true when the server is older than the given version and
		// records a message ending in that version, so true here means the check failed.
		assertTrue("server 1.0 is older", k.checkMinimumVersion("1.0.5"));
		assertTrue(k.getErrMessage(), k.getErrMessage().endsWith("requires 1.0.5"));
	}

	@Test
	public void encryptedLogin() {
		Kaleidoscope c = new Kaleidoscope();
		// Encryption is switched on before connect so it applies to this login, made under a
		// separate account.
		c.setEncryption(true);
		c.connect("127.0.0.1", "crypto", "hidden", "southwind");
		assertFalse(c.getErrMessage(), c.getErr());
		assertEquals("ok", c.evaluate("'ok'").characterValue);
		c.disconnect();
	}

	@Test
	public void executesAndEvaluatesEachType() {
		// execute takes a command line with the SQL prefix, while SQLexecute takes the bare
		// statement; the second update sets REORDERLEVEL back to 10.
		k.execute("SQL UPDATE products SET REORDERLEVEL = 11 WHERE PRODUCTID = 1");
		assertFalse(k.getErr());
		k.SQLexecute("UPDATE products SET REORDERLEVEL = 10 WHERE PRODUCTID = 1");
		assertFalse(k.getErr());
		// SQLCNT holds 1 after the single-row update.
		assertEquals(1, k.evaluateInt("SQLCNT"));
		assertEquals("abc", k.evaluate("'ab' + \"c\"").characterValue);
		// (10 + 5) / 4 gives 3.75, so division does not truncate.
		assertEquals(3.75, k.evaluate("(10 + 5) / 4").numericValue, 0);
		RecitalVariable n = k.evaluate("7 * 6.5");
		assertEquals('N', n.dataType);
		assertEquals(45.5, n.numericValue, 0);
		// toString(true) on a whole number gives its digits alone.
		assertEquals("12345678", k.evaluate("12345678").toString(true));
		assertTrue(k.evaluate("1 < 2 .AND. .T.").logicalValue);
		RecitalVariable d = k.evaluate("stod('19960704')");
		assertEquals('D', d.dataType);
		// The deprecated Date constructor counts years from 1900 and months from zero, so 96 and 6
		// name the same day as the stod string.
		assertEquals(new Date(96, 6, 4), d.dateValue);
		// stringToDate reads day, month, year: the expected month index 2 is the third month,
		// matching the 03 in the string.
		assertEquals(new Date(121, 2, 5), RecitalVariable.stringToDate("5-03-2021"));
		assertTrue(new RecitalVariable().toString((Object) java.sql.Timestamp.valueOf("2001-02-03 04:05:06")).contains("04:05:06"));
		// toVBSParameter wraps the text in double quotes and doubles each double quote inside it.
		assertEquals("\"say \"\"hi\"\"\"", new RecitalVariable("say \"hi\"").toVBSParameter());
		// A TIMESTAMP literal comes back with data type T, distinct from the D of a date.
		assertEquals('T', k.evaluate("TIMESTAMP '2001-02-03 04:05:06'").dataType);
	}

	@Test
	public void refusedCommandsAndExpressionsKeepTheMessage() {
		// A failed command sets getErr and keeps the server's message, which names the table in
		// capitals although it was written in lower case.
		k.execute("SQL UPDATE nosuchtable SET x = 1");
		assertTrue(k.getErr());
		assertTrue(k.message(), k.message().contains("NOSUCHTABLE"));
		// evaluate returns null on failure instead of a value.
		assertNull(k.evaluate("nosuchfunction(1)"));
		assertTrue(k.getErr());
		assertTrue(k.message(), k.message().contains("NOSUCHFUNCTION"));
	}

	@Test
	public void memoryAndBoundVariables() {
		k.setMemoryVariable("total", 12.5, 10, 2);
		k.setMemoryVariable("who", "Nancy");
		assertEquals(12.5, k.getMemoryVariableNumeric("total"), 0);
		// String variables may come back padded, hence the trim.
		assertEquals("Nancy", k.getMemoryVariableString("who").trim());
		assertFalse(k.getErr());
		// With only a name, setMemoryVariable fetches the variable into getValue instead of
		// changing it.
		k.setMemoryVariable("total");
		assertFalse(k.getErr());
		assertEquals(12.5, k.getValue().numericValue, 0);
		assertEquals(25.0, k.evaluate("total * 2").numericValue, 0);
		// A freshly created variable reads as false through the logical getter.
		k.createMemoryVariable("flag");
		assertFalse(k.getMemoryVariableLogical("flag"));
		// After release, evaluating the name fails and returns null.
		k.releaseMemoryVariable("flag");
		assertNull(k.evaluate("flag"));
		// The bound variable holds an expression; its value is read only after refresh.
		k.createBoundVariable("answer", "6 * 7");
		k.refresh();
		assertEquals(42.0, k.getBoundVariableNumeric("answer"), 0);
		k.releaseBoundVariable("answer");
		assertNull(k.getBoundVariable("answer"));

		// Writes the first category's DESCRIPTION back unchanged, so the edit and update path runs
		// without altering data.
		k.openRecordSet("select * from categories", "dbDynaset", "");
		k.moveFirst();
		k.edit();
		k.setFieldValue("DESCRIPTION", k.getFieldValueString("DESCRIPTION"));
		k.update();
		// A non-ASCII character must survive the round trip through a memory variable.
		k.setMemoryVariable("who", "José");
		assertEquals("José", k.getMemoryVariableString("who").trim());
		// After 1024 bound variables are created, a record set must still open.
		for (int i = 0; i < 1024; i++)
			k.createBoundVariable("v" + i, "1");
		assertTrue(k.openRecordSet("products", "dbOpenTable", "") > 0);
	}

	/**
	 * The timeout fails the test instead of letting a blocked read or listing hang the run.
	 */
	@Test(timeout = 20000)
	public void textFilesAndFileLists() {
		// createTextFile returns a positive handle, and readLine keeps each line's newline, as the
		// expected strings show.
		int h = k.createTextFile("notes.txt");
		assertTrue(h > 0);
		k.writeLine(h, "first line");
		k.writeLine(h, "second line");
		k.closeTextFile(h);
		h = k.openTextFile("notes.txt", "READ");
		assertEquals("first line\n", k.readLine(h));
		assertEquals("second line\n", k.readLine(h));
		k.closeTextFile(h);
		assertTrue(Arrays.asList(k.getFileList("*.txt")).contains("notes.txt"));
		assertTrue(Arrays.asList(k.getTableList()).contains("products"));
		Kaleidoscope c = new Kaleidoscope();
		c.connect("127.0.0.1", "user", "secret", "southwind");
		// A pattern the server refuses gives null instead of a list, and the call must return
		// rather than wait.
		assertNull("a refused listing ends", c.getFileList("["));
		c.disconnect();
		// Opening a missing file returns a negative handle and sets the error flag.
		assertTrue(k.openTextFile("missing.txt", "READ") < 0);
		assertTrue(k.getErr());
	}

	@Test
	public void binaryFiles() {
		// The bytes include 0, 0xFF and 0x7F so zero and high-bit values are both covered.
		byte[] data = {0, 1, 2, (byte) 0xFF, 65, 0x7F};
		int h = k.createBinaryFile("blob.bin");
		// writeBinaryFile returns 0 on success.
		assertEquals(0, k.writeBinaryFile(h, data, data.length));
		k.closeBinaryFile(h);
		h = k.openBinaryFile("blob.bin", "READ");
		// After seeking to offset 3, a request for 10 bytes returns only the 3 left in the 6-byte
		// file.
		k.lseekBinaryFile(h, 3);
		byte[] back = new byte[10];
		assertEquals(3, k.readBinaryFile(h, back, 10));
		assertArrayEquals(new byte[] {(byte) 0xFF, 65, 0x7F}, Arrays.copyOf(back, 3));
		k.closeBinaryFile(h);
		// The file is found in TestServer.files, the directory the server writes into.
		assertTrue(new File(TestServer.files, "blob.bin").isFile());
		// A 1000-byte buffer, with values wrapping through the byte range, must come back whole in
		// one read.
		byte[] big = new byte[1000];
		for (int i = 0; i < big.length; i++)
			big[i] = (byte) i;
		h = k.createBinaryFile("big.bin");
		k.writeBinaryFile(h, big, big.length);
		k.closeBinaryFile(h);
		h = k.openBinaryFile("big.bin", "READ");
		back = new byte[1000];
		assertEquals(1000, k.readBinaryFile(h, back, 1000));
		assertArrayEquals(big, back);
		k.closeBinaryFile(h);
	}

	@Test
	public void serverObjects() {
		// createObject returns a positive id that every later call uses to address the object.
		int id = k.createObject("Customer");
		assertTrue(id > 0);
		k.setProperty(id, "name", "Alfreds");
		k.setProperty(id, "credit", 1500.0, 10, 2);
		assertEquals("Alfreds", k.getPropertyString(id, "name").trim());
		assertEquals(1500.0, k.getPropertyNumeric(id, "credit"), 0);
		// callMethod passes its argument as expression text, so the string is quoted; invokeMethod
		// instead takes a Vector of RecitalVariable values.
		assertEquals("ALFREDS", k.callMethod(id, "upper", "'Alfreds'").characterValue);
		assertEquals(7.0, k.callMethod(id, "abs", "-7").numericValue, 0);
		assertEquals(1.13, k.invokeMethod(id, "abs", new java.util.Vector<Object>(Arrays.asList(new RecitalVariable("x", -1.13, 10, 2)))).numericValue, 0);
		// releaseObject returns 0 on success, after which property reads on the id give null.
		assertEquals(0, k.releaseObject(id));
		assertNull(k.getProperty(id, "name"));
	}

	@Test
	public void transactionsCommitAndRollBack() throws Exception {
		k.beginTrans();
		k.SQLexecute("UPDATE suppliers SET HOMEPAGE = 'rolled' WHERE SUPPLIERID = 3");
		k.rollbackTrans();
		// coalesce turns a null HOMEPAGE into an empty string, so the check passes only if the
		// rolled-back update left nothing stored.
		assertEquals("", k.evaluate("(select coalesce(HOMEPAGE, '') from suppliers where SUPPLIERID = 3)").characterValue);
		// This update runs after rollbackTrans; commitTrans then makes it visible to a second
		// user's connection.
		k.SQLexecute("UPDATE suppliers SET HOMEPAGE = 'kept' WHERE SUPPLIERID = 3");
		k.commitTrans();
		k.endTrans();
		assertFalse(k.getErr());
		Kaleidoscope other = new Kaleidoscope();
		other.connect("127.0.0.1", "other", "secret", "southwind");
		assertEquals("kept", other.evaluate("(select HOMEPAGE from suppliers where SUPPLIERID = 3)").characterValue);
		// The second connection sets HOMEPAGE back to NULL so the row ends as it began.
		other.SQLexecute("UPDATE suppliers SET HOMEPAGE = NULL WHERE SUPPLIERID = 3");
		other.disconnect();
	}

	@Test
	public void clientAndServerLogging() throws Exception {
		// The client log goes to a temp file given by full path, while the server log name is
		// found in TestServer.files; both are switched off before the files are read.
		File client = Files.createTempFile("client", ".log").toFile();
		k.setClientLogging(true, client.getPath());
		k.setServerLogging(true, "server.log");
		k.evaluate("'logged'");
		k.setServerLogging(false, "server.log");
		k.setClientLogging(false, client.getPath());
		assertTrue(new String(Files.readAllBytes(client.toPath())).contains("'logged'"));
		assertTrue(new String(Files.readAllBytes(new File(TestServer.files, "server.log").toPath())).contains("'logged'"));
	}
}
