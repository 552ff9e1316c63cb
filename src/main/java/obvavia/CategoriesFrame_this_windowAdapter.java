/*
 * Window listener for CategoriesFrame whose windowClosing does nothing, so closing follows the
 * frame's HIDE_ON_CLOSE setting.
 */
package obvavia;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CategoriesFrame_this_windowAdapter
    extends WindowAdapter {
  CategoriesFrame adaptee;

  CategoriesFrame_this_windowAdapter(CategoriesFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void windowClosing(WindowEvent e) {
  }
}
