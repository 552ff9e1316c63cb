/*
 * Stand-in for the data-set library's ConnectionDescriptor: the URL, login and JDBC driver class
 * of a Database.
 */
package com.borland.dx.sql.dataset;

public class ConnectionDescriptor {
	final String url;
	final String user;
	final String password;
	final String driver;

	public ConnectionDescriptor(String url, String user, String password, boolean promptPassword, String driver) {
		this.url = url;
		this.user = user;
		this.password = password;
		this.driver = driver;
	}
}
