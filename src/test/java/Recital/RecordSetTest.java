/*
 * Drives Kaleidoscope's record-set calls against the server's sample tables: opening tables and
 * queries, moving and finding, editing, locking, binary fields, dictionary data and binding UI
 * components. Each test gets a new connection, and @After closes every record set before
 * disconnecting. Moves and edits report failure through getErr, eof and bof, not exceptions. Tests
 * that change rows either restore the old values or check that the change was refused, because
 * several tests read the same rows and counts, such as 8 products and 3 categories.
 */
package Recital;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.TestServer;

/** Record sets through Kaleidoscope: moving, finding, editing, locks, fields, dictionary, binding. */
public class RecordSetTest {
	/**
	 * Connection for the running test; record-set calls act on its currently selected record set.
	 */
	Kaleidoscope k;

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	@Before
	public void connect() {
		k = new Kaleidoscope();
		k.connect("127.0.0.1", "user", "secret", "southwind");
	}

	@After
	public void disconnect() {
		// closeAll runs before disconnect so record sets a test left open are released too.
		k.closeAll();
		k.disconnect();
	}

	/**
	 * PRODUCTID of the current record as an int; meaningful only while a products record set is
	 * current.
	 */
	private int id() {
		return (int) k.getFieldValueNumeric("PRODUCTID");
	}

	@Test
	public void opensAndMovesThroughATable() {
		// dbOpenTable opens the named table directly; a positive handle means success.
		int rs = k.openRecordSet("products", "dbOpenTable", "");
		assertTrue(k.getErrMessage(), rs > 0);
		assertEquals(8, k.getRecordCount());
		assertEquals(10, k.fieldCount());
		// fieldName and fieldType count from 1: column 2 is PRODUCTNAME, and column 6, UNITPRICE,
		// is numeric.
		assertEquals("PRODUCTNAME", k.fieldName(2));
		assertEquals('N', k.fieldType(6));
		k.moveFirst();
		assertEquals(1, id());
		assertEquals("Chai", k.getFieldValueString("PRODUCTNAME").trim());
		assertEquals(18.0, k.getFieldValueNumeric("UNITPRICE"), 0);
		k.edit();
		// A value set after edit reads back at once, before any update, and cancelUpdate then
		// discards it.
		k.setFieldValue("UNITPRICE", 1.13);
		assertEquals(1.13, k.getFieldValueNumeric("UNITPRICE"), 0);
		k.cancelUpdate();
		assertFalse(k.getFieldValueLogical("DISCONTINUED"));
		k.moveNext();
		// The bookmark taken on record 2 brings the cursor back there from the last record.
		String mark = k.getBookmark();
		k.moveLast();
		assertEquals(8, id());
		k.setBookmark(mark);
		assertEquals(2, id());
		// move(3, null) goes three records forward from the current one: 2 + 3 = 5.
		k.move(3, null);
		assertEquals(5, id());
		k.movePrevious();
		assertEquals(4, id());
		// requery reloads the set; the only check is that it raises no error.
		k.requery();
		assertFalse(k.getErr());
		k.moveLast();
		k.movePrevious();
		// From the second-to-last record a request for 5 rows yields 2, so getRows stops at the
		// end; the array is indexed by field, then row, so rows[0][1] is the second row's
		// PRODUCTID, 8.
		RecitalVariable[][] rows = k.getRows(5);
		assertEquals("two rows left", 2, rows[0].length);
		assertEquals(8.0, rows[0][1].numericValue, 0);
		k.close();
		assertTrue(k.openRecordSet("select * from orders", "dbOpenSnapShot", "") > 0);
		k.moveLast();
		assertEquals(10250, (int) k.getFieldValueNumeric("ORDERID"));
		assertEquals(new java.util.Date(96, 6, 8), k.getFieldValueDate("ORDERDATE"));
		// setFieldValue takes a month/day/year string for a date field, read back as the Date
		// built with a 1900-based year and zero-based month.
		k.setFieldValue("ORDERDATE", "7/4/1996");
		assertEquals(new java.util.Date(96, 6, 4), k.getFieldValueDate("ORDERDATE"));
		k.close();
		k.openRecordSet("select ORDERID, CAST(ORDERDATE AS TIMESTAMP) AS STAMP from orders", "dbOpenSnapShot", "");
		k.moveFirst();
		// The Object cast selects the generic overload, so the Timestamp is stored as a date-time
		// and read back from datetimeValue.
		k.setFieldValue("STAMP", (Object) java.sql.Timestamp.valueOf("2001-02-03 04:05:06"));
		assertFalse(k.getErr());
		assertEquals(java.sql.Timestamp.valueOf("2001-02-03 04:05:06"), k.getFieldValue("STAMP").datetimeValue);
	}

