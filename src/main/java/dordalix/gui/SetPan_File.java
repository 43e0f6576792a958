package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

import dordalix.LangXMLParser;
import dordalix.Main;
import dordalix.SettingsHolder;

/**
 * Settings panel for the image file output: file type, path (may hold the file name variables
 * listed at the bottom), JPG quality and save interval. Settings copies the fields back on OK.
 */
public class SetPan_File extends JPanel {

	private static final long serialVersionUID = 5096135540972288163L;

	SettingsHolder setHldr;
	LangXMLParser lang;
	Main main;

	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JLabel jLabel1 = new JLabel();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout4 = new BorderLayout();
	JLabel jLabel3 = new JLabel();
	JPanel jPanel4 = new JPanel();
	BorderLayout borderLayout5 = new BorderLayout();
	JPanel jPanel5 = new JPanel();
	/**
	 * One column of rows with a 4-pixel gap between them.
	 */
	GridLayout gridLayout1 = new GridLayout(0, 1, 0, 4);
	JPanel jPanel_type = new JPanel();
	JPanel jPanel_path = new JPanel();
	JPanel jPanel_buttons = new JPanel();
	JPanel jPanel_quality = new JPanel();
	JPanel jPanel_interval = new JPanel();
	BorderLayout borderLayout6 = new BorderLayout();
	BorderLayout borderLayout7 = new BorderLayout();
	JLabel jLabel_Type = new JLabel();
	/**
	 * The items are upper case: the stored type is upper-cased to match, and the quality check
	 * compares with "JPG".
	 */
	String[] type_arg = { "JPG", "GIF", "PNG" };
	JComboBox jComboBox1 = new JComboBox(type_arg);
	JLabel jLabel_Path = new JLabel();
	JTextField jTextField_Path = new JTextField();
	JButton jButton_browse = new JButton();
	JLabel jLabel_vars1 = new JLabel();
	JLabel jLabel_vars2 = new JLabel();
	JLabel jLabel_vars3 = new JLabel();
	JLabel jLabel_Quality = new JLabel();
	/**
	 * The range is 1 to 100, so quality never reaches 0; the starting 50 is replaced by the stored
	 * value in jbInit.
	 */
	JSlider jSlider1 = new JSlider(JSlider.HORIZONTAL, 1, 100, 50);
	JLabel jLabel_Percent = new JLabel();
	JLabel jLabel_Interval = new JLabel();
	JTextField jTextField_Interval = new JTextField();
	JLabel jLabel_Seconds = new JLabel();

	Font fnt = new Font("Verdana", Font.PLAIN, 11);

