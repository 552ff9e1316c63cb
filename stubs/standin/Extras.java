/*
 * Stand-in for the database server: the sub-commands for files, objects, transactions, finding
 * and the dictionary.
 */
package standin;

import java.io.IOException;
import java.sql.SQLException;

class Extras {
	private Extras() {
	}

	/** Answers a sub-command; false when it is not one of these. */
	static boolean command(Session s, String sub, Session.Packet p) throws IOException, SQLException {
		return false;
	}
}