	@Test
	public void eofAndBofAtBothEnds() {
		k.openRecordSet("select * from categories", "dbDynaset", "");
		k.moveFirst();
		assertFalse(k.bof());
		k.movePrevious();
		// Moving before the first record sets bof; moving past the last sets eof.
		assertTrue(k.bof());
		k.moveLast();
		assertFalse(k.eof());
		k.moveNext();
		assertTrue(k.eof());
		k.moveLast();
		assertEquals(3, (int) k.getFieldValueNumeric("CATEGORYID"));
		k.moveFirst();
		k.movePrevious();
		// moveCurrent at bof has no record to reread and sets the error flag, yet the set still
		// works, as the following moveLast shows.
		k.moveCurrent();
		assertTrue("no current record at bof", k.getErr());
		k.moveLast();
		assertEquals("still refreshed", 3, (int) k.getFieldValueNumeric("CATEGORYID"));
	}

	@Test
	public void findsSeeksFiltersAndSorts() {
		k.openRecordSet("products", "dbOpenTable", "");
		// The find calls take a filter expression; with products 3 to 6 in category 2 they land on
		// 3, 4, 6 and 5.
		k.findFirst("CATEGORYID = 2");
		assertEquals(3, id());
		k.findNext("CATEGORYID = 2");
		assertEquals(4, id());
		k.findLast("CATEGORYID = 2");
		assertEquals(6, id());
		k.findPrevious("CATEGORYID = 2");
		assertEquals(5, id());
		// A find with no match sets both the error flag and eof.
		k.findFirst("PRODUCTNAME = 'Nothing like it'");
		assertTrue(k.getErr());
		assertTrue(k.eof());
		// setIndex orders moves by that index, so moveFirst gives the alphabetically first name,
		// and seek with "=" finds an exact key.
		k.setIndex("PRODUCTS_NAME");
		k.moveFirst();
		assertEquals("Aniseed Syrup", k.getFieldValueString("PRODUCTNAME").trim());
		k.seek("=", "Chang");
		assertFalse(k.getErr());
		assertEquals(2, id());
		// setSort replaces the index order: highest price first puts product 8 first, and absolute
		// position 2 lands on product 6.
		k.setSort("UNITPRICE DESC");
		k.moveFirst();
		assertEquals(8, id());
		k.setAbsolutePosition(2);
		assertEquals(6, id());
		// Only products 3 and 7 pass the price filter, then eof.
		k.setFilter("UNITPRICE < 15");
		k.moveFirst();
		assertEquals(3, id());
		k.moveNext();
		assertEquals(7, id());
		k.moveNext();
		assertTrue(k.eof());
	}

