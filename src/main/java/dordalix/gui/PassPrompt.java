/*
 * Asks for an FTP user name and password in a dialog prefilled from the settings holder and, on
 * OK, writes the results back and saves the settings to XML. The OK button and Enter in the
 * password field both go through jButton_ok_actionPerformed, which fills tmp_pass, sets okey and
 * disposes the dialog, while Cancel only disposes it. The caller reads okey and tmp_pass once the
 * dialog is gone, so okey still false means no password was given. The password is kept in the
 * settings only when the checkbox is ticked, but tmp_pass always carries it for the current use.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import dordalix.FtpOutputThread;
import dordalix.Main;

public class PassPrompt extends JDialog implements ActionListener {

	private static final long serialVersionUID = -6193258927262956019L;
	
	Main main;
	FtpOutputThread ftpout;
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JTextArea jTextArea1 = new JTextArea();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel jPanel3 = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JLabel jLabel_pass = new JLabel();
  JTextField jTextField_user = new JTextField();
  JLabel jLabel_user = new JLabel();
  JLabel jLabel6 = new JLabel();
  JPasswordField jPasswordField_pass = new JPasswordField();
  JLabel jLabel7 = new JLabel();
  JCheckBox jCheckBox1 = new JCheckBox();
  JPanel jPanel4 = new JPanel();
  JButton jButton_cancel = new JButton();
  JButton jButton_ok = new JButton();

  /**
   * Set to true only on the OK path; Cancel or closing the window leaves it false.
   */
  public boolean okey = false;
  /**
   * Holds the entered password whether or not the checkbox is ticked; stays empty until OK is
   * pressed.
   */
  public String tmp_pass = "";
  
  public PassPrompt(JFrame frame, String title, boolean modal, Main main, FtpOutputThread ftpout) {
    super(frame, title, modal);
    
    this.main = main;
    this.ftpout = ftpout;
    
    try {
      jbInit();
      pack();
    } catch (Exception ex) {
      // A failure while building the layout is only printed, so the constructor still returns a
      // dialog, possibly half built.
      ex.printStackTrace();
    }
  }

  public PassPrompt(Main main, FtpOutputThread ftpout) {
    // No owner frame, an empty title and non-modal, so showing this dialog does not block the
    // caller.
    this(null, "", false, main, ftpout);
  }

  private void jbInit() throws Exception {

    if ( main.iconImage != null )
        this.setIconImage(main.iconImage);

    panel1.setLayout(borderLayout1);
    jLabel1.setText(" ");
    jLabel2.setText("     ");
    jLabel3.setText("     ");
    jPanel1.setLayout(borderLayout2);
    jTextArea1.setOpaque(false);
    jTextArea1.setEditable(false);
    jTextArea1.setText(main.lang.getStr("|.PSSP1|"));
    jTextArea1.setLineWrap(true);
    jTextArea1.setWrapStyleWord(true);
    jPanel2.setLayout(borderLayout3);
    jPanel3.setLayout(gridLayout1);
    gridLayout1.setColumns(1);
    // Seven rows hold exactly the seven components added below: user label and field, a spacer,
    // password label and field, a spacer and the checkbox.
    gridLayout1.setRows(7);
    jLabel_pass.setText(main.lang.getStr("|.PSSP3|"));
    jTextField_user.setText(main.setHldr.ftp_user);
    jLabel_user.setText(main.lang.getStr("|.PSSP2|"));
    jLabel6.setText(" ");
    jPasswordField_pass.setText(main.setHldr.ftp_pass);
    jLabel7.setText(" ");
    jCheckBox1.setText(main.lang.getStr("|.PSSP4|"));
    jButton_cancel.setText(main.lang.getStr("|.SBTN1|"));
    jButton_cancel.addActionListener(new PassPrompt_jButton_cancel_actionAdapter(this));
    jButton_ok.setText(main.lang.getStr("|.SBTN0|"));
    jButton_ok.addActionListener(new PassPrompt_jButton_ok_actionAdapter(this));

    this.getContentPane().add(panel1);

    panel1.add(jLabel1, BorderLayout.NORTH);
    panel1.add(jLabel2, BorderLayout.WEST);
    panel1.add(jLabel3, BorderLayout.EAST);
    panel1.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jTextArea1, BorderLayout.NORTH);
    jPanel1.add(jPanel2, BorderLayout.CENTER);

    jPanel2.add(jPanel3, BorderLayout.CENTER);

    jPanel3.add(jLabel_user, null);
    jPanel3.add(jTextField_user, null);
    jPanel3.add(jLabel6, null);

    jPanel3.add(jLabel_pass, null);
    jPanel3.add(jPasswordField_pass, null);
    jPanel3.add(jLabel7, null);
    jPanel3.add(jCheckBox1, null);
    jPanel2.add(jPanel4, BorderLayout.SOUTH);
    jPanel4.add(jButton_ok, null);
    jPanel4.add(jButton_cancel, null);

    // Enter in the password field reaches actionPerformed below, which clicks OK.
    jPasswordField_pass.addActionListener(this);
    // Puts the caret after the prefilled user name so typing continues it.
    jTextField_user.setCaretPosition(jTextField_user.getText().length());
    requestFocus();
    jTextField_user.requestFocus();
    transferFocus();
  }
  
  void jButton_ok_actionPerformed(ActionEvent e) {

      // getPassword returns a char array; it is turned into a String here for the caller to read.
      tmp_pass = new String(jPasswordField_pass.getPassword());
      
  	  //Set the user/password to the program for use (just to be sure)
  	  main.setHldr.ftp_user = jTextField_user.getText();
  
  	  //Save ftp password to XML if user checked the checkbox
  	  if(jCheckBox1.isSelected()) main.setHldr.ftp_pass = tmp_pass;
  	  // Saved on every OK; with the checkbox unticked ftp_pass keeps its earlier value, so only
  	  // the user name changes in the file.
  	  main.setHldr.savetoXML(main.base_path);

  	  main.cslPr(main.lang.getStr("|.CNSPR2|"),Color.GRAY,"Lucida Console",false);
  	  
  	  //Set flag to show that pass was entered to popup
  	  okey=true;
  	  
  	  //Hide window...
  	  dispose();
  }

  void jButton_cancel_actionPerformed(ActionEvent e) {
	  // Leaves okey false and the settings untouched.
	  dispose();
  }

  public void actionPerformed(ActionEvent e)
  {
	   // doClick runs the OK button's listeners, so Enter and the button share one path.
	   jButton_ok.doClick();
  }
}

/**
 * Each adapter only forwards its event to the matching PassPrompt method.
 */
class PassPrompt_jButton_cancel_actionAdapter implements java.awt.event.ActionListener {
	PassPrompt adaptee;
	PassPrompt_jButton_cancel_actionAdapter(PassPrompt adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_cancel_actionPerformed(e);
	}
}

class PassPrompt_jButton_ok_actionAdapter implements java.awt.event.ActionListener {
	PassPrompt adaptee;
	PassPrompt_jButton_ok_actionAdapter(PassPrompt adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_ok_actionPerformed(e);
	}
}
