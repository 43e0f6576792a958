package dordalix.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets the file chooser show folders and files ending in ".gif", in any letter case.
 */
public class GifFileFilter extends FileFilter {

	public boolean accept(File f) {

		// Directories stay visible so the user can navigate into them.
		if (f.isDirectory()) {
			return true;
		}

		// Only the text from the last dot counts: "a.GIF" passes, "a.gif.bak" and a name without a
		// dot do not.
		int i = f.getName().lastIndexOf('.');
		if (i == -1) {
			return false;
		}
		String extension = f.getName().substring(i).toLowerCase();
		return extension.equals(".gif");
	}

	public String getDescription() {
		return "*.gif";
	}
}