	@Test
	public void editsAddsDeletesAndCancels() {
		// A dbDynaset set is editable: edit, setFieldValue and update write through to the table,
		// as the separate select confirms.
		k.openRecordSet("select * from categories", "dbDynaset", "");
		k.moveFirst();
		k.edit();
		k.setFieldValue("DESCRIPTION", "Drinks");
		k.update();
		assertFalse(k.getErrMessage(), k.getErr());
		assertEquals("Drinks", k.evaluate("(select DESCRIPTION from categories where CATEGORYID = 1)").characterValue);
		k.edit();
		k.setFieldValue("DESCRIPTION", "Not kept");
		// cancelUpdate discards the pending value; moveCurrent rereads the record to prove nothing
		// was written.
		k.cancelUpdate();
		k.moveCurrent();
		assertEquals("Drinks", k.getFieldValueString("DESCRIPTION").trim());
		// Restores the original description so other tests read the expected text.
		k.edit();
		k.setFieldValue("DESCRIPTION", "Soft drinks, coffees, teas, beers, and ales");
		k.update();

		// addNew starts a blank record that update saves, raising the count from 3 to 4.
		k.addNew();
		k.setFieldValue("CATEGORYID", 60);
		k.setFieldValue("CATEGORYNAME", "Seafood");
		k.update();
		assertFalse(k.getErrMessage(), k.getErr());
		assertEquals(4, k.evaluateInt("(select count(*) from categories)"));
		// With auto refresh off, the update still reaches the table.
		k.setAutoRefresh(false);
		k.edit();
		k.setFieldValue("DESCRIPTION", "Fish");
		k.update();
		assertFalse(k.getErrMessage(), k.getErr());
		assertEquals("Fish", k.evaluate("(select DESCRIPTION from categories where CATEGORYID = 60)").characterValue);
		k.setAutoRefresh(true);
		k.edit();
		// delete after edit removes the added category, bringing the count back to 3.
		k.delete();
		assertFalse(k.getErrMessage(), k.getErr());
		assertEquals(3, k.evaluateInt("(select count(*) from categories)"));
	}

	@Test
	public void readOnlyRecordSetsRefuseChanges() {
		// A dbOpenSnapShot set is read-only: update sets the error flag and the stored description
		// stays as it was.
		k.openRecordSet("select * from categories", "dbOpenSnapShot", "");
		k.moveFirst();
		k.edit();
		k.setFieldValue("DESCRIPTION", "changed");
		k.update();
		assertTrue(k.getErr());
		assertEquals("Soft drinks, coffees, teas, beers, and ales", k.evaluate("(select DESCRIPTION from categories where CATEGORYID = 1)").characterValue);
	}

	@Test
	public void recordLocksAndValidationRule() {
		k.openRecordSet("select * from employees", "dbDynaset", "");
		k.moveFirst();
		// lock returns true on success.
		assertTrue(k.lock());
		Kaleidoscope other = new Kaleidoscope();
		other.connect("127.0.0.1", "other", "secret", "southwind");
		other.openRecordSet("select * from employees", "dbDynaset", "");
		other.moveFirst();
		// With lock waiting off, the second user's lock on the same record fails at once with
		// false; once k unlocks, it succeeds.
		other.setLockwait(false);
		assertFalse(other.lock());
		k.unlock();
		assertTrue(other.lock());
		other.unlock();
		other.disconnect();

		// The rule requires a trimmed last name longer than one character, so a one-letter name
		// makes update fail; cancelUpdate clears the pending value and the stored name is
		// unchanged.
		k.setValidationRule("LEN(TRIM(LASTNAME)) > 1");
		k.edit();
		k.setFieldValue("LASTNAME", "X");
		k.update();
		assertTrue(k.getErr());
		k.cancelUpdate();
		assertEquals("Davolio", k.evaluate("(select LASTNAME from employees where EMPLOYEEID = 1)").characterValue);
	}

