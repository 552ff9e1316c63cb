/*
 * Stand-in for the data-set library's ConnectionUpdateEvent: sent by a Database about its
 * connection.
 */
package com.borland.dx.sql.dataset;

import java.util.EventObject;

public class ConnectionUpdateEvent extends EventObject {
	public ConnectionUpdateEvent(Object source) {
		super(source);
	}
}
