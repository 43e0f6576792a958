/*
 * Shows a modal-capable dialog for the advanced FTP settings held in a SettingsHolder. The
 * constructor copies the current values into checkboxes, a chmod text field and two radio buttons,
 * and labels them through LangXMLParser keys. Two listeners enable or disable dependent controls:
 * the chmod field follows its checkbox, and the FTPS/FTPES radios follow the SSL checkbox. Only
 * the OK handler writes back to the holder, validating the chmod text first. Cancel and the window
 * close button both dispose the dialog without touching the settings.
 */
package dordalix.gui;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import dordalix.LangXMLParser;
import dordalix.SettingsHolder;

public class SetPan_Ftp_Advanced extends JDialog{
	private static final long serialVersionUID = 1L;
	private JPanel contents = new JPanel();
	private JButton jButton_cancel = new JButton("Cancel");
	private JButton jButton_ok = new JButton("Ok");
	/**
	 * The shared settings object; it is read in the constructor and written only by
	 * jButton_ok_actionPerformed.
	 */
	private SettingsHolder setHldr; 
	private LangXMLParser lang;
	
	private JCheckBox jBox_chmod = new JCheckBox();
	private JTextField jTextField_chmod = new JTextField();
	private JCheckBox jBox_active = new JCheckBox();
	
	private JCheckBox jBox_ssl = new JCheckBox();
	private JRadioButton jRB_ftps = new JRadioButton();
	private JRadioButton jRB_ftpes = new JRadioButton();
	
	private JCheckBox jBox_tmpUpload = new JCheckBox();

