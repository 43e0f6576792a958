/*
 * Builds the HTTP-server settings panel: a JPEG-style quality chooser (slider plus text field), a
 * port field and a read-only help text. The help text shows the server and update URLs built from
 * the local IP and the typed port, and the folder served from base_path + "www". Quality and port
 * start from the SettingsHolder. The slider and quality field keep each other in step through
 * their listeners, and each key released in the port field rebuilds the help text. Layout is a
 * deep nest of BorderLayout panels assembled in jbInit.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import dordalix.LangXMLParser;
import dordalix.Main;
import dordalix.SettingsHolder;

/**
 * Panel containing the settings for the http-server.
 */
public class SetPan_Http extends JPanel {
	private static final long serialVersionUID = 3041344432243794097L;
	/**
	 * Supplies the starting quality and port shown in the panel.
	 */
	SettingsHolder setHldr;
	LangXMLParser lang;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel16 = new JPanel();
	BorderLayout borderLayout15 = new BorderLayout();
	JPanel jPanel13 = new JPanel();
	BorderLayout borderLayout14 = new BorderLayout();
	JPanel jPanel10 = new JPanel();
	BorderLayout borderLayout8 = new BorderLayout();
	BorderLayout borderLayout7 = new BorderLayout();
	BorderLayout borderLayout12 = new BorderLayout();
	JPanel jPanel7 = new JPanel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel6 = new JPanel();
	JPanel jPanel14 = new JPanel();
	JLabel jLabel5 = new JLabel();
	JPanel jPanel4 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel3 = new JLabel();
	BorderLayout borderLayout17 = new BorderLayout();
	JLabel jLabel_Port = new JLabel();
	JPanel jPanel3 = new JPanel();
	JLabel jLabel2 = new JLabel();
	BorderLayout borderLayout10 = new BorderLayout();
	BorderLayout borderLayout4 = new BorderLayout();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel5 = new JPanel();
	BorderLayout borderLayout13 = new BorderLayout();
	BorderLayout borderLayout16 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel jPanel17 = new JPanel();
	BorderLayout borderLayout5 = new BorderLayout();
	JPanel jPanel15 = new JPanel();
	BorderLayout borderLayout6 = new BorderLayout();
	JPanel jPanel9 = new JPanel();
	JLabel jLabel_Quality = new JLabel();
	JTextField jTextField_Quality = new JTextField();
	JPanel jPanel12 = new JPanel();
	JPanel jPanel11 = new JPanel();
	JLabel jLabel_Percent = new JLabel();
	JSlider jSlider1;
	BorderLayout borderLayout11 = new BorderLayout();
	JPanel jPanel8 = new JPanel();
	JTextArea jTextArea1 = new JTextArea();
	JPanel jPanel18 = new JPanel();
	JTextField jTextField_Port = new JTextField();
	JLabel jLabel4 = new JLabel();
	/**
	 * The local IP used in the displayed URLs; it stays empty if main.getLocalIP throws.
	 */
	String adr="";
	/**
	 * The label font; jbInit swaps it for SansSerif 12 when the default locale is Chinese or
	 * Japanese.
	 */
	Font fnt = new Font("Lucida Console",Font.PLAIN,11);

	Main main;
	
