// Stand-in for the JTrayIcon library (com.jeans.trayicon): receiver of the int messages sent to
// the window named with WindowsTrayIcon.initTrayIcon; its result is the answer to the sender.
package com.jeans.trayicon;

public interface TrayIconCallback {
	public int callback(int param);
}
