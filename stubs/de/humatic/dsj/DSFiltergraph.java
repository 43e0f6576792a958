// Stand-in for dsj (DirectShow for Java): the filter graph, an AWT component that shows its current
// frame. There is no DirectShow: a thread takes the frames from a source, scales them to the
// graph's size, applies the flips and keeps the result as the current frame. The default source
// is the image files (jpg/png/gif) of the folder named by the system property dsj.frames, in name
// order and looping, one every dsj.interval ms (default 200); with no folder, a generated picture
// with the current time on it. Subclasses for other sources override nextFrame().
package de.humatic.dsj;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;

import de.humatic.dsj.sink.WMNetSink;

public class DSFiltergraph extends Component {
	private PropertyChangeListener pcl;
	private Dimension size;
	private boolean follow;
	private volatile BufferedImage frame, last;
	private volatile boolean active, playing;
	private int flip, pos;
	private boolean aspect;
	private File[] files;
	private Thread runner;
	private Frame fs;

	/**
	 * Builds the graph, shows its first frame and starts the frame thread; playing unless flags
	 * has 0x200 (init paused). A null size means the graph takes the size of its source frames.
	 */
	protected DSFiltergraph(int flags, Dimension size, PropertyChangeListener l) throws Exception {
		pcl = l;
		this.size = size;
		follow = size == null;
		if (size != null)
			setPreferredSize(size);
		String dir = System.getProperty("dsj.frames");
		if (dir != null && (files = new File(dir).listFiles((d, n) -> n.toLowerCase().matches(".*\\.(jpe?g|png|gif)"))) != null)
			Arrays.sort(files);
		show(nextFrame());
		active = true;
		playing = (flags & 0x200) == 0;
		runner = new Thread(this::run, "dsj stand-in graph");
		runner.setDaemon(true);
		runner.start();
		fire(1, null);
	}

	private void run() {
		try {
			while (active) {
				if (playing)
					show(nextFrame());
				else
					Thread.sleep(50);
			}
		}
		catch (Exception e) {
			if (active)
				fire(12, String.valueOf(e));
		}
	}

	/** The next source frame: the next image of the frames folder, or the time picture. */
	protected BufferedImage nextFrame() throws Exception {
		if (frame != null)
			Thread.sleep(Integer.getInteger("dsj.interval", 200));
		if (files != null && files.length > 0) {
			BufferedImage img = ImageIO.read(files[pos++ % files.length]);
			if (img != null)
				return img;
		}
		BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setPaint(new GradientPaint(0, 0, new Color(20, 40, 90), 0, size.height, new Color(90, 130, 170)));
		g.fillRect(0, 0, size.width, size.height);
		g.setColor(Color.WHITE);
		g.setFont(new Font("SansSerif", Font.BOLD, Math.max(10, size.height / 8)));
		g.drawString(new SimpleDateFormat("HH:mm:ss.S").format(new Date()), size.width / 10, size.height / 2);
		g.dispose();
		return img;
	}

	/** Scales the source frame to the graph's size, flips it and makes it the current frame. */
	private synchronized void show(BufferedImage src) {
		last = src;
		if (follow && (size == null || size.width != src.getWidth() || size.height != src.getHeight())) {
			boolean changed = size != null;
			size = new Dimension(src.getWidth(), src.getHeight());
			setPreferredSize(size);
			if (changed)
				fire(5, null);
		}
		int w = size.width, h = size.height;
		boolean fv = (flip & 1) != 0, fh = (flip & 2) != 0;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, fh ? w : 0, fv ? h : 0, fh ? 0 : w, fv ? 0 : h, 0, 0, src.getWidth(), src.getHeight(), null);
		g.dispose();
		frame = img;
		repaint();
	}

	private void fire(int code, Object value) {
		if (pcl != null)
			pcl.propertyChange(new PropertyChangeEvent(this, "dsj", value, Integer.valueOf(code)));
	}

	public void paint(Graphics g) {
		BufferedImage f = frame;
		if (f == null)
			return;
		int w = getWidth(), h = getHeight(), x = 0, y = 0;
		if (aspect) {
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, w, h);
			double s = Math.min(w / (double)f.getWidth(), h / (double)f.getHeight());
			x = (int)(w - f.getWidth() * s) / 2;
			y = (int)(h - f.getHeight() * s) / 2;
			w = (int)(f.getWidth() * s);
			h = (int)(f.getHeight() * s);
		}
		g.drawImage(f, x, y, w, h, null);
	}

	public boolean getActive() {
		return active;
	}

	public void play() {
		playing = active;
	}

	public void pause() {
		playing = false;
	}

	/** Stops the graph; the next play() starts the frames folder from its beginning. */
	public void stop() {
		playing = false;
		pos = 0;
	}

	public void dispose() {
		active = playing = false;
		if (runner != null)
			runner.interrupt();
	}

	public void lockAspectRatio(boolean keep) {
		aspect = keep;
		repaint();
	}

	public String getInfo() {
		return "dsj stand-in graph " + size.width + "x" + size.height + (active ? (playing ? ", playing" : ", paused") : ", disposed");
	}

	/** A copy of the current frame. */
	public BufferedImage getImage() {
		BufferedImage f = frame;
		return f == null ? null : new BufferedImage(f.getColorModel(), f.copyData(null), false, null);
	}

	public Dimension getDisplaySize() {
		return new Dimension(size);
	}

	public Dimension getMediaDimension() {
		return new Dimension(size);
	}

	public Component asComponent() {
		return this;
	}

	/** 4 resets, 5 flips vertically, 6 horizontally, 7 both; returns the flip state (bit 1 vertical, bit 2 horizontal). */
	public int flipImage(int mode) {
		flip = (mode - 4) & 3;
		if (last != null)
			show(last);
		return flip;
	}

	/** The stand-in has no Windows Media encoder, so a sink cannot be connected. */
	public void connectSink(WMNetSink sink) {
		throw new DSJException("No Windows Media encoder in the dsj stand-in (" + sink + ")", -1);
	}

	public void removeSink() {
	}

	/** Moves the component into a full screen window on the device. */
	public void goFullScreen(GraphicsDevice gd, int mode) {
		fs = new Frame(gd.getDefaultConfiguration());
		fs.setUndecorated(true);
		fs.setBackground(Color.BLACK);
		fs.add(this);
		gd.setFullScreenWindow(fs);
	}

	/** Closes the full screen window and fires event 0x29; the owner puts the component back. */
	public void leaveFullScreen() {
		if (fs == null)
			return;
		fs.getGraphicsConfiguration().getDevice().setFullScreenWindow(null);
		fs.remove(this);
		fs.dispose();
		fs = null;
		fire(0x29, null);
	}
}
