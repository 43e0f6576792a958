package dordalix;

import static dordalix.TestApp.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import dordalix.gui.IpCameraDialog;

/** Camera device/format change, flip, and the IP camera, through the Settings > Device menu. */
public class CameraTest {
	/** Quadrant colours of the test frame: top left, top right, bottom left, bottom right. */
	static final Color[] Q = { Color.RED, Color.GREEN, Color.BLUE, Color.WHITE };

	Main main;

	/** Settings > Device > Change to > none: the test's camera stops (the next test starts a Main of its own in this JVM). */
	@After
	public void noDevice() throws Exception {
		// A test that failed before start() leaves main null; there is then no camera to stop.
		if (main != null) {
			TestApp.onEdt(() -> item((JMenu) item(main.gui.jM_S_Device, "Change to"), "none").doClick());
			// A null getDSFG() is what the tests take as no device running.
			assertTrue(TestApp.waitFor(10000, () -> main.camMan.getDSFG() == null));
		}
	}

	@Test(timeout = 60000)
	public void changeToDeviceDialogSwitchesTo640x480() throws Exception {
		main = start();
		// start() draws two 160 pixel columns, so the test camera delivers 320 wide frames.
		assertEquals(320, main.camMan.getBufferedImage().getWidth());
		JDialog d = openDeviceDialog(main);
		// The format combo is told apart as the one with exactly three entries.
		JComboBox<?> fmt = find(d, JComboBox.class, c -> ((JComboBox<?>)c).getItemCount() == 3);
		TestApp.onEdt(() -> fmt.setSelectedItem("YUY2, 640 x 480"));
		TestApp.onEdt(() -> button(d, "Save").doClick());
		// The wait covers both the new width and the saved camFormat, as they change at different
		// moments.
		assertTrue(TestApp.waitFor(10000, () -> main.camMan.getBufferedImage().getWidth() == 640 && main.setHldr.camFormat == 1));
		BufferedImage img = main.camMan.getBufferedImage();
		assertEquals(480, img.getHeight());
		// After the format change the four colours are still in the same corners.
		assertQuadrants(img, 0, 1, 2, 3);
	}

	@Test(timeout = 60000)
	public void flipMenuMirrorsTheImage() throws Exception {
		main = start();
		// The first frames may not have arrived yet, hence the wait.
		assertTrue(TestApp.waitFor(5000, () -> quadrants(main.camMan.getBufferedImage(), 0, 1, 2, 3)));
		flip(main, "Flip horizontal");
		// A horizontal flip swaps left and right: 0,1,2,3 becomes 1,0,3,2.
		assertTrue(TestApp.waitFor(5000, () -> quadrants(main.camMan.getBufferedImage(), 1, 0, 3, 2)));
		flip(main, "Flip vertical");
		// A vertical flip then swaps the rows: 1,0,3,2 becomes 3,2,1,0.
		assertTrue(TestApp.waitFor(5000, () -> quadrants(main.camMan.getBufferedImage(), 3, 2, 1, 0)));
		flip(main, "Flip horizontal");
		// A second horizontal flip cancels the first, leaving vertical only: 2,3,0,1, which the
		// next line checks in the settings.
		assertTrue(TestApp.waitFor(5000, () -> quadrants(main.camMan.getBufferedImage(), 2, 3, 0, 1)));
		assertTrue(main.setHldr.flipVer && !main.setHldr.flipHor);
	}

	/** Change to > none with the preview open: the preview holds only the one "No device selected." picture. */
	@Test(timeout = 60000)
	public void previewShowsOnePictureAfterChangeToNone() throws Exception {
		main = start();
		assertTrue(TestApp.waitFor(5000, () -> main.gui.hasFrame("prev")));
		Container pane = ((JFrame) main.gui.getFrame("prev")).getContentPane();
		noDevice();
		// The count must stay exactly 1 for the full 3 seconds; any moment with another count
		// fails the test.
		assertFalse("pictures: " + pane.getComponentCount(), TestApp.waitFor(3000, () -> pane.getComponentCount() != 1));
	}

