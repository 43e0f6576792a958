package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import dordalix.LangXMLParser;
import dordalix.Main;
import dordalix.SettingsHolder;

/**
 * Settings panel for the four image overlays: image file, position of the top left corner and
 * transparency in percent for each slot. A slot whose iconFile is null is empty. Settings copies
 * the fields back on OK.
 */
public class SetPan_ImgOver extends JPanel implements ActionListener {

	/**
	 * Serialized form version of this panel.
	 */
	private static final long serialVersionUID = 2184966305815371079L;

	Main main;
	Settings set;
	SettingsHolder setHldr;
	LangXMLParser lang;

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
	GridLayout gridLayout1 = new GridLayout(0, 1);

	File[] iconFile = new File[4];
	JTextField[] path = new JTextField[4];
	JButton[] browse = new JButton[4];
	JButton[] remove = new JButton[4];
	JTextField[] xpos = new JTextField[4];
	JTextField[] ypos = new JTextField[4];
	JTextField[] transp = new JTextField[4];

	Font fnt = new Font("Verdana", Font.PLAIN, 11);

	public SetPan_ImgOver(Main main, Settings set, SettingsHolder setHldr, LangXMLParser lang) {
		this.main = main;
		this.set = set;
		this.setHldr = setHldr;
		this.lang = lang;

		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		String locallang = Locale.getDefault().getLanguage();
		// Chinese and Japanese locales switch to the logical SansSerif font, which Java maps to
		// fonts that have those scripts. This must happen before any setFont(fnt) call below,
		// because the components take the font object at that moment.
		if("zh".equals(locallang) || "ja".equals(locallang)) fnt = new Font("SansSerif", Font.PLAIN, 12);

		this.setLayout(borderLayout1);
		this.setBorder(BorderFactory.createLineBorder(SystemColor.controlText, 1));
		jPanel1.setBackground(Color.black);
		jPanel1.setLayout(borderLayout2);
		jLabel1.setForeground(Color.white);
		jLabel1.setText(" " + lang.getStr("|.SIOVER0a|"));
		jPanel2.setLayout(borderLayout3);
		jLabel2.setText("     ");
		jLabel5.setText("     ");
		jPanel3.setLayout(borderLayout4);
		jLabel3.setText(" ");
		jPanel4.setLayout(borderLayout5);
		jPanel5.setLayout(gridLayout1);

		this.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel1, BorderLayout.CENTER);
		this.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jLabel2, BorderLayout.WEST);
		jPanel2.add(jPanel3, BorderLayout.CENTER);
		jPanel2.add(jLabel5, BorderLayout.EAST);
		jPanel3.add(jLabel3, BorderLayout.NORTH);
		jPanel3.add(jPanel4, BorderLayout.CENTER);
		jPanel4.add(jPanel5, BorderLayout.NORTH);

		// Each slot takes two rows: the file with its buttons, then position and transparency.
		for(int i=0; i<4; i++) {
			String img = setHldr.getImgOver()[i];
			// A null or empty entry in setHldr means an empty slot, so iconFile stays null and the
			// path field shows nothing.
			iconFile[i] = (img != null && !img.equals("")) ? new File(img) : null;

			path[i] = new JTextField(10);
			path[i].setEditable(false);
			path[i].setText(iconFile[i] != null ? iconFile[i].getPath() : "");
			browse[i] = new JButton(lang.getStr("|.SOFILE2|"));
			browse[i].setFont(fnt);
			// The slot index is the last character of the command, and actionPerformed reads only
			// that one character. This holds for single-digit slots only, so the scheme works for
			// slots 0 to 9.
			browse[i].setActionCommand("browse" + i);
			browse[i].addActionListener(this);
			remove[i] = new JButton(lang.getStr("|.SBTN3|"));
			remove[i].setFont(fnt);
			remove[i].setActionCommand("remove" + i);
			remove[i].addActionListener(this);
			xpos[i] = numField(setHldr.getImgOvrPosX()[i]);
			ypos[i] = numField(setHldr.getImgOvrPosY()[i]);
			transp[i] = numField(setHldr.getImgOvrTransp()[i]);

			JPanel row1 = new JPanel(new BorderLayout(5, 0));
			JLabel nr = new JLabel(lang.getStr("|.SIOVER1|") + " #" + (i+1) + ": ");
			nr.setFont(fnt);
			row1.add(nr, BorderLayout.WEST);
			row1.add(path[i], BorderLayout.CENTER);
			JPanel btns = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
			btns.add(browse[i], null);
			btns.add(remove[i], null);
			row1.add(btns, BorderLayout.EAST);

			JPanel row2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
			row2.add(label("     X:"), null);
			row2.add(xpos[i], null);
			row2.add(label("  Y:"), null);
			row2.add(ypos[i], null);
			row2.add(label("  " + lang.getStr("|.SOVER31|")), null);
			row2.add(transp[i], null);
			row2.add(label("%"), null);

			jPanel5.add(row1, null);
			jPanel5.add(row2, null);
			// The blank row goes between slots but not after the last, so the grid has 11 rows for
			// the 4 slots.
			if(i < 3) {jPanel5.add(new JLabel(" "), null);}
		}
	}

	/**
	 * The value is shown as text in a right-aligned field 4 columns wide. Nothing here checks that
	 * the typed text is a number.
	 */
	JTextField numField(int value) {
		JTextField f = new JTextField(value + "", 4);
		f.setHorizontalAlignment(SwingConstants.RIGHT);
		return f;
	}

	JLabel label(String text) {
		JLabel l = new JLabel(text);
		l.setFont(fnt);
		return l;
	}

	/**
	 * Browse picks an image for the slot, remove empties it.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// For example, "remove2" gives slot 2. Both commands end in the slot digit.
		int i = Integer.parseInt(cmd.substring(cmd.length() - 1));
		if(cmd.startsWith("remove")) {
			iconFile[i] = null;
			path[i].setText("");
			return;
		}
		// The chooser opens at the slot's current file, or at "img/" when the slot is empty.
		ImageFileChooser ifc = new ImageFileChooser(iconFile[i] != null ? iconFile[i].getPath() : "img/");
		// Cancel, or approving with no file selected, leaves the slot as it was.
		if(ifc.showDialog(this, lang.getStr("|.SOFFIMG4|")) == ImageFileChooser.APPROVE_OPTION && ifc.getSelectedFile() != null) {
			iconFile[i] = ifc.getSelectedFile();
			path[i].setText(iconFile[i].getPath());
		}
	}
}
