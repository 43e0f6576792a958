/*
 * Builds a Swing settings panel for four text overlays, each on its own tab with a text, vertical
 * and horizontal position, text colour, optional back colour with transparency, font style, size
 * and font family. The constructor fills the localized choice arrays and the system font list,
 * then jbInit builds the widgets, loads each slot's current values from the SettingsHolder and
 * wires the listeners. Chosen colours are stored only as the backgrounds of the colour buttons,
 * and the transparency only as the text of its field. The preview action reads every widget back,
 * draws all four overlays onto a copy of the current camera frame with ImageModifier and shows the
 * result in a dialog.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

import dordalix.ImageModifier;
import dordalix.LangXMLParser;
import dordalix.Main;
import dordalix.SettingsHolder;

/**
 * Listens itself only to the preview and info buttons; the colour buttons and back-colour
 * checkboxes reach their handlers through the static adapter classes at the end, one adapter per
 * slot and widget.
 */
public class SetPan_Over extends JPanel implements ActionListener {
	private static final long serialVersionUID = 8788408282412952929L;
	
	/**
	 * Supplies the stored per-slot values that jbInit loads into the widgets, and the back colour
	 * that a re-ticked checkbox restores.
	 */
	SettingsHolder setHldr;
	/**
	 * Supplies every visible label; actionPerformed also compares button commands against these
	 * same strings to tell the two buttons apart.
	 */
	LangXMLParser lang;
	/**
	 * Used in the preview to turn a style combo index into the style name that drives the font
	 * style.
	 */
	Settings set;
	
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout9 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JPanel jPanel3 = new JPanel();
  JLabel jLabel2 = new JLabel();
  BorderLayout borderLayout4 = new BorderLayout();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  /**
   * hor, ver and type get three localized entries each in the constructor; their index order must
   * match getHPos, getVPos and getTPos and the switches in the preview, which read 0, 1, 2 as
   * l/c/r, u/c/d and regular/italic/bold.
   */
  String[] hor = new String[3];
  String[] ver = new String[3];
  String[] col = new String[8];
  /**
   * This literal list is replaced by the system font families in the constructor, so it only seeds
   * the combos built by the field initializers.
   */
  String[] font = {"Arial","Lucida Console","Monospaced","Times New Roman","Verdana"};
  /**
   * Sizes are kept as strings: jbInit selects one by fnt_size + "" and the preview parses the
   * selected item back to an int, so a stored size such as 15 that is not listed leaves the first
   * entry, "6", selected.
   */
  String[] pt = {"6","8","10","12","14","16","18","20","24","28","32","36","40"};
  String type[] = new String[3];
  Border border1;
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  FlowLayout flowLayout1 = new FlowLayout();
  JPanel jPanel_T1 = new JPanel();
  JPanel jPanel17 = new JPanel();
  JPanel jPanel7 = new JPanel();
  BorderLayout borderLayout8 = new BorderLayout();
  JPanel jPanel6 = new JPanel();
  BorderLayout borderLayout5 = new BorderLayout();
  JTextField jTextField_T1 = new JTextField();
  JLabel jLabel_T1 = new JLabel();
  JPanel jPanel5 = new JPanel();
  BorderLayout borderLayout7 = new BorderLayout();
  BorderLayout borderLayout6 = new BorderLayout();
  JPanel jPanel4 = new JPanel();
  BorderLayout borderLayout10 = new BorderLayout();
  JPanel jPanel8 = new JPanel();
  /**
   * These field-initialized combos are built before the constructor fills hor, ver, type and col
   * and replaces font, so jbInit builds every one of them again.
   */
  JComboBox jComboBoxV1 = new JComboBox(ver);
  JLabel jLabel6 = new JLabel();
  JComboBox jComboBoxH1 = new JComboBox(hor);
  JPanel jPanel10 = new JPanel();
  JLabel jLabel_C1 = new JLabel();
  JComboBox jComboBoxF1 = new JComboBox(font);
  JComboBox jComboBoxC1 = new JComboBox(col);
  JPanel jPanel9 = new JPanel();
  JLabel jLabel_F1 = new JLabel();
  BorderLayout borderLayout11 = new BorderLayout();
  JPanel jPanel11 = new JPanel();
  JPanel jPanel12 = new JPanel();
  BorderLayout borderLayout12 = new BorderLayout();
  JPanel jPanel13 = new JPanel();
  BorderLayout borderLayout13 = new BorderLayout();
  JComboBox jComboBoxS1 = new JComboBox(pt);
  JLabel jLabel_S1 = new JLabel();
  JLabel jLabel_Type1 = new JLabel();
  JComboBox jComboBox_Type1 = new JComboBox();
  JLabel jLabel_pos1 = new JLabel();
  JPanel jPanel14 = new JPanel();
  JTextArea jTextArea1 = new JTextArea();
  JTextArea jTextArea2 = new JTextArea();
  JLabel jLabel_Type2 = new JLabel();
  JLabel jLabel_C2 = new JLabel();
  JPanel jPanel15 = new JPanel();
  JPanel jPanel16 = new JPanel();
  JLabel jLabel_F2 = new JLabel();
  JComboBox jComboBoxV2 = new JComboBox(ver);
  JPanel jPanel18 = new JPanel();
  BorderLayout borderLayout14 = new BorderLayout();
  BorderLayout borderLayout15 = new BorderLayout();
  JComboBox jComboBoxH2 = new JComboBox(hor);
  JLabel jLabel_pos2 = new JLabel();
  BorderLayout borderLayout16 = new BorderLayout();
  JPanel jPanel19 = new JPanel();
  JPanel jPanel110 = new JPanel();
  BorderLayout borderLayout17 = new BorderLayout();
  JComboBox jComboBoxC2 = new JComboBox(col);
  JComboBox jComboBoxS2 = new JComboBox(pt);
  JPanel jPanel111 = new JPanel();
  FlowLayout flowLayout2 = new FlowLayout();
  JPanel jPanel20 = new JPanel();
  JLabel jLabel_S2 = new JLabel();
  JComboBox jComboBox_Type2 = new JComboBox(type);
  JPanel jPanel_T2 = new JPanel();
  BorderLayout borderLayout18 = new BorderLayout();
  JPanel jPanel112 = new JPanel();
  JPanel jPanel21 = new JPanel();
  BorderLayout borderLayout19 = new BorderLayout();
  JPanel jPanel22 = new JPanel();
  BorderLayout borderLayout20 = new BorderLayout();
  JLabel jLabel7 = new JLabel();
  JTextField jTextField_T2 = new JTextField();
  JLabel jLabel_T2 = new JLabel();
  BorderLayout borderLayout21 = new BorderLayout();
  JPanel jPanel23 = new JPanel();
  JComboBox jComboBoxF2 = new JComboBox(font);
  JPanel jPanel113 = new JPanel();
  BorderLayout borderLayout110 = new BorderLayout();
  JPanel jPanel114 = new JPanel();
  BorderLayout borderLayout111 = new BorderLayout();
  FlowLayout flowLayout3 = new FlowLayout();
  JPanel jPanel115 = new JPanel();
  JLabel jLabel_C3 = new JLabel();
  BorderLayout borderLayout112 = new BorderLayout();
  BorderLayout borderLayout22 = new BorderLayout();
  BorderLayout borderLayout23 = new BorderLayout();
  JComboBox jComboBoxC3 = new JComboBox(col);
  JPanel jPanel_T3 = new JPanel();
  JComboBox jComboBoxF3 = new JComboBox(font);
  JComboBox jComboBoxS3 = new JComboBox(pt);
  JComboBox jComboBox_Type3 = new JComboBox(type);
  JLabel jLabel_pos3 = new JLabel();
  BorderLayout borderLayout113 = new BorderLayout();
  JLabel jLabel_Type3 = new JLabel();
  JComboBox jComboBoxV3 = new JComboBox(ver);
  JPanel jPanel24 = new JPanel();
  BorderLayout borderLayout114 = new BorderLayout();
  JLabel jLabel8 = new JLabel();
  JPanel jPanel116 = new JPanel();
  JPanel jPanel25 = new JPanel();
  JPanel jPanel117 = new JPanel();
  JLabel jLabel_T3 = new JLabel();
  JComboBox jComboBoxH3 = new JComboBox(hor);
  JPanel jPanel26 = new JPanel();
  JPanel jPanel118 = new JPanel();
  JPanel jPanel119 = new JPanel();
  JLabel jLabel_F3 = new JLabel();
  JPanel jPanel27 = new JPanel();
  JTextField jTextField_T3 = new JTextField();
  BorderLayout borderLayout115 = new BorderLayout();
  JLabel jLabel_S3 = new JLabel();
  JLabel jLabel9 = new JLabel();
  JComboBox jComboBoxF4 = new JComboBox(font);
  JLabel jLabel_F4 = new JLabel();
  JPanel jPanel1110 = new JPanel();
  JPanel jPanel28 = new JPanel();
  BorderLayout borderLayout116 = new BorderLayout();
  JLabel jLabel_pos4 = new JLabel();
  JPanel jPanel29 = new JPanel();
  JPanel jPanel1111 = new JPanel();
  JLabel jLabel_S4 = new JLabel();
  JLabel jLabel_C4 = new JLabel();
  JPanel jPanel210 = new JPanel();
  JPanel jPanel1112 = new JPanel();
  JComboBox jComboBoxH4 = new JComboBox(hor);
  JPanel jPanel211 = new JPanel();
  JPanel jPanel1113 = new JPanel();
  BorderLayout borderLayout117 = new BorderLayout();
  JTextField jTextField_T4 = new JTextField();
  JPanel jPanel1114 = new JPanel();
  BorderLayout borderLayout118 = new BorderLayout();
  JComboBox jComboBoxC4 = new JComboBox(col);
  JComboBox jComboBoxS4 = new JComboBox(pt);
  BorderLayout borderLayout24 = new BorderLayout();
  JComboBox jComboBox_Type4 = new JComboBox(type);
  JLabel jLabel_T4 = new JLabel();
  JPanel jPanel1115 = new JPanel();
  JLabel jLabel_Type4 = new JLabel();
  FlowLayout flowLayout4 = new FlowLayout();
  BorderLayout borderLayout119 = new BorderLayout();
  BorderLayout borderLayout25 = new BorderLayout();
  JPanel jPanel1116 = new JPanel();
  JPanel jPanel_T4 = new JPanel();
  BorderLayout borderLayout1110 = new BorderLayout();
  JComboBox jComboBoxV4 = new JComboBox(ver);
  BorderLayout borderLayout1111 = new BorderLayout();
  JPanel jPanel_N1 = new JPanel();
  JPanel jPanel_N2 = new JPanel();
  JPanel jPanel_N3 = new JPanel();
  JPanel jPanel_N4 = new JPanel();
  JPanel jPanel_N1b = new JPanel();
  JPanel jPanel_N2b = new JPanel();
  JPanel jPanel_N3b = new JPanel();
  JPanel jPanel_N4b = new JPanel(); 
  
