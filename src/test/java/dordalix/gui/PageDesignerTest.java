package dordalix.gui;

import static dordalix.TestApp.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

import dordalix.Main;
import dordalix.TestApp;

/** Settings > Output > Stream > "Design page...": previews of each stream type, then OK. */
public class PageDesignerTest {

	/**
	 * The preview page asks for this machine's own address (InetAddress.getLocalHost()), so its host
	 * name must resolve; the shared hosts file (surefire argLine) cannot list a name that differs from
	 * machine to machine. This JVM gets a copy with the name added. The JDK reads jdk.net.hosts.file
	 * once, when InetAddress is first used: hence here, before anything else.
	 */
	@BeforeClass
	public static void hostsWithOwnName() throws Exception {
		File hosts = File.createTempFile("hosts", "");
		// jdk.net.hosts.file must already be set for this JVM, or new File(null) throws. The
		// shared file's text must end in a line break, or the added entry joins its last line. The
		// kernel hostname file gives the name followed by its own line break.
		Files.writeString(hosts.toPath(), readText(new File(System.getProperty("jdk.net.hosts.file"))) + "127.0.0.1 " + readText(new File("/proc/sys/kernel/hostname")));
		System.setProperty("jdk.net.hosts.file", hosts.getPath());
	}

	/**
	 * Null when the folder does not exist yet (File.listFiles).
	 */
	static File[] previews(File dir) {
		return dir.listFiles((d, n) -> n.startsWith("preview_") && n.endsWith(".html"));
	}

	/** Opens Settings > Stream > "Design page...". */
	static PageDesigner designer(Main main) throws Exception {
		assertTrue(TestApp.waitFor(10000, () -> main.gui != null && main.gui.isShowing()));
		// Queued rather than waited for, because the click brings up a window that the test must
		// then find.
		SwingUtilities.invokeLater(() -> main.gui.jM_S_Edit.doClick());
		assertTrue(TestApp.waitFor(10000, () -> main.gui.set != null && main.gui.set.isShowing()));
		// Queued for the same reason: the button opens the designer window that window() looks
		// for.
		SwingUtilities.invokeLater(() -> {
			main.gui.set.showStreamPan();
			main.gui.set.setPan_Stream.jButton_pagedesign.doClick();
		});
		return window(10000, PageDesigner.class, w -> true);
	}

