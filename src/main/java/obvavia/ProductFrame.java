/*
 * Builds a fixed-size form with absolutely positioned controls for browsing and editing product
 * rows. The rows come from a query that joins products with their supplier and category. jbInit
 * does all the work in one pass. It builds a connection URL from the static server, database and
 * credential fields of Login and attaches it to database1. It gives queryDataSet1 a table name, a
 * query and persistent column definitions. It then binds the nine text fields, the check box, the
 * status label and the navigation toolbar to that one dataset, so moving the toolbar's row changes
 * what every control shows.
 */
package obvavia;

import com.borland.dbswing.DBDisposeMonitor;
import com.borland.dbswing.JdbCheckBox;
import com.borland.dbswing.JdbLabel;
import com.borland.dbswing.JdbNavToolBar;
import com.borland.dbswing.JdbStatusLabel;
import com.borland.dbswing.JdbTextField;
import com.borland.dx.dataset.Column;
import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.ConnectionUpdateEvent;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Everything visible is built in jbInit from the constructor; the only other method reacts to
 * connection events.
 */
public class ProductFrame extends JFrame {
  /**
   * Holds the connection that queryDataSet1 runs its query on; it is passed into the
   * QueryDescriptor in jbInit.
   */
  Database database1 = new Database();
  /**
   * The one dataset that every data-aware control on the form reads and writes, so all of them
   * always show the same current row.
   */
  QueryDataSet queryDataSet1 = new QueryDataSet();
  DBDisposeMonitor dBDisposeMonitor1 = new DBDisposeMonitor();
  JPanel jPanel1 = new JPanel();
  JdbNavToolBar jdbNavToolBar1 = new JdbNavToolBar();
  JdbStatusLabel jdbStatusLabel1 = new JdbStatusLabel();
  JdbTextField jdbTextField1 = new JdbTextField();
  JdbTextField jdbTextField2 = new JdbTextField();
  JdbTextField jdbTextField3 = new JdbTextField();
  JdbTextField jdbTextField4 = new JdbTextField();
  JdbTextField jdbTextField5 = new JdbTextField();
  JdbTextField jdbTextField6 = new JdbTextField();
  JdbTextField jdbTextField7 = new JdbTextField();
  JdbLabel jdbLabel1 = new JdbLabel();
  JdbLabel jdbLabel2 = new JdbLabel();
  JdbLabel jdbLabel3 = new JdbLabel();
  JdbLabel jdbLabel4 = new JdbLabel();
  JdbLabel jdbLabel5 = new JdbLabel();
  JdbLabel jdbLabel6 = new JdbLabel();
  JdbLabel jdbLabel7 = new JdbLabel();
  JdbLabel jdbLabel8 = new JdbLabel();
  JdbLabel jdbLabel9 = new JdbLabel();
  JdbLabel jdbLabel10 = new JdbLabel();
  JdbTextField jdbTextField8 = new JdbTextField();
  JdbTextField jdbTextField9 = new JdbTextField();
  Column Discontinu = new Column();
  Column ProductID = new Column();
  /**
   * Loaded from a file name relative to the process's working directory, so the background depends
   * on where the program is started from.
   */
  Icon icon = new ImageIcon("Background1.jpg");
  JLabel jLabel1 = new JLabel();
  /**
   * These borders stay null until jbInit creates them, which it does before any label calls
   * setBorder with them.
   */
  TitledBorder titledBorder1;
  TitledBorder titledBorder2;
  TitledBorder titledBorder3;
  TitledBorder titledBorder4;
  TitledBorder titledBorder5;
  TitledBorder titledBorder6;
  TitledBorder titledBorder7;
  TitledBorder titledBorder8;
  TitledBorder titledBorder9;
  TitledBorder titledBorder10;
  TitledBorder titledBorder11;
  JdbCheckBox jdbCheckBox1 = new JdbCheckBox();
  JLabel jLabel2 = new JLabel();
  /**
   * Built once in jbInit; later changes to the Login fields do not affect a frame that already
   * exists.
   */
  String str_con;
  /**
   * Persistent definitions for the joined supplier and category columns, registered on the dataset
   * at the end of jbInit.
   */
  Column column1 = new Column();
  Column column2 = new Column();
  Column column3 = new Column();

  /**
   * Any exception from jbInit is printed and swallowed, so the caller still gets a frame that may
   * be only partly configured.
   */
  public ProductFrame() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Entry point that only constructs the frame.
   */
  public static void main(String[] args) {
    new ProductFrame();
  }

