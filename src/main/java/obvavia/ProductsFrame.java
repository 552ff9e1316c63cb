/*
 * Sets up a non-resizable frame titled Products with a null layout and an empty content pane. Its
 * dataset is given a query over products, categories and suppliers and a fixed connection.
 */
package obvavia;

import com.borland.dbswing.DBDisposeMonitor;
import com.borland.dbswing.JdbNavToolBar;
import com.borland.dbswing.JdbStatusLabel;
import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ProductsFrame extends JFrame {
  JPanel jPanel1 = new JPanel();
  JPanel contentPane;
  Database database1 = new Database();
  QueryDataSet queryDataSet1 = new QueryDataSet();
  JdbNavToolBar jdbNavToolBar1 = new JdbNavToolBar();
  JdbStatusLabel jdbStatusLabel1 = new JdbStatusLabel();
  DBDisposeMonitor dBDisposeMonitor1 = new DBDisposeMonitor();

  public ProductsFrame() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * The query is attached before the connection descriptor; both only configure objects here, and
   * nothing is opened.
   */
  private void jbInit() throws Exception {
    queryDataSet1.setQuery(new QueryDescriptor(database1, "select products.PRODUCTID, products.PRODUCTNAM, products.supplierid, suppliers.companynam,categories.CATEGORYid,categories.CATEGORYnam, products.QUANTITYPE,Products.UNITPRICE,Products.UNITSINSTO, Products.UNITSONORD, Products.REORDERLEV, Products.DISCONTINU from products, categories where products.categoryID = categories.categoryID, products , suppliers where products.supplierid = suppliers.supplierid", null, true, 0));
    database1.setConnection(new ConnectionDescriptor("jdbc:Recital:SERVERNAME=?;DATABASE=southwind;USERNAME=recital;PASSWORD=recital", "RECITAL", "RECITAL", false, "Recital.sql.RecitalDriver"));
    this.setResizable(false);
    this.getContentPane().setLayout(null);
    // Two sizes are set in a row: 600 by 600 first, then 560 by 453, and the later call is the one
    // that stands.
    this.setSize(new Dimension(600, 600));
    contentPane = (JPanel)this.getContentPane();
    contentPane.setLayout(null);
    this.setSize(new Dimension(560, 453));
    this.setTitle("Products");

  }
}
