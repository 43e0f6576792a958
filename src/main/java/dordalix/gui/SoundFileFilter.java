package dordalix.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for sound files
 */
public class SoundFileFilter extends FileFilter {
	public boolean accept(File f) {
		
		// Directories are always accepted
		if (f.isDirectory()) {
			return true;
		}

		// Get extension
		String extension = "";
		// Only the text after the last dot counts, compared case-insensitively: "Song.WAV" passes,
		// "song.wav.bak" does not.
		int dotIndex = f.getName().lastIndexOf('.');
		if (dotIndex != -1)
			extension = f.getName().substring(dotIndex);


		// Check if it is a file that we like to use!
		if (extension != "") {
			if (extension.toLowerCase().equals(".wav")) {
				return true;
			} else if (extension.toLowerCase().equals(".mid")) {
				return true;
			} else
				return false;
		}

		// If it's got no extension, we can't use it!
		return false;
	}

	public String getDescription() {
		return " .wav || .mid";
	}
}
