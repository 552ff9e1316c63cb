package obvavia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Categories button's events to SwitchboardFrame's package-private handler.
 */
class SwitchboardFrame_jButton1_actionAdapter implements ActionListener {
  /**
   * The frame is held by reference, so each click reaches the frame's current state.
   */
  SwitchboardFrame adaptee;

  SwitchboardFrame_jButton1_actionAdapter(SwitchboardFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    // Passes the event on unchanged; the handler needs at least package visibility.
    adaptee.jButton1_actionPerformed(e);
  }
}
