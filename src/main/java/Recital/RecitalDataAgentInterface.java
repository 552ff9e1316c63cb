/*
 * Callback contract through which a data agent reports its activity to the code that created it:
 * sending and receiving, idle time, record moves, lock waits, validation, adds and deletes, timer
 * ticks and connection steps, with a separate method for each failure. Most methods receive the
 * agent object, the connection events a node name, and the lock event a Boolean.
 */
package Recital;

/**
 * The events that Kaleidoscope forwards to the caller that created it.
 */
public interface RecitalDataAgentInterface {
	public void onTransmit(Object agent);
	public void onReceive(Object agent);
	public void onIdle(Object agent);
	public void onReposition(Object agent);
	public void onLockwait(Boolean islocked);
	public void onValidate(Object agent);
	public void onDelete(Object agent);
	public void onError(Object agent);
	public void onStatusChanged(Object agent);
	public void onAddNew(Object agent);
	public void onConnecting(String nodename);
	public void onConnected(String nodename);
	public void onDeleteError(Object agent);
	public void onUpdateError(Object agent);
	public void onConnectError(Object agent);
	public void onValidationError(Object agent);
	public void onAddNewError(Object agent);
	public void onTimer(Object agent);
	public void onDisconnecting(String nodename);
	public void onDisconnected(String nodename);
	public void onUpdate(Object agent);
}
