/*
 * Stand-in for the database server: the sub-commands for transactions, files in the server's
 * folder, objects held in maps, finding, filters, validation rules, the dictionary and binary
 * fields.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Extras {
	private Extras() {
	}

	/** The most bytes one read answers: their hex fills most of a packet. */
	private static final int PACKET_BYTES = 8000;

	/** A binary field opened for reading or writing: the record, the column and the bytes. */
	private static final class Field {
		Cursor cursor;
		int row;
		int col;
		byte[] data;
		int pos;
		boolean write;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
	}

	/** Answers a sub-command; false when it is not one of these. */
	static boolean command(Session s, String sub, Session.Packet p) throws IOException, SQLException {
		switch (sub) {
		case "BEGINTRANS":
			s.conn.setAutoCommit(false);
			break;
		case "COMMITTRANS":
			if (!s.conn.getAutoCommit())
				s.conn.commit();
			break;
		case "ROLLBACK":
			if (!s.conn.getAutoCommit())
				s.conn.rollback();
			break;
		case "ENDTRANS":
			s.conn.setAutoCommit(true);
			break;
		case "OPENTEXTFILE":
		case "CREATEBINARYFILE":
		case "OPENBINARYFILE": {
			File f = s.file(p.arg(1));
			String mode = p.arg(2).toUpperCase();
			boolean write = mode.startsWith("W") || mode.startsWith("A") || sub.startsWith("CREATE");
			if (!write && !f.isFile()) {
				s.answer('N', 0, List.of());
				s.fail("File not found: " + p.arg(1));
				return true;
			}
			RandomAccessFile raf = new RandomAccessFile(f, write ? "rw" : "r");
			if (mode.startsWith("W") || sub.startsWith("CREATE"))
				raf.setLength(0);
			if (mode.startsWith("A"))
				raf.seek(raf.length());
			s.answer('Y', 0, List.of(String.valueOf(s.handle(raf))));
			return true;
		}
		case "READTEXTFILE": {
			RandomAccessFile raf = (RandomAccessFile) s.handle(p.num(1));
			StringBuilder sb = new StringBuilder();
			int max = p.args.length > 2 ? p.num(2) : 4000;
			int c = -1;
			while (sb.length() < max && (c = raf.read()) >= 0) {
				sb.append((char) c);
				if (c == '\n' && p.args.length <= 2)
					break;
			}
			if (sb.length() == 0) {
				s.answer('N', 0, List.of());
				return true;
			}
			s.answer('Y', 0, List.of(sb.toString()));
			return true;
		}
		case "WRITETEXTFILE":
			((RandomAccessFile) s.handle(p.num(1))).write(p.arg(2).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
			break;
		case "READBINARYFILE": {
			RandomAccessFile raf = (RandomAccessFile) s.handle(p.num(1));
			byte[] b = new byte[Math.max(0, Math.min(p.num(2), PACKET_BYTES))];
			int n = Math.max(0, raf.read(b));
			s.answer('Y', 0, List.of(hex(b, n)));
			return true;
		}
		case "WRITEBINARYFILE":
			((RandomAccessFile) s.handle(p.num(1))).write(unhex(p.arg(3)), 0, p.num(2));
			break;
		case "LSEEKBINARYFILE":
			((RandomAccessFile) s.handle(p.num(1))).seek(Long.parseLong(p.arg(2).trim()));
			break;
		case "CLOSETEXTFILE":
		case "CLOSEBINARYFILE":
			s.handle(p.num(1));
			s.closeHandle(p.num(1));
			break;
		case "CREATEOBJECT": {
			Map<String, Object> o = new HashMap<>();
			o.put("CLASS", p.arg(1));
			int id = s.objects().size() + 1;
			while (s.objects().containsKey(id))
				id++;
			s.objects().put(id, o);
			s.answer('Y', 0, List.of(String.valueOf(id)));
			return true;
		}
		case "RELEASEOBJECT":
			if (s.objects().remove(p.num(1)) == null)
				throw new IllegalArgumentException("No object " + p.num(1));
			break;
		case "SETPROPERTY":
			object(s, p).put(p.arg(2).toUpperCase(), Expressions.untyped(p.arg(3)));
			break;
		case "GETPROPERTY": {
			Map<String, Object> o = object(s, p);
			if (!o.containsKey(p.arg(2).toUpperCase()))
				throw new IllegalArgumentException("Property not found: " + p.arg(2));
			s.answer('Y', 0, List.of(Expressions.typed(o.get(p.arg(2).toUpperCase()))));
			return true;
		}
		case "CALLMETHOD": {
			object(s, p);
			List<String> args = new ArrayList<>();
			for (int i = 0; i < p.num(3); i++)
				args.add(p.arg(4 + i));
			Object v = Expressions.evaluate(s, p.arg(2) + "(" + String.join(", ", args) + ")");
			if (v == null) {
				s.answer('N', 0, List.of());
				return true;
			}
			s.answer('Y', 0, List.of(Expressions.typed(v)));
			return true;
		}
		case "SETFILTER":
			s.cursor(p.num(1)).filter = p.arg(2).trim();
			break;
		case "SETVALIDATIONRULE":
			s.cursor(p.num(1)).validation = p.arg(2).trim();
			break;
		case "FIND":
			find(s, s.cursor(p.num(1)), p.arg(2).toUpperCase(), p.arg(3));
			return true;
		case "LASTMODIFIED": {
			Cursor c = s.cursor(p.num(1));
			Long t = c.base == null ? null : Server.modified.get(c.base.toLowerCase());
			long when = t != null ? t : Server.created(s.database);
			s.answer('Y', 0, List.of(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(when))));
			return true;
		}
		case "DATECREATED":
			s.cursor(p.num(1));
			s.answer('Y', 0, List.of(Cursor.date(new java.util.Date(Server.created(s.database)))));
			return true;
		case "TABLECONSTRAINTS":
			s.cursor(p.num(1));
			break;
		case "FIELDCONSTRAINTS":
			s.answer('Y', 0, constraints(s, s.cursor(p.num(1)), p.num(2)));
			return true;
		case "OPENBINARYFIELD":
		case "CREATEBINARYFIELD": {
			Cursor c = s.cursors.get(s.selected);
			int col = c == null ? -1 : c.index(p.arg(1).trim());
			if (col < 0 || c.current() < 0)
				throw new IllegalArgumentException("Couldn't open the field: " + p.arg(1));
			Field f = new Field();
			f.cursor = c;
			f.row = c.current();
			f.col = col;
			f.write = sub.startsWith("CREATE");
			Object v = c.rows.get(f.row)[col];
			f.data = v instanceof byte[] ? (byte[]) v : v == null ? new byte[0] : v.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
			s.answer('Y', 0, List.of(String.valueOf(s.handle(f))));
			return true;
		}
		case "READBINARYFIELD": {
			Field f = (Field) s.handle(p.num(1));
			int n = Math.max(0, Math.min(Math.min(p.num(2), PACKET_BYTES), f.data.length - f.pos));
			s.answer('Y', 0, List.of(hex(java.util.Arrays.copyOfRange(f.data, f.pos, f.pos + n), n), String.valueOf(n)));
			f.pos += n;
			return true;
		}
		case "LSEEKBINARYFIELD":
			((Field) s.handle(p.num(1))).pos = Integer.parseInt(p.arg(2).trim());
			break;
		case "WRITEBINARYFIELD":
			((Field) s.handle(p.num(1))).out.write(unhex(p.arg(3)), 0, p.num(2));
			break;
		case "CLOSEBINARYFIELD": {
			Field f = (Field) s.handle(p.num(1));
			s.closeHandle(p.num(1));
			if (f.write)
				f.cursor.write(f.row, f.col, f.out.toByteArray());
			break;
		}
		default:
			return false;
		}
		s.answer('Y', 0, List.of());
		return true;
	}

	private static Map<String, Object> object(Session s, Session.Packet p) {
		Map<String, Object> o = s.objects().get(p.num(1));
		if (o == null)
			throw new IllegalArgumentException("No object " + p.num(1));
		return o;
	}

	/** Moves to the record a FIND asks for and sends it, or EOF when none matches. */
	private static void find(Session s, Cursor c, String op, String filter) throws IOException {
		int n = c.order.size();
		int from, step;
		switch (op) {
		case "NEXT":
			from = c.pos + 1;
			step = 1;
			break;
		case "PREVIOUS":
			from = c.pos - 1;
			step = -1;
			break;
		case "LAST":
			from = n;
			step = -1;
			break;
		default: // FIRST, KEY
			from = 1;
			step = 1;
		}
		String condition = filter;
		if (op.equals("KEY")) {
			// operator:key, on the field the record set is ordered by
			int colon = filter.indexOf(':');
			String field = c.sortedBy.split(",")[0].trim().split("\\s+")[0];
			if (field.isEmpty())
				throw new IllegalArgumentException("No index is set");
			String key = filter.substring(colon + 1);
			String operator = filter.substring(0, colon).trim();
			int i = c.index(field);
			condition = field + " " + (operator.isEmpty() ? "=" : operator) + " "
					+ (c.cols.get(i).type == 'N' ? key.trim() : Expressions.literal(key));
		}
		for (int p = from; p >= 1 && p <= n; p += step) {
			int row = c.order.get(p - 1);
			if (c.visible(row) && Expressions.matches(s, condition, c, c.rows.get(row))) {
				c.pos = p;
				s.answer('T', row + 1, c.format(row + 1));
				return;
			}
		}
		s.answer('R', 0, List.of());
	}

	/** What H2 knows of a column: the index it is in, its default, and whether it must be given. */
	private static List<String> constraints(Session s, Cursor c, int i) throws SQLException {
		List<String> out = new ArrayList<>();
		if (c.base == null || i >= c.cols.size())
			return out;
		String col = c.cols.get(i).name;
		try (ResultSet rs = s.conn.getMetaData().getIndexInfo(null, null, c.base.toUpperCase(), false, false)) {
			while (rs.next())
				if (col.equalsIgnoreCase(rs.getString("COLUMN_NAME"))) {
					out.add("Index:" + rs.getString("INDEX_NAME"));
					break;
				}
		}
		try (ResultSet rs = s.conn.getMetaData().getColumns(null, null, c.base.toUpperCase(), col)) {
			if (rs.next()) {
				if (rs.getString("COLUMN_DEF") != null)
					out.add("Default:" + rs.getString("COLUMN_DEF"));
				if ("NO".equals(rs.getString("IS_NULLABLE")))
					out.add("MustEnter:true");
			}
		}
		return out;
	}

	static String hex(byte[] b, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(String.format("%02X", b[i] & 0xFF));
		return sb.toString();
	}

	static byte[] unhex(String h) {
		byte[] b = new byte[h.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
