/*
 * Stand-in for the data-aware control library's TableScrollPane: the scroll pane a JdbTable sits
 * in.
 */
package com.borland.dbswing;

import javax.swing.JScrollPane;

public class TableScrollPane extends JScrollPane {
}
