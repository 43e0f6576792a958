package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import dordalix.Main;

/**
 * Settings of the IP (MJPEG network) camera: the stream URL and an optional user name and
 * password. OK writes them to main.setHldr and sets changed, so the caller connects again; Cancel
 * or closing the window leaves changed false and the settings untouched.
 */
public class IpCameraDialog extends JDialog {
	private static final long serialVersionUID = 7329181865530496024L;

	JPanel panel1 = new JPanel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JLabel jLabel_url = new JLabel();
	JTextField jTextField_url = new JTextField(30);
	JCheckBox jCheckBox_pass = new JCheckBox();
	JLabel jLabel_user = new JLabel();
	JTextField jTextField_user = new JTextField(15);
	JLabel jLabel_pass = new JLabel();
	JPasswordField jPasswordField_pass = new JPasswordField(15);
	JButton jButton_ok = new JButton();
	JButton jButton_cancel = new JButton();

	/** True only when the dialog was closed with OK. */
	public boolean changed = false;

	Main main;

	/**
	 * Packs itself, because the callers only center and show it.
	 */
	public IpCameraDialog(Main main, Frame frame, boolean modal) {
		super(frame, "", modal);
		this.main = main;
		try {
			jbInit();
			// Inside the try, so a failure in jbInit also skips pack.
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		if (main.iconImage != null) setIconImage(main.iconImage);
		// The title comes from the language file; the constructor passes an empty one.
		setTitle(main.lang.getStr("|.IPCAM0|"));
		panel1.setLayout(new BorderLayout());
		jPanel1.setLayout(new GridBagLayout());
		jLabel_url.setText(main.lang.getStr("|.IPCAM1|"));
		jCheckBox_pass.setText(main.lang.getStr("|.IPCAM2|"));
		jCheckBox_pass.addActionListener(new IpCameraDialog_jCheckBox_pass_actionAdapter(this));
		jLabel_user.setText(main.lang.getStr("|.SOFTP2|"));
		jLabel_pass.setText(main.lang.getStr("|.SOFTP3|"));
		jButton_ok.setText(main.lang.getStr("|.SBTN0|"));
		jButton_ok.addActionListener(new IpCameraDialog_jButton_ok_actionAdapter(this));
		jButton_cancel.setText(main.lang.getStr("|.SBTN1|"));
		jButton_cancel.addActionListener(new IpCameraDialog_jButton_cancel_actionAdapter(this));

		getContentPane().add(panel1);
		panel1.add(new JLabel("     "), BorderLayout.WEST);
		panel1.add(new JLabel("     "), BorderLayout.EAST);
		panel1.add(new JLabel(" "), BorderLayout.NORTH);
		panel1.add(jPanel1, BorderLayout.CENTER);
		panel1.add(jPanel2, BorderLayout.SOUTH);
		jPanel1.add(jLabel_url, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The URL field spans both columns and grows with the dialog width.
		jPanel1.add(jTextField_url, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		jPanel1.add(jCheckBox_pass, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The left inset of 20 indents user name and password under the checkbox.
		jPanel1.add(jLabel_user, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 5), 0, 0));
		jPanel1.add(jTextField_user, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		jPanel1.add(jLabel_pass, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 5), 0, 0));
		jPanel1.add(jPasswordField_pass, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		jPanel2.add(jButton_ok, null);
		jPanel2.add(jButton_cancel, null);

		jTextField_url.setText(main.setHldr.getIpCameraUrl());
		jCheckBox_pass.setSelected(main.setHldr.isIpCameraUsePassword());
		jTextField_user.setText(main.setHldr.getIpCameraUsername());
		// User name and password are filled in even when the checkbox is off, so ticking it later
		// shows the stored values.
		jPasswordField_pass.setText(main.setHldr.getIpCameraPassword());
		// setSelected fires no action event, so the handler is called once here to match the
		// enabled state to the stored checkbox.
		jCheckBox_pass_actionPerformed(null);
	}

	/**
	 * User name and password can only be edited while the checkbox is ticked.
	 */
	void jCheckBox_pass_actionPerformed(ActionEvent e) {
		boolean b = jCheckBox_pass.isSelected();
		jLabel_user.setEnabled(b);
		jTextField_user.setEnabled(b);
		jLabel_pass.setEnabled(b);
		jPasswordField_pass.setEnabled(b);
	}

	void jButton_ok_actionPerformed(ActionEvent e) {
		// Only the URL is trimmed. Spaces in the user name and password are kept.
		main.setHldr.setIpCameraUrl(jTextField_url.getText().trim());
		main.setHldr.setIpCameraUsePassword(jCheckBox_pass.isSelected());
		// Both values are stored even with the checkbox off, so unticking it does not lose them.
		main.setHldr.setIpCameraUsername(jTextField_user.getText());
		// getPassword returns a char array; it is turned into a String for the settings.
		main.setHldr.setIpCameraPassword(new String(jPasswordField_pass.getPassword()));
		// Set only after every setting is written, so a caller that sees true finds all new values
		// in place.
		changed = true;
		dispose();
	}

	void jButton_cancel_actionPerformed(ActionEvent e) {
		dispose();
	}
}

/**
 * Each adapter only forwards its event to the matching IpCameraDialog method.
 */
class IpCameraDialog_jCheckBox_pass_actionAdapter implements java.awt.event.ActionListener {
	IpCameraDialog adaptee;
	IpCameraDialog_jCheckBox_pass_actionAdapter(IpCameraDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jCheckBox_pass_actionPerformed(e);
	}
}

class IpCameraDialog_jButton_ok_actionAdapter implements java.awt.event.ActionListener {
	IpCameraDialog adaptee;
	IpCameraDialog_jButton_ok_actionAdapter(IpCameraDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_ok_actionPerformed(e);
	}
}

class IpCameraDialog_jButton_cancel_actionAdapter implements java.awt.event.ActionListener {
	IpCameraDialog adaptee;
	IpCameraDialog_jButton_cancel_actionAdapter(IpCameraDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_cancel_actionPerformed(e);
	}
}
