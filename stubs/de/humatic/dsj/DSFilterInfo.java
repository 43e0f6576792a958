// Stand-in for dsj (DirectShow for Java): describes a device (name, path, type) and, when the
// device list was resolved, its output pins with their formats and the preferred format that the
// next graph on the device opens.
package de.humatic.dsj;

import java.io.File;

public class DSFilterInfo {
	private static final DSFilterInfo NO_RENDER = new DSFilterInfo("do not render", null);
	private String name, path;
	private int type;
	private boolean resolved;
	DSPinInfo[] pins;

	public DSFilterInfo(String name, String path) {
		this.name = name;
		this.path = path;
	}

	DSFilterInfo(String name, String path, int type, boolean resolved, DSMediaType... formats) {
		this(name, path);
		this.type = type;
		this.resolved = resolved;
		if (formats.length > 0)
			pins = new DSPinInfo[] {new DSPinInfo("Capture", formats)};
	}

	public static DSFilterInfo doNotRender() {
		return NO_RENDER;
	}

	/** Windows Media encoder profile (.prx) to hand to a WMNetSink. */
	public static DSFilterInfo filterInfoForProfile(File prx) {
		return new DSFilterInfo(prx.getName(), prx.getAbsolutePath());
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public int getType() {
		return type;
	}

	public DSPinInfo[] getDownstreamPins() {
		return resolved ? pins : null;
	}

	/** The stand-in devices have no crossbar. */
	public CrossBarInfo getCrossBarInfo() {
		return null;
	}

	/** The format a graph opens: the preferred one of the first pin, else 320x240. */
	DSMediaType format() {
		return pins == null ? new DSMediaType(0, "RGB24", 320, 240) : pins[0].formats[pins[0].pref];
	}

	public static class DSPinInfo {
		private String name;
		DSMediaType[] formats;
		int pref;

		DSPinInfo(String name, DSMediaType[] formats) {
			this.name = name;
			this.formats = formats;
		}

		public String getName() {
			return name;
		}

		public DSMediaType[] getFormats() {
			return formats;
		}

		public int getPreferredFormat() {
			return pref;
		}

		/** Out-of-range indices (a cleared format list gives -1) are ignored. */
		public void setPreferredFormat(int i) {
			if (i >= 0 && i < formats.length)
				pref = i;
		}
	}

	public static class CrossBarInfo {
		public DSPinInfo[] getCrossBarOutputs() {
			return new DSPinInfo[0];
		}
	}
}
