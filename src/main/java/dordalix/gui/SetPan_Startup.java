/*
 * Builds the bordered "start up" settings page: a black heading strip, a wrapped description text,
 * and a single-column grid of check boxes. Each box gets its caption from the language parser and
 * its tick from a boolean field of the settings holder. All of this happens once, in jbInit, which
 * the constructor calls. Nothing in this file reacts to later clicks or writes the ticks back, so
 * the boxes show the settings as they were when the panel was built.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import dordalix.LangXMLParser;
import dordalix.SettingsHolder;

/**
 * Panel for "Start up" settings
 */
public class SetPan_Startup extends JPanel {

	private static final long serialVersionUID = 881749469718144763L;

	SettingsHolder setHldr;
	LangXMLParser lang;
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout12 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JLabel jLabel5 = new JLabel();
	JPanel jPanel4 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JPanel jPanel3 = new JPanel();
	JLabel jLabel2 = new JLabel();
	BorderLayout borderLayout4 = new BorderLayout();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	BorderLayout borderLayout5 = new BorderLayout();
	JPanel jPanel6 = new JPanel();
	JCheckBox jCheckBox_Http = new JCheckBox();
	JCheckBox jCheckBox_tray = new JCheckBox();
	JLabel jLabel6 = new JLabel();
	JCheckBox jCheckBox_stat = new JCheckBox();
	GridLayout gridLayout1 = new GridLayout();
	JPanel jPanel5 = new JPanel();
	JCheckBox jCheckBox_Ftp = new JCheckBox();
	JCheckBox jCheckBox_prev = new JCheckBox();
	JCheckBox jCheckBox_cons = new JCheckBox();
	JCheckBox jCheckBox_File = new JCheckBox();
	JCheckBox jCheckBox_Stream = new JCheckBox();
	JCheckBox jCheckBox_Motion = new JCheckBox();
	JCheckBox jCheckBox_Viewers = new JCheckBox();
	JCheckBox jCheckBox_Check = new JCheckBox();
	JCheckBox jCheckBox_log = new JCheckBox();
	BorderLayout borderLayout6 = new BorderLayout();
	JTextArea jTextArea1 = new JTextArea();
	JLabel jLabel4 = new JLabel();
	Border border1;
	JLabel jLabel7 = new JLabel();

	/**
	 * Default caption font; jbInit may replace it for Chinese or Japanese locales before any check
	 * box reads it.
	 */
	Font fnt = new Font("Verdana",Font.PLAIN,11);