	@Test
	public void binaryFields() {
		k.openRecordSet("select * from categories", "dbDynaset", "");
		k.moveFirst();
		byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 0, 1};
		// createField returns a positive descriptor for writing the PICTURE field; the data is
		// written, the descriptor closed, then the field reopened for reading.
		int fd = k.createField("PICTURE");
		assertTrue(k.getErrMessage(), fd > 0);
		k.writeField(fd, picture, picture.length);
		k.closeField(fd);
		fd = k.openField("PICTURE");
		byte[] back = new byte[16];
		// A request for 16 bytes returns only the 6 stored.
		assertEquals(6, k.readField(fd, back, 16));
		k.closeField(fd);
		assertArrayEquals(picture, java.util.Arrays.copyOf(back, 6));
		byte[] big = new byte[1000];
		for (int i = 0; i < big.length; i++)
			big[i] = (byte) i;
		// setObject returns the number of bytes written, 1000 here, and -1 for 1001 bytes, which
		// the assertion text calls longer than the field.
		assertEquals(1000, k.setObject("PICTURE", big));
		assertArrayEquals(big, (byte[]) k.getObject("PICTURE"));
		assertEquals("longer than the field", -1, k.setObject("PICTURE", new byte[1001]));
	}

	@Test
	public void dictionaryInformation() {
		k.openRecordSet("products", "dbOpenTable", "");
		RecitalFieldInfoDef f = new RecitalFieldInfoDef();
		// getTableInformation fills the passed RecitalFieldInfoDef and returns true; its arrays
		// count from 0, so entry 1 is the second field, indexed under PRODUCTS_NAME.
		assertTrue(k.getTableInformation(f));
		assertEquals("productname", f.fdef[1].name);
		assertTrue(f.index[1]);
		assertEquals("PRODUCTS_NAME", f.indexKey[1]);
		// Dictionary values come back as strings, "true" for MustEnter and "0" for a default.
		assertEquals("true", f.dictionary[1].MustEnter);
		assertEquals("0", f.dictionary[5].Default);
		assertNotNull(k.getDateCreated());
	}

	@Test
	public void bindsComponentsBothWays() {
		k.openRecordSet("select * from suppliers", "dbDynaset", "");
		k.moveFirst();
		// shown collects each value pushed to the component; typed holds what the component hands
		// back, kept in a one-element array so the lambda can see later changes.
		List<Object> shown = new ArrayList<>();
		Object[] typed = {null};
		// The component proxy treats update with one argument as a display call, update with no
		// arguments as a read of the typed value, and answers true to any other boolean method.
		RecitalComponentObjectInterface component = (RecitalComponentObjectInterface) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {RecitalComponentObjectInterface.class}, (p, m, a) -> {
					if (m.getName().equals("update") && a != null && a.length == 1)
						shown.add(String.valueOf(a[0]).trim());
					if (m.getName().equals("update") && a == null)
						return typed[0];
					return m.getReturnType() == boolean.class ? true : null;
				});
		// The bound proxy answers true to getDataNotify and returns the component for every other
		// method.
		RecitalDataBoundInterface bound = (RecitalDataBoundInterface) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {RecitalDataBoundInterface.class}, (p, m, a) ->
						m.getName().equals("getDataNotify") ? (Object) true : component);
		k.bindField(bound, "CITY");
		// After CITY is bound, moving to the next supplier pushes that city to the component.
		k.moveNext();
		assertEquals("New Orleans", shown.get(shown.size() - 1));
		typed[0] = "Lafayette";
		// edit then update reads the component's value and stores it; the second round writes the
		// original city back.
		k.edit();
		k.update();
		assertEquals("Lafayette", k.evaluate("(select CITY from suppliers where SUPPLIERID = 2)").characterValue);
		typed[0] = "New Orleans";
		k.edit();
		k.update();
		assertEquals("New Orleans", k.evaluate("(select CITY from suppliers where SUPPLIERID = 2)").characterValue);
		typed[0] = ">";
		// query(false) builds a filter from the bound field's text: ">" becomes a comparison of
		// city against an empty string, with spaces removed before comparing.
		assertEquals("(city>'')", k.query(false).replace(" ", ""));
		k.openRecordSet("select * from categories", "dbDynaset", "");
		k.moveFirst();
		// loadObject returns null here and must not change the selected record set; selectAlias
		// then returns to suppliers.
		assertNull(k.loadObject(bound, "suppliers", "CITY", "", "$city.txt"));
		assertEquals("categories still selected", "Beverages", k.getFieldValueString("CATEGORYNAME").trim());
		k.selectAlias("suppliers");
		int pushed = shown.size();
		// After unBind, moving no longer pushes values, so the count in shown stays put.
		k.unBind(bound);
		k.moveNext();
		assertEquals(pushed, shown.size());
	}
}
