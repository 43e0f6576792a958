package dordalix.gui;

import com.jeans.trayicon.TrayIconCallback;

/**
 * Receives the Windows messages sent to the tray icon's hidden window. Message 1234 is the
 * "is Dordalix already running?" question a second start sends (Main); any answer other than -1
 * means yes. Everything else is a power event (standby, suspend, resume) for TrayIconManager.
 */
public class WindowsMessageCallback implements TrayIconCallback {

	TrayIconManager mgr;

	public WindowsMessageCallback(TrayIconManager mgr) {
		this.mgr = mgr;
	}

	public int callback(int param) {
		if (param == 1234) {
			System.out.println("[Another start of Dordalix asked if it is running].");
			// Brings a hidden or stealth started instance back, as the stealth dialog promises.
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				// The frames are shown later on the event thread, so the answer to the second
				// start does not wait for them.
				public void run() {mgr.main.gui.showAllFrames(); mgr.icon.setVisible(true);}
			});
			return 1;
		}
		// The result of every other message is TrayIconManager's answer to the power event.
		return mgr.powerBroadcast(param);
	}
}
