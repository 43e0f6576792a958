package dordalix;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Starts the real program for a test: a fresh base path in a temporary folder, the stand-in
 * camera, and nothing that leaves this machine (no UPnP, no public IP or version check). Also the
 * helpers the tests share: camera frames, windows, buttons, dialog answers, files, ports, HTTP and
 * its proxy, child JVMs.
 */
public class TestApp {

	/** A new temporary user home; the base path is its .dordalix folder. */
	public static File newHome() throws Exception {
		File home = Files.createTempDirectory("dordalix").toFile();
		// The program takes its base path from user.home, so each start gets a folder of its own.
		System.setProperty("user.home", home.getPath());
		return home;
	}

	/** Base path of a home, with the trailing separator Main uses. */
	public static String base(File home) {
		// Example: home /tmp/dordalix1 gives "/tmp/dordalix1/.dordalix/".
		return home.getPath() + File.separator + ".dordalix" + File.separator;
	}

	/** Writes the settings (after setup) into a new home and starts Main there, without the running check. */
	public static Main start(Consumer<SettingsHolder> setup) throws Exception {
		return start(setup, false);
	}

	/** As start(setup); runningCheck keeps the "already running" check on (no disablerunningcheck.txt). */
	public static Main start(Consumer<SettingsHolder> setup, boolean runningCheck) throws Exception {
		// Settings must be on disk before Main reads them in its constructor.
		settings(base(newHome()), setup, runningCheck);
		return new Main(new String[0]);
	}

	/** Writes the settings of start(setup, runningCheck) into the base path base. */
	public static void settings(String base, Consumer<SettingsHolder> setup, boolean runningCheck) throws Exception {
		new File(base).mkdirs();
		SettingsHolder s = new SettingsHolder();
		s.conUpnp = false;
		s.conIPAtStart = false;
		s.s_check = false;
		s.firstTime = false;
		s.cam = 1; // the stand-in camera (0 is the IP camera entry)
		if (setup != null) {
			// Runs after the defaults above, so setup can override them.
			setup.accept(s);
		}
		s.savetoXML(base);
		if (!runningCheck) {
			// Only the file's presence matters; it turns the check off.
			new File(base + "disablerunningcheck.txt").createNewFile();
		}
	}