	public SetPan_Http(Main main, SettingsHolder setHldr, LangXMLParser lang) {
		this.setHldr = setHldr;
		this.lang = lang;
		this.main = main;
		// Exceptions from jbInit are only printed, so a failure leaves the panel partly built but
		// still returned.
		try {
			jbInit();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	void jbInit() throws Exception {
        String locallang = Locale.getDefault().getLanguage(); 
        if("zh".equals(locallang) || "ja".equals(locallang)) {	// use non-Languageword-font for Chinese and Japanese
        	fnt = new Font("SansSerif", Font.PLAIN, 12);
        }
        
		// The slider covers 1 to 100 percent and starts at 50 until the stored quality is applied
		// below.
		jSlider1 = new JSlider(JSlider.HORIZONTAL, 1, 100, 50);
		this.setLayout(borderLayout1);
		jPanel13.setLayout(borderLayout14);
		jPanel10.setLayout(borderLayout13);
		jPanel7.setLayout(borderLayout8);
		jPanel1.setBackground(Color.black);
		jPanel1.setLayout(borderLayout2);
		jPanel6.setLayout(borderLayout17);
		jPanel14.setLayout(borderLayout15);
		jLabel5.setText("     ");
		jPanel4.setLayout(borderLayout5);
		jLabel1.setForeground(Color.white);
		jLabel1.setText(" "+lang.getStr("|.SOHTTP0|"));
		jLabel3.setText(" ");
		jPanel3.setLayout(borderLayout4);
		jLabel2.setText("     ");
		jPanel2.setLayout(borderLayout3);
		jPanel5.setLayout(borderLayout7);
		jPanel17.setLayout(borderLayout6);
		jPanel15.setLayout(borderLayout16);
		jPanel9.setLayout(borderLayout10);
		jLabel_Quality.setFont(fnt);
		jLabel_Quality.setText(lang.getStr("|.SOUT2|")+" ");
		jTextField_Quality.setPreferredSize(new Dimension(25, 21));
		
		// The stored quality is a fraction turned into a whole percentage by cutting the decimal
		// string at its '.'. For example, 0.75 gives "75.0", which becomes 75. The digits are
		// truncated, not rounded.
		String qstr = ""+(setHldr.http_quality*100);
		int p = qstr.indexOf('.');
		qstr = qstr.substring(0,p);
		int qval = new Integer(qstr).intValue();
		jTextField_Quality.setText(""+qval);
		jTextField_Quality.addKeyListener(new SetPan_Http_jTextField_Quality_keyAdapter(this));
		jPanel11.setLayout(borderLayout11);
		jLabel_Percent.setText("%"); // text in % after quality-value
		jTextField_Port.setText(setHldr.http_port+"");
		jTextField_Port.addKeyListener(new SetPan_Http_jTextField_Port_keyAdapter(this));
		jTextArea1.setOpaque(false);
		jTextArea1.setPreferredSize(new Dimension(350,180));
		jTextArea1.setEditable(false);
		// The lookup may fail; the URLs are then built with an empty host.
		try {
			adr = main.getLocalIP();
		}catch(Exception e){}
		// Runs after the port field is filled, so the first help text already contains the stored
		// port.
		updateText();
		jTextArea1.setLineWrap(true);
		jTextArea1.setWrapStyleWord(true);
		jTextField_Port.setPreferredSize(new Dimension(35, 21));
		jLabel4.setText(" ");
		jLabel_Port.setFont(fnt);
		jLabel_Port.setToolTipText("");
		jLabel_Port.setText(lang.getStr("|.SOUT5|"));
		this.setBorder(BorderFactory.createLineBorder(SystemColor.controlText,1));
		// The listener is attached before setValue, so setting the stored quality also rewrites
		// the quality field through jSlider1_stateChanged. The slider model clamps the value into
		// 1..100.
		jSlider1.addChangeListener(new SetPan_Http_jSlider1_changeAdapter(this));
		jSlider1.setValue(qval);
		// A black header strip on top, fixed-width blank labels as side margins, port row above,
		// and the quality row above the help text.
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
		jPanel17.add(jLabel_Port, BorderLayout.WEST);
		jPanel17.add(jPanel18, BorderLayout.CENTER);
		jPanel18.add(jTextField_Port, null);
		jPanel4.add(jPanel7, BorderLayout.CENTER);
		jPanel7.add(jPanel9, BorderLayout.CENTER);
		jPanel9.add(jPanel10, BorderLayout.CENTER);
		jPanel10.add(jPanel13, BorderLayout.CENTER);
		jPanel13.add(jPanel14, BorderLayout.NORTH);
		jPanel14.add(jPanel15, BorderLayout.NORTH);
		jPanel15.add(jPanel16, BorderLayout.WEST);
		jPanel15.add(jLabel4, BorderLayout.SOUTH);
		jPanel14.add(jPanel8, BorderLayout.SOUTH);
		jPanel8.add(jTextArea1, null);
		jPanel7.add(jPanel11, BorderLayout.NORTH);
		jPanel11.add(jLabel_Quality, BorderLayout.WEST);
		jPanel11.add(jSlider1,  BorderLayout.CENTER);
		jPanel11.add(jPanel12, BorderLayout.EAST);
		jPanel12.add(jTextField_Quality, null);
		jPanel12.add(jLabel_Percent, null);
		jPanel2.add(jLabel5, BorderLayout.EAST);
	}

	/**
	 * Rebuilds the whole help text from the current IP and the raw port field text; the port is
	 * not validated here.
	 */
	void updateText(){
		File t = new File(main.base_path+"www");
		String path = t.getAbsolutePath();
		// Escapes '$' and '\' so replaceFirst inserts the path literally. Without it, Windows
		// backslashes in the path would be taken as escapes.
		path = Matcher.quoteReplacement(path);
		// Shows the root URL and the /update.html URL, then the help sentence with the quoted
		// folder path put in place of its first "@x".
		jTextArea1.setText(lang.getStr("|.SOHTTP1|")+"\nhttp://"+adr+":"+jTextField_Port.getText()+"/\n"+lang.getStr("|.SOHTTP2|")+"\nhttp://"+adr+":"+jTextField_Port.getText()+"/update.html\n\n"+lang.getStr("|.SOHTTP3|").replaceFirst("@x", "\""+path+"\""));
	}

	/**
	 * Mirrors the slider position into the text field whenever the slider changes, including
	 * changes made by jTextField_Quality_keyReleased.
	 */
	void jSlider1_stateChanged(ChangeEvent e) {
		JSlider source = (JSlider)e.getSource();
		int value = source.getValue();
		jTextField_Quality.setText(value+"");
	}

	/**
	 * Runs after each key: text that does not parse as an integer loses its last character (for
	 * example "7a" becomes "7"), and an empty field is left alone. A parsed value is clamped, so
	 * "150" becomes "100" and "0" becomes "1". The slider is then set, which writes the same value
	 * back into the field.
	 */
	void jTextField_Quality_keyReleased(KeyEvent e) {
		String text = jTextField_Quality.getText();
		int value = 0;
		boolean ok = true;
		try{
			value = new Integer(text).intValue();
		}catch(Exception ex){
			if(!text.equals("")){
				jTextField_Quality.setText(text.substring(0,text.length()-1));
			}
			ok = false;
		}
		if(ok){
			if(value>100){
				value = 100;
				jTextField_Quality.setText("100");	
			}
			if(value<1){
				value = 1;
				jTextField_Quality.setText("1");	
			}
			System.out.println("Wrote: "+value);
			jSlider1.setValue(value);
		}
	}

	/**
	 * Any keystroke in the port field, valid or not, refreshes the URLs shown.
	 */
	void jTextField_Port_keyReleased(KeyEvent e) {
		updateText();
	}
}

/**
 * Each adapter only forwards its event to the matching SetPan_Http method.
 */
class SetPan_Http_jTextField_Quality_keyAdapter extends java.awt.event.KeyAdapter {
	SetPan_Http adaptee;
	SetPan_Http_jTextField_Quality_keyAdapter(SetPan_Http adaptee) {
		this.adaptee = adaptee;
	}
	public void keyReleased(KeyEvent e) {
		adaptee.jTextField_Quality_keyReleased(e);
	}
}

class SetPan_Http_jTextField_Port_keyAdapter extends java.awt.event.KeyAdapter {
	SetPan_Http adaptee;
	SetPan_Http_jTextField_Port_keyAdapter(SetPan_Http adaptee) {
		this.adaptee = adaptee;
	}
	public void keyReleased(KeyEvent e) {
		adaptee.jTextField_Port_keyReleased(e);
	}
}

class SetPan_Http_jSlider1_changeAdapter implements javax.swing.event.ChangeListener {
	SetPan_Http adaptee;
	SetPan_Http_jSlider1_changeAdapter(SetPan_Http adaptee) {
		this.adaptee = adaptee;
	}
	public void stateChanged(ChangeEvent e) {
		adaptee.jSlider1_stateChanged(e);
	}
}
