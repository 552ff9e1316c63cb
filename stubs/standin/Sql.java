/*
 * Stand-in for the database server: runs SQL through H2, reading the server's dialect where the
 * project's own SQL needs it.
 */
package standin;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Sql {
	private Sql() {
	}

	private static final Pattern FROM = Pattern.compile("(?i)\\bfrom\\s+([A-Za-z_][A-Za-z0-9_]*)");
	private static final Pattern TARGET = Pattern.compile("(?i)^\\s*(?:insert\\s+into|update|delete\\s+from)\\s+([A-Za-z_][A-Za-z0-9_]*)");

	/** The server's SQL as H2 runs it. */
	static String translate(Connection c, String sql) throws SQLException {
		return sql.trim();
	}

	/** The first table a select reads, which its changes are written to. */
	static String baseTable(String sql) {
		Matcher m = FROM.matcher(sql);
		return m.find() ? m.group(1) : null;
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

	/** The answers of METADATA(n). */
	static Object metadata(Session s, int n) {
		s.fail("METADATA(" + n + ") is not known");
		return null;
	}
}
