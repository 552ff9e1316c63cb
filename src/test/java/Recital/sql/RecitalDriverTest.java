/*
 * Tests the JDBC driver through DriverManager, covering login by URL and by Properties, result-set
 * movement and typed reads, updates, prepared and callable statements, updatable result sets,
 * transactions, metadata and logging. The server is started and the driver constructed once for
 * the class, and each test opens its own connection, mostly in try-with-resources so it closes
 * even when an assertion fails. Failures surface as SQLException, whose message text refused and
 * several tests check. Tests that change rows undo the change before closing.
 */
package Recital.sql;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.*;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.TestServer;

public class RecitalDriverTest {
	/**
	 * Keys follow the jdbc:Recital: prefix, separated by semicolons; the logging test appends more
	 * keys to this string.
	 */
	public static final String URL = "jdbc:Recital:SERVERNAME=127.0.0.1;DATABASE=southwind;USERNAME=user;PASSWORD=secret";

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		// Constructing the driver here comes before any getDriver or getConnection call.
		new RecitalDriver();
	}

	private static Connection connect() throws SQLException {
		return DriverManager.getConnection(URL);
	}

	/**
	 * Asserts the URL is refused with a message containing the given text; a wrongly accepted
	 * connection is closed before fail.
	 */
	private static void refused(String url, String message) {
		try {
			DriverManager.getConnection(url).close();
			fail("connected with " + url);
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void connectsThroughDriverManagerAndCloses() throws Exception {
		Driver d = DriverManager.getDriver(URL);
		assertEquals(4, d.getPropertyInfo(URL, new Properties()).length);
		Connection c = connect();
		// The catalog is reported with a leading ampersand before the database name.
		assertEquals("&southwind", c.getCatalog());
		assertFalse(c.isReadOnly());
		c.close();
		assertTrue(c.isClosed());
		// A second close on a closed connection must not throw.
		c.close();
	}

	@Test
	public void urlKeysAndTheirAliases() throws Exception {
		// SERVER, INITIAL CATALOG, UID and PWD, and likewise DATA SOURCE and USER ID, are accepted
		// in place of SERVERNAME, DATABASE, USERNAME and PASSWORD.
		DriverManager.getConnection("jdbc:Recital:SERVER=127.0.0.1;INITIAL CATALOG=southwind;UID=user;PWD=secret").close();
		DriverManager.getConnection("jdbc:Recital:DATA SOURCE=127.0.0.1;DATABASE=southwind;USER ID=user;PASSWORD=secret").close();
		// An unknown key, an empty password or user name, or a missing database each gives its own
		// message; only the unknown database gets as far as the connect failure.
		refused("jdbc:Recital:SERVERNAME=127.0.0.1;DATABASE=southwind;COLOR=red", "Invalid URL format");
		refused("jdbc:Recital:SERVERNAME=127.0.0.1;DATABASE=southwind;USERNAME=user;PASSWORD=", "'Password' must be specified");
		refused("jdbc:Recital:SERVERNAME=127.0.0.1;DATABASE=southwind;USERNAME=;PASSWORD=x", "'Username' must be specified");
		refused("jdbc:Recital:SERVERNAME=127.0.0.1;USERNAME=user;PASSWORD=x", "'Directory' or 'Database'");
		refused("jdbc:Recital:SERVERNAME=127.0.0.1;DATABASE=nowhere;USERNAME=user;PASSWORD=x", "Cannot connect");
	}

	@Test
	public void propertiesGiveTheConnectDetails() throws Exception {
		// Properties use lower-case keys, including the alias forms, with nothing after the URL
		// prefix.
		Properties p = new Properties();
		p.setProperty("nodename", "127.0.0.1");
		p.setProperty("uid", "user");
		p.setProperty("pwd", "secret");
		p.setProperty("initial catalog", "southwind");
		try (Connection c = DriverManager.getConnection("jdbc:Recital:", p)) {
			ResultSet rs = c.createStatement().executeQuery("select count(*) as n from products");
			assertTrue(rs.next());
			assertEquals(8, rs.getInt("N"));
		}
		// Without pwd the same request fails with the password message.
		p.remove("pwd");
		try {
			DriverManager.getConnection("jdbc:Recital:", p);
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage().contains("'Password'"));
		}
	}

	@Test
	public void queriesMoveAndReadTypedValues() throws Exception {
		try (Connection c = connect()) {
			ResultSet rs = c.createStatement().executeQuery(
					"select PRODUCTID, PRODUCTNAME, UNITPRICE, DISCONTINUED from products order by PRODUCTID");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			assertEquals("Chai", rs.getString("PRODUCTNAME").trim());
			// UNITPRICE comes back as a BigDecimal with two places, so it equals 18.00 but not 18.
			assertEquals(new BigDecimal("18.00"), rs.getBigDecimal("UNITPRICE"));
			assertFalse(rs.getBoolean(4));
			// The set is scrollable: last, absolute(5), relative(-2) from 5 to 3, previous to 2
			// and first each return true when they land on a row.
			assertTrue(rs.last());
			assertEquals(8, rs.getInt(1));
			assertTrue(rs.absolute(5));
			assertTrue(rs.getBoolean("DISCONTINUED"));
			assertEquals(21.35, rs.getDouble(3), 0.001);
			assertTrue(rs.relative(-2));
			assertEquals(3, rs.getLong(1));
			assertTrue(rs.previous());
			assertEquals(2, rs.getShort(1));
			assertTrue(rs.first());
			assertEquals(1, rs.getInt(1));
			ResultSetMetaData md = rs.getMetaData();
			assertEquals(4, md.getColumnCount());
			assertEquals("PRODUCTNAME", md.getColumnName(2));
			// Numeric columns report Types.NUMERIC, and the logical DISCONTINUED column Types.BIT.
			assertEquals(Types.NUMERIC, md.getColumnType(3));
			assertEquals(Types.BIT, md.getColumnType(4));
		}
	}

	@Test
	public void movingPastEitherEnd() throws Exception {
		try (Connection c = connect()) {
			ResultSet rs = c.createStatement().executeQuery("select CATEGORYID from categories order by CATEGORYID");
			assertTrue(rs.next());
			// previous from the first row returns false and leaves the cursor before it; next from
			// row 3 of three leaves it after the last, and previous from there returns to row 3.
			assertFalse(rs.previous());
			assertTrue(rs.isBeforeFirst());
			assertTrue(rs.absolute(3));
			assertFalse(rs.next());
			assertTrue(rs.isAfterLast());
			assertTrue(rs.previous());
			assertEquals(3, rs.getInt(1));
			// relative(5) from row 3 runs past the end and returns false.
			assertFalse(rs.relative(5));
		}
	}

	@Test
	public void blankValuesReadAsNull() throws Exception {
		try (Connection c = connect()) {
			ResultSet rs = c.createStatement().executeQuery("select SHIPREGION, SHIPPEDDATE, FREIGHT from orders where ORDERID = 10248");
			assertTrue(rs.next());
			assertNotNull(rs.getDate("SHIPPEDDATE"));
			// A shipped date reads as a Date and wasNull stays false.
			assertFalse(rs.wasNull());
			assertEquals(Date.valueOf("1996-07-16"), rs.getDate(2));
			// The first branch of the union matches nothing, so the only row is the NULL, which
			// getDate returns as null with wasNull true.
			rs = c.createStatement().executeQuery("select SHIPPEDDATE from orders where ORDERID = -1 union all select NULL from orders where ORDERID = 10248");
			assertTrue(rs.next());
			assertNull(rs.getDate(1));
			assertTrue(rs.wasNull());
		}
	}

	@Test
	public void changesDataAndCountsRows() throws Exception {
		try (Connection c = connect()) {
			Statement st = c.createStatement();
			// executeUpdate returns the affected row count; execute returns false for an update,
			// whose count then comes from getUpdateCount.
			assertEquals(1, st.executeUpdate("insert into categories (CATEGORYID, CATEGORYNAME) values (90, 'Produce')"));
			assertFalse(st.execute("update categories set DESCRIPTION = 'Dried fruit' where CATEGORYID = 90"));
			assertEquals(1, st.getUpdateCount());
			ResultSet rs = st.executeQuery("select DESCRIPTION from categories where CATEGORYID = 90");
			assertTrue(rs.next());
			assertEquals("Dried fruit", rs.getString(1).trim());
			// The inserted row is deleted again so categories keeps its three rows.
			assertEquals(1, st.executeUpdate("delete from categories where CATEGORYID = 90"));
			assertTrue(st.execute("select * from categories"));
			// A recital command returns no result set, so execute gives false.
			assertFalse(st.execute("recital 1+1"));
			try {
				// A failing update throws SQLException carrying the failure message.
				st.executeUpdate("update nosuchtable set x = 1");
				fail();
			} catch (SQLException e) {
				assertTrue(e.getMessage().contains("Failed to execute command"));
			}
		}
	}

	@Test
	public void preparedStatementSetsEachType() throws Exception {
		try (Connection c = connect()) {
			PreparedStatement ps = c.prepareStatement(
					"select ORDERID from orders where SHIPNAME = ? and ORDERDATE = ? and SHIPVIA = ? and FREIGHT > ? and ? and EMPLOYEEID = ?");
			ps.setString(1, "Bon app'");
			ps.setDate(2, Date.valueOf("1996-07-08"));
			ps.setInt(3, 2);
			ps.setBigDecimal(4, new BigDecimal("65.5"));
			ps.setBoolean(5, true);
			ps.setLong(6, 3);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals(10250, rs.getInt(1));
			// setObject with Types.TINYINT sets position 3 to the same value, so the row still
			// matches; raising the freight bound to 70 then excludes it.
			ps.setObject(3, (byte) 2, Types.TINYINT);
			assertTrue(ps.executeQuery().next());
			ps.setDouble(4, 70.0);
			assertFalse(ps.executeQuery().next());
			try {
				// setNull is refused with a not-supported SQLException.
				ps.setNull(1, Types.VARCHAR);
				fail();
			} catch (SQLException e) {
				assertTrue(e.getMessage().contains("not supported"));
			}
			PreparedStatement both = c.prepareStatement("select count(*) as n from customers where COMPANYNAME = ? or COMPANYNAME = ?");
			// Values holding double and single quotes must reach the server intact for the count
			// to come out as 1.
			both.setString(1, "say \"hi\" it's");
			both.setString(2, "Bon app'");
			rs = both.executeQuery();
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			// setAsciiStream with length 8 supplies the same text from a stream and gives the same
			// count.
			both.setAsciiStream(2, new ByteArrayInputStream("Bon app'".getBytes()), 8);
			rs = both.executeQuery();
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	public void callableStatementReturnsTheProcedureResult() throws Exception {
		try (Connection c = connect()) {
			// Procedures are called with JDBC escape syntax; the single parameter is both the
			// input and where the result is read back.
			CallableStatement cs = c.prepareCall("{call ORDERTOTAL(?)}");
			cs.setInt(1, 10248);
			cs.execute();
			// stripTrailingZeros removes the scale, so the total compares equal however many
			// places come back.
			assertEquals(new BigDecimal("414.8"), cs.getBigDecimal(1).stripTrailingZeros());
			cs = c.prepareCall("{call ABS(?)}");
			// Registering the out parameter as TINYINT makes getObject return a Byte.
			cs.registerOutParameter(1, Types.TINYINT);
			cs.setInt(1, -7);
			cs.execute();
			assertEquals(7, cs.getByte(1));
			assertEquals(Byte.valueOf((byte) 7), cs.getObject(1));
			cs = c.prepareCall("{call UPPER(?)}");
			cs.setString(1, "abc");
			cs.execute();
			// getBytes on a character result gives the string's bytes.
			assertArrayEquals("ABC".getBytes(), cs.getBytes(1));
		}
	}

	@Test
	public void updatableResultSetUpdatesInsertsAndDeletes() throws Exception {
		try (Connection c = connect()) {
			// A plain createStatement result set accepts updateRow, insertRow and deleteRow here
			// without asking for updatable concurrency.
			ResultSet rs = c.createStatement().executeQuery("select * from employees order by EMPLOYEEID");
			assertTrue(rs.next());
			rs.updateString("TITLE", "Sales Manager");
			rs.updateRow();
			rs.moveToInsertRow();
			rs.updateInt("EMPLOYEEID", 77);
			rs.updateString("LASTNAME", "King");
			rs.updateString("FIRSTNAME", "Robert");
			rs.insertRow();
			Statement st = c.createStatement();
			ResultSet check = st.executeQuery("select TITLE from employees where EMPLOYEEID = 1");
			assertTrue(check.next());
			assertEquals("Sales Manager", check.getString(1).trim());
			check = st.executeQuery("select FIRSTNAME from employees where EMPLOYEEID = 77");
			assertTrue(check.next());
			assertEquals("Robert", check.getString(1).trim());

			// The added employee is deleted through a second result set and the title is put back,
			// so the table ends as it began.
			ResultSet del = c.createStatement().executeQuery("select * from employees where EMPLOYEEID = 77");
			assertTrue(del.next());
			del.deleteRow();
			assertFalse(st.executeQuery("select * from employees where EMPLOYEEID = 77").next());
			st.executeUpdate("update employees set TITLE = 'Sales Representative' where EMPLOYEEID = 1");
		}
	}

	@Test
	public void transactionsCommitAndRollBack() throws Exception {
		// other is a separate connection, used to read what c has committed.
		try (Connection c = connect(); Connection other = connect()) {
			c.setAutoCommit(false);
			Statement st = c.createStatement();
			st.executeUpdate("update suppliers set FAX = 'rolled back' where SUPPLIERID = 1");
			// rollback undoes the supplier 1 update, and commit makes the supplier 2 update
			// visible to other.
			c.rollback();
			st.executeUpdate("update suppliers set FAX = 'committed' where SUPPLIERID = 2");
			c.commit();
			c.setAutoCommit(true);
			ResultSet rs = other.createStatement().executeQuery("select FAX from suppliers where SUPPLIERID in (1, 2) order by SUPPLIERID");
			assertTrue(rs.next());
			// The rolled-back FAX reads as blank, which the conditional turns into null for
			// assertNull.
			assertNull(rs.getString(1).trim().isEmpty() ? null : rs.getString(1));
			assertTrue(rs.next());
			assertEquals("committed", rs.getString(1).trim());
			// Resets supplier 2's FAX to NULL so the row ends as it began.
			other.createStatement().executeUpdate("update suppliers set FAX = NULL where SUPPLIERID = 2");
		}
	}

	@Test
	public void databaseMetaDataDescribesTheDatabase() throws Exception {
		try (Connection c = connect()) {
			DatabaseMetaData md = c.getMetaData();
			// The driver reports its name, major version 3, a dot as catalog separator and 255 as
			// the longest character literal.
			assertEquals("Recital", md.getDriverName());
			assertEquals(3, md.getDriverMajorVersion());
			assertEquals(".", md.getCatalogSeparator());
			assertEquals(255, md.getMaxCharLiteralLength());
			// Table, column and key queries take the table name as the pattern, with null catalog
			// and schema.
			ResultSet rs = md.getTables(null, null, "products", null);
			assertTrue(rs.next());
			assertEquals("TABLE", rs.getString("TABLE_TYPE"));
			rs = md.getColumns(null, null, "products", "UNITPRICE");
			assertTrue(rs.next());
			assertEquals(6, rs.getInt("ORDINAL_POSITION"));
			// order_details has a two-column primary key, returned as ORDERID then PRODUCTID.
			rs = md.getPrimaryKeys(null, null, "order_details");
			assertTrue(rs.next());
			assertEquals("ORDERID", rs.getString("COLUMN_NAME"));
			assertTrue(rs.next());
			assertEquals("PRODUCTID", rs.getString("COLUMN_NAME"));
			// products imports two foreign keys, and categories exports exactly one, to products.
			rs = md.getImportedKeys(null, null, "products");
			int n = 0;
			while (rs.next())
				n++;
			assertEquals(2, n);
			rs = md.getExportedKeys(null, null, "categories");
			assertTrue(rs.next());
			assertEquals("products", rs.getString("FKTABLE_NAME").trim());
			assertFalse(rs.next());
			// Index and type information need only return at least one row.
			assertTrue(md.getIndexInfo(null, null, "products", false, false).next());
			assertTrue(md.getTypeInfo().next());
		}
	}

	@Test
	public void loggingWritesTheLogFile() throws Exception {
		// LOGGING and LOGFILE are appended as extra URL keys; the log is read after
		// try-with-resources has closed the connection, and must by then contain the query text.
		File log = Files.createTempFile("driver", ".log").toFile();
		try (Connection c = DriverManager.getConnection(URL + ";LOGGING=true;LOGFILE=" + log.getPath())) {
			c.createStatement().executeQuery("select * from categories");
		}
		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text.contains("select * from categories"));
	}
}
