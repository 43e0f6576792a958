/*
 * Builds and runs a Swing panel for editing FTP settings: image type and JPEG quality, send
 * interval, server, port, user, password, directory, file name, plus retry and connection
 * checkboxes and buttons that open further dialogs. The constructor stores the settings holder and
 * language source, fills the label list used for padding, and then calls jbInit, which copies the
 * stored values into widgets and nests the panels. After that, listeners keep the quality slider
 * and text field in step, enable or disable the quality controls by image type, and tie the
 * auth-error retry box to the retry box. Nothing here writes values back into the settings holder;
 * the edited state lives in the widgets, some of them public.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

import dordalix.LangXMLParser;
import dordalix.Main;
import dordalix.SettingsHolder;
import dordalix.StrTool;

/**
 * Also acts as the ActionListener for the wizard button made in jbInit; the other controls use the
 * small adapter classes at the end of the file.
 */
public class SetPan_Ftp extends JPanel implements ActionListener{

	private static final long serialVersionUID = 3486446883226015024L;

	/**
	 * Source of every initial value shown in the panel, and passed on to the advanced-options
	 * dialog.
	 */
	SettingsHolder setHldr;
	
	LangXMLParser lang;
	
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel16 = new JPanel();
	BorderLayout borderLayout15 = new BorderLayout();
	JLabel jLabel_Quality = new JLabel();
	JPanel jPanel13 = new JPanel();
	BorderLayout borderLayout14 = new BorderLayout();
	JPanel jPanel10 = new JPanel();
	BorderLayout borderLayout8 = new BorderLayout();
	JTextField jTextField_Quality = new JTextField();
	BorderLayout borderLayout7 = new BorderLayout();
	BorderLayout borderLayout12 = new BorderLayout();
	JPanel jPanel12 = new JPanel();
	JPanel jPanel7 = new JPanel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel6 = new JPanel();
	JTextField jTextField_Interval = new JTextField();
	JPanel jPanel14 = new JPanel();
	/**
	 * Combo items are upper case, so jbInit selects the stored type with toUpperCase(); a type not
	 * in this list matches no item.
	 */
	String[] type_arg = { "JPG", "GIF" , "PNG"};
	JComboBox jComboBox1 = new JComboBox(type_arg);
	JLabel jLabel5 = new JLabel();
	JLabel jLabel_Seconds = new JLabel();
	JPanel jPanel4 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel3 = new JLabel();
	BorderLayout borderLayout17 = new BorderLayout();
	JLabel jLabel_Type = new JLabel();
	JPanel jPanel3 = new JPanel();
	JLabel jLabel_Interval = new JLabel();
	JLabel jLabel2 = new JLabel();
	BorderLayout borderLayout10 = new BorderLayout();
	BorderLayout borderLayout4 = new BorderLayout();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel5 = new JPanel();
	BorderLayout borderLayout13 = new BorderLayout();
	JPanel jPanel11 = new JPanel();
	JLabel jLabel_Percent = new JLabel();
	/**
	 * Created in jbInit rather than here, with range 1 to 100 to match the clamp in
	 * jTextField_Quality_keyReleased.
	 */
	JSlider jSlider1;
	BorderLayout borderLayout16 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	BorderLayout borderLayout11 = new BorderLayout();
	JPanel jPanel17 = new JPanel();
	BorderLayout borderLayout5 = new BorderLayout();
	JPanel jPanel15 = new JPanel();
	BorderLayout borderLayout6 = new BorderLayout();
	JPanel jPanel9 = new JPanel();
	JPanel jPanel8 = new JPanel();
	JPanel jPanel18 = new JPanel();
	BorderLayout borderLayout9 = new BorderLayout();
	BorderLayout borderLayout18 = new BorderLayout();
	JPanel jPanel19 = new JPanel();
	JPanel jPanel20 = new JPanel();
	JLabel jLabel_Server = new JLabel();
	BorderLayout borderLayout19 = new BorderLayout();
	JTextField jTextField_Server = new JTextField();
	JLabel jLabel_Port = new JLabel();
	JTextField jTextField_Port = new JTextField();
	JPanel jPanel22 = new JPanel();
	JLabel jLabel_User = new JLabel();
	/**
	 * Replaces the default tooltip with a JMultiLineToolTip of fixed width 200; the password field
	 * below does the same and shows the same text.
	 */
	JLabel jLabel_Pass = new JLabel(){
		public JToolTip createToolTip() {
		      JMultiLineToolTip tt = new JMultiLineToolTip();
		      tt.setFixedWidth(200);		      
		      return tt;
		    }
	};
	JTextField jTextField_User = new JTextField();
	JPanel jPanel21 = new JPanel();
	BorderLayout borderLayout20 = new BorderLayout();
	JPanel jPanel23 = new JPanel();
	BorderLayout borderLayout21 = new BorderLayout();
	JPanel jPanel25 = new JPanel();
	BorderLayout borderLayout22 = new BorderLayout();
	JTextField jTextField_Dir = new JTextField();
	JPanel jPanel24 = new JPanel();
	JLabel jLabel_Dir = new JLabel();
	JPanel jPanel26 = new JPanel();
	JPanel jPanel27 = new JPanel();
	BorderLayout borderLayout23 = new BorderLayout();
	BorderLayout borderLayout24 = new BorderLayout();
	JPanel jPanel28 = new JPanel();
	BorderLayout borderLayout25 = new BorderLayout();
	JPanel jPanel29 = new JPanel();
	JTextField jTextField_File = new JTextField();
	JLabel jLabel_File = new JLabel();
	JPasswordField jPasswordField_Pass = new JPasswordField(){
		public JToolTip createToolTip() {
		      JMultiLineToolTip tt = new JMultiLineToolTip();
		      tt.setFixedWidth(200);
		      return tt;
		    }
	};
	
