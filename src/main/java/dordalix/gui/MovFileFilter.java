/*
 * Lets a file chooser show folders and only those files whose extension after the last dot is
 * ".mov" in any letter case.
 */
package dordalix.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class MovFileFilter extends FileFilter {

	public boolean accept(File f) {

		if (f.isDirectory()) {
			return true;
		}

		String s = f.getName();
		// A name with no dot keeps an empty extension and is rejected; "clip.MOV" gives ".MOV",
		// which matches after lowercasing.
		int i = s.lastIndexOf('.');

		String extension = "";

		if (i != -1) {
			extension = f.getName().substring(i);
		}

		if (extension != "") {
			if(extension.toLowerCase().equals(".mov")) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	//The description of this filter
	public String getDescription() {
		return "*.mov";
	}
}
