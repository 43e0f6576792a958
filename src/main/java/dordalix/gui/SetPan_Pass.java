package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import dordalix.Main;

/**
 * Settings panel for the stream password. The check box is copied back by Settings on OK. The
 * user list is main.passHldr (pass.dat): users are added with PassAddDialog and removed here, and
 * both are saved to pass.dat at once, whatever button closes the settings.
 */
public class SetPan_Pass extends JPanel {

	/**
	 * Serialized form version of this panel.
	 */
	private static final long serialVersionUID = -6952410835573260154L;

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
	BorderLayout borderLayout6 = new BorderLayout();
	JPanel jPanel6 = new JPanel();
	BorderLayout borderLayout7 = new BorderLayout();
	JPanel jPanel_buttons = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout(FlowLayout.RIGHT, 5, 5);
	JCheckBox jCheckBox1 = new JCheckBox();
	JLabel jLabel_users = new JLabel();
	DefaultListModel listModel = new DefaultListModel();
	JList jList_users = new JList(listModel);
	JScrollPane jScrollPane1 = new JScrollPane();
	JButton jButton_add = new JButton();
	JButton jButton_remove = new JButton();

	Font fnt = new Font("Verdana", Font.PLAIN, 11);

	public SetPan_Pass(Main main) {
		this.main = main;

		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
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
		jLabel1.setText(" " + main.lang.getStr("|.SPASS0|"));
		jPanel2.setLayout(borderLayout3);
		jLabel2.setText("     ");
		jLabel5.setText("     ");
		jPanel3.setLayout(borderLayout4);
		jLabel3.setText(" ");
		jPanel4.setLayout(borderLayout5);
		jPanel5.setLayout(borderLayout6);
		jPanel6.setLayout(borderLayout7);
		jPanel_buttons.setLayout(flowLayout1);

		jCheckBox1.setFont(fnt);
		jCheckBox1.setText(main.lang.getStr("|.SPASS1|"));
		// Only the check box depends on OK. The list below acts on main.passHldr directly.
		jCheckBox1.setSelected(main.setHldr.useStreamPassword);
		jLabel_users.setFont(fnt);
		jLabel_users.setText(main.lang.getStr("|.SPASS2|"));
		jList_users.setFont(fnt);
		jList_users.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// This gives the user list a fixed visible area of 200 by 150 pixels.
		jScrollPane1.setPreferredSize(new Dimension(200, 150));
		jButton_add.setText(main.lang.getStr("|.SBTN2|"));
		jButton_add.addActionListener(new SetPan_Pass_jButton_add_actionAdapter(this));
		jButton_remove.setText(main.lang.getStr("|.SBTN3|"));
		jButton_remove.addActionListener(new SetPan_Pass_jButton_remove_actionAdapter(this));
		fillList();

		this.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel1, BorderLayout.CENTER);
		this.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jLabel2, BorderLayout.WEST);
		jPanel2.add(jPanel3, BorderLayout.CENTER);
		jPanel2.add(jLabel5, BorderLayout.EAST);
		jPanel3.add(jLabel3, BorderLayout.NORTH);
		jPanel3.add(jPanel4, BorderLayout.CENTER);
		jPanel4.add(jCheckBox1, BorderLayout.NORTH);
		jPanel4.add(jPanel5, BorderLayout.CENTER);
		jPanel5.add(new JLabel(" "), BorderLayout.NORTH);
		jPanel5.add(jPanel6, BorderLayout.CENTER);
		jPanel6.add(jLabel_users, BorderLayout.NORTH);
		jPanel6.add(jScrollPane1, BorderLayout.CENTER);
		jPanel6.add(jPanel_buttons, BorderLayout.SOUTH);
		jScrollPane1.getViewport().add(jList_users, null);
		jPanel_buttons.add(jButton_add, null);
		jPanel_buttons.add(jButton_remove, null);
	}

	/**
	 * Lists the user names of main.passHldr in file order. PasswordHolder has no count, so it is
	 * read until the index runs past the end.
	 */
	void fillList() {
		// Clearing first lets add and remove call this again without listing users twice.
		listModel.clear();
		try {
			// This stops at the first ArrayIndexOutOfBoundsException, and any other exception
			// passes on. List index i is user index i in passHldr, which remove relies on.
			for(int i=0; ; i++) {listModel.addElement(main.passHldr.getUser(i));}
		} catch (ArrayIndexOutOfBoundsException e) {}
	}

	void jButton_add_actionPerformed(ActionEvent e) {
		// The dialog is modal and adds the user to main.passHldr itself.
		PassAddDialog dlg = new PassAddDialog(main.gui.set, "", true, main);
		// The dialog is centred over the settings window that owns it.
		MainGui.centerWindowOverWindow(dlg, main.gui.set);
		dlg.setVisible(true);
		fillList();
	}

	void jButton_remove_actionPerformed(ActionEvent e) {
		int i = jList_users.getSelectedIndex();
		// The index is -1 when nothing is selected, and nothing is removed then.
		if(i < 0) {return;}
		// Deleting by list index is correct only because fillList keeps the list in passHldr
		// order.
		main.passHldr.delPass(i);
		// Rebuilding the list shifts later users up by one and clears the selection.
		fillList();
	}
}

class SetPan_Pass_jButton_add_actionAdapter implements java.awt.event.ActionListener {
	SetPan_Pass adaptee;
	SetPan_Pass_jButton_add_actionAdapter(SetPan_Pass adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_add_actionPerformed(e);
	}
}

class SetPan_Pass_jButton_remove_actionAdapter implements java.awt.event.ActionListener {
	SetPan_Pass adaptee;
	SetPan_Pass_jButton_remove_actionAdapter(SetPan_Pass adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_remove_actionPerformed(e);
	}
}
