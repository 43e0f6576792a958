// Stand-in for dsj (DirectShow for Java): a media format (major type 0 video, 1 audio, 2 stream,
// 3 interleaved), with its frame size and a readable description.
package de.humatic.dsj;

public class DSMediaType {
	private int major, width, height;
	private String sub;

	DSMediaType(int major, String sub, int width, int height) {
		this.major = major;
		this.sub = sub;
		this.width = width;
		this.height = height;
	}

	public int getMajorType() {
		return major;
	}

	public String getSubTypeString() {
		return sub;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getDisplayString() {
		return width > 0 ? sub + ", " + width + " x " + height : sub;
	}
}
