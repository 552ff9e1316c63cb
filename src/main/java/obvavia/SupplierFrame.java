/*
 * Shows a small form over a two-column product query. jbInit gives queryDataSet1 a query and a
 * fixed connection, binds the navigation toolbar and two text fields to it, and places them in
 * BorderLayout regions of the content pane.
 */
package obvavia;

import com.borland.dbswing.DBDisposeMonitor;
import com.borland.dbswing.JdbCheckBox;
import com.borland.dbswing.JdbNavToolBar;
import com.borland.dbswing.JdbTextField;
import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class SupplierFrame extends JFrame {
  Database database1 = new Database();
  DBDisposeMonitor dBDisposeMonitor1 = new DBDisposeMonitor();
  QueryDataSet queryDataSet1 = new QueryDataSet();
  JPanel jPanel1 = new JPanel();
  JdbNavToolBar jdbNavToolBar1 = new JdbNavToolBar();
  JdbCheckBox jdbCheckBox1 = new JdbCheckBox();
  JdbTextField jdbTextField1 = new JdbTextField();
  JdbTextField jdbTextField2 = new JdbTextField();

  public SupplierFrame() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Unlike ProductFrame's entry point, this one also makes the frame visible.
   */
  public static void main(String[] args) {
    new SupplierFrame().setVisible(true);
  }

  private void jbInit() throws Exception {
    // Selects only the product id and DISCONTINU, so the two text fields below are bound by
    // exactly those column names.
    queryDataSet1.setQuery(new QueryDescriptor(database1,
        "select Products.productid,Products.DISCONTINU from products", null,
        true, 0));
    database1.setConnection(new ConnectionDescriptor(
        "jdbc:Recital:SERVERNAME=?;DATABASE=Bnd;USERNAME=recital;PASSWORD=recital",
        "RECITAL", "RECITAL", false, "Recital.sql.RecitalDriver"));
    // The null layout affects only jPanel1; the other components sit directly in the content
    // pane's BorderLayout.
    jPanel1.setLayout(null);
    this.setSize(new Dimension(600, 600));
    jdbNavToolBar1.setAlignment(1);
    // Binds the toolbar to the dataset, so its buttons move the row both text fields show.
    jdbNavToolBar1.setDataSet(queryDataSet1);
    jdbCheckBox1.setText("jdbCheckBox1");
    jdbTextField1.setText("jdbTextField1");
    jdbTextField1.setColumnName("PRODUCTID");
    jdbTextField1.setDataSet(queryDataSet1);
    jdbTextField2.setText("jdbTextField2");
    jdbTextField2.setColumnName("DISCONTINU");
    jdbTextField2.setDataSet(queryDataSet1);
    // The fields take the north and center regions, so the DISCONTINU field stretches to fill the
    // remaining space.
    this.getContentPane().add(jPanel1, BorderLayout.WEST);
    this.getContentPane().add(jdbNavToolBar1, BorderLayout.SOUTH);
    this.getContentPane().add(jdbTextField1, BorderLayout.NORTH);
    this.getContentPane().add(jdbTextField2, BorderLayout.CENTER);
    // Registered last, after every component is added, so the monitor can release the data-aware
    // components when the frame is disposed.
    dBDisposeMonitor1.setDataAwareComponentContainer(this);

  }
}