	/**
	 * Both fonts are replaced in jbInit with 12 pt SansSerif when the default locale language is
	 * Chinese or Japanese.
	 */
	Font fnt = new Font("Lucida Console", Font.PLAIN, 11);
	Font fnt_ = new Font("Verdana", Font.PLAIN, 11);
	
	/**
	 * Holds four left-column label texts, each with a trailing space; StrTool.getLongest(list)
	 * gives the shared target passed to StrTool.adjustLength for the interval, server, user,
	 * directory and file labels, so they are all sized against the same value.
	 */
	String[] list = new String[4];	
	
	/**
	 * Public so other code can read the checkbox states directly from the panel.
	 */
	public JCheckBox jBox_retry = new JCheckBox();
	public JCheckBox jBox_retryOnAuthError = new JCheckBox();
	public JCheckBox jBox_stayConnected = new JCheckBox();
	public JCheckBox jBox_chmod = new JCheckBox();
	public JTextField jTextField_chmod = new JTextField();
	
	public JButton jButton_advanced = new JButton();
	
	private Main main;
	
	
	
	/**
	 * The fields must be set before jbInit, because jbInit reads setHldr, lang and main, and list
	 * must be filled before it too, since the padded labels use it.
	 */
	public SetPan_Ftp(Main main, SettingsHolder setHldr, LangXMLParser lang){
		
		this.setHldr=setHldr;
		this.lang=lang;
		this.main=main;
				
		//Build a longest-word detection
		list[0]=lang.getStr("|.SOFTP1|")+" ";
		list[1]=lang.getStr("|.SOFTP2|")+" ";
		list[2]=lang.getStr("|.SOFTP4|")+" ";
		list[3]=lang.getStr("|.SOFTP5|")+" ";
		
		try {
			// Any exception from jbInit is only printed, so the panel may be left partly built.
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the whole component tree; most of the calls only set up the layout, while the value
	 * copies, listener wiring and enable states carry the logic.
	 */
	void jbInit() throws Exception {
		//use different fonts for chinese and japanese systems
		String locallang = Locale.getDefault().getLanguage();
		if("zh".equals(locallang) || "ja".equals(locallang)){
			fnt = new Font("SansSerif", Font.PLAIN, 12);
			fnt_ = new Font("SansSerif", Font.PLAIN, 12);
		}
		
		// The starting value of 50 is replaced by setValue(qval) below, after the change listener
		// is attached.
		jSlider1 = new JSlider(JSlider.HORIZONTAL,1,100,50);		
		
		this.setLayout(borderLayout1);
		jLabel_Quality.setFont(fnt);
		jLabel_Quality.setText(lang.getStr("|.SOUT2|")+" ");
		jPanel13.setLayout(borderLayout14);
		jPanel10.setLayout(borderLayout13);
		jTextField_Quality.setPreferredSize(new Dimension(25, 21));
		
		// Converts the stored fraction to a whole percent by cutting the float text at its decimal
		// point, e.g. 0.5f gives "50.0" and then 50; a fractional part is dropped rather than
		// rounded.
		String qstr = setHldr.ftp_quality*100f+"";	
		int p = qstr.indexOf('.');
		qstr = qstr.substring(0, p);
		int qval = new Integer(qstr);		
		
		jTextField_Quality.setText(qval+"");
		jTextField_Quality.addKeyListener(new
				SetPan_Ftp_jTextField_Quality_keyAdapter(this));
		jPanel7.setLayout(borderLayout8);
		jPanel1.setBackground(Color.black);
		jPanel1.setLayout(borderLayout2);
		jPanel6.setLayout(borderLayout17);
		jTextField_Interval.setPreferredSize(new Dimension(35, 21));
		// ftp_int is shown in whole seconds by integer division, e.g. 30500 shows as 30.
		jTextField_Interval.setText(setHldr.ftp_int/1000+"");		
		
		jTextField_Interval.setColumns(4);
		jTextField_Interval.setHorizontalAlignment(SwingConstants.RIGHT);
		jPanel14.setLayout(borderLayout15);
		jLabel5.setText("     ");
		jLabel_Type.setFont(fnt);
		jLabel_Type.setText(lang.getStr("|.SOUT1|")+" ");
		jLabel_Seconds.setFont(fnt);
		jLabel_Seconds.setText(lang.getStr("|.SOUT4|"));
		jPanel4.setLayout(borderLayout5);
		jLabel1.setForeground(Color.white);
		jLabel1.setText(" "+lang.getStr("|.SOFTP0|"));
		jLabel3.setText(" ");
		jPanel3.setLayout(borderLayout4);
		jLabel_Interval.setFont(fnt);
		// Padded against the longest entry in list, so this label is sized like the server, user,
		// directory and file labels in the rows below.
		jLabel_Interval.setText(StrTool.adjustLength(lang.getStr("|.SOFTP6|")+" ", StrTool.getLongest(list), false));
		
		
		jLabel2.setText("     ");
		jPanel2.setLayout(borderLayout3);
		jPanel5.setLayout(borderLayout7);
		jPanel11.setLayout(borderLayout11);
		jLabel_Percent.setText("%");
		jPanel17.setLayout(borderLayout6);
		jPanel15.setLayout(borderLayout16);
		jPanel9.setLayout(borderLayout10);
		this.setBorder(BorderFactory.createLineBorder(SystemColor.controlText,1));
		jPanel8.setLayout(borderLayout9);
		jPanel18.setLayout(borderLayout18);
		jLabel_Server.setFont(fnt);
		jLabel_Server.setText(StrTool.adjustLength(lang.getStr("|.SOFTP1|")+" ", StrTool.getLongest(list), false));
		
		
		jPanel19.setLayout(borderLayout19);
		jTextField_Server.setMinimumSize(new Dimension(150, 21));
		jTextField_Server.setPreferredSize(new Dimension(150, 21));
		jTextField_Server.setText(setHldr.ftp_adr);
		jLabel_Port.setFont(fnt);
		jLabel_Port.setText("  "+lang.getStr("|.SOUT5|")+" ");
		jTextField_Port.setPreferredSize(new Dimension(32, 21));
		jTextField_Port.setText(setHldr.ftp_port+"");
		jTextField_Port.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_User.setFont(fnt);
		jLabel_User.setText(StrTool.adjustLength(lang.getStr("|.SOFTP2|")+" ", StrTool.getLongest(list), false));
		
		
		jLabel_Pass.setFont(fnt);
		jLabel_Pass.setText("  "+lang.getStr("|.SOFTP3|")+" ");
		jLabel_Pass.setToolTipText(lang.getStr("|.SOFTP7|"));
		jTextField_User.setText(setHldr.ftp_user);
		jTextField_User.setPreferredSize(new Dimension(100, 21));
		jPanel22.setLayout(borderLayout20);
		jPanel23.setLayout(borderLayout21);
		jPanel25.setLayout(borderLayout22);
		jTextField_Dir.setPreferredSize(new Dimension(140, 21));
		jTextField_Dir.setText(setHldr.ftp_dir);
		jLabel_Dir.setFont(fnt);
		jLabel_Dir.setText(StrTool.adjustLength(lang.getStr("|.SOFTP4|")+" ", StrTool.getLongest(list), false));
		
		jPanel26.setLayout(borderLayout23);
		jPanel27.setLayout(borderLayout24);
		jPanel28.setLayout(borderLayout25);
		jTextField_File.setPreferredSize(new Dimension(140, 21));
		jTextField_File.setText(setHldr.ftp_fileName);
		jLabel_File.setFont(fnt);
		jLabel_File.setText(StrTool.adjustLength(lang.getStr("|.SOFTP5|")+" ", StrTool.getLongest(list), false));
		
		jPasswordField_Pass.setPreferredSize(new Dimension(50, 21));
		jPasswordField_Pass.setText(setHldr.ftp_pass);
		jPasswordField_Pass.setToolTipText(lang.getStr("|.SOFTP7|"));
		// The combo listener is attached before setSelectedItem below, so setting the stored type
		// may already run jComboBox1_actionPerformed; the explicit check further down sets the
		// disabled state directly.
		jComboBox1.addActionListener(new SetPan_Ftp_jComboBox1_actionAdapter(this));
		jComboBox1.setFont(fnt_);
		// Attached before setValue(qval), so a change from the starting 50 runs
		// jSlider1_stateChanged and rewrites the quality field with the same qval.
		jSlider1.addChangeListener(new SetPan_Ftp_jSlider1_changeAdapter(this));
		jSlider1.setValue(qval);
		
		jComboBox1.setSelectedItem(setHldr.ftp_fileType.toUpperCase());
				
		//for gif and png, disable quality slider
		
		if(!setHldr.ftp_fileType.equals("jpg")){
			jTextField_Quality.setEnabled(false);
			jSlider1.setEnabled(false);
			jTextField_Quality.setEditable(false);
			jLabel_Quality.setEnabled(false);
			jLabel_Percent.setEnabled(false);
		}
		
		
		this.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel1, BorderLayout.CENTER);
		this.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jLabel2, BorderLayout.WEST);
		jPanel2.add(jPanel3, BorderLayout.CENTER);
		jPanel3.add(jLabel3, BorderLayout.NORTH);
		jPanel3.add(jPanel4, BorderLayout.CENTER);
		jPanel4.add(jPanel5, BorderLayout.NORTH);
		jPanel5.add(jPanel6, BorderLayout.CENTER);
		jPanel6.add(jPanel17, BorderLayout.WEST);
		jPanel17.add(jLabel_Type, BorderLayout.WEST);
		jPanel17.add(jComboBox1, BorderLayout.CENTER);
		jPanel4.add(jPanel7, BorderLayout.CENTER);
		jPanel7.add(jPanel9, BorderLayout.NORTH);
		jPanel9.add(jPanel10, BorderLayout.NORTH);
		jPanel10.add(jPanel11, BorderLayout.NORTH);
		jPanel11.add(jLabel_Quality, BorderLayout.WEST);
		jPanel11.add(jSlider1, BorderLayout.CENTER);
		jPanel11.add(jPanel12, BorderLayout.EAST);
		jPanel12.add(jTextField_Quality, null);
		jPanel12.add(jLabel_Percent, null);
		jPanel10.add(jPanel13, BorderLayout.SOUTH);
		jPanel13.add(jPanel14, BorderLayout.CENTER);
		jPanel14.add(jPanel15, BorderLayout.NORTH);
		jPanel15.add(jPanel16, BorderLayout.WEST);
		jPanel16.add(jLabel_Interval, null);
		jPanel16.add(jTextField_Interval, null);
		jPanel16.add(jLabel_Seconds, null);
		
		// Vertical stack of the three checkboxes and the advanced button, placed under the
		// interval row.
		JPanel boxPanel=new JPanel();
		boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.Y_AXIS));
		
		jBox_stayConnected.setSelected(setHldr.ftp_stayConnected);
		jBox_stayConnected.setText(lang.getStr("|.SOFTP11|"));
		jBox_stayConnected.setToolTipText(lang.getStr("|.SOFTP12|"));
		jBox_stayConnected.setFont(fnt);
		// BoxLayout lines components up by alignmentX, so every child uses LEFT_ALIGNMENT.
		jBox_stayConnected.setAlignmentX(LEFT_ALIGNMENT);
		boxPanel.add(jBox_stayConnected);
		
		jBox_retry.setSelected(setHldr.ftp_retry);
		jBox_retry.setText(lang.getStr("|.SOFTP8|"));
		jBox_retry.setFont(fnt);
		jBox_retry.setAlignmentX(LEFT_ALIGNMENT);
		jBox_retry.addActionListener(new SetPan_Ftp_jBox_retry_actionAdapter(this));
		boxPanel.add(jBox_retry);
		
		jBox_retryOnAuthError.setSelected(setHldr.ftp_retryOnAuthError);
		jBox_retryOnAuthError.setText(lang.getStr("|.SOFTP10|"));
		jBox_retryOnAuthError.setFont(fnt);
		jBox_retryOnAuthError.setAlignmentX(LEFT_ALIGNMENT);
		// Mirrors jBox_retry_actionPerformed at start-up: with retry off the auth-error box is
		// disabled, but its stored selection is kept, whereas the handler also clears it.
		if(!setHldr.ftp_retry) jBox_retryOnAuthError.setEnabled(false);
		boxPanel.add(jBox_retryOnAuthError);
		
		boxPanel.add(Box.createVerticalStrut(5));
		
