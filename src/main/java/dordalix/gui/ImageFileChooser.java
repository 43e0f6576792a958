package dordalix.gui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser for JPEG, GIF and PNG images. It opens in the folder of the given path and selects
 * that file when it exists. The filter shown first accepts all three types.
 */
public class ImageFileChooser extends JFileChooser {
	private static final long serialVersionUID = 8140371255190672384L;

	public ImageFileChooser(String path) {
		// A path that is not a folder opens its parent folder, even if the file does not exist.
		// getAbsoluteFile gives a bare file name the working folder as its parent.
		super(new File(path).isDirectory() ? new File(path) : new File(path).getAbsoluteFile().getParentFile());
		File f = new File(path);
		if (f.isFile())
			setSelectedFile(f.getAbsoluteFile());

		final FileFilter jpg = new JpgFileFilter(), gif = new GifFileFilter(), png = new PngFileFilter();
		addChoosableFileFilter(jpg);
		addChoosableFileFilter(gif);
		addChoosableFileFilter(png);
		// Set after the three single filters, so this combined one is active when the chooser
		// opens.
		setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				return jpg.accept(f) || gif.accept(f) || png.accept(f);
			}
			public String getDescription() {
				return "*.jpg, *.gif, *.png";
			}
		});
	}
}
