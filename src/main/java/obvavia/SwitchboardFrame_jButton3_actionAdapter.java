package obvavia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Suppliers button's events to SwitchboardFrame's package-private handler.
 */
class SwitchboardFrame_jButton3_actionAdapter implements ActionListener {
  SwitchboardFrame adaptee;

  /**
   * Built with the frame it serves; a null frame fails on the first click.
   */
  SwitchboardFrame_jButton3_actionAdapter(SwitchboardFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    // The frame's handler must stay reachable from this package-level class.
    adaptee.jButton3_actionPerformed(e);
  }
}
