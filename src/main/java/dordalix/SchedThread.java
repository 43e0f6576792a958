package dordalix;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.SwingUtilities;

/**
 * Weekly scheduler. schedData[output][day][hour] tells whether an output should run: output 0
 * file, 1 FTP, 2 HTTP, 3 stream, 4 motion detection (the main window's order); day 0 is Monday
 * through 6 Sunday; hour 0-23. On the first pass, and whenever the wanted state of an output
 * changes, the output is switched if its running state differs; a start or stop by hand in
 * between is left alone. The caller starts the thread; kill() ends it.
 */
public class SchedThread extends Thread {

	Main main;
	private volatile boolean running = true;

	public SchedThread(Main main) {
		this.main = main;
		setName("SchedThread");
	}

	public void run() {
		boolean[] wanted = null;
		while (running) {
			GregorianCalendar cal = new GregorianCalendar();
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). So Monday is (2+5)%7 = 0 and
			// Sunday is (1+5)%7 = 6.
			int day = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			boolean[][][] data = main.setHldr.getSchedData();
			boolean[] now = { main.file_running, main.ftp_running,
					main.http_running, main.stream_running, main.motion_running };

			boolean[] was = wanted;
			wanted = new boolean[5];
			// While scheduling is disabled, wanted stays all false. Enabling it therefore counts
			// as a change for every output that is scheduled on.
			for (int i = 0; i < 5 && running && main.setHldr.getSchedEnable(); i++) {
				wanted[i] = data[i][day][hour];
				// An output is switched only when its wanted state changed and differs from its
				// running state, so a manual toggle stands until the next change.
				if ((was == null || was[i] != wanted[i]) && wanted[i] != now[i]) {
					switch (i) {
					case 0: main.gui.startStopFileNoThreaded(); break;
					case 1: main.gui.startStopFtpNoThreaded(); break;
					case 2: main.gui.startStopHttpNoThreaded(); break;
					case 3: main.gui.startStopStreamNoThreaded(); break;
					case 4:
						// The motion toggle may work the motion window's button, so it runs on
						// the event thread as the main window's button does.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								main.gui.startStopMotionNoThreaded();
							}
						});
						break;
					}
				}
			}
			try {
				// The schedule is checked every 10 s, so a switch at the top of the hour can come
				// up to 10 s late.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
			}
		}
	}

	public boolean isRunning() {
		return running;
	}

	public void kill() {
		running = false;
		interrupt();
	}
}
