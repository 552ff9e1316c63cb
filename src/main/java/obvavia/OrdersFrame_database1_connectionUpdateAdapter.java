/*
 * Forwards only the connection-opening event to OrdersFrame, which resets its cursor; other
 * connection events keep the adapter's default handling.
 */
package obvavia;

import com.borland.dx.sql.dataset.ConnectionUpdateAdapter;
import com.borland.dx.sql.dataset.ConnectionUpdateEvent;

class OrdersFrame_database1_connectionUpdateAdapter extends ConnectionUpdateAdapter {
  OrdersFrame adaptee;

  OrdersFrame_database1_connectionUpdateAdapter(OrdersFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void connectionOpening(ConnectionUpdateEvent e) {
    adaptee.database1_connectionOpening(e);
  }
}
