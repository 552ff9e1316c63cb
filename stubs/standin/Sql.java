/*
 * Stand-in for the database server: runs SQL through H2, reading the server's dialect where the
 * project's own SQL needs it: the system tables (SYSTABLES, SYSCOLUMNS, ...) made from H2's
 * metadata, the xBase forms in their conditions, a join chain that repeats its first table after a
 * comma, and unqualified columns that two joined tables share.
 */
package standin;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Sql {
	private Sql() {
	}

	private static final Pattern FROM = Pattern.compile("(?i)\\bfrom\\s+([A-Za-z_][A-Za-z0-9_]*)");
	private static final Pattern TARGET = Pattern.compile("(?i)^\\s*(?:insert\\s+into|update|delete\\s+from)\\s+([A-Za-z_][A-Za-z0-9_]*)");
	private static final Pattern SYSTABLE = Pattern.compile("(?i)\\bSYS(TABLES|COLUMNS|PRIMARYKEYS|IMPORTEDKEYS|EXPORTEDKEYS|CROSSREFERENCE|INDEXINFO|TYPEINFO|TABLETYPES|SCHEMAS|CATALOGS|PROCEDURES|PROCEDURECOLUMNS|UDTS|TABLEPRIVILEGES|COLUMNPRIVILEGES|BESTROWIDENTIFIER|VERSIONCOLUMNS)\\b");
	private static final Pattern TAIL = Pattern.compile("(?i)\\b(where|group\\s+by|order\\s+by|having)\\b");

	/** The server's SQL as H2 runs it. */
	static String translate(Connection c, String sql) throws SQLException {
		String t = sql.trim();
		Matcher m = SYSTABLE.matcher(t);
		if (m.find()) {
			do
				system(c, m.group(1).toUpperCase());
			while (m.find());
			t = Expressions.sql(t, new HashMap<>()).replace("+", "||");
			t = t.replaceAll("(?i)STRZERO\\(([^)]*)\\)", "LPAD(CAST($1 AS VARCHAR), 10, '0')");
			t = t.replaceAll("(?i)LTOS\\(([^)]*)\\)", "CAST($1 AS VARCHAR)");
			return t.replaceAll("(?i)\\bCHR\\(", "CHAR(");
		}
		t = Expressions.sql(t, new HashMap<>());
		if (!t.matches("(?is)select\\b.*"))
			return t;
		return qualify(c, chain(t));
	}

	/** The first table a select reads, which its changes are written to. */
	static String baseTable(String sql) {
		Matcher m = FROM.matcher(sql);
		return m.find() ? m.group(1) : null;
	}

	/** Bounds of the FROM clause: start of its text and its end. */
	private static int[] from(String t) {
		Matcher m = Pattern.compile("(?i)\\bfrom\\b").matcher(t);
		if (!m.find())
			return null;
		Matcher e = TAIL.matcher(t);
		int end = e.find(m.end()) ? e.start() : t.length();
		return new int[] {m.end(), end, m.start()};
	}

	/** "a JOIN b ON x, a JOIN c ON y" is one chain: "a JOIN b ON x JOIN c ON y". */
	static String chain(String t) {
		int[] f = from(t);
		if (f == null)
			return t;
		String clause = t.substring(f[0], f[1]);
		String[] items = clause.split(",");
		if (items.length < 2)
			return t;
		StringBuilder sb = new StringBuilder(items[0]);
		List<String> seen = new ArrayList<>(tables(items[0]).keySet());
		for (int i = 1; i < items.length; i++) {
			String item = items[i].trim();
			String first = item.split("\\s+")[0].toUpperCase();
			if (seen.contains(first) && item.toUpperCase().matches("\\S+\\s+(INNER\\s+|LEFT\\s+|RIGHT\\s+)?(OUTER\\s+)?JOIN\\b.*"))
				sb.append(' ').append(item.substring(first.length()).trim());
			else
				sb.append(", ").append(item);
			seen.addAll(tables(item).keySet());
		}
		return t.substring(0, f[0]) + " " + sb.toString().trim() + " " + t.substring(f[1]);
	}

	/** The tables of a FROM clause, by upper-case name, with their aliases (or names). */
	private static Map<String, String> tables(String clause) {
		Map<String, String> m = new LinkedHashMap<>();
		Matcher t = Pattern.compile("(?i)(?:^|\\bjoin\\b|,)\\s*([A-Za-z_][A-Za-z0-9_]*)(?:\\s+(?:as\\s+)?([A-Za-z_][A-Za-z0-9_]*))?").matcher(clause.trim());
		while (t.find()) {
			String alias = t.group(2);
			if (alias == null || alias.matches("(?i)on|inner|left|right|outer|join|cross|where"))
				alias = t.group(1);
			m.putIfAbsent(t.group(1).toUpperCase(), alias);
		}
		return m;
	}

	/** Qualifies an unqualified column that two joined tables share with the first of them. */
	static String qualify(Connection c, String t) throws SQLException {
		int[] f = from(t);
		if (f == null)
			return t;
		Map<String, String> tables = tables(t.substring(f[0], f[1]));
		if (tables.size() < 2)
			return t;
		Map<String, Integer> count = new HashMap<>();
		Map<String, String> owner = new HashMap<>();
		DatabaseMetaData md = c.getMetaData();
		for (Map.Entry<String, String> e : tables.entrySet())
			try (ResultSet rs = md.getColumns(null, null, e.getKey(), null)) {
				while (rs.next()) {
					String col = rs.getString("COLUMN_NAME").toUpperCase();
					count.merge(col, 1, Integer::sum);
					owner.putIfAbsent(col, e.getValue());
				}
			}
		return qualifyPart(t.substring(0, f[2]), count, owner) + t.substring(f[2], f[1]) + qualifyPart(t.substring(f[1]), count, owner);
	}

	private static String qualifyPart(String s, Map<String, Integer> count, Map<String, String> owner) {
		StringBuilder sb = new StringBuilder();
		Matcher m = Pattern.compile("'[^']*'|(?<![.\\w])([A-Za-z_][A-Za-z0-9_]*)(?![\\w.(])").matcher(s);
		int last = 0;
		while (m.find()) {
			sb.append(s, last, m.start());
			String w = m.group(1);
			if (w != null && count.getOrDefault(w.toUpperCase(), 0) > 1)
				sb.append(owner.get(w.toUpperCase())).append('.').append(w);
			else
				sb.append(m.group());
			last = m.end();
		}
		return sb.append(s.substring(last)).toString();
	}

	/** Makes the session's temporary table SYSname from H2's metadata. */
	private static void system(Connection c, String name) throws SQLException {
		DatabaseMetaData md = c.getMetaData();
		List<String> tables = new ArrayList<>();
		try (ResultSet rs = md.getTables(null, "PUBLIC", "%", new String[] {"BASE TABLE", "TABLE"})) {
			while (rs.next())
				tables.add(rs.getString("TABLE_NAME"));
		}
		List<String> cols = new ArrayList<>();
		List<Object[]> rows = new ArrayList<>();
		switch (name) {
		case "TABLES":
			read(md.getTables(null, "PUBLIC", "%", null), cols, rows);
			break;
		case "COLUMNS":
			read(md.getColumns(null, "PUBLIC", "%", "%"), cols, rows);
			break;
		case "TYPEINFO":
			read(md.getTypeInfo(), cols, rows);
			break;
		case "TABLETYPES":
			read(md.getTableTypes(), cols, rows);
			break;
		case "SCHEMAS":
			read(md.getSchemas(), cols, rows);
			break;
		case "CATALOGS":
			read(md.getCatalogs(), cols, rows);
			break;
		case "PROCEDURES":
			read(md.getProcedures(null, "PUBLIC", "%"), cols, rows);
			break;
		case "PROCEDURECOLUMNS":
			read(md.getProcedureColumns(null, "PUBLIC", "%", "%"), cols, rows);
			break;
		case "UDTS":
			read(md.getUDTs(null, "PUBLIC", "%", null), cols, rows);
			break;
		case "TABLEPRIVILEGES":
			read(md.getTablePrivileges(null, "PUBLIC", "%"), cols, rows);
			break;
		default:
			for (String t : tables)
				read(perTable(md, name, t), cols, rows);
		}
		try (Statement st = c.createStatement()) {
			st.execute("DROP TABLE IF EXISTS SYS" + name);
			StringBuilder marks = new StringBuilder();
			for (int i = 0; i < cols.size(); i++)
				marks.append(i > 0 ? ", ?" : "?");
			st.execute("CREATE LOCAL TEMPORARY TABLE SYS" + name + " (" + String.join(", ", cols) + ")");
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO SYS" + name + " VALUES (" + marks + ")")) {
				for (Object[] row : rows) {
					for (int i = 0; i < row.length; i++)
						ps.setObject(i + 1, row[i]);
					ps.executeUpdate();
				}
			}
		}
	}

	/** Reads a metadata result: its column definitions once, and its rows. */
	private static void read(ResultSet rs, List<String> cols, List<Object[]> rows) throws SQLException {
		try (ResultSet r = rs) {
			ResultSetMetaData rm = r.getMetaData();
			if (cols.isEmpty())
				for (int i = 1; i <= rm.getColumnCount(); i++)
					cols.add(rm.getColumnLabel(i) + " " + rm.getColumnTypeName(i));
			while (r.next()) {
				Object[] row = new Object[rm.getColumnCount()];
				for (int i = 1; i <= row.length; i++) {
					Object v = r.getObject(i);
					String label = rm.getColumnLabel(i);
					if (v instanceof String && label.matches("(PK|FK)?TABLE_NAME"))
						v = ((String) v).toLowerCase();
					if ("BASE TABLE".equals(v) && label.equals("TABLE_TYPE"))
						v = "TABLE";
					row[i - 1] = v;
				}
				rows.add(row);
			}
		}
	}

	private static ResultSet perTable(DatabaseMetaData md, String name, String table) throws SQLException {
		switch (name) {
		case "PRIMARYKEYS":
			return md.getPrimaryKeys(null, "PUBLIC", table);
		case "IMPORTEDKEYS":
		case "CROSSREFERENCE":
			return md.getImportedKeys(null, "PUBLIC", table);
		case "EXPORTEDKEYS":
			return md.getExportedKeys(null, "PUBLIC", table);
		case "INDEXINFO":
			return md.getIndexInfo(null, "PUBLIC", table, false, false);
		case "COLUMNPRIVILEGES":
			return md.getColumnPrivileges(null, "PUBLIC", table, "%");
		case "BESTROWIDENTIFIER":
			return md.getBestRowIdentifier(null, "PUBLIC", table, DatabaseMetaData.bestRowSession, true);
		default:
			return md.getVersionColumns(null, "PUBLIC", table);
		}
	}

	/** Runs a statement; a select opens its result as a new record set. */
	static boolean execute(Session s, String sql) throws SQLException {
		String t = translate(s.conn, sql);
		if (t.matches("(?is)set\\s.*"))
			return true; // the server's own settings
		if (t.matches("(?is)select\\b.*")) {
			Cursor c = Cursor.query(s, t, false);
			s.sqlcnt = c.rows.size();
			s.resultset = s.store(c) + 2;
			return true;
		}
		try (Statement st = s.conn.createStatement()) {
			s.sqlcnt = st.executeUpdate(t);
		}
		Matcher m = TARGET.matcher(t);
		if (m.find())
			Server.modified.put(m.group(1).toLowerCase(), System.currentTimeMillis());
		return true;
	}

	/** The answers of METADATA(n): the catalog separator, the database, and H2's limits. */
	static Object metadata(Session s, int n) {
		try {
			DatabaseMetaData md = s.conn.getMetaData();
			int[] limits = {0, 0, 0, md.getMaxColumnNameLength(), md.getMaxColumnsInGroupBy(), md.getMaxColumnsInIndex(),
					md.getMaxColumnsInOrderBy(), md.getMaxColumnsInSelect(), md.getMaxColumnsInTable(), md.getMaxConnections(),
					md.getMaxCursorNameLength(), md.getMaxIndexLength(), md.getMaxProcedureNameLength(), md.getMaxRowSize(),
					md.getMaxStatementLength(), md.getMaxStatements(), md.getMaxTableNameLength(), md.getMaxTablesInSelect()};
			if (n == 0)
				return md.getCatalogSeparator();
			if (n == 1)
				return s.database;
			if (n == 2)
				return md.getDatabaseProductVersion();
			if (n < limits.length)
				return String.valueOf(limits[n]);
		} catch (SQLException e) {
			s.fail(e.getMessage());
			return null;
		}
		s.fail("METADATA(" + n + ") is not known");
		return null;
	}
}
