package dordalix;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/**
 * Job 1: a start with a fresh base path copies the defaults and opens the main window; with
 * logging on, the console lines go to logs/log1.txt.
 */
public class StartTest {

	@Test(timeout = 60000)
	public void freshBasePathGetsDefaultsAndMainWindow() throws Exception {
		Main main = TestApp.start(s -> s.s_log = true);
		String base = main.base_path;
		for (String f : new String[] { "www/index.html", "stream/template_js.html", "stream/img/back.jpg", "ver.dat", "extravars/{temperature}.txt" }) {
			assertTrue(f, new File(base + f).exists());
		}
		assertTrue(TestApp.waitFor(5000, () -> main.gui.isShowing()));
		assertEquals("English", main.lang.getStr("|.L1|"));
		assertNotNull(main.camMan.getDSFG());
		String log = TestApp.readText(new File(base + "logs/log1.txt"));
		assertTrue(log, log.contains("Dordalix started"));
	}
}
