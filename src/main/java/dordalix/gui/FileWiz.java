package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import dordalix.Main;

/**
 * File name wizard. Builds an output file name from a name and one of the variable patterns the
 * output threads understand: the same name every time, {date}_{tstamp}, a running number {numN}
 * (N digits, the first free number is used) or {N} (the last N+1 images, the newest is number 0).
 * The extension follows the file type chosen on the panel. OK writes the name into the file name
 * field of the target panel ("ftp": the FTP page of the settings); the extra string prefix is put in
 * front of the name (a folder, empty for FTP).
 */
public class FileWiz extends JDialog {
	private static final long serialVersionUID = 4613016624891934172L;

	JPanel panel1 = new JPanel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JLabel jLabel_name = new JLabel();
	JTextField jTextField_name = new JTextField(15);
	ButtonGroup bgroup = new ButtonGroup();
	JRadioButton jRadioButton_same = new JRadioButton();
	JRadioButton jRadioButton_date = new JRadioButton();
	JRadioButton jRadioButton_num = new JRadioButton();
	JRadioButton jRadioButton_keep = new JRadioButton();
	JLabel jLabel_digits = new JLabel();
	JTextField jTextField_digits = new JTextField("4", 3);
	JLabel jLabel_count = new JLabel();
	JTextField jTextField_count = new JTextField("10", 3);
	JLabel jLabel_result = new JLabel();
	JTextField jTextField_result = new JTextField();
	JButton jButton_ok = new JButton();
	JButton jButton_cancel = new JButton();

	Main main;
	String prefix;
	JTextField field;
	JComboBox fileType;