	/** Without the password the camera answers 401: error message, the dialog again, then with it the stream. */
	@Test(timeout = 90000)
	public void ipCameraShowsTheMjpegStream() throws Exception {
		// Port 0 takes any free port; the server listens on the loopback address only.
		ServerSocket ss = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread srv = new Thread(() -> serveMjpeg(ss));
		srv.setDaemon(true);
		srv.start();
		main = start();
		JDialog d = openDeviceDialog(main);
		JComboBox<?> dev = find(d, JComboBox.class, c -> "Ip Camera".equals(((JComboBox<?>)c).getItemAt(0)));
		TestApp.onEdt(() -> dev.setSelectedIndex(0));
		TestApp.onEdt(() -> button(d, "Save").doClick());
		String url = "http://127.0.0.1:" + ss.getLocalPort() + "/video.mjpg";
		IpCameraDialog ip = window(20000, IpCameraDialog.class, w -> true);
		TestApp.onEdt(() -> {
			find(ip, JTextField.class, t -> t.getText().startsWith("http")).setText(url);
			ok(main, ip);
		});
		// The first try sends no credentials, so the server answers 401 and the program shows this
		// error.
		JDialog err = window(20000, JDialog.class, w -> find(w, JOptionPane.class, p -> "Could not connect to the device!".equals(p.getMessage())) != null);
		// After the failed connect the old test camera's picture must no longer be delivered.
		assertFalse("the old camera's frame", quadrants(main.camMan.getBufferedImage(), 0, 1, 2, 3));
		press(err, "OK");
		IpCameraDialog ip2 = window(20000, IpCameraDialog.class, w -> true);
		TestApp.onEdt(() -> {
			find(ip2, JCheckBox.class, b -> true).doClick();
			// JPasswordField is also a JTextField, so the user field is found as the 15 column
			// field that is not the password field.
			find(ip2, JTextField.class, t -> t.getColumns() == 15 && !(t instanceof JPasswordField)).setText("cam");
			find(ip2, JPasswordField.class, t -> true).setText("secret");
			ok(main, ip2);
		});
		// Width 200 is the served frame size, which tells it apart from the 320 wide test camera.
		assertTrue(TestApp.waitFor(20000, () -> main.camMan.getType() == CamManager.TYPE_IP && main.camMan.getBufferedImage().getWidth() == 200));
		assertEquals(150, main.camMan.getBufferedImage().getHeight());
		// (100, 75) is the centre of a 200x150 frame; near() allows for JPEG colour changes, and
		// seeing both colours proves frames keep coming.
		assertTrue("red frame", TestApp.waitFor(5000, () -> near(main.camMan.getBufferedImage().getRGB(100, 75), Color.RED)));
		assertTrue("blue frame", TestApp.waitFor(5000, () -> near(main.camMan.getBufferedImage().getRGB(100, 75), Color.BLUE)));
		assertEquals(0, main.setHldr.cam);
		assertEquals(url, main.setHldr.getIpCameraUrl());
	}

	private static Main start() throws Exception {
		frames(g -> {
			for (int i = 0; i < 4; i++) {
				g.setColor(Q[i]);
				// i % 2 picks the column and i / 2 the row: i = 3 fills (160, 120) to (320, 240)
				// white.
				g.fillRect(i % 2 * 160, i / 2 * 120, 160, 120);
			}
		});
		Main main = TestApp.start(null);
		assertTrue(TestApp.waitFor(5000, () -> main.gui != null && main.gui.isShowing()));
		return main;
	}

	/** Settings > Device > "Change to device..." and the device dialog it opens. */
	private static JDialog openDeviceDialog(Main main) throws Exception {
		TestApp.onEdt(() -> item(main.gui.jM_S_Device, "Change to device...").doClick());
		return window(20000, JDialog.class, w -> "Capture device configuration".equals(w.getTitle()));
	}

	private static void flip(Main main, String text) throws Exception {
		TestApp.onEdt(() -> item(main.gui.jM_S_Device, text).doClick());
	}

	private static void ok(Main main, IpCameraDialog ip) {
		button(ip, main.lang.getStr("|.SBTN0|")).doClick();
	}

	/** Serves every request with user cam, password secret an endless MJPEG stream of 200x150 frames, red and blue in turn; others get 401. */
	private static void serveMjpeg(ServerSocket ss) {
		try {
			byte[][] jpg = new byte[2][];
			for (int i = 0; i < 2; i++) {
				BufferedImage img = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(i == 0 ? Color.RED : Color.BLUE);
				g.fillRect(0, 0, 200, 150);
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				ImageIO.write(img, "jpg", b);
				jpg[i] = b.toByteArray();
			}
			while (true) {
				Socket s = ss.accept();
				new Thread(() -> {
					try (Socket c = s; OutputStream out = c.getOutputStream()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
						boolean auth = false;
						// Reads the request headers up to the blank line; a connection closed
						// early makes readLine() return null and the thread ends in the catch.
						for (String l; !(l = in.readLine()).isEmpty(); ) {
							// A Basic header is Base64 of user:password; one matching line among
							// the headers is enough.
							auth |= l.equals("Authorization: Basic " + Base64.getEncoder().encodeToString("cam:secret".getBytes()));
						}
						if (!auth) {
							// The WWW-Authenticate header asks for Basic credentials, then the
							// connection is closed.
							out.write("HTTP/1.0 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"cam\"\r\n\r\n".getBytes());
							return;
						}
						out.write("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=frame\r\n\r\n".getBytes());
						for (int n = 0; ; n++) {
							// Each part has the boundary, its headers with the exact JPEG length,
							// the JPEG and a closing CRLF; n % 2 alternates red and blue.
							out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpg[n % 2].length + "\r\n\r\n").getBytes());
							out.write(jpg[n % 2]);
							out.write("\r\n".getBytes());
							out.flush();
							// About ten frames a second; the loop ends when a write fails after
							// the client goes away.
							Thread.sleep(100);
						}
					}
					catch (Exception e) {
					}
				}).start();
			}
		}
		catch (Exception e) {
		}
	}

	static boolean quadrants(BufferedImage img, int... q) {
		int w = img.getWidth(), h = img.getHeight();
		for (int i = 0; i < 4; i++) {
			// Samples the centre of each quadrant and needs an exact colour: for 320x240, i = 3
			// reads (240, 180).
			if (img.getRGB(w / 4 + i % 2 * w / 2, h / 4 + i / 2 * h / 2) != Q[q[i]].getRGB()) {
				return false;
			}
		}
		return true;
	}

	static void assertQuadrants(BufferedImage img, int... q) {
		assertTrue(quadrants(img, q));
	}

	static JMenuItem item(JMenu m, String text) {
		for (Component c : m.getMenuComponents()) {
			// The first item with exactly this text; with none the caller gets null.
			if (c instanceof JMenuItem && text.equals(((JMenuItem)c).getText())) {
				return (JMenuItem)c;
			}
		}
		return null;
	}
}
