/*
 * Lets the user view and edit the program's list of banned IP addresses. A single-selection list
 * shows the entries, and three buttons beneath it unban the selected entry, add a new one through
 * an input prompt, or close the dialog. Each button reaches its handler through one of the small
 * adapter classes below. After changing main.banList, each handler reloads the list view from
 * main.banList.getList(), so the view reflects the shared list after every edit. jbInit reads the
 * icon, labels and initial list from Main, so the constructor must store it first.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import dordalix.Main;

public class BanListDialog extends JDialog {
	private static final long serialVersionUID = -8742272051451528136L;
	JPanel rootPanel = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel_info = new JLabel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JList jList1 = new JList();
	JPanel jPanel_btnhldr = new JPanel();
	JButton jButton_close = new JButton();
	JButton jButton_add = new JButton();
	JButton jButton_unban = new JButton();
	/**
	 * Supplies the icon, lang and the shared banList that the handlers edit.
	 */
	Main main;
	public BanListDialog(Frame owner, String title, boolean modal, Main main) {
		super(owner, title, modal);
		this.main = main;
		try {
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			jbInit();
			pack();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		if (main.iconImage!=null){
			setIconImage(main.iconImage);
		}
		rootPanel.setLayout(gridBagLayout1);		
		jButton_close.setText(main.lang.getStr("|.IMGW2|"));
		jButton_close.addActionListener(new BanListDialog_jButton_close_actionAdapter(this));
		jButton_add.setText(main.lang.getStr("|.SBTN2|"));
		jButton_add.addActionListener(new BanListDialog_jButton_add_actionAdapter(this));
		jButton_unban.setText(main.lang.getStr("|.VIEWF10|"));
		jButton_unban.addActionListener(new BanListDialog_jButton_unban_actionAdapter(this));
		this.getContentPane().add(rootPanel, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jList1, null);
		jPanel_btnhldr.add(jButton_unban, null);
		jPanel_btnhldr.add(jButton_add, null);
		jPanel_btnhldr.add(jButton_close, null);
		// Row 0 holds the info label, anchored left with a 15px top inset.
		rootPanel.add(jLabel_info,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
						, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(15, 10, 10, 0), 0, 0));
		// Row 1 holds the list. With fill NONE the scroll pane keeps its preferred size rather
		// than stretching.
		rootPanel.add(jScrollPane1,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
						, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 10, 10, 10), 0, 0));
		// Row 2 holds the button panel, filled across the row's width.
		rootPanel.add(jPanel_btnhldr,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
						, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 10, 0, 10),
						0, 0));

		jLabel_info.setText(main.lang.getStr("|.VIEWF12|")); 
		// A fixed preferred size on the scroll pane keeps it at 150x200 whatever the number of
		// entries; the list scrolls inside it.
		jScrollPane1.setPreferredSize(new Dimension(150, 200));
		// Single selection means unban always acts on at most one entry.
		jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Loads the current ban list once when the dialog is built; after that, the handlers
		// reload it.
		jList1.setListData(main.banList.getList());
	}

	/**
	 * Removes the selected address from the shared list, then reloads the view so it matches.
	 */
	public void jButton_unban_actionPerformed(ActionEvent e) {
		System.out.println("unban");
		String ip = (String)jList1.getSelectedValue();
		main.banList.removeBannedIP(ip);
		jList1.setListData(main.banList.getList());
	}

	public void jButton_add_actionPerformed(ActionEvent e) {
		System.out.println("add");
		// showInputDialog returns null on Cancel and an empty string on an OK with a blank field.
		// Both cases return without changing anything. Any other text, including spaces, is passed
		// to addBannedIP as entered.
		String ans = JOptionPane.showInputDialog(this, main.lang.getStr("|.VIEWF11b|"), main.lang.getStr("|.VIEWF11a|"), JOptionPane.QUESTION_MESSAGE);
		if (ans==null) return;
		if (ans.equals("")) return;
		System.out.println("ans: "+ans);
		main.banList.addBannedIP(ans);
		jList1.setListData(main.banList.getList());
	}

	/**
	 * Disposes the dialog. The ban list itself has already been updated by each add or unban.
	 */
	public void jButton_close_actionPerformed(ActionEvent e) {
		System.out.println("close");
		this.dispose();
	}
}

/**
 * Each adapter holds the dialog and forwards its button's ActionEvent to the matching handler
 * method.
 */
class BanListDialog_jButton_close_actionAdapter implements java.awt.event.ActionListener {
	BanListDialog adaptee;

	BanListDialog_jButton_close_actionAdapter(BanListDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_close_actionPerformed(e);
	}
}

class BanListDialog_jButton_add_actionAdapter implements java.awt.event.ActionListener {
	BanListDialog adaptee;

	BanListDialog_jButton_add_actionAdapter(BanListDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_add_actionPerformed(e);
	}
}

class BanListDialog_jButton_unban_actionAdapter implements java.awt.event.ActionListener {
	BanListDialog adaptee;

	BanListDialog_jButton_unban_actionAdapter(BanListDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_unban_actionPerformed(e);
	}
}
