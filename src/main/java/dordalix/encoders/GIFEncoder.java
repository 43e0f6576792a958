package dordalix.encoders;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/* Writes images as GIF files */

public class GIFEncoder {

	/**
	 * This creates or overwrites file. The stream is closed even when encoding throws.
	 */
	public static void writeImageAsGIF(BufferedImage img, String file) throws IOException {
		// The file is opened here so a missing or unwritable path shows up as FileNotFoundException.
		FileOutputStream out = new FileOutputStream(file);
		try {
			ImageIO.write(img, "gif", out);
		} finally {
			out.close();
		}
	}
}
