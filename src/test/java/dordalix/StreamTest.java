package dordalix;

import static dordalix.TestApp.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

import dordalix.gui.ViewerFrame;

/** The stream server started by the main window's Stream button, with its three protocols. */
public class StreamTest {

	/**
	 * One program serves every test; each test that streams starts it with freshStream.
	 */
	static Main main;
	static int port;

	@BeforeClass
	public static void startProgram() throws Exception {
		port = freePort();
		main = TestApp.start(s -> s.stream_CPort = port);
		assertTrue(TestApp.waitFor(10000, () -> main.gui != null && main.gui.isShowing()));
	}

	/** Stops the stream if it runs, then starts it with the given type: no viewers left over. */
	static void freshStream(int type) throws Exception {
		// Stopping first drops the viewers of earlier tests.
		if (main.stream_running) {
			toggleStream();
			assertTrue(TestApp.waitFor(10000, () -> !main.stream_running && !canConnect(port)));
		}
		// Set before the click so the new start uses this type.
		main.setHldr.stream_type = type;
		toggleStream();
		assertTrue(TestApp.waitFor(10000, () -> main.stream_running && canConnect(port)));
	}

	static void toggleStream() throws Exception {
		TestApp.onEdt(() -> main.gui.jButton_Stream.doClick());
	}

	static String line(DataInputStream in) throws Exception {
		StringBuilder b = new StringBuilder();
		// One byte per char, '\r' dropped. It reads through the same DataInputStream, so a later
		// readInt starts right after the line.
		for (int c; (c = in.read()) != '\n';) {
			assertTrue("connection closed", c != -1);
			if (c != '\r') {
				b.append((char) c);
			}
		}
		return b.toString();
	}

	static Socket open(String text) throws Exception {
		Socket s = new Socket("127.0.0.1", port);
		// A silent server then fails the read after 15 s instead of hanging.
		s.setSoTimeout(15000);
		OutputStream o = s.getOutputStream();
		o.write(text.getBytes());
		o.flush();
		return s;
	}

