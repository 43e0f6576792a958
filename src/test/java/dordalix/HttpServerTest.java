package dordalix;

import static dordalix.TestApp.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** The HTTP server started by the main window's HTTP button. */
public class HttpServerTest {

	/** The files this JVM holds open (Linux). */
	static Set<String> openFiles() throws IOException {
		Set<String> s = new TreeSet<>();
		// Each entry in /proc/self/fd is a link to an open file, so its canonical path names that
		// file. Elsewhere the folder does not exist and listFiles returns null.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			s.add(fd.getCanonicalPath());
		}
		return s;
	}

	@Test(timeout = 90000)
	public void servesPagesCameraJpegsAndWapPage() throws Exception {
		// The camera shows one plain red frame, so the served JPEG can be told from a placeholder.
		frames(g -> {
			g.setColor(Color.RED);
			g.fillRect(0, 0, 320, 240);
		});
		// The probe socket is closed again, so the port is only likely still free when the program
		// binds it.
		int port = freePort();
		Main main = TestApp.start(s -> s.http_port = port);
		assertTrue(TestApp.waitFor(10000, () -> main.gui != null && main.gui.isShowing()));

		TestApp.onEdt(() -> main.gui.jButton_Http.doClick());
		// Wait for both a listening socket and the running flag, not just one of them.
		assertTrue(TestApp.waitFor(10000, () -> canConnect(port) && main.http_running));
		assertTrue(main.hasThread("http"));

		Resp r = get(port, "/");
		assertTrue(r.head, r.head.startsWith("HTTP/1.1 200"));
		assertArrayEquals(Files.readAllBytes(new File(main.base_path + "www/index.html").toPath()), r.body);
		// the served file is closed again
		assertFalse(openFiles().contains(new File(main.base_path + "www/index.html").getCanonicalPath()));
		// "../" is stripped, so files beside www stay out of reach
		assertTrue(new File(main.base_path + "ver.dat").exists());
		// ver.dat exists, so the 404 can only come from the "../" being dropped from the path.
		assertTrue(get(port, "/../ver.dat").head.startsWith("HTTP/1.1 404"));

		r = get(port, "/out.jpg");
		assertTrue(r.head, r.head.contains("Content-Type: image/jpeg"));
		BufferedImage img = r.image();
		assertEquals(320, img.getWidth());
		Color c = new Color(img.getRGB(160, 100));
		// JPEG is lossy, so the test checks the colour within bounds rather than exact pure red.
		assertTrue(c.toString(), c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60);

		// Same size and only the quality differs, so a smaller q=5 body shows that q reaches the
		// encoder.
		Resp low = get(port, "/out.jpg?w=100&h=50&q=5"), high = get(port, "/out.jpg?w=100&h=50&q=100");
		assertEquals(100, low.image().getWidth());
		assertEquals(50, low.image().getHeight());
		assertTrue(low.body.length + " < " + high.body.length, low.body.length < high.body.length);

		r = get(port, "/wap.xhtml?w=64&h=48", "Accept: application/vnd.wap.xhtml+xml, */*");
		assertTrue(r.head, r.head.contains("Content-Type: application/vnd.wap.xhtml+xml"));
		assertTrue(r.text(), r.text().contains("<img src=\"out.jpg?w=64&amp;h=48\" alt=\"image\" width=\"64\" height=\"48\" />"));
		assertFalse(r.text().contains("@IMAGE"));
		r = get(port, "/wap.xhtml", "Accept: text/html");
		assertTrue(r.head, r.head.contains("Content-Type: text/html"));
		// Without w and h, the image tag carries 107 x 80.
		assertTrue(r.text(), r.text().contains("width=\"107\" height=\"80\""));

		TestApp.onEdt(() -> main.gui.jButton_Http.doClick());
		assertTrue(TestApp.waitFor(10000, () -> !canConnect(port) && !main.http_running));
		assertFalse(main.hasThread("http"));
	}
}
