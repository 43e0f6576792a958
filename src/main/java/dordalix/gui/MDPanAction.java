package dordalix.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyDescriptor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import dordalix.Main;
import dordalix.SettingsHolder;

/**
 * Contains the content of the Actions panel of the MotionFrame: what happens on motion. Each
 * action has a checkbox, written to the settings at once like the controls of MDPanSet, and a
 * "Settings..." button that edits the action's settings in a small dialog; its OK writes them to
 * the settings when all numbers are valid. MotionDetector and the action threads read the
 * settings each time motion is detected.
 */
public class MDPanAction extends JPanel {
	private static final long serialVersionUID = 6249911536180472815L;

	/** Middle part of the SettingsHolder property names, e.g. motionSoundAction, motionSoundFile. */
	static final String[] ACTIONS = {"Sound", "Exe", "File", "Ftp", "Email"};
	/**
	 * ACTIONS, TEXTS and SETTINGS are parallel: index i names the same action in each, and the
	 * checkbox and button arrays use it too. The order matters, since index 0 gets the sound
	 * filter and only indices below 2 get a browse button.
	 */
	static final String[] TEXTS = {"Play a sound", "Run a program", "Save image to file", "Upload image to FTP server", "Send e-mail"};

	/** The settings of each action: label and the end of the property name. */
	static final String[][][] SETTINGS = {
		{{"Sound file (.wav, .mid):", "File"}, {"Wait between sounds", "Flood"}, {"Wait (seconds):", "FloodInt"}},
		{{"Program:", "File"}, {"Wait between runs", "Flood"}, {"Wait (seconds):", "FloodInt"}},
		{{"File name:", "File"}, {"Save several images", "Array"}, {"Number of images:", "NumImg"},
			{"Time between images (ms):", "ImgInt"}, {"Wait between saves", "Flood"}, {"Wait (seconds):", "FloodInt"},
			{"Add the overlays", "Overlay"}, {"JPEG quality (%):", "Quality"}},
		{{"Server:", "Server"}, {"Port:", "Port"}, {"Username:", "User"}, {"Password:", "Pass"},
			{"Directory:", "Dir"}, {"File name:", "Filename"}, {"Upload several images", "Array"},
			{"Number of images:", "NumImg"}, {"Time between images (ms):", "ImgInt"}, {"Wait between uploads", "Flood"},
			{"Wait (seconds):", "FloodInt"}, {"Add the overlays", "Overlay"}, {"JPEG quality (%):", "Quality"}},
		{{"To (separate several with ;):", "ToAddr"}, {"From:", "FromAddr"}, {"Subject:", "Subject"},
			{"Message:", "Message"}, {"Attach images", "Attach"}, {"Attach several images", "Array"},
			{"Number of images:", "NumImg"}, {"Time between images (ms):", "ImgInt"}, {"SMTP server:", "Server"},
			{"Port:", "ServerPort"}, {"The server needs a password", "PassReq"}, {"Use SSL", "SSL"},
			{"Username:", "User"}, {"Password:", "Pass"}, {"Wait between e-mails", "Flood"},
			{"Wait (seconds):", "FloodInt"}, {"Add the overlays", "Overlay"}, {"JPEG quality (%):", "Quality"}}
	};