  /**
   * The info button opens the overlay help dialog and the preview button renders all four
   * overlays; both go to actionPerformed.
   */
  JButton infoBtn = new JButton();
  JButton prevBtn = new JButton();
	
	/**
	 * Label font for the whole panel; jbInit may swap it before any widget receives it.
	 */
	Font lfnt = new Font("Verdana",Font.PLAIN,11);
	
	/**
	 * Every array below is indexed by overlay slot 0 to 3, matching tabs #1 to #4.
	 */
	JCheckBox[] jCheckBox = new JCheckBox[4];
	/**
	 * Back-colour buttons: the button's own background is the chosen back colour, and the preview
	 * reads it back with getBackground.
	 */
	JButton[] jbuc = new JButton[4];
	JLabel[] sep = new JLabel[4];
	JLabel[] tLbl = new JLabel[4];
	/**
	 * Text-colour buttons: like jbuc, the colour lives only in the button background.
	 */
	JButton[] jboc = new JButton[4];
	/**
	 * Holds the opacity as a whole percent, the inverse of the stored transparency fraction.
	 */
	JTextField[] jText_transp = new JTextField[4];
	JLabel[] jLabel_proc = new JLabel[4];

	
	Main main; 
  
  /**
   * Keeps the four collaborators, fills the localized arrays and font list, then builds the panel;
   * the arrays must be filled first because jbInit creates the combos from them.
   */
  public SetPan_Over(Main main, Settings set, SettingsHolder setHldr, LangXMLParser lang) {
  	this.setHldr = setHldr;
  	this.lang = lang;
  	this.main = main;
  	this.set = set;
  	
  	  	// Each array receives three or eight strings from lang; the keys are passed through
  	  	// unchanged.
  	  	hor[0] = lang.getStr("|.SOVER17|");
  		hor[1] = lang.getStr("|.SOVER18|");
  		hor[2] = lang.getStr("|.SOVER19|");
  		ver[0] = lang.getStr("|.SOVER14|");
  		ver[1] = lang.getStr("|.SOVER15|");
  		ver[2] = lang.getStr("|.SOVER16|");
  		type[0] = lang.getStr("|.SOVER28|");
  		type[1] = lang.getStr("|.SOVER29|");
  		type[2] = lang.getStr("|.SOVER30|");
  		col[0] = lang.getStr("|.SOVER20|");
  		col[1] = lang.getStr("|.SOVER21|");
  		col[2] = lang.getStr("|.SOVER22|");
  		col[3] = lang.getStr("|.SOVER23|");
  		col[4] = lang.getStr("|.SOVER24|");
  		col[5] = lang.getStr("|.SOVER25|");
  		col[6] = lang.getStr("|.SOVER26|");
  		col[7] = lang.getStr("|.SOVER27|");
  		
  			// Hämta alla teckensnitt!
  		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    	// Must run before jbInit so the font combos list every family installed on this machine
    	// instead of the five literal names.
    	font = ge.getAvailableFontFamilyNames();
  		
  		
      // A failure in jbInit is only printed, so the panel can be left partly built rather than
      // failing the caller.
      try {
          jbInit();
      }
      catch(Exception ex) {
          ex.printStackTrace();
      }
  }
  /**
   * Builds the panel in three steps: create the per-slot widgets and load stored values, apply
   * fonts and texts, then nest the panels into the header, the four tabs and the help and button
   * strip below them.
   */
  void jbInit() throws Exception {

  	   // For a default language of Chinese or Japanese the label font becomes SansSerif 12; this
  	   // must come before any setFont call below, which all take lfnt.
  	   String locallang = Locale.getDefault().getLanguage();
       if( "zh".equals(locallang) || "ja".equals(locallang) ) {
       	lfnt = new Font("SansSerif",Font.PLAIN,12);
       }
      
      border1 = BorderFactory.createLineBorder(SystemColor.controlText,1);
      // The combos are created again here because the arrays now hold their localized strings and
      // the full font list.
      jComboBoxV1 = new JComboBox(ver);
      jComboBoxH1 = new JComboBox(hor);
      jComboBoxF1 = new JComboBox(font);
      jComboBoxC1 = new JComboBox(col);
      jComboBoxS1 = new JComboBox(pt);
      jComboBox_Type1 = new JComboBox(type);
      jComboBoxV2 = new JComboBox(ver);
      jComboBoxH2 = new JComboBox(hor);
      jComboBoxC2 = new JComboBox(col);
      jComboBoxS2 = new JComboBox(pt);
      jComboBox_Type2 = new JComboBox(type);
      jComboBoxF2 = new JComboBox(font);
      jComboBoxC3 = new JComboBox(col);
      jComboBoxF3 = new JComboBox(font);
      jComboBoxS3 = new JComboBox(pt);
      jComboBox_Type3 = new JComboBox(type);
      jComboBoxV3 = new JComboBox(ver);
      jComboBoxH3 = new JComboBox(hor);
      jComboBoxF4 = new JComboBox(font);
      jComboBoxH4 = new JComboBox(hor);
      jComboBoxC4 = new JComboBox(col);
      jComboBoxS4 = new JComboBox(pt);
      jComboBox_Type4 = new JComboBox(type);
      jComboBoxV4 = new JComboBox(ver);
      
      // Creates the per-slot colour row widgets and sets their enabled state from
      // setHldr.isBackColor, so an unchecked slot starts with its back-colour controls greyed out.
      for(int i=0;i<4;i++) {
      	jCheckBox[i] = new JCheckBox();
      	jCheckBox[i].setText(":");
      	sep[i] = new JLabel("");
      	tLbl[i] = new JLabel(lang.getStr("|.SOVER31|"));
      	sep[i].setFont(lfnt);
      	tLbl[i].setFont(lfnt);
      	jbuc[i] = new JButton(" ");
      	jboc[i] = new JButton(" ");
      	// The text colour starts as the stored colour for this slot.
      	jboc[i].setBackground(setHldr.color[i]);
      	jCheckBox[i].setText(lang.getStr("|.SOVER32|"));
      	jCheckBox[i].setFont(lfnt);
      	
      	jText_transp[i] = new JTextField();
      	jText_transp[i].setPreferredSize(new Dimension(25,21));
      	// Shows opacity as 100 minus the stored fraction in percent: transp 0.25 gives "75", and
      	// 0.333 gives 33.3, cut to 33 by the cast, so "67".
      	jText_transp[i].setText((100-(int)(setHldr.transp[i]*100))+"");
      	jLabel_proc[i] = new JLabel("%");
      		
      	// An unchecked slot shows light grey instead of its stored back colour; checking it later
      	// restores setHldr.backColor, not this grey.
      	if(setHldr.isBackColor[i]) jbuc[i].setBackground(setHldr.backColor[i]);
      	else										 jbuc[i].setBackground(Color.LIGHT_GRAY);
      	jbuc[i].setEnabled(setHldr.isBackColor[i]);
      	jCheckBox[i].setSelected(setHldr.isBackColor[i]);
      	
      	jText_transp[i].setEnabled(setHldr.isBackColor[i]);
      	tLbl[i].setEnabled(setHldr.isBackColor[i]);
      	jLabel_proc[i].setEnabled(setHldr.isBackColor[i]);
      	
      	
      }
      
      // Each slot gets its own adapter so the handler knows which button array entry to update.
      jbuc[0].addActionListener(new SetPan_Over_jButton_u1_actionAdapter(this));
      jbuc[1].addActionListener(new SetPan_Over_jButton_u2_actionAdapter(this));
      jbuc[2].addActionListener(new SetPan_Over_jButton_u3_actionAdapter(this));
      jbuc[3].addActionListener(new SetPan_Over_jButton_u4_actionAdapter(this));
      jCheckBox[0].addActionListener(new SetPan_Over_jCheckBox_u1_actionAdapter(this));
      jCheckBox[1].addActionListener(new SetPan_Over_jCheckBox_u2_actionAdapter(this));
      jCheckBox[2].addActionListener(new SetPan_Over_jCheckBox_u3_actionAdapter(this));
      jCheckBox[3].addActionListener(new SetPan_Over_jCheckBox_u4_actionAdapter(this));
      jboc[0].addActionListener(new SetPan_Over_jButton_o1_actionAdapter(this));
      jboc[1].addActionListener(new SetPan_Over_jButton_o2_actionAdapter(this));
      jboc[2].addActionListener(new SetPan_Over_jButton_o3_actionAdapter(this));
      jboc[3].addActionListener(new SetPan_Over_jButton_o4_actionAdapter(this));
     
      // Stored positions are letter codes mapped to combo indexes by getVPos and getHPos.
      jComboBoxV1.setSelectedIndex(getVPos(setHldr.pos_v[0]));
      jComboBoxH1.setSelectedIndex(getHPos(setHldr.pos_h[0]));
      
      // Prints the stored font name of slot 1 to the console.
      System.out.println("Font lagrad: "+setHldr.font[0]);

      // On a non-editable combo, a font name not in the list leaves the selection unchanged, so
      // the first font family stays selected.
      jComboBoxF1.setSelectedItem(setHldr.font[0]);
      jComboBoxS1.setSelectedItem(setHldr.fnt_size[0]+"");
      // The stored type is turned to text and mapped to an index; an unknown name selects index 0.
      jComboBox_Type1.setSelectedIndex(getTPos( setHldr.type[0]+""));
      
      jTextField_T1.setText(setHldr.text[0]);
      
      jComboBoxV2.setSelectedIndex(getVPos(setHldr.pos_v[1]));
      jComboBoxH2.setSelectedIndex(getHPos(setHldr.pos_h[1]));
      
      jComboBoxF2.setSelectedItem(setHldr.font[1]);
      jComboBoxS2.setSelectedItem(setHldr.fnt_size[1]+"");
      jComboBox_Type2.setSelectedIndex(getTPos( setHldr.type[1]+""));
      
      jTextField_T2.setText(setHldr.text[1]);
      
      jComboBoxV3.setSelectedIndex(getVPos(setHldr.pos_v[2]));
      jComboBoxH3.setSelectedIndex(getHPos(setHldr.pos_h[2]));
      
      jComboBoxF3.setSelectedItem(setHldr.font[2]);
      jComboBoxS3.setSelectedItem(setHldr.fnt_size[2]+"");
      jComboBox_Type3.setSelectedIndex(getTPos( setHldr.type[2]+""));
      
      jTextField_T3.setText(setHldr.text[2]);
      
      jComboBoxV4.setSelectedIndex(getVPos(setHldr.pos_v[3]));
      jComboBoxH4.setSelectedIndex(getHPos(setHldr.pos_h[3]));
      
      jComboBoxF4.setSelectedItem(setHldr.font[3]);
      jComboBoxS4.setSelectedItem(setHldr.fnt_size[3]+"");
      jComboBox_Type4.setSelectedIndex(getTPos( setHldr.type[3]+""));
      
      jTextField_T4.setText(setHldr.text[3]);
      
     
      // Applies the label font, possibly the CJK variant, to all twenty-four combos.
      jComboBox_Type1.setFont(lfnt);
      jComboBox_Type2.setFont(lfnt);
      jComboBox_Type3.setFont(lfnt);
      jComboBox_Type4.setFont(lfnt);
      
      jComboBoxC1.setFont(lfnt);
      jComboBoxC2.setFont(lfnt);
      jComboBoxC3.setFont(lfnt);
      jComboBoxC4.setFont(lfnt);
      
      jComboBoxF1.setFont(lfnt);
      jComboBoxF2.setFont(lfnt);
      jComboBoxF3.setFont(lfnt);
      jComboBoxF4.setFont(lfnt);
      
      jComboBoxH1.setFont(lfnt);
      jComboBoxH2.setFont(lfnt);
      jComboBoxH3.setFont(lfnt);
      jComboBoxH4.setFont(lfnt);
      
      jComboBoxS1.setFont(lfnt);
      jComboBoxS2.setFont(lfnt);
      jComboBoxS3.setFont(lfnt);
      jComboBoxS4.setFont(lfnt);
      
      jComboBoxV1.setFont(lfnt);
      jComboBoxV2.setFont(lfnt);
      jComboBoxV3.setFont(lfnt);
      jComboBoxV4.setFont(lfnt);

      
    // The panel has a black header strip in the north with a white title label, and in the center
    // a padded area holding the tab pane with the help strip below it.
    this.setLayout(borderLayout1);
    jPanel1.setBackground(Color.black);
    jPanel1.setLayout(borderLayout2);
    jLabel5.setText("     ");
    jLabel1.setForeground(Color.white);
    jLabel1.setText(" "+lang.getStr("|.SOVER0c|"));
    jLabel3.setText(" ");
    jPanel3.setLayout(borderLayout4);
    jLabel2.setText("     ");
    jPanel2.setLayout(borderLayout3);
    this.setBorder(BorderFactory.createLineBorder(SystemColor.controlText,1));
    jPanel_T1.setLayout(borderLayout5);
    jPanel17.setLayout(flowLayout1);
    jPanel7.setLayout(borderLayout8);
    jPanel6.setLayout(borderLayout6);
    jTextField_T1.setPreferredSize(new Dimension(250, 21));
    jLabel_T1.setFont(lfnt);
    jLabel_T1.setToolTipText("");
    jLabel_T1.setText("#1:");
    jPanel5.setLayout(borderLayout7);
    jPanel4.setLayout(borderLayout10);
    jLabel6.setText(" ");
    jLabel_C1.setFont(lfnt);
    jLabel_C1.setText(lang.getStr("|.SOVER2|"));
    jLabel_F1.setFont(lfnt);
    jLabel_F1.setText(lang.getStr("|.SOVER3|"));
    jPanel10.setLayout(borderLayout11);
    jPanel11.setLayout(borderLayout12);
    jPanel12.setLayout(borderLayout13);
    jLabel_S1.setFont(lfnt);
    jLabel_S1.setText(lang.getStr("|.SOVER5|"));
    jLabel_Type1.setFont(lfnt);
    jLabel_Type1.setText(lang.getStr("|.SOVER4|"));
    jLabel_pos1.setFont(lfnt);
    jLabel_pos1.setText(lang.getStr("|.SOVER1|"));
    jTextArea1.setOpaque(false);
    // The help area is a read-only, transparent text area sized so the three date tokens fit.
    jTextArea1.setPreferredSize(new Dimension(180, 85));
    jTextArea1.setEditable(false);
    // Lists the date placeholders the overlay text can contain, each followed by its localized
    // description.
    jTextArea1.setText("\n%YY = "+lang.getStr("|.SOVER8|")+"\n%MM = "+lang.getStr("|.SOVER9|")+"\n%DD = "+lang.getStr("|.SOVER10|"));
    jTextArea1.setRows(5);
    jTextArea1.setLineWrap(true);
    jTextArea1.setWrapStyleWord(true);
    jTextArea2.setOpaque(false);
    jTextArea2.setPreferredSize(new Dimension(140, 85));
    jTextArea2.setEditable(false);
    // Lists the time placeholders and one more token, each with its localized description.
    jTextArea2.setText("%hh = "+lang.getStr("|.SOVER11|")+"\n%mm = "+lang.getStr("|.SOVER12|")+"\n%ss = "+lang.getStr("|.SOVER13|")+"\n%vv = "+lang.getStr("|.SOVER13b|"));
    jTextArea2.setRows(5);
    jTextArea2.setLineWrap(true);
    jTextArea2.setWrapStyleWord(true);
    jLabel_Type2.setText(lang.getStr("|.SOVER4|"));
    jLabel_Type2.setFont(lfnt);
    jLabel_C2.setText(lang.getStr("|.SOVER2|"));
    jLabel_C2.setFont(lfnt);
    jPanel15.setLayout(borderLayout14);
    jLabel_F2.setFont(lfnt);
    jLabel_F2.setText(lang.getStr("|.SOVER3|"));
    jPanel18.setLayout(borderLayout18);
    jLabel_pos2.setFont(lfnt);
    jLabel_pos2.setText(lang.getStr("|.SOVER1|"));
    jPanel19.setLayout(borderLayout16);
    jPanel110.setLayout(borderLayout19);
    jPanel111.setLayout(borderLayout17);
    jLabel_S2.setFont(lfnt);
    jLabel_S2.setText(lang.getStr("|.SOVER5|"));
    jPanel_T2.setLayout(borderLayout20);
    jPanel112.setLayout(flowLayout2);
    jPanel21.setLayout(borderLayout15);
    jPanel22.setLayout(borderLayout21);
    jLabel7.setText(" ");
    jTextField_T2.setPreferredSize(new Dimension(250, 21));
    jLabel_T2.setFont(lfnt);
    jLabel_T2.setToolTipText("");
    jLabel_T2.setText("#2:");
    jPanel114.setLayout(borderLayout113);
    jPanel115.setLayout(borderLayout115);
    jLabel_C3.setText(lang.getStr("|.SOVER2|"));
    jLabel_C3.setFont(lfnt);
    jPanel_T3.setLayout(borderLayout22);
    jLabel_pos3.setFont(lfnt);
    jLabel_pos3.setText(lang.getStr("|.SOVER1|"));
    jLabel_Type3.setText(lang.getStr("|.SOVER4|"));
    jLabel_Type3.setFont(lfnt);
    jPanel24.setLayout(borderLayout23);
    jLabel8.setText(" ");
    jPanel116.setLayout(borderLayout114);
    jPanel25.setLayout(borderLayout110);
    jPanel117.setLayout(borderLayout111);
    jLabel_T3.setFont(lfnt);
    jLabel_T3.setToolTipText("");
    jLabel_T3.setText("#3:");
    jPanel118.setLayout(borderLayout112);
    jPanel119.setLayout(flowLayout3);
    jLabel_F3.setFont(lfnt);
    jLabel_F3.setText(lang.getStr("|.SOVER3|"));
    jTextField_T3.setPreferredSize(new Dimension(250, 21));
    jLabel_S3.setFont(lfnt);
    jLabel_S3.setText(lang.getStr("|.SOVER5|"));
    jLabel9.setText(" ");
    jLabel_F4.setText(lang.getStr("|.SOVER3|"));
    jLabel_F4.setFont(lfnt);
    jPanel1110.setLayout(borderLayout117);
    jLabel_pos4.setFont(lfnt);
    jLabel_pos4.setText(lang.getStr("|.SOVER1|"));
    jPanel29.setLayout(borderLayout118);
    jPanel1111.setLayout(borderLayout1111);
    jLabel_S4.setFont(lfnt);
    jLabel_S4.setText(lang.getStr("|.SOVER5|"));
    jLabel_C4.setText(lang.getStr("|.SOVER2|"));
    jLabel_C4.setFont(lfnt);
    jPanel210.setLayout(borderLayout25);
    jPanel1112.setLayout(borderLayout1110);
    jPanel1113.setLayout(borderLayout116);
    jTextField_T4.setPreferredSize(new Dimension(250, 21));
    jPanel1114.setLayout(flowLayout4);
    jLabel_T4.setFont(lfnt);
    jLabel_T4.setToolTipText("");
    jLabel_T4.setText("#4:");
    jPanel1115.setLayout(borderLayout119);
    jLabel_Type4.setText(lang.getStr("|.SOVER4|"));
    jLabel_Type4.setFont(lfnt);
    jPanel_T4.setLayout(borderLayout24);
    this.add(jPanel1, "North");
    jPanel1.add(jLabel1, "Center");
    this.add(jPanel2, "Center");
    jPanel2.add(jLabel2, "West");
    jPanel2.add(jPanel3, "Center");
    jPanel3.add(jLabel3, "North");
    jPanel2.add(jLabel5, "East");
    jPanel3.add(jTabbedPane1, "Center");
    // Tab 1 stacks the text field row in the north and, beneath it, the position row, the colour
    // row, the style and size row and the font row, each held to the west by nested BorderLayout
    // panels.
    jTabbedPane1.add(jPanel_T1,lang.getStr("|.SOVER6|")+" #1:");
    jPanel17.add(jLabel_T1, null);
    jPanel17.add(jTextField_T1, null);
    jPanel_T1.add(jPanel7, "Center");
    jPanel7.add(jPanel6, "Center");
    jPanel_T1.add(jPanel5, "North");
    jPanel5.add(jPanel17, "West");
    jPanel7.add(jPanel4, "North");
    jPanel4.add(jPanel8, "West");
    jPanel8.add(jLabel_pos1, null);
    jPanel8.add(jComboBoxV1, null);
    jPanel8.add(jLabel6, null);
    jPanel8.add(jComboBoxH1, null);
    jPanel6.add(jPanel10, "North");
    jPanel10.add(jPanel9, "West");
    jPanel9.add(jLabel_C1, null);
    jPanel9.add(jboc[0]);
    jPanel9.add(sep[0]);
    jPanel9.add(jCheckBox[0]);
    jPanel9.add(jbuc[0]);
    jPanel9.add(tLbl[0]);
    jPanel9.add(jText_transp[0]);
    jPanel9.add(jLabel_proc[0]);
    jPanel6.add(jPanel11, "Center");
    jPanel11.add(jPanel12, "North");
    jPanel12.add(jPanel13, "West");
    
    // The font row sits south of the style and size row so the long family combo gets a line of
    // its own.
    jPanel12.add(jPanel_N1b,"South");
    jPanel_N1b.setLayout(new BorderLayout());
    jPanel_N1b.add(jPanel_N1,"West");
    jPanel_N1.add(jLabel_F1, null);
    jPanel_N1.add(jComboBoxF1, null);
   
    jPanel13.add(jLabel_Type1, null);
    jPanel13.add(jComboBox_Type1, null);
    jPanel13.add(jLabel_S1, null);
    jPanel13.add(jComboBoxS1, null);
    // The strip below the tabs holds the date help text and the two stacked buttons.
    jPanel3.add(jPanel14, "South");
    jPanel14.add(jTextArea1, null);
    
    infoBtn.setText(lang.getStr("|.SOVER34|"));
    prevBtn.setText(lang.getStr("|.SOVER33|"));
    
    infoBtn.setFont(lfnt);
    prevBtn.setFont(lfnt);
    
    // Both buttons send their events to this panel's actionPerformed.
    infoBtn.addActionListener(this);
    prevBtn.addActionListener(this);
    
    // Puts preview above info in one column.
    JPanel btnPan = new JPanel();
    btnPan.setLayout(new BorderLayout());
    btnPan.add(prevBtn,"North");
    btnPan.add(infoBtn,"South");
    
    jPanel14.add(btnPan,null);
    // Tab 2's colour row is filled here, before the tab itself is added; the order of add calls
    // does not change the result once the whole tree is built.
    jPanel23.add(jLabel_C2, null);
    jPanel23.add(jboc[1]);
    jPanel23.add(sep[1]);
    jPanel23.add(jCheckBox[1]);
    jPanel23.add(jbuc[1]);
    jPanel23.add(tLbl[1]);
    jPanel23.add(jText_transp[1]);
    jPanel23.add(jLabel_proc[1]);
    
    jPanel110.add(jPanel_N2b, "Center");
    jPanel_N2b.setLayout(new BorderLayout());
    jPanel_N2b.add(jPanel_N2,"West");
    jPanel_N2.add(jLabel_F2, null);
    jPanel_N2.add(jComboBoxF2, null);
    // Tabs 2 and 3 are titled with the same localized word plus the slot number.
    jTabbedPane1.add(jPanel_T2,lang.getStr("|.SOVER6|")+" #2:");
    jTabbedPane1.add(jPanel_T3,lang.getStr("|.SOVER6|")+" #3:");
    // Tab 3 follows the same row structure as tab 1 with its own nested panels.
    jPanel119.add(jLabel_T3, null);
    jPanel119.add(jTextField_T3, null);
    jPanel_T3.add(jPanel25, "Center");
    jPanel_T3.add(jPanel114, "North");
    jPanel114.add(jPanel119, "West");
    jPanel26.add(jLabel_pos3, null);
    jPanel26.add(jComboBoxV3, null);
    jPanel26.add(jLabel8, null);
    jPanel26.add(jComboBoxH3, null);
    jPanel25.add(jPanel24, "Center");
    jPanel25.add(jPanel118, "North");
    jPanel118.add(jPanel26, "West");
    jPanel113.add(jLabel_Type3, null);
    jPanel113.add(jComboBox_Type3, null);
    jPanel113.add(jLabel_S3, null);
    jPanel113.add(jComboBoxS3, null);
    jPanel24.add(jPanel116, "North");
    jPanel116.add(jPanel27, "West");
    jPanel24.add(jPanel115, "Center");
    jPanel115.add(jPanel117, "North");
    jPanel117.add(jPanel113, "West");
    jPanel27.add(jLabel_C3, null);
    jPanel27.add(jboc[2]);
    jPanel27.add(sep[2]);
    jPanel27.add(jCheckBox[2]);
    jPanel27.add(jbuc[2]);
    jPanel27.add(tLbl[2]);
    jPanel27.add(jText_transp[2]);
    jPanel27.add(jLabel_proc[2]);
    jPanel115.add(jPanel_N3b, "Center");
    jPanel_N3b.setLayout(new BorderLayout());
    jPanel_N3b.add(jPanel_N3,"West");
    jPanel_N3.add(jLabel_F3, null);
    jPanel_N3.add(jComboBoxF3, null);

    // Tab 4 is added and then filled with the same rows through its own panels.
    jTabbedPane1.add(jPanel_T4,lang.getStr("|.SOVER6|")+" #4:");
    jPanel211.add(jLabel_C4, null);
    jPanel211.add(jboc[3]);
    jPanel211.add(sep[3]);
    jPanel211.add(jCheckBox[3]);
    jPanel211.add(jbuc[3]);
    jPanel211.add(tLbl[3]);
    jPanel211.add(jText_transp[3]);
    jPanel211.add(jLabel_proc[3]);
    jPanel1110.add(jPanel_N4b, "Center");
    jPanel_N4b.setLayout(new BorderLayout());
    jPanel_N4b.add(jPanel_N4,"West");
    jPanel_N4.add(jLabel_F4, null);
    jPanel_N4.add(jComboBoxF4, null);
    jPanel210.add(jPanel1110, "Center");
    jPanel1110.add(jPanel1112, "North");
    jPanel1112.add(jPanel1116, "West");
    jPanel210.add(jPanel1113, "North");
    jPanel1113.add(jPanel211, "West");
    jPanel1116.add(jLabel_Type4, null);
    jPanel1116.add(jComboBox_Type4, null);
    jPanel1116.add(jLabel_S4, null);
    jPanel1116.add(jComboBoxS4, null);
    jPanel29.add(jPanel1111, "North");
    jPanel1111.add(jPanel28, "West");
    jPanel29.add(jPanel210, "Center");
    jPanel28.add(jLabel_pos4, null);
    jPanel28.add(jComboBoxV4, null);
    jPanel28.add(jLabel9, null);
    jPanel28.add(jComboBoxH4, null);
    jPanel_T4.add(jPanel1115, "North");
    jPanel1115.add(jPanel1114, "West");
    jPanel_T4.add(jPanel29, "Center");
    jPanel1114.add(jLabel_T4, null);
    jPanel1114.add(jTextField_T4, null);
    // Completes tab 2's nesting, which was started with its colour and font rows above.
    jPanel22.add(jPanel110, "Center");
    jPanel110.add(jPanel111, "North");
    jPanel111.add(jPanel16, "West");
    jPanel22.add(jPanel18, "North");
    jPanel18.add(jPanel23, "West");
    jPanel16.add(jLabel_Type2, null);
    jPanel16.add(jComboBox_Type2, null);
    jPanel16.add(jLabel_S2, null);
    jPanel16.add(jComboBoxS2, null);
    jPanel21.add(jPanel15, "North");
    jPanel15.add(jPanel20, "West");
    jPanel21.add(jPanel22, "Center");
    jPanel20.add(jLabel_pos2, null);
    jPanel20.add(jComboBoxV2, null);
    jPanel20.add(jLabel7, null);
    jPanel20.add(jComboBoxH2, null);
    jPanel_T2.add(jPanel19, "North");
    jPanel19.add(jPanel112, "West");
    jPanel_T2.add(jPanel21, "Center");
    jPanel112.add(jLabel_T2, null);
    jPanel112.add(jTextField_T2, null);
  }
  
