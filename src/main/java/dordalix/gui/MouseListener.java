package dordalix.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of the tray icon. The tray library reports a button press and a release, both
 * with the click count, so only the press is passed on; passing both would act twice on a double
 * click.
 */
public class MouseListener extends MouseAdapter {

	TrayIconManager mgr;

	public MouseListener(TrayIconManager mgr) {
		this.mgr = mgr;
	}

	/**
	 * Only the press is handled; also overriding mouseReleased would handle every click twice.
	 */
	public void mousePressed(MouseEvent e) {
		mgr.mouseClickEvent(e);
	}
}
