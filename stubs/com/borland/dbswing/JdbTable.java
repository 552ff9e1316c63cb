/*
 * Stand-in for the data-aware control library's JdbTable: a table of the data set's rows and
 * visible columns, headed by their captions; selecting a row moves the data set there.
 */
package com.borland.dbswing;

import com.borland.dx.dataset.Column;
import com.borland.dx.sql.dataset.QueryDataSet;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class JdbTable extends JTable implements Bound {
	private QueryDataSet dataSet;
	private boolean editable = true;
	private boolean moving;

	private class Model extends AbstractTableModel {
		List<Integer> visible = new ArrayList<>();

		void columns() {
			visible.clear();
			List<Column> cols = dataSet.getColumns();
			for (int i = 0; i < cols.size(); i++)
				if (cols.get(i).isVisible())
					visible.add(i);
		}

		public int getRowCount() { return dataSet.getRowCount(); }
		public int getColumnCount() { return visible.size(); }
		public String getColumnName(int c) { return dataSet.getColumns().get(visible.get(c)).getCaption(); }
		public boolean isCellEditable(int r, int c) { return editable && dataSet.getColumns().get(visible.get(c)).isEditable(); }

		public Object getValueAt(int r, int c) {
			return dataSet.format(visible.get(c), dataSet.getValue(r, visible.get(c)));
		}

		public void setValueAt(Object v, int r, int c) {
			dataSet.goToRow(r);
			dataSet.setString(dataSet.getColumns().get(visible.get(c)).getColumnName(), String.valueOf(v));
		}
	}

	public QueryDataSet getDataSet() { return dataSet; }

	public void setDataSet(QueryDataSet ds) {
		dataSet = ds;
		Model model = new Model();
		setModel(model);
		getSelectionModel().addListSelectionListener(e -> {
			if (!moving && !e.getValueIsAdjusting() && getSelectedRow() >= 0)
				dataSet.goToRow(getSelectedRow());
		});
		ds.addChangeListener(() -> {
			int before = model.getColumnCount();
			model.columns();
			moving = true;
			if (before != model.getColumnCount())
				model.fireTableStructureChanged();
			else
				model.fireTableDataChanged();
			if (ds.getRow() >= 0 && ds.getRow() < ds.getRowCount())
				getSelectionModel().setSelectionInterval(ds.getRow(), ds.getRow());
			moving = false;
		});
	}

	public void addNotify() {
		super.addNotify();
		if (dataSet != null)
			dataSet.open();
	}

	public void setEditable(boolean editable) { this.editable = editable; }
	public void setRowHeader(Object header) { }
	public void setRowHeaderVisible(boolean visible) { }
	/**
	 * The columns given are ignored in this stub, unlike the library's JdbTable, which hides them;
	 * here only a Column with visibility 0 is left out of the table.
	 */
	public void setHiddenColumns(int[] columns) { }
}
