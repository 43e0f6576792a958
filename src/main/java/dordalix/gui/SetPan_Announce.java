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
import javax.swing.JTextField;

import dordalix.Main;

/**
 * Settings panel for announcements: the URL requested when one of the ticked outputs (file, FTP,
 * HTTP, stream) starts, and the one requested when it stops. Settings copies the fields back on OK.
 */
public class SetPan_Announce extends JPanel {

	private static final long serialVersionUID = 7731268950470342955L;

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
	 * One column with as many rows as components; every row gets the height of the tallest.
	 */
	GridLayout gridLayout1 = new GridLayout(0, 1);
	JLabel jLabel_info = new JLabel();
	JCheckBox jCheckBox1 = new JCheckBox();
	JCheckBox jCheckBox2 = new JCheckBox();
	JCheckBox jCheckBox3 = new JCheckBox();
	JCheckBox jCheckBox4 = new JCheckBox();
	JLabel jLabel_on = new JLabel();
	JTextField jTextField1 = new JTextField();
	JLabel jLabel_off = new JLabel();
	JTextField jTextField2 = new JTextField();
	JLabel jLabel_vars1 = new JLabel();
	JLabel jLabel_vars2 = new JLabel();

	Font fnt = new Font("Verdana", Font.PLAIN, 11);

	public SetPan_Announce(Main main) {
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
		// Verdana has no Chinese or Japanese glyphs, so those locales use the logical SansSerif
		// font, one point larger.
		if("zh".equals(locallang) || "ja".equals(locallang)) fnt = new Font("SansSerif", Font.PLAIN, 12);

		this.setLayout(borderLayout1);
		this.setBorder(BorderFactory.createLineBorder(SystemColor.controlText, 1));
		jPanel1.setBackground(Color.black);
		jPanel1.setLayout(borderLayout2);
		jLabel1.setForeground(Color.white);
		jLabel1.setText(" " + main.lang.getStr("|.SANN0|"));
		jPanel2.setLayout(borderLayout3);
		// The five-space labels west and east, and jLabel3 at the top, act as margins.
		jLabel2.setText("     ");
		jLabel5.setText("     ");
		jPanel3.setLayout(borderLayout4);
		jLabel3.setText(" ");
		jPanel4.setLayout(borderLayout5);
		jPanel5.setLayout(gridLayout1);

		jLabel_info.setFont(fnt);
		jLabel_info.setText(main.lang.getStr("|.SANN1|"));
		jCheckBox1.setFont(fnt);
		jCheckBox1.setText(main.lang.getStr("|.MAINW2|"));
		// The fields are filled once from setHldr here; Settings copies them back on OK.
		jCheckBox1.setSelected(main.setHldr.a_file);
		jCheckBox2.setFont(fnt);
		jCheckBox2.setText(main.lang.getStr("|.MAINW3|"));
		jCheckBox2.setSelected(main.setHldr.a_ftp);
		jCheckBox3.setFont(fnt);
		jCheckBox3.setText(main.lang.getStr("|.MAINW4|"));
		jCheckBox3.setSelected(main.setHldr.a_http);
		jCheckBox4.setFont(fnt);
		jCheckBox4.setText(main.lang.getStr("|.MAINW5|"));
		jCheckBox4.setSelected(main.setHldr.a_stream);
		jLabel_on.setFont(fnt);
		jLabel_on.setText(main.lang.getStr("|.SANN2|"));
		jTextField1.setText(main.setHldr.a_on);
		jLabel_off.setFont(fnt);
		jLabel_off.setText(main.lang.getStr("|.SANN3|"));
		jTextField2.setText(main.setHldr.a_off);
		jLabel_vars1.setFont(fnt);
		jLabel_vars1.setText("%url_h% = " + main.lang.getStr("|.SANN4|"));
		jLabel_vars2.setFont(fnt);
		jLabel_vars2.setText("%url_s% = " + main.lang.getStr("|.SANN5|"));

		this.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel1, BorderLayout.CENTER);
		this.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jLabel2, BorderLayout.WEST);
		jPanel2.add(jPanel3, BorderLayout.CENTER);
		jPanel2.add(jLabel5, BorderLayout.EAST);
		jPanel3.add(jLabel3, BorderLayout.NORTH);
		jPanel3.add(jPanel4, BorderLayout.CENTER);
		// Placed NORTH so the grid rows keep their preferred height instead of stretching over the
		// page.
		jPanel4.add(jPanel5, BorderLayout.NORTH);
		jPanel5.add(jLabel_info, null);
		jPanel5.add(jCheckBox1, null);
		jPanel5.add(jCheckBox2, null);
		jPanel5.add(jCheckBox3, null);
		jPanel5.add(jCheckBox4, null);
		// Blank labels make spacer rows between the output checkboxes, the URL fields and the
		// placeholder notes.
		jPanel5.add(new JLabel(" "), null);
		jPanel5.add(jLabel_on, null);
		jPanel5.add(jTextField1, null);
		jPanel5.add(jLabel_off, null);
		jPanel5.add(jTextField2, null);
		jPanel5.add(new JLabel(" "), null);
		jPanel5.add(jLabel_vars1, null);
		jPanel5.add(jLabel_vars2, null);
	}
}
