/*
 * Shows one image in a window with Save and Close buttons and writes it to disk as JPEG, GIF or
 * PNG. The constructor copies the given image into a BufferedImage, and that copy is both what the
 * ImagePanel paints and what the save handler passes to the encoders. The frame is tracked in
 * main.gui.frames, and kill() is the way out for both the close button and the window's close box:
 * it removes the frame from that list and disposes it.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

import dordalix.Main;
import dordalix.encoders.GIFEncoder;
import dordalix.encoders.JPEGEncoder;
import dordalix.encoders.PNGEncoder;

/**
 * The frame used to view an image and save it to a file
 */
public class ImageView extends JFrame implements YFrame{
  private static final long serialVersionUID = -459398712092016089L;

  /**
   * Shared application state: language strings, settings, the icon, the last save path and the
   * list of open frames.
   */
  Main main;
	JButton btnClose = new JButton();
	JButton btnSave = new JButton();
	JPanel pan = new JPanel();
	Image img = null;
	BufferedImage bimg = null;

	/**
	 * The image view constructor
	 * @param main The main instance
	 * @param img The image to view
	 */
	public ImageView(Main main, Image img){
		this.main = main;
		this.img = img;
		if (main.iconImage != null)
			this.setIconImage(main.iconImage);


		// The copy is sized from the image's own width and height and uses the pixel type held in
		// main.biType, so those dimensions must already be known here.
		bimg = new BufferedImage(img.getWidth(null), img.getHeight(null), main.biType);
		bimg.getGraphics().drawImage(img, 0, 0, null);

		btnClose.setText(main.lang.getStr("|.IMGW2|"));
		btnSave.setText(main.lang.getStr("|.IMGW1|"));
		this.setTitle("Dordalix - " + main.lang.getStr("|.IMGW0|"));


		// closing is handled by the window listener below
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);



		WindowListener listener = new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				kill();
			}
		};
		this.addWindowListener(listener);		

		btnClose.addActionListener(new ImageView_btnClose_actionAdapter(this));
		btnSave.addActionListener(new ImageView_btnSave_actionAdapter(this));

		pan.add(btnSave);
		pan.add(btnClose);

		ImagePanel imgpan = new ImagePanel(bimg);

		getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(imgpan, BorderLayout.CENTER);
		// put the buttons on the bottom
		this.getContentPane().add(pan, BorderLayout.SOUTH);

		this.pack();
		this.setVisible(true);
		// The on-top flag comes from the settings holder; setOnTop can change it later.
		this.setAlwaysOnTop(main.setHldr.getAlwaysOnTop());
	}
	@Override
	public String getFrameType() {
		return "imgView";
	}
	@Override
	public void kill() {
	  // Removing from the frame list before disposing keeps the count printed below in step with
	  // the windows still open.
	  main.gui.frames.remove(this);
		this.dispose();
		System.out.println("Removed: " + toString());
		System.out.println("frames: " + main.gui.frames.size());
	}
	void btnClose_actionPerformed(ActionEvent e) {

		this.kill();
	}
	void btnSave_actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser(main.saveDialogPath);
		chooser.setDialogTitle(main.lang.getStr("|.IMGW3|"));
		JpgFileFilter jff = new JpgFileFilter();
		GifFileFilter gff = new GifFileFilter();
		PngFileFilter pff = new PngFileFilter();
		// Of the three calls the last one wins, so the JPG filter is the one selected when the
		// dialog opens.
		chooser.setFileFilter(pff);
		chooser.setFileFilter(gff);
		chooser.setFileFilter(jff);
		int returnVal = chooser.showSaveDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			System.out.println("You chose to open this file: " +
					chooser.getSelectedFile().getName());

			String file = chooser.getSelectedFile().getAbsolutePath();
			// The chosen path is remembered before any extension is added, so the next save dialog
			// opens there.
			main.saveDialogPath = file;

			// append an extension from the selected filter when none is given
			if (!file.toLowerCase().endsWith(".jpg") && !file.toLowerCase().endsWith(".gif") && !file.toLowerCase().endsWith(".png")){
				// Example: typing "shot" with the GIF filter selected gives "shot.gif", while any
				// other filter, such as one for all files, falls back to ".jpg". A name already
				// ending in ".PNG" is kept, because the test ignores case.
				if (chooser.getFileFilter().equals(jff)){
					file += ".jpg";
				}else if (chooser.getFileFilter().equals(gff)){
					file += ".gif";
				}else if (chooser.getFileFilter().equals(pff)){
					file += ".png";
				}else{
					file += ".jpg";
				}
			}

			try{
				if (file.toLowerCase().endsWith(".jpg")){
					// JPEG is the only format that takes a quality value, and it is read from the
					// settings on each save.
					float quality = main.setHldr.file_quality;
					JPEGEncoder.writeImageAsJPG(bimg, file, quality);


				}else if (file.toLowerCase().endsWith(".gif")){
					GIFEncoder.writeImageAsGIF(bimg, file);

				}else if (file.toLowerCase().endsWith(".png")){
					PNGEncoder.writeImageAsPNG(bimg, file);
				}
				main.cslPr(
						main.lang.getStr("|.CNSPR16|"),
						Color.GRAY, "Lucida Console", false);
			}catch (Exception ex){
				// Any exception from the encoders lands here, and the message names the target
				// path by replacing the @x placeholder.
				main.cslPr(main.lang.getStr("|.POPERFILE0|").replace("@x", file), Color.RED, "Lucida Console", false);
			}
		}
	}
	@Override
	public void changeLang() {
		// Refreshes the same three texts the constructor set, using the current language.
		this.btnClose.setText(this.main.lang.getStr("|.IMGW2|"));
		this.btnSave.setText(this.main.lang.getStr("|.IMGW1|"));
		this.setTitle("Dordalix - " + this.main.lang.getStr("|.IMGW0|"));

	}
	@Override
	public void setOnTop(boolean b) {

	  this.setAlwaysOnTop(b);
		System.out.println("ImageView OnTop: " + b);
	}



}

/**
 * Each adapter only forwards its event to the matching ImageView method.
 */
class ImageView_btnClose_actionAdapter implements java.awt.event.ActionListener {
	ImageView adaptee;
	ImageView_btnClose_actionAdapter(ImageView adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.btnClose_actionPerformed(e);
	}
}

class ImageView_btnSave_actionAdapter implements java.awt.event.ActionListener {
	ImageView adaptee;
	ImageView_btnSave_actionAdapter(ImageView adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.btnSave_actionPerformed(e);
	}
}