	public SetPan_File(SettingsHolder setHldr, LangXMLParser lang, Main main) {
		this.setHldr = setHldr;
		this.lang = lang;
		this.main = main;

		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		String locallang = Locale.getDefault().getLanguage();
		if("zh".equals(locallang) || "ja".equals(locallang)) fnt = new Font("SansSerif", Font.PLAIN, 12);

		this.setLayout(borderLayout1);
		this.setBorder(BorderFactory.createLineBorder(SystemColor.controlText, 1));
		jPanel1.setBackground(Color.black);
		jPanel1.setLayout(borderLayout2);
		jLabel1.setForeground(Color.white);
		jLabel1.setText(" " + lang.getStr("|.SOFILE0|"));
		jPanel2.setLayout(borderLayout3);
		jLabel2.setText("     ");
		jLabel5.setText("     ");
		jPanel3.setLayout(borderLayout4);
		jLabel3.setText(" ");
		jPanel4.setLayout(borderLayout5);
		jPanel5.setLayout(gridLayout1);
		// Zero-gap, left-aligned flows keep each label next to its control; the browse button sits
		// at the right.
		jPanel_type.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		jPanel_path.setLayout(borderLayout6);
		jPanel_buttons.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		jPanel_quality.setLayout(borderLayout7);
		jPanel_interval.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		jLabel_Type.setFont(fnt);
		jLabel_Type.setText(lang.getStr("|.SOUT1|") + " ");
		jComboBox1.setFont(fnt);
		// The items are upper case; with no match the first item (JPG) stays selected.
		jComboBox1.setSelectedItem(setHldr.file_fileType.toUpperCase());
		// Added after setSelectedItem, so the initial selection fires no event; jbInit calls the
		// handler itself below.
		jComboBox1.addActionListener(new SetPan_File_jComboBox1_actionAdapter(this));

		jLabel_Path.setFont(fnt);
		jLabel_Path.setText(lang.getStr("|.SOFILE1|") + " ");
		jTextField_Path.setText(setHldr.file_path);
		jButton_browse.setFont(fnt);
		jButton_browse.setText(lang.getStr("|.SOFILE2|"));
		jButton_browse.addActionListener(new SetPan_File_jButton_browse_actionAdapter(this));
		// The file name variables the file output understands.
		jLabel_vars1.setFont(fnt);
		jLabel_vars1.setText("{date} {tstamp} = " + lang.getStr("|.SOFILE5|"));
		jLabel_vars2.setFont(fnt);
		jLabel_vars2.setText("{num4} = " + lang.getStr("|.SOFILE6|"));
		jLabel_vars3.setFont(fnt);
		jLabel_vars3.setText("{10} = " + lang.getStr("|.SOFILE7|"));

		jLabel_Quality.setFont(fnt);
		jLabel_Quality.setText(lang.getStr("|.SOUT2|") + " ");
		jLabel_Percent.setFont(fnt);
		jSlider1.addChangeListener(new SetPan_File_jSlider1_changeAdapter(this));
		// Stored as 0.0 to 1.0; the listener above writes the percent label.
		jSlider1.setValue(Math.round(setHldr.file_quality * 100f));
		// setValue fires no change event when the stored value equals the starting 50, so the
		// label is written here in any case.
		jSlider1_stateChanged(null);
		// Sets the enabled state of the quality controls for the type selected above.
		jComboBox1_actionPerformed(null);

		jLabel_Interval.setFont(fnt);
		jLabel_Interval.setText(lang.getStr("|.SOFTP6|") + " ");
		jTextField_Interval.setColumns(5);
		jTextField_Interval.setHorizontalAlignment(SwingConstants.RIGHT);
		// file_int is in milliseconds and shown in whole seconds; integer division drops the rest,
		// e.g. 2500 shows as 2.
		jTextField_Interval.setText(setHldr.file_int / 1000 + "");
		jLabel_Seconds.setFont(fnt);
		jLabel_Seconds.setText(" " + lang.getStr("|.SOUT4|"));

		this.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel1, BorderLayout.CENTER);
		this.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jLabel2, BorderLayout.WEST);
		jPanel2.add(jPanel3, BorderLayout.CENTER);
		jPanel2.add(jLabel5, BorderLayout.EAST);
		jPanel3.add(jLabel3, BorderLayout.NORTH);
		jPanel3.add(jPanel4, BorderLayout.CENTER);
		jPanel4.add(jPanel5, BorderLayout.NORTH);
		jPanel5.add(jPanel_type, null);
		jPanel_type.add(jLabel_Type, null);
		jPanel_type.add(jComboBox1, null);
		jPanel5.add(jPanel_path, null);
		jPanel_path.add(jLabel_Path, BorderLayout.WEST);
		jPanel_path.add(jTextField_Path, BorderLayout.CENTER);
		jPanel5.add(jPanel_buttons, null);
		jPanel_buttons.add(jButton_browse, null);
		jPanel5.add(jPanel_quality, null);
		jPanel_quality.add(jLabel_Quality, BorderLayout.WEST);
		jPanel_quality.add(jSlider1, BorderLayout.CENTER);
		jPanel_quality.add(jLabel_Percent, BorderLayout.EAST);
		jPanel5.add(jPanel_interval, null);
		jPanel_interval.add(jLabel_Interval, null);
		jPanel_interval.add(jTextField_Interval, null);
		jPanel_interval.add(jLabel_Seconds, null);
		jPanel5.add(new JLabel(" "), null);
		jPanel5.add(jLabel_vars1, null);
		jPanel5.add(jLabel_vars2, null);
		jPanel5.add(jLabel_vars3, null);
	}

	/**
	 * Only JPG has a quality setting.
	 */
	void jComboBox1_actionPerformed(ActionEvent e) {
		// Comparing from the literal avoids a null check on the selection.
		boolean jpg = "JPG".equals(jComboBox1.getSelectedItem());
		jSlider1.setEnabled(jpg);
		jLabel_Quality.setEnabled(jpg);
		jLabel_Percent.setEnabled(jpg);
	}

	void jSlider1_stateChanged(ChangeEvent e) {
		// The event is not used, so jbInit can call this with null.
		jLabel_Percent.setText(" " + jSlider1.getValue() + "%");
	}

	/**
	 * Picks the output file; the chooser opens in the folder of the current path.
	 */
	void jButton_browse_actionPerformed(ActionEvent e) {
		// A bare file name opens the working directory; with no parent folder the chooser falls
		// back to its default directory.
		JFileChooser chooser = new JFileChooser(new File(jTextField_Path.getText()).getAbsoluteFile().getParentFile());
		chooser.setDialogTitle(lang.getStr("|.SOFILE4|"));
		if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			// Replaces the whole field, including any file name variables typed before.
			jTextField_Path.setText(chooser.getSelectedFile().getPath());
		}
	}
}

class SetPan_File_jComboBox1_actionAdapter implements java.awt.event.ActionListener {
	SetPan_File adaptee;
	SetPan_File_jComboBox1_actionAdapter(SetPan_File adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jComboBox1_actionPerformed(e);
	}
}

class SetPan_File_jSlider1_changeAdapter implements javax.swing.event.ChangeListener {
	SetPan_File adaptee;
	SetPan_File_jSlider1_changeAdapter(SetPan_File adaptee) {
		this.adaptee = adaptee;
	}
	public void stateChanged(ChangeEvent e) {
		adaptee.jSlider1_stateChanged(e);
	}
}

class SetPan_File_jButton_browse_actionAdapter implements java.awt.event.ActionListener {
	SetPan_File adaptee;
	SetPan_File_jButton_browse_actionAdapter(SetPan_File adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_browse_actionPerformed(e);
	}
}
