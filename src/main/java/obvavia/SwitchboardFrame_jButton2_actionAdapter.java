package obvavia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Products button's events to SwitchboardFrame's package-private handler.
 */
class SwitchboardFrame_jButton2_actionAdapter implements ActionListener {
  /**
   * One adapter per button keeps each click routed to its own frame handler.
   */
  SwitchboardFrame adaptee;

  SwitchboardFrame_jButton2_actionAdapter(SwitchboardFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    // The event goes on unchanged, so the handler can read its source and command.
    adaptee.jButton2_actionPerformed(e);
  }
}
