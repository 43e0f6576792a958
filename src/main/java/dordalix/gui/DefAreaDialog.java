package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import dordalix.Main;

/**
 * Lets the user mark the motion detection area on the current camera image: press the mouse at
 * one corner and drag to the other. OK stores the rectangle (in camera image pixels, start point
 * top left, stop point bottom right) in the settings and the detector, and switches detection to
 * the defined area. Cancel changes nothing.
 */
public class DefAreaDialog extends JDialog {
	private static final long serialVersionUID = -8496167950296104419L;

	JPanel panel1 = new JPanel();
	JPanel jPanel1 = new JPanel();
	JLabel jLabel_info = new JLabel();
	JButton jButton_ok = new JButton();
	JButton jButton_cancel = new JButton();
	JScrollPane jScrollPane1 = new JScrollPane();
	JPanel imgPan = new JPanel() {
		private static final long serialVersionUID = 1L;
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.drawImage(img, 0, 0, this);
			g.setColor(Color.RED);
			// drawRect needs the top left corner and sizes of at least zero. p1 may lie below or
			// right of p2, so min and abs are used.
			g.drawRect(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.abs(p2.x - p1.x), Math.abs(p2.y - p1.y));
		}
	};

	BufferedImage img;
	Dimension dim;
	/** Corners of the area; p1 is where the drag started, so it may lie below or right of p2. */
	Point p1, p2;

	Main main;
	MDPanSet mdPanSet;

	public DefAreaDialog(Frame frame, String title, boolean modal, Main main, MDPanSet mdPanSet) {
		super(frame, title, modal);
		this.main = main;
		this.mdPanSet = mdPanSet;
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		if (main.iconImage != null) setIconImage(main.iconImage);
		// Image and size are read once, when the dialog is built. The preferred size lets the
		// scroll pane scroll over the whole image.
		img = main.camMan.getBufferedImage();
		dim = main.camMan.getDim();
		// Copies, so dragging leaves the stored points unchanged until OK.
		p1 = new Point(main.setHldr.getMotionAreaStartPoint());
		p2 = new Point(main.setHldr.getMotionAreaStopPoint());
		panel1.setLayout(new BorderLayout());
		imgPan.setPreferredSize(dim);
		// A press arrives as a mouse event and a drag as a motion event, so the adapter is
		// registered as both kinds of listener.
		imgPan.addMouseListener(new DefAreaDialog_imgPan_mouseAdapter(this));
		imgPan.addMouseMotionListener(new DefAreaDialog_imgPan_mouseAdapter(this));
		jLabel_info.setText(" Press the mouse button at one corner of the area and drag to the other corner.");
		jButton_ok.setText("OK");
		jButton_ok.addActionListener(new DefAreaDialog_jButton_ok_actionAdapter(this));
		jButton_cancel.setText("Cancel");
		jButton_cancel.addActionListener(new DefAreaDialog_jButton_cancel_actionAdapter(this));
		getContentPane().add(panel1);
		panel1.add(jLabel_info, BorderLayout.NORTH);
		panel1.add(jScrollPane1, BorderLayout.CENTER);
		panel1.add(jPanel1, BorderLayout.SOUTH);
		jScrollPane1.getViewport().add(imgPan, null);
		jPanel1.add(jButton_ok, null);
		jPanel1.add(jButton_cancel, null);
	}

	/** The point under the mouse, kept inside the image. */
	Point clamp(MouseEvent e) {
		// Keeps x in 0 to width-1 and y in 0 to height-1. In a 320x240 image, a drag to (-5, 300)
		// gives (0, 239).
		return new Point(Math.max(0, Math.min(dim.width - 1, e.getX())), Math.max(0, Math.min(dim.height - 1, e.getY())));
	}

	void imgPan_mousePressed(MouseEvent e) {
		p1 = clamp(e);
		// A click without a drag leaves p2 equal to p1, an empty area that OK refuses.
		p2 = new Point(p1);
		imgPan.repaint();
	}

	void imgPan_mouseDragged(MouseEvent e) {
		p2 = clamp(e);
		imgPan.repaint();
	}

	/**
	 * The detector needs the start point top left of the stop point and an area that is not
	 * empty, so the corners are sorted and a line or a single point is refused.
	 */
	void jButton_ok_actionPerformed(ActionEvent e) {
		Point start = new Point(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y));
		Point stop = new Point(Math.max(p1.x, p2.x), Math.max(p1.y, p2.y));
		if (start.x == stop.x || start.y == stop.y) {
			JOptionPane.showMessageDialog(this, "The area is empty. Drag the mouse to mark an area.", "Define area", JOptionPane.ERROR_MESSAGE);
			return;
		}
		main.setHldr.setMotionAreaStartPoint(start);
		main.setHldr.setMotionAreaStopPoint(stop);
		// New copies, so the settings and the detector never share one Point object.
		main.motionDetector.setStartPoint(new Point(start));
		main.motionDetector.setStopPoint(new Point(stop));
		mdPanSet.jRadioButton_def.setSelected(true);
		// setSelected fires no action event, so the radio button's handler is called directly to
		// switch detection to the defined area.
		mdPanSet.jRadioButton_def_actionPerformed(null);
		dispose();
	}

	void jButton_cancel_actionPerformed(ActionEvent e) {
		dispose();
	}
}

/**
 * Each adapter only forwards its event to the matching DefAreaDialog method.
 */
class DefAreaDialog_imgPan_mouseAdapter extends java.awt.event.MouseAdapter {
	DefAreaDialog adaptee;
	DefAreaDialog_imgPan_mouseAdapter(DefAreaDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void mousePressed(MouseEvent e) {
		adaptee.imgPan_mousePressed(e);
	}
	public void mouseDragged(MouseEvent e) {
		adaptee.imgPan_mouseDragged(e);
	}
}

class DefAreaDialog_jButton_ok_actionAdapter implements java.awt.event.ActionListener {
	DefAreaDialog adaptee;
	DefAreaDialog_jButton_ok_actionAdapter(DefAreaDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_ok_actionPerformed(e);
	}
}

class DefAreaDialog_jButton_cancel_actionAdapter implements java.awt.event.ActionListener {
	DefAreaDialog adaptee;
	DefAreaDialog_jButton_cancel_actionAdapter(DefAreaDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_cancel_actionPerformed(e);
	}
}
