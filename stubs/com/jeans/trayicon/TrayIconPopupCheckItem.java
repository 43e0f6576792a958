// Stand-in for the JTrayIcon library (com.jeans.trayicon): a tray popup menu item with a tick,
// which toggles itself before it calls its listeners.
package com.jeans.trayicon;

public class TrayIconPopupCheckItem extends TrayIconPopupSimpleItem {
	private boolean check;

	public TrayIconPopupCheckItem(String name) {
		super(name);
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean getCheck() {
		return check;
	}

	public void onSelected() {
		check = !check;
		super.onSelected();
	}
}
