/*
 * Stand-in for the database server: evaluates expressions. The few that the client asks of the
 * server itself (MESSAGE(), SQLCNT, RECNO(), ...) are answered from the session; memory variables
 * and fields are put in as literals, the xBase forms turned into SQL, and the rest goes to H2.
 */
package standin;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluates expressions for a session in three ways. evaluate answers a fixed set of keys
 * (MESSAGE(), SQLCNT, RECNO() and others) from session or cursor state. Everything else is
 * rewritten by sql, which inlines memory variables (also under an M-> prefix) and, for matches, a
 * row's fields as literals; a field overrides a memory variable with the same name. select then
 * runs "SELECT expr" on the session's connection, turning each / outside quotes into decimal
 * division; if that fails and the text has a +, it retries with || and rethrows the first error
 * when the retry also fails. Failures reach the session through fail and give null or false. typed
 * and untyped convert values to and from prefixed text such as N:12.5.
 */
class Expressions {
	private Expressions() {
	}

	/** The value of an expression, or null (with the session's message set) when it fails. */
	static Object evaluate(Session s, String expression) {
		String e = expression.trim();
		String key = e.toUpperCase().replaceAll("\\s+", "");
		Cursor c = s.cursors.get(s.selected);
		switch (key) {
		case "MESSAGE()":
			return s.message;
		case "ERROR()":
			return new BigDecimal(s.error);
		case "SQLCNT":
			return new BigDecimal(s.sqlcnt);
		case "GETRESULTSET()":
			return new BigDecimal(s.resultset);
		case "RECCOUNT()":
			return new BigDecimal(c == null ? 0 : c.rows.size());
		case "RECNO()":
			return new BigDecimal(c == null ? 0 : c.current() + 1);
		case "RLOCK()":
			return s.lock(false);
		case "DTOS(LUPDATE())": {
			Long t = c == null || c.base == null ? null : Server.modified.get(c.base.toLowerCase());
			return Cursor.date(new java.util.Date(t != null ? t : Server.created(s.database)));
		}
		}
		if (key.matches("VERSION\\(\\d*\\)"))
			return "1.0 stand-in";
		if (key.matches("METADATA\\(\\d+\\)"))
			return Sql.metadata(s, Integer.parseInt(key.replaceAll("\\D", "")));
		try {
			return select(s, sql(e, names(s, null, null)));
		} catch (SQLException ex) {
			s.fail(ex.getMessage());
			return null;
		}
	}

	/** Whether a logical expression holds for a row of a cursor. */
	static boolean matches(Session s, String expression, Cursor c, Object[] row) {
		try {
			return Boolean.TRUE.equals(select(s, sql(expression, names(s, c, row))));
		} catch (SQLException e) {
			s.fail(e.getMessage());
			return false;
		}
	}

	private static Object select(Session s, String expression) throws SQLException {
		// the server's numbers are decimal: / divides as decimals
		String sql = DIVISION.matcher(expression).replaceAll(m -> m.group().equals("/") ? " * 1.0 /" : Matcher.quoteReplacement(m.group()));
		try (Statement st = s.conn.createStatement(); ResultSet rs = st.executeQuery("SELECT " + sql)) {
			rs.next();
			return rs.getObject(1);
		} catch (SQLException e) {
			// + joins strings in the server's expressions
			if (!sql.contains("+"))
				throw e;
			try (Statement st = s.conn.createStatement(); ResultSet rs = st.executeQuery("SELECT " + sql.replace("+", "||"))) {
				rs.next();
				return rs.getObject(1);
			} catch (SQLException again) {
				throw e;
			}
		}
	}

	private static final Pattern DIVISION = Pattern.compile("'(?:[^']|'')*'|/");

	/** Memory variables, and the fields of a row when one is given, by upper-case name. */
	private static Map<String, Object> names(Session s, Cursor c, Object[] row) {
		Map<String, Object> m = new HashMap<>();
		for (Map.Entry<String, Object> v : s.memvars.entrySet())
			m.put("M->" + v.getKey(), v.getValue());
		m.putAll(s.memvars);
		if (c != null)
			for (int i = 0; i < c.cols.size(); i++)
				m.put(c.cols.get(i).name, row[i]);
		return m;
	}

