package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import dordalix.Main;

/**
 * Help for the text overlay: every %variable ImageModifier replaces, and the extra variables,
 * which are the {name}.txt files in the extravars folder (ExtraVarsParser) and {file:path}.
 * Packs itself, because the caller only centers and shows it.
 */
public class OverlayInfoDialog extends JDialog {
	private static final long serialVersionUID = 2290931846271390125L;

	JPanel panel1 = new JPanel();
	JPanel jPanel1 = new JPanel();
	JTextArea jTextArea1 = new JTextArea();
	JScrollPane jScrollPane1 = new JScrollPane(jTextArea1);
	JButton jButton_ok = new JButton();

	Main main;

	public OverlayInfoDialog(Dialog dialog, String title, boolean modal, Main main) {
		super(dialog, title, modal);
		this.main = main;
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		if (main.iconImage != null) setIconImage(main.iconImage);
		// Drops any "..." from the text so it reads as a title.
		setTitle(main.lang.getStr("|.SOVER34|").replace("...", ""));
		panel1.setLayout(new BorderLayout());
		jTextArea1.setEditable(false);
		jTextArea1.setLineWrap(true);
		jTextArea1.setWrapStyleWord(true);
		jTextArea1.setFont(new Font("Monospaced", Font.PLAIN, 12));
		jScrollPane1.setPreferredSize(new Dimension(480, 420));
		jButton_ok.setText(main.lang.getStr("|.SBTN0|"));
		jButton_ok.addActionListener(new OverlayInfoDialog_jButton_ok_actionAdapter(this));
		getContentPane().add(panel1);
		panel1.add(jScrollPane1, BorderLayout.CENTER);
		panel1.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(jButton_ok, null);

		// variable followed by the key of its description
		String[] vars = {
				"%YYYY", "|.SOVER8|", "%YY", "|.SOVER8|", "%MM", "|.SOVER9|", "%DD", "|.SOVER10|",
				"%hh", "|.SOVER11|", "%HH", "|.SOVERINF1|", "%mm", "|.SOVER12|", "%ss", "|.SOVER13|",
				"%apm", "|.SOVERINF2|", "%APM", "|.SOVERINF3|",
				"%monthLang", "|.SOVERINF4|", "%dayLang", "|.SOVERINF5|",
				"%month", "|.SOVERINF6|", "%day", "|.SOVERINF7|",
				"%vv, %w", "|.SOVER13b|", "%pubip", "|.SOVERINF8|",
				"%mdinfM", "|.SOVERINF9|", "%mdinfT", "|.SOVERINF10|", "%mdinfS", "|.SOVERINF11|",
				"%mdCNTR", "|.SOVERINF12|", "%mdCNTRnoReset", "|.SOVERINF13|" };
		StringBuffer sb = new StringBuffer(main.lang.getStr("|.SOVERINF0|") + "\n\n");
		for (int i = 0; i < vars.length; i += 2) {
			// Names are padded to 16 columns; with the monospaced font the descriptions line up.
			sb.append(String.format(" %-16s%s%n", vars[i], main.lang.getStr(vars[i + 1])));
		}

		// base_path is joined without a separator, so it must end with one.
		File dir = new File(main.base_path + "extravars");
		sb.append("\n" + main.lang.getStr("|.SOVERINF14|").replace("@x", dir.getAbsolutePath()) + "\n\n");
		// listFiles gives null when the folder is missing or unreadable; then only {file:path}
		// follows the heading.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Only names like {temp}.txt count, with at least one character inside the braces;
				// the variable shown is the name minus ".txt", here {temp}.
				if (f.getName().matches("[{].+[}][.]txt")) {
					String name = f.getName().substring(0, f.getName().length() - 4);
					sb.append(String.format(" %-16s%s%n", name, f.getName()));
				}
			}
		}
		sb.append(String.format(" %-16s%s%n", "{file:path}", main.lang.getStr("|.SOVERINF15|")));
		jTextArea1.setText(sb.toString());
		// Moves the caret to the start so the text opens scrolled to the top.
		jTextArea1.setCaretPosition(0);
	}

	void jButton_ok_actionPerformed(ActionEvent e) {
		dispose();
	}
}

/**
 * Forwards the OK button to OverlayInfoDialog.
 */
class OverlayInfoDialog_jButton_ok_actionAdapter implements java.awt.event.ActionListener {
	OverlayInfoDialog adaptee;
	OverlayInfoDialog_jButton_ok_actionAdapter(OverlayInfoDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_ok_actionPerformed(e);
	}
}