//		 Add advanced settings button
		jButton_advanced.addActionListener(new SetPan_Ftp_jButton_advanced_actionAdapter(this));
		jButton_advanced.setAlignmentX(LEFT_ALIGNMENT);
		jButton_advanced.setText(lang.getStr("|.SOFTP18|"));
		boxPanel.add(jButton_advanced);
		
		boxPanel.add(Box.createVerticalStrut(5));
		
		// Wrapping boxPanel at SOUTH of a BorderLayout panel keeps the stack at its preferred
		// height inside jPanel13.
		JPanel jPanel_x = new JPanel();
	
		jPanel_x.setLayout(new BorderLayout());		
		jPanel_x.add(boxPanel, BorderLayout.SOUTH);
		
		jPanel13.add(jPanel_x, BorderLayout.SOUTH);
		
		
		
		jPanel10.add(jPanel8, BorderLayout.CENTER);
		jPanel8.add(jPanel18, BorderLayout.CENTER);		
		jPanel18.add(jPanel22, BorderLayout.NORTH);
		jPanel22.add(jPanel21, BorderLayout.WEST);
		jPanel21.add(jLabel_User, null);
		jPanel21.add(jTextField_User, null);
		jPanel21.add(jLabel_Pass, null);
		jPanel21.add(jPasswordField_Pass, null);
		jPanel18.add(jPanel23, BorderLayout.CENTER);
		jPanel23.add(jPanel25, BorderLayout.NORTH);
		jPanel25.add(jPanel24, BorderLayout.WEST);
		jPanel24.add(jLabel_Dir, null);
		jPanel24.add(jTextField_Dir, null);
		jPanel23.add(jPanel26, BorderLayout.CENTER);
		jPanel26.add(jPanel27, BorderLayout.NORTH);
		jPanel27.add(jPanel28, BorderLayout.WEST);
		jPanel28.add(jPanel29, BorderLayout.CENTER);
		jPanel29.add(jLabel_File, null);
		jPanel29.add(jTextField_File, null);
		
		// Spacer between the file-name field and the wizard button.
		jPanel29.add(new JLabel("  "), null);
		
		//button for arguments
		JButton arrBut = new JButton();
		arrBut.setFont(fnt_);
		arrBut.setText(main.lang.getStr("|.SOFTP9|"));
		arrBut.addActionListener(this);
		jPanel29.add(arrBut, null);
		
		jPanel8.add(jPanel19, BorderLayout.NORTH);
		jPanel19.add(jPanel20, BorderLayout.WEST);
		jPanel20.add(jLabel_Server, null);
		jPanel20.add(jTextField_Server, null);
		jPanel20.add(jLabel_Port, null);
		jPanel20.add(jTextField_Port, null);
		jPanel2.add(jLabel5, BorderLayout.EAST);
				
	}

	/**
	 * Enables quality editing only for "JPG"; each of the five controls is switched together, and
	 * both the enabled and editable flags of the text field are changed so the field cannot be
	 * typed into while greyed out.
	 */
	void jComboBox1_actionPerformed(ActionEvent e) {
		String value=(String)jComboBox1.getItemAt(jComboBox1.getSelectedIndex());
		if(value.equals("JPG")){
			jTextField_Quality.setEnabled(true);
			jSlider1.setEnabled(true);
			jTextField_Quality.setEditable(true);
			jLabel_Quality.setEnabled(true);
			jLabel_Percent.setEnabled(true);
		}
		else{
			jTextField_Quality.setEnabled(false);
			jSlider1.setEnabled(false);
			jTextField_Quality.setEditable(false);
			jLabel_Quality.setEnabled(false);
			jLabel_Percent.setEnabled(false);
		}
	}


	/**
	 * Unchecking retry also clears the auth-error box, so that option cannot stay selected while
	 * it is disabled.
	 */
	void jBox_retry_actionPerformed(ActionEvent e) {
		System.out.println("Retry: " + jBox_retry.isSelected());
		if(jBox_retry.isSelected()){
			jBox_retryOnAuthError.setEnabled(true);
		}
		else{
			jBox_retryOnAuthError.setEnabled(false);
			jBox_retryOnAuthError.setSelected(false);
		}
	}
	
	void jButton_advanced_actionPerformed(ActionEvent e) {
		
		System.out.println("Advanced ftp settings...");
		// A new dialog is built on every click from the shared setHldr and lang, with main.gui.set
		// as its owner.
		SetPan_Ftp_Advanced dialog = new SetPan_Ftp_Advanced(main.gui.set, "Advanced ftp options", true, setHldr, lang);
				
		// Centers the dialog over the settings window before it is shown.
		MainGui.centerWindowOverWindow(dialog, main.gui.set);
		dialog.setVisible(true);
	}



	/**
	 * Copies the slider value into the text field; with jTextField_Quality_keyReleased this makes
	 * a two-way sync, e.g. typing 150 clamps the field to 100, setValue(100) fires this method,
	 * and the field is rewritten as "100".
	 */
	void jSlider1_stateChanged(ChangeEvent e) {
		JSlider source=(JSlider)e.getSource();
		int value=source.getValue();
		jTextField_Quality.setText(value+"");
	}

	/**
	 * Runs after each key release, so the field already holds the new character when it is parsed.
	 */
	void jTextField_Quality_keyReleased(KeyEvent e) {
		String text = jTextField_Quality.getText();
		int value = 0;
		boolean ok = true;
		try{
			// Throws for empty or non-numeric text; the catch branch then leaves the slider
			// unchanged.
			value = new Integer(text);
		}catch(Exception ex){
			if(text.equals("")==false){
				//remove last character
				jTextField_Quality.setText(text.substring(0, text.length()-1));
			}
			ok = false;
		}
		if(ok){
			// Clamps to the slider's 1 to 100 range, e.g. "0" or "-5" becomes "1" and "250"
			// becomes "100", and rewrites the field to match.
			if(value > 100){
				value = 100;
				jTextField_Quality.setText("100");
			}
			if(value < 1){
				value = 1;
				jTextField_Quality.setText("1");
			}
			System.out.println("Wrote: " + value);
			// Moving the slider fires jSlider1_stateChanged, which writes the same value back into
			// the field.
			jSlider1.setValue(value);
		}
	}

	
	
	/**
	 * Event when wizard button is pressed
	 */
	public void actionPerformed(ActionEvent e) {
		System.out.println("Button: " + e.getActionCommand());
		FileWiz fw = new FileWiz(main.gui.set, "Wizard...", true, main, "ftp", "");
		fw.pack();
		fw.setSize(350, 330);
		MainGui.centerWindowOverWindow(fw, main.gui.set);
		fw.setVisible(true);
	}
}

