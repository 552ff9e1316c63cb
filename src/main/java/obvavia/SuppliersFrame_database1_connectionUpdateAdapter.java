/*
 * Forwards database1's connection-opening event to the SuppliersFrame it was built with, which
 * resets that frame's cursor.
 */
package obvavia;

import com.borland.dx.sql.dataset.ConnectionUpdateAdapter;
import com.borland.dx.sql.dataset.ConnectionUpdateEvent;

class SuppliersFrame_database1_connectionUpdateAdapter extends ConnectionUpdateAdapter {
  /**
   * Frame that receives the forwarded event; set once in the constructor and never changed.
   */
  SuppliersFrame adaptee;
  SuppliersFrame_database1_connectionUpdateAdapter(SuppliersFrame adaptee) {
    this.adaptee = adaptee;
  }
  /**
   * Overrides only the opening event; other connection events fall back to the parent adapter's
   * behavior.
   */
  public void connectionOpening(ConnectionUpdateEvent e) {
    adaptee.database1_connectionOpening(e);
  }
}
