/*
 * Builds a fixed-layout window that shows one category at a time, with that category's products in
 * a table below, all read over JDBC. The connection URL is assembled from static fields on Login,
 * so those must be filled before this frame is built. Two query data sets share one Database: the
 * first reads categories and feeds the navigation toolbar and both text fields; the second reads
 * products and is master-linked on CATEGORYID, so the table follows the current category. Setup
 * errors are printed and the frame is still created.
 */
package obvavia;

import com.borland.dbswing.DBDisposeMonitor;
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

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;

import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class CategoriesFrame extends JFrame {
  JPanel contentPane;
  Database database1 = new Database();
  QueryDataSet queryDataSet1 = new QueryDataSet();

  QueryDataSet queryDataSet2 = new QueryDataSet();
  JdbNavToolBar jdbNavToolBar1 = new JdbNavToolBar();
  JdbStatusLabel jdbStatusLabel1 = new JdbStatusLabel();
  DBDisposeMonitor dBDisposeMonitor1 = new DBDisposeMonitor();
  TableScrollPane tableScrollPane2 = new TableScrollPane();
  JdbTable jdbTable2 = new JdbTable();
  JdbTextField jdbTextField1 = new JdbTextField();
  JdbTextField jdbTextField2 = new JdbTextField();
  JdbLabel jdbLabel1 = new JdbLabel();
  JdbLabel jdbLabel2 = new JdbLabel();
  JLabel jLabel1 = new JLabel();
  /**
   * Loaded by a relative file name, so the path resolves against the working directory.
   */
  Icon icon=new ImageIcon("background_cat.jpg");

  /**
   * Column definitions for the products query, attached to queryDataSet2 near the end of jbInit.
   */
  Column UNITPRICE = new Column();
  Column UNITSINSTO = new Column();
  Column PRODUCTNAM = new Column();
  Column DISCONTINU = new Column();
  String str_con;
  JPanel jPanel1 = new JPanel();
  Column column1 = new Column();
  Column column2 = new Column();
  Column column3 = new Column();

  //Construct the frame
  public CategoriesFrame() {
    // An exception during setup is only printed, so the caller may receive a partly built frame.
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception  {
    // User name and password go into the URL itself, which is why the ConnectionDescriptor below
    // passes empty strings for them; a null Login field would appear in the URL as the text null.
    str_con =
        "jdbc:Recital:SERVERNAME=" + Login.str_serv +
        ";DATABASE=" + Login.str_dir + ";USERNAME=" +
        Login.str_UID + ";PASSWORD=" + Login.str_PWD;

    queryDataSet1.setMetaDataUpdate(0);
    queryDataSet1.setTableName("categories");
    // PICTURE is selected too; column3 later marks it as neither searchable nor resolvable.
    queryDataSet1.setQuery(new QueryDescriptor(database1, "select CATEGORYID,CATEGORYNAME,DESCRIPTION,PICTURE from categories", null, true, 0));
    queryDataSet2.setMetaDataUpdate(0);
    queryDataSet2.setReadOnly(false);
    // This query has no WHERE clause; the master link set below narrows the rows shown to those of
    // the current category.
    queryDataSet2.setQuery(new QueryDescriptor(database1, "select CATEGORYID,PRODUCTNAME,UNITPRICE,UNITSINSTOCK,DISCONTINUED from products ", null, true, 0));    
    // Arguments are URL, empty user, empty password, false for the password prompt, and the driver
    // class name.
    database1.setConnection(new ConnectionDescriptor(str_con, "", "", false, "Recital.sql.RecitalDriver"));
    database1.setUseSpacePadding(false);
    database1.setUseTableName(false);
    // Routes connectionOpening events to database1_connectionOpening.
    database1.addConnectionUpdateListener(new CategoriesFrame_database1_connectionUpdateAdapter(this));
    // Detail CATEGORYID is matched to master CATEGORYID, so moving to another category row changes
    // which products the table lists.
    queryDataSet2.setMasterLink(new MasterLinkDescriptor(queryDataSet1, new String[] {"CATEGORYID"}, new String[] {"CATEGORYID"},
                                                         false, false, false));

    this.setSize(new Dimension(545, 395));
    this.setState(JFrame.NORMAL);
    this.setTitle("Categories");
    this.addWindowListener(new CategoriesFrame_this_windowAdapter(this));
    // Closing only hides the window, so the frame and its data sets stay alive and can be shown
    // again; the window listener added above adds nothing on close.
    this.setDefaultCloseOperation(HIDE_ON_CLOSE);
    this.setResizable(false);
    contentPane = (JPanel) this.getContentPane();
    // Null layout: every child is placed by the setBounds rectangles below, so sizes and positions
    // must be changed by hand.
    contentPane.setLayout(null);
    jdbStatusLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbStatusLabel1.setBorder(BorderFactory.createLoweredBevelBorder());
    jdbStatusLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jdbStatusLabel1.setText("jdbStatusLabel1");
    jdbStatusLabel1.setBounds(new Rectangle(228, 272, 106, 27));
    jdbNavToolBar1.setBackground(SystemColor.control);
    jdbNavToolBar1.setBorder(BorderFactory.createEtchedBorder());
    jdbNavToolBar1.setDebugGraphicsOptions(0);
    jdbNavToolBar1.setToolTipText("");
    jdbNavToolBar1.setFloatable(false);
    jdbNavToolBar1.setButtonStateFirst(0);
    jdbNavToolBar1.setButtonStatePrior(0);
    jdbNavToolBar1.setButtonStateLast(0);
    jdbNavToolBar1.setButtonStateInsert(4);
    jdbNavToolBar1.setButtonStateDelete(4);
    jdbNavToolBar1.setButtonStatePost(4);
    jdbNavToolBar1.setButtonStateCancel(4);
    jdbNavToolBar1.setButtonStateDitto(4);
    jdbNavToolBar1.setButtonStateSave(4);
    jdbNavToolBar1.setButtonStateRefresh(4);
    jdbNavToolBar1.setDataSet(queryDataSet1);
    jdbNavToolBar1.setBounds(new Rectangle(191, 308, 181, 43));
    dBDisposeMonitor1.setDataAwareComponentContainer(this);
    contentPane.setBackground(Color.lightGray);
    contentPane.setPreferredSize(new Dimension(400, 400));
    tableScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    tableScrollPane2.setRowHeader(null);
    tableScrollPane2.setColumnHeader(null);
    tableScrollPane2.setFont(new Font("Dialog", Font.PLAIN, 11));
    tableScrollPane2.setBounds(new Rectangle(13, 149, 518, 109));
    jdbTable2.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTable2.setAutoscrolls(true);
    jdbTable2.setDoubleBuffered(false);
    jdbTable2.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    jdbTable2.setDataSet(queryDataSet2);
    jdbTable2.setRowHeader(null);
    // Products cannot be edited in the table, although queryDataSet2 itself is not read-only.
    jdbTable2.setEditable(false);
    jdbTextField1.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField1.setText("jdbTextField1");
    // Bound by column name to the current row of queryDataSet1, so it shows the name of whichever
    // category the toolbar has moved to.
    jdbTextField1.setColumnName("CATEGORYNAME");
    jdbTextField1.setDataSet(queryDataSet1);
    jdbTextField1.setBounds(new Rectangle(169, 24, 225, 30));
    jdbTextField2.setFont(new Font("Dialog", Font.PLAIN, 11));
    jdbTextField2.setText("jdbTextField2");
    jdbTextField2.setColumnName("DESCRIPTION");
    jdbTextField2.setDataSet(queryDataSet1);
    jdbTextField2.setBounds(new Rectangle(167, 83, 229, 30));
    jdbLabel1.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel1.setForeground(new Color(0, 0, 138));
    jdbLabel1.setDebugGraphicsOptions(0);
    jdbLabel1.setOpaque(false);
    jdbLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
    jdbLabel1.setText("Category");
    jdbLabel1.setBounds(new Rectangle(86, 27, 69, 28));
    jdbLabel2.setFont(new Font("Dialog", Font.BOLD, 11));
    jdbLabel2.setForeground(new Color(0, 0, 138));
    jdbLabel2.setOpaque(false);
    jdbLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
    jdbLabel2.setHorizontalTextPosition(SwingConstants.RIGHT);
    jdbLabel2.setText("Description");
    jdbLabel2.setBounds(new Rectangle(86, 88, 69, 25));
    UNITPRICE.setCaption("Unit Price");
    UNITPRICE.setColumnName("UNITPRICE");
    UNITPRICE.setFont(new Font("Dialog", Font.BOLD, 11));
    UNITPRICE.setCurrency(true);
    // BIGDECIMAL with precision 20 and scale 5 pairs with the NUMERIC SQL type set below; the
    // stock and both CATEGORYID columns use the same pairing.
    UNITPRICE.setDataType(com.borland.dx.dataset.Variant.BIGDECIMAL);
    UNITPRICE.setEditMask("");
    UNITPRICE.setDefault("");
    UNITPRICE.setPrecision(20);
    UNITPRICE.setScale(5);
    UNITPRICE.setTableName("products");
    UNITPRICE.setServerColumnName("UNITPRICE");
    UNITPRICE.setSqlType(Types.NUMERIC);
    UNITSINSTO.setCaption("Units In Stock");
    UNITSINSTO.setColumnName("UNITSINSTOCK");
    UNITSINSTO.setFont(new Font("Dialog", Font.BOLD, 11));
    UNITSINSTO.setDataType(com.borland.dx.dataset.Variant.BIGDECIMAL);
    UNITSINSTO.setPrecision(20);
    UNITSINSTO.setScale(5);
    UNITSINSTO.setTableName("products");
    UNITSINSTO.setServerColumnName("UNITSINSTOCK");
    UNITSINSTO.setSqlType(Types.NUMERIC);
    PRODUCTNAM.setCaption("Product Name");
    PRODUCTNAM.setColumnName("PRODUCTNAME");
    PRODUCTNAM.setFont(new Font("Dialog", Font.BOLD, 11));
    PRODUCTNAM.setDataType(com.borland.dx.dataset.Variant.STRING);
    PRODUCTNAM.setPrecision(27);
    PRODUCTNAM.setSearchable(false);
    PRODUCTNAM.setTableName("products");
    PRODUCTNAM.setServerColumnName("PRODUCTNAME");
    PRODUCTNAM.setSqlType(Types.CHAR);    
    DISCONTINU.setCaption("Discontinued");
    DISCONTINU.setColumnName("DISCONTINUED");
    DISCONTINU.setDataType(com.borland.dx.dataset.Variant.BOOLEAN);    
    DISCONTINU.setTableName("products");
    DISCONTINU.setServerColumnName("DISCONTINUED");
    DISCONTINU.setSqlType(Types.BIT);    
    // The panel and the background label are larger than the 545 by 395 frame, so the image fills
    // the whole content area and the excess is clipped.
    jPanel1.setBounds(new Rectangle(-2, 0, 562, 472));
    jPanel1.setLayout(null);
    jLabel1.setBounds(new Rectangle(2, 0, 548, 476));
    jLabel1.setIcon(icon);
    // column1 marks the categories key as a required, read-only row id; it is the master side of
    // the CATEGORYID link.
    column1.setColumnName("CATEGORYID");
    column1.setDataType(com.borland.dx.dataset.Variant.BIGDECIMAL);    
    column1.setPrecision(20);
    column1.setReadOnly(true);
    column1.setEditable(false);
    column1.setRequired(true);
    column1.setRowId(true);
    column1.setScale(5);
    column1.setServerColumnName("CATEGORYID");
    column1.setSqlType(Types.NUMERIC);
    // column2 gives the products side of the link the same type as column1, so the master link
    // compares like values.
    column2.setColumnName("CATEGORYID");
    column2.setDataType(com.borland.dx.dataset.Variant.BIGDECIMAL);    
    column2.setPrecision(20);
    column2.setRowId(true);
    column2.setScale(5);
    column2.setServerColumnName("CATEGORYID");
    column2.setSqlType(Types.NUMERIC);     
    queryDataSet2.setColumns(new Column[] {column2,PRODUCTNAM,UNITPRICE, UNITSINSTO, DISCONTINU});
    column3.setColumnName("PICTURE");
    column3.setDataType(com.borland.dx.dataset.Variant.STRING);
    column3.setSearchable(false);
    column3.setResolvable(false);
    column3.setServerColumnName("PICTURE");
    queryDataSet1.setColumns(new Column[] {column1,column3});
    jPanel1.add(jdbTextField2, null);
    jPanel1.add(jdbTextField1, null);
    jPanel1.add(jdbLabel1, null);
    jPanel1.add(jdbLabel2, null);
    jPanel1.add(tableScrollPane2, null);
    jPanel1.add(jdbStatusLabel1, null);
    jPanel1.add(jdbNavToolBar1, null);
    // Added last, so it has the highest index and Swing paints it beneath the other children,
    // acting as a background.
    jPanel1.add(jLabel1,null);
    // The table goes into the scroll pane's viewport rather than the panel, so its rows scroll
    // within the 109-pixel-high area.
    tableScrollPane2.getViewport().add(jdbTable2, null);
    contentPane.add(jPanel1,null);
  }

  /**
   * Called through the connection update adapter when the database starts opening its connection;
   * sets the cursor back to the default arrow.
   */
  void database1_connectionOpening(ConnectionUpdateEvent e) {
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

}
