package dordalix;

import java.awt.Color;

/**
 * Marks HTTP output as running in main.outputThreads. The pages are served by main.web, which
 * MainGui starts and kills; this thread only holds one camera user while it lives, so the web
 * server's out.jpg gets live frames. The caller starts it.
 */
public class HttpOutputThread extends Thread implements OutputThread {

	Main main;
	boolean alive = true;

	public HttpOutputThread(Main main) {
		this.main = main;
		setName("HttpOutputThread");
		main.cslPr(main.lang.getStr("|.CNSPR7|"), Color.GRAY,
				"Lucida Console", false);
	}

	public void run() {
		// If stopOutput ran before start, the thread ends without touching camUsers.
		if (!alive)
			return;
		// Each inc here is paired with the dec after the loop, so the camera stays in use exactly
		// while the thread lives.
		main.camUsers.inc();
		while (alive) {
			// A device change stops the camera without touching camUsers, so it is started
			// again here.
			if (!main.camMan.isRunning())
				main.camMan.start();
			try {
				// The interrupt from stopOutput cuts this sleep short, so the loop ends promptly.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
		main.camUsers.dec();
	}

	/**
	 * Ends the thread. main.web is left alone: MainGui kills it, and a camera switch in Settings
	 * keeps it running.
	 */
	public void stopOutput() {
		main.cslPr(main.lang.getStr("|.CNSPR8|"), Color.GRAY,
				"Lucida Console", false);
		alive = false;
		interrupt();
	}

	public String getType() {
		return "http";
	}
}
