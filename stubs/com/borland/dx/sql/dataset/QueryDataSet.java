/*
 * Stand-in for the data-set library's QueryDataSet: runs its query through the Database's JDBC
 * connection when first needed and holds the rows; keeps a current row, edits, inserts, deletes
 * and posts it to the table named by setTableName with parameterised SQL, keyed on the row id
 * columns. A detail data set shows the rows whose link columns equal its master's current row.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.Variant;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class QueryDataSet {
	private QueryDescriptor query;
	private String tableName;
	private boolean readOnly;
	private Column[] persistent = new Column[0];
	private MasterLinkDescriptor masterLink;
	private final List<QueryDataSet> details = new ArrayList<>();
	private List<Column> columns;
	private final List<Object[]> all = new ArrayList<>();
	private final List<Object[]> rows = new ArrayList<>();
	private int row = -1;
	private Object[] editing;
	private boolean inserting;
	private String error;
	private final List<Runnable> listeners = new ArrayList<>();

	public void setQuery(QueryDescriptor query) { this.query = query; }
	public void setTableName(String name) { tableName = name; }
	public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
	/**
	 * Both settings are ignored in this stub; the library uses setMaxRows to cap the rows a query
	 * fetches, but here every row the query returns is loaded.
	 */
	public void setMetaDataUpdate(int update) { }
	public void setMaxRows(int max) { }
	public void setColumns(Column[] columns) { persistent = columns; }

	public void setMasterLink(MasterLinkDescriptor link) {
		masterLink = link;
		link.getMasterDataSet().details.add(this);
	}

	/** Told of every change of rows, current row, values or state. */
	public void addChangeListener(Runnable l) { listeners.add(l); }

	private void changed() {
		for (Runnable l : new ArrayList<>(listeners))
			l.run();
		for (QueryDataSet d : details)
			d.follow();
	}

	/** Runs the query the first time; false (with the error shown) when it fails. */
	public boolean open() {
		if (columns != null)
			return true;
		if (masterLink != null && !masterLink.getMasterDataSet().open())
			return false;
		try {
			fetch();
		} catch (SQLException e) {
			fail(e.getMessage());
			return false;
		}
		follow();
		return true;
	}

	public boolean isOpen() { return columns != null; }

	/** Drops the rows and closes the connection. */
	public void close() {
		// In this stub closing also closes the Database's shared connection, which the library's
		// QueryDataSet.close does not do.
		query.database.closeConnection();
		columns = null;
		all.clear();
		rows.clear();
		row = -1;
		editing = null;
	}

	private void fetch() throws SQLException {
		Connection c = query.database.getJdbcConnection();
		List<Column> cols = new ArrayList<>();
		all.clear();
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(query.query)) {
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				Column col = new Column();
				col.setColumnName(md.getColumnName(i).toUpperCase());
				col.setSqlType(md.getColumnType(i));
				for (Column p : persistent)
					if (p.getColumnName().equalsIgnoreCase(col.getColumnName()))
						col.merge(p);
				cols.add(col);
			}
			while (rs.next()) {
				Object[] values = new Object[cols.size()];
				for (int i = 0; i < values.length; i++)
					values[i] = read(rs, i + 1, cols.get(i));
				all.add(values);
			}
		}
		columns = cols;
		error = null;
	}

	private Object read(ResultSet rs, int i, Column c) throws SQLException {
		Object v;
		switch (type(c)) {
		case Variant.BIGDECIMAL:
			v = rs.getBigDecimal(i);
			break;
		case Variant.INT:
			BigDecimal n = rs.getBigDecimal(i);
			v = n == null ? null : n.intValue();
			break;
		case Variant.BOOLEAN:
			v = rs.getBoolean(i);
			break;
		case Variant.STRING:
			String s = rs.getString(i);
			v = s == null || query.database.isUseSpacePadding() ? s : s.replaceAll("\\s+$", "");
			break;
		default:
			v = rs.getObject(i);
		}
		return rs.wasNull() ? null : v;
	}

	/** The column's data type: the one a form gave, or the one its SQL type reads as. */
	private static int type(Column c) {
		if (c.getDataType() >= 0)
			return c.getDataType();
		switch (c.getSqlType()) {
		case Types.NUMERIC:
		case Types.DECIMAL:
			return Variant.BIGDECIMAL;
		case Types.BIT:
		case Types.BOOLEAN:
			return Variant.BOOLEAN;
		case Types.DATE:
		case Types.TIMESTAMP:
			return -1;
		default:
			return Variant.STRING;
		}
	}

	/** A detail keeps the rows whose link columns equal its master's current row. */
	private void follow() {
		if (columns == null)
			return;
		rows.clear();
		if (masterLink == null)
			rows.addAll(all);
		else {
			QueryDataSet m = masterLink.getMasterDataSet();
			for (Object[] r : all) {
				boolean match = m.current() != null;
				for (int k = 0; match && k < masterLink.getDetailLinkColumns().length; k++)
					match = same(r[index(masterLink.getDetailLinkColumns()[k])], m.getValue(masterLink.getMasterLinkColumns()[k]));
				if (match)
					rows.add(r);
			}
		}
		row = rows.isEmpty() ? -1 : 0;
		editing = null;
		inserting = false;
		changed();
	}

	private static boolean same(Object a, Object b) {
		if (a instanceof Number && b instanceof Number)
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
		return a == null ? b == null : a.equals(b);
	}

	private void fail(String message) {
		error = message;
		for (Runnable l : new ArrayList<>(listeners))
			l.run();
		if (!GraphicsEnvironment.isHeadless()) {
			JDialog d = new JOptionPane(message, JOptionPane.ERROR_MESSAGE).createDialog("Data error");
			d.setModal(false);
			d.setVisible(true);
		}
	}

	// ------------------------------------------------------------ reading

	public int index(String column) {
		if (columns != null)
			for (int i = 0; i < columns.size(); i++)
				if (columns.get(i).getColumnName().equalsIgnoreCase(column))
					return i;
		return -1;
	}

	public List<Column> getColumns() { return columns == null ? List.of() : columns; }
	public int getRowCount() { return rows.size(); }
	public int getRow() { return row; }
	public boolean isEditing() { return editing != null; }
	public String getError() { return error; }

	private Object[] current() {
		return editing != null ? editing : row >= 0 ? rows.get(row) : null;
	}

	public Object getValue(String column) {
		int i = index(column);
		Object[] r = current();
		return i < 0 || r == null ? null : r[i];
	}

	public Object getValue(int row, int column) {
		return row == this.row && editing != null ? editing[column] : rows.get(row)[column];
	}

	/** A value as the controls show it; currency columns with two decimals. */
	public String format(int column, Object v) {
		if (v == null)
			return "";
		if (v instanceof BigDecimal)
			return columns.get(column).isCurrency() ? ((BigDecimal) v).setScale(2, RoundingMode.HALF_UP).toPlainString()
					: ((BigDecimal) v).toPlainString();
		return v.toString();
	}

	public String getString(String column) {
		int i = index(column);
		return i < 0 ? "" : format(i, getValue(column));
	}

	// ------------------------------------------------------------ moving

	public boolean atFirst() { return row <= 0; }
	public boolean atLast() { return row >= rows.size() - 1; }
	public void first() { goToRow(0); }
	public void prior() { goToRow(row - 1); }
	public void next() { goToRow(row + 1); }
	public void last() { goToRow(rows.size() - 1); }

	/** Moves to a row, posting a pending edit first; a move outside the rows does nothing. */
	public void goToRow(int r) {
		if (r < 0 || r >= rows.size() || r == row && editing == null)
			return;
		if (editing != null && !post())
			return;
		row = r;
		changed();
	}

	// ------------------------------------------------------------ changing

	public void setValue(String column, Object value) {
		int i = index(column);
		if (i < 0 || readOnly || !columns.get(i).isEditable() || current() == null)
			return;
		if (editing == null)
			editing = rows.get(row).clone();
		editing[i] = value;
		changed();
	}

	/** Sets a value from the text a control holds, read as the column's type. */
	public void setString(String column, String text) {
		int i = index(column);
		if (i < 0)
			return;
		Object v;
		String t = text.trim();
		try {
			switch (type(columns.get(i))) {
			case Variant.BIGDECIMAL:
				v = t.isEmpty() ? null : new BigDecimal(t);
				break;
			case Variant.INT:
				v = t.isEmpty() ? null : Integer.valueOf(t);
				break;
			case Variant.BOOLEAN:
				v = Boolean.valueOf(t);
				break;
			default:
				v = columns.get(i).getSqlType() == Types.DATE && !t.isEmpty() ? java.sql.Date.valueOf(t) : text;
			}
		} catch (IllegalArgumentException e) {
			fail("Invalid value for " + column + ": " + text);
			return;
		}
		setValue(column, v);
	}

	/** Starts a new row after the current one; a detail's link columns take the master's values. */
	public void insertRow() {
		if (!open() || readOnly || editing != null && !post())
			return;
		editing = new Object[columns.size()];
		inserting = true;
		if (masterLink != null)
			for (int k = 0; k < masterLink.getDetailLinkColumns().length; k++)
				editing[index(masterLink.getDetailLinkColumns()[k])] = masterLink.getMasterDataSet().getValue(masterLink.getMasterLinkColumns()[k]);
		changed();
	}

	public boolean isInserting() { return inserting; }

	public void cancel() {
		editing = null;
		inserting = false;
		changed();
	}

	/** Copies the values of the row before into the new row. */
	public void ditto() {
		if (inserting && row >= 0)
			for (int i = 0; i < editing.length; i++)
				if (columns.get(i).isEditable())
					editing[i] = rows.get(row)[i];
		changed();
	}

	/** Writes the pending edit or new row; false (with the error shown) when it fails. */
	public boolean post() {
		if (editing == null)
			return true;
		// The library's post keeps the row in the data set until its changes are saved, but this
		// stub sends the UPDATE or INSERT to the table at once.
		try {
			if (inserting)
				insert(editing);
			else
				update(rows.get(row), editing);
		} catch (SQLException e) {
			fail(e.getMessage());
			return false;
		}
		if (inserting) {
			all.add(editing);
			rows.add(row + 1, editing);
			row++;
		} else {
			all.set(all.indexOf(rows.get(row)), editing);
			rows.set(row, editing);
		}
		editing = null;
		inserting = false;
		error = null;
		changed();
		return true;
	}

	public void deleteRow() {
		if (editing != null && inserting) {
			cancel();
			return;
		}
		if (row < 0 || readOnly)
			return;
		// This stub sends the DELETE to the table at once, while the library's deleteRow only
		// removes the row from the data set until the changes are saved.
		try {
			List<Object> params = new ArrayList<>();
			run("DELETE FROM " + tableName + where(rows.get(row), params), params);
		} catch (SQLException e) {
			fail(e.getMessage());
			return;
		}
		all.remove(rows.remove(row));
		row = Math.min(row, rows.size() - 1);
		editing = null;
		changed();
	}

	/** Runs the query again, keeping the position where it can. */
	public void refresh() {
		int at = row;
		try {
			fetch();
		} catch (SQLException e) {
			fail(e.getMessage());
			return;
		}
		follow();
		if (at >= 0 && at < rows.size())
			row = at;
		changed();
	}

	private boolean resolvable(int i) {
		return columns.get(i).isResolvable();
	}

	private String where(Object[] old, List<Object> params) {
		StringBuilder sb = new StringBuilder();
		boolean rowIds = false;
		for (Column c : columns)
			rowIds |= c.isRowId();
		for (int i = 0; i < columns.size(); i++) {
			if (rowIds ? !columns.get(i).isRowId() : !resolvable(i) || old[i] == null)
				continue;
			sb.append(sb.length() == 0 ? " WHERE " : " AND ").append(columns.get(i).getColumnName()).append(" = ?");
			params.add(old[i]);
		}
		return sb.toString();
	}

	private void update(Object[] old, Object[] now) throws SQLException {
		StringBuilder sb = new StringBuilder();
		List<Object> params = new ArrayList<>();
		for (int i = 0; i < columns.size(); i++) {
			if (!resolvable(i) || same(old[i], now[i]))
				continue;
			sb.append(params.isEmpty() ? "UPDATE " + tableName + " SET " : ", ").append(columns.get(i).getColumnName()).append(" = ?");
			params.add(now[i]);
		}
		if (!params.isEmpty())
			run(sb + where(old, params), params);
	}

	private void insert(Object[] now) throws SQLException {
		StringBuilder names = new StringBuilder(), marks = new StringBuilder();
		List<Object> params = new ArrayList<>();
		for (int i = 0; i < columns.size(); i++) {
			if (!resolvable(i) || now[i] == null)
				continue;
			names.append(params.isEmpty() ? "" : ", ").append(columns.get(i).getColumnName());
			marks.append(params.isEmpty() ? "?" : ", ?");
			params.add(now[i]);
		}
		run("INSERT INTO " + tableName + " (" + names + ") VALUES (" + marks + ")", params);
	}

	private void run(String sql, List<Object> params) throws SQLException {
		try (PreparedStatement ps = query.database.getJdbcConnection().prepareStatement(sql)) {
			for (int i = 0; i < params.size(); i++) {
				Object v = params.get(i);
				if (v == null)
					ps.setNull(i + 1, Types.VARCHAR);
				else if (v instanceof BigDecimal)
					ps.setBigDecimal(i + 1, (BigDecimal) v);
				else if (v instanceof Integer)
					ps.setInt(i + 1, (Integer) v);
				else if (v instanceof Boolean)
					ps.setBoolean(i + 1, (Boolean) v);
				else if (v instanceof java.sql.Date)
					ps.setDate(i + 1, (java.sql.Date) v);
				else
					ps.setString(i + 1, v.toString());
			}
			ps.executeUpdate();
		}
	}
}
