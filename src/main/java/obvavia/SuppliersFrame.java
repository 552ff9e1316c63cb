/*
 * Builds a fixed-size window for browsing and editing rows of the suppliers table through
 * data-aware Swing components. The constructor runs jbInit, which first builds a connection string
 * from static Login values, then attaches it to database1 and points queryDataSet1 at a query over
 * that database. Every text field, the navigation toolbar and the status label are bound to
 * queryDataSet1, so they all show and edit the same current row. database1 reports connection
 * opening through the adapter class, which calls back into database1_connectionOpening.
 */
package obvavia;

import com.borland.dbswing.DBDisposeMonitor;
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

public class SuppliersFrame extends JFrame {
  JPanel jPanel1 = new JPanel();
  /**
   * Holds the connection described in jbInit; the query in queryDataSet1 runs against it, so it
   * must be configured before the QueryDescriptor is built.
   */
  Database database1 = new Database();
  /**
   * Single shared dataset behind every bound control; moving its cursor with the toolbar changes
   * what all twelve text fields display.
   */
  QueryDataSet queryDataSet1 = new QueryDataSet();
  DBDisposeMonitor dBDisposeMonitor1 = new DBDisposeMonitor();
  JdbLabel jdbLabel2 = new JdbLabel();
  JdbLabel jdbLabel3 = new JdbLabel();
  JdbLabel jdbLabel4 = new JdbLabel();
  JdbLabel jdbLabel5 = new JdbLabel();
  JdbLabel jdbLabel6 = new JdbLabel();
  JdbLabel jdbLabel7 = new JdbLabel();
  JdbLabel jdbLabel8 = new JdbLabel();
  JdbLabel jdbLabel9 = new JdbLabel();
  JdbLabel jdbLabel10 = new JdbLabel();
  JdbLabel jdbLabel11 = new JdbLabel();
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
  JdbLabel jdbLabel12 = new JdbLabel();
  JdbTextField jdbTextField12 = new JdbTextField();
  JdbNavToolBar jdbNavToolBar1 = new JdbNavToolBar();
  JdbStatusLabel jdbStatusLabel1 = new JdbStatusLabel();
  JdbLabel jdbLabel1 = new JdbLabel();
  /**
   * Persistent column definition merged into queryDataSet1 so SUPPLIERID carries fixed type and
   * row-id settings instead of whatever the query result would report.
   */
  Column SupplierID = new Column();
  JLabel jLabel1 = new JLabel();
  /**
   * The file name is resolved against the process working directory, not the classpath, so the
   * background depends on where the program is started.
   */
  Icon icon = new ImageIcon("Background1.jpg");
  TitledBorder titledBorder1;
  TitledBorder titledBorder2;
  JLabel jLabel2 = new JLabel();
  /**
   * Full connection string built once in jbInit from the Login fields; kept as a field but only
   * read inside jbInit.
   */
  String str_con;
  /**
   * Any exception thrown while building the frame is printed and swallowed, so a failed setup
   * still yields a visible but possibly incomplete or unbound window.
   */
  public SuppliersFrame() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Order matters here: the connection is set on database1 before the QueryDescriptor references
   * it, and the persistent column is attached before the components are added to the panel.
   */
  private void jbInit() throws Exception {
    this.setTitle("Suppliers");
    // Server, database, user name and password are concatenated as given from Login, so they must
    // already be set before this frame is created.
    str_con = "jdbc:Recital:SERVERNAME="+Login.str_serv+";DATABASE="+Login.str_dir+";USERNAME="+Login.str_UID+";PASSWORD="+Login.str_PWD;
    // The user and password arguments are empty because the credentials are carried inside str_con
    // itself.
    database1.setConnection(new ConnectionDescriptor(str_con, "", "", false, "Recital.sql.RecitalDriver"));
    database1.addConnectionUpdateListener(new SuppliersFrame_database1_connectionUpdateAdapter(this));
    // A negative maximum places no row limit on the query, so the whole suppliers table is loaded.
    queryDataSet1.setMaxRows(-1);
    queryDataSet1.setMetaDataUpdate(0);
    // Names the table that edits are written back to; it has to match the table in the select
    // below.
    queryDataSet1.setTableName("suppliers");
    // The null argument means the query has no parameters, and true makes it execute when the
    // dataset is opened; ordering by SUPPLIERID makes toolbar navigation follow ascending IDs.
    queryDataSet1.setQuery(new QueryDescriptor(database1, "select SUPPLIERID,COMPANYNAME,CONTACTNAME,CONTACTTITLE,ADDRESS,CITY,REGION,POSTALCODE,COUNTRY,PHONE,FAX,HOMEPAGE from suppliers Order by SUPPLIERID", null, true, 0));
    // With a null layout nothing is sized automatically, so every component below needs explicit
    // setBounds or it ends up with zero size.
    jPanel1.setLayout(null);
    this.setFont(new Font("Dialog", Font.PLAIN, 11));
    this.setForeground(new Color(0, 0, 200));
    this.setResizable(false);
    // Fixed 458x422 window with resizing disabled, since the absolute coordinates below would not
    // adapt to another size.
    this.setSize(new Dimension(458, 422));
    jLabel1.setForeground(new Color(0, 0, 200));
    jLabel1.setBorder(null);
    jLabel1.setDebugGraphicsOptions(0);
    jLabel1.setIcon(icon);
    // Caption column: labels sit left of x=100 with their right edge near x=96, and rows step down
    // by 31 pixels, e.g. 78, then 109, 140 and so on.
    jdbLabel2.setBounds(new Rectangle(11, 78, 85, 20));
    jdbLabel2.setBackground(new Color(255, 255, 200));
    jdbLabel2.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel2.setForeground(new Color(0, 0, 138));
    jdbLabel2.setBorder(BorderFactory.createEtchedBorder());
    jdbLabel2.setDebugGraphicsOptions(0);
    jdbLabel2.setOpaque(true);
    jdbLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel2.setText("Supplier Name");
    jdbLabel2.setColumnName("COMPANYNAME");
    // With no dataset attached the column name has no effect on display, so the label keeps
    // showing its static caption.
    jdbLabel2.setDataSet(null);
    jdbLabel3.setBounds(new Rectangle(8, 109, 88, 20));
    jdbLabel3.setBackground(new Color(255, 255, 200));
    jdbLabel3.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel3.setForeground(new Color(0, 0, 138));
    jdbLabel3.setBorder(BorderFactory.createEtchedBorder());
    jdbLabel3.setDebugGraphicsOptions(0);
    jdbLabel3.setOpaque(true);
    jdbLabel3.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel3.setText("Contact Name");
    // Right-hand captions for the second column of fields start around x=245 to 265, next to the
    // half-width fields on the left.
    jdbLabel4.setBounds(new Rectangle(245, 109, 40, 20));
    jdbLabel4.setBackground(new Color(255, 255, 200));
    jdbLabel4.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel4.setForeground(new Color(0, 0, 138));
    jdbLabel4.setBorder(BorderFactory.createEtchedBorder());
    jdbLabel4.setOpaque(true);
    jdbLabel4.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel4.setText("Title");
    jdbLabel5.setBounds(new Rectangle(34, 140, 62, 20));
    jdbLabel5.setBackground(new Color(255, 255, 200));
    jdbLabel5.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel5.setForeground(new Color(0, 0, 138));
    jdbLabel5.setBorder(BorderFactory.createEtchedBorder());
    jdbLabel5.setDebugGraphicsOptions(0);
    jdbLabel5.setOpaque(true);
    jdbLabel5.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel5.setText("Address");
    jdbLabel6.setBounds(new Rectangle(66, 171, 30, 20));
    jdbLabel6.setBackground(new Color(255, 255, 200));
    jdbLabel6.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel6.setForeground(new Color(0, 0, 138));
    jdbLabel6.setBorder(BorderFactory.createEtchedBorder());
    jdbLabel6.setDebugGraphicsOptions(0);
    jdbLabel6.setOpaque(true);
    jdbLabel6.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel6.setText("City");
    jdbLabel7.setBounds(new Rectangle(249, 171, 58, 20));
    jdbLabel7.setBackground(new Color(255, 255, 200));
    jdbLabel7.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel7.setForeground(new Color(0, 0, 138));
    jdbLabel7.setBorder(BorderFactory.createEtchedBorder());
    jdbLabel7.setOpaque(true);
    jdbLabel7.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel7.setText("Region");
    jdbLabel8.setBounds(new Rectangle(18, 202, 78, 20));
    jdbLabel8.setBackground(new Color(255, 255, 200));
    jdbLabel8.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel8.setForeground(new Color(0, 0, 138));
    jdbLabel8.setBorder(BorderFactory.createEtchedBorder());
    jdbLabel8.setDebugGraphicsOptions(0);
    jdbLabel8.setOpaque(true);
    jdbLabel8.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel8.setText("Postal Code");
    jdbLabel9.setBounds(new Rectangle(248, 202, 59, 20));
    jdbLabel9.setBackground(new Color(255, 255, 200));
    jdbLabel9.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel9.setForeground(new Color(0, 0, 138));
    jdbLabel9.setBorder(BorderFactory.createEtchedBorder());
    jdbLabel9.setOpaque(true);
    jdbLabel9.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel9.setText("Country");
    jdbLabel10.setBounds(new Rectangle(265, 233, 26, 20));
    jdbLabel10.setBackground(new Color(255, 255, 200));
    jdbLabel10.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel10.setForeground(new Color(0, 0, 138));
    jdbLabel10.setBorder(BorderFactory.createEtchedBorder());
    jdbLabel10.setOpaque(true);
    jdbLabel10.setRequestFocusEnabled(true);
    jdbLabel10.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel10.setText("Fax");
    jdbLabel11.setBounds(new Rectangle(50, 233, 46, 20));
    jdbLabel11.setBackground(new Color(255, 255, 200));
    jdbLabel11.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel11.setForeground(new Color(0, 0, 138));
    jdbLabel11.setBorder(BorderFactory.createEtchedBorder());
    jdbLabel11.setDebugGraphicsOptions(0);
    jdbLabel11.setOpaque(true);
    jdbLabel11.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel11.setText("Phone");
    jdbTextField1.setBackground(new Color(255, 255, 200));
    jdbTextField1.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField1.setDebugGraphicsOptions(0);
    // Placeholder text only; once queryDataSet1 is open the field shows the SUPPLIERID value of
    // the current row instead.
    jdbTextField1.setText("jdbTextField1");
    jdbTextField1.setColumnName("SUPPLIERID");
    jdbTextField1.setDataSet(queryDataSet1);
    // The ID field is the top row at y=47, one 31-pixel step above the company name row at 78.
    jdbTextField1.setBounds(new Rectangle(100, 47, 79, 20));
    jdbTextField2.setBounds(new Rectangle(100, 78, 216, 20));
    jdbTextField2.setBackground(new Color(255, 255, 200));
    jdbTextField2.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField2.setText("jdbTextField1");
    jdbTextField2.setColumnName("COMPANYNAME");
    jdbTextField2.setDataSet(queryDataSet1);
    jdbTextField3.setBounds(new Rectangle(100, 109, 139, 20));
    jdbTextField3.setBackground(new Color(255, 255, 200));
    jdbTextField3.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField3.setText("jdbTextField1");
    jdbTextField3.setColumnName("CONTACTNAME");
    jdbTextField3.setDataSet(queryDataSet1);
    // Half-width field placed in the right column at x=290, sharing the y=109 row with the contact
    // name field.
    jdbTextField4.setBounds(new Rectangle(290, 109, 139, 20));
    jdbTextField4.setBackground(new Color(255, 255, 200));
    jdbTextField4.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField4.setText("jdbTextField1");
    jdbTextField4.setColumnName("CONTACTTITLE");
    jdbTextField4.setDataSet(queryDataSet1);
    // Full-width field: starting at x=100 and 332 wide, it ends at 432, the same right edge as the
    // other right-column fields.
    jdbTextField5.setBounds(new Rectangle(100, 140, 332, 20));
    jdbTextField5.setBackground(new Color(255, 255, 200));
    jdbTextField5.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField5.setText("jdbTextField1");
    jdbTextField5.setColumnName("ADDRESS");
    jdbTextField5.setDataSet(queryDataSet1);
    jdbTextField6.setBounds(new Rectangle(100, 171, 143, 20));
    jdbTextField6.setBackground(new Color(255, 255, 200));
    jdbTextField6.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField6.setText("jdbTextField1");
    jdbTextField6.setColumnName("CITY");
    jdbTextField6.setDataSet(queryDataSet1);
    jdbTextField7.setBounds(new Rectangle(311, 171, 120, 20));
    jdbTextField7.setBackground(new Color(255, 255, 200));
    jdbTextField7.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField7.setText("jdbTextField1");
    jdbTextField7.setColumnName("REGION");
    jdbTextField7.setDataSet(queryDataSet1);
    jdbTextField8.setBounds(new Rectangle(100, 202, 142, 20));
    jdbTextField8.setBackground(new Color(255, 255, 200));
    jdbTextField8.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField8.setText("jdbTextField1");
    jdbTextField8.setColumnName("POSTALCODE");
    jdbTextField8.setDataSet(queryDataSet1);
    jdbTextField9.setBounds(new Rectangle(311, 202, 121, 20));
    jdbTextField9.setBackground(new Color(255, 255, 200));
    jdbTextField9.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField9.setText("jdbTextField1");
    jdbTextField9.setColumnName("COUNTRY");
    jdbTextField9.setDataSet(queryDataSet1);
    jdbTextField10.setBounds(new Rectangle(100, 233, 162, 20));
    jdbTextField10.setBackground(new Color(255, 255, 200));
    jdbTextField10.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField10.setText("jdbTextField1");
    jdbTextField10.setColumnName("PHONE");
    jdbTextField10.setDataSet(queryDataSet1);
    jdbTextField11.setBounds(new Rectangle(297, 233, 135, 20));
    jdbTextField11.setBackground(new Color(255, 255, 200));
    jdbTextField11.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField11.setText("jdbTextField1");
    jdbTextField11.setColumnName("FAX");
    jdbTextField11.setDataSet(queryDataSet1);
    jdbLabel12.setBackground(new Color(255, 255, 200));
    jdbLabel12.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel12.setForeground(new Color(0, 0, 138));
    jdbLabel12.setBorder(BorderFactory.createEtchedBorder());
    jdbLabel12.setDebugGraphicsOptions(0);
    jdbLabel12.setOpaque(true);
    jdbLabel12.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel12.setText("Homepage");
    jdbLabel12.setBounds(new Rectangle(22, 264, 74, 20));
    // Placed at y=263 while its caption sits at 264, so this last row is one pixel out of line
    // with the 31-pixel grid.
    jdbTextField12.setBounds(new Rectangle(100, 263, 333, 20));
    jdbTextField12.setBackground(new Color(255, 255, 200));
    jdbTextField12.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField12.setText("jdbTextField1");
    jdbTextField12.setColumnName("HOMEPAGE");
    jdbTextField12.setDataSet(queryDataSet1);
    // The toolbar drives queryDataSet1: its buttons move the current row and post or cancel edits,
    // which every bound field follows.
    jdbNavToolBar1.setEnabled(true);
    jdbNavToolBar1.setBorder(BorderFactory.createEtchedBorder());
    jdbNavToolBar1.setFloatable(false);
    jdbNavToolBar1.setDataSet(queryDataSet1);
    jdbNavToolBar1.setBounds(new Rectangle(59, 341, 341, 38));
    jdbStatusLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbStatusLabel1.setBorder(BorderFactory.createEtchedBorder());
    jdbStatusLabel1.setDebugGraphicsOptions(0);
    jdbStatusLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jdbStatusLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
    jdbStatusLabel1.setText("jdbStatusLabel1");
    // Shows the dataset's status messages and position for the row the toolbar has selected.
    jdbStatusLabel1.setDataSet(queryDataSet1);
    jdbStatusLabel1.setBounds(new Rectangle(184, 306, 90, 24));
    jdbLabel1.setBackground(new Color(255, 255, 200));
    jdbLabel1.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel1.setForeground(new Color(0, 0, 138));
    jdbLabel1.setBorder(BorderFactory.createEtchedBorder());
    jdbLabel1.setDebugGraphicsOptions(0);
    jdbLabel1.setOpaque(true);
    jdbLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jdbLabel1.setText("Supplier ID");
    jdbLabel1.setBounds(new Rectangle(32, 47, 64, 20));
    // Matched to the query result by this column name, which is why it equals the select's
    // SUPPLIERID.
    SupplierID.setColumnName("SUPPLIERID");
    // The data type, precision, scale and SQL type must stay consistent with the server column.
    SupplierID.setDataType(com.borland.dx.dataset.Variant.BIGDECIMAL);
    SupplierID.setPrecision(20);
    // Marks SUPPLIERID as the row identifier, which the dataset uses to locate the matching server
    // row when saving edits back to the suppliers table.
    SupplierID.setRowId(true);
    // Precision 20 with scale 5 allows up to 15 digits before the decimal point and 5 after.
    SupplierID.setScale(5);
    SupplierID.setServerColumnName("SUPPLIERID");
    SupplierID.setSqlType(Types.NUMERIC);
    // Only SUPPLIERID is declared here; the other eleven selected columns take their properties
    // from the query result.
    queryDataSet1.setColumns(new Column[] {SupplierID});
    // Ties the monitor to this frame so data-aware components inside it release their data
    // resources when the frame is disposed.
    dBDisposeMonitor1.setDataAwareComponentContainer(this);
    // The background label is slightly wider than the window and starts at x=-1 so the image
    // covers the whole panel edge to edge.
    jLabel1.setBounds(new Rectangle( -1, 0, 460, 392));
    jLabel2.setFont(new Font("Dialog", Font.PLAIN, 20));
    jLabel2.setText("Suppliers:");
    jLabel2.setBounds(new Rectangle(12, 4, 107, 32));
    // Swing paints components added earlier on top of those added later, so the fields and labels
    // here stay above the background added last.
    jPanel1.add(jdbTextField4, null);
    jPanel1.add(jdbTextField11, null);
    jPanel1.add(jdbTextField12, null);
    jPanel1.add(jdbLabel10, null);
    jPanel1.add(jdbStatusLabel1, null);
    jPanel1.add(jdbNavToolBar1, null);
    jPanel1.add(jdbLabel4, null);
    jPanel1.add(jdbTextField5, null);
    jPanel1.add(jdbLabel6, null);
    jPanel1.add(jdbLabel8, null);
    jPanel1.add(jdbLabel11, null);
    jPanel1.add(jdbLabel12, null);
    jPanel1.add(jdbLabel5, null);
    jPanel1.add(jdbLabel1, null);
    jPanel1.add(jdbLabel2, null);
    jPanel1.add(jdbLabel3, null);
    jPanel1.add(jdbLabel7, null);
    jPanel1.add(jdbTextField7, null);
    jPanel1.add(jdbLabel9, null);
    jPanel1.add(jdbTextField9, null);
    jPanel1.add(jdbTextField10, null);
    jPanel1.add(jdbTextField8, null);
    jPanel1.add(jdbTextField6, null);
    jPanel1.add(jdbTextField2, null);
    jPanel1.add(jdbTextField3, null);
    jPanel1.add(jdbTextField1, null);
    jPanel1.add(jLabel2, null);
    // Added last so it has the lowest z-order and is drawn behind every control.
    jPanel1.add(jLabel1, null);
    // The panel fills the content pane's center region, which is the whole area since nothing else
    // is added.
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
  }
  /**
   * Called through the adapter while database1 opens its connection, and resets the frame's cursor
   * to the default arrow.
   */
  void database1_connectionOpening(ConnectionUpdateEvent e) {
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }
}
