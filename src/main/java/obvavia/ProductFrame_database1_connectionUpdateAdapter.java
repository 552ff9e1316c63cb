package obvavia;

import com.borland.dx.sql.dataset.ConnectionUpdateAdapter;
import com.borland.dx.sql.dataset.ConnectionUpdateEvent;

/**
 * Forwards connectionOpening events from database1 to the ProductFrame that owns it.
 */
class ProductFrame_database1_connectionUpdateAdapter extends ConnectionUpdateAdapter {
  ProductFrame adaptee;

  ProductFrame_database1_connectionUpdateAdapter(ProductFrame adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Only connectionOpening is overridden. Other connection events fall to
   * ConnectionUpdateAdapter's empty defaults.
   */
  public void connectionOpening(ConnectionUpdateEvent e) {
    adaptee.database1_connectionOpening(e);
  }
}
