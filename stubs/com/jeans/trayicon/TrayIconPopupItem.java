// Stand-in for the JTrayIcon library (com.jeans.trayicon): anything that can be put in a tray
// popup menu.
package com.jeans.trayicon;

public interface TrayIconPopupItem {
}
