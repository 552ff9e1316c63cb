package obvavia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Login button's events to Login's package-private handler.
 */
class Login_jButton1_actionAdapter implements ActionListener {
	Login adaptee;

	Login_jButton1_actionAdapter(Login adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		// This calls a package-private handler, so the class must stay in obvavia.
		adaptee.jButton1_actionPerformed(e);
	}
}
