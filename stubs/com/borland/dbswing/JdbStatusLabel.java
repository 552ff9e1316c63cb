/*
 * Stand-in for the data-aware control library's JdbStatusLabel: the data set's position, or its
 * last error.
 */
package com.borland.dbswing;

import com.borland.dx.sql.dataset.QueryDataSet;

import javax.swing.JLabel;

public class JdbStatusLabel extends JLabel implements Bound {
	private QueryDataSet dataSet;

	public QueryDataSet getDataSet() { return dataSet; }

	public void setDataSet(QueryDataSet ds) {
		dataSet = ds;
		if (ds != null)
			ds.addChangeListener(() -> setText(ds.getError() != null ? ds.getError()
					: ds.isInserting() ? "New record" : "Record " + (ds.getRow() + 1) + " of " + ds.getRowCount()));
	}
}
