package dordalix;

/**
 * Looks up the public IP every conIPintervalMin minutes while interval detection is on and
 * stores it in the settings. The caller starts it; kill() ends it. The startup lookup is done
 * by Main, so this thread waits one interval before its first lookup.
 */
public class IpDetectThread extends Thread {

	Main main;
	boolean alive = true;

	public IpDetectThread(Main main) {
		this.main = main;
		setName("IpDetectThread");
	}

	public void run() {
		// Minutes are converted to ms as a long, so 5 min gives 300000 ms. The value is read once,
		// so a changed interval needs a new thread.
		long interval = main.setHldr.getConIPintervalMin() * 60000L;
		while (alive) {
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
			}
			// A kill during the sleep ends the thread without one more lookup.
			if (!alive)
				break;
			try {
				String ip = main.getPublicIP();
				if (ip != null)
					main.setHldr.setConPublicIP(ip.trim());
			} catch (Exception e) {
				System.out.println("Failed to detect the public ip: " + e);
			}
		}
	}

	public void kill() {
		alive = false;
		interrupt();
	}
}
