package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import dordalix.CamManager;
import dordalix.LangXMLParser;
import dordalix.SettingsHolder;

/**
 * Camera settings page. Settings builds it but neither shows nor reads it (devices are switched
 * through Settings > Device in the main window), so it only carries its heading.
 */
public class SetPan_Cam extends JPanel {

	private static final long serialVersionUID = 6270814473319105562L;

	SettingsHolder setHldr;
	LangXMLParser lang;
	CamManager camMan;

	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JLabel jLabel1 = new JLabel();

	public SetPan_Cam(SettingsHolder setHldr, LangXMLParser lang, CamManager camMan) {
		this.setHldr = setHldr;
		this.lang = lang;
		this.camMan = camMan;

		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same frame as the other settings pages: a one-pixel border in the system text colour and a
	 * white heading on a black bar.
	 */
	void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		this.setBorder(BorderFactory.createLineBorder(SystemColor.controlText, 1));
		jPanel1.setBackground(Color.black);
		jPanel1.setLayout(borderLayout2);
		jLabel1.setForeground(Color.white);
		// The leading space keeps the heading off the bar's left edge.
		jLabel1.setText(" " + lang.getStr("|.MS3|"));
		this.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel1, BorderLayout.CENTER);
	}
}