	/** The applet protocol: streamReq, the server's answer, then (after ok/go) one frame. */
	static String applet(String user, String pass) throws Exception {
		// The blank line ends the request.
		try (Socket s = open("streamReq\r\n\r\n")) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			String a = line(in);
			// "pass!" asks for user and password, one per line.
			if (a.equals("pass!")) {
				s.getOutputStream().write((user + "\r\n" + pass + "\r\n").getBytes());
				a = line(in);
			}
			if (a.equals("ok") || a.equals("go")) {
				// '@' asks for a frame: a 4-byte big-endian length (readInt), then that many JPEG
				// bytes.
				s.getOutputStream().write('@');
				byte[] jpg = new byte[in.readInt()];
				in.readFully(jpg);
				assertNotNull(ImageIO.read(new ByteArrayInputStream(jpg)));
			}
			return a;
		}
	}

	/** Reads the header and the first two parts of video.mjpg; returns the first frame. */
	static BufferedImage mjpeg(String auth) throws Exception {
		// auth is either empty or one header line ending in \r\n; the final \r\n ends the header.
		try (Socket s = open("GET /video.mjpg?q=50&fps=35 HTTP/1.1\r\n" + auth + "\r\n")) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			assertEquals("HTTP/1.1 200 OK", line(in));
			String h, head = "";
			while (!(h = line(in)).isEmpty()) {
				head += h + "\n";
			}
			assertTrue(head, head.contains("Content-Type: multipart/x-mixed-replace;boundary=dordalixMJPEGboundary"));
			assertEquals("--dordalixMJPEGboundary", line(in));
			BufferedImage first = null;
			for (int i = 0; i < 2; i++) {
				int len = -1;
				while (!(h = line(in)).isEmpty()) {
					if (h.startsWith("Content-Length:")) {
						// 15 is the length of "Content-Length:", so parseInt needs the number
						// right after the colon with no space.
						len = Integer.parseInt(h.substring(15));
					}
				}
				byte[] jpg = new byte[len];
				in.readFully(jpg);
				// Each part's data is followed by an empty line and the boundary again.
				assertEquals("", line(in));
				assertEquals("--dordalixMJPEGboundary", line(in));
				if (first == null) {
					first = ImageIO.read(new ByteArrayInputStream(jpg));
				}
			}
			return first;
		}
	}

	static String basic(String userPass) {
		// Example: "anna:s3cret" is sent as its Base64 text. The line ends in \r\n, so callers
		// passing it to get trim it, since get adds its own.
		return "Authorization: Basic " + Base64.getEncoder().encodeToString(userPass.getBytes()) + "\r\n";
	}

	@Test(timeout = 90000)
	public void javaScriptStreamKickAndStop() throws Exception {
		freshStream(1);
		String page = get(port, "/").text();
		assertTrue(page, page.contains("get?id=") && page.contains("<h2>" + main.setHldr.getStreamPage_heading() + "</h2>"));
		assertFalse(page, page.contains("@WIDTH") || page.contains("@TITLE") || page.contains("@SOUND"));

		// The id is a random double as text; the program looks viewers up by its parsed value.
		String id = "" + Math.random();
		assertEquals("ok", get(port, "/get?id=" + id).text());
		Viewer v = main.getViewer(Double.parseDouble(id));
		assertNotNull(v);
		Resp r = get(port, "/out.jpg?id=" + id + "&w=160&h=120");
		assertTrue(r.head, r.head.contains("Content-Type: image/jpeg"));
		assertEquals(160, r.image().getWidth());
		// counted just after the server closes the connection
		assertTrue(TestApp.waitFor(5000, () -> v.getNumBytes() == r.body.length));
		// no image for an id that is not a viewer
		assertTrue(get(port, "/out.jpg?id=0.5").head.startsWith("HTTP/1.1 404"));

		// Window > Viewers, select the viewer's row and press the kick button
		TestApp.onEdt(() -> main.gui.jM_W_Viewers.doClick());
		ViewerFrame vf = (ViewerFrame) main.gui.getFrame("viewers");
		JTable table = find(vf, JTable.class, t -> true);
		AbstractButton kick = button(vf, main.lang.getStr("|.VIEWF6|"));
		// Table rows follow the order of main.viewers.
		int row = main.viewers.indexOf(v);
		TestApp.onEdt(() -> {
			table.setRowSelectionInterval(row, row);
			kick.doClick();
		});
		assertEquals("kicked", get(port, "/get?id=" + id).text());
		// dropped just after the answer
		assertTrue(TestApp.waitFor(5000, () -> !main.viewers.contains(v) && main.stream.getCon() == 0));
		// After the kick, the same id is admitted again as a new viewer.
		assertEquals("ok", get(port, "/get?id=" + id).text());

		// Kept before the stop, as main.imgprod may be replaced.
		StreamImgProd prod = main.imgprod;
		toggleStream();
		assertTrue(TestApp.waitFor(10000, () -> !main.stream_running && !canConnect(port)));
		assertTrue(main.viewers.isEmpty());
		assertEquals(0, main.stream.getCon());
		assertFalse(prod.alive);
		assertFalse(main.hasThread("stream"));
	}

	@Test(timeout = 90000)
	public void mjpegAndAppletStreamsSendFrames() throws Exception {
		freshStream(3);
		assertTrue(get(port, "/").text().contains("src=\"video.mjpg\""));
		assertNotNull(mjpeg(""));
		assertEquals("ok", applet(null, null));
		// The MJPEG viewer is still listed after its socket closed, next to the applet viewer.
		assertEquals(2, main.viewers.size());
	}

	@Test(timeout = 90000)
	public void twoViewersAtOnceShareOneImageProducer() throws Exception {
		freshStream(3);
		// While the console is busy, each stream thread waits before it lists its viewer, so the
		// second viewer connects before the first is listed.
		Socket a, b;
		synchronized (main.console1) {
			a = open("streamReq\r\n\r\n");
			b = open("streamReq\r\n\r\n");
			// Two connections are counted while neither is listed yet.
			assertTrue(TestApp.waitFor(5000, () -> main.stream.getCon() == 2));
		}
		// Both sockets are closed when the block ends, however it ends.
		try (a; b) {
			assertEquals("ok", line(new DataInputStream(a.getInputStream())));
			assertEquals("ok", line(new DataInputStream(b.getInputStream())));
			assertTrue(TestApp.waitFor(5000, () -> main.viewers.size() == 2));
			// stopping the stream ends every image producer
			toggleStream();
			// Checked by thread name across the whole JVM.
			assertTrue(TestApp.waitFor(10000, () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("StreamImgProducer"))));
		}
	}

	@Test(timeout = 90000)
	public void streamPasswordOnEveryProtocol() throws Exception {
		freshStream(3);
		main.passHldr.addPass("anna", "s3cret", "salt1");
		main.setHldr.useStreamPassword = true;
		// In finally, so later tests run without the password.
		try {
			Resp r = get(port, "/video.mjpg");
			assertTrue(r.head, r.head.startsWith("HTTP/1.1 401") && r.head.contains("WWW-Authenticate: Basic realm="));
			assertTrue(get(port, "/video.mjpg", basic("anna:wrong").trim()).head.startsWith("HTTP/1.1 401"));
			assertNotNull(mjpeg(basic("anna:s3cret")));

			String id = "" + Math.random();
			assertEquals("pass", get(port, "/get?id=" + id).text());
			assertEquals("passErr", get(port, "/get?id=" + id + "&u=anna&p=wrong").text());
			assertEquals("ok", get(port, "/get?id=" + id + "&u=anna&p=s3cret").text());

			assertEquals("nope!", applet("anna", "wrong"));
			assertEquals("go", applet("anna", "s3cret"));
		} finally {
			main.setHldr.useStreamPassword = false;
			main.passHldr.delPass("anna", "s3cret");
		}
	}

	/** Stream type 0 with its UDP port already taken: the datagram reader ends instead of spinning. */
	@Test(timeout = 60000)
	public void takenUdpPortEndsTheDatagramReader() throws Exception {
		// Binding the same port number for UDP first leaves the stream's datagram socket unable to
		// bind.
		try (DatagramSocket taken = new DatagramSocket(port)) {
			freshStream(0);
			assertTrue(TestApp.waitFor(5000, () -> !main.streamWeb.dsockReader.isAlive()));
		}
	}

	/** Window > Viewers, opened if it is not. */
	static ViewerFrame viewers() throws Exception {
		if (!main.gui.hasFrame("viewers")) {
			TestApp.onEdt(() -> main.gui.jM_W_Viewers.doClick());
		}
		return (ViewerFrame) main.gui.getFrame("viewers");
	}

	/** A viewer leaves while the ban question is open: Yes bans and kicks the viewer that was selected. */
	@Test(timeout = 90000)
	public void banActsOnTheViewerSelectedBeforeTheQuestion() throws Exception {
		freshStream(1);
		String a = "" + Math.random(), b = "" + Math.random();
		assertEquals("ok", get(port, "/get?id=" + a).text());
		assertEquals("ok", get(port, "/get?id=" + b).text());
		Viewer va = main.getViewer(Double.parseDouble(a)), vb = main.getViewer(Double.parseDouble(b));
		ViewerFrame vf = viewers();
		JTable table = find(vf, JTable.class, t -> true);
		int row = main.viewers.indexOf(vb);
		assertEquals(1, row);
		try {
			TestApp.onEdt(() -> table.setRowSelectionInterval(row, row));
			// invokeLater, not onEdt: the question is modal and would block invokeAndWait.
			SwingUtilities.invokeLater(() -> button(vf, main.lang.getStr("|.VIEWF8|")).doClick());
			JDialog q = window(5000, JDialog.class, d -> main.lang.getStr("|.VIEWF9a|").equals(d.getTitle()));
			va.kill(); // kicked: told so on its next poll, and gone
			assertEquals("kicked", get(port, "/get?id=" + a).text());
			assertTrue(TestApp.waitFor(5000, () -> !main.viewers.contains(va)));
			press(q, UIManager.getString("OptionPane.yesButtonText"));
			assertTrue(TestApp.waitFor(5000, () -> main.banList.isIpBanned("127.0.0.1")));
			// va's leaving shifts the rows, yet the ban and the kick still go to vb, which was
			// selected.
			assertEquals("kicked", vb.getStatus());
		} finally {
			main.banList.removeBannedIP("127.0.0.1");
			TestApp.onEdt(() -> vf.kill());
		}
	}

	/** More banned addresses than the ban list shows at once: it scrolls down to the last one. */
	@Test(timeout = 90000)
	public void banListScrollsToItsLastEntry() throws Exception {
		for (int i = 0; i < 30; i++) {
			main.banList.addBannedIP("10.0.0." + i);
		}
		ViewerFrame vf = viewers();
		try {
			SwingUtilities.invokeLater(() -> button(vf, main.lang.getStr("|.VIEWF7|")).doClick());
			JDialog d = window(5000, JDialog.class, w -> main.lang.getStr("|.VIEWF7|").equals(w.getTitle()));
			JList<?> list = find(d, JList.class, l -> true);
			TestApp.onEdt(() -> {
				// List geometry is read on the event thread.
				list.ensureIndexIsVisible(29);
				assertTrue(list.getVisibleRect().contains(list.getCellBounds(29, 29)));
			});
			press(d, main.lang.getStr("|.IMGW2|"));
		} finally {
			for (int i = 0; i < 30; i++) {
				main.banList.removeBannedIP("10.0.0." + i);
			}
			TestApp.onEdt(() -> vf.kill());
		}
	}

	@Test(timeout = 90000)
	public void banListAndConnectionLimit() throws Exception {
		freshStream(1);
		main.banList.addBannedIP("127.0.0.1");
		try {
			assertEquals("banned", get(port, "/get?id=" + Math.random()).text());
			assertEquals("banned", applet(null, null));
		} finally {
			main.banList.removeBannedIP("127.0.0.1");
		}
		assertTrue(main.viewers.isEmpty());

		main.setHldr.stream_maxcon = 1;
		try {
			String id = "" + Math.random();
			assertEquals("ok", get(port, "/get?id=" + id).text());
			assertEquals("2many", get(port, "/get?id=" + Math.random()).text());
			assertEquals("2many", applet(null, null));
			// a viewer already in keeps polling
			assertEquals("ok", get(port, "/get?id=" + id).text());
		} finally {
			// Back to 10 for later tests.
			main.setHldr.stream_maxcon = 10;
		}
	}
}