  /**
   * Maps a stored horizontal code to the combo index, ignoring case: "l" gives 0, "R" gives 2, and
   * any other value, such as "c", gives 1.
   */
  private int getHPos(String value) {
     if(value.toUpperCase().equals("L")) return 0;
     else if(value.toUpperCase().equals("R")) return 2;
     return 1;
  }
  /**
   * Maps a stored vertical code to the combo index, ignoring case: "u" gives 0, "D" gives 2, and
   * anything else gives the middle index 1.
   */
  private int getVPos(String value) {
     if(value.toUpperCase().equals("U")) return 0;
     else if(value.toUpperCase().equals("D")) return 2;
     return 1;
  }
  
  /**
   * Maps a style name to the combo index, ignoring case: "Italic" gives 1, "BOLD" gives 2, and
   * "regular" or any unknown name gives 0.
   */
  private int getTPos(String value) {
     if(value.toUpperCase().equals("REGULAR"))    return 0;
     else if(value.toUpperCase().equals("ITALIC"))     return 1;
     else if(value.toUpperCase().equals("BOLD"))     return 2;
     
     return 0;
  }

	/**
	 * Handles the info and preview buttons; the preview builds local copies of all four slots'
	 * settings and never writes them to setHldr.
	 */
	public void actionPerformed(ActionEvent e) {
		System.out.println("KNAPP!!!");
		System.out.println(e.getActionCommand());
		
		String btn = e.getActionCommand();
		// Without an explicit action command a button reports its text, so comparing with the same
		// lang string tells the two buttons apart.
		if(btn.equals(lang.getStr("|.SOVER34|"))) {
			System.out.println("info");
			// Opens the help dialog with main.gui.set as owner and centers it over that window.
			JDialog dlg = new OverlayInfoDialog(main.gui.set, "", true, main);
			MainGui.centerWindowOverWindow(dlg, main.gui.set);
    	dlg.setVisible(true);
		}
		
		if(btn.equals(lang.getStr("|.SOVER33|"))) {
			System.out.println("preview");
			
			
			
			// When main.outputThreads is empty, loadImgOverlay is called before drawing; the same
			// test after the preview decides whether clearImgOverlay is called.
			if(main.outputThreads.size()==0)
				main.loadImgOverlay();
			
			try {
				
				// One entry per slot; each array is filled slot by slot below and then passed to
				// ImageModifier together.
				String[] text = new String[4];
				String[] pos_v = new String[4];
				String[] pos_h = new String[4];
				Color[] color = new Color[4];
				String[] font = new String[4];
				String[] type = new String[4];
				int[] fnt_size = new int[4];
				Color[] backColor = new Color[4];
			  boolean[] isBackColor = new boolean[4];
				float[] transp = new float[4];
				
				text[0] = jTextField_T1.getText();
					// Turns the vertical combo index back into the letter code: 0 to "u", 1 to
					// "c", 2 to "d".
					int index = jComboBoxV1.getSelectedIndex();
					switch (index) {
					case 0:
					  pos_v[0] = "u";
					break;
					case 1:
					  pos_v[0] = "c";
					break;
					case 2:
					  pos_v[0] = "d";
					break;
					}
					// Turns the horizontal combo index back into the letter code: 0 to "l", 1 to
					// "c", 2 to "r".
					index = jComboBoxH1.getSelectedIndex();
		      switch (index) {
		      case 0:
		        pos_h[0] = "l";
		      break;
		      case 1:
		        pos_h[0] = "c";
		      break;
		      case 2:
		        pos_h[0] = "r";
		      break;
		      }
		      // The text colour is whatever background the colour button currently has.
		      color[0] = jboc[0].getBackground();
		      
					font[0] = jComboBoxF1.getSelectedItem().toString();
					
					// The style name comes from set.getType for the selected index, and later
					// drives the font style.
					type[0] = set.getType(jComboBox_Type1.getSelectedIndex());
					// Parses the selected size string, so "14" gives 14.
					fnt_size[0] = new Integer(jComboBoxS1.getSelectedItem().toString()).intValue();
					
					// With the checkbox unticked, backColor stays null and isBackColor is false
					// for this slot.
					if(jCheckBox[0].isSelected())
						backColor[0] = jbuc[0].getBackground();
					isBackColor[0] = jCheckBox[0].isSelected(); 
					
					// Turns the opacity percent into a transparency fraction: "30" is clamped to
					// 30, becomes 70 and gives 0.7; "150" becomes 100, then 0, giving 0.0; text
					// that is not a number gives 0.5.
					try {
						int t = new Integer(jText_transp[0].getText()).intValue();
						if(t>100) t = 100;
						if(t<0) t = 0;
						t = 100-t;
						transp[0] = t/(float)(100);
					}
					catch(Exception ee) {
						transp[0] = 0.5f;
					}
				
				// Slot 2 is read the same way as slot 1 from its own widgets.
				text[1] = jTextField_T2.getText();
					index = jComboBoxV2.getSelectedIndex();
					switch (index) {
					case 0:
					  pos_v[1] = "u";
					break;
					case 1:
					  pos_v[1] = "c";
					break;
					case 2:
					  pos_v[1] = "d";
					break;
					}
					
					index = jComboBoxH2.getSelectedIndex();
		      switch (index) {
		      case 0:
		        pos_h[1] = "l";
		      break;
		      case 1:
		        pos_h[1] = "c";
		      break;
		      case 2:
		        pos_h[1] = "r";
		      break;
		      }
		      color[1] = jboc[1].getBackground();
					font[1] = jComboBoxF2.getSelectedItem().toString();
					type[1] = set.getType(jComboBox_Type2.getSelectedIndex());
					fnt_size[1] = new Integer(jComboBoxS2.getSelectedItem().toString()).intValue();
					
					if(jCheckBox[1].isSelected())
						backColor[1] = jbuc[1].getBackground();
					isBackColor[1] = jCheckBox[1].isSelected(); 
					
					try {
						int t = new Integer(jText_transp[1].getText()).intValue();
						if(t>100) t = 100;
						if(t<0) t = 0;
						t = 100-t;
						transp[1] = t/(float)(100);
					}
					catch(Exception ee) {
						transp[1] = 0.5f;
					}
					
					
				// Slot 3 is read the same way from its own widgets.
				text[2] = jTextField_T3.getText();
					index = jComboBoxV3.getSelectedIndex();
					switch (index) {
					case 0:
					  pos_v[2] = "u";
					break;
					case 1:
					  pos_v[2] = "c";
					break;
					case 2:
					  pos_v[2] = "d";
					break;
					}
					
					
					index = jComboBoxH3.getSelectedIndex();
		      switch (index) {
		      case 0:
		        pos_h[2] = "l";
		      break;
		      case 1:
		        pos_h[2] = "c";
		      break;
		      case 2:
		        pos_h[2] = "r";
		      break;
		      }
		      color[2] = jboc[2].getBackground();
					font[2] = jComboBoxF3.getSelectedItem().toString();
					type[2] = set.getType(jComboBox_Type3.getSelectedIndex());
					fnt_size[2] = new Integer(jComboBoxS3.getSelectedItem().toString()).intValue();
					
					if(jCheckBox[2].isSelected())
						backColor[2] = jbuc[2].getBackground();
					isBackColor[2] = jCheckBox[2].isSelected(); 
					
					try {
						int t = new Integer(jText_transp[2].getText()).intValue();
						if(t>100) t = 100;
						if(t<0) t = 0;
						t = 100-t;
						transp[2] = t/(float)(100);
					}
					catch(Exception ee) {
						transp[2] = 0.5f;
					}
					
					
				// Slot 4 is read the same way from its own widgets.
				text[3] = jTextField_T4.getText();
					index = jComboBoxV4.getSelectedIndex();
					switch (index) {
					case 0:
					  pos_v[3] = "u";
					break;
					case 1:
					  pos_v[3] = "c";
					break;
					case 2:
					  pos_v[3] = "d";
					break;
					}
					
					
					index = jComboBoxH4.getSelectedIndex();
		      switch (index) {
		      case 0:
		        pos_h[3] = "l";
		      break;
		      case 1:
		        pos_h[3] = "c";
		      break;
		      case 2:
		        pos_h[3] = "r";
		      break;
		      }
		      color[3] = jboc[3].getBackground();
					font[3] = jComboBoxF4.getSelectedItem().toString();
					type[3] = set.getType(jComboBox_Type4.getSelectedIndex());
					fnt_size[3] = new Integer(jComboBoxS4.getSelectedItem().toString()).intValue();
					
					if(jCheckBox[3].isSelected())
						backColor[3] = jbuc[3].getBackground();
					isBackColor[3] = jCheckBox[3].isSelected(); 
					
					try {
						int t = new Integer(jText_transp[3].getText()).intValue();
						if(t>100) t = 100;
						if(t<0) t = 0;
						t = 100-t;
						transp[3] = t/(float)(100);
					}
					catch(Exception ee) {
						transp[3] = 0.5f;
					}
					
				
				// Copies the current camera frame into a new image of the camera's size and
				// main.biType, so drawing the overlays does not touch the frame itself.
				BufferedImage img = new BufferedImage(main.camMan.getDim().width,main.camMan.getDim().height, main.biType);
				img.getGraphics().drawImage(main.camMan.getBufferedImage(), 0, 0, null);
				ImageModifier imgMod = new ImageModifier(img,main);
				// Sets up each slot in turn: the style name becomes a Font style, with anything
				// but italic or bold giving plain, and the font is set right before that slot's
				// setText call.
				for(int j=0;j<4;j++) {
					int fontStyle = Font.PLAIN;
			    if(type[j].toLowerCase().equals("italic")) {
			      fontStyle = Font.ITALIC;
			    }
			    else if(type[j].toLowerCase().equals("bold")) {
			      fontStyle = Font.BOLD;
			    }
			    else {
			      fontStyle = Font.PLAIN;
			    }
					imgMod.setFont(new Font(font[j], fontStyle, fnt_size[j]));
					// Passes the first letter of each position code, so "l" becomes 'l' and "u"
					// becomes 'u'.
					imgMod.setText(text[j],pos_h[j].charAt(0),pos_v[j].charAt(0),color[j],backColor[j],isBackColor[j], transp[j]);
				}
				// Draws the overlays once, after all four slots have been passed in.
				imgMod.addImgOver();
				// The rendered image is taken from the modifier before it is released.
				img = imgMod.getBufImage(); 
				imgMod.makeNull();
				imgMod = null;
			
				img.flush();
				
				// Shows the rendered image in a preview dialog owned by main.gui.set, titled with
				// the preview button text and centered over its owner.
				OverlayPreviewDialog dlg = new OverlayPreviewDialog(main.gui.set, "", true, main, img);
				dlg.setTitle(lang.getStr("|.SOVER33|"));
				dlg.pack();
				MainGui.centerWindowOverWindow(dlg, main.gui.set);
	    	dlg.setVisible(true);
	    	dlg.invalidate();
	    	dlg.validate();
	    	dlg.repaint();
	    	// Hands the image to the dialog's image panel after it is made visible.
	    	dlg.imgPan.setImage(img);
	    	
	    	
				
			} catch(Exception ee) {
				ee.printStackTrace();
			}
			
			if(main.outputThreads.size()==0)
				main.clearImgOverlay();
			
		}
		
	}
	
