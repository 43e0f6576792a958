package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import dordalix.LangXMLParser;
import dordalix.Main;
import dordalix.SettingsHolder;

/**
 * Settings panel for the program language. It lists the language files in the lang folder by
 * their language name (item |.L1| of each file). Choosing one sets langFile; Settings copies it to
 * setHldr.lang on OK and reloads the texts when it changed.
 */
public class SetPan_Lang extends JPanel {

	/**
	 * Serialized form version of this panel.
	 */
	private static final long serialVersionUID = -4518726530981240617L;

	SettingsHolder setHldr;
	LangXMLParser lang;
	Main main;

	/**
	 * The chosen language file, in the form setHldr.lang uses ("lang/default.xml"). It stays
	 * setHldr.lang until the user picks another entry.
	 */
	String langFile;

	Vector<String> paths = new Vector<String>();
	Vector<String> names = new Vector<String>();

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
	JLabel jLabel_choose = new JLabel();
	JList jList1;
	JScrollPane jScrollPane1 = new JScrollPane();
	JPanel jPanel5 = new JPanel();
	BorderLayout borderLayout6 = new BorderLayout();

	Font fnt = new Font("Verdana", Font.PLAIN, 11);

	public SetPan_Lang(SettingsHolder setHldr, LangXMLParser lang, Main main) {
		this.setHldr = setHldr;
		this.lang = lang;
		this.main = main;
		langFile = setHldr.lang;

		try {
			readLangFiles();
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Collects every .xml file in the lang folder (relative to the working directory, where the
	 * language parser opens its files) with its language name.
	 */
	void readLangFiles() {
		// listFiles gives null when the lang folder is missing or is not a directory. The list
		// then stays empty and nothing gets selected.
		File[] files = new File("lang").listFiles();
		if(files == null) {return;}
		// Sorting by file name fixes the list order. paths and names are filled together, so list
		// index i always maps to paths[i].
		Arrays.sort(files);
		for(int i=0; i<files.length; i++) {
			if(!files[i].isFile() || !files[i].getName().toLowerCase().endsWith(".xml")) {continue;}
			String path = "lang/" + files[i].getName();
			// Each file is opened only to read its name and is closed again right away.
			LangXMLParser lp = new LangXMLParser(path, main);
			String name = lp.getStr("|.L1|");
			lp.closeFile();
			paths.add(path);
			// When a file has no |.L1| entry, its file name is listed instead.
			names.add(name != null ? name : files[i].getName());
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
		jLabel1.setText(" " + lang.getStr("|.SLANG0|"));
		jPanel2.setLayout(borderLayout3);
		jLabel2.setText("     ");
		jLabel5.setText("     ");
		jPanel3.setLayout(borderLayout4);
		jLabel3.setText(" ");
		jPanel4.setLayout(borderLayout5);
		jPanel5.setLayout(borderLayout6);
		jLabel_choose.setFont(fnt);
		jLabel_choose.setText(lang.getStr("|.SLANG1|") + " ");

		jList1 = new JList(names);
		jList1.setFont(fnt);
		jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The current file is selected before the listener is added, so opening the page does
		// not count as a change.
		File cur = new File(setHldr.lang).getAbsoluteFile();
		for(int i=0; i<paths.size(); i++) {
			if(new File(paths.elementAt(i)).getAbsoluteFile().equals(cur)) {jList1.setSelectedIndex(i);}
		}
		jList1.addListSelectionListener(new SetPan_Lang_jList1_listSelectionAdapter(this));
		jScrollPane1.setPreferredSize(new Dimension(200, 150));

		this.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel1, BorderLayout.CENTER);
		this.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jLabel2, BorderLayout.WEST);
		jPanel2.add(jPanel3, BorderLayout.CENTER);
		jPanel2.add(jLabel5, BorderLayout.EAST);
		jPanel3.add(jLabel3, BorderLayout.NORTH);
		jPanel3.add(jPanel4, BorderLayout.CENTER);
		jPanel4.add(jLabel_choose, BorderLayout.NORTH);
		jPanel4.add(jPanel5, BorderLayout.CENTER);
		jPanel5.add(jScrollPane1, BorderLayout.NORTH);
		jScrollPane1.getViewport().add(jList1, null);
	}

	void jList1_valueChanged(ListSelectionEvent e) {
		int i = jList1.getSelectedIndex();
		// The index is -1 when the selection is cleared, and langFile then keeps the last choice.
		if(i >= 0) {langFile = paths.elementAt(i);}
	}
}

class SetPan_Lang_jList1_listSelectionAdapter implements javax.swing.event.ListSelectionListener {
	SetPan_Lang adaptee;
	SetPan_Lang_jList1_listSelectionAdapter(SetPan_Lang adaptee) {
		this.adaptee = adaptee;
	}
	public void valueChanged(ListSelectionEvent e) {
		adaptee.jList1_valueChanged(e);
	}
}
