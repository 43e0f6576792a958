package dordalix.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Shows an image scaled to a fixed box of w x h pixels. setImage may be called from any thread:
 * it only swaps the reference and asks for a repaint, and Swing paints the background and the
 * image off screen before showing them (double buffering), so the picture does not flicker. The
 * background is painted first because the motion image is transparent where nothing moved.
 */
public class ImagePanelFlickerFree extends JPanel {
	private static final long serialVersionUID = -6052437001986371264L;

	/**
	 * volatile, so the painting thread sees an image set from another thread.
	 */
	volatile Image img;
	int w, h;

	public ImagePanelFlickerFree(Image img, int w, int h) {
		super(true);
		this.img = img;
		this.w = w;
		this.h = h;
		setPreferredSize(new Dimension(w, h));
		setMinimumSize(new Dimension(w, h));
	}

	/**
	 * A null image (the detector has not compared two images yet) keeps the old one.
	 */
	public void setImage(Image img) {
		if (img == null)
			return;
		this.img = img;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The image is always scaled to w x h. Any extra panel area shows only the background.
		g.drawImage(img, 0, 0, w, h, this);
	}
}
