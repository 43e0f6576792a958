/*
 * Collects a username and a password typed twice, and on add checks that the name is not empty and
 * the two passwords match and are not empty. On success it builds a salt from the current time and
 * a random number, hashes it with passHldr.getMd5, passes name, password and hashed salt to
 * passHldr.addPass and closes; on failure it shows an error and stays open. The form is a chain of
 * nested BorderLayout panels that stack labels above fields. Enter in the confirm field runs the
 * same path as the add button.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.SecureRandom;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import dordalix.Main;

/**
 * For adding password and username.
 */
public class PassAddDialog extends JDialog implements ActionListener {
    private static final long serialVersionUID = -2803221300668972151L;
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JLabel jLabel4 = new JLabel();
    JPanel jPanel5 = new JPanel();
    BorderLayout borderLayout4 = new BorderLayout();
    /**
     * Username field.
     */
    JTextField jTextField1 = new JTextField();
    JPanel jPanel6 = new JPanel();
    BorderLayout borderLayout5 = new BorderLayout();
    JLabel jLabel5 = new JLabel();
    JPanel jPanel7 = new JPanel();
    BorderLayout borderLayout6 = new BorderLayout();
    JLabel jLabel6 = new JLabel();
    JPanel jPanel8 = new JPanel();
    BorderLayout borderLayout7 = new BorderLayout();
    /**
     * Password entry; jPasswordField2 must hold the same text.
     */
    JPasswordField jPasswordField1 = new JPasswordField();
    JPanel jPanel9 = new JPanel();
    BorderLayout borderLayout8 = new BorderLayout();
    JLabel jLabel7 = new JLabel();
    JPanel jPanel10 = new JPanel();
    BorderLayout borderLayout9 = new BorderLayout();
    JLabel jLabel8 = new JLabel();
    JPanel jPanel11 = new JPanel();
    BorderLayout borderLayout10 = new BorderLayout();
    JPasswordField jPasswordField2 = new JPasswordField();
    JPanel jPanel12 = new JPanel();
    BorderLayout borderLayout11 = new BorderLayout();
    JLabel jLabel9 = new JLabel();
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    /**
     * Runs validation and saving through its adapter.
     */
    JButton jButton_add = new JButton();
    JButton jButton_cancel = new JButton();
    JPanel jPanel13 = new JPanel();
    BorderLayout borderLayout12 = new BorderLayout();
    JPanel jPanel3 = new JPanel();

    JPanel jPanel14 = new JPanel();

    Main main;

    public PassAddDialog(JDialog dialog, String title, boolean modal, Main main_) {
        super(dialog, title, modal);
        this.main = main_;

        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each panel puts one component NORTH and the next panel CENTER, stacking name label, name
     * field, spacer, password label, field, spacer, confirm label, field, then the button row; the
     * fixed-width label spaces in WEST and EAST pad the sides.
     */
    private void jbInit() throws Exception {
        if(main.iconImage != null) this.setIconImage(main.iconImage);
        panel1.setLayout(borderLayout1);
        this.setTitle(main.lang.getStr("|.SPASS10|"));
        jLabel1.setText("     ");
        jLabel2.setText("     ");
        jLabel3.setText(" ");
        jPanel4.setLayout(borderLayout2);
        jLabel4.setText(main.lang.getStr("|.SPASS11|") + ":");
        jPanel5.setLayout(borderLayout4);
        jTextField1.setText("");
        jPanel6.setLayout(borderLayout5);
        jLabel5.setText(" ");
        jPanel7.setLayout(borderLayout6);
        jLabel6.setText(main.lang.getStr("|.SPASS12|") + ":");
        jPanel8.setLayout(borderLayout7);
        jPasswordField1.setText("");
        jPanel9.setLayout(borderLayout8);
        jLabel7.setText(" ");
        jPanel10.setLayout(borderLayout9);
        jLabel8.setText(main.lang.getStr("|.SPASS13|") + ":");
        jPanel11.setLayout(borderLayout10);
        jPasswordField2.setText("");
        jPanel12.setLayout(borderLayout11);
        jLabel9.setText(" ");
        jPanel2.setLayout(borderLayout3);
        jButton_add.setText(main.lang.getStr("|.SBTN2|"));
        jButton_add.addActionListener(new PassAddDialog_jButton_add_actionAdapter(this));
        jButton_cancel.setText(main.lang.getStr("|.SBTN1|"));
        jButton_cancel.addActionListener(new PassAddDialog_jButton_cancel_actionAdapter(this));
        // The button row is given a fixed 137x35 preferred size.
        jPanel13.setPreferredSize(new Dimension(137, 35));
        jPanel13.setLayout(borderLayout12);
        jPanel2.setPreferredSize(new Dimension(137, 35));
        jPanel14.setLayout(new BorderLayout());

        this.getContentPane().add(panel1);
        panel1.add(jLabel1, BorderLayout.WEST);
        panel1.add(jLabel2, BorderLayout.EAST);
        panel1.add(jLabel3, BorderLayout.NORTH);
        panel1.add(jPanel4, BorderLayout.CENTER);
        jPanel4.add(jLabel4, BorderLayout.NORTH);
        jPanel4.add(jPanel5, BorderLayout.CENTER);
        jPanel5.add(jTextField1, BorderLayout.NORTH);
        jPanel5.add(jPanel6, BorderLayout.CENTER);
        jPanel6.add(jLabel5, BorderLayout.NORTH);
        jPanel6.add(jPanel7, BorderLayout.CENTER);
        jPanel7.add(jLabel6, BorderLayout.NORTH);
        jPanel7.add(jPanel8, BorderLayout.CENTER);
        jPanel8.add(jPasswordField1, BorderLayout.NORTH);
        jPanel8.add(jPanel9, BorderLayout.CENTER);
        jPanel9.add(jLabel7, BorderLayout.NORTH);
        jPanel9.add(jPanel10, BorderLayout.CENTER);
        jPanel10.add(jLabel8, BorderLayout.NORTH);
        jPanel10.add(jPanel11, BorderLayout.CENTER);
        jPanel11.add(jPasswordField2, BorderLayout.NORTH);
        jPanel11.add(jPanel12, BorderLayout.CENTER);
        jPanel12.add(jLabel9, BorderLayout.SOUTH);
        jPanel12.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jPanel14, BorderLayout.NORTH);
        jPanel14.add(new JLabel(" "), BorderLayout.NORTH);
        jPanel14.add(jPanel13, BorderLayout.CENTER);
        // The buttons sit on the right via EAST, cancel before add.
        jPanel13.add(jPanel3, BorderLayout.EAST);
        jPanel3.add(jButton_cancel, null);
        jPanel3.add(jButton_add, null);

        // Enter in the confirm field reaches actionPerformed, which clicks the add button so the
        // same checks run.
        jPasswordField2.addActionListener(this);

    }

