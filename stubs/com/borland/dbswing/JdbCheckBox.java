/*
 * Stand-in for the data-aware control library's JdbCheckBox: checked when its column holds true,
 * or the value set by setSelectedDataValue; checking it puts that value into the data set.
 */
package com.borland.dbswing;

import com.borland.dx.sql.dataset.QueryDataSet;

import javax.swing.JCheckBox;

public class JdbCheckBox extends JCheckBox implements Bound {
	private QueryDataSet dataSet;
	private String columnName;
	private String selectedValue;

	public JdbCheckBox() {
		addActionListener(e -> {
			if (dataSet == null || columnName == null)
				return;
			if (selectedValue == null)
				dataSet.setValue(columnName, isSelected());
			else if (isSelected())
				dataSet.setString(columnName, selectedValue);
		});
	}

	public void setColumnName(String name) { columnName = name; }
	public void setSelectedDataValue(String value) { selectedValue = value; }
	public QueryDataSet getDataSet() { return dataSet; }

	public void setDataSet(QueryDataSet ds) {
		dataSet = ds;
		if (ds != null)
			ds.addChangeListener(() -> {
				if (columnName == null || !ds.isOpen())
					return;
				Object v = ds.getValue(columnName);
				setSelected(selectedValue == null ? Boolean.TRUE.equals(v) : selectedValue.equals(ds.getString(columnName)));
			});
	}

	public void addNotify() {
		super.addNotify();
		if (dataSet != null)
			dataSet.open();
	}
}
