/*
 * Extends Kaleidoscope with a public no-argument constructor and an empty body for each listed
 * on... callback, so none of these events causes any action here.
 */
package Recital.sql;

import Recital.Kaleidoscope;

//
// Subclass Recital Kaleidoscope
//
class KaleidoscopeApp extends Kaleidoscope {
	public KaleidoscopeApp() {
		super();
	}
    public void onTransmit() {
    }

    public void onReceive() {
    }

    public void onIdle() {
    }
	public void onReposition() {}
	/**
	 * The islocked argument is ignored, like every other event in this class.
	 */
	public void onLockwait(boolean islocked) {}
	public void onValidate() {}
	public void onDelete() {}
	public void onError() {}
	public void onStatusChanged() {}
	public void onAddNew() {}
	public void onConnecting() {}
	public void onConnected() {}
	public void onDeleteError() {}
	public void onUpdateError() {}
	public void onConnectError() {}
	public void onValidationError() {}
	public void onAddNewError() {}
	public void onTimer() {}
	public void onDisconnecting() {}
	public void onDisconnected() {}
	public void onUpdate() {}

}
