/*
 * Builds a fixed 300 by 300 Swing window with a title label and four buttons. Each button is wired
 * through its own adapter to a handler that opens a new form centred on the screen. Both the
 * content pane and the panel use a null layout, so every component's place comes only from its
 * setBounds rectangle.
 */
package obvavia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The window Login opens: one button for each southwind form.
 */
public class SwitchboardFrame extends JFrame {
  JPanel jPanel1 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  JButton jButton3 = new JButton();
  JButton jButton4 = new JButton();

  //Construct the frame
  public SwitchboardFrame() {
    // Exceptions from jbInit are printed, not rethrown, so a failure still yields a constructed
    // but partly built frame.
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception {
    this.setTitle("Southwind");
    this.setSize(new Dimension(300, 300));
    this.setResizable(false);
    // Closing this window ends the whole program, not just this frame.
    this.setDefaultCloseOperation(EXIT_ON_CLOSE);
    getContentPane().setLayout(null);
    jPanel1.setBackground(Color.lightGray);
    jPanel1.setBorder(BorderFactory.createLineBorder(Color.black));
    jPanel1.setBounds(new Rectangle(0, 0, 294, 271));
    jPanel1.setLayout(null);
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 13));
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setText("Southwind");
    jLabel1.setBounds(new Rectangle(47, 15, 200, 25));
    jButton1.setFont(new Font("Dialog", Font.PLAIN, 11));
    jButton1.setText("Categories");
    // The x of 72 centres the 150-wide button in the 294-wide panel, since (294 - 150) / 2 = 72;
    // each later button sits 46 pixels lower.
    jButton1.setBounds(new Rectangle(72, 55, 150, 31));
    jButton1.addActionListener(new SwitchboardFrame_jButton1_actionAdapter(this));
    jButton2.setFont(new Font("Dialog", Font.PLAIN, 11));
    jButton2.setText("Products");
    jButton2.setBounds(new Rectangle(72, 101, 150, 31));
    jButton2.addActionListener(new SwitchboardFrame_jButton2_actionAdapter(this));
    jButton3.setFont(new Font("Dialog", Font.PLAIN, 11));
    jButton3.setText("Suppliers");
    jButton3.setBounds(new Rectangle(72, 147, 150, 31));
    jButton3.addActionListener(new SwitchboardFrame_jButton3_actionAdapter(this));
    jButton4.setFont(new Font("Dialog", Font.PLAIN, 11));
    jButton4.setText("Orders");
    jButton4.setBounds(new Rectangle(72, 193, 150, 31));
    jButton4.addActionListener(new SwitchboardFrame_jButton4_actionAdapter(this));
    jPanel1.add(jLabel1, null);
    jPanel1.add(jButton1, null);
    jPanel1.add(jButton2, null);
    jPanel1.add(jButton3, null);
    jPanel1.add(jButton4, null);
    getContentPane().add(jPanel1, null);
  }

  /** Shows a form centred on the screen. */
  void showCentred(JFrame frame) {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();
    // The frame must already have its size, or getSize gives zero and the corner lands at screen
    // centre; a 300 by 300 frame on a 1920 by 1080 screen goes to (810, 390).
    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    frame.setVisible(true);
  }

  void jButton1_actionPerformed(ActionEvent e) {
    // Each click builds a fresh frame, so earlier copies stay open alongside it.
    showCentred(new CategoriesFrame());
  }

  void jButton2_actionPerformed(ActionEvent e) {
    showCentred(new ProductFrame());
  }

  void jButton3_actionPerformed(ActionEvent e) {
    showCentred(new SuppliersFrame());
  }

  void jButton4_actionPerformed(ActionEvent e) {
    showCentred(new OrdersFrame());
  }
}