    /**
     * An empty name stops at the first check. Then matching non-empty passwords are added, both
     * empty gives the empty-password message, and anything else gives the mismatch message: "abc"
     * and "abd" mismatch, and "abc" with an empty confirm also falls in the mismatch branch
     * because only one is empty.
     */
    void jButton_add_actionPerformed(ActionEvent e) {
        System.out.println("add!");

        boolean err = false;

        //test if username
        if(jTextField1.getText().equals("")) {
            JOptionPane.showMessageDialog(this, main.lang.getStr("|.POPERPASADD0|"), main.lang.getStr("|.POPER0|"), JOptionPane.ERROR_MESSAGE);
            err = true;
        }

        //test if passwords are correct
        if(!err) {
            // getPassword returns char arrays, so both are turned into Strings to compare
            // contents.
            if(new String(jPasswordField1.getPassword()).equals(new String(jPasswordField2.getPassword())) && !(new String(jPasswordField2.getPassword())).equals("")) {
                //add pass
                long time = new GregorianCalendar().getTimeInMillis();
                SecureRandom rand = new SecureRandom();
                // Masking with Long.MAX_VALUE clears the sign bit so the salt never contains a
                // minus sign, e.g. -5 becomes 9223372036854775803.
                long num = rand.nextLong() & Long.MAX_VALUE;
                // Salt is the millisecond time followed directly by the random number as decimal
                // text.
                String salt = time + "" + num;
                System.out.println("salt: " + salt);
                // The salt is handed over only as its getMd5 result, together with the name and
                // first password.
                main.passHldr.addPass(jTextField1.getText(), new String(jPasswordField1.getPassword()), main.passHldr.getMd5(salt));

                // The dialog closes only after a successful add; every error path leaves it open
                // for correction.
                dispose();
            }
            else if((new String(jPasswordField2.getPassword()).equals("")) && (new String(jPasswordField1.getPassword()).equals(""))) {
                JOptionPane.showMessageDialog(this, main.lang.getStr("|.POPERPASADD3|") + "\n" + main.lang.getStr("|.POPERPASADD2|"), main.lang.getStr("|.POPER0|"), JOptionPane.ERROR_MESSAGE);
            }
            else {
                JOptionPane.showMessageDialog(this, main.lang.getStr("|.POPERPASADD1|") + "\n" + main.lang.getStr("|.POPERPASADD2|"), main.lang.getStr("|.POPER0|"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Closes without adding anything.
     */
    void jButton_cancel_actionPerformed(ActionEvent e) {
        System.out.println("cancel!");
        dispose();
    }

    /**
     * Only registered on the confirm password field; doClick fires the add button's adapter as a
     * real click would.
     */
    public void actionPerformed(ActionEvent e) {
        this.jButton_add.doClick();
    }
}

/**
 * Each adapter only forwards its event to the matching PassAddDialog method.
 */
class PassAddDialog_jButton_add_actionAdapter implements java.awt.event.ActionListener {
	PassAddDialog adaptee;
	PassAddDialog_jButton_add_actionAdapter(PassAddDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_add_actionPerformed(e);
	}
}

class PassAddDialog_jButton_cancel_actionAdapter implements java.awt.event.ActionListener {
	PassAddDialog adaptee;
	PassAddDialog_jButton_cancel_actionAdapter(PassAddDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_cancel_actionPerformed(e);
	}
}
