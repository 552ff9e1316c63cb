/*
 * Runs the program's windows end to end against a local server that TestServer starts once per
 * run. Most tests open Login through its main method, fill in the user and password, and click
 * through the switchboard to a form. They then read or edit the form through its bound controls.
 * onEdt carries every Swing call onto the event thread and rethrows its failure on the test
 * thread, while shown and button find windows and buttons by class and visible label. query reads
 * the tables over a separate JDBC connection to confirm what a Post or Delete wrote, and the edit
 * tests put changed rows back because the server's data lasts for the whole run.
 */
package obvavia;

import static org.junit.Assert.*;

import com.borland.dbswing.JdbNavToolBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.TestServer;

/** Drives the real frames as the program joins them: Login, the switchboard, and each form. */
public class AppTest {
	/**
	 * TestServer.start only starts a server on its first call, so a later test class running this
	 * again reuses the same server and files.
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		new Recital.sql.RecitalDriver();
	}

	/**
	 * Disposing every window, including dialogs a failed login leaves behind, hides them, so shown
	 * cannot find a frame left over from an earlier test.
	 */
	@After
	public void closeWindows() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	/**
	 * invokeAndWait takes a Runnable, which cannot throw a checked exception, so the call's
	 * exception is caught inside and rethrown here unwrapped; one-element arrays carry the result
	 * and the failure out of the lambda, whose captured locals must stay effectively final.
	 */
	static <T> T onEdt(Callable<T> c) throws Exception {
		Object[] out = new Object[1];
		Exception[] failed = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				out[0] = c.call();
			} catch (Exception e) {
				failed[0] = e;
			}
		});
		// A RuntimeException such as the NullPointerException from a missing button is caught too,
		// so it reaches the test as thrown.
		if (failed[0] != null)
			throw failed[0];
		// The cast is unchecked, so a caller expecting the wrong type only fails with
		// ClassCastException where it uses the value.
		@SuppressWarnings("unchecked")
		T t = (T) out[0];
		return t;
	}

	/**
	 * Returns the first visible window of the type in Window.getWindows order, or null; a hidden
	 * or disposed window of that type is skipped.
	 */
	static <T extends Window> T shown(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isVisible())
				return type.cast(w);
		return null;
	}

	/**
	 * Depth-first search for a visible button whose text equals the label exactly; a hidden button
	 * counts as absent and gives null.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component x : c.getComponents()) {
			if (x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()) && x.isVisible())
				return (AbstractButton) x;
			// Buttons sit inside panels and tool bars, so each nested container is searched in
			// component order and the first match wins.
			if (x instanceof Container) {
				AbstractButton b = button((Container) x, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Logs in with a user and password and opens a form from the switchboard. */
	static <T extends Window> T open(String password, String form, Class<T> type) throws Exception {
		// Login and both clicks run in one event-thread task, so the form the switchboard click
		// opens already exists when the second task looks for it; if no form appeared, the method
		// returns null.
		onEdt(() -> {
			Login.main(new String[0]);
			Login login = shown(Login.class);
			login.UID.setText("user");
			login.PWD.setText(password);
			button(login, "Login").doClick();
			button(shown(SwitchboardFrame.class), form).doClick();
			return null;
		});
		return onEdt(() -> shown(type));
	}

	/**
	 * The label must be visible on the bar; otherwise button returns null, and the
	 * NullPointerException from doClick is rethrown by onEdt.
	 */
	static void press(JdbNavToolBar bar, String name) throws Exception {
		onEdt(() -> {
			button(bar, name).doClick();
			return null;
		});
	}

	/**
	 * Opens a fresh connection for each call; the result is trimmed of surrounding spaces, and it
	 * is null when no row matches, which the delete checks rely on.
	 */
	static String query(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(Recital.sql.RecitalDriverTest.URL)) {
			ResultSet rs = c.createStatement().executeQuery(sql);
			return rs.next() ? rs.getString(1).trim() : null;
		}
	}

	@Test
	public void loginOpensTheSwitchboardAndExitQuits() throws Exception {
		Login login = onEdt(() -> {
			Login.main(new String[0]);
			return shown(Login.class);
		});
		assertNotNull(login);
		assertTrue("the password is masked", login.PWD instanceof JPasswordField);
		assertEquals("127.0.0.1", login.serv.getText());
		assertEquals("southwind", login.dir.getText());
		onEdt(() -> {
			login.UID.setText("me");
			login.PWD.setText("secret");
			button(login, "Login").doClick();
			return null;
		});
		// The Login window is no longer visible after a successful login, yet its Exit button is
		// still clicked below; doClick works on a hidden button.
		assertFalse(login.isVisible());
		assertNotNull(shown(SwitchboardFrame.class));
		assertEquals("secret", Login.str_PWD);
		assertEquals("4 forms", 4, onEdt(() -> {
			int n = 0;
			for (String f : new String[] {"Categories", "Products", "Suppliers", "Orders"})
				n += button(shown(SwitchboardFrame.class), f) != null ? 1 : 0;
			return n;
		}).intValue());
		// Exit ends the program through System.exit, so a security manager whose checkExit throws
		// turns the exit into a SecurityException that carries the status. Its empty
		// checkPermission lets everything else through so the test can go on, and finally restores
		// the previous manager.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			onEdt(() -> {
				button(login, "Exit").doClick();
				return null;
			});
			fail("Exit did not quit");
		} catch (SecurityException e) {
			// The status in the message shows the program quit with 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}

	/**
	 * SupplierFrame's main shows its window directly, without logging in first.
	 */
	@Test
	public void supplierFrameMainShowsItsWindow() throws Exception {
		assertNotNull(onEdt(() -> {
			SupplierFrame.main(new String[0]);
			return shown(SupplierFrame.class);
		}));
	}

	@Test
	public void anEmptyPasswordShowsTheDriversMessage() throws Exception {
		// An empty password still reaches the switchboard and the form; the message comes when the
		// form's data first opens its connection. QueryDataSet shows that failure in a non-modal
		// dialog, so the event-thread task is not blocked and shown can find the dialog.
		open("", "Categories", CategoriesFrame.class);
		JDialog d = onEdt(() -> shown(JDialog.class));
		assertNotNull("no message shown", d);
		String message = onEdt(() -> String.valueOf(((JOptionPane) d.getContentPane().getComponent(0)).getMessage()));
		assertTrue(message, message.contains("'Password' must be specified"));
	}

	@Test
	public void categoriesFormStepsThroughCategoriesAndTheirProducts() throws Exception {
		CategoriesFrame f = open("secret", "Categories", CategoriesFrame.class);
		assertEquals("Beverages", onEdt(() -> f.jdbTextField1.getText()));
		assertTrue(onEdt(() -> f.jdbTextField2.getText()).startsWith("Soft drinks"));
		assertEquals(2, onEdt(() -> f.jdbTable2.getRowCount()).intValue());
		assertEquals("Chai", onEdt(() -> f.jdbTable2.getValueAt(0, 1)));
		// Next moves the master data set, and its change notice makes the product detail keep only
		// the new category's rows.
		press(f.jdbNavToolBar1, "Next");
		assertEquals("Condiments", onEdt(() -> f.jdbTextField1.getText()));
		assertEquals(4, onEdt(() -> f.jdbTable2.getRowCount()).intValue());
		assertEquals("Aniseed Syrup", onEdt(() -> f.jdbTable2.getValueAt(0, 1)));
		press(f.jdbNavToolBar1, "Last");
		assertEquals("Confections", onEdt(() -> f.jdbTextField1.getText()));
		// button skips hidden buttons, so null here means the form does not show Insert on its
		// tool bar.
		assertNull("Insert is hidden", onEdt(() -> button(f.jdbNavToolBar1, "Insert")));
	}

	/**
	 * Firing the field's action commits the text into its data set, as leaving the field would;
	 * the value reaches the table only when Post runs.
	 */
	static void type(com.borland.dbswing.JdbTextField field, String text) throws Exception {
		onEdt(() -> {
			field.setText(text);
			field.postActionEvent();
			return null;
		});
	}

	@Test
	public void productsFormStepsEditsInsertsAndDeletes() throws Exception {
		ProductFrame f = open("secret", "Products", ProductFrame.class);
		press(f.jdbNavToolBar1, "Next");
		assertEquals("Chang", onEdt(() -> f.jdbTextField8.getText()));
		assertEquals("Exotic Liquids", onEdt(() -> f.jdbTextField2.getText()));
		assertEquals("Beverages", onEdt(() -> f.jdbTextField3.getText()));
		assertEquals("19.00", onEdt(() -> f.jdbTextField5.getText()));
		assertEquals("Record 2 of 8", onEdt(() -> f.jdbStatusLabel1.getText()));
		type(f.jdbTextField4, "6 - 1 l bottles");
		press(f.jdbNavToolBar1, "Post");
		// Checking the table itself shows that the Post reached the server, not just the data set.
		assertEquals("6 - 1 l bottles", query("select QUANTITYPE from products where PRODUCTID = 2"));
		// The Post changed only products; the supplier row the form shows beside the product stays
		// as it was.
		assertEquals("Exotic Liquids", query("select s.COMPANYNAME from suppliers s where SUPPLIERID = 1"));

		// Insert starts an empty row after the current one, and the typed id, name and price fill
		// it before Post writes it.
		press(f.jdbNavToolBar1, "Insert");
		type(f.jdbTextField1, "50");
		type(f.jdbTextField8, "Valkoinen suklaa");
		type(f.jdbTextField5, "16.25");
		press(f.jdbNavToolBar1, "Post");
		assertEquals("16.25", query("select UNITPRICE from products where PRODUCTID = 50"));
		// Post made the new row current, so Delete removes product 50 again.
		press(f.jdbNavToolBar1, "Delete");
		assertNull(query("select PRODUCTNAME from products where PRODUCTID = 50"));
		// Restores product 2's quantity so the shared data is back to how the test found it.
		try (Connection c = DriverManager.getConnection(Recital.sql.RecitalDriverTest.URL)) {
			c.createStatement().executeUpdate("update products set QUANTITYPE = '24 - 12 oz bottles' where PRODUCTID = 2");
		}
	}

	@Test
	public void suppliersFormStepsInIdOrderEditsInsertsAndDeletes() throws Exception {
		SuppliersFrame f = open("secret", "Suppliers", SuppliersFrame.class);
		assertEquals("1", onEdt(() -> f.jdbTextField1.getText()));
		press(f.jdbNavToolBar1, "Next");
		assertEquals("2", onEdt(() -> f.jdbTextField1.getText()));
		assertEquals("New Orleans Cajun Delights", onEdt(() -> f.jdbTextField2.getText()));
		type(f.jdbTextField3, "Shelley Burke-Smith");
		press(f.jdbNavToolBar1, "Post");
		assertEquals("Shelley Burke-Smith", query("select CONTACTNAME from suppliers where SUPPLIERID = 2"));
		press(f.jdbNavToolBar1, "Insert");
		type(f.jdbTextField1, "40");
		type(f.jdbTextField2, "Tokyo Traders");
		type(f.jdbTextField6, "Tokyo");
		press(f.jdbNavToolBar1, "Post");
		assertEquals("Tokyo", query("select CITY from suppliers where SUPPLIERID = 40"));
		press(f.jdbNavToolBar1, "Delete");
		assertNull(query("select CITY from suppliers where SUPPLIERID = 40"));
		// Restores the contact changed above, keeping the shared data as it was before this test.
		try (Connection c = DriverManager.getConnection(Recital.sql.RecitalDriverTest.URL)) {
			c.createStatement().executeUpdate("update suppliers set CONTACTNAME = 'Shelley Burke' where SUPPLIERID = 2");
		}
	}

	@Test
	public void ordersFormShowsTheOrderAndItsLines() throws Exception {
		OrdersFrame f = open("secret", "Orders", OrdersFrame.class);
		assertEquals("10248", onEdt(() -> f.jdbTextField16.getText()));
		assertEquals("Alfreds Futterkiste", onEdt(() -> f.jdbTextField1.getText()));
		assertEquals("Obere Str. 57", onEdt(() -> f.jdbTextField7.getText()));
		assertEquals("Davolio", onEdt(() -> f.jdbTextField13.getText()));
		assertEquals("1996-07-04", onEdt(() -> f.jdbTextField15.getText()));
		assertEquals("32.38", onEdt(() -> f.jdbTextField19.getText()));
		assertTrue("United (3)", onEdt(() -> f.jdbCheckBox1.isSelected()));
		assertFalse(onEdt(() -> f.jdbCheckBox2.isSelected() || f.jdbCheckBox3.isSelected()));
		// Five columns means the lines table leaves ORDERID, the link to the order, out of what it
		// shows.
		assertEquals("ORDERID hidden", 5, onEdt(() -> f.jdbTable1.getColumnCount()).intValue());
		assertEquals(3, onEdt(() -> f.jdbTable1.getRowCount()).intValue());
		assertEquals("Extended Price", onEdt(() -> f.jdbTable1.getColumnName(4)));
		assertEquals("142.80", onEdt(() -> f.jdbTable1.getValueAt(0, 4)));
		// Moving the order makes its lines follow, so the table now holds order 10249's two lines.
		press(f.jdbNavToolBar1, "Next");
		assertEquals("10249", onEdt(() -> f.jdbTextField16.getText()));
		assertTrue("Speedy (1)", onEdt(() -> f.jdbCheckBox3.isSelected()));
		assertFalse(onEdt(() -> f.jdbCheckBox1.isSelected()));
		assertEquals(2, onEdt(() -> f.jdbTable1.getRowCount()).intValue());
		assertEquals("Chang", onEdt(() -> f.jdbTable1.getValueAt(0, 0)));
	}
}
