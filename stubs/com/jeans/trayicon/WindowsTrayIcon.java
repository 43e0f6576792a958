// Stand-in for the JTrayIcon library (com.jeans.trayicon, a native Windows tray icon). The icon
// calls do nothing except keep the popup menu and the visible state. The window messages work
// between processes over loopback: initTrayIcon(name) listens on 127.0.0.1 and writes its port
// to <java.io.tmpdir>/<name>.<pid>.trayicon, a file for each process; sendWindowsMessage(name, msg)
// sends the int to each such file's port in turn, skipping those that refuse, and returns the
// first callback's answer, or -1 when no such window runs.
package com.jeans.trayicon;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class WindowsTrayIcon {
	private static TrayIconCallback callback;
	private static ServerSocket server;
	private static File portFile;

	private TrayIconPopup popup;
	private boolean visible;

	private static File[] portFiles(String appName) {
		return new File(System.getProperty("java.io.tmpdir")).listFiles((dir, n) -> n.startsWith(appName + ".") && n.endsWith(".trayicon"));
	}

	public static void initTrayIcon(String appName) {
		try {
			final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			server = ss;
			portFile = new File(System.getProperty("java.io.tmpdir"), appName + "." + ProcessHandle.current().pid() + ".trayicon");
			FileWriter w = new FileWriter(portFile);
			w.write(String.valueOf(ss.getLocalPort()));
			w.close();
			portFile.deleteOnExit();
			Thread t = new Thread(new Runnable() {
				public void run() {
					while (!ss.isClosed()) {
						try {
							Socket s = ss.accept();
							try {
								int msg = new DataInputStream(s.getInputStream()).readInt();
								TrayIconCallback cb = callback;
								new DataOutputStream(s.getOutputStream()).writeInt(cb == null ? 0 : cb.callback(msg));
							} finally {
								s.close();
							}
						} catch (Exception e) {
						}
					}
				}
			}, "WindowsTrayIcon " + appName);
			t.setDaemon(true);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setWindowsMessageCallback(TrayIconCallback cb) {
		callback = cb;
	}

	public static int sendWindowsMessage(String appName, int msg) {
		File[] files = portFiles(appName);
		for (int i = 0; files != null && i < files.length; i++) {
			try {
				int port = Integer.parseInt(new String(Files.readAllBytes(files[i].toPath())).trim());
				Socket s = new Socket(InetAddress.getByName("127.0.0.1"), port);
				try {
					s.setSoTimeout(5000);
					new DataOutputStream(s.getOutputStream()).writeInt(msg);
					return new DataInputStream(s.getInputStream()).readInt();
				} finally {
					s.close();
				}
			} catch (Exception e) {
			}
		}
		return -1;
	}

	public static void cleanUp() {
		try {
			if (server != null) {
				server.close();
				portFile.delete();
			}
		} catch (Exception e) {
		}
	}

	public WindowsTrayIcon(Image img, int w, int h) {
	}

	public void addActionListener(ActionListener l) {
	}

	public void addMouseListener(MouseListener l) {
	}

	public void setToolTipText(String tip) {
	}

	public void setPopup(TrayIconPopup popup) {
		this.popup = popup;
	}

	public TrayIconPopup getPopup() {
		return popup;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void showBalloon(String msg, String title, int timeout, int flags) {
	}
}