	/**
	 * Opens a colour chooser starting at black for slot 1's back colour; a cancelled chooser
	 * returns null and the button keeps its colour.
	 */
	void jButton_u1_actionPerformed(ActionEvent e) {
  	System.out.println("Välj färg!");
  	Color colchoose = JColorChooser.showDialog(this,
                                     "Choose color",
                                     Color.BLACK);
  	if(colchoose!=null) jbuc[0].setBackground(colchoose);
  }
  /**
   * Same as the slot 1 handler, for slot 2's back colour.
   */
  void jButton_u2_actionPerformed(ActionEvent e) {
  	System.out.println("Välj färg!");
  	Color colchoose = JColorChooser.showDialog(this,
                                     "Choose color",
                                     Color.BLACK);
  	if(colchoose!=null) jbuc[1].setBackground(colchoose);
  }
  /**
   * Same as the slot 1 handler, for slot 3's back colour.
   */
  void jButton_u3_actionPerformed(ActionEvent e) {
  	System.out.println("Välj färg!");
  	Color colchoose = JColorChooser.showDialog(this,
                                     "Choose color",
                                     Color.BLACK);
  	if(colchoose!=null) jbuc[2].setBackground(colchoose);
  }
  /**
   * Same as the slot 1 handler, for slot 4's back colour.
   */
  void jButton_u4_actionPerformed(ActionEvent e) {
  	System.out.println("Välj färg!");
  	Color colchoose = JColorChooser.showDialog(this,
                                     "Choose color",
                                     Color.BLACK);
  	if(colchoose!=null) jbuc[3].setBackground(colchoose);
  }

