/*
 * Edits the web page served around the stream: saved settings from main.setHldr are loaded into
 * text fields and colour buttons, whose own background holds each colour, and OK writes them back.
 * Preview fills an HTML template, picked by the stream type shown in the stream settings panel,
 * with the unsaved values, saves it as a temporary file in the stream folder and opens it through
 * the local stream port. OK, Cancel and the close box all delete those files, dispose the dialog
 * and may disconnect the WMP sink. The adapter classes route Swing events to the handlers.
 */
package dordalix.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

import dordalix.Browse;
import dordalix.Main;

/**
 * Widgets are package-visible fields built once by jbInit from the constructor; the handlers below
 * read them directly when saving or building a preview.
 */
public class PageDesigner extends JDialog {

	/**
	 * Absolute paths of the preview pages written by the preview handler; deleteTmpPages removes
	 * each file and then sets this list to null, so it runs only as the dialog closes.
	 */
	Vector<String> tmpPages = new Vector<String>();

	JPanel contents = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel_title = new JLabel();
	JTextField jTextField_title = new JTextField();
	JLabel jLabel_heading = new JLabel();
	JTextField jTextField_heading = new JTextField();
	JRadioButton jRadioButton_bgcol = new JRadioButton();
	JRadioButton jRadioButton_bgimg = new JRadioButton();
	JTextField jTextField_bgimg = new JTextField();
	JButton jButton_browseimg = new JButton();
	JButton jButton_bgcol = new JButton();
	JLabel jLabel_txtcol = new JLabel();
	JButton jButton_txtcol = new JButton();
	JLabel jLabel_txtsize = new JLabel();
	JTextField jTextField_txtsize = new JTextField();
	JLabel jLabel_px = new JLabel();
	JLabel jLabel_txt = new JLabel();
	JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * Created in jbInit rather than at declaration, so it stays null until the constructor has run
	 * jbInit.
	 */
	JTextPane jEditorPane_txt = null;
	JLabel jLabel_linkcol = new JLabel();
	JButton jButton_linkcol = new JButton();
	JLabel jLabel_link_visited = new JLabel();
	JLabel jLabel_link_active = new JLabel();
	JButton jButton_link_visited = new JButton();
	JButton jButton_link_active = new JButton();
	JPanel jPanel_btn = new JPanel();
	JButton jButton_preview = new JButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JButton jButton_ok = new JButton();
	JButton jButton_cancel = new JButton();
	ButtonGroup group = new ButtonGroup();
	
	/**
	 * Font for labels, radio buttons and the browse button; jbInit swaps it for SansSerif 12 when
	 * the default locale language is Chinese or Japanese, before it is applied.
	 */
	Font fnt = new Font("Verdana", Font.PLAIN, 11);
	JLabel jLabel_border = new JLabel();
	JButton jButton_border = new JButton();

	/**
	 * Shared application object: setHldr holds the saved page settings, camMan the capture and WMP
	 * sink, gui the stream settings panel, and lang the localized strings looked up by key.
	 */
	Main main;

