/*
 * Login window that collects a user ID, password, server address and database name, and passes
 * them on through public static fields. The constructor runs jbInit, which places every widget by
 * absolute bounds and wires the two buttons to handler methods through small adapter classes.
 * Clicking Login copies the four field values into the static strings, hides this window and opens
 * a SwitchboardFrame centred on the screen. Code that reads the static strings sees null until
 * that click has happened at least once. Clicking Exit ends the process.
 */
package obvavia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class Login extends JFrame {
	JPanel jPanel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JTextField UID = new JTextField();
	JPasswordField PWD = new JPasswordField();
	JTextField serv = new JTextField();
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
	JTextArea jTextArea1 = new JTextArea();
	JLabel jLabel4 = new JLabel();
	/**
	 * The image path is relative, so it is looked up against the process's working directory.
	 */
	Icon icon = new ImageIcon("SouthLogo_small.jpg");
	TitledBorder titledBorder1;
	/**
	 * These four fields are written only by jButton1_actionPerformed and are static, so every
	 * Login instance shares one set of values.
	 */
	public static String str_UID;
	public static String str_PWD;
	public static String str_serv;
	public static String str_dir;

	//Construct the frame
	public Login() {
		// Any exception from jbInit is printed and swallowed, so the constructor still returns a
		// frame, possibly only partly built.
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * The frame is shown at the toolkit's default location, not centred.
     */
    public static void main (String[] args) {
      new Login().setVisible(true);
    }
	
	//Component initialization
	private void jbInit() throws Exception  {
		titledBorder1 = new TitledBorder("");
		// With a null layout nothing is resized automatically; each component must get explicit
		// bounds, which is why the frame is also made non-resizable.
		getContentPane().setLayout(null);
		this.setSize(new Dimension(513, 307));
		jPanel1.setBackground(Color.lightGray);
		jPanel1.setBorder(BorderFactory.createLineBorder(Color.black));
		jPanel1.setMaximumSize(new Dimension(32767, 32767));
		jPanel1.setBounds(new Rectangle(-1, 0, 514, 275));
		jPanel1.setLayout(null);
		jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel1.setBorder(null);
		jLabel1.setText("User ID");
		jLabel1.setBounds(new Rectangle(160, 28, 75, 23));
		jLabel2.setBounds(new Rectangle(160, 60, 75, 23));
		jLabel2.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel2.setBorder(null);
		jLabel2.setText("Password");
		jLabel3.setBounds(new Rectangle(160, 92, 75, 23));
		jLabel3.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel3.setBorder(null);
		jLabel3.setText("Server");
		UID.setBackground(Color.lightGray);
		UID.setFont(new Font("Dialog", Font.PLAIN, 11));
		UID.setDisabledTextColor(Color.white);
		UID.setText("?");
		UID.setBounds(new Rectangle(228, 28, 266, 23));
		PWD.setBounds(new Rectangle(228, 60, 266, 23));
		PWD.setBackground(Color.lightGray);
		PWD.setFont(new Font("Dialog", Font.PLAIN, 11));
		PWD.setOpaque(true);
		PWD.setDisabledTextColor(Color.white);
		PWD.setText("?");
		serv.setBackground(Color.lightGray);
		serv.setFont(new Font("Dialog", Font.PLAIN, 11));
		serv.setDisabledTextColor(Color.white);
		serv.setText("127.0.0.1");
		serv.setBounds(new Rectangle(228, 91, 266, 23));
		jButton1.setBounds(new Rectangle(144, 224, 89, 31));
		jButton1.setFont(new Font("Dialog", Font.PLAIN, 11));
		jButton1.setText("Login");
		// The adapter only forwards the event to jButton1_actionPerformed on this frame.
		jButton1.addActionListener(new Login_jButton1_actionAdapter(this));
		jButton2.setText("Exit");
		jButton2.addActionListener(new Login_jButton2_actionAdapter(this));
		jButton2.setBounds(new Rectangle(275, 224, 89, 31));
		jButton2.setFont(new Font("Dialog", Font.PLAIN, 11));
		jTextArea1.setBackground(Color.lightGray);
		jTextArea1.setFont(new Font("Dialog", Font.PLAIN, 11));
		jTextArea1.setBorder(BorderFactory.createLoweredBevelBorder());
		jTextArea1.setText("The default settings set the application to connect to the local machine, to connect to an external server adjust the settings accordingly.");
		jTextArea1.setLineWrap(true);
		jTextArea1.setWrapStyleWord(true);
		jTextArea1.setBounds(new Rectangle(52, 165, 410, 42));
		jLabel4.setBorder(null);
		jLabel4.setDisplayedMnemonic('0');
		jLabel4.setIcon(icon);
		jLabel4.setText("");
		jLabel4.setBounds(new Rectangle(18, 28, 118, 125));
		this.setResizable(false);
		// jLabel5 and dir are declared at the end of the class, but field initialisers run before
		// the constructor body, so they already exist here.
		jLabel5.setText("Database");
		jLabel5.setBorder(null);
		jLabel5.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel5.setBounds(new Rectangle(160, 123, 75, 23));
		dir.setBounds(new Rectangle(228, 122, 266, 23));
		dir.setDisabledTextColor(Color.white);
		dir.setText("southwind");
		dir.setFont(new Font("Dialog", Font.PLAIN, 11));
		dir.setBackground(Color.lightGray);
		jPanel1.add(jLabel2, null);
		jPanel1.add(jLabel4, null);
		jPanel1.add(jLabel3, null);
		jPanel1.add(jLabel1, null);
		jPanel1.add(UID, null);
		jPanel1.add(PWD, null);
		jPanel1.add(serv, null);
		jPanel1.add(jLabel5, null);
		jPanel1.add(dir, null);
		jPanel1.add(jTextArea1, null);
		jPanel1.add(jButton1, null);
		jPanel1.add(jButton2, null);
		getContentPane().add(jPanel1, null);

	}

	void jButton2_actionPerformed(ActionEvent e) {
		System.exit(0);
	}

	void jButton1_actionPerformed(ActionEvent e) {
		str_UID = UID.getText();
		// getPassword returns a char array, which is turned into a String so it can be stored in
		// the shared static field.
		str_PWD = String.valueOf(PWD.getPassword());
		str_serv = serv.getText();
		str_dir = dir.getText();
		// The window is hidden rather than disposed, so this Login object stays alive behind the
		// switchboard.
		this.hide();
		SwitchboardFrame frame = new SwitchboardFrame();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		// Centring example: on a 1920x1080 screen with an 800x600 frame the location becomes (560,
		// 240); if the frame size is still 0x0 its corner lands at the screen centre.
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frame.setVisible(true);
	}

	/**
	 * Declared after the methods, yet initialised with the other fields before jbInit runs.
	 */
	JLabel jLabel5 = new JLabel();
	JTextField dir = new JTextField();
}
