package dordalix;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * Starts the real program for a test: a fresh base path in a temporary folder, the stand-in
 * camera, and nothing that leaves this machine (no UPnP, no public IP or version check).
 */
public class TestApp {

	/** A new temporary user home; the base path is its .dordalix folder. */
	public static File newHome() throws Exception {
		File home = Files.createTempDirectory("dordalix").toFile();
		System.setProperty("user.home", home.getPath());
		return home;
	}

	/** Base path of a home, with the trailing separator Main uses. */
	public static String base(File home) {
		return home.getPath() + File.separator + ".dordalix" + File.separator;
	}

	/** Writes the settings (after setup) into a new home and starts Main there. */
	public static Main start(Consumer<SettingsHolder> setup) throws Exception {
		File home = newHome();
		new File(base(home)).mkdirs();
		SettingsHolder s = new SettingsHolder();
		s.conUpnp = false;
		s.conIPAtStart = false;
		s.s_check = false;
		s.firstTime = false;
		s.cam = 1; // the stand-in camera (0 is the IP camera entry)
		if (setup != null) {
			setup.accept(s);
		}
		s.savetoXML(base(home));
		new File(base(home) + "disablerunningcheck.txt").createNewFile();
		return new Main(new String[0]);
	}

	/** Runs r on the event thread and waits for it. */
	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits up to ms milliseconds for cond to hold. */
	public static boolean waitFor(long ms, java.util.function.BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (cond.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return cond.getAsBoolean();
	}
}
