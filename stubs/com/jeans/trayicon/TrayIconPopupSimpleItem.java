// Stand-in for the JTrayIcon library (com.jeans.trayicon): a tray popup menu item. It keeps its
// label and listeners; onSelected() does what a click on the item does.
package com.jeans.trayicon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class TrayIconPopupSimpleItem implements TrayIconPopupItem {
	private String name;
	private List<ActionListener> listeners = new ArrayList<ActionListener>();

	public TrayIconPopupSimpleItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Shown in bold in the native menu; nothing to do here. */
	public void setDefault(boolean def) {
	}

	public void addActionListener(ActionListener l) {
		listeners.add(l);
	}

	/** Called in the caller's thread; the listeners of the program must not run on the Swing thread. */
	public void onSelected() {
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name);
		for (ActionListener l : listeners) {
			l.actionPerformed(e);
		}
	}
}
