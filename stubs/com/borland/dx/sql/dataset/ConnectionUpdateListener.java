/*
 * Stand-in for the data-set library's ConnectionUpdateListener: told when a Database opens its
 * connection.
 */
package com.borland.dx.sql.dataset;

import java.util.EventListener;

public interface ConnectionUpdateListener extends EventListener {
	void connectionOpening(ConnectionUpdateEvent e);
}
