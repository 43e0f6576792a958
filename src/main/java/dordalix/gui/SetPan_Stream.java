/*
 * Builds the IP video stream settings page and opens further dialogs from it. jbInit, run once
 * from the constructor, fills the stream-type and image-size combo boxes and lays out rows for
 * port, type, size and quality in a grid bag. It then loads the stored type, quality and port from
 * main.setHldr. Stream types are integers mapped to display names, and the type combo is matched
 * by those names rather than by index. Button and slider events reach the panel's handler methods
 * through the small adapter classes at the end.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import dordalix.Main;

/**
 * Main settings panel for the IP Video stream 
 */
public class SetPan_Stream extends JPanel {
	
	public static final int STREAM_TYPE_JA = 0;
	public static final int STREAM_TYPE_JS = 1;
	public static final int STREAM_TYPE_WMP = 2;  // Windows media
	public static final int STREAM_TYPE_MJPEG = 3;
	/**
	 * The display names serve both as combo items and as comparison keys. So the type combo's
	 * order (JavaScript, Java Applet, MJPEG, then Windows Media) need not match the numeric
	 * constants; for example, index 2 in the combo is MJPEG, which is type 3.
	 */
	public static HashMap<Integer, String> STREAM_TYPE_MAP = new HashMap<Integer, String>();
	static {
		STREAM_TYPE_MAP.put(STREAM_TYPE_JS, "JavaScript");
		STREAM_TYPE_MAP.put(STREAM_TYPE_JA, "Java Applet");
		STREAM_TYPE_MAP.put(STREAM_TYPE_WMP, "Windows Media");
		STREAM_TYPE_MAP.put(STREAM_TYPE_MJPEG, "MJPEG");
	}

	String[] scalelist = new String[] {
		"Real image size",
		"80x60",
		"160x120",
		"320x240",
		"640x480",
		"1024x768",
		"1280x1024"
	};
	
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel_heading = new JPanel();
	JLabel jLabel_heading = new JLabel();
	Font fnt = new Font("Verdana",Font.PLAIN,11);
	JPanel jPanel_northfixer = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel jPanel_contents = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel_port = new JLabel();
	JTextField jTextField_port = new JTextField();
	JLabel jLabel_type = new JLabel();
	JComboBox jComboBox_type = new JComboBox();
	JLabel jLabel_quality = new JLabel();
	JSlider jSlider_quality = new JSlider();
	JLabel jLabel_percent = new JLabel();
	JLabel jLabel_scale = new JLabel();
	JComboBox jComboBox_scale = new JComboBox();
	JButton jButton_additional = new JButton();
	JButton jButton_pagedesign = new JButton();
	
	Main main;
	
