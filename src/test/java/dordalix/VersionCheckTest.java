package dordalix;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The version check at start (s_check) asks the URLs of ver.dat, here answered through a
 * loopback HTTP proxy: the first URL (www.webcamsite.example) fails, the second serves the body.
 */
public class VersionCheckTest {

	/**
	 * Each test sets this before it starts the program, and the proxy's thread reads it. Hence
	 * volatile.
	 */
	static volatile String body;
	/**
	 * A Vector, because the proxy thread adds to it while the test thread reads it.
	 */
	static List<String> requests = new Vector<String>();

	@BeforeClass
	public static void startProxy() throws Exception {
		TestApp.proxy(x -> {
			String uri = x.getRequestURI().toString();
			requests.add(uri);
			byte[] b = body.getBytes();
			if (uri.startsWith("http://www.webcamsite.example/")) {
				// -1 sends the 404 with no body, so the program has to fall back to the second
				// URL.
				x.sendResponseHeaders(404, -1);
			} else {
				x.sendResponseHeaders(200, b.length);
				x.getResponseBody().write(b);
			}
			x.close();
		});
	}

	@Test(timeout = 90000)
	public void newerVersionAsksAndNoKeepsRunning() throws Exception {
		// The served version is higher than the one the requests report, so the program asks about
		// a new version.
		body = "0.3.7\nhttp://www.camsoft.example/ver.php\n";
		requests.clear();
		AtomicBoolean asked = TestApp.answer("New Version!", "No");
		Main main = TestApp.start(s -> s.s_check = true);
		assertTrue("new version question", TestApp.waitFor(30000, () -> asked.get()));
		// Both requests carry the running version and build. The failing URL is tried first.
		assertEquals("http://www.webcamsite.example/ver.php?ver=0.3.6&build=2011-03-22", requests.get(0));
		assertEquals("http://www.camsoft.example/ver.php?ver=0.3.6&build=2011-03-22", requests.get(1));
		// The temporary tmp/ver.dat disappearing marks the end of the check.
		assertTrue("check ends", TestApp.waitFor(10000, () -> !new File(main.base_path + "tmp/ver.dat").exists()));
		assertTrue(main.gui.isShowing());
		// the downloaded list replaces ver.dat
		assertEquals(body, TestApp.readText(new File(main.base_path + "ver.dat")));
	}

	@Test(timeout = 90000)
	public void equalVersionAsksNothing() throws Exception {
		body = "0.3.6\nhttp://www.camsoft.example/ver2.php\n";
		AtomicBoolean asked = TestApp.answer("New Version!", "No");
		Main main = TestApp.start(s -> s.s_check = true);
		// ver.dat holds the download and the temporary copy is gone: the check is over
		assertTrue(TestApp.waitFor(30000, () -> TestApp.readText(new File(main.base_path + "ver.dat")).equals(body) && !new File(main.base_path + "tmp/ver.dat").exists()));
		assertFalse(asked.get());
	}
}
