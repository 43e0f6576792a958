package dordalix;

import java.awt.Color;
import java.net.Socket;

/**
 * One connected stream viewer. The callers add it to main.viewers and count it in main.stream;
 * the viewer's own watchdog thread, started here, takes it out of both again once it has been
 * quiet for TIMEOUT ms. When the last viewer goes, the stream image producer is stopped.
 */
public class Viewer extends Thread {

	/**
	 * 15 s without a setAlive before the watchdog drops the viewer.
	 */
	static final long TIMEOUT = 15000;

	Main main;
	Socket socket;
	String ip, hostname;
	double id;
	long startTime;
	volatile long lastAlive;
	private long numBytes = 0;
	private String status = "ok";
	private volatile boolean gone = false;

	/**
	 * Keeps the viewer from timing out while the stream handshake is still going on.
	 */
	public boolean forceAlive = false;

	/**
	 * Set by kill() and when the viewer is dropped; StreamThread ends on it.
	 */
	public volatile boolean dead = false;

	public Viewer(String ip, String hostname, double id, Socket socket, Main main) {
		this.ip = ip;
		this.hostname = hostname;
		this.id = id;
		this.socket = socket;
		this.main = main;
		startTime = lastAlive = System.currentTimeMillis();
		setName("Viewer");
		// The constructor starts the watchdog itself, so callers must not call start() again;
		// Thread would throw IllegalThreadStateException.
		start();
	}

	public void run() {
		// The loop ends only through drop(). Polling each second means a drop comes between 15 and
		// 16 s after the last setAlive. forceAlive holds off the timeout unless the viewer is dead
		// or its socket is closed.
		while (!gone) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// A StreamThread viewer ends with its socket closed; the others just stop asking.
			if (System.currentTimeMillis() - lastAlive > TIMEOUT
					&& (!forceAlive || dead || socket.isClosed()))
				drop();
		}
	}

	/**
	 * Takes the viewer out of main.viewers and the stream's connection count. It does nothing
	 * more when MainGui has already cleared the list at stream stop.
	 */
	private synchronized void drop() {
		// gone together with the lock makes the removal, decCon and log happen at most once,
		// whether the watchdog or kill() gets here first.
		if (gone)
			return;
		gone = true;
		dead = true;
		closeSocket();
		// remove returns false once MainGui has cleared the list, so the connection count is not
		// lowered twice.
		if (main.viewers.remove(this)) {
			main.stream.decCon();
			main.cslPr("- " + ip, Color.PINK, "Lucida Console", false);
			// The last viewer to leave stops the image producer.
			if (main.viewers.isEmpty() && main.imgprod != null)
				main.imgprod.kill();
		}
	}

	private void closeSocket() {
		try {
			socket.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Kicks the viewer: its socket is closed and its status becomes "kicked". It stays listed so
	 * that a JavaScript client learns "kicked" on its next poll, which kills it a second time; that
	 * second kill, or the watchdog, drops it.
	 */
	public synchronized void kill() {
		// A second kill on a viewer that is already kicked drops it at once.
		if (status.equals("kicked")) {
			drop();
			return;
		}
		status = "kicked";
		dead = true;
		closeSocket();
	}

	public void setAlive() {
		lastAlive = System.currentTimeMillis();
	}

	/**
	 * Synchronized because += on a long is not atomic.
	 */
	public synchronized void addBytes(int n) {
		numBytes += n;
	}

	public synchronized long getNumBytes() {
		return numBytes;
	}

	/**
	 * Seconds since the viewer connected.
	 */
	public long getRawTime() {
		// Integer division. For example, 3725 s shows in getAliveTime as 1:02:05.
		return (System.currentTimeMillis() - startTime) / 1000;
	}

	/**
	 * The connected time as h:mm:ss.
	 */
	public String getAliveTime() {
		long t = getRawTime();
		return t / 3600 + ":" + StrTool.fixZero(t / 60 % 60 + "") + ":"
				+ StrTool.fixZero(t % 60 + "");
	}

	public synchronized String getStatus() {
		return status;
	}

	public double getID() {
		return id;
	}

	public String getIP() {
		return ip;
	}

	public String getHostname() {
		return hostname;
	}
}
