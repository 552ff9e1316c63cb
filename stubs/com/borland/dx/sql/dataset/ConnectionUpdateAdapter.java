/*
 * Stand-in for the data-set library's ConnectionUpdateAdapter: empty handlers to override.
 */
package com.borland.dx.sql.dataset;

public class ConnectionUpdateAdapter implements ConnectionUpdateListener {
	public void connectionOpening(ConnectionUpdateEvent e) {
	}
}
