package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import dordalix.Main;

/**
 * Settings of the Windows Media stream: server port, most clients at once and the encoder
 * profile (.prx file). Like StreamXtraDialog it writes main.setHldr only when OK finds valid
 * numbers; Cancel discards. CamManager uses the values the next time it connects the sink.
 */
public class WMPSetDlg extends JDialog {
	private static final long serialVersionUID = -3561488305271930374L;

	JPanel panel1 = new JPanel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JLabel jLabel_port = new JLabel();
	JTextField jTextField_port = new JTextField(5);
	JLabel jLabel_maxcon = new JLabel();
	JTextField jTextField_maxcon = new JTextField(3);
	JLabel jLabel_profile = new JLabel();
	JTextField jTextField_profile = new JTextField(25);
	JButton jButton_browse = new JButton();
	JButton jButton_ok = new JButton();
	JButton jButton_cancel = new JButton();

	Main main;

	/**
	 * Packs itself, because the caller only centers and shows it.
	 */
	public WMPSetDlg(Dialog dialog, String title, boolean modal, Main main) {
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
		// Without an icon image the dialog keeps the default one.
		if (main.iconImage != null) setIconImage(main.iconImage);
		setTitle(main.lang.getStr("|.SOSTRWMP0|"));
		panel1.setLayout(new BorderLayout());
		jPanel1.setLayout(new GridBagLayout());
		jLabel_port.setText(main.lang.getStr("|.SOUT5|") + " ");
		jLabel_maxcon.setText(main.lang.getStr("|.SOSTRWMP1|") + " ");
		jLabel_profile.setText(main.lang.getStr("|.SOSTRWMP2|") + " ");
		jTextField_port.setHorizontalAlignment(SwingConstants.RIGHT);
		jTextField_maxcon.setHorizontalAlignment(SwingConstants.RIGHT);
		jButton_browse.setText(main.lang.getStr("|.SOFILE2|"));
		jButton_browse.addActionListener(new WMPSetDlg_jButton_browse_actionAdapter(this));
		jButton_ok.setText(main.lang.getStr("|.SBTN0|"));
		jButton_ok.addActionListener(new WMPSetDlg_jButton_ok_actionAdapter(this));
		jButton_cancel.setText(main.lang.getStr("|.SBTN1|"));
		jButton_cancel.addActionListener(new WMPSetDlg_jButton_cancel_actionAdapter(this));

		getContentPane().add(panel1);
		// The blank labels leave a margin on the left, right and top, as BorderLayout adds none
		// around the edge.
		panel1.add(new JLabel("     "), BorderLayout.WEST);
		panel1.add(new JLabel("     "), BorderLayout.EAST);
		panel1.add(new JLabel(" "), BorderLayout.NORTH);
		panel1.add(jPanel1, BorderLayout.CENTER);
		panel1.add(jPanel2, BorderLayout.SOUTH);
		jPanel1.add(jLabel_port, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		// Port and client fields span columns 1 and 2, so they start where the profile field
		// starts in the row below.
		jPanel1.add(jTextField_port, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		jPanel1.add(jLabel_maxcon, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		jPanel1.add(jTextField_maxcon, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		jPanel1.add(jLabel_profile, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Only the profile field has weightx, so all extra width goes to it; the right inset of 5
		// keeps it off the browse button.
		jPanel1.add(jTextField_profile, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		jPanel1.add(jButton_browse, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(jButton_ok, null);
		jPanel2.add(jButton_cancel, null);

		jTextField_port.setText("" + main.setHldr.getStream_wmp_port());
		jTextField_maxcon.setText("" + main.setHldr.getStream_wmp_maxcon());
		jTextField_profile.setText(main.setHldr.getStream_wmp_profile());
	}

	void jButton_browse_actionPerformed(ActionEvent e) {
		// The chooser opens in the folder of the current profile; getAbsoluteFile() lets a bare
		// file name resolve against the working directory and still have a parent.
		JFileChooser chooser = new JFileChooser(new File(jTextField_profile.getText()).getAbsoluteFile().getParentFile());
		chooser.setFileFilter(new PrxFileFilter());
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			jTextField_profile.setText(chooser.getSelectedFile().getPath());
		}
	}

	/**
	 * The port is kept in 1..65535 and the client limit in 1..50, the range CamManager applies.
	 */
	void jButton_ok_actionPerformed(ActionEvent e) {
		int port, maxcon;
		try {
			// Spaces around a number are trimmed; anything else that is not an int shows the error
			// and leaves setHldr unchanged.
			port = Integer.parseInt(jTextField_port.getText().trim());
			maxcon = Integer.parseInt(jTextField_maxcon.getText().trim());
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, main.lang.getStr("|.POPERSTRM1|"), main.lang.getStr("|.POPER0|"), JOptionPane.ERROR_MESSAGE);
			// The dialog stays open with the typed values, so they can be corrected.
			return;
		}
		// Out of range values are clamped, not refused: 70000 becomes 65535, and 0 or a negative
		// port becomes 1.
		port = Math.max(1, Math.min(65535, port));
		// For example 80 becomes 50 and 0 becomes 1.
		maxcon = Math.max(1, Math.min(50, maxcon));
		main.setHldr.setStream_wmp_port(port);
		main.setHldr.setStream_wmp_maxcon(maxcon);
		// The profile path is stored trimmed and not checked; it may name no file.
		main.setHldr.setStream_wmp_profile(jTextField_profile.getText().trim());
		// Only reached after all three values are written, so OK never leaves half the settings
		// changed.
		dispose();
	}

	void jButton_cancel_actionPerformed(ActionEvent e) {
		dispose();
	}
}

/**
 * Each adapter only forwards its event to the matching WMPSetDlg method.
 */
class WMPSetDlg_jButton_browse_actionAdapter implements java.awt.event.ActionListener {
	WMPSetDlg adaptee;
	WMPSetDlg_jButton_browse_actionAdapter(WMPSetDlg adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_browse_actionPerformed(e);
	}
}

class WMPSetDlg_jButton_ok_actionAdapter implements java.awt.event.ActionListener {
	WMPSetDlg adaptee;
	WMPSetDlg_jButton_ok_actionAdapter(WMPSetDlg adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_ok_actionPerformed(e);
	}
}

class WMPSetDlg_jButton_cancel_actionAdapter implements java.awt.event.ActionListener {
	WMPSetDlg adaptee;
	WMPSetDlg_jButton_cancel_actionAdapter(WMPSetDlg adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_cancel_actionPerformed(e);
	}
}
