/*
 * Stand-in for the database server: one open table, dynaset or snapshot in a work area. Holds the
 * query's rows; record numbers are positions in the query's result, the navigation order may be
 * sorted; changes are written to the base table in H2 with parameterised SQL.
 */
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Holds one query's result in memory and writes changes back to its base table. query translates
 * the SQL, finds the base table and calls load. load copies every row, maps each JDBC column type
 * to a one-letter type with a display length, and picks key columns: the primary key if all its
 * columns come from the base table, otherwise every base column except M and G ones. move and step
 * walk the order list, skipping deleted rows and rows the filter rejects; sort rebuilds that list
 * and keeps the current row. update, append, delete, recall and write first check writable, then
 * run parameterised SQL whose WHERE matches the key values, stamp Server.modified, and only then
 * change the in-memory row, so a failed statement leaves that row as it was. Record numbers are
 * 1-based indexes into rows.
 */
class Cursor {
	static final class Col {
		String name;
		char type;
		int len;
		int dec;
		boolean inBase;
	}

	final Session session;
	final String sql;
	String base;
	String alias = "";
	boolean readonly;
	List<Col> cols = new ArrayList<>();
	final List<Object[]> rows = new ArrayList<>();
	final List<Boolean> deleted = new ArrayList<>();
	/** Row indexes in navigation order. */
	final List<Integer> order = new ArrayList<>();
	/** Position in order, 1-based; 0 is before the first row, size + 1 after the last. */
	int pos;
	String sortedBy = "";
	String filter = "";
	String validation = "";
	private List<Integer> keys = new ArrayList<>();

	private Cursor(Session session, String sql) {
		this.session = session;
		this.sql = sql;
	}

	static Cursor query(Session s, String sql, boolean readonly) throws SQLException {
		Cursor c = new Cursor(s, Sql.translate(s.conn, sql));
		c.base = Sql.baseTable(c.sql);
		c.readonly = readonly;
		c.load();
		return c;
	}

	/** Runs the query again and takes its rows. */
	void load() throws SQLException {
		rows.clear();
		deleted.clear();
		try (Statement st = session.conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			ResultSetMetaData md = rs.getMetaData();
			List<Col> list = new ArrayList<>();
			for (int i = 1; i <= md.getColumnCount(); i++)
				list.add(column(md, i));
			cols = list;
			while (rs.next()) {
				Object[] row = new Object[cols.size()];
				for (int i = 0; i < row.length; i++)
					row[i] = rs.getObject(i + 1);
				rows.add(row);
				deleted.add(false);
			}
		}
		keys = new ArrayList<>();
		if (base != null) {
			try (ResultSet rs = session.conn.getMetaData().getPrimaryKeys(null, null, base.toUpperCase())) {
				while (rs.next()) {
					int i = index(rs.getString("COLUMN_NAME"));
					if (i < 0 || !cols.get(i).inBase) {
						keys = null;
						break;
					}
					keys.add(i);
				}
			}
			if (keys == null || keys.isEmpty()) {
				keys = new ArrayList<>();
				for (int i = 0; i < cols.size(); i++)
					if (cols.get(i).inBase && cols.get(i).type != 'M' && cols.get(i).type != 'G')
						keys.add(i);
			}
		}
		sort(sortedBy);
	}

