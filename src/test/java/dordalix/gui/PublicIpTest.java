package dordalix.gui;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import dordalix.IpDetectThread;
import dordalix.Main;
import dordalix.TestApp;

/**
 * The public IP lookup at start and every interval, and the announcements with %url_h% /
 * %url_s%. The fixed addresses go to a loopback server through the JVM's HTTP proxy settings.
 */
public class PublicIpTest {

	static final String IPQ = "http://www.webcamsite.example/ipq.php";
	/**
	 * Proxy handler threads add to this list while the test thread reads it.
	 */
	static final List<String> seen = new CopyOnWriteArrayList<>();
	/**
	 * Volatile: the test thread sets it and the proxy threads read it. Null makes the look-up
	 * answer 500.
	 */
	static volatile String ip = "203.0.113.5"; // documentation address, never contacted
	static Main main;

	@BeforeClass
	public static void start() throws Exception {
		TestApp.proxy(ex -> {
			String url = ex.getRequestURI().toString();
			seen.add(url);
			// && binds tighter than ||. The request fails for any "/fail" URL, or for the look-up
			// while ip is null.
			boolean fail = url.contains("/fail") || url.equals(IPQ) && ip == null;
			// The address is sent with a trailing line break, as a plain text reply.
			byte[] b = (fail ? "oops" : url.equals(IPQ) ? ip + "\n" : "ok").getBytes();
			ex.sendResponseHeaders(fail ? 500 : 200, b.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(b);
			}
		});
		File out = new File(Files.createTempDirectory("ann").toFile(), "a.jpg");
		main = TestApp.start(s -> {
			s.conIPAtStart = true;
			// Fixed ports, because the expected announcement URLs spell out 8890 and 8091.
			s.http_port = 8890;
			s.stream_CPort = 8091;
			s.file_path = out.getPath();
			s.a_file = true;
			s.a_on = "http://ann.example/on?h=%url_h%&s=%url_s%";
			s.a_off = "http://ann.example/fail/off?h=%url_h%";
		});
		// The look-up at start (conIPAtStart) must have stored the address before any test runs.
		assertTrue(TestApp.waitFor(10000, () -> "203.0.113.5".equals(main.setHldr.getConPublicIP())));
		assertTrue(seen.contains(IPQ));
	}

	/**
	 * An announced output's start and stop request a_on / a_off with http://public-ip:port; Settings >
	 * Connection "detect every" looks the address up again each interval (a failed look-up keeps it),
	 * and the stop announcement after that carries the new address; unticked, the thread ends.
	 */
	@Test(timeout = 30000)
	public void lookupsAndAnnouncements() throws Exception {
		TestApp.onEdt(() -> main.gui.jButton_File.doClick());
		String on = "http://ann.example/on?h=http://203.0.113.5:8890&s=http://203.0.113.5:8091";
		assertTrue(TestApp.waitFor(5000, () -> seen.contains(on) && main.file_running));

		settings(set -> {
			set.setPan_Con.jCheckBox_detectEvery.doClick();
			set.setPan_Con.jTextField_min.setText("1");
		});
		IpDetectThread t = main.ipDetectThread;
		assertTrue(t != null && t.isAlive());
		assertEquals(1, main.setHldr.getConIPintervalMin());
		ip = "203.0.113.77";
		t.interrupt(); // as when the minute is up
		assertTrue(TestApp.waitFor(5000, () -> "203.0.113.77".equals(main.setHldr.getConPublicIP())));
		// A failed look-up: the stored address must stay 203.0.113.77.
		ip = null;
		int n = seen.size();
		t.interrupt();
		// The new request, followed by the thread sleeping again, shows that the failed pass has
		// ended.
		assertTrue(TestApp.waitFor(5000, () -> seen.size() > n && t.getState() == Thread.State.TIMED_WAITING));
		assertEquals("203.0.113.77", main.setHldr.getConPublicIP());
		// Restored so that the look-ups of later tests succeed.
		ip = "203.0.113.77";

		TestApp.onEdt(() -> main.gui.jButton_File.doClick());
		assertTrue(TestApp.waitFor(5000, () -> seen.contains("http://ann.example/fail/off?h=http://203.0.113.77:8890")));
		// the off address answers 500: a message says so
		TestApp.press(TestApp.window(5000, JDialog.class, d -> TestApp.optionPane(d) != null), "OK");
		assertTrue(TestApp.waitFor(5000, () -> !main.file_running));

		settings(set -> set.setPan_Con.jCheckBox_detectEvery.doClick());
		// Unticking clears the reference, and the old thread then ends on its own.
		assertNull(main.ipDetectThread);
		t.join(5000);
		assertFalse(t.isAlive());
	}

	/** A port typed in Settings and then cancelled stays out of the announcements: they carry the saved ports. */
	@Test(timeout = 30000)
	public void cancelledPortIsNotAnnounced() throws Exception {
		settings(set -> {
			set.setPan_Http.jTextField_Port.setText("8899");
			set.jButton_Cancel.doClick();
		});
		TestApp.onEdt(() -> main.gui.jButton_File.doClick());
		// Built from the current address, because the other test may have run first and changed
		// it.
		String h = "http://" + main.setHldr.getConPublicIP();
		assertTrue(TestApp.waitFor(5000, () -> seen.contains("http://ann.example/on?h=" + h + ":8890&s=" + h + ":8091") && main.file_running));
		TestApp.onEdt(() -> main.gui.jButton_File.doClick());
		TestApp.press(TestApp.window(5000, JDialog.class, d -> TestApp.optionPane(d) != null), "OK"); // the off address answers 500
		assertTrue(TestApp.waitFor(5000, () -> !main.file_running));
	}

	/** Settings > Edit settings, the edit, OK (unless the edit closed the dialog). */
	static void settings(Consumer<Settings> edit) throws Exception {
		Settings old = main.gui.set;
		SwingUtilities.invokeLater(() -> main.gui.jM_S_Edit.doClick());
		// Compared with the previous instance, so the wait is for a newly opened dialog and not an
		// old, hidden one.
		assertTrue(TestApp.waitFor(5000, () -> main.gui.set != old && main.gui.set.isShowing()));
		Settings set = main.gui.set;
		TestApp.onEdt(() -> {
			edit.accept(set);
			// The edit may already have closed the dialog (Cancel); OK is pressed only if it has
			// not.
			if (set.isShowing()) {
				set.jButton_OK.doClick();
			}
		});
		assertFalse(set.isShowing());
	}
}
