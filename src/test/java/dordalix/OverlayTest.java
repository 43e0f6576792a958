package dordalix;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Text overlay with date and extra variables, and image overlays, as written by the
 * image file output.
 */
public class OverlayTest {

	@Test(timeout = 60000)
	public void overlaysInTheFileOutput() throws Exception {
		File dir = Files.createTempDirectory("over").toFile();
		// The frame stays all black, so every coloured pixel comes from an overlay or the text.
		TestApp.frames(g -> {}); // black
		File o1 = TestApp.image(new File(dir, "o1.png"), 30, 20, g -> {
			g.setColor(Color.RED);
			g.fillRect(0, 0, 15, 20);
			g.setColor(Color.GREEN);
			g.fillRect(15, 0, 15, 20);
		});
		File o2 = TestApp.image(new File(dir, "o2.png"), 10, 10, g -> {
			g.setColor(Color.BLUE);
			g.fillRect(0, 0, 10, 10);
		});
		File lvl = new File(dir, "lvl.txt");
		// Only the first line of the file, "lvl 7", may appear in the text.
		Files.write(lvl.toPath(), "lvl 7\nignored".getBytes());
		File out = new File(dir, "out/cam.png");

		Main main = TestApp.start(s -> {
			s.file_fileType = "png";
			s.file_path = out.getPath();
			s.file_int = 300;
			s.text = new String[] { "%YYYY-%MM-%DD {temperature} {file:" + lvl.getPath() + "}", "%month", "", "" };
			s.isBackColor = new boolean[] { false, true, false, false };
			s.backColor[1] = Color.WHITE;
			s.color[1] = Color.BLACK;
			s.pos_h[1] = "r";
			s.pos_v[1] = "u";
			s.imgOver = new String[] { o1.getPath(), o2.getPath(), null, null };
			s.imgovrposx = new int[] { 200, 40, 0, 0 };
			s.imgovrposy = new int[] { 30, 30, 0, 0 };
			s.imgovrtransp = new int[] { 0, 50, 0, 0 };
		});
		TestApp.onEdt(() -> main.gui.jButton_File.doClick());
		BufferedImage[] img = new BufferedImage[1];
		// This polls because the file is written again and again, and a read can catch it half
		// written; read then gives null and the loop tries again.
		assertTrue(TestApp.waitFor(10000, () -> (img[0] = read(out)) != null && textShown(main, img[0], "21.5 C lvl 7")));
		BufferedImage o = img[0];
		assertEquals(320, o.getWidth());
		// o1 is 30 x 20 at (200,30): red on x 200..214 and green on 215..229, over y 30..49.
		// (229,49) is its last pixel, and (199,30) and (230,50) lie just outside it.
		assertEquals(Color.RED.getRGB(), o.getRGB(200, 30));
		assertEquals(Color.GREEN.getRGB(), o.getRGB(229, 49));
		assertEquals(Color.BLACK.getRGB(), o.getRGB(199, 30));
		assertEquals(Color.BLACK.getRGB(), o.getRGB(230, 50));
		Color half = new Color(o.getRGB(45, 35));
		// o2 is pure blue at 50 transparency over black, so blue is about 255 / 2 = 128 and red
		// stays 0.
		assertTrue(half.toString(), half.getRed() == 0 && Math.abs(half.getBlue() - 128) <= 2);
		// Slot 2: the month name top right on a half transparent white box as wide as the text.
		String month = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(new Date());
		// The box ends at x 319 and starts the text width plus 10 from the right edge. So x0 - 1
		// is still black, and x0 and 319 are half white (green about 128).
		int x0 = 320 - 10 - o.createGraphics().getFontMetrics(new Font(main.setHldr.font[1], Font.PLAIN, main.setHldr.fnt_size[1])).stringWidth(month);
		assertEquals(Color.BLACK.getRGB(), o.getRGB(x0 - 1, 1));
		for (int x : new int[] { x0, 319 }) {
			assertTrue(Math.abs(new Color(o.getRGB(x, 1)).getGreen() - 128) <= 2);
		}

		// The extravars file is read again while the program runs.
		Files.write(new File(main.base_path + "extravars/{temperature}.txt").toPath(), "-3.7 C".getBytes());
		assertTrue(TestApp.waitFor(15000, () -> (img[0] = read(out)) != null && textShown(main, img[0], "-3.7 C lvl 7")));
		// "$" and "\" must show as written, which a regular-expression replacement would not keep.
		Files.write(new File(main.base_path + "extravars/{temperature}.txt").toPath(), "5$ \\1".getBytes());
		assertTrue(TestApp.waitFor(15000, () -> (img[0] = read(out)) != null && textShown(main, img[0], "5$ \\1 lvl 7")));
	}

	/**
	 * Any failure, a half-written file included, gives null so the caller retries.
	 */
	private static BufferedImage read(File f) {
		try {
			return ImageIO.read(f);
		}
		catch (Exception e) {
			return null;
		}
	}

	/** True when the bottom rows of img are black with "date rest" in white at the slot's spot. */
	private static boolean textShown(Main main, BufferedImage img, String rest) {
		GregorianCalendar c = new GregorianCalendar();
		// The date is taken on each call, so the expected text follows a change of day. Calendar
		// months count from 0, hence + 1.
		String text = String.format("%04d-%02d-%02d %s", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), rest);
		// Same image type as the program's, so the pixel values compare exactly.
		BufferedImage exp = new BufferedImage(320, 240, main.biType);
		Graphics2D g = exp.createGraphics();
		g.setFont(new Font(main.setHldr.font[0], Font.PLAIN, main.setHldr.fnt_size[0]));
		g.setColor(Color.WHITE);
		g.drawString(text, 5, 235);
		// Only rows 200..239 are compared, so the month slot and the overlays higher up do not
		// count.
		for (int y = 200; y < 240; y++) {
			for (int x = 0; x < 320; x++) {
				if (exp.getRGB(x, y) != img.getRGB(x, y)) {
					return false;
				}
			}
		}
		return true;
	}
}
