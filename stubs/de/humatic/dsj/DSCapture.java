// Stand-in for dsj (DirectShow for Java): a capture graph on a video device. There is no
// DirectShow: queryDevices lists stand-in devices, and the graph shows the DSFiltergraph frames
// at the size of the device's preferred format. The devices have no property dialogs, crossbar
// or TV tuner.
package de.humatic.dsj;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;

public class DSCapture extends DSFiltergraph {
	private CaptureDevice dev;

	public DSCapture(int flags, DSFilterInfo video, boolean muxed, DSFilterInfo audio, PropertyChangeListener l) throws Exception {
		super(flags, new Dimension(video.format().getWidth(), video.format().getHeight()), l);
		dev = new CaptureDevice(video);
	}

	/** [0] video devices, [1] audio devices, each ending with "none"; pins and formats only when resolve is 1. */
	public static DSFilterInfo[][] queryDevices(int resolve) {
		boolean r = resolve == 1;
		return new DSFilterInfo[][] {
			{new DSFilterInfo("Stand-in Camera", "@device:stand-in:camera", 1, r,
					new DSMediaType(0, "YUY2", 320, 240), new DSMediaType(0, "YUY2", 640, 480), new DSMediaType(0, "YUY2", 160, 120)),
			 new DSFilterInfo("Microsoft DV Camera and VCR", "@device:stand-in:dv", 1, r,
					new DSMediaType(3, "dvsd", 720, 480), new DSMediaType(3, "dvsd", 360, 240)),
			 new DSFilterInfo("none", null, 0, r)},
			{new DSFilterInfo("Stand-in Microphone", "@device:stand-in:audio", 2, r, new DSMediaType(1, "PCM, 44100 Hz, 16 bit, stereo", 0, 0)),
			 new DSFilterInfo("none", null, 0, r)}};
	}

	public CaptureDevice getActiveVideoDevice() {
		return dev;
	}

	/** The opened video device with the format the graph uses. */
	public class CaptureDevice {
		private DSFilterInfo info;
		private DSMediaType format;
		private int selected;

		CaptureDevice(DSFilterInfo info) {
			this.info = info;
			format = info.format();
			selected = info.pins == null ? 0 : info.pins[0].pref;
		}

		/** Bit mask of native property dialogs: the stand-in has none. */
		public int getSupportedDialogs() {
			return 0;
		}

		public void showDialog(int id) {
			throw new DSJException("The dsj stand-in has no property dialog " + id, -1);
		}

		public boolean hasCrossBar() {
			return false;
		}

		public CrossBar getCrossBar() {
			return null;
		}

		public boolean hasTVTuner() {
			return false;
		}

		public TVTuner getTVTuner() {
			return null;
		}

		public String getPath() {
			return info.getPath();
		}

		/** 0 = capture pin (the only one), 1 = preview pin (none). */
		public DSFilter.DSPin getDeviceOutput(int category) {
			return category == 0 ? new DSFilter.DSPin(0, "Capture", format) : null;
		}

		public int getSelectedFormat(DSFilter.DSPin pin) {
			return selected;
		}
	}

	public static class CrossBar {
		public DSFilter.DSPin[] getVideoInputs() {
			return new DSFilter.DSPin[0];
		}
	}

	public static class TVTuner {
		public int getMinChannel() {
			return 0;
		}

		public int getMaxChannel() {
			return 0;
		}
	}
}