	/** Turns an xBase expression into SQL, putting in the named values as literals. */
	static String sql(String e, Map<String, Object> names) {
		StringBuilder sb = new StringBuilder();
		int n = e.length();
		for (int i = 0; i < n;) {
			char ch = e.charAt(i);
			if (ch == '"' || ch == '\'' || ch == '[' && (sb.length() == 0 || !Character.isLetterOrDigit(last(sb)))) {
				char close = ch == '[' ? ']' : ch;
				int j = e.indexOf(close, i + 1);
				if (j < 0)
					j = n;
				sb.append(literal(e.substring(i + 1, j)));
				i = j + 1;
			} else if (ch == '.') {
				String rest = e.substring(i).toUpperCase();
				String[][] ops = {{".T.", "TRUE"}, {".F.", "FALSE"}, {".AND.", " AND "}, {".OR.", " OR "}, {".NOT.", " NOT "}};
				boolean done = false;
				for (String[] op : ops)
					if (rest.startsWith(op[0])) {
						sb.append(op[1]);
						i += op[0].length();
						done = true;
						break;
					}
				if (!done) {
					sb.append(ch);
					i++;
				}
			} else if (Character.isLetter(ch) || ch == '_') {
				int j = i;
				while (j < n && (Character.isLetterOrDigit(e.charAt(j)) || e.charAt(j) == '_'))
					j++;
				if (e.startsWith("->", j)) {
					j += 2;
					while (j < n && (Character.isLetterOrDigit(e.charAt(j)) || e.charAt(j) == '_'))
						j++;
				}
				String word = e.substring(i, j);
				String up = word.toUpperCase();
				boolean call = e.substring(j).trim().startsWith("(");
				if (!call && names.containsKey(up))
					sb.append(literal(names.get(up)));
				else if (!call && up.contains("->") && names.containsKey(up.substring(up.indexOf("->") + 2)))
					sb.append(literal(names.get(up.substring(up.indexOf("->") + 2))));
				else if (call && up.equals("DATE"))
					sb.append("CURRENT_DATE");
				else if (call && up.equals("ALLTRIM"))
					sb.append("TRIM");
				else if (call && up.equals("SUBSTR"))
					sb.append("SUBSTRING");
				else if (!call || !CONVERSIONS.containsKey(up))
					sb.append(word);
				i = j;
				if (call && up.equals("DATE")) {
					i = e.indexOf(')', i) + 1;
				} else if (call && CONVERSIONS.containsKey(up)) {
					// DTOS, STOD and STOT: the argument goes inside an H2 conversion
					String[] form = CONVERSIONS.get(up);
					int close = closing(e, e.indexOf('(', i));
					sb.append(form[0]).append(sql(e.substring(e.indexOf('(', i) + 1, close), names)).append(form[1]);
					i = close + 1;
				}
			} else if (ch == '=' && e.startsWith("==", i)) {
				sb.append('=');
				i += 2;
			} else if (ch == '!' && e.startsWith("!=", i) || ch == '#') {
				sb.append("<>");
				i += ch == '#' ? 1 : 2;
			} else {
				sb.append(ch);
				i++;
			}
		}
		return concatenation(sb.toString());
	}

	/** A + beside a string literal joins strings: ||. */
	private static String concatenation(String s) {
		Matcher m = Pattern.compile("'(?:[^']|'')*'|\\+").matcher(s);
		StringBuilder sb = new StringBuilder();
		int last = 0;
		boolean afterString = false;
		while (m.find()) {
			boolean plus = m.group().equals("+");
			boolean gap = s.substring(last, m.start()).trim().isEmpty();
			sb.append(s, last, m.start());
			if (plus) {
				int next = m.end();
				while (next < s.length() && s.charAt(next) == ' ')
					next++;
				boolean beforeString = next < s.length() && s.charAt(next) == '\'';
				sb.append((afterString && gap) || beforeString ? "||" : "+");
			} else
				sb.append(m.group());
			afterString = !plus;
			last = m.end();
		}
		return sb.append(s.substring(last)).toString();
	}

	private static final Map<String, String[]> CONVERSIONS = Map.of(
			"DTOS", new String[] {"TO_CHAR(", ", 'YYYYMMDD')"},
			"STOD", new String[] {"CAST(PARSEDATETIME(", ", 'yyyyMMdd') AS DATE)"},
			"STOT", new String[] {"PARSEDATETIME(", ", 'yyyy-MM-dd HH:mm:ss')"});

	private static char last(StringBuilder sb) {
		return sb.charAt(sb.length() - 1);
	}

	private static int closing(String e, int open) {
		int depth = 0;
		for (int i = open; i < e.length(); i++) {
			if (e.charAt(i) == '(')
				depth++;
			else if (e.charAt(i) == ')' && --depth == 0)
				return i;
		}
		return e.length() - 1;
	}

	/** A value as an SQL literal. */
	static String literal(Object v) {
		if (v == null)
			return "NULL";
		if (v instanceof String)
			return "'" + ((String) v).replace("'", "''") + "'";
		if (v instanceof Boolean)
			return v.toString().toUpperCase();
		if (v instanceof Number)
			return v.toString();
		if (v instanceof Timestamp)
			return "TIMESTAMP '" + v.toString().substring(0, 19) + "'";
		if (v instanceof java.util.Date)
			return "DATE '" + new SimpleDateFormat("yyyy-MM-dd").format((java.util.Date) v) + "'";
		return "'" + v.toString().replace("'", "''") + "'";
	}

	/** A value in the client's typed form: C:, N:, L:, D: or T: and the text. */
	static String typed(Object v) {
		if (v == null)
			return "C:";
		if (v instanceof Boolean)
			return ((Boolean) v) ? "L:T" : "L:F";
		if (v instanceof BigDecimal)
			return "N:" + ((BigDecimal) v).toPlainString();
		if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			return "N:" + (d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d));
		}
		if (v instanceof Number)
			return "N:" + v;
		if (v instanceof Timestamp || v instanceof java.time.LocalDateTime)
			return "T:" + v.toString().replace('T', ' ').substring(0, 19);
		if (v instanceof java.util.Date || v instanceof java.time.LocalDate)
			return "D:" + (v instanceof java.sql.Date || v instanceof java.time.LocalDate ? v.toString().replace("-", "") : Cursor.date((java.util.Date) v));
		return "C:" + v;
	}

	/** A value sent in the client's typed form. */
	static Object untyped(String s) {
		String t = s.length() > 2 ? s.substring(2) : "";
		switch (s.isEmpty() ? 'C' : s.charAt(0)) {
		case 'N':
			return new BigDecimal(t.trim());
		case 'L':
			return t.trim().toUpperCase().startsWith("T");
		case 'D':
			try {
				if (t.matches("\\d{4}-\\d{2}-\\d{2}.*"))
					return java.sql.Date.valueOf(t.substring(0, 10));
				return new java.sql.Date(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(t).getTime());
			} catch (ParseException e) {
				throw new IllegalArgumentException("Invalid date " + t);
			}
		case 'T':
			return Timestamp.valueOf(t);
		default:
			return t;
		}
	}
}