/**
 * Each adapter only forwards its event to the matching SetPan_Ftp method.
 */
class SetPan_Ftp_jTextField_Quality_keyAdapter extends java.awt.event.KeyAdapter {
	SetPan_Ftp adaptee;
	SetPan_Ftp_jTextField_Quality_keyAdapter(SetPan_Ftp adaptee) {
		this.adaptee = adaptee;
	}
	/**
	 * Forwarding on key release rather than key press lets the handler see the text with the new
	 * character already in place.
	 */
	public void keyReleased(KeyEvent e) {
		adaptee.jTextField_Quality_keyReleased(e);
	}
}

class SetPan_Ftp_jComboBox1_actionAdapter implements java.awt.event.ActionListener {
	SetPan_Ftp adaptee;
	SetPan_Ftp_jComboBox1_actionAdapter(SetPan_Ftp adaptee) {
		this.adaptee = adaptee;
	}
	/**
	 * Runs the type handler each time the combo fires an action, including the selection made
	 * during jbInit.
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.jComboBox1_actionPerformed(e);
	}
}

class SetPan_Ftp_jSlider1_changeAdapter implements javax.swing.event.ChangeListener {
	SetPan_Ftp adaptee;
	SetPan_Ftp_jSlider1_changeAdapter(SetPan_Ftp adaptee) {
		this.adaptee = adaptee;
	}
	/**
	 * Keeps the quality field following the slider, whether the user drags it or code calls
	 * setValue.
	 */
	public void stateChanged(ChangeEvent e) {
		adaptee.jSlider1_stateChanged(e);
	}
}

class SetPan_Ftp_jBox_retry_actionAdapter implements java.awt.event.ActionListener {
	SetPan_Ftp adaptee;
	SetPan_Ftp_jBox_retry_actionAdapter(SetPan_Ftp adaptee) {
		this.adaptee = adaptee;
	}
	/**
	 * Runs on each click of the retry box and updates the auth-error box to match its new state.
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.jBox_retry_actionPerformed(e);
	}
}

class SetPan_Ftp_jButton_advanced_actionAdapter implements java.awt.event.ActionListener {
	SetPan_Ftp adaptee;
	SetPan_Ftp_jButton_advanced_actionAdapter(SetPan_Ftp adaptee) {
		this.adaptee = adaptee;
	}
	/**
	 * Opens a fresh advanced dialog on each press of the button.
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_advanced_actionPerformed(e);
	}
}
