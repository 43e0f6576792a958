package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import dordalix.Main;

/**
 * Shown while the program shuts down: a status line and a progress bar from 0 to 100, both set
 * by the exit thread in MainGui.exitPrg (and by the FTP thread uploading the offline image). It
 * has no buttons and cannot be closed by the user; System.exit ends it.
 */
public class CloseDialog extends JDialog {
	private static final long serialVersionUID = 5519208312250349151L;

	JPanel panel1 = new JPanel();
	JPanel jPanel1 = new JPanel();
	public JLabel status = new JLabel(" ");
	/**
	 * Fixed range 0 to 100, so callers pass a percentage straight to setValue.
	 */
	public JProgressBar jProgressBar1 = new JProgressBar(0, 100);

	Main main;

	public CloseDialog(Frame frame, String title, boolean modal, Main main) {
		super(frame, title, modal);
		this.main = main;
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		if (main.iconImage != null) setIconImage(main.iconImage);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		panel1.setLayout(new BorderLayout());
		jPanel1.setLayout(new BorderLayout());
		// Draws the percentage as text on the bar.
		jProgressBar1.setStringPainted(true);
		getContentPane().add(panel1);
		// The blank labels on the west, east and north sides, and the one between status and bar,
		// only act as margins.
		panel1.add(new JLabel("     "), BorderLayout.WEST);
		panel1.add(new JLabel("     "), BorderLayout.EAST);
		panel1.add(new JLabel(" "), BorderLayout.NORTH);
		panel1.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(status, BorderLayout.NORTH);
		jPanel1.add(new JLabel(" "), BorderLayout.CENTER);
		jPanel1.add(jProgressBar1, BorderLayout.SOUTH);
	}
}
