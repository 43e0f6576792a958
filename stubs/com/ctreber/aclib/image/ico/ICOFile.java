// Replacement for the ICO reader library (com.ctreber.aclib.image.ico): reads all images of
// a .ico file through image4j (net.sf.image4j.codec.ico.ICODecoder).
package com.ctreber.aclib.image.ico;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.sf.image4j.codec.ico.ICODecoder;
import net.sf.image4j.codec.ico.ICOImage;

public class ICOFile {
	private List<ICOImage> images;

	public ICOFile(String fileName) throws IOException {
		images = ICODecoder.readExt(new File(fileName));
	}

	public BitmapDescriptor getDescriptor(int index) {
		return new BitmapDescriptor(images.get(index));
	}
}
