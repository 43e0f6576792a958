package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import dordalix.Main;

/**
 * Progress window of the movie maker (ImgToMovieDialog). The caller sets the range of bar and the
 * text of info; the encoder advances bar. It has no buttons and is closed by the caller when the
 * movie is written, so the user cannot close it.
 */
public class MovProgBar extends JDialog {
	private static final long serialVersionUID = -4387296301558722093L;

	JPanel panel1 = new JPanel();
	public JProgressBar bar = new JProgressBar();
	public JLabel info = new JLabel(" ");

	Main main;

	/**
	 * Packs itself, because the caller centers it right after construction.
	 */
	public MovProgBar(Dialog dialog, String title, boolean modal, Main main) {
		super(dialog, title, modal);
		this.main = main;
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		if (main.iconImage != null) setIconImage(main.iconImage);
		// The close button is ignored, so the window stays until the caller closes it after the
		// movie is written.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		panel1.setLayout(new BorderLayout());
		// These fixed preferred widths set the width that pack gives the dialog.
		bar.setPreferredSize(new Dimension(300, 20));
		info.setPreferredSize(new Dimension(300, 30));
		getContentPane().add(panel1);
		// Blank labels on the west, east and south act as margins around the bar.
		panel1.add(new JLabel("     "), BorderLayout.WEST);
		panel1.add(new JLabel("     "), BorderLayout.EAST);
		panel1.add(new JLabel(" "), BorderLayout.SOUTH);
		panel1.add(info, BorderLayout.NORTH);
		panel1.add(bar, BorderLayout.CENTER);
	}
}