	public SetPan_Ftp_Advanced(Dialog owner, String title, boolean modal, SettingsHolder setHldr, LangXMLParser lang){
		super(owner, title, modal);
		this.setHldr = setHldr;
		this.lang = lang;

		// Closing the window goes through the Cancel button, so the close button discards edits
		// exactly as Cancel does.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				jButton_cancel.doClick();
			}
		});

		contents.setLayout(new BoxLayout(contents, BoxLayout.Y_AXIS));

		Box chmodBox = Box.createHorizontalBox();
		jBox_chmod.setSelected(setHldr.ftp_retry);
		jBox_chmod.setText(lang.getStr("|.SOFTP13|"));
		jBox_chmod.addActionListener(new SetPan_Ftp_jBox_chmod_actionAdapter(this));
		// This later call sets the checkbox's starting state, replacing the one set just above.
		jBox_chmod.setSelected(setHldr.isFtp_chmodEnabled());
		chmodBox.add(jBox_chmod);
		chmodBox.add(Box.createHorizontalStrut(5));

		jTextField_chmod.setText("644");
		jTextField_chmod.setMaximumSize(new Dimension(40,21));
		// The field starts enabled only when chmod is enabled; jBox_chmod_actionPerformed keeps it
		// in step afterwards.
		jTextField_chmod.setEnabled(setHldr.isFtp_chmodEnabled());
		// The stored chmod string replaces the "644" set above, so that text shows only until this
		// call.
		jTextField_chmod.setText(setHldr.getFtp_chmod());
		chmodBox.add(jTextField_chmod);

		chmodBox.setAlignmentX(LEFT_ALIGNMENT);
		contents.add(chmodBox);

		jBox_active.setSelected(setHldr.ftp_active_mode);
		jBox_active.setText(lang.getStr("|.SOFTP14|"));
		jBox_active.setAlignmentX(LEFT_ALIGNMENT);
		// This later call sets the box's starting state, replacing the one set just above.
		jBox_active.setSelected(setHldr.isFtp_active_mode());
		contents.add(jBox_active);

		jBox_tmpUpload.setSelected(setHldr.ftp_uploadTmpFileAndRename);
		jBox_tmpUpload.setText(lang.getStr("|.SOFTP20|"));
		contents.add(jBox_tmpUpload);

		
		contents.add(Box.createVerticalStrut(10));
		Box secureBox = Box.createVerticalBox();
		secureBox.setBorder(new TitledBorder(lang.getStr("|.SOFTP19|")));
		
		jBox_ssl.setText(lang.getStr("|.SOFTP15|"));
		jBox_ssl.setSelected(setHldr.ftp_ssl);
		jBox_ssl.addActionListener(new SetPan_Ftp_jBox_ssl_actionAdapter(this));
		secureBox.add(jBox_ssl);
		
		jRB_ftps.setText(lang.getStr("|.SOFTP16|"));
		jRB_ftps.setSelected(setHldr.ftp_ssl_ftps);
		// The protocol radios can be used only while SSL is on; jBox_ssl_actionPerformed toggles
		// them later.
		jRB_ftps.setEnabled(setHldr.ftp_ssl);
		secureBox.add(jRB_ftps);
		
		jRB_ftpes.setText(lang.getStr("|.SOFTP17|"));
		jRB_ftpes.setSelected(setHldr.ftp_ssl_ftpes);
		jRB_ftpes.setEnabled(setHldr.ftp_ssl);
		secureBox.add(jRB_ftpes);
		
		// Grouping makes the radios exclusive. If both stored flags are true, ButtonGroup.add
		// deselects FTPES, because a selected button added to a group that already has a selection
		// is cleared. If both are false, neither starts selected.
		ButtonGroup group = new ButtonGroup();
		group.add(jRB_ftps);
		group.add(jRB_ftpes);
		
		contents.add(secureBox);
		
		contents.add(Box.createVerticalStrut(10));
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createHorizontalGlue());

		jButton_ok.addActionListener(new SetPan_Ftp_jButton_ok_actionAdapter(this));
		jButton_ok.setText(lang.getStr("|.SBTN0|"));
		buttonBox.add(jButton_ok);

		buttonBox.add(Box.createHorizontalStrut(10));
		jButton_cancel.addActionListener(new SetPan_Ftp_jButton_cancel_actionAdapter(this));
		jButton_cancel.setText(lang.getStr("|.SBTN1|"));
		buttonBox.add(jButton_cancel);

		buttonBox.setAlignmentX(LEFT_ALIGNMENT);
		contents.add(buttonBox);

		contents.setBorder(new EmptyBorder(10,10,10,10));

		getContentPane().add(contents);
		pack();
	}

	/**
	 * Enables the permission field only while its checkbox is ticked. The typed value is kept
	 * either way.
	 */
	public void jBox_chmod_actionPerformed(ActionEvent e) {
		System.out.println("Chmod: "+jBox_chmod.isSelected());
		if(jBox_chmod.isSelected()){
			jTextField_chmod.setEnabled(true);
		}else{
			jTextField_chmod.setEnabled(false);
		}
	}
	
	public void jBox_ssl_actionPerformed(ActionEvent e) {
		System.out.println("SSL: "+jBox_ssl.isSelected());
		if(jBox_ssl.isSelected()){
			jRB_ftps.setEnabled(true);
			jRB_ftpes.setEnabled(true);
		}else{
			jRB_ftps.setEnabled(false);
			jRB_ftpes.setEnabled(false);
		}
	}

	/**
	 * Copies every control back into the settings. The chmod text is checked even when chmod is
	 * disabled, and the radio states are saved even when SSL is off.
	 */
	public void jButton_ok_actionPerformed(ActionEvent e) {
		System.out.println("OK");
		
		setHldr.ftp_chmodEnabled = jBox_chmod.isSelected();
		// Accepts exactly three octal digits after trimming. For example, " 755 " is stored as
		// "755", while "0755", "64" or "8xx" fall back to "644".
		if(jTextField_chmod.getText().trim().matches("[0-7][0-7][0-7]")){
			setHldr.ftp_chmod = jTextField_chmod.getText().trim();
		}else{
			System.out.println("Could not pars chmod value! Using default 644.");
			setHldr.ftp_chmod = "644";
		}
		setHldr.ftp_active_mode = jBox_active.isSelected();
		setHldr.ftp_uploadTmpFileAndRename = jBox_tmpUpload.isSelected();
		
		setHldr.ftp_ssl = jBox_ssl.isSelected();
		setHldr.ftp_ssl_ftps = jRB_ftps.isSelected();
		setHldr.ftp_ssl_ftpes = jRB_ftpes.isSelected();

		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Leaves the settings holder untouched, so any edits made in the dialog are dropped.
	 */
	public void jButton_cancel_actionPerformed(ActionEvent e) {
		System.out.println("Cancel");
		this.setVisible(false);
		this.dispose();
	}
}

/**
 * Each adapter only forwards its event to the matching SetPan_Ftp_Advanced method.
 */
class SetPan_Ftp_jBox_chmod_actionAdapter implements java.awt.event.ActionListener {
	SetPan_Ftp_Advanced adaptee;
	SetPan_Ftp_jBox_chmod_actionAdapter(SetPan_Ftp_Advanced adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jBox_chmod_actionPerformed(e);
	}
}

class SetPan_Ftp_jBox_ssl_actionAdapter implements java.awt.event.ActionListener {
	SetPan_Ftp_Advanced adaptee;
	SetPan_Ftp_jBox_ssl_actionAdapter(SetPan_Ftp_Advanced adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jBox_ssl_actionPerformed(e);
	}
}

class SetPan_Ftp_jButton_ok_actionAdapter implements java.awt.event.ActionListener {
	SetPan_Ftp_Advanced adaptee;
	SetPan_Ftp_jButton_ok_actionAdapter(SetPan_Ftp_Advanced adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_ok_actionPerformed(e);
	}
}

class SetPan_Ftp_jButton_cancel_actionAdapter implements java.awt.event.ActionListener {
	SetPan_Ftp_Advanced adaptee;
	SetPan_Ftp_jButton_cancel_actionAdapter(SetPan_Ftp_Advanced adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_cancel_actionPerformed(e);
	}
}
