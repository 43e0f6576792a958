// Stand-in for dsj (DirectShow for Java): a DV camera graph. There is no DirectShow: it shows the
// DSFiltergraph frames at the size of the device's preferred format and has no resolution dialog.
package de.humatic.dsj;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;

public class DSDVCam extends DSFiltergraph {
	public DSDVCam(int flags, DSFilterInfo device, PropertyChangeListener l) throws Exception {
		super(flags, new Dimension(device.format().getWidth(), device.format().getHeight()), l);
	}

	/** The DV resolution: the stand-in has no dialog and returns the current size. */
	public Dimension setResolution() {
		return getDisplaySize();
	}
}
