package dordalix;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/**
 * The "already running" check: a first Dordalix (child JVM) starts without the question, a
 * second start sees it through the tray icon's window message 1234 and asks "Start a second?"; once
 * the second is closed, a third start still sees the first.
 */
public class RunningCheckTest {

	/** An instance run in a child JVM; it answers "Yes" should it be asked. */
	public static void main(String[] args) throws Exception {
		// Set before start, which blocks while the question is open.
		AtomicBoolean asked = TestApp.answer("Start a second?", "Yes");
		Main main = TestApp.start(null, true);
		TestApp.waitFor(30000, () -> main.gui.isShowing());
		// The test polls the log for this line to know the start is done and whether it asked.
		System.out.println("READY asked=" + asked.get());
		// Ends with the test JVM (its end of our stdin closes), whatever way that ends
		while (System.in.read() != -1) {
		}
		System.exit(0);
	}

	@Test(timeout = 240000)
	public void laterStartsAskWhileFirstRuns() throws Exception {
		// The window names of the tray stand-in live in java.io.tmpdir: a folder of our own
		File tmp = Files.createTempDirectory("running").toFile();
		// The third start runs in this JVM and must look in the same folder as the child JVMs.
		System.setProperty("java.io.tmpdir", tmp.getPath());
		File logA = new File(tmp, "first.txt"), logB = new File(tmp, "second.txt");
		Process first = TestApp.startJvm(RunningCheckTest.class, tmp, null, logA);
		try {
			// None running: the first start gets -1 and comes up without a question
			assertTrue("first start up", TestApp.waitFor(90000, () -> TestApp.readText(logA).contains("READY asked=false")));

			// The second start asks, is answered "Yes" and comes up; then it is closed
			Process second = TestApp.startJvm(RunningCheckTest.class, tmp, null, logB);
			assertTrue("second start asks", TestApp.waitFor(90000, () -> TestApp.readText(logB).contains("READY asked=true")));
			// The second must be gone before the third start, so that only the first is seen.
			second.destroy();
			assertTrue(second.waitFor(20, TimeUnit.SECONDS));

			// Runs in this JVM, so start blocks until the dialog is answered.
			AtomicBoolean asked = TestApp.answer("Start a second?", "Yes");
			Main main = TestApp.start(null, true);
			assertTrue("third start asks", asked.get());
			assertTrue(TestApp.waitFor(10000, () -> main.gui.isShowing()));
		} finally {
			// In finally, so the first child never outlives a failed test.
			first.destroy();
			first.waitFor(20, TimeUnit.SECONDS);
		}
	}
}
