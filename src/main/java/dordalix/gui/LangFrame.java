package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import dordalix.LangXMLParser;
import dordalix.Main;
import dordalix.SettingsHolder;

/**
 * Help > Language. Shows the language page of the settings (the files in lang/ by their
 * language name). OK with another language does what the settings' OK does for it: store and save
 * the setting, load the new language file and reload all window texts.
 */
public class LangFrame extends JDialog {
	private static final long serialVersionUID = -1905392442931960457L;

	JPanel panel1 = new JPanel();
	JPanel jPanel1 = new JPanel();
	JButton jButton_ok = new JButton();
	JButton jButton_cancel = new JButton();
	SetPan_Lang setPan_Lang;

	SettingsHolder setHldr;
	LangXMLParser lang;
	Main main;

	public LangFrame(Frame frame, String title, boolean modal, SettingsHolder setHldr, LangXMLParser lang, Main main) {
		super(frame, title, modal);
		this.setHldr = setHldr;
		this.lang = lang;
		this.main = main;
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		if (main.iconImage != null) setIconImage(main.iconImage);
		panel1.setLayout(new BorderLayout());
		setPan_Lang = new SetPan_Lang(setHldr, lang, main);
		jButton_ok.setText(lang.getStr("|.SBTN0|"));
		jButton_ok.addActionListener(new LangFrame_jButton_ok_actionAdapter(this));
		jButton_cancel.setText(lang.getStr("|.SBTN1|"));
		jButton_cancel.addActionListener(new LangFrame_jButton_cancel_actionAdapter(this));
		getContentPane().add(panel1);
		panel1.add(setPan_Lang, BorderLayout.CENTER);
		panel1.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(jButton_ok, null);
		jPanel1.add(jButton_cancel, null);
	}

	void jButton_ok_actionPerformed(ActionEvent e) {
		String newLang = setPan_Lang.langFile;
		// With no language picked, or the current one, nothing changes and the dialog just closes.
		if (newLang != null && !newLang.equals(setHldr.lang)) {
			// The new parser is built from setHldr.lang, so it has to be set before the parser is
			// created.
			setHldr.lang = newLang;
			setHldr.savetoXML(main.base_path);
			// The old language file is closed before main.lang is replaced.
			main.lang.closeFile();
			main.lang = new LangXMLParser(setHldr.lang, main);
			// Read from the newly loaded file, so the console note already appears in the new
			// language. @x is replaced by its |.L1| text.
			main.cslPr(main.lang.getStr("|.CNSPR11|").replaceAll("@x", main.lang.getStr("|.L1|")), Color.GRAY, "Lucida Console", false);
			// Runs last, once main.lang points at the new parser, so every window takes its texts
			// from the new file.
			main.gui.changeLang();
		}
		dispose();
	}

	void jButton_cancel_actionPerformed(ActionEvent e) {
		dispose();
	}
}

/**
 * Each adapter only forwards its event to the matching LangFrame method.
 */
class LangFrame_jButton_ok_actionAdapter implements java.awt.event.ActionListener {
	LangFrame adaptee;
	LangFrame_jButton_ok_actionAdapter(LangFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_ok_actionPerformed(e);
	}
}

class LangFrame_jButton_cancel_actionAdapter implements java.awt.event.ActionListener {
	LangFrame adaptee;
	LangFrame_jButton_cancel_actionAdapter(LangFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_cancel_actionPerformed(e);
	}
}
