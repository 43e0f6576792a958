// Replacement for the ICO reader library (com.ctreber.aclib.image.ico): one image of an icon
// file, read by image4j.
package com.ctreber.aclib.image.ico;

import java.awt.image.BufferedImage;

import net.sf.image4j.codec.ico.ICOImage;

public class BitmapDescriptor {
	private ICOImage image;

	BitmapDescriptor(ICOImage image) {
		this.image = image;
	}

	public int getHeight() {
		return image.getHeight();
	}

	/** Bits per pixel. */
	public int getBPP() {
		return image.getColourDepth();
	}

	public BufferedImage getImageRGB() {
		return image.getImage();
	}
}
