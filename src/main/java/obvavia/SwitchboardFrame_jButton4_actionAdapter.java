package obvavia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Orders button's events to SwitchboardFrame's package-private handler.
 */
class SwitchboardFrame_jButton4_actionAdapter implements ActionListener {
  SwitchboardFrame adaptee;

  /**
   * Each button gets its own adapter, so handlers stay separately named.
   */
  SwitchboardFrame_jButton4_actionAdapter(SwitchboardFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    // Forwards the event untouched; renaming the frame's handler breaks this call.
    adaptee.jButton4_actionPerformed(e);
  }
}
