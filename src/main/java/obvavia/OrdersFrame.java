/*
 * Builds a fixed-size, read-only order viewer: one order at a time from a query joining orders,
 * customers and employees, with that order's line items in a table below. jbInit builds the
 * connection URL from static fields on Login, so those fields must be set before the frame is
 * constructed. The text fields, the three shipping check boxes, the status label and the
 * navigation toolbar are bound to the master data set queryDataSet1. The table is bound to
 * queryDataSet2, which a master link keeps filtered to the current ORDERID, so moving through
 * master rows with the toolbar changes the line items shown. A connection adapter resets the
 * cursor when the connection opens.
 */
package obvavia;

import com.borland.dbswing.DBDisposeMonitor;
import com.borland.dbswing.JdbCheckBox;
import com.borland.dbswing.JdbLabel;
import com.borland.dbswing.JdbNavToolBar;
import com.borland.dbswing.JdbStatusLabel;
import com.borland.dbswing.JdbTable;
import com.borland.dbswing.JdbTextField;
import com.borland.dbswing.TableScrollPane;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.MasterLinkDescriptor;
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
import java.awt.GridLayout;
import java.awt.Rectangle;

import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class OrdersFrame extends JFrame {
  JPanel jPanel1 = new JPanel();
  Database database1 = new Database();
  /**
   * Master data set: one row per order, joined with its customer and employee, feeding every
   * single-value field on the form.
   */
  QueryDataSet queryDataSet1 = new QueryDataSet();
  DBDisposeMonitor dBDisposeMonitor1 = new DBDisposeMonitor();
  JdbNavToolBar jdbNavToolBar1 = new JdbNavToolBar();
  JdbStatusLabel jdbStatusLabel1 = new JdbStatusLabel();
  /**
   * Detail data set of order lines; at the end of jbInit it is linked to queryDataSet1 on ORDERID.
   */
  QueryDataSet queryDataSet2 = new QueryDataSet();
  JdbTextField jdbTextField1 = new JdbTextField();
  JdbTextField jdbTextField2 = new JdbTextField();
  JdbTextField jdbTextField3 = new JdbTextField();
  JdbTextField jdbTextField4 = new JdbTextField();
  JdbTextField jdbTextField5 = new JdbTextField();
  JdbTextField jdbTextField6 = new JdbTextField();
  JdbTextField jdbTextField7 = new JdbTextField();
  JdbTextField jdbTextField8 = new JdbTextField();
  JdbTextField jdbTextField9 = new JdbTextField();
  JdbTextField jdbTextField10 = new JdbTextField();
  JdbTextField jdbTextField11 = new JdbTextField();
  JdbTextField jdbTextField12 = new JdbTextField();
  JdbTextField jdbTextField13 = new JdbTextField();
  JdbTextField jdbTextField15 = new JdbTextField();
  JdbTextField jdbTextField16 = new JdbTextField();
  JdbTextField jdbTextField17 = new JdbTextField();
  TableScrollPane tableScrollPane1 = new TableScrollPane();
  JdbTable jdbTable1 = new JdbTable();
  /**
   * Persistent column descriptors for queryDataSet2. They are matched by column name to the
   * query's result columns and supply captions, widths, types and currency formatting for the
   * table.
   */
  Column ORDERID = new Column();
  Column PRODUCTNAME = new Column();
  Column UNITPRICE = new Column();
  Column QUANTITY = new Column();
  Column DISCOUNT = new Column();
  Column TOTAL = new Column();
  JdbTextField jdbTextField19 = new JdbTextField();
  JdbLabel jdbLabel2 = new JdbLabel();
  JdbTextField jdbTextField14 = new JdbTextField();
  JPanel jPanel2 = new JPanel();
  JdbCheckBox jdbCheckBox1 = new JdbCheckBox();
  JdbCheckBox jdbCheckBox2 = new JdbCheckBox();
  JdbCheckBox jdbCheckBox3 = new JdbCheckBox();
  GridLayout gridLayout1 = new GridLayout();
  JdbLabel jdbLabel4 = new JdbLabel();
  TitledBorder titledBorder1;
  TitledBorder titledBorder2;
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
  /**
   * The file name is relative, so the image is looked up from the process's working directory when
   * the field is initialized.
   */
  Icon icon = new ImageIcon("orders.jpg");
  JLabel jLabel8 = new JLabel();
  JLabel jLabel9 = new JLabel();
  JPanel jPanel3 = new JPanel();
  Border border1;
  /**
   * Persistent descriptor for ORDERID in the master data set; it marks that column non-editable.
   */
  Column column1 = new Column();
  /**
   * JDBC URL built in jbInit from the Login fields; kept in a field but only read while building
   * the connection.
   */
  String str_con;

  /**
   * Any exception from jbInit is printed and swallowed, so the constructor still returns a frame,
   * possibly with only part of its components set up.
   */
  public OrdersFrame() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  public static void main( String[] args )
  {
    new OrdersFrame();
  }
  /**
   * Order matters here: the connection descriptor is set before the queries that reference
   * database1, and the master link and persistent columns are attached last, after every component
   * is bound.
   */
  private void jbInit() throws Exception {
    border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(165, 163, 151));
    jdbCheckBox3.setSelected(false);
    titledBorder1 = new TitledBorder("");
    titledBorder2 = new TitledBorder("");
    // With no layout manager, every child below is placed only by its setBounds rectangle. Turning
    // off resizing keeps those absolute positions matching the frame size.
    jPanel1.setLayout(null);
    setForeground(Color.black);
    setResizable(false);
    setSize(new Dimension(613, 530));
    jdbNavToolBar1.setBorder(BorderFactory.createEtchedBorder());
    jdbNavToolBar1.setFloatable(false);
    jdbNavToolBar1.setButtonStatePrior(0);
    jdbNavToolBar1.setButtonStateInsert(4);
    jdbNavToolBar1.setButtonStateDelete(4);
    jdbNavToolBar1.setButtonStatePost(4);
    jdbNavToolBar1.setButtonStateCancel(4);
    jdbNavToolBar1.setButtonStateDitto(4);
    jdbNavToolBar1.setButtonStateSave(4);
    jdbNavToolBar1.setButtonStateRefresh(4);
    // The toolbar navigates queryDataSet1. Moving to another order also changes the detail rows
    // through the master link.
    jdbNavToolBar1.setDataSet(queryDataSet1);
    jdbNavToolBar1.setBounds(new Rectangle(227, 451, 158, 39));
    jdbStatusLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbStatusLabel1.setBorder(BorderFactory.createEtchedBorder());
    jdbStatusLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jdbStatusLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
    jdbStatusLabel1.setText("jdbStatusLabel1");
    // Shows the current row position of the master data set, not of the detail table.
    jdbStatusLabel1.setDataSet(queryDataSet1);
    jdbStatusLabel1.setBounds(new Rectangle(234, 421, 143, 22));
    
    // Server, database, user name and password all travel inside the URL, which is why the
    // descriptor below passes empty user and password arguments.
    str_con="jdbc:Recital:SERVERNAME="+Login.str_serv+";DATABASE="+Login.str_dir+";USERNAME="+Login.str_UID+";PASSWORD="+Login.str_PWD;
   
    // Arguments are URL, user, password, prompt-for-password flag and driver class; the false flag
    // means no login dialog is shown.
    database1.setConnection(new ConnectionDescriptor(str_con, "", "", false, "Recital.sql.RecitalDriver"));
    // Routes connection events to database1_connectionOpening through the adapter class.
    database1.addConnectionUpdateListener(new OrdersFrame_database1_connectionUpdateAdapter(this));
    // Columns selected here supply the names bound below (COMPANYNAME, SHIPNAME, LASTNAME, FREIGHT
    // and so on). Renaming a column in this SQL breaks the field bound to it.
    queryDataSet1.setQuery(new QueryDescriptor(database1, "SELECT Orders.OrderID, Orders.CustomerID, Orders.EmployeeID, Employees.employeeid, employees.lastname , employees.firstname, Orders.OrderDate, orders.freight, Orders.RequiredDate, Orders.ShipVia, Orders.ShipName, Orders.ShipAddress, Orders.ShipCity, Orders.ShipRegion, Orders.ShipPostalCode, Orders.ShippedDate ,Orders.ShipCountry, Customers.CompanyName, Customers.Address, Customers.City, Customers.Region,Customers.PostalCode, Customers.Country FROM Orders INNER JOIN Customers ON Customers.CustomerID = Orders.CustomerID, Orders INNER JOIN Employees on Orders.employeeid = employees.employeeid", null, true, 0));
    // TOTAL is computed by the server per line. For example, unit price 10.00, quantity 3 and
    // discount 0.25 give 10.00 * 3 * (1 - 0.25) = 22.50. The detail query has no WHERE clause;
    // restricting rows to one order is left to the master link.
    queryDataSet2.setQuery(new QueryDescriptor(database1, "select order_details.ORDERID,Products.PRODUCTNAME, order_details.UNITPRICE, order_details.QUANTITY,order_details.DISCOUNT,(unitprice * quantity * (1 - discount)) as Total from order_details inner join products on order_details.productid = products.productid", null, true, 0));
    jdbTextField1.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField1.setEditable(false);
    // The literal text is only a placeholder; once the data set is open the field shows the bound
    // column's value for the current row.
    jdbTextField1.setText("jdbTextField1");
    jdbTextField1.setColumnName("COMPANYNAME");
    jdbTextField1.setDataSet(queryDataSet1);
    jdbTextField1.setBounds(new Rectangle(63, 71, 205, 22));
    jdbTextField2.setBounds(new Rectangle(63, 94, 205, 22));
    jdbTextField2.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField2.setEditable(false);
    jdbTextField2.setText("jdbTextField1");
    jdbTextField2.setColumnName("ADDRESS");
    jdbTextField2.setDataSet(queryDataSet1);
    jdbTextField3.setBounds(new Rectangle(63, 118, 66, 22));
    jdbTextField3.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField3.setEditable(false);
    jdbTextField3.setText("jdbTextField1");
    jdbTextField3.setColumnName("CITY");
    jdbTextField3.setDataSet(queryDataSet1);
    jdbTextField4.setBounds(new Rectangle(132, 118, 54, 22));
    jdbTextField4.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField4.setEditable(false);
    jdbTextField4.setText("jdbTextField1");
    jdbTextField4.setColumnName("REGION");
    jdbTextField4.setDataSet(queryDataSet1);
    jdbTextField5.setBounds(new Rectangle(188, 118, 80, 22));
    jdbTextField5.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField5.setEditable(false);
    jdbTextField5.setText("jdbTextField1");
    jdbTextField5.setColumnName("POSTALCODE");
    jdbTextField5.setDataSet(queryDataSet1);
    jdbTextField6.setBounds(new Rectangle(374, 69, 205, 22));
    jdbTextField6.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField6.setEditable(false);
    jdbTextField6.setText("jdbTextField1");
    jdbTextField6.setColumnName("SHIPNAME");
    jdbTextField6.setDataSet(queryDataSet1);
    jdbTextField7.setBounds(new Rectangle(374, 94, 205, 22));
    jdbTextField7.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField7.setEditable(false);
    jdbTextField7.setText("jdbTextField1");
    jdbTextField7.setColumnName("SHIPADDRESS");
    jdbTextField7.setDataSet(queryDataSet1);
    jdbTextField8.setBounds(new Rectangle(374, 118, 66, 22));
    jdbTextField8.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField8.setEditable(false);
    jdbTextField8.setText("jdbTextField1");
    jdbTextField8.setColumnName("SHIPCITY");
    jdbTextField8.setDataSet(queryDataSet1);
    jdbTextField9.setBounds(new Rectangle(443, 118, 54, 22));
    jdbTextField9.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField9.setEditable(false);
    jdbTextField9.setText("jdbTextField1");
    jdbTextField9.setColumnName("SHIPREGION");
    jdbTextField9.setDataSet(queryDataSet1);
    jdbTextField10.setBounds(new Rectangle(499, 118, 80, 22));
    jdbTextField10.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField10.setEditable(false);
    jdbTextField10.setText("jdbTextField1");
    jdbTextField10.setColumnName("SHIPPOSTALCODE");
    jdbTextField10.setDataSet(queryDataSet1);
    jdbTextField11.setBounds(new Rectangle(499, 145, 80, 22));
    jdbTextField11.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField11.setEditable(false);
    jdbTextField11.setText("jdbTextField1");
    jdbTextField11.setColumnName("SHIPCOUNTRY");
    jdbTextField11.setDataSet(queryDataSet1);
    jdbTextField12.setBounds(new Rectangle(188, 145, 80, 22));
    jdbTextField12.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField12.setDebugGraphicsOptions(0);
    jdbTextField12.setEditable(false);
    jdbTextField12.setText("jdbTextField1");
    jdbTextField12.setColumnName("COUNTRY");
    jdbTextField12.setDataSet(queryDataSet1);
    jdbTextField13.setBounds(new Rectangle(111, 197, 85, 22));
    jdbTextField13.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField13.setEditable(false);
    jdbTextField13.setText("jdbTextField1");
    // Zero columns means the preferred width no longer depends on a character count; the fixed
    // bounds decide the size anyway.
    jdbTextField13.setColumns(0);
    jdbTextField13.setColumnName("LASTNAME");
    jdbTextField13.setDataSet(queryDataSet1);
    jdbTextField15.setBounds(new Rectangle(213, 243, 63, 22));
    jdbTextField15.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField15.setEditable(false);
    jdbTextField15.setText("jdbTextField1");
    jdbTextField15.setColumnName("ORDERDATE");
    jdbTextField15.setDataSet(queryDataSet1);
    jdbTextField16.setBounds(new Rectangle(81, 243, 63, 22));
    jdbTextField16.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField16.setEditable(false);
    jdbTextField16.setText("jdbTextField1");
    jdbTextField16.setColumnName("ORDERID");
    jdbTextField16.setDataSet(queryDataSet1);
    jdbTextField17.setBounds(new Rectangle(372, 243, 63, 22));
    jdbTextField17.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField17.setEditable(false);
    jdbTextField17.setText("jdbTextField1");
    jdbTextField17.setColumnName("REQUIREDDATE");
    jdbTextField17.setDataSet(queryDataSet1);
    // Vertical scrolling is always on and horizontal scrolling is never shown, so the table
    // columns must fit the 547-pixel width.
    tableScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    tableScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    tableScrollPane1.setFont(new Font("Dialog", Font.PLAIN, 11));
    tableScrollPane1.setAutoscrolls(true);
    tableScrollPane1.setBounds(new Rectangle(33, 271, 547, 104));
    jdbTable1.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTable1.setAutoscrolls(false);
    // Width changes go to the last column only (Extended Price), so the fixed-width columns before
    // it keep their sizes.
    jdbTable1.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    jdbTable1.setCellSelectionEnabled(false);
    jdbTable1.setColumnSelectionAllowed(false);
    // The table shows queryDataSet2, so it lists only the lines of whichever order is current in
    // the master.
    jdbTable1.setDataSet(queryDataSet2);
    jdbTable1.setHiddenColumns(null);
    jdbTable1.setRowHeaderVisible(false);
    jdbTable1.setEditable(false);
    // ORDERID is needed in the detail data set as the link column, but it is set up as a hidden
    // INT mapped to NUMERIC.
    ORDERID.setColumnName("ORDERID");
    ORDERID.setDataType(com.borland.dx.dataset.Variant.INT);
    ORDERID.setVisible(0);
    ORDERID.setServerColumnName("ORDERID");
    ORDERID.setSqlType(Types.NUMERIC);
    PRODUCTNAME.setColumnName("PRODUCTNAME");
    // Captions become the table header text; without them the raw column names would be shown.
    PRODUCTNAME.setCaption("Product Name");
    PRODUCTNAME.setDataType(com.borland.dx.dataset.Variant.STRING);
    PRODUCTNAME.setWidth(20);
    UNITPRICE.setColumnName("UNITPRICE");
    UNITPRICE.setCaption("Unit Price");
    // Currency formatting applies to Unit Price here and to Extended Price below; Quantity and
    // Discount stay plain numbers.
    UNITPRICE.setDataType(com.borland.dx.dataset.Variant.BIGDECIMAL);
    UNITPRICE.setCurrency(true);
    UNITPRICE.setWidth(6);
    QUANTITY.setColumnName("QUANTITY");
    QUANTITY.setCaption("Quantity");
    QUANTITY.setDataType(com.borland.dx.dataset.Variant.BIGDECIMAL);
    QUANTITY.setWidth(6);
    DISCOUNT.setColumnName("DISCOUNT");
    DISCOUNT.setCaption("Discount");
    DISCOUNT.setDataType(com.borland.dx.dataset.Variant.BIGDECIMAL);
    DISCOUNT.setWidth(6);
    // TOTAL has no width set, which fits with it being the last column that absorbs resizing.
    TOTAL.setColumnName("TOTAL");
    TOTAL.setCaption("Extended Price");
    TOTAL.setDataType(com.borland.dx.dataset.Variant.BIGDECIMAL);
    TOTAL.setCurrency(true);
    jdbTextField19.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField19.setEditable(false);
    // Unlike the other fields, this one starts empty rather than with placeholder text.
    jdbTextField19.setText("");
    jdbTextField19.setColumnName("FREIGHT");
    jdbTextField19.setDataSet(queryDataSet1);
    jdbTextField19.setBounds(new Rectangle(470, 384, 91, 21));
    jdbLabel2.setBounds(new Rectangle(430, 384, 38, 20));
    jdbLabel2.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbLabel2.setText("Freight:");
    // Ties the data-aware components in this frame to the monitor, so they are released when the
    // frame is disposed.
    dBDisposeMonitor1.setDataAwareComponentContainer(this);
    jPanel1.setBackground(Color.lightGray);
    jdbTextField14.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField14.setEditable(false);
    jdbTextField14.setText("jdbTextField14");
    jdbTextField14.setColumnName("SHIPPEDDATE");
    jdbTextField14.setDataSet(queryDataSet1);
    jdbTextField14.setBounds(new Rectangle(515, 243, 63, 22));
    jPanel2.setBackground(Color.gray);
    jPanel2.setBorder(titledBorder2);
    jPanel2.setOpaque(false);
    jPanel2.setBounds(new Rectangle(357, 187, 221, 41));
    // A default GridLayout has one row, so the three check boxes sit side by side in equal-width
    // cells.
    jPanel2.setLayout(gridLayout1);
    jdbCheckBox1.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbCheckBox1.setOpaque(false);
    jdbCheckBox1.setSelectedIcon(null);
    jdbCheckBox1.setText("United");
    jdbCheckBox1.setColumnName("SHIPVIA");
    jdbCheckBox1.setDataSet(queryDataSet1);
    // All three boxes bind to SHIPVIA, each with a different value ("3", "2", "1"). For a given
    // order only the box whose value equals SHIPVIA is checked.
    jdbCheckBox1.setSelectedDataValue("3");
    jdbCheckBox2.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbCheckBox2.setOpaque(false);
    jdbCheckBox2.setHorizontalTextPosition(SwingConstants.TRAILING);
    jdbCheckBox2.setSelected(false);
    jdbCheckBox2.setText("Federal");
    jdbCheckBox2.setColumnName("SHIPVIA");
    jdbCheckBox2.setDataSet(queryDataSet1);
    jdbCheckBox2.setSelectedDataValue("2");
    jdbCheckBox3.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbCheckBox3.setOpaque(false);
    jdbCheckBox3.setBorderPainted(false);
    jdbCheckBox3.setContentAreaFilled(true);
    jdbCheckBox3.setText("Speedy");
    jdbCheckBox3.setColumnName("SHIPVIA");
    jdbCheckBox3.setDataSet(queryDataSet1);
    jdbCheckBox3.setSelectedDataValue("1");
    jdbLabel4.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbLabel4.setOpaque(false);
    jdbLabel4.setText("Ship Via:");
    jdbLabel4.setBounds(new Rectangle(306, 199, 54, 16));
    jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
    jLabel1.setToolTipText("");
    jLabel1.setText("Bill to:");
    jLabel1.setBounds(new Rectangle(29, 69, 30, 23));
    jLabel2.setFont(new Font("Dialog", Font.PLAIN, 11));
    jLabel2.setText("Ship to:");
    jLabel2.setBounds(new Rectangle(331, 69, 39, 23));
    jLabel3.setFont(new Font("Dialog", Font.PLAIN, 11));
    jLabel3.setText("Shipped Date:");
    jLabel3.setBounds(new Rectangle(444, 243, 69, 22));
    jLabel4.setFont(new Font("Dialog", Font.PLAIN, 11));
    jLabel4.setText("Required Date:");
    jLabel4.setBounds(new Rectangle(286, 243, 76, 22));
    jLabel5.setFont(new Font("Dialog", Font.PLAIN, 11));
    jLabel5.setText("Order Date:");
    jLabel5.setBounds(new Rectangle(151, 243, 58, 22));
    jLabel6.setFont(new Font("Dialog", Font.PLAIN, 11));
    jLabel6.setText("Order ID:");
    jLabel6.setBounds(new Rectangle(32, 243, 47, 22));
    jLabel7.setFont(new Font("Dialog", Font.PLAIN, 11));
    jLabel7.setText("Employee name");
    jLabel7.setBounds(new Rectangle(32, 196, 84, 22));
    jLabel8.setBackground(Color.lightGray);
    jLabel8.setOpaque(true);
    jLabel8.setIcon(icon);
    // Sized and offset to cover the whole panel as a background image behind the other components.
    jLabel8.setBounds(new Rectangle(-21, 4, 631, 504));
    jLabel9.setFont(new Font("Dialog", Font.PLAIN, 20));
    jLabel9.setText("Orders:");
    jLabel9.setBounds(new Rectangle(27, 1, 76, 49));
    jPanel3.setBackground(Color.lightGray);
    jPanel3.setBorder(BorderFactory.createLoweredBevelBorder());
    jPanel3.setOpaque(true);
    jPanel3.setBounds(new Rectangle(-3, 43, 644, 10));
    // Precision 20 and scale 5 are set on a column typed INT; editing is turned off for ORDERID in
    // the master.
    column1.setColumnName("ORDERID");
    column1.setDataType(com.borland.dx.dataset.Variant.INT);
    column1.setPrecision(20);
    column1.setEditable(false);
    column1.setScale(5);
    column1.setServerColumnName("ORDERID");
    column1.setSqlType(Types.NUMERIC);
    // Grid cells fill in add order, so from left to right the boxes hold data values "1", "3",
    // "2".
    jPanel2.add(jdbCheckBox3, null);
    jPanel2.add(jdbCheckBox1, null);
    jPanel2.add(jdbCheckBox2, null);
    jPanel1.add(jdbTextField6, null);
    jPanel1.add(jdbTextField7, null);
    jPanel1.add(jdbTextField8, null);
    jPanel1.add(jdbTextField10, null);
    jPanel1.add(jdbTextField11, null);
    jPanel1.add(jdbTextField14, null);
    jPanel1.add(jPanel2, null);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jPanel3, null);
    jPanel1.add(jLabel9, null);
    jPanel1.add(tableScrollPane1, null);
    // The table goes into the scroll pane's viewport rather than into jPanel1, so the scroll pane
    // manages its header and scrolling.
    tableScrollPane1.getViewport().add(jdbTable1, null);
    jPanel1.add(jdbStatusLabel1, null);
    jPanel1.add(jdbTextField1, null);
    jPanel1.add(jdbTextField4, null);
    jPanel1.add(jdbTextField5, null);
    jPanel1.add(jLabel6, null);
    jPanel1.add(jdbTextField3, null);
    jPanel1.add(jdbTextField12, null);
    jPanel1.add(jdbTextField2, null);
    jPanel1.add(jLabel7, null);
    jPanel1.add(jdbTextField9, null);
    jPanel1.add(jLabel3, null);
    jPanel1.add(jdbTextField15, null);
    jPanel1.add(jLabel5, null);
    jPanel1.add(jdbTextField16, null);
    jPanel1.add(jdbTextField17, null);
    jPanel1.add(jLabel4, null);
    jPanel1.add(jdbTextField13, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jdbLabel4, null);
    jPanel1.add(jdbTextField19, null);
    jPanel1.add(jdbLabel2, null);
    jPanel1.add(jdbNavToolBar1, null);
    // Swing paints the earliest-added children on top, so adding the full-size image label last
    // keeps it behind every field and label. Moving this add earlier would hide the components
    // added after it.
    jPanel1.add(jLabel8, null);
    getContentPane().add(jPanel1, BorderLayout.CENTER);
    // Links queryDataSet2's ORDERID to queryDataSet1's ORDERID, with the three boolean options of
    // the descriptor off. Whenever the master row changes, the detail data set exposes only the
    // lines of that order.
    queryDataSet2.setMasterLink(new MasterLinkDescriptor(queryDataSet1, new String [] {
        "ORDERID"}, new String [] {
        "ORDERID"}, false, false, false));
    // Installs the persistent detail columns; names must match the detail query's result columns
    // for the captions and formats to take effect.
    queryDataSet2.setColumns(new Column[] {ORDERID, PRODUCTNAME, UNITPRICE, QUANTITY, DISCOUNT, TOTAL});
    // Only ORDERID gets a persistent descriptor in the master; the other columns keep the
    // properties derived from the query.
    queryDataSet1.setColumns(new Column[] {column1});
  }

  /**
   * Called through the adapter when database1 starts opening its connection; it sets the frame's
   * cursor back to the default arrow.
   */
  void database1_connectionOpening(ConnectionUpdateEvent e) {
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }
}
