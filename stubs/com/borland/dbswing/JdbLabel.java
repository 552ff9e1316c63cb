/*
 * Stand-in for the data-aware control library's JdbLabel: its own text, or the current row's
 * value of its column when it has a data set.
 */
package com.borland.dbswing;

import com.borland.dx.sql.dataset.QueryDataSet;

import javax.swing.JLabel;

public class JdbLabel extends JLabel implements Bound {
	private QueryDataSet dataSet;
	private String columnName;

	public void setColumnName(String name) { columnName = name; }
	public QueryDataSet getDataSet() { return dataSet; }

	public void setDataSet(QueryDataSet ds) {
		dataSet = ds;
		if (ds != null)
			ds.addChangeListener(() -> {
				if (columnName != null && ds.isOpen())
					setText(ds.getString(columnName));
			});
	}
}
