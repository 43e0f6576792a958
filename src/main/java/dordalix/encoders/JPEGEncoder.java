package dordalix.encoders;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import dordalix.ImgTool;

/* Writes images as JPEG files or into streams, with a quality from 0 to 1 */

public class JPEGEncoder {

	/**
	 * This creates or overwrites file. The stream is closed even when encoding throws.
	 */
	public static void writeImageAsJPG(BufferedImage img, String file, float quality) throws IOException {
		// The file is opened here so a missing or unwritable path shows up as FileNotFoundException.
		FileOutputStream out = new FileOutputStream(file);
		try {
			writeBufImageToOutput(img, out, quality);
		} finally {
			out.close();
		}
	}

	/**
	 * This does the same as writeImageAsJPG.
	 */
	public static void writeBufImageAsJPEG(BufferedImage img, String file, float quality) throws IOException {
		writeImageAsJPG(img, file, quality);
	}

	/**
	 * Any AWT Image is first converted to a BufferedImage.
	 */
	public static void writeImageToOutput(Image img, OutputStream out, float quality) throws IOException {
		if (img == null) throw new IOException("No image to encode");
		writeBufImageToOutput(ImgTool.convertToBuffered(img), out, quality);
	}

	/* The stream is left open */
	public static void writeBufImageToOutput(BufferedImage img, OutputStream out, float quality) throws IOException {
		if (img == null) throw new IOException("No image to encode");
		// The JPEG writer writes nothing for images with alpha, so those are made opaque first.
		if (img.getColorModel().hasAlpha()) img = ImgTool.convertToBuffered(img);
		// next() throws NoSuchElementException if no JPEG writer is installed.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// Clients may ask for any quality, the writer accepts only 0 to 1.
		param.setCompressionQuality(Math.max(0f, Math.min(1f, quality)));
		// Closing this cache stream flushes it into out but leaves out open.
		ImageOutputStream ios = new MemoryCacheImageOutputStream(out);
		try {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(img, null, null), param);
		} finally {
			// dispose and close run even when writing throws, so the writer is released on every
			// path.
			writer.dispose();
			ios.close();
		}
	}
}
