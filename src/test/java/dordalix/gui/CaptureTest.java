package dordalix.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextPane;
import javax.swing.filechooser.FileFilter;

import org.junit.Test;

import dordalix.Main;
import dordalix.TestApp;

/** Window > Capture, the snapshot button, and saving the snapshot as JPG, GIF and PNG. */
public class CaptureTest {

	@Test(timeout = 60000)
	public void snapshotSavedAsJpgGifAndPng() throws Exception {
		// A red frame with a blue top-left quarter. (40,30) falls in the blue part and (280,200)
		// in the red.
		File dir = TestApp.frames(g -> {
			g.setColor(Color.RED);
			g.fillRect(0, 0, 320, 240);
			g.setColor(Color.BLUE);
			g.fillRect(0, 0, 160, 120);
		});
		BufferedImage src = ImageIO.read(new File(dir, "f.png"));
		Main main = TestApp.start(null);
		assertTrue(TestApp.waitFor(5000, () -> main.gui.hasFrame("prev")));

		TestApp.onEdt(() -> main.gui.jM_W_Capture.doClick());
		// Opening Capture replaces the preview frame.
		assertTrue(TestApp.waitFor(5000, () -> main.gui.hasFrame("capt") && !main.gui.hasFrame("prev")));
		CaptureFrame cf = (CaptureFrame)main.gui.getFrame("capt");
		TestApp.onEdt(() -> cf.btn.doClick());
		assertTrue(TestApp.waitFor(5000, () -> main.gui.hasFrame("imgView")));
		ImageView iv = (ImageView)main.gui.getFrame("imgView");

		// No extension typed: the chosen filter decides; a typed extension wins over the filter.
		save(iv, new File(dir, "snap"), JpgFileFilter.class);
		save(iv, new File(dir, "snap"), GifFileFilter.class);
		save(iv, new File(dir, "snap.png"), JpgFileFilter.class);
		for (String f : new String[] { "snap.jpg", "snap.gif", "snap.png" }) {
			BufferedImage img = ImageIO.read(new File(dir, f));
			assertNotNull(f, img);
			assertEquals(f, 320, img.getWidth());
			assertEquals(f, 240, img.getHeight());
			// near allows for the colour loss of JPEG and GIF.
			assertTrue(f, TestApp.near(img.getRGB(40, 30), Color.BLUE) && TestApp.near(img.getRGB(280, 200), Color.RED));
		}
		BufferedImage png = ImageIO.read(new File(dir, "snap.png"));
		// PNG is lossless, so every seventh pixel in each direction must equal the source exactly.
		for (int y = 0; y < 240; y += 7) {
			for (int x = 0; x < 320; x += 7) {
				assertEquals(src.getRGB(x, y), png.getRGB(x, y));
			}
		}
		// The typed .png extension is kept, and the filter's extension is not added after it.
		assertFalse(new File(dir, "snap.png.jpg").exists());

		// A folder that does not exist: the console reports the error, not "saved".
		JTextPane console = (JTextPane) main.console1.getVisualComponent().getViewport().getView();
		// Only console text written after this offset is examined.
		int seen = console.getText().length();
		File bad = new File(dir, "missing/snap.jpg");
		save(iv, bad, JpgFileFilter.class);
		String after = console.getText().substring(seen);
		assertFalse(after, after.contains(main.lang.getStr("|.CNSPR16|")));
		assertTrue(after, after.contains(main.lang.getStr("|.POPERFILE0|").replace("@x", bad.getPath())));
	}

	/** Presses Save and answers the file dialog from another thread with file f and a filter of class k. */
	private static void save(ImageView iv, File f, Class<?> k) throws Exception {
		// The Save click opens a modal file chooser and does not return until it closes. This
		// thread, started before the click, answers the dialog.
		Thread t = new Thread(() -> {
			try {
				JDialog d = TestApp.window(10000, JDialog.class, w -> TestApp.find(w, JFileChooser.class, c -> true) != null);
				JFileChooser ch = TestApp.find(d, JFileChooser.class, c -> true);
				TestApp.onEdt(() -> {
					for (FileFilter ff : ch.getChoosableFileFilters()) {
						if (k.isInstance(ff)) {
							// If several filters are of class k, the last one is chosen.
							ch.setFileFilter(ff);
						}
					}
					// The filter is set before the file, because JFileChooser drops a selected
					// file that the new filter does not accept.
					ch.setSelectedFile(f);
					ch.approveSelection();
				});
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.start();
		TestApp.onEdt(() -> iv.btnSave.doClick());
		// Waits at most 15 s for the answering thread, and the test goes on either way.
		t.join(15000);
	}
}
