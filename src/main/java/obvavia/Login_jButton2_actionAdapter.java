/*
 * Forwards Exit button clicks to the owning Login frame's jButton2_actionPerformed handler.
 */
package obvavia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Login_jButton2_actionAdapter implements ActionListener {
	Login adaptee;

	Login_jButton2_actionAdapter(Login adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton2_actionPerformed(e);
	}
}