	/**
	 * Constructor
	 * @param main Reference to main class
	 */
	public SetPan_Stream(Main main) {
		this.main = main;
		
		// Exceptions from jbInit are only printed. Since the stored values are loaded last, a
		// failure partway through can leave placeholder texts such as port 8081 or 30 % on screen.
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	void jbInit() throws Exception {
		
		// This must precede every setFont call below, all of which read fnt.
		String locallang = Locale.getDefault().getLanguage();
		if("zh".equals(locallang) || "ja".equals(locallang)) fnt = new Font("SansSerif",Font.PLAIN,12);

		this.setLayout(borderLayout1);
		
		// Create stream selection, Windows Media only if activated
		if(new File(main.base_path + "activatewindowsmedia.txt").exists()) {
			jComboBox_type = new JComboBox(new String[]{
				STREAM_TYPE_MAP.get(STREAM_TYPE_JS), 
				STREAM_TYPE_MAP.get(STREAM_TYPE_JA),
				STREAM_TYPE_MAP.get(STREAM_TYPE_MJPEG),
				STREAM_TYPE_MAP.get(STREAM_TYPE_WMP),
			});
		} else {
			jComboBox_type = new JComboBox(new String[]{
				STREAM_TYPE_MAP.get(STREAM_TYPE_JS), 
				STREAM_TYPE_MAP.get(STREAM_TYPE_JA),
				STREAM_TYPE_MAP.get(STREAM_TYPE_MJPEG),
			});
		}

		jComboBox_scale.addItem(main.lang.getStr("|.SOSTR9|"));
		jComboBox_scale.addItem("80x60");
		jComboBox_scale.addItem("160x120");
		jComboBox_scale.addItem("320x240");
		jComboBox_scale.addItem("640x480");
		jComboBox_scale.addItem("800x600");
		jComboBox_scale.addItem("1024x768");
		jComboBox_scale.addItem("1280x1024");
		// The stored size is an index into this eight-entry list, where 0 is the localized
		// real-size entry. Any value outside 0 to 7, such as 9 or -1, falls back to 0.
		if (main.setHldr.stream_appletSize < jComboBox_scale.getItemCount() && main.setHldr.stream_appletSize >= 0) {
			jComboBox_scale.setSelectedIndex(main.setHldr.stream_appletSize);
		} else {
			jComboBox_scale.setSelectedIndex(0);
		}
		jPanel_heading.setBackground(Color.black);
		jPanel_heading.setLayout(borderLayout2);
		jLabel_heading.setForeground(Color.white);
		jLabel_heading.setText(" " + main.lang.getStr("|.SOSTR0|"));
		this.setBorder(BorderFactory.createLineBorder(SystemColor.controlText,1));
		jPanel_northfixer.setLayout(borderLayout3);
		jPanel_contents.setLayout(gridBagLayout1);
		jLabel_port.setText(main.lang.getStr("|.SOUT5|"));
		jLabel_port.setFont(fnt);
		// Placeholder text; the stored port replaces it at the end of jbInit.
		jTextField_port.setText("8081");
		jTextField_port.setColumns(4);
		jLabel_type.setText(main.lang.getStr("|.SOSTR18|"));
		jLabel_type.setFont(fnt);
		jLabel_quality.setText(main.lang.getStr("|.SOUT2|"));
		jLabel_quality.setFont(fnt);
		// Placeholder; the stored quality overwrites it further down.
		jLabel_percent.setText("30 %");
		jLabel_percent.setPreferredSize(new Dimension(40, 15));
		jLabel_scale.setText(main.lang.getStr("|.SOSTR19|"));
		jLabel_scale.setFont(fnt);
		jButton_additional.setText(main.lang.getStr("|.SOUT6|"));
		jButton_additional.addActionListener(new dordalix.gui.SetPan_Stream_jButton_additional_actionAdapter(this));
		jButton_pagedesign.setText(main.lang.getStr("|.SOSTRPD0|") + "...");
		jButton_pagedesign.addActionListener(new dordalix.gui.SetPan_Stream_jButton_pagedesign_actionAdapter(this));
		// The listener is registered before the stored quality is applied, so the setValue call
		// below can already reach the handler and update the label.
		jSlider_quality.addChangeListener(new dordalix.gui.SetPan_Stream_jSlider_quality_changeAdapter(this));
		jPanel_heading.add(jLabel_heading, BorderLayout.CENTER);
		this.add(jPanel_heading, BorderLayout.NORTH);
		this.add(jPanel_northfixer, BorderLayout.CENTER);
		// The grid is placed in NORTH of the fixer panel so it keeps its preferred height at the
		// top instead of being stretched over the whole panel.
		jPanel_northfixer.add(jPanel_contents, BorderLayout.NORTH);
		// Grid bag rows: 0 is the port, 1 the type, 2 the image size, 3 the quality with slider
		// and percent label, and 4 and 5 the two buttons, each spanning all three columns.
		jPanel_contents.add(jSlider_quality, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		jPanel_contents.add(jLabel_percent, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		jPanel_contents.add(jComboBox_type, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		jPanel_contents.add(jLabel_type, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		jPanel_contents.add(jLabel_quality, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		jPanel_contents.add(jLabel_scale, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		jPanel_contents.add(jComboBox_scale, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		jPanel_contents.add(jButton_additional, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(30, 0, 0, 0), 0, 0));
		jPanel_contents.add(jButton_pagedesign, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
		jPanel_contents.add(jLabel_port, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 0, 0, 0), 0, 0));
		jPanel_contents.add(jTextField_port, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 0, 0, 0), 0, 0));
		
		jComboBox_scale.setFont(fnt);
		jComboBox_type.setFont(fnt);
		jButton_additional.setFont(fnt);
		jButton_pagedesign.setFont(fnt);
		
		// The type is selected by display name. If the stored type has no entry in the combo, for
		// example Windows Media without the activation file, the non-editable combo keeps its
		// current choice, the first item, JavaScript.
		jComboBox_type.setSelectedItem(STREAM_TYPE_MAP.get(main.setHldr.getStream_type()));

		// Setting percent
		String qstr = main.setHldr.stream_quality*100 + "";
		int dotIndex = qstr.indexOf('.');
		qstr = qstr.substring(0, dotIndex);
		int qval = Integer.parseInt(qstr);
		// JSlider's default range is 0 to 100, which matches the percent computed above.
		jSlider_quality.setValue(qval);
		jLabel_percent.setText(qval + " %");
		
		jTextField_port.setText(main.setHldr.getStream_CPort() + "");
		
	}

	
/**
 * Slider moved
 * @param e
 */
public void jSlider_quality_stateChanged(ChangeEvent e) {
	// This runs on every value change, including while the knob is dragged and during the setValue
	// call in jbInit. It echoes the value to standard output and to the percent label, and writes
	// nothing back to the settings.
	JSlider source = (JSlider)e.getSource();
	String value = source.getValue() + "";
	System.out.println(value);
	jLabel_percent.setText(value + " %");
}

/**
 * "Additional options" pressed
 */
public void jButton_additional_actionPerformed(ActionEvent e) {
	JDialog dlg = null;
	
	// The dialog is chosen by comparing the selected display name with the Windows Media name.
	// Every other type, MJPEG included, gets the same extra-options dialog; both dialogs are owned
	// by main.gui.set and centered over it.
	if(STREAM_TYPE_MAP.get(STREAM_TYPE_WMP).equals(jComboBox_type.getSelectedItem())) {
		dlg = new WMPSetDlg(main.gui.set, "Windows Media settings", true, main);
		MainGui.centerWindowOverWindow(dlg, main.gui.set);
		dlg.setVisible(true);
	} else { // Java / JavaScript / MJPEG
		dlg = new StreamXtraDialog(main.gui.set,"",true, main);
		MainGui.centerWindowOverWindow(dlg,main.gui.set);
		dlg.setVisible(true);
	}
}
/**
 * "Design page" pressed
 */
public void jButton_pagedesign_actionPerformed(ActionEvent e) {
	// This dialog is owned by the settings window like the others, but it is placed with
	// centerWindow rather than centered over that window.
	PageDesigner dlg = new PageDesigner(main.gui.set, main.lang.getStr("|.SOSTRPD0|"), true, main);
	MainGui.centerWindow(dlg);
	dlg.setVisible(true);
}



}

/**
 * Each adapter only forwards its event to the matching SetPan_Stream method.
 */
class SetPan_Stream_jButton_additional_actionAdapter implements java.awt.event.ActionListener {
	SetPan_Stream adaptee;
	SetPan_Stream_jButton_additional_actionAdapter(SetPan_Stream adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_additional_actionPerformed(e);
	}
}

class SetPan_Stream_jButton_pagedesign_actionAdapter implements java.awt.event.ActionListener {
	SetPan_Stream adaptee;
	SetPan_Stream_jButton_pagedesign_actionAdapter(SetPan_Stream adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_pagedesign_actionPerformed(e);
	}
}

class SetPan_Stream_jSlider_quality_changeAdapter implements javax.swing.event.ChangeListener {
	SetPan_Stream adaptee;
	SetPan_Stream_jSlider_quality_changeAdapter(SetPan_Stream adaptee) {
		this.adaptee = adaptee;
	}
	public void stateChanged(ChangeEvent e) {
		adaptee.jSlider_quality_stateChanged(e);
	}
}