  /**
   * Toggles slot 1's back colour: unticking greys the button and disables the button, transparency
   * field and both labels; ticking enables them and restores setHldr.backColor[0], dropping any
   * colour picked since the panel was built.
   */
  void jCheckBox_u1_actionPerformed(ActionEvent e) {
  	if(!jCheckBox[0].isSelected()) jbuc[0].setBackground(Color.LIGHT_GRAY);
  	else									 jbuc[0].setBackground(setHldr.backColor[0]);
  	
  	jText_transp[0].setEnabled(jCheckBox[0].isSelected());
  	jbuc[0].setEnabled(jCheckBox[0].isSelected());
  	tLbl[0].setEnabled(jCheckBox[0].isSelected());
  	
  	jLabel_proc[0].setEnabled(jCheckBox[0].isSelected());
  }
  
  /**
   * Same toggle as for slot 1, for slot 2's back-colour widgets.
   */
  void jCheckBox_u2_actionPerformed(ActionEvent e) {
  	if(!jCheckBox[1].isSelected()) jbuc[1].setBackground(Color.LIGHT_GRAY);
  	else									 jbuc[1].setBackground(setHldr.backColor[1]);
  	
  	jText_transp[1].setEnabled(jCheckBox[1].isSelected());
  	jbuc[1].setEnabled(jCheckBox[1].isSelected());
  	tLbl[1].setEnabled(jCheckBox[1].isSelected());
  	
  	jLabel_proc[1].setEnabled(jCheckBox[1].isSelected());
  }
  
