/*
 * Keeps a static registry of open connections so that callers can share one connection instead of
 * opening several with the same details. connect runs the superclass connect and, when getErr
 * reports no error, appends this instance with a reference count of 1. connectServer finds a
 * registered instance and raises its count, and disconnect lowers it and closes only at zero.
 * shutdown empties the registry and disconnects each instance it held, and the on* methods forward
 * callbacks to an optional RecitalDataAgentInterface.
 */
package Recital;

public class Kaleidoscope extends RecitalDataAgent {
	/**
	 * The six vectors are parallel: position i in each holds one registered connection, so every
	 * add or remove must touch all six at the same index. Node names are stored lowercased.
	 */
	static java.util.Vector<Object> data_servers = new java.util.Vector<Object>();
	static java.util.Vector<Object> node_names = new java.util.Vector<Object>();
	static java.util.Vector<Object> user_names = new java.util.Vector<Object>();
	static java.util.Vector<Object> pass_words = new java.util.Vector<Object>();
	static java.util.Vector<Object> data_bases = new java.util.Vector<Object>();
	static java.util.Vector<Object> refcounts = new java.util.Vector<Object>();

	/**
	 * When this is null, every on* callback is silently dropped.
	 */
	RecitalDataAgentInterface dataAgent = null;

	public Kaleidoscope(RecitalDataAgentInterface dataAgent) {
		this.dataAgent = dataAgent;
	}

	public Kaleidoscope() {
	}

	/** Returns an already connected server matching the given details, or null.
	*/
	public Kaleidoscope connectServer(String nodename, String username, 
					String password, String database) {

		// err is set first so that each null return leaves it true; it is cleared only when all
		// four details match.
		err = true;
		// indexOf returns the first entry for this node, so only that one entry is tested against
		// the user, password and database; a null nodename throws NullPointerException.
		int pos = node_names.indexOf(nodename.toLowerCase());
		if (pos < 0)
			return null;

		String s = (String) user_names.elementAt(pos);
		if (!s.equalsIgnoreCase(username))
			return null;

		s = (String) pass_words.elementAt(pos);
		// The password must match exactly; only the user and database names ignore case.
		if (!s.equals(password))
			return null;

		s = (String) data_bases.elementAt(pos);
		if (!s.equalsIgnoreCase(database))
			return null;

		// A match raises the shared count, for example from 1 to 2, so this caller must also call
		// disconnect before the connection really closes.
		Integer cnt = (Integer) refcounts.elementAt(pos);
		int i = cnt.intValue();
		i++;	
		refcounts.setElementAt(new Integer(i), pos);
		err = false;	
		return (Kaleidoscope)  data_servers.elementAt(pos);
	} 

	public void connect(String nodename, String username, String password, 
			String database) {

		super.connect(nodename, username, password, database);
		if (getErr())
			return;
	
		// Registration happens only after a successful connect, and the node name is lowercased to
		// match the lookup in connectServer.
		data_servers.addElement(this); 
		node_names.addElement(nodename.toLowerCase());
		user_names.addElement(username);
		pass_words.addElement(password);
		data_bases.addElement(database);
		refcounts.addElement(new Integer(1));
	} 

	/**
	 * Clearing data_servers first means each disconnect below finds no entry, skips the reference
	 * count and goes straight to the superclass disconnect; the other vectors are cleared with it.
	 */
	public void shutdown() {
		java.util.Vector v;
		v = (java.util.Vector) data_servers.clone();
		data_servers = new java.util.Vector();
		node_names.removeAllElements();
		user_names.removeAllElements();
		pass_words.removeAllElements();
		data_bases.removeAllElements();
		refcounts.removeAllElements();
		for (int i = 0; i < v.size(); i++) {
			Kaleidoscope kal = (Kaleidoscope) v.elementAt(i);
			kal.disconnect();
		}
	}

	public void disconnect() {

		int i;

		int pos = data_servers.indexOf(this);
		if (pos >= 0) {
			Integer cnt = (Integer) refcounts.elementAt(pos);
			i = cnt.intValue();
			i--;
			// With a count of 2 this stores 1 and returns without closing; with a count of 1 it
			// reaches 0 and the entry is removed.
			if (i > 0) {
				refcounts.setElementAt(new Integer(i), pos);
				return;
			}
			// Removing at the same position from all six keeps them aligned; any exception here is
			// ignored and the superclass disconnect still runs.
			try{
				node_names.removeElementAt(pos);
				user_names.removeElementAt(pos);
				pass_words.removeElementAt(pos);
				data_bases.removeElementAt(pos);
				data_servers.removeElementAt(pos);
				refcounts.removeElementAt(pos);
			} catch (Exception e) {
			}
		}

		super.disconnect();
	}

	public void onTransmit() {
		if (dataAgent != null)
			dataAgent.onTransmit(this);
	}

	public void onReceive() {
		if (dataAgent != null)
			dataAgent.onReceive(this);
	}

	public void onIdle() {
		if(dataAgent != null)
			dataAgent.onIdle(this);
	}

	public void onReposition() {
		if(dataAgent != null)
			dataAgent.onReposition(this);
	}

	/**
	 * Unlike most callbacks here, this passes the lock flag wrapped as a Boolean rather than this.
	 */
	public void onLockwait(boolean islocked) {
		if(dataAgent != null)
			dataAgent.onLockwait( new Boolean(islocked) );
	}

	public void onValidate() {
		if(dataAgent != null)
			dataAgent.onValidate(this);
	}
	public void onDelete() {
		if(dataAgent != null)
			dataAgent.onDelete(this);
	}
	public void onError() {
		if(dataAgent != null)
			dataAgent.onError(this);
	}
	public void onStatusChanged() {
		if(dataAgent != null)
			dataAgent.onStatusChanged(this);
	}
	public void onAddNew() {
		if(dataAgent != null)
			dataAgent.onAddNew(this);
	}
	/**
	 * onConnecting, onConnected, onDisconnecting and onDisconnected pass the node name rather than
	 * this.
	 */
	public void onConnecting(String nodename) {
		if(dataAgent != null)
			dataAgent.onConnecting(nodename);
	}
	public void onConnected(String nodename) {
		if(dataAgent != null)
			dataAgent.onConnected(nodename);
	}
	public void onDeleteError() {
		if(dataAgent != null)
			dataAgent.onDeleteError(this);
	}
	public void onUpdateError() {
		if(dataAgent != null)
			dataAgent.onUpdateError(this);
	}
	public void onConnectError() {
		if(dataAgent != null)
			dataAgent.onConnectError(this);
	}
	public void onValidationError() {
		if(dataAgent != null)
			dataAgent.onValidationError(this);
	}
	public void onAddNewError() {
		if(dataAgent != null)
			dataAgent.onAddNewError(this);
	}
	public void onTimer() {
		if(dataAgent != null)
			dataAgent.onTimer(this);
	}
	public void onDisconnecting(String nodename) {
		if(dataAgent != null)
			dataAgent.onDisconnecting(nodename);
	}
	public void onDisconnected(String nodename) {
		if(dataAgent != null)
			dataAgent.onDisconnected(nodename);
	}
	public void onUpdate() {
		if(dataAgent != null)
			dataAgent.onUpdate(this);
	}
}