	private Col column(ResultSetMetaData md, int i) throws SQLException {
		Col c = new Col();
		c.name = md.getColumnLabel(i).toUpperCase();
		c.inBase = base != null && base.equalsIgnoreCase(md.getTableName(i));
		int p = md.getPrecision(i), s = md.getScale(i);
		switch (md.getColumnType(i)) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
			c.type = 'C';
			c.len = Math.max(1, Math.min(p, 254));
			break;
		case Types.CLOB:
		case Types.NCLOB:
		case Types.LONGVARCHAR:
			c.type = 'M';
			c.len = 4;
			break;
		case Types.BLOB:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			c.type = 'G';
			c.len = 8;
			break;
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			c.type = 'N';
			c.len = 11;
			break;
		case Types.BIGINT:
			c.type = 'N';
			c.len = 20;
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			c.type = 'N';
			c.dec = Math.max(0, Math.min(s, 8));
			c.len = Math.max(3, Math.min(p + 2, 20));
			break;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			c.type = 'N';
			c.dec = 4;
			c.len = 20;
			break;
		case Types.BOOLEAN:
		case Types.BIT:
			c.type = 'L';
			c.len = 1;
			break;
		case Types.DATE:
			c.type = 'D';
			c.len = 8;
			break;
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			c.type = 'T';
			c.len = 19;
			break;
		default:
			c.type = 'C';
			c.len = 254;
		}
		return c;
	}

	int index(String name) {
		for (int i = 0; i < cols.size(); i++)
			if (cols.get(i).name.equalsIgnoreCase(name))
				return i;
		return -1;
	}

	int recsize() {
		int n = 1;
		for (Col c : cols)
			n += c.len;
		return n;
	}

	/** The current row's index in rows, or -1. */
	int current() {
		return pos >= 1 && pos <= order.size() ? order.get(pos - 1) : -1;
	}

	boolean visible(int row) {
		return !deleted.get(row) && (filter.isEmpty() || Expressions.matches(session, filter, this, rows.get(row)));
	}

	int count() {
		int n = 0;
		for (int i = 0; i < rows.size(); i++)
			if (visible(i))
				n++;
		return n;
	}

	/** Moves as a FETCH asks and gives the record number there, or 0 when there is none. */
	int move(String cmd, int irow) {
		int n = order.size();
		switch (cmd.toUpperCase()) {
		case "SQL_FETCH_FIRST":
			pos = step(0, 1, 1);
			break;
		case "SQL_FETCH_NEXT":
			pos = step(pos, 1, 1);
			break;
		case "SQL_FETCH_PRIOR":
			pos = step(pos, -1, 1);
			break;
		case "SQL_FETCH_LAST":
			pos = step(n + 1, -1, 1);
			break;
		case "SQL_FETCH_ABSOLUTE":
			// position 0 asks where the record pointer is, as the client reads it
			if (irow != 0)
				pos = irow > 0 ? step(0, 1, irow) : step(n + 1, -1, -irow);
			break;
		case "SQL_FETCH_RELATIVE":
			if (irow != 0)
				pos = irow > 0 ? step(pos, 1, irow) : step(pos, -1, -irow);
			break;
		case "SQL_FETCH_BOOKMARK":
			// bookmark 0 asks where the record pointer is
			if (irow == 0)
				break;
			pos = order.indexOf(irow - 1) + 1;
			if (pos == 0)
				return 0;
			break;
		default: // SQL_FETCH_CURRENT
		}
		int row = current();
		return row < 0 || !visible(row) && !deleted.get(row) ? 0 : row + 1;
	}

	/** From position p, takes count visible rows in direction d; ends before or after the rows. */
	private int step(int p, int d, int count) {
		int n = order.size();
		while (count > 0) {
			p += d;
			if (p < 1)
				return 0;
			if (p > n)
				return n + 1;
			if (visible(order.get(p - 1)))
				count--;
		}
		return p;
	}

	/** Sets the navigation order by a list of field names; empty for record order. */
	void sort(String fields) {
		Integer at = current() >= 0 ? current() : null;
		sortedBy = fields == null ? "" : fields.trim();
		order.clear();
		for (int i = 0; i < rows.size(); i++)
			order.add(i);
		if (!sortedBy.isEmpty()) {
			Comparator<Integer> cmp = null;
			for (String f : sortedBy.split(",")) {
				String[] w = f.trim().split("\\s+");
				int i = index(w[0]);
				if (i < 0)
					throw new IllegalArgumentException("Field not found: " + w[0]);
				Comparator<Integer> c = (a, b) -> compare(rows.get(a)[i], rows.get(b)[i]);
				if (w.length > 1 && w[1].equalsIgnoreCase("DESC"))
					c = c.reversed();
				cmp = cmp == null ? c : cmp.thenComparing(c);
			}
			order.sort(cmp);
		}
		pos = at == null ? 0 : order.indexOf(at) + 1;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	static int compare(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Comparable && a.getClass() == b.getClass())
			return ((Comparable) a).compareTo(b);
		return a.toString().compareTo(b.toString());
	}

	/** The field values of a row as the client's FETCH reads them. */
	List<String> format(int recno) {
		Object[] row = rows.get(recno - 1);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < cols.size(); i++)
			out.add(format(cols.get(i), row[i]));
		return out;
	}

	static String format(Col c, Object v) {
		if (v == null || c.type == 'G')
			return "";
		switch (c.type) {
		case 'N':
			return new BigDecimal(v.toString()).setScale(c.dec, RoundingMode.HALF_UP).toPlainString();
		case 'L':
			return Boolean.TRUE.equals(v) ? "T" : "F";
		case 'D':
			return v.toString().replace("-", "").substring(0, 8);
		case 'T':
			return Timestamp.valueOf(v.toString().replace('T', ' ')).toString().substring(0, 19);
		default:
			return v.toString();
		}
	}

	/** A field value as the client sends it, for the column's type; null for a blank one. */
	static Object parse(Col c, String s) {
		String t = s.trim();
		switch (c.type) {
		case 'N':
			return t.isEmpty() ? null : new BigDecimal(t);
		case 'L':
			return t.equalsIgnoreCase("T") || t.equalsIgnoreCase("Y");
		case 'D':
			return t.length() < 8 ? null : java.sql.Date.valueOf(t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8));
		case 'T':
			return t.isEmpty() ? null : Timestamp.valueOf(t);
		case 'M':
			return s;
		default:
			return s.replaceAll("\\s+$", "");
		}
	}

	private void writable() {
		if (readonly || base == null)
			throw new IllegalStateException("Cannot perform this operation as Table is read-only");
	}

	private String where(Object[] row, List<Object> params) {
		StringBuilder sb = new StringBuilder(" WHERE ");
		for (int k = 0; k < keys.size(); k++) {
			int i = keys.get(k);
			if (k > 0)
				sb.append(" AND ");
			sb.append(cols.get(i).name).append(" IS NOT DISTINCT FROM ?");
			params.add(row[i]);
		}
		return sb.toString();
	}

	private int run(String sql, List<Object> params) throws SQLException {
		try (PreparedStatement ps = session.conn.prepareStatement(sql)) {
			for (int i = 0; i < params.size(); i++)
				ps.setObject(i + 1, params.get(i));
			int n = ps.executeUpdate();
			Server.modified.put(base.toLowerCase(), System.currentTimeMillis());
			return n;
		}
	}

	void delete(int recno) throws SQLException {
		writable();
		List<Object> params = new ArrayList<>();
		run("DELETE FROM " + base + where(rows.get(recno - 1), params), params);
		deleted.set(recno - 1, true);
	}

	void recall(int recno) throws SQLException {
		writable();
		if (!deleted.get(recno - 1))
			return;
		insert(rows.get(recno - 1), null);
		deleted.set(recno - 1, false);
	}

	/** Writes the values to the record; false (with the message set) when refused. */
	boolean update(int recno, List<String> values) throws SQLException {
		writable();
		Object[] old = rows.get(recno - 1);
		Object[] row = old.clone();
		for (int i = 0; i < cols.size() && i < values.size(); i++)
			if (cols.get(i).type != 'G')
				row[i] = parse(cols.get(i), values.get(i));
		if (!valid(row))
			return false;
		StringBuilder sb = new StringBuilder("UPDATE " + base + " SET ");
		List<Object> params = new ArrayList<>();
		for (int i = 0; i < cols.size(); i++) {
			if (!cols.get(i).inBase || cols.get(i).type == 'G')
				continue;
			if (!params.isEmpty())
				sb.append(", ");
			sb.append(cols.get(i).name).append(" = ?");
			params.add(row[i]);
		}
		run(sb + where(old, params), params);
		rows.set(recno - 1, row);
		return true;
	}

	/** Adds a record with the values; its record number, or 0 (with the message set) when refused. */
	int append(List<String> values) throws SQLException {
		writable();
		Object[] row = new Object[cols.size()];
		for (int i = 0; i < cols.size() && i < values.size(); i++)
			if (cols.get(i).type != 'G')
				row[i] = parse(cols.get(i), values.get(i));
		if (!valid(row))
			return 0;
		insert(row, values);
		rows.add(row);
		deleted.add(false);
		order.add(rows.size() - 1);
		pos = order.size();
		return rows.size();
	}

	/** Inserts a row into the base table, leaving out the blank values when values are given. */
	private void insert(Object[] row, List<String> values) throws SQLException {
		StringBuilder names = new StringBuilder(), marks = new StringBuilder();
		List<Object> params = new ArrayList<>();
		List<Integer> used = new ArrayList<>();
		for (int i = 0; i < cols.size(); i++) {
			if (!cols.get(i).inBase || cols.get(i).type == 'G' || values != null && (i >= values.size() || values.get(i).trim().isEmpty()))
				continue;
			names.append(params.isEmpty() ? "" : ", ").append(cols.get(i).name);
			marks.append(params.isEmpty() ? "?" : ", ?");
			params.add(row[i]);
			used.add(i);
		}
		String sql = "INSERT INTO " + base + " (" + names + ") VALUES (" + marks + ")";
		Connection c = session.conn;
		try (PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < params.size(); i++)
				ps.setObject(i + 1, params.get(i));
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				if (rs.next())
					for (int k = 1; k <= rs.getMetaData().getColumnCount(); k++) {
						int i = index(rs.getMetaData().getColumnLabel(k));
						if (i >= 0 && !used.contains(i))
							row[i] = rs.getObject(k);
					}
			}
		}
		Server.modified.put(base.toLowerCase(), System.currentTimeMillis());
	}

	/** Writes one column of a record, as a binary field is closed after writing. */
	void write(int row, int col, Object value) throws SQLException {
		writable();
		List<Object> params = new ArrayList<>();
		params.add(value);
		run("UPDATE " + base + " SET " + cols.get(col).name + " = ?" + where(rows.get(row), params), params);
		rows.get(row)[col] = value;
	}

	private boolean valid(Object[] row) {
		if (validation.isEmpty() || Expressions.matches(session, validation, this, row))
			return true;
		session.fail("Validation rule violated: " + validation);
		return false;
	}

	/** The lock name of the current record, or null when there is none. */
	String lockKey() {
		int row = current();
		if (row < 0)
			return null;
		if (base == null)
			return System.identityHashCode(this) + ":" + row;
		StringBuilder sb = new StringBuilder(session.database + ":" + base.toLowerCase());
		for (int i : keys)
			sb.append(':').append(rows.get(row)[i]);
		return sb.toString();
	}

	static String date(java.util.Date d) {
		return new SimpleDateFormat("yyyyMMdd").format(d);
	}
}
