/*
 * Lets a Swing file chooser show folders and files ending in .prx in any case, labelled as Windows
 * Media profiles.
 */
package dordalix.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PrxFileFilter extends FileFilter {
	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		// lastIndexOf picks the final dot, so a.b.PRX yields .PRX, which passes after lowercasing.
		int i = f.getName().lastIndexOf('.');	
		String extension = "";
		if(i != -1) extension = f.getName().substring(i);
		if (extension != "") {
			if (extension.toLowerCase().equals(".prx"))
				return true;
			else
				return false;
		} else
			return false;
	}

	public String getDescription() {
		return "*.prx (Windows Media Profile)";
	}
}
