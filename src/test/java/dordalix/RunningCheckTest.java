package dordalix;

import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job 15, "already running" check: a first Dordalix (child JVM) starts without the question, a
 * second start sees it through the tray icon's window message 1234 and asks "Start a second?".
 */
public class RunningCheckTest {

	/** The first instance, run in a child JVM. */
	public static void main(String[] args) throws Exception {
		Main main = startWithRunningCheck();
		TestApp.waitFor(30000, () -> main.gui.isShowing());
		System.out.println("READY");
		// Ends with the test JVM (its end of our stdin closes), whatever way that ends
		while (System.in.read() != -1) {
		}
		System.exit(0);
	}

	@Test(timeout = 180000)
	public void secondStartAsksWhileFirstRuns() throws Exception {
		// The window names of the tray stand-in live in java.io.tmpdir: a folder of our own
		File tmp = Files.createTempDirectory("running").toFile();
		System.setProperty("java.io.tmpdir", tmp.getPath());
		File log = new File(tmp, "first.txt");
		Process first = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.io.tmpdir=" + tmp,
				"-cp", System.getProperty("java.class.path"), RunningCheckTest.class.getName())
				.redirectErrorStream(true).redirectOutput(log).start();
		try {
			// None running: the first start gets -1 and comes up without a question
			assertTrue("first start up", TestApp.waitFor(90000, () -> read(log).contains("READY")));

			AtomicBoolean asked = answer("Start a second?", "Yes");
			Main main = startWithRunningCheck();
			assertTrue("second start asks", asked.get());
			assertTrue(TestApp.waitFor(10000, () -> main.gui.isShowing()));
		} finally {
			first.destroy();
			first.waitFor(20, TimeUnit.SECONDS);
		}
	}

	/**
	 * TestApp.start always writes disablerunningcheck.txt; a dangling link in its place makes that
	 * a no-op while exists() stays false, so the running check is on.
	 */
	static Main startWithRunningCheck() throws Exception {
		return TestApp.start(s -> {
			try {
				Files.createSymbolicLink(Paths.get(TestApp.base(new File(System.getProperty("user.home"))), "disablerunningcheck.txt"), Paths.get("none"));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
	}

	static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()));
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Presses the button with this text in the dialog with this title when it is shown. The press
	 * is queued behind the dialog's own COMPONENT_SHOWN handling, which resets JOptionPane's value.
	 */
	static AtomicBoolean answer(String title, String text) {
		AtomicBoolean shown = new AtomicBoolean();
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getID() == ComponentEvent.COMPONENT_SHOWN && e.getSource() instanceof Dialog && title.equals(((Dialog) e.getSource()).getTitle())) {
				shown.set(true);
				AbstractButton b = find((Dialog) e.getSource(), text);
				SwingUtilities.invokeLater(() -> b.doClick());
			}
		}, AWTEvent.COMPONENT_EVENT_MASK);
		return shown;
	}

	private static AbstractButton find(java.awt.Container c, String text) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
				return (AbstractButton) k;
			}
			if (k instanceof java.awt.Container && find((java.awt.Container) k, text) != null) {
				return find((java.awt.Container) k, text);
			}
		}
		return null;
	}
}
