/*
 * Makes sure a directory exists on disk for a path. A name ending in .jpg, .jpeg, .gif or .png, in
 * any letter case, is taken as an image file, and mkdirs is asked to create its parent directory;
 * any other path is itself created as a directory.
 */
package dordalix;

import java.io.File;

public class FileTool {

	static boolean debug = false;
	
	public static void createDirForFile(File f) {
		if (debug) System.out.println("createDirForFile: pos1");
		if (f == null) {
			System.out.println("createDirForFile(): got f == null");
			return;
		}
		if (debug) System.out.println("createDirForFile: pos2");
		// The match is on the lowercased name, so photo.JPG counts as an image. A bare name like
		// cam.png has no parent, so nothing is created.
		if (f.getName().toLowerCase().matches(".*[.]jpg") ||
			f.getName().toLowerCase().matches(".*[.]jpeg") ||
			f.getName().toLowerCase().matches(".*[.]gif") ||
			f.getName().toLowerCase().matches(".*[.]png")) {
			if (debug) System.out.println("createDirForFile: pos3");
			if (f.getParent() != null) {
				if (debug) System.out.println("createDirForFile: pos4");
				f = new File(f.getParent());
				System.out.println("Parent: " + f.getAbsolutePath());
				if (!f.exists()) {
					if (debug) System.out.println("createDirForFile: pos5");
					f.mkdirs();
				}
				if (debug) System.out.println("createDirForFile: pos6");
			}
			else {
				if (debug) System.out.println("createDirForFile: pos7");
			}
		}
		else {
			if (debug) System.out.println("createDirForFile: pos8");
			if (!f.exists()) {
				if (debug) System.out.println("createDirForFile: pos9");
				f.mkdirs();
			}
		}
		if (debug) System.out.println("createDirForFile: pos10");
	}
	
	
}