	public FileWiz(Dialog dialog, String title, boolean modal, Main main, String target, String prefix) {
		super(dialog, title, modal);
		this.main = main;
		this.prefix = prefix;
		// field and fileType must be set here, because jbInit reads field and makeName reads
		// fileType.
		if (target.equals("ftp")) {
			field = main.gui.set.setPan_Ftp.jTextField_File;
			fileType = main.gui.set.setPan_Ftp.jComboBox1;
		}
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		if (main.iconImage != null) setIconImage(main.iconImage);
		panel1.setLayout(new BorderLayout());
		jPanel1.setLayout(new GridBagLayout());
		jLabel_name.setText(main.lang.getStr("|.FWIZ0|") + " ");
		jRadioButton_same.setText(main.lang.getStr("|.FWIZ1|"));
		jRadioButton_date.setText(main.lang.getStr("|.FWIZ2|"));
		jRadioButton_num.setText(main.lang.getStr("|.FWIZ3|"));
		jRadioButton_keep.setText(main.lang.getStr("|.FWIZ4|"));
		jLabel_digits.setText(main.lang.getStr("|.FWIZ5|") + " ");
		jLabel_count.setText(main.lang.getStr("|.FWIZ6|") + " ");
		jLabel_result.setText(main.lang.getStr("|.FWIZ7|") + " ");
		jTextField_result.setEditable(false);
		jButton_ok.setText(main.lang.getStr("|.SBTN0|"));
		jButton_ok.addActionListener(new FileWiz_jButton_ok_actionAdapter(this));
		jButton_cancel.setText(main.lang.getStr("|.SBTN1|"));
		jButton_cancel.addActionListener(new FileWiz_jButton_cancel_actionAdapter(this));
		// All four options share one group, and picking any of them recomputes the result.
		JRadioButton[] radios = {jRadioButton_same, jRadioButton_date, jRadioButton_num, jRadioButton_keep};
		for (int i = 0; i < radios.length; i++) {
			bgroup.add(radios[i]);
			radios[i].addActionListener(new FileWiz_update_actionAdapter(this));
		}
		// keyReleased is used because by then the field already holds the typed character.
		jTextField_name.addKeyListener(new FileWiz_update_keyAdapter(this));
		jTextField_digits.addKeyListener(new FileWiz_update_keyAdapter(this));
		jTextField_count.addKeyListener(new FileWiz_update_keyAdapter(this));

		getContentPane().add(panel1);
		panel1.add(new JLabel("     "), BorderLayout.WEST);
		panel1.add(new JLabel("     "), BorderLayout.EAST);
		panel1.add(new JLabel(" "), BorderLayout.NORTH);
		panel1.add(jPanel1, BorderLayout.CENTER);
		panel1.add(jPanel2, BorderLayout.SOUTH);
		jPanel1.add(jLabel_name, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		jPanel1.add(jTextField_name, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		jPanel1.add(jRadioButton_same, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jRadioButton_date, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jRadioButton_num, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jLabel_digits, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jTextField_digits, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jRadioButton_keep, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jLabel_count, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jTextField_count, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jLabel_result, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		jPanel1.add(jTextField_result, new GridBagConstraints(1, 7, 2, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		jPanel2.add(jButton_ok, null);
		jPanel2.add(jButton_cancel, null);

		// Start from the current file name: its pattern picks the option, the rest is the name.
		String cur = field.getText();
		// {num} may come with or without a digit count.
		if (cur.matches(".*[{]num[0-9]*[}].*")) {
			jRadioButton_num.setSelected(true);
			// "cam_{num4}.jpg" gives "4". A plain {num} leaves the default of 4 in the digits
			// field.
			String d = cur.replaceFirst(".*[{]num([0-9]*)[}].*", "$1");
			if (!d.equals("")) jTextField_digits.setText(d);
		} else if (cur.matches(".*[{][0-9]+[}].*")) {
			jRadioButton_keep.setSelected(true);
			// The inverse of makeName: "{9}" means 10 images are kept.
			jTextField_count.setText("" + (Integer.parseInt(cur.replaceFirst(".*[{]([0-9]+)[}].*", "$1")) + 1));
		} else if (cur.contains("{date}") || cur.contains("{tstamp")) {
			jRadioButton_date.setSelected(true);
		} else {
			jRadioButton_same.setSelected(true);
		}
		// The extension is cut only when the last dot lies after the last separator.
		// "pics/cam_{num4}.jpg" becomes "pics/cam_{num4}", and a dot in a folder name is kept.
		if (cur.lastIndexOf('.') > cur.lastIndexOf('/') && cur.lastIndexOf('.') > cur.lastIndexOf('\\'))
			cur = cur.substring(0, cur.lastIndexOf('.'));
		// Removes every {...} together with one underscore in front of it. "cam_{date}_{tstamp}"
		// gives "cam".
		jTextField_name.setText(cur.replaceAll("_?[{][^}]*[}]", ""));
		// Shows the result for the loaded name before the user changes anything.
		update();
	}

	/**
	 * Enables the number fields of the selected option and shows the resulting file name.
	 */
	void update() {
		jLabel_digits.setEnabled(jRadioButton_num.isSelected());
		jTextField_digits.setEnabled(jRadioButton_num.isSelected());
		jLabel_count.setEnabled(jRadioButton_keep.isSelected());
		jTextField_count.setEnabled(jRadioButton_keep.isSelected());
		jTextField_result.setText(makeName());
	}

	String makeName() {
		String var = "";
		if (jRadioButton_date.isSelected()) {
			var = "_{date}_{tstamp}";
		} else if (jRadioButton_num.isSelected()) {
			// No valid digit count gives plain {num}, a number without leading zeros.
			String d = jTextField_digits.getText().trim();
			// Only 1 to 99 is accepted. "0", "05" or "100" give {num}.
			var = "_{num" + (d.matches("[1-9][0-9]?") ? d : "") + "}";
		} else if (jRadioButton_keep.isSelected()) {
			// Keeping 10 images gives {9}: the files 0 to 9, the newest is 0.
			int count = 10;
			try {
				// Empty or non-numeric text keeps 10. Zero or a negative count becomes 1, which
				// gives {0}.
				count = Math.max(1, Integer.parseInt(jTextField_count.getText().trim()));
			} catch (NumberFormatException e) {
			}
			var = "_{" + (count - 1) + "}";
		}
		// The name is trimmed and the extension is the lower-cased file type item. Name "cam" with
		// 4 digits and item "JPG" gives "cam_{num4}.jpg" after the prefix.
		return prefix + jTextField_name.getText().trim() + var + "." + ((String) fileType.getSelectedItem()).toLowerCase();
	}

	void jButton_ok_actionPerformed(ActionEvent e) {
		// OK always overwrites the target field, even when nothing was changed.
		field.setText(makeName());
		dispose();
	}

	void jButton_cancel_actionPerformed(ActionEvent e) {
		dispose();
	}
}

/**
 * Each adapter only forwards its event to the matching FileWiz method.
 */
class FileWiz_jButton_ok_actionAdapter implements java.awt.event.ActionListener {
	FileWiz adaptee;
	FileWiz_jButton_ok_actionAdapter(FileWiz adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_ok_actionPerformed(e);
	}
}

class FileWiz_jButton_cancel_actionAdapter implements java.awt.event.ActionListener {
	FileWiz adaptee;
	FileWiz_jButton_cancel_actionAdapter(FileWiz adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_cancel_actionPerformed(e);
	}
}

class FileWiz_update_actionAdapter implements java.awt.event.ActionListener {
	FileWiz adaptee;
	FileWiz_update_actionAdapter(FileWiz adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.update();
	}
}

class FileWiz_update_keyAdapter extends java.awt.event.KeyAdapter {
	FileWiz adaptee;
	FileWiz_update_keyAdapter(FileWiz adaptee) {
		this.adaptee = adaptee;
	}
	public void keyReleased(KeyEvent e) {
		adaptee.update();
	}
}
