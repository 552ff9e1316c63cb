/*
 * Stand-in for the data-set library's Database: opens its ConnectionDescriptor's URL through
 * DriverManager after creating the named driver class, telling its listeners first.
 */
package com.borland.dx.sql.dataset;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Database {
	private ConnectionDescriptor descriptor;
	private Connection connection;
	private boolean spacePadding;
	private final List<ConnectionUpdateListener> listeners = new ArrayList<>();

	public void setConnection(ConnectionDescriptor descriptor) { this.descriptor = descriptor; }
	public void setUseSpacePadding(boolean padding) { spacePadding = padding; }
	public boolean isUseSpacePadding() { return spacePadding; }
	/**
	 * The flag is ignored in this stub, whereas the library's Database keeps it.
	 */
	public void setUseTableName(boolean useTableName) { }
	public void addConnectionUpdateListener(ConnectionUpdateListener l) { listeners.add(l); }

	/** The open connection, opening it the first time. */
	public Connection getJdbcConnection() throws SQLException {
		if (connection != null)
			return connection;
		if (descriptor == null)
			throw new SQLException("No connection descriptor");
		for (ConnectionUpdateListener l : listeners)
			l.connectionOpening(new ConnectionUpdateEvent(this));
		try {
			Class.forName(descriptor.driver).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new SQLException("Cannot load the driver " + descriptor.driver + ": " + e);
		}
		Properties p = new Properties();
		if (!descriptor.user.isEmpty())
			p.setProperty("user", descriptor.user);
		if (!descriptor.password.isEmpty())
			p.setProperty("password", descriptor.password);
		connection = DriverManager.getConnection(descriptor.url, p);
		return connection;
	}

	public void closeConnection() {
		try {
			if (connection != null)
				connection.close();
		} catch (SQLException e) {
		}
		connection = null;
	}
}