	public PageDesigner(Dialog owner, String title, boolean modal, Main main) {
		super(owner, title, modal);
		this.main = main;

		// Closing the window runs the Cancel path, so the close box also deletes preview files,
		// disposes the dialog and may stop the WMP sink, while saving nothing.
		WindowListener l = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				jButton_cancel.doClick();
			}
		};
		addWindowListener(l);

		// A failure while building the dialog is only printed; the constructor still returns
		// normally.
		try {
			jbInit();
			pack();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Sets texts, listeners and grid positions, then the restore block at the end replaces every
	 * literal default text and colour set here with the values from main.setHldr.
	 */
	private void jbInit() throws Exception {
		if (main.iconImage != null)
			setIconImage(main.iconImage);

		String locallang = Locale.getDefault().getLanguage();
    	// Only the language code is compared, so any Chinese or Japanese locale variant matches.
    	if("zh".equals(locallang) || "ja".equals(locallang)){
    		fnt = new Font("SansSerif", Font.PLAIN, 12);
    	}

    	jEditorPane_txt = new JTextPane();
		contents.setLayout(gridBagLayout1);
		jLabel_title.setText(main.lang.getStr("|.SOSTRPD1|"));
		jTextField_title.setText("Dordalix");
		jTextField_title.setColumns(15);
		jLabel_heading.setText(main.lang.getStr("|.SOSTRPD2|"));
		jTextField_heading.setText("It's a webcam!");
		jTextField_heading.setColumns(15);
		jRadioButton_bgcol.setText(main.lang.getStr("|.SOSTRPD4|"));
		jRadioButton_bgcol.addActionListener(new PageDesigner_jRadioButton_bgcol_actionAdapter(this));
		jRadioButton_bgimg.setText(main.lang.getStr("|.SOSTRPD5|"));
		jRadioButton_bgimg.addActionListener(new PageDesigner_jRadioButton_bgimg_actionAdapter(this));
		jTextField_bgimg.setText("stream/bgimg.jpg");
		jTextField_bgimg.setColumns(15);
		jButton_browseimg.setText(main.lang.getStr("|.SOFILE2|"));
		jButton_browseimg.addActionListener(new PageDesigner_jButton_browseimg_actionAdapter(this));
		// Each colour button shows its colour as its background with a blank label; that
		// background is what OK saves and what the preview writes into the page.
		jButton_bgcol.setBackground(Color.white);
		jButton_bgcol.setText(" ");
		jButton_bgcol.addMouseListener(new PageDesigner_jButton_bgcol_mouseAdapter(this));
		jButton_bgcol.addActionListener(new PageDesigner_jButton_bgcol_actionAdapter(this));
		jLabel_txtcol.setText(main.lang.getStr("|.SOSTRPD6|"));
		jButton_txtcol.setBackground(Color.black);
		jButton_txtcol.setText(" ");
		jButton_txtcol.addMouseListener(new PageDesigner_jButton_txtcol_mouseAdapter(this));
		jButton_txtcol.addActionListener(new PageDesigner_jButton_txtcol_actionAdapter(this));
		jLabel_txtsize.setText(main.lang.getStr("|.SOSTRPD7|"));
		jTextField_txtsize.setText("12");
		jTextField_txtsize.setColumns(3);
		jLabel_px.setText("px.");
		jLabel_txt.setText(main.lang.getStr("|.SOSTRPD8|"));
		// The page text area gets a fixed 260x150 size with vertical scrolling only.
		jScrollPane1.setPreferredSize(new Dimension(260, 150));
		jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		jEditorPane_txt.setPreferredSize(new Dimension(260, 150));
		jEditorPane_txt.setText("This is the text on the page.");
		jLabel_linkcol.setText(main.lang.getStr("|.SOSTRPD9|"));
		jButton_linkcol.setBackground(SystemColor.textHighlight);
		jButton_linkcol.setText(" ");
		jButton_linkcol.addMouseListener(new PageDesigner_jButton_linkcol_mouseAdapter(this));
		jButton_linkcol.addActionListener(new PageDesigner_jButton_linkcol_actionAdapter(this));
		jLabel_link_visited.setText(main.lang.getStr("|.SOSTRPD10|"));
		jLabel_link_active.setText(main.lang.getStr("|.SOSTRPD11|"));
		jButton_link_visited.setBackground(UIManager.getColor("ToolBar.dockingForeground"));
		jButton_link_visited.setText(" ");
		jButton_link_visited.addMouseListener(new PageDesigner_jButton_link_visited_mouseAdapter(this));
		jButton_link_visited.addActionListener(new PageDesigner_jButton_link_visited_actionAdapter(this));
		jButton_link_active.setBackground(Color.orange);
		jButton_link_active.setText(" ");
		jButton_link_active.addMouseListener(new PageDesigner_jButton_link_active_mouseAdapter(this));
		jButton_link_active.addActionListener(new PageDesigner_jButton_link_active_actionAdapter(this));
		jButton_preview.setText(main.lang.getStr("|.SOVER33|"));
		jButton_preview.addActionListener(new PageDesigner_jButton_preview_actionAdapter(this));
		jPanel_btn.setLayout(gridBagLayout2);
		jButton_ok.setText(main.lang.getStr("|.SBTN0|"));
		jButton_ok.addActionListener(new PageDesigner_jButton_ok_actionAdapter(this));
		jButton_cancel.setText(main.lang.getStr("|.SBTN1|"));
		jButton_cancel.addActionListener(new PageDesigner_jButton_cancel_actionAdapter(this));
		
		jLabel_border.setText(main.lang.getStr("|.SOSTRPD3|"));
		jButton_border.setText(" ");
		jButton_border.addMouseListener(new PageDesigner_jButton_border_mouseAdapter(this));
		jButton_border.addActionListener(new PageDesigner_jButton_border_actionAdapter(this));


		getContentPane().add(contents);
		jScrollPane1.getViewport().add(jEditorPane_txt);
		// Button row: preview sits in column 0 with a 10 px gap to its right, then OK and Cancel.
		jPanel_btn.add(jButton_ok,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel_btn.add(jButton_cancel,new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel_btn.add(jButton_preview,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		// Grouping makes the two background radios exclusive; the radio handlers keep the enabled
		// state of the matching controls in step.
		group.add(jRadioButton_bgcol);
		group.add(jRadioButton_bgimg);

		// Main grid rows: 0 title, 1 heading, 3 border, 4 background colour, 5 background image, 6
		// text colour, 7 text size, 8 page text, 10 link colour, 11 visited, 12 active, 13
		// buttons; labels sit in column 0 with a 20 px left inset.
		contents.add(jTextField_heading,
		new GridBagConstraints(1, 1, 4, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		contents.add(jTextField_bgimg,
		new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		contents.add(jButton_link_visited,
		new GridBagConstraints(1, 11, 2, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		contents.add(jButton_link_active,
		new GridBagConstraints(1, 12, 2, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The 30 px top inset on the title row, matched by its label, leaves space above the first
		// row.
		contents.add(jTextField_title,
		new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 0, 0, 0), 0, 0));
		contents.add(jLabel_link_active,
		new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		contents.add(jLabel_link_visited,
		new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		contents.add(jRadioButton_bgimg,
		new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		contents.add(jLabel_heading,
		new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		contents.add(jLabel_title,
		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 20, 0, 0), 0, 0));
		contents.add(jButton_browseimg,
		new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
		contents.add(jLabel_txtcol,
		new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
		contents.add(jButton_txtcol,
		new GridBagConstraints(1, 6, 4, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		contents.add(jLabel_txtsize,
		new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
		contents.add(jTextField_txtsize,
		new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		contents.add(jLabel_px,
		new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 0, 0), 0, 0));
		contents.add(jLabel_txt,
		new GridBagConstraints(0, 8, 1, 2, 0.0, 0.0
		,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 20, 0, 0), 0, 0));
		contents.add(jScrollPane1,
		new GridBagConstraints(1, 8, 4, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 0, 20), 0, 0));
		contents.add(jLabel_linkcol,
		new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST,
		GridBagConstraints.NONE,
		new Insets(10, 20, 0, 0), 0, 0));
		contents.add(jButton_linkcol,
		new GridBagConstraints(1, 10, 2, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		// The button panel spans all five columns and is anchored to the right edge.
		contents.add(jPanel_btn,
		new GridBagConstraints(0, 13, 5, 1, 0.0, 0.0
		,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(30, 20, 15, 20), 0, 0));

		contents.add(jLabel_border, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
		contents.add(jRadioButton_bgcol, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
		contents.add(jButton_border, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		contents.add(jButton_bgcol, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    	
    	jLabel_border.setFont(fnt);
    	jLabel_heading.setFont(fnt);
    	jLabel_link_active.setFont(fnt);
    	jLabel_link_visited.setFont(fnt);
    	jLabel_linkcol.setFont(fnt);
    	jLabel_px.setFont(fnt);
    	jLabel_title.setFont(fnt);
    	jLabel_txt.setFont(fnt);
    	jLabel_txtcol.setFont(fnt);
    	jLabel_txtsize.setFont(fnt);
    	jRadioButton_bgcol.setFont(fnt);
    	jRadioButton_bgimg.setFont(fnt);
    	jButton_browseimg.setFont(fnt);
    	
		// restore prev. settings
		jTextField_title.setText(main.setHldr.getStreamPage_title());
		jTextField_heading.setText(main.setHldr.getStreamPage_heading());
		jButton_border.setBackground(main.setHldr.getStreamPage_borderCol());
		jButton_bgcol.setBackground(main.setHldr.getStreamPage_bgCol());
		jTextField_bgimg.setText(main.setHldr.getStreamPage_bgImg());
		// Enabled state follows the saved choice the same way the radio handlers do: the colour
		// button for a colour background, the path field and browse button for an image.
		boolean b = main.setHldr.isStreamPage_useBgImg();
		jRadioButton_bgcol.setSelected(!b);
		jRadioButton_bgimg.setSelected(b);
		jButton_bgcol.setEnabled(!b);
		jTextField_bgimg.setEnabled(b);
		jButton_browseimg.setEnabled(b);
		jButton_txtcol.setBackground(main.setHldr.getStreamPage_textCol());
		// Text size is an int in the settings and is shown as its decimal string.
		jTextField_txtsize.setText("" + main.setHldr.getStreamPage_textSize());
		jEditorPane_txt.setText(main.setHldr.getStreamPage_text());
		jButton_linkcol.setBackground(main.setHldr.getStreamPage_linkCol());
		jButton_link_visited.setBackground(main.setHldr.getStreamPage_linkVisited());
		jButton_link_active.setBackground(main.setHldr.getStreamPage_linkActive());
	}

	/**
	 * A cancelled chooser returns null, leaving the colour unchanged; every colour button handler
	 * follows this pattern.
	 */
	public void jButton_bgcol_actionPerformed(ActionEvent e) {
		System.out.println("bgcol");
		Color colchoose = JColorChooser.showDialog(this, "Choose color", jButton_bgcol.getBackground());
		if (colchoose != null)
			jButton_bgcol.setBackground(colchoose);
	}

	/**
	 * Hand cursor only while the colour radio is selected, because otherwise the button is
	 * disabled.
	 */
	public void jButton_bgcol_mouseEntered(MouseEvent e) {
		if (jRadioButton_bgcol.isSelected())
			setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	public void jButton_bgcol_mouseExited(MouseEvent e) {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void jRadioButton_bgcol_actionPerformed(ActionEvent e) {
		jButton_bgcol.setEnabled(true);
		jTextField_bgimg.setEnabled(false);
		jButton_browseimg.setEnabled(false);
	}

	public void jRadioButton_bgimg_actionPerformed(ActionEvent e) {
		jButton_bgcol.setEnabled(false);
		jTextField_bgimg.setEnabled(true);
		jButton_browseimg.setEnabled(true);
	}

	/**
	 * Lets the user pick a background image and stores its path relative to the stream folder; a
	 * file outside that folder is copied into its img subfolder after confirmation, and any
	 * declined prompt or failed copy returns with the field unchanged.
	 */
	public void jButton_browseimg_actionPerformed(ActionEvent e) {
		System.out.println("browse...");
		// The chooser is seeded with the current relative path prefixed with the stream folder
		// name.
		ImageFileChooser ifc = new ImageFileChooser("stream/" + jTextField_bgimg.getText());

		int ans = ifc.showDialog(this, main.lang.getStr("|.SOFFIMG4|"));

		if (ans == ifc.APPROVE_OPTION) {
			// The stream folder is main.base_path with stream appended directly, so base_path is
			// expected to end with a separator.
			File wwwPath = new File(main.base_path + "stream");
			File selectedFile = ifc.getSelectedFile();

			/* a file outside the stream folder is copied into its img folder */

			if (selectedFile.getAbsolutePath().startsWith(wwwPath.getAbsolutePath()) == false) {
				//ask:
				int ans_ = JOptionPane.showConfirmDialog(this, main.lang.getStr("|.SOSTRPDDIA0|") + "\n" + main.lang.getStr("|.SOSTRPDDIA1|"), main.lang.getStr("|.SOSTRPDDIA3|"), JOptionPane.YES_NO_OPTION);
				if (ans_ != JOptionPane.YES_OPTION)
					return; //don't continue
				//copy
				System.out.println("will copy file now");
				// The copy keeps the original file name; an existing file with that name triggers
				// a second confirmation and is then overwritten.
				File destFile = new File(wwwPath.getAbsolutePath() + "/img/" + selectedFile.getName());
				System.out.println("copy to: " + destFile.getAbsolutePath());
				//check if exists?
				if (destFile.exists()) {
					int ans__ = JOptionPane.showConfirmDialog(this, main.lang.getStr("|.SOSTRPDDIA3|") + "\n" + main.lang.getStr("|.SOSTRPDDIA4|"), main.lang.getStr("|.SOSTRPDDIA5|"), JOptionPane.YES_NO_OPTION);
					if (ans__ != JOptionPane.YES_OPTION)
						return; //don't continue
					System.out.println("will overwrite");
				}

				try {
					// After a successful copy the destination inside the stream folder is the file
					// whose relative path gets stored.
					copy(selectedFile, destFile);
					//and use:
					selectedFile = destFile;
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(this, main.lang.getStr("|.SOSTRPDDIA6|"), main.lang.getStr("|.POPER0|"), JOptionPane.ERROR_MESSAGE);
					return; //keep the field as it was
				}
			}
			// Example: with the stream folder at C:\app\stream and the file
			// C:\app\stream\img\bg.jpg, the prefix plus one separator is dropped to give
			// img\bg.jpg, and the backslash becomes a forward slash, giving img/bg.jpg for the
			// page.
			String strPath = selectedFile.getAbsolutePath();
			String strWwwPath = wwwPath.getAbsolutePath();
			//strip path:
			strPath = strPath.substring(strWwwPath.length() + 1); //+1: skip also / or \
			//modify slashes or backslashes
			strPath = strPath.replaceAll("\\\\", "/");

			jTextField_bgimg.setText(strPath);
		}
	}

	/**
	 * Copies by memory-mapping the whole source read-only and writing the buffer to the
	 * destination channel, which FileOutputStream creates or truncates; both channels are closed
	 * in finally, even when a step throws.
	 */
	public void copy(File source, File dest) throws IOException {
		// Copy data
		FileChannel in = null, out = null;
		try {
			in = new FileInputStream(source).getChannel();
			out = new FileOutputStream(dest).getChannel();
			// The source length bounds the mapping, so an empty source maps zero bytes and leaves
			// an empty destination.
			long size = in.size();
			MappedByteBuffer buf = in.map(FileChannel.MapMode.READ_ONLY, 0, size);
			out.write(buf);
		} finally {
			if (in != null) { in.close(); }
			if (out != null) { out.close(); }
		}
	}

	public void jButton_txtcol_actionPerformed(ActionEvent e) {
		System.out.println("txtcol");
		Color colchoose = JColorChooser.showDialog(this, "Choose color", jButton_txtcol.getBackground());
		if (colchoose != null)
			jButton_txtcol.setBackground(colchoose);
	}

	public void jButton_txtcol_mouseEntered(MouseEvent e) {
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	public void jButton_txtcol_mouseExited(MouseEvent e) {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void jButton_linkcol_actionPerformed(ActionEvent e) {
		System.out.println("linkcol");
		Color colchoose = JColorChooser.showDialog(this, "Choose color", jButton_linkcol.getBackground());
		if (colchoose != null)
			jButton_linkcol.setBackground(colchoose);
	}

	public void jButton_linkcol_mouseEntered(MouseEvent e) {
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	public void jButton_linkcol_mouseExited(MouseEvent e) {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void jButton_link_visited_actionPerformed(ActionEvent e) {
		System.out.println("link_visited");
		Color colchoose = JColorChooser.showDialog(this, "Choose color", jButton_link_visited.getBackground());
		if (colchoose != null)
			jButton_link_visited.setBackground(colchoose);
	}

	public void jButton_link_visited_mouseEntered(MouseEvent e) {
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	public void jButton_link_visited_mouseExited(MouseEvent e) {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void jButton_link_active_actionPerformed(ActionEvent e) {
		Color colchoose = JColorChooser.showDialog(this, "Choose color", jButton_link_active.getBackground());
		if (colchoose != null)
			jButton_link_active.setBackground(colchoose);
	}

	public void jButton_link_active_mouseEntered(MouseEvent e) {
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	public void jButton_link_active_mouseExited(MouseEvent e) {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Makes sure the stream is running, and the WMP sink when the stream settings panel currently
	 * selects WMP, then writes a preview page from the unsaved dialog values and opens it in a
	 * browser.
	 */
	public void jButton_preview_actionPerformed(ActionEvent e) {
		// The prompt appears only when the stream is off; any answer but Yes stops here and no
		// page is written.
		if (!main.stream_running) {
			//ask?
			int ans = JOptionPane.showConfirmDialog(this, main.lang.getStr("|.SOSTRPDDIA7|") + "\n" + main.lang.getStr("|.SOSTRPDDIA8|"), main.lang.getStr("|.SOSTRPDDIA9|"), JOptionPane.YES_NO_OPTION);
			if (ans != JOptionPane.YES_OPTION)
				return; //don't continue
			main.gui.startStopStreamNoThreaded();
		}
		
		//start WMP?
		if(!main.camMan.isWMPRunning() && 
				main.gui.set.setPan_Stream.jComboBox_type.getSelectedItem().toString().equals(SetPan_Stream.STREAM_TYPE_MAP.get(SetPan_Stream.STREAM_TYPE_WMP))){
			//connect and start WMP
			main.camMan.connectWMPSink();
			// Reached when the settings panel shows WMP, even if the saved stream type differs;
			// stopWMPIfNeeded later disconnects the sink on close when the saved type is not WMP.
			System.out.println("Will start WMP now!");
			main.camMan.start();
		}
		
		//remove file later...
		String filename = "stream" + File.separator + "preview_" + System.currentTimeMillis() + ".html";
		// The name is preview_ plus the current millis, so repeated previews get distinct files
		// instead of overwriting each other.
		String absolutePath = main.base_path + filename;
		savePreviewPage(absolutePath);
		String local_Addr = null;
		try {
			local_Addr = main.getLocalIP();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Recorded so the file is removed when the dialog closes; savePreviewPage also marks it
		// for deletion at JVM exit.
		tmpPages.add(absolutePath);
		// substring(7) drops the leading stream folder name plus one separator, 6 + 1 characters,
		// so the URL path after the port is just preview_N.html.
		Browse.url("http://" + local_Addr + ":" + main.setHldr.getStream_CPort() + "/" + filename.substring(7));

	}

	/**
	 * Copies every field back into main.setHldr, then closes exactly as Cancel does.
	 */
	public void jButton_ok_actionPerformed(ActionEvent e) {
		// save all preferences

		main.setHldr.setStreamPage_title(jTextField_title.getText());
		main.setHldr.setStreamPage_heading(jTextField_heading.getText());
		main.setHldr.setStreamPage_borderCol(jButton_border.getBackground());
		main.setHldr.setStreamPage_bgCol(jButton_bgcol.getBackground());
		main.setHldr.setStreamPage_bgImg(jTextField_bgimg.getText());
		main.setHldr.setStreamPage_useBgImg(jRadioButton_bgimg.isSelected());
		main.setHldr.setStreamPage_textCol(jButton_txtcol.getBackground());
		// A non-numeric size falls back to 12; this one value is assigned to the field directly
		// rather than through a setter.
		int s = 12; try { s = Integer.parseInt(jTextField_txtsize.getText()); } catch (Exception e1) {}
		main.setHldr.streamPage_textSize = s;
		main.setHldr.setStreamPage_text(jEditorPane_txt.getText());
		main.setHldr.setStreamPage_linkCol(jButton_linkcol.getBackground());
		main.setHldr.setStreamPage_linkVisited(jButton_link_visited.getBackground());
		main.setHldr.setStreamPage_linkActive(jButton_link_active.getBackground());

		// Hide, delete preview files, dispose, then check the WMP sink; deleteTmpPages nulls
		// tmpPages, so nothing may touch that list afterwards.
		setVisible(false);
		deleteTmpPages();
		dispose();
		
		stopWMPIfNeeded();
	}

	public void jButton_cancel_actionPerformed(ActionEvent e) {
		setVisible(false);
		deleteTmpPages();
		dispose();
		
		stopWMPIfNeeded();
	}
	
	/**
	 * Compares the saved stream type, not the panel selection, so a sink started only for a
	 * preview is disconnected, while a saved WMP type keeps it running.
	 */
	private void stopWMPIfNeeded() {
		//stop WMP?
		if(main.setHldr.getStream_type() != SetPan_Stream.STREAM_TYPE_WMP && main.camMan.isWMPRunning()){
			//stop WMP
			System.out.println("Stopping WMP.");
			main.camMan.disconnectWMPSink();
		}
	}

	public void jButton_border_actionPerformed(ActionEvent e) {
		Color colchoose = JColorChooser.showDialog(this, "Choose color", jButton_border.getBackground());
		if (colchoose != null)
			jButton_border.setBackground(colchoose);
	}

	public void jButton_border_mouseEntered(MouseEvent e) {
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	public void jButton_border_mouseExited(MouseEvent e) {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Delete results are ignored, so a file that cannot be removed simply stays until the
	 * deleteOnExit set in savePreviewPage.
	 */
	private void deleteTmpPages() {
		for (int i = 0; i < tmpPages.size(); i++) {
			new File(tmpPages.elementAt(i)).delete();
			System.out.println("Deleting: " + tmpPages.elementAt(i));
		}
		tmpPages.clear();
		tmpPages = null;
	}

	/**
	 * Builds the preview HTML at tmpFile: maps the stream type text shown in the settings panel
	 * back to its numeric key, reads the matching template from the stream folder, fills its
	 * placeholders and writes the result. Exceptions are printed and not rethrown, so the caller
	 * opens the URL either way.
	 */
	private void savePreviewPage(String tmpFile) {
		try {
			BufferedReader in_ = null;
			// The JS template is the fallback when the panel text matches no label in
			// STREAM_TYPE_MAP.
			int streamTypePreview = SetPan_Stream.STREAM_TYPE_JS;
			
			//lookup:
			String stream_type_text = main.gui.set.setPan_Stream.jComboBox_type.getSelectedItem().toString();
			
			// Reverse lookup over the map labels; the first key whose label equals the combo text
			// wins.
			Set<Integer> keyset = SetPan_Stream.STREAM_TYPE_MAP.keySet();
			Iterator<Integer> it = keyset.iterator();
			while (it.hasNext()) {
				Integer key = it.next();
				if(SetPan_Stream.STREAM_TYPE_MAP.get(key).equals(stream_type_text)){
					streamTypePreview = key; 
					break;
				}
			}

			//now parse correct HTML.template:
			switch (streamTypePreview) {
				case SetPan_Stream.STREAM_TYPE_JA:
					in_ = new BufferedReader(new FileReader(main.base_path + "stream" + File.separator + "template_ja.html"));
					break;
				case SetPan_Stream.STREAM_TYPE_JS:
					in_ = new BufferedReader(new FileReader(main.base_path + "stream" + File.separator + "template_js.html"));
					break;
				case SetPan_Stream.STREAM_TYPE_WMP:
					in_ = new BufferedReader(new FileReader(main.base_path + "stream" + File.separator + "template_wm.html"));
					break;
				case SetPan_Stream.STREAM_TYPE_MJPEG:
					in_ = new BufferedReader(new FileReader(main.base_path + "stream" + File.separator + "template_mjpg.html"));
					break;
				default:
					break;
			}

			String inputStr = "";
			boolean more = true;

			// Each line is prefixed with CRLF, so the text starts with an empty line and uses CRLF
			// breaks whatever the template's own line endings; a read error ends the loop with
			// what was read so far.
			while (more) {
				try {
					String str = in_.readLine();
					if (in_ != null && str != null) {
						inputStr += "\r\n" + str;
					} else {
						more = false;
					}
				} catch (Exception ee) {
					break;
				}
			}
			in_.close();
			// The template host is the address of the local host name, looked up separately from
			// the main.getLocalIP value used in the preview URL.
			String local_Addr = InetAddress.getLocalHost().getHostAddress().toString();
			inputStr = parsePreviewHTMLPage(inputStr, local_Addr, streamTypePreview);

			// FileWriter uses the platform default charset, and one extra trailing newline is
			// added after the filled text.
			BufferedWriter out = new BufferedWriter(new FileWriter(tmpFile));
			out.write(inputStr + "\n");
			out.flush();
			out.close();
			// Cleanup at JVM exit in addition to deleteTmpPages when the dialog closes.
			new File(tmpFile).deleteOnExit(); //delete on exit VM
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the template placeholders from the dialog widgets and main settings and returns the
	 * filled text; nothing is saved.
	 */
	private String parsePreviewHTMLPage(String str, String hostname, int streamType) {
        // 320x240 remains when the size setting is 0 and getDSFG() returns null.
        String w = "320";
        String h = "240";
        
    	// Parallel lists: a size setting n from 1 to 7 picks index n-1, e.g. 3 gives 320x240 and 7
    	// gives 1280x1024.
    	int[] w_list = new int[] { 80, 160, 320, 640, 800, 1024, 1280 };
    	int[] h_list = new int[] { 60, 120, 240, 480, 600, 768, 1024 };

        if (main.setHldr.getStream_appletSize() == 0) {
            if (main.camMan.getDSFG() != null) {
                //use real output-size
                w = "" + main.camMan.getDim().width;
                h = "" + main.camMan.getDim().height;
                // For WMP the page uses the WMP output size with 65 px added to the height, e.g. a
                // 320x240 output gives 320x305.
                if(streamType == SetPan_Stream.STREAM_TYPE_WMP){
                	//WMP output size, plus 65 px height
                	w = "" + main.camMan.getWm_out_width();
                	h = "" + (main.camMan.getWm_out_height() + 65);
                }
            }
        } else {
        	w = "" + w_list[main.setHldr.getStream_appletSize() -1];
        	h = "" + h_list[main.setHldr.getStream_appletSize() -1];
        	if(streamType == SetPan_Stream.STREAM_TYPE_WMP){
        		//WMP output size, plus 65 px height
        		w = "" + main.camMan.getWm_out_width();
        		h = "" + (main.camMan.getWm_out_height() + 65);
        	}
        }
        
        // With the image radio selected the value is url(path) using the relative path from the
        // field; otherwise it is the literal none.
        String background = "";
        if (jRadioButton_bgimg.isSelected()) {
            //use image
            background = "url(" + jTextField_bgimg.getText() + ")";
        } else {
            //use color
            background = "none";
        }
        
        //page text
        String pagetext = "";
        // Each newline in the page text becomes a <br /> followed by the newline, so line breaks
        // show in the HTML.
        pagetext = jEditorPane_txt.getText();
        pagetext = pagetext.replaceAll("\n", "<br />\n");
        
        // A non-numeric size falls back to 14 here, while OK stores 12 in the same case.
        int size = 14;
		try {
			size = Integer.parseInt(jTextField_txtsize.getText());
		} catch (Exception e) {
		}

        // user texts are inserted literally
        str = str
                .replaceAll("@HOST", hostname)
                .replaceAll("@PORT", "" + main.setHldr.stream_CPort)
                .replaceAll("@WIDTH", w)
                .replaceAll("@HEIGHT", h)
                .replaceAll("@TITLE", Matcher.quoteReplacement(jTextField_title.getText()))
                .replaceAll("@HEADING", Matcher.quoteReplacement(jTextField_heading.getText()))
                .replaceAll("@BORDERCOL", Integer.toHexString(0x01000000 | (jButton_border.getBackground().getRGB() & 0xFFFFFF)).substring(1))
                .replaceAll("@BACKCOLOR", Integer.toHexString(0x01000000 | (jButton_bgcol.getBackground().getRGB() & 0xFFFFFF)).substring(1))
                .replaceAll("@BACKIMAGE", Matcher.quoteReplacement(background))
                .replaceAll("@PAGETEXT", Matcher.quoteReplacement(pagetext))
                .replaceAll("@TEXTCOL", Integer.toHexString(0x01000000 | (jButton_txtcol.getBackground().getRGB() & 0xFFFFFF)).substring(1))
                .replaceAll("@TEXTSIZE", "" + size)
                .replaceAll("@LINKCOL", Integer.toHexString(0x01000000 | (jButton_linkcol.getBackground().getRGB() & 0xFFFFFF)).substring(1))
                .replaceAll("@LINKVISITED", Integer.toHexString(0x01000000 | (jButton_link_visited.getBackground().getRGB() & 0xFFFFFF)).substring(1))
                .replaceAll("@LINKACTIVE", Integer.toHexString(0x01000000 | (jButton_link_active.getBackground().getRGB() & 0xFFFFFF)).substring(1))
                
                .replaceAll("@WMPHOST", hostname)
                .replaceAll("@WMPPORT", "" + main.setHldr.getStream_wmp_port())
                ;

        // Colour placeholders got six hex digits: OR-ing 0x01000000 forces a seventh leading digit
        // that substring(1) drops, which keeps leading zeros, e.g. green 0x00FF00 gives 100ff00
        // and then 00ff00. @HOST and @PORT do not match inside @WMPHOST and @WMPPORT, since there
        // the @ is followed by WMP.
        return str;
    }

}

/**
 * Each adapter only forwards its event to the matching PageDesigner method.
 */
class PageDesigner_jRadioButton_bgcol_actionAdapter implements java.awt.event.ActionListener {
	/**
	 * The dialog whose handler receives the forwarded event.
	 */
	PageDesigner adaptee;
	PageDesigner_jRadioButton_bgcol_actionAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jRadioButton_bgcol_actionPerformed(e);
	}
}

class PageDesigner_jRadioButton_bgimg_actionAdapter implements java.awt.event.ActionListener {
	PageDesigner adaptee;
	PageDesigner_jRadioButton_bgimg_actionAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jRadioButton_bgimg_actionPerformed(e);
	}
}

class PageDesigner_jButton_browseimg_actionAdapter implements java.awt.event.ActionListener {
	PageDesigner adaptee;
	PageDesigner_jButton_browseimg_actionAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_browseimg_actionPerformed(e);
	}
}

/**
 * Only enter and exit are overridden; the other mouse events keep MouseAdapter's empty bodies, and
 * the click itself is handled by the separate action adapter.
 */
class PageDesigner_jButton_bgcol_mouseAdapter extends java.awt.event.MouseAdapter {
	PageDesigner adaptee;
	PageDesigner_jButton_bgcol_mouseAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void mouseEntered(MouseEvent e) {
		adaptee.jButton_bgcol_mouseEntered(e);
	}
	public void mouseExited(MouseEvent e) {
		adaptee.jButton_bgcol_mouseExited(e);
	}
}

class PageDesigner_jButton_bgcol_actionAdapter implements java.awt.event.ActionListener {
	PageDesigner adaptee;
	PageDesigner_jButton_bgcol_actionAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_bgcol_actionPerformed(e);
	}
}

class PageDesigner_jButton_txtcol_mouseAdapter extends java.awt.event.MouseAdapter {
	PageDesigner adaptee;
	PageDesigner_jButton_txtcol_mouseAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void mouseEntered(MouseEvent e) {
		adaptee.jButton_txtcol_mouseEntered(e);
	}
	public void mouseExited(MouseEvent e) {
		adaptee.jButton_txtcol_mouseExited(e);
	}
}

class PageDesigner_jButton_txtcol_actionAdapter implements java.awt.event.ActionListener {
	PageDesigner adaptee;
	PageDesigner_jButton_txtcol_actionAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_txtcol_actionPerformed(e);
	}
}

class PageDesigner_jButton_linkcol_mouseAdapter extends java.awt.event.MouseAdapter {
	PageDesigner adaptee;
	PageDesigner_jButton_linkcol_mouseAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void mouseEntered(MouseEvent e) {
		adaptee.jButton_linkcol_mouseEntered(e);
	}
	public void mouseExited(MouseEvent e) {
		adaptee.jButton_linkcol_mouseExited(e);
	}
}

class PageDesigner_jButton_linkcol_actionAdapter implements java.awt.event.ActionListener {
	PageDesigner adaptee;
	PageDesigner_jButton_linkcol_actionAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_linkcol_actionPerformed(e);
	}
}

class PageDesigner_jButton_link_visited_mouseAdapter extends java.awt.event.MouseAdapter {
	PageDesigner adaptee;
	PageDesigner_jButton_link_visited_mouseAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void mouseEntered(MouseEvent e) {
		adaptee.jButton_link_visited_mouseEntered(e);
	}
	public void mouseExited(MouseEvent e) {
		adaptee.jButton_link_visited_mouseExited(e);
	}
}

class PageDesigner_jButton_link_visited_actionAdapter implements java.awt.event.ActionListener {
	PageDesigner adaptee;
	PageDesigner_jButton_link_visited_actionAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_link_visited_actionPerformed(e);
	}
}

class PageDesigner_jButton_link_active_mouseAdapter extends java.awt.event.MouseAdapter {
	PageDesigner adaptee;
	PageDesigner_jButton_link_active_mouseAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void mouseEntered(MouseEvent e) {
		adaptee.jButton_link_active_mouseEntered(e);
	}
	public void mouseExited(MouseEvent e) {
		adaptee.jButton_link_active_mouseExited(e);
	}
}

class PageDesigner_jButton_link_active_actionAdapter implements java.awt.event.ActionListener {
	PageDesigner adaptee;
	PageDesigner_jButton_link_active_actionAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_link_active_actionPerformed(e);
	}
}

class PageDesigner_jButton_preview_actionAdapter implements java.awt.event.ActionListener {
	PageDesigner adaptee;
	PageDesigner_jButton_preview_actionAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_preview_actionPerformed(e);
	}
}

/**
 * Routes the OK button to the handler that saves every field before closing.
 */
class PageDesigner_jButton_ok_actionAdapter implements java.awt.event.ActionListener {
	PageDesigner adaptee;
	PageDesigner_jButton_ok_actionAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_ok_actionPerformed(e);
	}
}

/**
 * Also reached from the window close box through jButton_cancel.doClick() in the constructor.
 */
class PageDesigner_jButton_cancel_actionAdapter implements java.awt.event.ActionListener {
	PageDesigner adaptee;
	PageDesigner_jButton_cancel_actionAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_cancel_actionPerformed(e);
	}
}

class PageDesigner_jButton_border_mouseAdapter extends java.awt.event.MouseAdapter {
	PageDesigner adaptee;
	PageDesigner_jButton_border_mouseAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void mouseEntered(MouseEvent e) {
		adaptee.jButton_border_mouseEntered(e);
	}
	public void mouseExited(MouseEvent e) {
		adaptee.jButton_border_mouseExited(e);
	}
}

/**
 * Wires the border colour button at grid row 3 to its chooser handler.
 */
class PageDesigner_jButton_border_actionAdapter implements java.awt.event.ActionListener {
	PageDesigner adaptee;
	PageDesigner_jButton_border_actionAdapter(PageDesigner adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_border_actionPerformed(e);
	}
}
