/*
 * Stand-in for the database server: one client connection. Reads the packets that
 * Recital.RecitalServerInterface sends and answers each in the form that its own parsing reads.
 * SQL goes to H2, files to the server's folder, variables and objects to maps.
 */
package standin;

import Recital.DesCipher;
import Recital.RecitalServerInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Session implements Runnable {
	private static final int MAX_PKT = 16384;

	private final Server server;
	private final Socket socket;
	private InputStream in;
	private OutputStream out;
	private final RecitalServerInterface rsi = new RecitalServerInterface();

	Connection conn;
	String database = "";
	final TreeMap<Integer, Cursor> cursors = new TreeMap<>();
	int selected = 0;
	final Map<String, Object> memvars = new HashMap<>();
	String message = "";
	int error = 0;
	int sqlcnt = 0;
	int resultset = 0;
	private PrintStream log;
	private final Map<Integer, Object> handles = new HashMap<>();
	private int nextHandle = 1;
	private final Map<Integer, Map<String, Object>> objects = new HashMap<>();

	Session(Server server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	public void run() {
		try {
			in = socket.getInputStream();
			out = socket.getOutputStream();
			// Handshake: the client names the server it wants; the answer is the port to use.
			byte[] name = new byte[512];
			if (in.read(name) <= 0)
				return;
			out.write(String.valueOf(socket.getLocalPort()).getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			for (;;) {
				Packet p = read();
				if (p == null || !dispatch(p))
					break;
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			close();
			server.ended(this);
		}
	}

	void close() {
		release();
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	private void release() {
		synchronized (Server.locks) {
			Server.locks.values().removeIf(s -> s == this);
		}
		for (Object h : handles.values())
			closeHandle(h);
		handles.clear();
		try {
			if (conn != null)
				conn.close();
		} catch (SQLException e) {
		}
		conn = null;
		cursors.clear();
		if (log != null)
			log.close();
		log = null;
	}

	// ------------------------------------------------------------ packets

	static final class Packet {
		char type;
		int info;
		String[] args;

		String arg(int i) {
			return i < args.length ? args[i] : "";
		}

		int num(int i) {
			try {
				return Integer.parseInt(arg(i).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	private Packet read() throws IOException {
		byte[] c = new byte[MAX_PKT + 1];
		if (!readFully(c, 0, 8))
			return null;
		int len = hex(c, 0, 8);
		if (len < 8 || len > MAX_PKT || !readFully(c, 8, len - 8))
			return null;
		byte[] u = new byte[MAX_PKT * 2];
		rsi.uncompresspkt(c, u, len);
		Packet p = new Packet();
		p.type = (char) u[8];
		p.info = hex(u, 9, 8);
		int argc = hex(u, 17, 4);
		p.args = new String[argc];
		for (int i = 0; i < argc; i++) {
			int pos = hex(u, 21 + i * 4, 4);
			int n = hex(u, pos, 4);
			p.args[i] = new String(u, pos + 4, n, StandardCharsets.ISO_8859_1);
		}
		if (log != null) {
			log.println("packet " + p.type + " info=" + p.info);
			for (int i = 0; i < argc; i++)
				log.println("  arg[" + i + "] = " + (p.type == 'A' || p.type == 'C' ? "******" : p.args[i]));
		}
		return p;
	}

	private boolean readFully(byte[] b, int off, int len) throws IOException {
		while (len > 0) {
			int n = in.read(b, off, len);
			if (n <= 0)
				return false;
			off += n;
			len -= n;
		}
		return true;
	}

	private static int hex(byte[] b, int off, int len) {
		return (int) Long.parseLong(new String(b, off, len, StandardCharsets.ISO_8859_1), 16);
	}

	private void send(char type, int info, List<String> args) throws IOException {
		byte[] u = new byte[MAX_PKT * 2];
		rsi.setup_pkt(u, type, info, args.size(), args.toArray(new String[0]));
		int len = RecitalServerInterfaceLen(u);
		byte[] h = new byte[9];
		rsi.lib.itoh(len, 8, h);
		System.arraycopy(h, 0, u, 0, 8);
		byte[] c = new byte[MAX_PKT * 3];
		int clen = rsi.compresspkt(u, c, len);
		rsi.lib.itoh(clen, 8, h);
		System.arraycopy(h, 0, c, 0, 8);
		out.write(c, 0, clen);
		out.flush();
	}

	private static int RecitalServerInterfaceLen(byte[] u) {
		int i = 0;
		while (u[i] != 0)
			i++;
		return i;
	}

	private void ok(String... args) throws IOException {
		send('Y', 0, List.of(args));
	}

	private void nok(String msg) throws IOException {
		fail(msg);
		send('N', 0, List.of());
	}

	void fail(String msg) {
		message = msg == null ? "Error" : msg;
		error = 1;
	}

	// ------------------------------------------------------------ dispatch

	/** Answers one packet; false when the session ends. */
	private boolean dispatch(Packet p) throws IOException {
		try {
			switch (p.type) {
			case 'A': // START
				ok();
				return true;
			case 'B': // STOP
				return false;
			case 'C':
				connect(p);
				return true;
			case 'D': // DISCONNECT
				release();
				ok();
				return true;
			case '4': // LOGGING: no answer is read
				logging(p);
				return true;
			}
			if (conn == null) {
				nok("Not connected to a database");
				return true;
			}
			switch (p.type) {
			case 'E':
				openTable(p);
				break;
			case 'F':
				cursors.remove(p.num(0));
				ok();
				break;
			case 'G':
				if (execute(p.arg(0)))
					ok();
				else
					send('N', 0, List.of());
				break;
			case '6':
				fieldlist(p.num(0));
				break;
			case '7':
				tablelist(p.arg(0));
				break;
			case 'U':
				orderby(p);
				break;
			case 'Q':
				command(p);
				break;
			default:
				nok("Unknown packet type " + p.type);
			}
		} catch (SQLException e) {
			nok(e.getMessage());
		} catch (RuntimeException e) {
			nok(String.valueOf(e.getMessage()));
		}
		return true;
	}

	private void command(Packet p) throws IOException, SQLException {
		String sub = p.arg(0).toUpperCase();
		switch (sub) {
		case "EVALUATE": {
			Object v = Expressions.evaluate(this, p.arg(1));
			if (v == null)
				send('N', 0, List.of());
			else
				ok(Expressions.typed(v));
			break;
		}
		case "SETMEMORYVARIABLE":
			memvars.put(p.arg(1).toUpperCase(), Expressions.untyped(p.arg(2)));
			ok();
			break;
		case "OPENDYNASET":
		case "OPENSNAPSHOT": {
			Cursor c = Cursor.query(this, p.arg(1), sub.equals("OPENSNAPSHOT") || (p.num(2) & 1) != 0);
			int id = store(c);
			ok(String.valueOf(id), String.valueOf(c.recsize()), alias(c, id));
			break;
		}
		case "CLOSEDYNASET":
		case "CLOSESNAPSHOT":
			cursors.remove(p.num(1));
			ok();
			break;
		case "GETSECURITY": {
			Cursor c = cursor(p.num(1));
			ok(String.valueOf(c.readonly || c.base == null ? 1 : 2 | 4 | 8 | 16));
			break;
		}
		case "SETCURSORNAME":
			ok();
			break;
		case "FETCH":
			fetch(cursor(p.num(1)), p.arg(3), p.num(2));
			break;
		case "GETROWCOUNT":
			ok(String.valueOf(cursor(p.num(1)).count()));
			break;
		case "REQUERY":
			cursor(p.num(1)).load();
			ok();
			break;
		case "DELETE":
		case "RECALL": {
			String[] ref = p.arg(1).split(":");
			Cursor c = cursor(Integer.parseInt(ref[0]));
			int recno = Integer.parseInt(ref[1]);
			if (sub.equals("DELETE"))
				c.delete(recno);
			else
				c.recall(recno);
			ok();
			break;
		}
		case "UPDATE":
		case "UPDATEMEMO": {
			String[] ref = p.arg(1).split(":");
			Cursor c = cursor(Integer.parseInt(ref[0]));
			List<String> values = values(c, p);
			if (c.update(Integer.parseInt(ref[1]), values))
				ok();
			else
				nok(message);
			break;
		}
		case "APPEND":
		case "APPENDMEMO": {
			Cursor c = cursor(p.num(1));
			List<String> values = values(c, p);
			int recno = c.append(values);
			if (recno > 0)
				ok(String.valueOf(recno), String.valueOf(c.rows.size()));
			else
				nok(message);
			break;
		}
		default:
			if (!Extras.command(this, sub, p))
				nok("Unknown command " + sub);
		}
	}

	Cursor cursor(int id) {
		Cursor c = cursors.get(id);
		if (c == null)
			throw new IllegalArgumentException("No table open in work area " + (id + 1));
		return c;
	}

	/** Puts a cursor in the lowest free work area and selects it. */
	int store(Cursor c) {
		int id = 0;
		while (cursors.containsKey(id))
			id++;
		cursors.put(id, c);
		selected = id;
		return id;
	}

	/** A work area's alias: its base table, or with the work area number when another has that. */
	private String alias(Cursor c, int id) {
		String name = c.base == null ? "query" : c.base.toLowerCase();
		for (Map.Entry<Integer, Cursor> e : cursors.entrySet())
			if (e.getKey() != id && name.equals(e.getValue().alias))
				name = name + "_" + (id + 1);
		c.alias = name;
		return name;
	}

	/** The field values of an UPDATE or APPEND, asking for each memo field's text. */
	private List<String> values(Cursor c, Packet p) throws IOException {
		int n = p.num(2);
		List<String> values = new ArrayList<>();
		for (int i = 0; i < n; i++)
			values.add(p.arg(3 + i));
		if (p.arg(0).toUpperCase().endsWith("MEMO")) {
			for (int i = 0; i < n && i < c.cols.size(); i++) {
				if (c.cols.get(i).type != 'M')
					continue;
				send('T', i, List.of());
				StringBuilder sb = new StringBuilder();
				for (;;) {
					Packet d = read();
					if (d == null)
						throw new IOException("dropped");
					if (d.type != 'T')
						break;
					sb.append(d.arg(0));
				}
				values.set(i, sb.toString());
			}
		}
		return values;
	}

	private void connect(Packet p) throws IOException {
		String user = decrypt(p.arg(1));
		String password = decrypt(p.arg(2));
		String db = p.arg(3).startsWith("&") ? p.arg(3).substring(1) : p.arg(3);
		if (user.isEmpty() || password.isEmpty()) {
			fail("Invalid username or password");
			send('N', -2, List.of());
			return;
		}
		try {
			release();
			conn = Server.open(db);
		} catch (SQLException e) {
			conn = null;
		}
		if (conn == null) {
			fail("Database not found: " + db);
			send('N', -1, List.of());
			return;
		}
		database = db.toLowerCase();
		ok();
	}

	/** Login names come as hex of their DES encryption when the client has encryption on. */
	private static String decrypt(String s) {
		if (s.length() == 0 || s.length() % 16 != 0 || !s.matches("[0-9A-Fa-f]+"))
			return s;
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		byte[] d = new DesCipher("timezone").decrypt(b);
		int n = 0;
		while (n < d.length && d[n] != 0)
			n++;
		return new String(d, 0, n, StandardCharsets.ISO_8859_1);
	}

	private void logging(Packet p) throws IOException {
		if (log != null)
			log.close();
		log = null;
		if (p.arg(0).equals("1"))
			log = new PrintStream(new FileOutputStream(file(p.arg(1)), true), true);
	}

	File file(String name) {
		return new File(server.files, new File(name).getName());
	}

	// ------------------------------------------------------------ record sets

	private void openTable(Packet p) throws IOException, SQLException {
		String name = p.arg(0).trim();
		if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			nok("Invalid table name " + name);
			return;
		}
		Cursor c = Cursor.query(this, "select * from " + name, (p.info & 1) != 0);
		int id = store(c);
		ok(String.valueOf(id), String.valueOf(c.rows.size()));
	}

	private void fieldlist(int id) throws IOException {
		List<String> args = new ArrayList<>();
		for (Cursor.Col col : cursor(id).cols)
			args.add(col.name + ":" + col.len + ":" + col.type + ":" + col.dec + ":0::");
		send('Y', 0, args);
	}

	private void fetch(Cursor c, String cmd, int irow) throws IOException {
		int pos = c.move(cmd, irow);
		if (pos < 1 || pos > c.rows.size()) {
			send('R', 0, List.of());
			return;
		}
		send(c.deleted.get(pos - 1) ? 'J' : 'T', pos, c.format(pos));
	}

	private void orderby(Packet p) throws IOException {
		cursor(p.num(0)).sort(p.arg(1));
		ok();
	}

	private void tablelist(String pattern) throws IOException, SQLException {
		List<String> names = new ArrayList<>();
		if (pattern.equals("*")) {
			try (ResultSet rs = conn.getMetaData().getTables(null, "PUBLIC", "%", new String[] {"TABLE"})) {
				while (rs.next())
					names.add(rs.getString("TABLE_NAME").toLowerCase());
			}
		} else {
			PathMatcher m = FileSystems.getDefault().getPathMatcher("glob:" + pattern.toLowerCase());
			String[] list = server.files.list();
			if (list != null)
				for (String f : list)
					if (m.matches(Paths.get(f.toLowerCase())))
						names.add(f);
		}
		java.util.Collections.sort(names);
		for (String n : names)
			send('T', 0, List.of(n));
		send('R', 0, List.of());
	}

	// ------------------------------------------------------------ commands

	/** Runs a command sent with EXECUTE; false when the server refuses it. */
	boolean execute(String command) {
		String cmd = command.trim();
		if (cmd.startsWith("&"))
			cmd = cmd.substring(1).trim();
		String[] words = cmd.split("\\s+", 2);
		String verb = words[0].toUpperCase();
		String rest = words.length > 1 ? words[1].trim() : "";
		try {
			switch (verb) {
			case "SET":
				return set(rest);
			case "SELECT":
				if (rest.matches("\\d+")) {
					int n = Integer.parseInt(rest);
					if (n == 0) {
						n = 1;
						while (cursors.containsKey(n - 1))
							n++;
					}
					selected = n - 1;
					return true;
				}
				return Sql.execute(this, cmd);
			case "STORE": {
				int to = rest.toUpperCase().lastIndexOf(" TO ");
				if (to < 0) {
					fail("Syntax error");
					return false;
				}
				Object v = Expressions.evaluate(this, rest.substring(0, to));
				if (v == null)
					return false;
				for (String name : rest.substring(to + 4).split(","))
					memvars.put(name.trim().toUpperCase(), v);
				return true;
			}
			case "RELEASE":
				for (String name : rest.split(","))
					memvars.remove(name.trim().toUpperCase());
				return true;
			case "LOCKR":
			case "RLOCK":
				return lock(true);
			case "UNLOCK":
				synchronized (Server.locks) {
					Server.locks.values().removeIf(s -> s == this);
				}
				return true;
			case "UNLOCKR": {
				Cursor c = cursors.get(selected);
				if (c != null && c.lockKey() != null)
					synchronized (Server.locks) {
						Server.locks.remove(c.lockKey(), this);
					}
				return true;
			}
			case "SQL":
				return Sql.execute(this, rest);
			default:
				return Sql.execute(this, cmd);
			}
		} catch (SQLException e) {
			fail(e.getMessage());
			return false;
		} catch (RuntimeException e) {
			fail(String.valueOf(e.getMessage()));
			return false;
		}
	}

	private boolean set(String rest) {
		String[] w = rest.split("\\s+");
		String what = w[0].toUpperCase();
		if (what.equals("ORDER")) {
			Cursor c = cursors.get(selected);
			if (c == null) {
				fail("No table in use");
				return false;
			}
			// SET ORDER TO TAG name, or SET ORDER TO 0 for natural order; a tag is an index of the
			// table or a field
			c.sort(w.length > 3 && w[2].equalsIgnoreCase("TAG") ? tag(c, w[3]) : "");
		}
		return true;
	}

	/** The fields of an index of the cursor's table, or the name itself. */
	private String tag(Cursor c, String name) {
		List<String> fields = new ArrayList<>();
		if (c.base != null)
			try (java.sql.ResultSet rs = conn.getMetaData().getIndexInfo(null, null, c.base.toUpperCase(), false, false)) {
				while (rs.next())
					if (name.equalsIgnoreCase(rs.getString("INDEX_NAME")))
						fields.add(rs.getString("COLUMN_NAME"));
			} catch (SQLException e) {
				fail(e.getMessage());
			}
		return fields.isEmpty() ? name : String.join(",", fields);
	}

	/** Locks the current record of the selected work area, waiting up to two seconds when asked. */
	boolean lock(boolean wait) {
		Cursor c = cursors.get(selected);
		String key = c == null ? null : c.lockKey();
		if (key == null) {
			fail("No current record to lock");
			return false;
		}
		long until = System.currentTimeMillis() + (wait ? 2000 : 0);
		for (;;) {
			synchronized (Server.locks) {
				Session holder = Server.locks.get(key);
				if (holder == null || holder == this) {
					Server.locks.put(key, this);
					return true;
				}
			}
			if (System.currentTimeMillis() >= until) {
				fail("Record is locked by another user");
				return false;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	// ------------------------------------------------------------ handles (files, fields)

	int handle(Object o) {
		int h = nextHandle++;
		handles.put(h, o);
		return h;
	}

	Object handle(int h) {
		Object o = handles.get(h);
		if (o == null)
			throw new IllegalArgumentException("Invalid handle " + h);
		return o;
	}

	void closeHandle(int h) {
		closeHandle(handles.remove(h));
	}

	private static void closeHandle(Object o) {
		try {
			if (o instanceof java.io.Closeable)
				((java.io.Closeable) o).close();
		} catch (IOException e) {
		}
	}

	Map<Integer, Map<String, Object>> objects() {
		return objects;
	}

	void answer(char type, int info, List<String> args) throws IOException {
		send(type, info, args);
	}
}
