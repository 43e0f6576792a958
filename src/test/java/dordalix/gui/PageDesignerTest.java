package dordalix.gui;

import static dordalix.HttpServerTest.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

import dordalix.Main;
import dordalix.TestApp;

/** Job 8: Settings > Output > Stream > "Design page...": previews of each stream type, then OK. */
public class PageDesignerTest {

	static <T> T showing(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return type.cast(w);
			}
		}
		return null;
	}

	static JButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof JButton && text.equals(((JButton) k).getText())) {
				return (JButton) k;
			}
			JButton b = k instanceof Container ? button((Container) k, text) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	static JButton yesButton() {
		for (Window w : Window.getWindows()) {
			JButton b = w.isShowing() ? button(w, UIManager.getString("OptionPane.yesButtonText")) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()));
		} catch (Exception e) {
			return "";
		}
	}

	static File[] previews(File dir) {
		return dir.listFiles((d, n) -> n.startsWith("preview_") && n.endsWith(".html"));
	}

	@Test(timeout = 120000)
	public void previewOfEachStreamTypeIsWrittenAndServed() throws Exception {
		// Names come from a file: the program's own-address probe (webcamsite.example) and the
		// machine name answer 127.0.0.1, so no lookup leaves this machine.
		File hosts = File.createTempFile("hosts", "");
		String me = read(new File("/proc/sys/kernel/hostname")).trim();
		Files.write(hosts.toPath(), ("127.0.0.1 localhost webcamsite.example " + me + "\n").getBytes());
		System.setProperty("jdk.net.hosts.file", hosts.getPath());
		int port = freePort();
		Main main = TestApp.start(s -> s.stream_CPort = port);
		// offers "Windows Media" in the type list
		new File(main.base_path + "activatewindowsmedia.txt").createNewFile();
		assertTrue(TestApp.waitFor(10000, () -> main.gui != null && main.gui.isShowing()));
		SwingUtilities.invokeLater(() -> main.gui.jM_S_Edit.doClick());
		assertTrue(TestApp.waitFor(10000, () -> main.gui.set != null && main.gui.set.isShowing()));
		SwingUtilities.invokeLater(() -> {
			main.gui.set.showStreamPan();
			main.gui.set.setPan_Stream.jButton_pagedesign.doClick();
		});
		assertTrue(TestApp.waitFor(10000, () -> showing(PageDesigner.class) != null));
		PageDesigner d = showing(PageDesigner.class);
		TestApp.onEdt(() -> {
			d.jTextField_title.setText("Garden cam");
			d.jTextField_heading.setText("Our $1 garden");
		});

		File dir = new File(main.base_path + "stream");
		String[] marker = { "archive=\"YawApplet.jar\"", "get?id=", "mms://", "src=\"video.mjpg\"" };
		int seen = 0;
		for (int type = 0; type < 4; type++) {
			String name = SetPan_Stream.STREAM_TYPE_MAP.get(type);
			TestApp.onEdt(() -> main.gui.set.setPan_Stream.jComboBox_type.setSelectedItem(name));
			SwingUtilities.invokeLater(() -> d.jButton_preview.doClick());
			if (type == 0) {
				// the stream is off: the designer asks to start it
				assertTrue(TestApp.waitFor(10000, () -> yesButton() != null));
				TestApp.onEdt(() -> yesButton().doClick());
			}
			int n = seen + 1;
			assertTrue(name, TestApp.waitFor(10000, () -> previews(dir).length == n));
			seen = n;
			File page = null;
			for (File f : previews(dir)) {
				if (page == null || f.getName().compareTo(page.getName()) > 0) {
					page = f;
				}
			}
			File p = page;
			assertTrue(TestApp.waitFor(5000, () -> read(p).contains("</html>")));
			String html = read(page);
			assertTrue(name + ": " + html, html.contains(marker[type]));
			assertTrue(html, html.contains("<title>Garden cam</title>") && html.contains("<h2>Our $1 garden</h2>"));
			for (String t : "@TITLE @HEADING @HOST @PORT @WIDTH @HEIGHT @BORDERCOL @BACKCOLOR @BACKIMAGE @PAGETEXT @TEXTCOL @TEXTSIZE @LINKCOL @WMPHOST @WMPPORT".split(" ")) {
				assertFalse(name + " " + t, html.contains(t));
			}
			assertTrue(main.stream_running);
			assertTrue(TestApp.waitFor(10000, () -> canConnect(port)));
			assertEquals(html, get(port, "/" + page.getName()).text());
		}

		// OK keeps the design and removes the preview pages
		TestApp.onEdt(() -> d.jButton_ok.doClick());
		assertFalse(d.isShowing());
		assertEquals(0, previews(dir).length);
		assertEquals("Garden cam", main.setHldr.getStreamPage_title());
		String page = get(port, "/").text();
		assertTrue(page, page.contains("<title>Garden cam</title>") && page.contains("<h2>Our $1 garden</h2>"));
	}
}