	/**
	 * Constructor
	 * @param setHldr Reference to settings holder
	 */
	public SetPan_Startup(SettingsHolder setHldr, LangXMLParser lang) {
		// Both references must be non-null, because jbInit dereferences them at once.
		this.setHldr = setHldr;
		this.lang = lang;

		// Any exception from jbInit is printed and swallowed, so construction still succeeds.
		// Because every add call comes last in jbInit, a failure during setup leaves the panel
		// with no children at all.
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	void jbInit() throws Exception {
		
		// This must run before the setFont calls below, which all read fnt. A Chinese or Japanese
		// default locale switches them to a 12-point SansSerif font.
		String locallang = Locale.getDefault().getLanguage();
		if("zh".equals(locallang) || "ja".equals(locallang)) fnt = new Font("SansSerif",Font.PLAIN,12);
		
		
		border1 = BorderFactory.createLineBorder(SystemColor.controlText,1);
		this.setLayout(borderLayout1);
		jPanel1.setBackground(Color.black);
		jPanel1.setLayout(borderLayout2);
		// Space-only labels like this one act as fixed-width padding on the east, west and north
		// sides of the content area.
		jLabel5.setText("     ");
		jPanel4.setLayout(borderLayout5);
		jLabel1.setForeground(Color.white);
		jLabel1.setText(" " + lang.getStr("|.SSTRT0|"));
		jLabel3.setText(" ");
		jPanel3.setLayout(borderLayout4);
		jLabel2.setText("     ");
		jPanel2.setLayout(borderLayout3);
		jCheckBox_Http.setText(lang.getStr("|.SSTRT4|"));
		jCheckBox_tray.setText(lang.getStr("|.SSTRT8|"));
		jLabel6.setVerifyInputWhenFocusTarget(true);
		jLabel6.setText(" ");
		jCheckBox_stat.setText(lang.getStr("|.SSTRT7|"));
		// The grid has fifteen rows of one column, but only thirteen components are added below.
		// The last two cells therefore stay empty, and every row gets an equal share of the
		// height.
		gridLayout1.setColumns(1);
		gridLayout1.setRows(15);
		jPanel5.setLayout(gridLayout1);
		jCheckBox_Ftp.setText(lang.getStr("|.SSTRT3|"));
		jCheckBox_prev.setText(lang.getStr("|.SSTRT5|"));
		jCheckBox_cons.setText(lang.getStr("|.SSTRT6|"));
		jCheckBox_File.setText(lang.getStr("|.SSTRT2|"));
		jCheckBox_Stream.setText(lang.getStr("|.SSTRT10|"));
		jCheckBox_Motion.setText(lang.getStr("|.SSTRT14|"));
		jCheckBox_Viewers.setText(lang.getStr("|.SSTRT11|"));
		jCheckBox_Check.setText(lang.getStr("|.SSTRT12|"));
		jCheckBox_log.setText(lang.getStr("|.SSTRT13|"));
		jPanel6.setLayout(borderLayout6);
		// The text area is non-opaque so it shows the panel background like a label would; two
		// rows with word wrapping fit the description above the grid.
		jTextArea1.setOpaque(false);
		jTextArea1.setText(lang.getStr("|.SSTRT1|"));
		jTextArea1.setLineWrap(true);
		jTextArea1.setRows(2);
		jTextArea1.setWrapStyleWord(true);
		// The dash label works as a divider: the five boxes added before it sit above it, and the
		// six added after it sit below.
		jLabel4.setText("------------------------------");
		this.setBorder(border1);
		jLabel7.setText("                    ");
		// Each box starts from the matching stored flag, paired by field name; for example, the
		// tray box reads s_hide.
		jCheckBox_File.setSelected(setHldr.s_file_o);
		jCheckBox_Stream.setSelected(setHldr.s_stream_o);
		jCheckBox_Motion.setSelected(setHldr.s_motion_o);
		jCheckBox_Http.setSelected(setHldr.s_http_o);
		jCheckBox_Ftp.setSelected(setHldr.s_ftp_o);
		jCheckBox_prev.setSelected(setHldr.s_prev);
		jCheckBox_cons.setSelected(setHldr.s_cons);
		jCheckBox_stat.setSelected(setHldr.s_stat);
		jCheckBox_tray.setSelected(setHldr.s_hide);
		jCheckBox_Check.setSelected(setHldr.s_check);
		jCheckBox_log.setSelected(setHldr.s_log);
		jCheckBox_Viewers.setSelected(setHldr.s_viewers);
		
		jCheckBox_File.setFont(fnt);
		jCheckBox_Stream.setFont(fnt);
		jCheckBox_Motion.setFont(fnt);
		jCheckBox_Http.setFont(fnt);
		jCheckBox_Ftp.setFont(fnt);
		jCheckBox_prev.setFont(fnt);
		jCheckBox_cons.setFont(fnt);
		jCheckBox_stat.setFont(fnt);
		jCheckBox_tray.setFont(fnt);
		jCheckBox_Check.setFont(fnt);
		jCheckBox_log.setFont(fnt);
		jCheckBox_Viewers.setFont(fnt);
		
		// Assembly puts the heading in NORTH, then nests border panels so the text area sits at
		// the top of jPanel4 and the grid sits beside a spacer label inside jPanel6.
		this.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel1, BorderLayout.CENTER);
		this.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jLabel2, BorderLayout.WEST);
		jPanel2.add(jPanel3, BorderLayout.CENTER);
		jPanel3.add(jLabel3, BorderLayout.NORTH);
		jPanel3.add(jPanel4, BorderLayout.CENTER);
		jPanel4.add(jPanel6, BorderLayout.CENTER);
		jPanel6.add(jPanel5, BorderLayout.CENTER);
		// The order of these add calls is the visual top-to-bottom order of the grid, starting
		// with a blank label as a spacer row.
		jPanel5.add(jLabel6, null);
		jPanel5.add(jCheckBox_File, null);
		jPanel5.add(jCheckBox_Ftp, null);
		jPanel5.add(jCheckBox_Http, null);
		jPanel5.add(jCheckBox_Stream, null);
		jPanel5.add(jCheckBox_Motion, null);
		jPanel5.add(jLabel4, null);
		jPanel5.add(jCheckBox_prev, null);
		jPanel5.add(jCheckBox_cons, null);
		jPanel5.add(jCheckBox_Viewers, null);
		jPanel5.add(jCheckBox_tray, null);
		jPanel5.add(jCheckBox_Check, null);
		jPanel5.add(jCheckBox_log, null);
		jPanel6.add(jLabel7, BorderLayout.WEST);
		jPanel4.add(jTextArea1, BorderLayout.NORTH);
		jPanel2.add(jLabel5, BorderLayout.EAST);
	}
}
