package dordalix.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Shows one image at its natural size at the top left corner. The preferred size is the image
 * size, so a container that packs fits the image exactly.
 */
public class ImagePanel extends JPanel {
	private static final long serialVersionUID = 3418530120978544617L;

	Image img;

	public ImagePanel(Image img) {
		setImage(img);
	}

	public void setImage(Image img) {
		this.img = img;
		// Read with a null observer. An image that is not yet loaded reports -1 for both sizes.
		setPreferredSize(new Dimension(img.getWidth(null), img.getHeight(null)));
		// revalidate makes the enclosing layout or scroll pane take up the new preferred size.
		revalidate();
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(img, 0, 0, this);
	}
}