	@Test(timeout = 120000)
	public void previewOfEachStreamTypeIsWrittenAndServed() throws Exception {
		int port = freePort();
		// A free port, so canConnect and get below reach this stream server and no other.
		Main main = TestApp.start(s -> s.stream_CPort = port);
		// offers "Windows Media" in the type list
		new File(main.base_path + "activatewindowsmedia.txt").createNewFile();
		PageDesigner d = designer(main);
		TestApp.onEdt(() -> {
			d.jTextField_title.setText("Garden cam");
			// The "$1" shows that the text is put into the page literally and not read as a regex
			// group reference.
			d.jTextField_heading.setText("Our $1 garden");
		});

		File dir = new File(main.base_path + "stream");
		// One marker per stream type, in the order of STREAM_TYPE_MAP indexes 0 to 3.
		String[] marker = { "archive=\"YawApplet.jar\"", "get?id=", "mms://", "src=\"video.mjpg\"" };
		int seen = 0;
		for (int type = 0; type < 4; type++) {
			String name = SetPan_Stream.STREAM_TYPE_MAP.get(type);
			TestApp.onEdt(() -> main.gui.set.setPan_Stream.jComboBox_type.setSelectedItem(name));
			// Queued, because for type 0 a question dialog follows that the test has to answer.
			SwingUtilities.invokeLater(() -> d.jButton_preview.doClick());
			// Only the first preview asks: after that the stream stays on (see the check of
			// stream_running below).
			if (type == 0) {
				// the stream is off: the designer asks to start it
				String yes = UIManager.getString("OptionPane.yesButtonText");
				press(window(10000, Window.class, w -> button(w, yes) != null), yes);
			}
			// Earlier previews are kept until OK, so each pass adds one file. After type 2 there
			// are three.
			int n = seen + 1;
			assertTrue(name, TestApp.waitFor(10000, () -> previews(dir).length == n));
			seen = n;
			File page = null;
			// The newest file is the one with the greatest name, so preview names must sort in the
			// order they were written.
			for (File f : previews(dir)) {
				if (page == null || f.getName().compareTo(page.getName()) > 0) {
					page = f;
				}
			}
			File p = page;
			// The file can be listed before it is fully written; waiting for the closing tag
			// avoids reading half a page.
			assertTrue(TestApp.waitFor(5000, () -> readText(p).contains("</html>")));
			String html = readText(page);
			assertTrue(name + ": " + html, html.contains(marker[type]));
			assertTrue(html, html.contains("<title>Garden cam</title>") && html.contains("<h2>Our $1 garden</h2>"));
			for (String t : "@TITLE @HEADING @HOST @PORT @WIDTH @HEIGHT @BORDERCOL @BACKCOLOR @BACKIMAGE @PAGETEXT @TEXTCOL @TEXTSIZE @LINKCOL @WMPHOST @WMPPORT".split(" ")) {
				assertFalse(name + " " + t, html.contains(t));
			}
			assertTrue(main.stream_running);
			assertTrue(TestApp.waitFor(10000, () -> canConnect(port)));
			// The stream server must serve the preview byte for byte as written.
			assertEquals(html, get(port, "/" + page.getName()).text());
		}

		// OK keeps the design and removes the preview pages
		TestApp.onEdt(() -> d.jButton_ok.doClick());
		assertFalse(d.isShowing());
		// OK deletes every preview file of the session.
		assertEquals(0, previews(dir).length);
		assertEquals("Garden cam", main.setHldr.getStreamPage_title());
		// "/" now serves the designed page and not a preview.
		String page = get(port, "/").text();
		assertTrue(page, page.contains("<title>Garden cam</title>") && page.contains("<h2>Our $1 garden</h2>"));
	}

	@Test(timeout = 120000)
	public void failedCopyOfOutsideImageKeepsTheField() throws Exception {
		Main main = TestApp.start(null);
		PageDesigner d = designer(main);
		String before = d.jTextField_bgimg.getText();

		// an image outside the stream folder, and a folder of its name in the img folder: the copy fails
		File img = image(new File(Files.createTempDirectory("outside").toFile(), "a-picture-with-a-rather-long-name.jpg"), 8, 8, g -> {});
		new File(main.base_path + "stream/img/" + img.getName()).mkdir();
		String yes = UIManager.getString("OptionPane.yesButtonText");
		// Answers are registered before the queued clicks, so each dialog is answered as it
		// appears. The flags are checked at the end to show that each one came up.
		AtomicBoolean copy = answer(main.lang.getStr("|.SOSTRPDDIA3|"), yes), over = answer(main.lang.getStr("|.SOSTRPDDIA5|"), yes), err = answer(main.lang.getStr("|.POPER0|"), "OK");
		SwingUtilities.invokeLater(() -> {
			d.jRadioButton_bgimg.doClick();
			d.jButton_browseimg.doClick();
		});
		// The chooser sits inside a JDialog, so the search is for the dialog that holds one.
		JFileChooser ch = find(window(10000, JDialog.class, w -> find(w, JFileChooser.class, c -> true) != null), JFileChooser.class, c -> true);
		TestApp.onEdt(() -> {
			ch.setSelectedFile(img);
			ch.approveSelection();
		});
		// Waits until the error was answered and its dialog has closed. Only then has the failed
		// copy been fully handled.
		assertTrue(TestApp.waitFor(20000, () -> err.get() && showingWindow(JDialog.class, w -> w.getTitle().equals(main.lang.getStr("|.POPER0|"))) == null));
		assertTrue(copy.get() && over.get());
		TestApp.onEdt(() -> {}); // the browse action has ended
		assertEquals(before, d.jTextField_bgimg.getText());
	}
}