	/**
	 * Writes a w x h image, black and then painted by paint, to f in the format of its extension; in
	 * one move, as the stand-in camera may be reading the folder.
	 */
	public static File image(File f, int w, int h, Consumer<Graphics2D> paint) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		paint.accept(img.createGraphics());
		File tmp = new File(f.getPath() + ".tmp");
		// The format is the part after the last dot: "o1.png" gives "png". The match is greedy, so
		// "a.b.jpg" gives "jpg".
		ImageIO.write(img, f.getName().replaceAll(".*\\.", ""), tmp);
		// A reader sees either the old file or the whole new one, never part of it.
		Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		return f;
	}

	/** A new folder with the 320 x 240 frame f.png (see image), which the stand-in camera shows (dsj.frames). */
	public static File frames(Consumer<Graphics2D> paint) throws IOException {
		File dir = Files.createTempDirectory("frames").toFile();
		image(new File(dir, "f.png"), 320, 240, paint);
		// Read by the camera, which shows the frames in this folder.
		System.setProperty("dsj.frames", dir.getPath());
		return dir;
	}

	/**
	 * Starts an HTTP server on 127.0.0.1 that answers every request with handler, and makes it this
	 * JVM's HTTP proxy: the request line then carries the full URL of a fixed web address.
	 */
	public static HttpServer proxy(HttpHandler handler) throws IOException {
		// Port 0 lets the system pick a free port; backlog 0 uses the system default.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", handler);
		s.start();
		// These properties apply to every HTTP connection this JVM opens from now on.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + s.getAddress().getPort());
		return s;
	}

	/** Runs r on the event thread and waits for it. */
	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits up to ms milliseconds for cond to hold. */
	public static boolean waitFor(long ms, java.util.function.BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (cond.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		// One last check after the deadline, so a condition that turns true at the end still
		// counts; ms 0 checks once.
		return cond.getAsBoolean();
	}

	/** The first showing window of this type that fits p, or null. */
	public static <T extends Window> T showingWindow(Class<T> type, Predicate<? super T> p) {
		for (Window w : Window.getWindows()) {
			// The first match in Window.getWindows order.
			if (type.isInstance(w) && w.isShowing() && p.test(type.cast(w))) {
				return type.cast(w);
			}
		}
		return null;
	}

	/** Waits up to ms milliseconds for a showing window of this type that fits p. */
	public static <T extends Window> T window(long ms, Class<T> type, Predicate<? super T> p) throws Exception {
		AtomicReference<T> found = new AtomicReference<>();
		assertTrue("window " + type.getSimpleName(), waitFor(ms, () -> {
			found.set(showingWindow(type, p));
			return found.get() != null;
		}));
		return found.get();
	}

	/** The first component of this type below c that fits p, or null. */
	public static <T extends Component> T find(Container c, Class<T> type, Predicate<? super T> p) {
		// Depth first: a match inside an earlier child wins over a later sibling.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && p.test(type.cast(k))) {
				return type.cast(k);
			}
			if (k instanceof Container) {
				T t = find((Container) k, type, p);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The button with this text below c, or null. */
	public static AbstractButton button(Container c, String text) {
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** The message or question box (JOptionPane) in c, or null. */
	public static JOptionPane optionPane(Container c) {
		return find(c, JOptionPane.class, p -> true);
	}

	/**
	 * Presses the button with this text in the showing window w and waits for w to close. show()
	 * posts the window's "shown" event, whose handling resets a JOptionPane's value, under the tree
	 * lock: once the lock is free the event is queued, and the click queued after it is kept.
	 */
	public static void press(Window w, String text) throws Exception {
		// The empty block only waits until whoever holds the tree lock lets go.
		synchronized (w.getTreeLock()) {
		}
		AbstractButton b = button(w, text);
		onEdt(() -> b.doClick());
		assertTrue("closed: " + text, waitFor(5000, () -> !w.isShowing()));
	}

	/**
	 * Answers the dialog with this title, once it shows, by pressing the button with this text (for
	 * a dialog that blocks the test's own thread); the flag tells whether it showed.
	 */
	public static AtomicBoolean answer(String title, String text) {
		AtomicBoolean asked = new AtomicBoolean();
		Thread t = new Thread(() -> {
			try {
				Dialog[] d = { null };
				// Waits up to 120 s for the dialog; if none shows, the flag stays false.
				if (waitFor(120000, () -> (d[0] = showingWindow(Dialog.class, x -> title.equals(x.getTitle()))) != null)) {
					asked.set(true);
					press(d[0], text);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// Daemon, so a dialog that never shows does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		return asked;
	}

	/** The text of a file, or "" when it cannot be read. */
	public static String readText(File f) {
		try {
			// Decoded with the platform's default charset.
			return new String(Files.readAllBytes(f.toPath()));
		} catch (IOException e) {
			return "";
		}
	}

	/** Names of all files below dir, relative, with '/'. */
	public static Set<String> fileNames(File dir) {
		try (Stream<Path> s = Files.walk(dir.toPath())) {
			return s.filter(Files::isRegularFile).map(p -> dir.toPath().relativize(p).toString().replace(File.separatorChar, '/')).collect(Collectors.toCollection(TreeSet::new));
		} catch (Exception e) {
			return new TreeSet<>();
		}
	}

	/** Whether the colour rgb is within 30 (sum over red, green, blue) of c. */
	public static boolean near(int rgb, Color c) {
		Color a = new Color(rgb);
		// Example: (250,10,10) against red is 5 + 10 + 10 = 25, which is near. The limit is
		// strict, so 30 is not.
		return Math.abs(a.getRed() - c.getRed()) + Math.abs(a.getGreen() - c.getGreen()) + Math.abs(a.getBlue() - c.getBlue()) < 30;
	}

	public static int freePort() throws Exception {
		// The socket is closed before returning, so the port may be taken by someone else before
		// it is used.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	public static boolean canConnect(int port) {
		// Opens and closes a real connection, which the server accepts like any other.
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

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

	/** Sends one GET to 127.0.0.1 with the given header lines and reads the answer up to the server's close. */
	public static Resp get(int port, String path, String... headers) throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			// A server that stays silent makes the read fail after 15 s.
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
			// Reads until the server closes; a connection kept open ends in the timeout.
			for (int n; (n = in.read(b)) != -1;) {
				all.write(b, 0, n);
			}
			byte[] a = all.toByteArray();
			// ISO-8859-1 maps each byte to one char, so the index in t is a byte index and end + 4
			// skips the blank line in a. With no blank line, end is -1 and substring throws.
			String t = new String(a, "ISO-8859-1");
			int end = t.indexOf("\r\n\r\n");
			Resp r = new Resp();
			r.head = t.substring(0, end);
			r.body = Arrays.copyOfRange(a, end + 4, a.length);
			return r;
		}
	}

	/**
	 * Runs mainClass in a child JVM with our class path and hosts file, the given java.io.tmpdir and
	 * working directory (null: ours); its output and errors go to log.
	 */
	public static Process startJvm(Class<?> mainClass, File tmpdir, File dir, File log, String... args) throws IOException {
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-Djava.io.tmpdir=" + tmpdir,
				"-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"), "-cp", System.getProperty("java.class.path"), mainClass.getName()));
		command.addAll(List.of(args));
		// A null dir keeps our working directory. Errors are merged into the output, and both go
		// to log.
		return new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
	}
}