  /**
   * Same toggle as for slot 1, for slot 3's back-colour widgets.
   */
  void jCheckBox_u3_actionPerformed(ActionEvent e) {
  	if(!jCheckBox[2].isSelected()) jbuc[2].setBackground(Color.LIGHT_GRAY);
  	else									 jbuc[2].setBackground(setHldr.backColor[2]);
  	
  	jText_transp[2].setEnabled(jCheckBox[2].isSelected());
  	jbuc[2].setEnabled(jCheckBox[2].isSelected());
  	tLbl[2].setEnabled(jCheckBox[2].isSelected());
  	
  	jLabel_proc[2].setEnabled(jCheckBox[2].isSelected());
  }
  /**
   * Same toggle as for slot 1, for slot 4's back-colour widgets.
   */
  void jCheckBox_u4_actionPerformed(ActionEvent e) {
  	if(!jCheckBox[3].isSelected()) jbuc[3].setBackground(Color.LIGHT_GRAY);
  	else									 jbuc[3].setBackground(setHldr.backColor[3]);
  	
  	jText_transp[3].setEnabled(jCheckBox[3].isSelected());
  	jbuc[3].setEnabled(jCheckBox[3].isSelected());
  	tLbl[3].setEnabled(jCheckBox[3].isSelected());
  	
  	jLabel_proc[3].setEnabled(jCheckBox[3].isSelected());
  }
  
