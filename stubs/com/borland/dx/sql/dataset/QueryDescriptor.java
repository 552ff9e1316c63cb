/*
 * Stand-in for the data-set library's QueryDescriptor: a query and the Database it runs on.
 */
package com.borland.dx.sql.dataset;

public class QueryDescriptor {
	final Database database;
	final String query;

	/**
	 * This stub drops parameters, executeOnOpen and loadOption; the library's QueryDescriptor
	 * keeps them for running the query.
	 */
	public QueryDescriptor(Database database, String query, Object parameters, boolean executeOnOpen, int loadOption) {
		this.database = database;
		this.query = query;
	}
}