	JPanel jPanel_act = new JPanel();
	Border border1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(164, 163, 165)), "On motion");
	JCheckBox[] jCheckBox_action = new JCheckBox[ACTIONS.length];
	JButton[] jButton_settings = new JButton[ACTIONS.length];
	Font font = new Font("Lucida Console", Font.PLAIN, 11);

	/** Text field the "..." button of the open settings dialog fills in. */
	JTextField browseField;
	/**
	 * Index into ACTIONS of the action whose dialog last set browseField; 0 selects the sound file
	 * filter.
	 */
	int browseAction;

	Main main;

	public MDPanAction(Main main) {
		this.main = main;
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());
		jPanel_act.setLayout(new GridBagLayout());
		jPanel_act.setBorder(border1);
		this.add(jPanel_act, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		for (int i = 0; i < ACTIONS.length; i++) {
			// The getter's result is cast to Boolean, so every motion...Action property must be
			// boolean. A missing property throws, which ends jbInit with the panel only partly
			// built.
			jCheckBox_action[i] = new JCheckBox(TEXTS[i], (Boolean) property(ACTIONS[i], "Action").getReadMethod().invoke(main.setHldr));
			jCheckBox_action[i].setFont(font);
			jCheckBox_action[i].addActionListener(new MDPanAction_jCheckBox_action_actionAdapter(this));
			jButton_settings[i] = new JButton("Settings...");
			jButton_settings[i].addActionListener(new MDPanAction_jButton_settings_actionAdapter(this));
			jPanel_act.add(jCheckBox_action[i], new GridBagConstraints(0, i, 1, 1, 1.0, 0.0
					, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
			jPanel_act.add(jButton_settings[i], new GridBagConstraints(1, i, 1, 1, 0.0, 0.0
					, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		}
	}

	/** The SettingsHolder property motion + action + name, e.g. motionFtpServer. */
	static PropertyDescriptor property(String action, String name) throws Exception {
		// Introspection capitalises the name and looks for isX or getX and for setX, e.g.
		// isMotionSoundAction and setMotionSoundAction; it throws if either is missing.
		return new PropertyDescriptor("motion" + action + name, SettingsHolder.class);
	}

	/**
	 * Checkboxes: each one switches its action on or off at once.
	 */
	public void jCheckBox_action_actionPerformed(ActionEvent e) {
		try {
			for (int i = 0; i < ACTIONS.length; i++) {
				// All five flags are written on any click, not just the clicked one; the others
				// are written back unchanged.
				property(ACTIONS[i], "Action").getWriteMethod().invoke(main.setHldr, jCheckBox_action[i].isSelected());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * "Settings..." buttons: shows the settings of that action, filled from main.setHldr. OK
	 * writes them when every number field holds a whole number; otherwise the dialog comes back.
	 */
	public void jButton_settings_actionPerformed(ActionEvent e) {
		int a = 0;
		while (jButton_settings[a] != e.getSource()) a++;
		String[][] rows = SETTINGS[a];
		try {
			PropertyDescriptor[] pd = new PropertyDescriptor[rows.length];
			Object[] comp = new Object[rows.length];
			JPanel pan = new JPanel(new GridBagLayout());
			for (int i = 0; i < rows.length; i++) {
				pd[i] = property(ACTIONS[a], rows[i][1]);
				Object val = pd[i].getReadMethod().invoke(main.setHldr);
				// Boolean properties become checkboxes spanning all three columns; every other
				// type becomes a text component in column 1.
				if (pd[i].getPropertyType() == boolean.class) {
					comp[i] = new JCheckBox(rows[i][0], (Boolean) val);
					pan.add((JCheckBox) comp[i], new GridBagConstraints(0, i, 3, 1, 0.0, 0.0
							, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
					continue;
				}
				// Pass gets a masked field and Message a four-line area, which is wrapped in a
				// scroll pane below; everything else is a one-line field.
				JTextComponent tc = rows[i][1].equals("Pass") ? new JPasswordField(25)
						: rows[i][1].equals("Message") ? new JTextArea(4, 25) : new JTextField(25);
				// An int shows as its digits, and a null value as the text null.
				tc.setText("" + val);
				comp[i] = tc;
				pan.add(new JLabel(rows[i][0] + " "), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0
						, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
				pan.add(tc instanceof JTextArea ? new JScrollPane(tc) : tc, new GridBagConstraints(1, i, 1, 1, 1.0, 0.0
						, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
				// The sound file and the program can be picked with a file chooser.
				if (rows[i][1].equals("File") && a < 2) {
					// The cast holds because File rows are plain JTextFields. The dialog is modal,
					// so browseField always belongs to the open dialog.
					browseField = (JTextField) tc;
					browseAction = a;
					JButton b = new JButton("...");
					b.addActionListener(new MDPanAction_jButton_browse_actionAdapter(this));
					pan.add(b, new GridBagConstraints(2, i, 1, 1, 0.0, 0.0
							, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
				}
			}
			// The same panel and fields come back after an error, so the user's entries survive;
			// Cancel or closing ends the loop without writing.
			while (JOptionPane.showConfirmDialog(this, pan, TEXTS[a], JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
				Object[] vals = new Object[rows.length];
				try {
					// Every value is converted before any is written, so one bad number leaves all
					// of the action's settings unchanged. The trim lets " 30 " pass, while "",
					// "1.5" or "abc" throw.
					for (int i = 0; i < rows.length; i++) {
						if (comp[i] instanceof JCheckBox)
							vals[i] = ((JCheckBox) comp[i]).isSelected();
						else if (pd[i].getPropertyType() == int.class)
							vals[i] = Integer.valueOf(((JTextComponent) comp[i]).getText().trim());
						else
							vals[i] = ((JTextComponent) comp[i]).getText();
					}
				} catch (NumberFormatException ex) {
					JOptionPane.showMessageDialog(this, "Please enter whole numbers only.", "Error", JOptionPane.ERROR_MESSAGE);
					continue;
				}
				for (int i = 0; i < rows.length; i++) {
					// A setter that throws here is caught below, with the earlier properties
					// already written.
					pd[i].getWriteMethod().invoke(main.setHldr, vals[i]);
				}
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * "..." button of the sound file or program: a file chooser starting at the current file.
	 */
	public void jButton_browse_actionPerformed(ActionEvent e) {
		// A bare file name opens the working directory; with no parent folder the chooser opens in
		// its default directory.
		JFileChooser chooser = new JFileChooser(new java.io.File(browseField.getText()).getAbsoluteFile().getParentFile());
		// Programs get no filter, so any file can be chosen.
		if (browseAction == 0) chooser.setFileFilter(new SoundFileFilter());
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			browseField.setText(chooser.getSelectedFile().getPath());
		}
	}
}

/**
 * Each adapter only forwards its event to the matching MDPanAction method.
 */
class MDPanAction_jCheckBox_action_actionAdapter implements java.awt.event.ActionListener {
	MDPanAction adaptee;
	MDPanAction_jCheckBox_action_actionAdapter(MDPanAction adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jCheckBox_action_actionPerformed(e);
	}
}

class MDPanAction_jButton_settings_actionAdapter implements java.awt.event.ActionListener {
	MDPanAction adaptee;
	MDPanAction_jButton_settings_actionAdapter(MDPanAction adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_settings_actionPerformed(e);
	}
}

class MDPanAction_jButton_browse_actionAdapter implements java.awt.event.ActionListener {
	MDPanAction adaptee;
	MDPanAction_jButton_browse_actionAdapter(MDPanAction adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_browse_actionPerformed(e);
	}
}
