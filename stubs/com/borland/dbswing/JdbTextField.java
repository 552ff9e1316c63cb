/*
 * Stand-in for the data-aware control library's JdbTextField: shows the current row's value of
 * its column and puts what the user types back into the data set.
 */
package com.borland.dbswing;

import com.borland.dx.sql.dataset.QueryDataSet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

public class JdbTextField extends JTextField implements Bound {
	private QueryDataSet dataSet;
	private String columnName;
	private String shown = "";

	public JdbTextField() {
		addActionListener(e -> commit());
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				commit();
			}
		});
	}

	public void setColumnName(String name) { columnName = name; display(); }
	public QueryDataSet getDataSet() { return dataSet; }

	public void setDataSet(QueryDataSet ds) {
		dataSet = ds;
		if (ds != null)
			ds.addChangeListener(this::display);
		display();
	}

	public void addNotify() {
		super.addNotify();
		if (dataSet != null)
			dataSet.open();
	}

	private void display() {
		if (dataSet == null || columnName == null || !dataSet.isOpen())
			return;
		shown = dataSet.getString(columnName);
		setText(shown);
	}

	/** Puts a changed text into the data set. */
	public void commit() {
		if (dataSet != null && columnName != null && isEditable() && !getText().equals(shown))
			dataSet.setString(columnName, getText());
	}
}
