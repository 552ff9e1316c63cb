/*
 * Forwards connectionOpening events from the frame's Database to
 * CategoriesFrame.database1_connectionOpening; the other connection events keep the adapter's
 * inherited handlers.
 */
package obvavia;

import com.borland.dx.sql.dataset.ConnectionUpdateAdapter;
import com.borland.dx.sql.dataset.ConnectionUpdateEvent;

class CategoriesFrame_database1_connectionUpdateAdapter
    extends ConnectionUpdateAdapter {
  CategoriesFrame adaptee;

  CategoriesFrame_database1_connectionUpdateAdapter(CategoriesFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void connectionOpening(ConnectionUpdateEvent e) {
    adaptee.database1_connectionOpening(e);
  }
}
