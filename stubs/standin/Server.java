/*
 * Stand-in for the database server that the client library talks to. The real server can't be
 * had and is not rebuilt: this plain replacement listens on 127.0.0.1, answers the packets that
 * Recital.RecitalServerInterface sends, and does the SQL work with H2, the files with a folder
 * and the rest with maps.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Server implements Runnable {
	final ServerSocket socket;
	final File files;
	private final Set<Session> sessions = new HashSet<>();

	/** Databases made so far, by name, with the time each was made. */
	private static final Map<String, Long> made = new HashMap<>();
	/** Record locks: "table:key" to the session that holds it. */
	static final Map<String, Session> locks = new HashMap<>();
	/** When the stand-in last changed each table. */
	static final Map<String, Long> modified = new HashMap<>();

	public Server(int port, File files) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.files = files;
		files.mkdirs();
	}

	/** Starts a server on its own thread. */
	public static Server start(int port, File files) throws IOException {
		Server server = new Server(port, files);
		Thread t = new Thread(server, "standin-server");
		t.setDaemon(true);
		t.start();
		return server;
	}

	public void run() {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				Session session = new Session(this, s);
				synchronized (sessions) {
					sessions.add(session);
				}
				Thread t = new Thread(session, "standin-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	void ended(Session session) {
		synchronized (sessions) {
			sessions.remove(session);
		}
	}

	public void close() throws IOException {
		socket.close();
		synchronized (sessions) {
			for (Session s : sessions)
				s.close();
		}
	}

	/**
	 * Opens a connection to the named database, making it from NAME.sql on the class path the
	 * first time; null when there is no such database.
	 */
	static Connection open(String name) throws SQLException {
		name = name.toLowerCase();
		if (!name.matches("[a-z0-9_]+") || Server.class.getResource("/" + name + ".sql") == null)
			return null;
		Connection c = DriverManager.getConnection("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1", "sa", "");
		synchronized (made) {
			if (!made.containsKey(name)) {
				try (Statement st = c.createStatement()) {
					st.execute("RUNSCRIPT FROM 'classpath:/" + name + ".sql'");
				}
				made.put(name, System.currentTimeMillis());
			}
		}
		return c;
	}

	static long created(String name) {
		synchronized (made) {
			Long t = made.get(name.toLowerCase());
			return t == null ? 0 : t;
		}
	}

	/** Usage: Server [port [folder]]; the folder holds the text and binary files. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8001;
		File dir = new File(args.length > 1 ? args[1] : "files");
		Server server = new Server(port, dir);
		System.out.println("Stand-in server on 127.0.0.1:" + port + ", files in " + dir.getAbsolutePath());
		server.run();
	}
}
