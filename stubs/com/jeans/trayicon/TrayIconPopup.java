// Stand-in for the JTrayIcon library (com.jeans.trayicon): a tray popup menu or submenu. It only
// keeps its name and items, so the menu tree can be walked from code.
package com.jeans.trayicon;

import java.util.ArrayList;
import java.util.List;

public class TrayIconPopup implements TrayIconPopupItem {
	private String name;
	private List<TrayIconPopupItem> items = new ArrayList<TrayIconPopupItem>();

	public TrayIconPopup() {
	}

	public TrayIconPopup(String name) {
		this.name = name;
	}

	public void addMenuItem(TrayIconPopupItem item) {
		items.add(item);
	}

	public String getName() {
		return name;
	}

	public List<TrayIconPopupItem> getItems() {
		return items;
	}
}
