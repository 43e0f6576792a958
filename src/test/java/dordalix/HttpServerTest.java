package dordalix;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Job 6: the HTTP server started by the main window's HTTP button. */
public class HttpServerTest {

	/** One answer of the program's servers: header text and body bytes. */
	public static class Resp {
		public String head;
		public byte[] body;

		public String text() {
			return new String(body);
		}

		public BufferedImage image() throws Exception {
			return ImageIO.read(new ByteArrayInputStream(body));
		}
	}

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	public static boolean canConnect(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Sends one GET with the given header lines and reads the answer up to the server's close. */
	public static Resp get(int port, String path, String... headers) throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.setSoTimeout(15000);
			StringBuilder req = new StringBuilder("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\n");
			for (String h : headers) {
				req.append(h).append("\r\n");
			}
			OutputStream o = s.getOutputStream();
			o.write((req + "\r\n").getBytes());
			o.flush();
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			InputStream in = s.getInputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) != -1;) {
				all.write(b, 0, n);
			}
			byte[] a = all.toByteArray();
			String t = new String(a, "ISO-8859-1");
			int end = t.indexOf("\r\n\r\n");
			Resp r = new Resp();
			r.head = t.substring(0, end);
			r.body = java.util.Arrays.copyOfRange(a, end + 4, a.length);
			return r;
		}
	}

	@Test(timeout = 90000)
	public void servesPagesCameraJpegsAndWapPage() throws Exception {
		// The camera shows one plain red frame, so the served JPEG can be told from a placeholder.
		File frames = Files.createTempDirectory("frames").toFile();
		BufferedImage red = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics g = red.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 320, 240);
		ImageIO.write(red, "png", new File(frames, "red.png"));
		System.setProperty("dsj.frames", frames.getPath());
		int port = freePort();
		Main main = TestApp.start(s -> s.http_port = port);
		assertTrue(TestApp.waitFor(10000, () -> main.gui != null && main.gui.isShowing()));

		TestApp.onEdt(() -> main.gui.jButton_Http.doClick());
		assertTrue(TestApp.waitFor(10000, () -> canConnect(port) && main.http_running));
		assertTrue(main.hasThread("http"));

		Resp r = get(port, "/");
		assertTrue(r.head, r.head.startsWith("HTTP/1.1 200"));
		assertArrayEquals(Files.readAllBytes(new File(main.base_path + "www/index.html").toPath()), r.body);
		// "../" is stripped, so files beside www stay out of reach
		assertTrue(new File(main.base_path + "ver.dat").exists());
		assertTrue(get(port, "/../ver.dat").head.startsWith("HTTP/1.1 404"));

		r = get(port, "/out.jpg");
		assertTrue(r.head, r.head.contains("Content-Type: image/jpeg"));
		BufferedImage img = r.image();
		assertEquals(320, img.getWidth());
		Color c = new Color(img.getRGB(160, 100));
		assertTrue(c.toString(), c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60);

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
		assertTrue(r.text(), r.text().contains("width=\"107\" height=\"80\""));

		TestApp.onEdt(() -> main.gui.jButton_Http.doClick());
		assertTrue(TestApp.waitFor(10000, () -> !canConnect(port) && !main.http_running));
		assertFalse(main.hasThread("http"));
	}
}
