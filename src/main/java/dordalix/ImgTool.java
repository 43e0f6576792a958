/*
 * Static helpers that copy AWT images into buffered ones and apply flips, brightness scaling and
 * 3x3 convolution filters. Each filter writes into a newly created image rather than its input.
 */
package dordalix;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.RescaleOp;

public class ImgTool {

	public static BufferedImage convertToBuffered(Image img) {
		BufferedImage bimg = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_3BYTE_BGR);
		bimg.getGraphics().drawImage(img, 0, 0, null);
		return bimg;
	}
	
	public static BufferedImage convertToBufImgAndFlipHor(Image img) {
		BufferedImage bimg = null;
		// A null input prints a marker line, and the method returns null.
		if (img == null) System.out.println("NULLNULLNULLNULLNULLNULLNULLNULL");
		else {
			int w = img.getWidth(null); 
			int h = img.getHeight(null); 
			bimg = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR); 
			// Destination x corners run from w to 0 while the source is read from 0 to w,
			// mirroring left to right during the copy. The vertical version swaps the y corners
			// instead.
			bimg.getGraphics().drawImage(img, w, 0, 0, h, 0, 0, w, h, null); 
		}
		return bimg;
	}
	
	public static BufferedImage convertToBufImgAndFlipVert(Image img) {
		BufferedImage bimg = null;
		if (img == null) System.out.println("NULLNULLNULLNULLNULLNULLNULLNULL");
		else {
			int w = img.getWidth(null); 
			int h = img.getHeight(null); 
			bimg = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR); 
			bimg.getGraphics().drawImage(img, 0,h, w,0, 0,0, w, h, null); 
		}
		return bimg;
	}
	
	public static BufferedImage flipHor(BufferedImage img) {
		AffineTransform tx = AffineTransform.getScaleInstance(-1, 1); 
		// The translate is applied to a point before the scale, so x maps to -(x - w) = w - x, and
		// column 0 lands at w.
		tx.translate(-img.getWidth(), 0); 
		AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR); 
		return op.filter(img, null);
	}
	
	public static BufferedImage flipVert(BufferedImage img) {
		AffineTransform tx = AffineTransform.getScaleInstance(1, -1); 
		tx.translate(0, -img.getHeight()); 
		AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR); 
		return op.filter(img, null);
	}
	
	public static BufferedImage brightenDarken(BufferedImage img, float scale) {
		// Every sample is multiplied by scale with no offset, so 1.2 brightens and 0.5 halves;
		// results are clamped to the sample range.
		RescaleOp op = new RescaleOp(scale, 0.0f, null);
		return op.filter(img, null);
	}

	
	public static BufferedImage sharpen(BufferedImage img) {
		// The weights sum to 9 - 8 = 1, so flat areas keep their brightness while edges are
		// boosted. ConvolveOp's default edge handling zero-fills the one-pixel border.
		float[] SHARPEN3x3 = {

			    -1.f, -1.f, -1.f, 

			    -1.f,  9.f, -1.f,

			    -1.f, -1.f, -1.f

			};
		Kernel kernel = new Kernel(3, 3, SHARPEN3x3);
		BufferedImageOp op = new ConvolveOp(kernel);
		return op.filter(img, null);
	}
	
	
	public static BufferedImage blur(BufferedImage img) {
		float ninth = 1.0f/9.0f;
		float[] blurKernel = {
		ninth, ninth, ninth, 
		ninth, ninth, ninth, 
		ninth, ninth, ninth
		};

		Kernel kernel = new Kernel(3, 3, blurKernel);
		BufferedImageOp op = new ConvolveOp(kernel);
		return op.filter(img, null);
	}
	
}
