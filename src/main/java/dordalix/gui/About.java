/*
 * Builds the program's About dialog: a read-only styled text pane holding the version, build date,
 * credits and a translator list, with an image above and an OK button below. The constructor
 * stores the Main reference before calling jbInit, because jbInit reads the icon, version, build
 * date and localized strings from it. pack then sizes the window to fit the content. An exception
 * thrown during setup is printed rather than rethrown, so the caller can still get a partly built
 * dialog.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import dordalix.Main;

public class About extends JDialog {

	private static final long serialVersionUID = 3401446276483565933L;

	/**
	 * Supplies the icon, appVer, buildDate and lang; it must be set before jbInit runs.
	 */
	Main main;

	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JPanel jPanel1 = new JPanel();
	JButton jButton_ok = new JButton();
	Border border1 = BorderFactory.createLineBorder(SystemColor.controlText, 2);
	JTextPane jTextPane = new JTextPane();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	public About(Frame owner, String title, boolean modal, Main main) {
		super(owner, title, modal);
		System.out.println("&&&&&&&&&&&&&& SwingUtilities.isEventDispatchThread(): "+SwingUtilities.isEventDispatchThread());
		this.main = main;
		try {
			// Closing from the title bar disposes the dialog, which is the same end result as
			// pressing OK.
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			jbInit();
			pack();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		if (main.iconImage != null) {
			setIconImage(main.iconImage);
		}
		this.getContentPane().setBackground(Color.white);
		this.getContentPane().setLayout(borderLayout1);

		// One attribute set is reused for every insert; the setters between inserts change the
		// size, weight and colour of the next run of text only.
		final MutableAttributeSet mas = new SimpleAttributeSet();

		StyleConstants.setFontFamily(mas, "Verdana");
		StyleConstants.setBold(mas, true);
		StyleConstants.setFontSize(mas, 16);
		StyleConstants.setForeground(mas, Color.BLACK);

		// A fresh styled document with its own StyleContext lets each inserted run carry its own
		// character attributes.
		jTextPane.setDocument(new DefaultStyledDocument(new StyleContext()));
		final Document doc = jTextPane.getDocument();

		jTextPane.setEditable(false);

		StyleConstants.setFontSize(mas, 12);
		// Every insert appends at doc.getLength(), so the text builds up in call order. For
		// example, the 12pt "Version  " is followed by the version number at 16pt.
		doc.insertString(doc.getLength(), "Version  ", mas);

		StyleConstants.setFontSize(mas, 16);
		doc.insertString(doc.getLength(), main.appVer, mas);

		StyleConstants.setFontSize(mas, 12);
		doc.insertString(doc.getLength(), "       built: " + main.buildDate, mas);

		StyleConstants.setBold(mas, false);
		StyleConstants.setFontSize(mas, 12);
		doc.insertString(doc.getLength(), "\n\n", mas);

		StyleConstants.setFontSize(mas, 10);
		StyleConstants.setBold(mas, false);
		StyleConstants.setForeground(mas, Color.GRAY);
		doc.insertString(doc.getLength(), "© ", mas);
		StyleConstants.setFontSize(mas, 10);
		StyleConstants.setBold(mas, false);
		doc.insertString(doc.getLength(), "2003-2011\n", mas);
		
		StyleConstants.setBold(mas, false);
		doc.insertString(doc.getLength(), "Jonas Berglund\n", mas);

		StyleConstants.setBold(mas, true);
		StyleConstants.setForeground(mas, Color.BLACK);
		doc.insertString(doc.getLength(), "www.camsite.example\n\n", mas);

		StyleConstants.setFontSize(mas, 10);
		StyleConstants.setForeground(mas, Color.GRAY);
		StyleConstants.setBold(mas, true);
		// Heading line built from two localized strings in the form "first (second)".
		doc.insertString(doc.getLength(), main.lang.getStr("|.ABW1|")+" ("+main.lang.getStr("|.L1|")+")\n", mas);
		StyleConstants.setForeground(mas, Color.GRAY);
		StyleConstants.setBold(mas, false);
		
		// The localized translator string is split on ';' and each part goes on its own line, so
		// "A;B" gives two lines. An empty string gives one empty line, because split returns a
		// single empty element.
		String[] trans = main.lang.getStr("|.T1|").split(";");
		for(int i = 0; i < trans.length; i++){
			doc.insertString(doc.getLength(), trans[i]+"\n", mas);
		}

		doc.insertString(doc.getLength(), "\n", mas);
		doc.insertString(doc.getLength(), "Dordalix uses DSJ, a DirectShow Java wrapper, created by Humatic www.humatic.de/htools/dsj.htm", mas);
		doc.insertString(doc.getLength(), "\n\n", mas);
		doc.insertString(doc.getLength(), "Java and the Java Coffee Cup Logo are trademarks or registered trademarks of Sun Microsystems Inc.", mas);

		// The OK button reaches jButton_ok_actionPerformed through the adapter class at the end of
		// this file.
		jButton_ok.addActionListener(new About_jButton_ok_actionAdapter(this));
		this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jTextPane, null);
		// Wide content is never given a horizontal scroll bar.
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jButton_ok.setText(main.lang.getStr("|.ABW3|"));
		this.getContentPane().add(jPanel1, BorderLayout.SOUTH);

		// The path is relative, so it resolves against the working directory. If the file is
		// absent, the label shows no image.
		ImageIcon aboutimage = new ImageIcon("img/abouttop.gif");
		JLabel imgLbl = new JLabel();
		imgLbl.setIcon(aboutimage);
		this.getContentPane().add(imgLbl, BorderLayout.NORTH);

		jPanel1.setBorder(null);
		jPanel1.setOpaque(false);
		jPanel1.add(jButton_ok, null);
		jTextPane.setMargin(new Insets(10, 10, 10, 10));
		// Moves the caret back to the start so the pane opens scrolled to the top rather than at
		// the end of the inserted text.
		jTextPane.setCaretPosition(0);
	}

	public void jButton_ok_actionPerformed(ActionEvent e) {
		System.out.println("OK...");
		dispose();
	}
}

/**
 * Forwards the OK button's action events to About.jButton_ok_actionPerformed.
 */
class About_jButton_ok_actionAdapter implements java.awt.event.ActionListener {
	About adaptee;

	About_jButton_ok_actionAdapter(About adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_ok_actionPerformed(e);
	}
}