  /**
   * The order matters: the borders are created before the labels use them, and the connection and
   * query are in place before the controls bind to queryDataSet1. The panels and controls are
   * added only after all of them are configured.
   */
  private void jbInit() throws Exception {
    super.setTitle("Products");
    // Empty-titled borders give each label a plain etched outline; each label gets its own
    // instance.
    titledBorder1 = new TitledBorder("");
    titledBorder2 = new TitledBorder("");
    titledBorder3 = new TitledBorder("");
    titledBorder4 = new TitledBorder("");
    titledBorder5 = new TitledBorder("");
    titledBorder6 = new TitledBorder("");
    titledBorder7 = new TitledBorder("");
    titledBorder8 = new TitledBorder("");
    titledBorder9 = new TitledBorder("");
    titledBorder10 = new TitledBorder("");
    titledBorder11 = new TitledBorder("");
    // Login's static fields are read at this moment, so they must already hold values before the
    // frame is constructed. Java string concatenation turns a null field into the text "null"
    // inside the URL.
    str_con =  "jdbc:Recital:SERVERNAME=" + Login.str_serv + ";DATABASE=" + Login.str_dir + ";USERNAME=" + Login.str_UID + ";PASSWORD=" + Login.str_PWD;
    // The user name and password travel inside the URL built above rather than in the descriptor's
    // own user and password arguments.
    database1.setConnection(new ConnectionDescriptor(str_con, "", "", false,"Recital.sql.RecitalDriver"));
    // Registers a listener built from this frame so that connection events can reach
    // database1_connectionOpening.
    database1.addConnectionUpdateListener(new ProductFrame_database1_connectionUpdateAdapter(this));
    queryDataSet1.setMaxRows(-1);
    queryDataSet1.setMetaDataUpdate(0);
    // Names the table that changed rows are saved to; the columns taken from categories and
    // suppliers are kept out of saving by the column settings at the end of jbInit.
    queryDataSet1.setTableName("products");
    // The trailing arguments pass no query parameters and set execute-on-open to true, so the
    // query runs when the dataset is first opened by a bound control rather than here.
    queryDataSet1.setQuery(new QueryDescriptor(database1, "select products.PRODUCTID, products.PRODUCTNAME, products.supplierid, suppliers.companyname,categories.CATEGORYid,categories.CATEGORYname, products.QUANTITYPE,Products.UNITPRICE,Products.UNITSINSTOCK,Products.UNITSONORDER, Products.REORDERLEVEL, Products.DISCONTINUED from products INNER JOIN categories ON products.categoryID = categories.categoryID,products INNER JOIN suppliers on products.supplierid = suppliers.supplierid", null, true, 0));
    this.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.setResizable(false);
    // The frame cannot be resized, so this 469 by 420 size is fixed, and every control below is
    // placed by absolute pixel bounds.
    this.setSize(new Dimension(469, 420));
    // A null layout makes setBounds the only thing that positions the children of this panel.
    jPanel1.setLayout(null);
    jLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
    jLabel1.setIcon(icon);
    jdbNavToolBar1.setBorder(BorderFactory.createEtchedBorder());
    jdbNavToolBar1.setDebugGraphicsOptions(0);
    jdbNavToolBar1.setOpaque(true);
    jdbNavToolBar1.setFloatable(false);
    jdbNavToolBar1.setButtonStatePost(0);
    jdbNavToolBar1.setButtonStateCancel(0);
    jdbNavToolBar1.setButtonStateDitto(0);
    jdbNavToolBar1.setButtonStateRefresh(0);
    // The toolbar's buttons act on queryDataSet1, so first, next, insert and delete move or change
    // the row every field shows.
    jdbNavToolBar1.setFocusedDataSet(queryDataSet1);
    jdbNavToolBar1.setBounds(new Rectangle(51, 337, 367, 39));
    jdbStatusLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbStatusLabel1.setAlignmentX(0.0f);
    jdbStatusLabel1.setBorder(BorderFactory.createEtchedBorder());
    jdbStatusLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jdbStatusLabel1.setText("jdbStatusLabel1");
    // Bound to the same dataset, so its text follows the dataset's status and replaces the
    // placeholder text set here.
    jdbStatusLabel1.setDataSet(queryDataSet1);
    jdbStatusLabel1.setBounds(new Rectangle(179, 310, 110, 21));
    // Editable, in contrast to the supplier and category fields, and drawn in grey to set it apart
    // from the yellow fields.
    jdbTextField1.setBackground(Color.lightGray);
    jdbTextField1.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField1.setForeground(Color.black);
    jdbTextField1.setText("jdbTextField1");
    jdbTextField1.setColumns(0);
    jdbTextField1.setColumnName("PRODUCTID");
    jdbTextField1.setDataSet(queryDataSet1);
    jdbTextField1.setBounds(new Rectangle(173, 48, 74, 22));
    jdbTextField2.setBackground(new Color(255, 255, 200));
    jdbTextField2.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField2.setForeground(Color.black);
    jdbTextField2.setDebugGraphicsOptions(0);
    // Supplier name comes from the joined suppliers table, so the field is made non-editable to
    // match the read-only COMPANYNAME column.
    jdbTextField2.setEditable(false);
    jdbTextField2.setText("jdbTextField2");
    jdbTextField2.setColumnName("COMPANYNAME");
    jdbTextField2.setDataSet(queryDataSet1);
    jdbTextField2.setBounds(new Rectangle(173, 104, 243, 22));
    jdbTextField3.setBackground(new Color(255, 255, 200));
    jdbTextField3.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField3.setForeground(Color.black);
    // Category name also comes from a joined table and is likewise not editable.
    jdbTextField3.setEditable(false);
    jdbTextField3.setText("jdbTextField3");
    jdbTextField3.setColumnName("CATEGORYNAME");
    jdbTextField3.setDataSet(queryDataSet1);
    jdbTextField3.setBounds(new Rectangle(173, 132, 243, 22));
    jdbTextField4.setBackground(new Color(255, 255, 200));
    jdbTextField4.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField4.setForeground(Color.black);
    jdbTextField4.setText("jdbTextField4");
    jdbTextField4.setColumnName("QUANTITYPE");
    jdbTextField4.setDataSet(queryDataSet1);
    jdbTextField4.setBounds(new Rectangle(173, 161, 200, 22));
    jdbTextField5.setBackground(new Color(255, 255, 200));
    jdbTextField5.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField5.setForeground(Color.black);
    jdbTextField5.setText("jdbTextField5");
    jdbTextField5.setColumnName("UNITPRICE");
    jdbTextField5.setDataSet(queryDataSet1);
    jdbTextField5.setBounds(new Rectangle(173, 189, 83, 22));

    jdbTextField6.setBackground(new Color(255, 255, 200));
    jdbTextField6.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField6.setForeground(Color.black);
    jdbTextField6.setText("jdbTextField6");
    jdbTextField6.setColumnName("UNITSINSTOCK");
    jdbTextField6.setDataSet(queryDataSet1);

    jdbTextField6.setBounds(new Rectangle(173, 217, 63, 22));
    jdbTextField7.setBackground(new Color(255, 255, 200));
    jdbTextField7.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField7.setForeground(Color.black);
    jdbTextField7.setText("jdbTextField7");
    jdbTextField7.setColumnName("UNITSONORDER");
    jdbTextField7.setDataSet(queryDataSet1);

    jdbTextField7.setBounds(new Rectangle(173, 243, 58, 22));
    // Each label is right-aligned to x 162 by its bounds; here 62 + 100 = 162, and the fields
    // start at x 173, leaving an 11 pixel gap. Rows are about 28 pixels apart, from y 48 for
    // Product ID to y 270 for Reorder Level.
    jdbLabel1.setBackground(new Color(255, 255, 200));
    jdbLabel1.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel1.setForeground(new Color(0, 0, 138));
    jdbLabel1.setBorder(titledBorder8);
    jdbLabel1.setOpaque(true);
    jdbLabel1.setRequestFocusEnabled(true);
    jdbLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel1.setText("Units in store");
    jdbLabel1.setBounds(new Rectangle(62, 217, 100, 19));
    jdbLabel2.setBounds(new Rectangle(69, 77, 93, 19));
    jdbLabel2.setBackground(new Color(255, 255, 200));
    jdbLabel2.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel2.setForeground(new Color(0, 0, 138));
    jdbLabel2.setBorder(titledBorder3);
    jdbLabel2.setOpaque(true);
    jdbLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel2.setText("Product Name");
    jdbLabel3.setBounds(new Rectangle(92, 105, 70, 19));
    jdbLabel3.setBackground(new Color(255, 255, 200));
    jdbLabel3.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel3.setForeground(new Color(0, 0, 138));
    jdbLabel3.setBorder(titledBorder4);
    jdbLabel3.setOpaque(true);
    jdbLabel3.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel3.setText("Supplier");
    jdbLabel4.setBounds(new Rectangle(86, 133, 76, 19));
    jdbLabel4.setBackground(new Color(255, 255, 200));
    jdbLabel4.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel4.setForeground(new Color(0, 0, 138));
    jdbLabel4.setBorder(titledBorder5);
    jdbLabel4.setOpaque(true);
    jdbLabel4.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel4.setText("Category");
    jdbLabel5.setBounds(new Rectangle(53, 161, 109, 19));
    jdbLabel5.setBackground(new Color(255, 255, 200));
    jdbLabel5.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel5.setForeground(new Color(0, 0, 138));
    jdbLabel5.setBorder(titledBorder6);
    jdbLabel5.setOpaque(true);
    jdbLabel5.setRequestFocusEnabled(true);
    jdbLabel5.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel5.setText("Quantity Per Unit");
    jdbLabel6.setBounds(new Rectangle(81, 189, 81, 19));
    jdbLabel6.setBackground(new Color(255, 255, 200));
    jdbLabel6.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel6.setForeground(new Color(0, 0, 138));
    jdbLabel6.setBorder(titledBorder7);
    jdbLabel6.setOpaque(true);
    jdbLabel6.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel6.setText("Unit Price");
    jdbLabel7.setBounds(new Rectangle(60, 245, 102, 19));
    jdbLabel7.setBackground(new Color(255, 255, 200));
    jdbLabel7.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel7.setForeground(new Color(0, 0, 138));
    jdbLabel7.setBorder(titledBorder9);
    jdbLabel7.setOpaque(true);
    jdbLabel7.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel7.setText("Units On Order");
    jdbLabel8.setBounds(new Rectangle(61, 272, 101, 19));
    jdbLabel8.setBackground(new Color(255, 255, 200));
    jdbLabel8.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel8.setForeground(new Color(0, 0, 138));
    jdbLabel8.setBorder(titledBorder10);
    jdbLabel8.setOpaque(true);
    jdbLabel8.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel8.setText("Reorder Level");
    jdbLabel9.setBounds(new Rectangle(90, 49, 72, 19));
    jdbLabel9.setBackground(new Color(255, 255, 200));
    jdbLabel9.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel9.setForeground(new Color(0, 0, 138));
    jdbLabel9.setBorder(titledBorder2);
    jdbLabel9.setOpaque(true);
    jdbLabel9.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel9.setText("Product ID");
    jdbLabel10.setBackground(new Color(255, 255, 200));
    jdbLabel10.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel10.setForeground(new Color(0, 0, 138));
    jdbLabel10.setBorder(titledBorder11);
    jdbLabel10.setOpaque(true);
    jdbLabel10.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel10.setText("Discontinued");
    // Placed to the right on the Reorder Level row (y 271), spanning x 294 to 385, just left of
    // the check box at x 392.
    jdbLabel10.setBounds(new Rectangle(294, 271, 91, 21));
    jdbTextField8.setBackground(new Color(255, 255, 200));
    jdbTextField8.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField8.setForeground(Color.black);
    jdbTextField8.setText("jdbTextField8");
    jdbTextField8.setColumnName("PRODUCTNAME");
    jdbTextField8.setDataSet(queryDataSet1);
    jdbTextField8.setBounds(new Rectangle(173, 76, 243, 22));
    jdbTextField9.setBackground(new Color(255, 255, 200));
    jdbTextField9.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField9.setForeground(Color.black);
    jdbTextField9.setText("jdbTextField9");
    jdbTextField9.setColumns(0);
    jdbTextField9.setColumnName("REORDERLEVEL");
    jdbTextField9.setDataSet(queryDataSet1);
    jdbTextField9.setBounds(new Rectangle(173, 270, 54, 22));
    // Marks PRODUCTID as the row identifier, which the dataset uses to find the row to change when
    // it saves edits to products. Precision 20 with scale 5 allows up to 15 digits before the
    // decimal point and 5 after.
    ProductID.setColumnName("PRODUCTID");
    ProductID.setDataType(com.borland.dx.dataset.Variant.BIGDECIMAL);
    ProductID.setPrecision(20);
    ProductID.setRowId(true);
    ProductID.setScale(5);
    ProductID.setServerColumnName("PRODUCTID");
    ProductID.setSqlType(Types.NUMERIC);
    // Lets the monitor release the data-aware components inside this frame when the frame is
    // disposed.
    dBDisposeMonitor1.setDataAwareComponentContainer(this);
    // Sized to cover the whole panel, so the background image sits behind every other control.
    jLabel1.setBounds(new Rectangle( -1, 0, 477, 399));
    jdbCheckBox1.setBackground(Color.gray);
    jdbCheckBox1.setBorder(null);
    // Not opaque, so the background image shows through around the box.
    jdbCheckBox1.setOpaque(false);
    jdbCheckBox1.setBorderPainted(true);
    jdbCheckBox1.setContentAreaFilled(true);
    jdbCheckBox1.setText("jdbCheckBox1");
    // Shows and edits the DISCONTINUED value of the current row as a checked or unchecked box.
    jdbCheckBox1.setColumnName("DISCONTINUED");
    jdbCheckBox1.setDataSet(queryDataSet1);
    jdbCheckBox1.setBounds(new Rectangle(392, 272, 20, 18));
    jLabel2.setFont(new Font("Dialog", Font.PLAIN, 20));
    jLabel2.setText("Products:");
    jLabel2.setBounds(new Rectangle(16, 2, 94, 40));
    // The supplier name is both read-only and not resolvable, so it is never written back to
    // products.
    column1.setColumnName("COMPANYNAME");
    column1.setDataType(com.borland.dx.dataset.Variant.STRING);
    column1.setPrecision(40);
    column1.setReadOnly(true);
    column1.setResolvable(false);
    column1.setServerColumnName("COMPANYNAME");
    column1.setSqlType(Types.CHAR);
    // CATEGORYID from categories is not resolvable, so saving the row leaves the categories table
    // untouched.
    column2.setColumnName("CATEGORYID");
    column2.setDataType(com.borland.dx.dataset.Variant.BIGDECIMAL);
    column2.setPrecision(20);
    column2.setScale(5);
    column2.setResolvable(false);
    column2.setServerColumnName("CATEGORYID");
    column2.setSqlType(Types.NUMERIC);
    // Category name has a precision of 15 characters and, like the other joined columns, is not
    // written back.
    column3.setColumnName("CATEGORYNAME");
    column3.setDataType(com.borland.dx.dataset.Variant.STRING);
    column3.setPrecision(15);
    column3.setResolvable(false);
    column3.setServerColumnName("CATEGORYNAME");
    column3.setSqlType(Types.CHAR);
    // Only these four columns get persistent settings; the other columns in the select list take
    // their definitions from the query result.
    queryDataSet1.setColumns(new Column[] {
        ProductID, column1, column2, column3});
    // The single panel fills the whole content pane, and its null layout places everything inside
    // it.
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    // In a null-layout panel, children added earlier are painted on top, so the order of these
    // calls decides which control covers which.
    jPanel1.add(jdbTextField1, null);
    jPanel1.add(jdbLabel9, null);
    jPanel1.add(jdbLabel2, null);
    jPanel1.add(jdbTextField8, null);
    jPanel1.add(jdbLabel3, null);
    jPanel1.add(jdbTextField2, null);
    jPanel1.add(jdbLabel4, null);
    jPanel1.add(jdbTextField3, null);
    jPanel1.add(jdbLabel5, null);
    jPanel1.add(jdbTextField4, null);
    jPanel1.add(jdbLabel6, null);
    jPanel1.add(jdbTextField5, null);
    jPanel1.add(jdbLabel1, null);
    jPanel1.add(jdbTextField6, null);
    jPanel1.add(jdbLabel7, null);
    jPanel1.add(jdbTextField7, null);
    jPanel1.add(jdbLabel8, null);
    jPanel1.add(jdbTextField9, null);
    jPanel1.add(jdbLabel10, null);
    jPanel1.add(jdbCheckBox1, null);
    jPanel1.add(jdbStatusLabel1, null);
    jPanel1.add(jdbNavToolBar1, null);
    jPanel1.add(jLabel2, null);
    // Added last so that it has the lowest stacking position and is painted beneath every other
    // control.
    jPanel1.add(jLabel1, null);

  }
  /**
   * Puts the frame's cursor back to the normal pointer when the connection-opening event arrives
   * here.
   */
  void database1_connectionOpening(ConnectionUpdateEvent e) {
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

}
