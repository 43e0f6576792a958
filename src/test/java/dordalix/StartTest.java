package dordalix;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A start with a fresh base path copies the defaults and opens the main window; with
 * logging on, the console lines go to logs/log1.txt. Service mode takes the base path from
 * service_profile.cfg.
 */
public class StartTest {

	@Test(timeout = 60000)
	public void freshBasePathGetsDefaultsAndMainWindow() throws Exception {
		Main main = TestApp.start(s -> s.s_log = true);
		String base = main.base_path;
		// None of these exist before the start; they come from the copied defaults.
		for (String f : new String[] { "www/index.html", "stream/template_js.html", "stream/img/back.jpg", "ver.dat", "extravars/{temperature}.txt" }) {
			assertTrue(f, new File(base + f).exists());
		}
		assertTrue(TestApp.waitFor(5000, () -> main.gui.isShowing()));
		assertEquals("English", main.lang.getStr("|.L1|"));
		assertNotNull(main.camMan.getDSFG());
		String log = TestApp.readText(new File(base + "logs/log1.txt"));
		assertTrue(log, log.contains("Dordalix started"));
	}

	/** Main with the argument "service", in a child JVM whose working directory holds service_profile.cfg and the program's files. */
	@Test(timeout = 120000)
	public void serviceModeTakesBasePathFromProfile() throws Exception {
		File dir = Files.createTempDirectory("service").toFile();
		// Links rather than copies give the child's working directory the program's files.
		for (File f : new File("").getAbsoluteFile().listFiles()) {
			Files.createSymbolicLink(new File(dir, f.getName()).toPath(), f.toPath());
		}
		File profile = Files.createTempDirectory("profile").toFile();
		// Spaces and a line end around the path must not stop it from being used.
		Files.write(new File(dir, "service_profile.cfg").toPath(), (" " + profile + " \n").getBytes());
		String base = TestApp.base(profile);
		// false writes disablerunningcheck.txt, so the child does not ask.
		TestApp.settings(base, s -> s.s_log = true, false);
		// The child gets dir both as java.io.tmpdir and as working directory.
		Process p = TestApp.startJvm(Main.class, dir, dir, new File(dir, "out.txt"), "service");
		try {
			// The settings it names are read: logging is on, in the base path of the profile
			boolean logged = TestApp.waitFor(90000, () -> TestApp.readText(new File(base + "logs/log1.txt")).contains("Dordalix started"));
			// On failure, the child's output is the message.
			assertTrue(TestApp.readText(new File(dir, "out.txt")), logged);
			assertTrue(new File(base + "www/index.html").exists());
		} finally {
			p.destroy();
			p.waitFor(20, TimeUnit.SECONDS);
		}
	}
}