  /**
   * Opens a colour chooser starting at white for slot 1's text colour; on cancel the button keeps
   * its colour.
   */
  void jButton_o1_actionPerformed(ActionEvent e) {
  	System.out.println("Välj färg!");
  	Color colchoose = JColorChooser.showDialog(this,
                                     "Choose color",
                                     Color.WHITE);
  	if(colchoose!=null) jboc[0].setBackground(colchoose);
  }
  /**
   * Same as the slot 1 handler, for slot 2's text colour.
   */
  void jButton_o2_actionPerformed(ActionEvent e) {
  	System.out.println("Välj färg!");
  	Color colchoose = JColorChooser.showDialog(this,
                                     "Choose color",
                                     Color.WHITE);
  	if(colchoose!=null) jboc[1].setBackground(colchoose);
  }
  /**
   * Same as the slot 1 handler, for slot 3's text colour.
   */
  void jButton_o3_actionPerformed(ActionEvent e) {
  	System.out.println("Välj färg!");
  	Color colchoose = JColorChooser.showDialog(this,
                                     "Choose color",
                                     Color.WHITE);
  	if(colchoose!=null) jboc[2].setBackground(colchoose);
  }
  /**
   * Same as the slot 1 handler, for slot 4's text colour.
   */
  void jButton_o4_actionPerformed(ActionEvent e) {
  	System.out.println("Välj färg!");
  	Color colchoose = JColorChooser.showDialog(this,
                                     "Choose color",
                                     Color.WHITE);
  	if(colchoose!=null) jboc[3].setBackground(colchoose);
  }

/**
 * Each adapter holds the panel it was built with and forwards the event to one package-private
 * handler; jbInit creates each adapter once and attaches it to a single widget.
 */
static class SetPan_Over_jButton_u1_actionAdapter implements java.awt.event.ActionListener {
  SetPan_Over adaptee;

