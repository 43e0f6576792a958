/*
 * Shows a given overlay image in a modal dialog with a single OK button whose label comes from the
 * language table; pressing it disposes the dialog. The image is placed above the button in a
 * BorderLayout.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import dordalix.Main;

/**
 * A modal dialog showing a preview of the overlay.
 */
public class OverlayPreviewDialog extends JDialog {
    private static final long serialVersionUID = 4189479815719392320L;
    JPanel jPanel1 = new JPanel();
    JButton btn = new JButton();
    JPanel jPanel2 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    public ImagePanel imgPan = null;

    BorderLayout borderLayout2 = new BorderLayout();
    Main main;
    Image img;

    /**
     * The modal argument is passed to JDialog, but jbInit sets the dialog modal anyway, so it is
     * always modal.
     */
    public OverlayPreviewDialog(JDialog dialog, String title,
                                boolean modal, Main main, Image img) {
        super(dialog, title, modal);
        this.main = main;
        this.img = img;

        // A failure while building the layout is only printed; the dialog object is still created.
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void jbInit() throws Exception {
        // Uses the application icon when one is loaded.
        if(main.iconImage != null) this.setIconImage(main.iconImage);
        this.setModal(true);

        this.setLayout(new BorderLayout());

        //img
        imgPan = new ImagePanel(img);
        this.getContentPane().add(imgPan, BorderLayout.NORTH);

        //ok button
        btn.setText(main.lang.getStr("|.SBTN0|"));
        btn.addActionListener(new OverlayPreviewDialog_btn_actionAdapter(this));

        jPanel2.setLayout(borderLayout2);

        JPanel btnHolder = new JPanel();
        btnHolder.add(btn);
        this.getContentPane().add(btnHolder, BorderLayout.SOUTH);
    pack();
}

/**
 * Closing the dialog is the button's only effect.
 */
void btn_actionPerformed(ActionEvent e) {
    this.dispose();
}



}

/**
 * Each adapter only forwards its event to the matching OverlayPreviewDialog method.
 */
class OverlayPreviewDialog_btn_actionAdapter implements java.awt.event.ActionListener {
	OverlayPreviewDialog adaptee;
	OverlayPreviewDialog_btn_actionAdapter(OverlayPreviewDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.btn_actionPerformed(e);
	}
}
