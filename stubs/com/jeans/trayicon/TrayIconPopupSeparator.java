// Stand-in for the JTrayIcon library (com.jeans.trayicon): a separator line in a tray popup menu.
package com.jeans.trayicon;

public class TrayIconPopupSeparator implements TrayIconPopupItem {
}
