package dordalix.encoders;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/* Writes images as PNG files */

public class PNGEncoder {

	/**
	 * This creates or overwrites file. The stream is closed even when encoding throws.
	 */
	public static void writeImageAsPNG(BufferedImage img, String file) throws IOException {
		// The file is opened here so a missing or unwritable path shows up as FileNotFoundException.
		FileOutputStream out = new FileOutputStream(file);
		try {
			ImageIO.write(img, "png", out);
		} finally {
			out.close();
		}
	}
}
