package standin;

import java.io.File;
import java.nio.file.Files;

/** Starts one stand-in server on port 8001 for all the tests of a run. */
public class TestServer {
	private static Server server;
	public static File files;

	public static synchronized void start() throws Exception {
		// Only the first call starts the server; later calls reuse it.
		if (server == null) {
			files = Files.createTempDirectory("standin").toFile();
			server = Server.start(8001, files);
		}
	}
}
