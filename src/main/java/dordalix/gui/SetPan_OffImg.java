package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import dordalix.Main;

/**
 * Settings panel for the offline image, which replaces the output image when the file or FTP
 * output stops and, if chosen, when the program exits. iconFile is never null. Settings copies the
 * fields back on OK.
 */
public class SetPan_OffImg extends JPanel {

	/**
	 * Serialized form version of this panel.
	 */
	private static final long serialVersionUID = -1462053981774120468L;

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
	GridLayout gridLayout1 = new GridLayout(0, 1);
	JPanel jPanel_img = new JPanel();
	BorderLayout borderLayout6 = new BorderLayout(5, 0);
	JPanel jPanel_preview = new JPanel();
	BorderLayout borderLayout7 = new BorderLayout();
	JCheckBox jCheckBox_file = new JCheckBox();
	JCheckBox jCheckBox_ftp = new JCheckBox();
	JCheckBox jCheckBox_onExit = new JCheckBox();
	JLabel jLabel_img = new JLabel();
	JTextField jTextField_img = new JTextField(15);
	JButton jButton_browse = new JButton();
	JLabel jLabel_preview = new JLabel();

	File iconFile;

	Font fnt = new Font("Verdana", Font.PLAIN, 11);

	public SetPan_OffImg(Main main) {
		this.main = main;
		// setHldr.offimg_img must hold a path here, since File rejects null. Browse replaces
		// iconFile only with a selected file, so it stays non-null.
		iconFile = new File(main.setHldr.offimg_img);

		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		String locallang = Locale.getDefault().getLanguage();
		// Chinese and Japanese locales switch to SansSerif before fnt is applied to any component
		// below.
		if("zh".equals(locallang) || "ja".equals(locallang)) fnt = new Font("SansSerif", Font.PLAIN, 12);

		this.setLayout(borderLayout1);
		this.setBorder(BorderFactory.createLineBorder(SystemColor.controlText, 1));
		jPanel1.setBackground(Color.black);
		jPanel1.setLayout(borderLayout2);
		jLabel1.setForeground(Color.white);
		jLabel1.setText(" " + main.lang.getStr("|.SOFFIMG0|"));
		jPanel2.setLayout(borderLayout3);
		jLabel2.setText("     ");
		jLabel5.setText("     ");
		jPanel3.setLayout(borderLayout4);
		jLabel3.setText(" ");
		jPanel4.setLayout(borderLayout5);
		jPanel5.setLayout(gridLayout1);
		jPanel_img.setLayout(borderLayout6);
		jPanel_preview.setLayout(borderLayout7);

		jCheckBox_file.setFont(fnt);
		jCheckBox_file.setText(main.lang.getStr("|.SOFFIMG1|"));
		jCheckBox_file.setSelected(main.setHldr.offimg_file);
		jCheckBox_ftp.setFont(fnt);
		jCheckBox_ftp.setText(main.lang.getStr("|.SOFFIMG2|"));
		jCheckBox_ftp.setSelected(main.setHldr.offimg_ftp);
		jCheckBox_onExit.setFont(fnt);
		jCheckBox_onExit.setText(main.lang.getStr("|.SOFFIMG3|"));
		jCheckBox_onExit.setSelected(main.setHldr.offimg_onExit);
		jLabel_img.setFont(fnt);
		jLabel_img.setText(main.lang.getStr("|.SOFFIMG5|") + " ");
		jTextField_img.setEditable(false);
		jButton_browse.setFont(fnt);
		jButton_browse.setText(main.lang.getStr("|.SOFILE2|"));
		jButton_browse.addActionListener(new SetPan_OffImg_jButton_browse_actionAdapter(this));
		// This fills the path field and preview before layout. Browse calls it again after each
		// new pick.
		showImage();

		this.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel1, BorderLayout.CENTER);
		this.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jLabel2, BorderLayout.WEST);
		jPanel2.add(jPanel3, BorderLayout.CENTER);
		jPanel2.add(jLabel5, BorderLayout.EAST);
		jPanel3.add(jLabel3, BorderLayout.NORTH);
		jPanel3.add(jPanel4, BorderLayout.CENTER);
		jPanel4.add(jPanel5, BorderLayout.NORTH);
		jPanel5.add(jCheckBox_file, null);
		jPanel5.add(jCheckBox_ftp, null);
		jPanel5.add(jCheckBox_onExit, null);
		// The blank label is an empty grid row that separates the check boxes from the image row.
		jPanel5.add(new JLabel(" "), null);
		jPanel5.add(jPanel_img, null);
		jPanel_img.add(jLabel_img, BorderLayout.WEST);
		jPanel_img.add(jTextField_img, BorderLayout.CENTER);
		jPanel_img.add(jButton_browse, BorderLayout.EAST);
		jPanel4.add(jPanel_preview, BorderLayout.CENTER);
		jPanel_preview.add(new JLabel(" "), BorderLayout.NORTH);
		jPanel_preview.add(jLabel_preview, BorderLayout.CENTER);
	}

	/**
	 * Shows the path and a small preview (160 pixels wide) of iconFile.
	 */
	void showImage() {
		jTextField_img.setText(iconFile.getPath());
		// A missing or unreadable file gives an icon width of -1, and the preview is then cleared
		// instead of left showing the old image.
		ImageIcon ic = new ImageIcon(iconFile.getPath());
		if(ic.getIconWidth() > 0) {
			// A height of -1 keeps the aspect ratio, so a 640x480 image is shown at 160x120.
			jLabel_preview.setIcon(new ImageIcon(ic.getImage().getScaledInstance(160, -1, Image.SCALE_SMOOTH)));
		} else {
			jLabel_preview.setIcon(null);
		}
		// Top left alignment keeps a short preview at the corner of the centre area instead of
		// floating in the middle.
		jLabel_preview.setVerticalAlignment(JLabel.TOP);
		jLabel_preview.setHorizontalAlignment(JLabel.LEFT);
	}

	void jButton_browse_actionPerformed(ActionEvent e) {
		// The chooser opens at the current image's path.
		ImageFileChooser ifc = new ImageFileChooser(iconFile.getPath());
		// Cancel, or approving with no file selected, keeps the old image and preview.
		if(ifc.showDialog(this, main.lang.getStr("|.SOFFIMG4|")) == ImageFileChooser.APPROVE_OPTION && ifc.getSelectedFile() != null) {
			iconFile = ifc.getSelectedFile();
			showImage();
		}
	}
}

class SetPan_OffImg_jButton_browse_actionAdapter implements java.awt.event.ActionListener {
	SetPan_OffImg adaptee;
	SetPan_OffImg_jButton_browse_actionAdapter(SetPan_OffImg adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_browse_actionPerformed(e);
	}
}