  SetPan_Over_jButton_u1_actionAdapter(SetPan_Over adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton_u1_actionPerformed(e);
  }
}
/**
 * Forwards to slot 2's back-colour handler.
 */
static class SetPan_Over_jButton_u2_actionAdapter implements java.awt.event.ActionListener {
  SetPan_Over adaptee;

  SetPan_Over_jButton_u2_actionAdapter(SetPan_Over adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton_u2_actionPerformed(e);
  }
}
/**
 * Forwards to slot 3's back-colour handler.
 */
static class SetPan_Over_jButton_u3_actionAdapter implements java.awt.event.ActionListener {
  SetPan_Over adaptee;

  SetPan_Over_jButton_u3_actionAdapter(SetPan_Over adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton_u3_actionPerformed(e);
  }
}
/**
 * Forwards to slot 4's back-colour handler.
 */
static class SetPan_Over_jButton_u4_actionAdapter implements java.awt.event.ActionListener {
  SetPan_Over adaptee;

  SetPan_Over_jButton_u4_actionAdapter(SetPan_Over adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton_u4_actionPerformed(e);
  }
}
/**
 * Forwards to slot 1's checkbox toggle.
 */
static class SetPan_Over_jCheckBox_u1_actionAdapter implements java.awt.event.ActionListener {
  SetPan_Over adaptee;

  SetPan_Over_jCheckBox_u1_actionAdapter(SetPan_Over adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jCheckBox_u1_actionPerformed(e);
  }
}
/**
 * Forwards to slot 2's checkbox toggle.
 */
static class SetPan_Over_jCheckBox_u2_actionAdapter implements java.awt.event.ActionListener {
  SetPan_Over adaptee;

  SetPan_Over_jCheckBox_u2_actionAdapter(SetPan_Over adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jCheckBox_u2_actionPerformed(e);
  }
}
/**
 * Forwards to slot 3's checkbox toggle.
 */
static class SetPan_Over_jCheckBox_u3_actionAdapter implements java.awt.event.ActionListener {
  SetPan_Over adaptee;

  SetPan_Over_jCheckBox_u3_actionAdapter(SetPan_Over adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jCheckBox_u3_actionPerformed(e);
  }
}
/**
 * Forwards to slot 4's checkbox toggle.
 */
static class SetPan_Over_jCheckBox_u4_actionAdapter implements java.awt.event.ActionListener {
  SetPan_Over adaptee;

  SetPan_Over_jCheckBox_u4_actionAdapter(SetPan_Over adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jCheckBox_u4_actionPerformed(e);
  }
}

/**
 * Forwards to slot 1's text-colour handler.
 */
static class SetPan_Over_jButton_o1_actionAdapter implements java.awt.event.ActionListener {
  SetPan_Over adaptee;

  SetPan_Over_jButton_o1_actionAdapter(SetPan_Over adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton_o1_actionPerformed(e);
  }
}
/**
 * Forwards to slot 2's text-colour handler.
 */
static class SetPan_Over_jButton_o2_actionAdapter implements java.awt.event.ActionListener {
  SetPan_Over adaptee;

  SetPan_Over_jButton_o2_actionAdapter(SetPan_Over adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton_o2_actionPerformed(e);
  }
}
/**
 * Forwards to slot 3's text-colour handler.
 */
static class SetPan_Over_jButton_o3_actionAdapter implements java.awt.event.ActionListener {
  SetPan_Over adaptee;

  SetPan_Over_jButton_o3_actionAdapter(SetPan_Over adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton_o3_actionPerformed(e);
  }
}
/**
 * Forwards to slot 4's text-colour handler.
 */
static class SetPan_Over_jButton_o4_actionAdapter implements java.awt.event.ActionListener {
  SetPan_Over adaptee;

  SetPan_Over_jButton_o4_actionAdapter(SetPan_Over adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton_o4_actionPerformed(e);
  }
}
}
