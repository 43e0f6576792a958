package dordalix.gui;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import dordalix.Main;
import dordalix.TestApp;

/** File > Create movie turns JPEG files into a QuickTime .mov through JMF. */
public class MovieTest {

	static Main main;
	static File dir;

	@BeforeClass
	public static void startProgram() throws Exception {
		main = TestApp.start(null);
		assertTrue(TestApp.waitFor(10000, () -> main.gui.isShowing()));
		dir = Files.createTempDirectory("movie").toFile();
	}

	@Test(timeout = 120000)
	public void jpegsBecomeQuickTimeMovieOfFramesOverFps() throws Exception {
		List<String> files = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			// Frame i has a bar 8*(i+1) pixels wide, so no two of the six frames are equal.
			img.getGraphics().fillRect(0, 0, 8 * (i + 1), 48);
			File f = new File(dir, "f" + i + ".jpg");
			ImageIO.write(img, "jpg", f);
			files.add(f.getPath());
		}
		ImgToMovieDialog dlg = make(files, "3", dir.getPath() + "/clip"); // ".mov" is appended
		JDialog done = messageBox();
		assertEquals(main.lang.getStr("|.IMGTM16|"), done.getTitle());
		File mov = new File(dir, "clip.mov");
		assertTrue(TestApp.optionPane(done).getMessage().toString().contains(mov.getAbsolutePath()));
		TestApp.press(done, "OK");
		close(dlg);

		byte[] data = Files.readAllBytes(mov.toPath());
		assertTrue(atom(data, 0, data.length, "mdat") >= 0);
		int moov = atom(data, 0, data.length, "moov");
		assertTrue(moov >= 0);
		// Children of moov start after its 8-byte header and end at moov plus its size.
		int mvhd = atom(data, moov + 8, moov + readInt(data, moov), "mvhd");
		assertTrue(mvhd >= 0);
		// In a version-0 mvhd the time scale sits 20 bytes and the duration 24 bytes from the atom
		// start: 8 header bytes, 4 version and flags, 4 creation time, 4 modification time.
		double seconds = (double) readInt(data, mvhd + 24) / readInt(data, mvhd + 20); // duration / time scale
		// Six frames at 3 fps give 2 seconds, within 0.1.
		assertEquals(6 / 3.0, seconds, 0.1);
	}

	@Test(timeout = 120000)
	public void impossibleOutputPathGivesErrorBoxOnly() throws Exception {
		File jpg = new File(dir, "one.jpg");
		ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		List<String> files = new ArrayList<String>();
		files.add(jpg.getPath());
		ImgToMovieDialog dlg = make(files, "5", jpg.getPath() + "/x.mov"); // below a plain file
		JDialog err = messageBox();
		assertEquals(main.lang.getStr("|.POPER0|"), err.getTitle());
		assertTrue(TestApp.optionPane(err).getMessage().toString().startsWith(main.lang.getStr("|.IMGTM17|")));
		TestApp.press(err, "OK");
		// bar returning to null marks the end of the making.
		assertTrue(TestApp.waitFor(20000, () -> dlg.bar == null));
		// Half a second for any stray success box to show before the check that there is none.
		Thread.sleep(500);
		assertNull("no success message", TestApp.showingWindow(JDialog.class, d -> TestApp.optionPane(d) != null));
		assertTrue(dlg.error);
		close(dlg);
	}

	/** Opens the dialog from the menu, fills it as the add-files button would and presses make. */
	private ImgToMovieDialog make(List<String> files, String fps, String movie) throws Exception {
		// invokeLater, so the test thread goes on to find the dialog rather than wait on the
		// click.
		SwingUtilities.invokeLater(() -> main.gui.jM_F_CreateMovie.doClick());
		ImgToMovieDialog dlg = TestApp.window(10000, ImgToMovieDialog.class, w -> w.jList1 != null);
		TestApp.onEdt(() -> {
			dlg.filevec.addAll(files);
			dlg.jList1.setListData(dlg.filevec);
			dlg.jTextField_fps.setText(fps);
			dlg.jTextField_movie.setText(movie);
		});
		// The make click leads to a modal message box, so it is not waited for either.
		SwingUtilities.invokeLater(() -> dlg.jButton_make.doClick());
		return dlg;
	}

	/** Waits for a message box (the movie is made in the meantime). */
	private static JDialog messageBox() throws Exception {
		// 60 s, because the movie is being written in the meantime.
		return TestApp.window(60000, JDialog.class, d -> TestApp.optionPane(d) != null);
	}

	private static void close(ImgToMovieDialog dlg) throws Exception {
		TestApp.onEdt(() -> dlg.jButton_cancel.doClick());
	}

	/** Offset of the first atom of the type between from and to, or -1. */
	private static int atom(byte[] d, int from, int to, String type) {
		// Steps from atom to atom by each atom's size field. The search stays on one level and
		// does not enter child atoms.
		for (int i = from; i + 8 <= to; i += readInt(d, i)) {
			if (new String(d, i + 4, 4).equals(type)) return i;
			// A size below 8 would not move past the header (0 and 1 have special meanings in the
			// format), so the search gives up with -1 instead of looping.
			if (readInt(d, i) < 8) return -1;
		}
		return -1;
	}

	private static int readInt(byte[] d, int i) {
		// Big-endian, and & 0xff stops sign extension. For example, bytes 00 00 01 F4 give 500.
		return ((d[i] & 0xff) << 24) | ((d[i + 1] & 0xff) << 16) | ((d[i + 2] & 0xff) << 8) | (d[i + 3] & 0xff);
	}
}
