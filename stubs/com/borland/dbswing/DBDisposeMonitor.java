/*
 * Stand-in for the data-aware control library's DBDisposeMonitor: when its window is disposed,
 * closes the data sets of the controls in it and their connections.
 */
package com.borland.dbswing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class DBDisposeMonitor {
	public void setDataAwareComponentContainer(Container container) {
		if (container instanceof Window)
			((Window) container).addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					close(container);
				}
			});
	}

	private static void close(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof Bound && ((Bound) child).getDataSet() != null)
				((Bound) child).getDataSet().close();
			if (child instanceof Container)
				close((Container) child);
		}
	}
}
