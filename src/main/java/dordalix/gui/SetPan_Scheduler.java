package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import dordalix.Main;

/**
 * Settings panel for the weekly scheduler. There is one grid per output, in the order file, FTP,
 * HTTP, stream, motion (the index into setHldr.schedData); each grid has a row per weekday,
 * Monday first (index 0), and a column per hour. A ticked hour means the output runs then.
 * Settings reads jCheckBox_enable and gridPan[i].getData() on OK.
 */
public class SetPan_Scheduler extends JPanel {

	/**
	 * Serialized form version of this panel.
	 */
	private static final long serialVersionUID = 4409758133128645806L;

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
	JPanel jPanel_out = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT, 0, 5);
	JPanel jPanel6 = new JPanel();
	BorderLayout borderLayout7 = new BorderLayout(0, 5);
	JPanel jPanel_grids = new JPanel();
	CardLayout cardLayout1 = new CardLayout();
	JCheckBox jCheckBox_enable = new JCheckBox();
	JLabel jLabel_out = new JLabel();
	JComboBox jComboBox_out = new JComboBox();
	JLabel jLabel_info = new JLabel();
	GridPan[] gridPan = new GridPan[5];

	Font fnt = new Font("Verdana", Font.PLAIN, 11);

	public SetPan_Scheduler(Main main) {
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
		jLabel1.setText(" " + main.lang.getStr("|.SSCHED0|"));
		jPanel2.setLayout(borderLayout3);
		jLabel2.setText("     ");
		jLabel5.setText("     ");
		jPanel3.setLayout(borderLayout4);
		jLabel3.setText(" ");
		jPanel4.setLayout(borderLayout5);
		jPanel5.setLayout(borderLayout6);
		jPanel_out.setLayout(flowLayout1);
		jPanel6.setLayout(borderLayout7);
		jPanel_grids.setLayout(cardLayout1);

		jCheckBox_enable.setFont(fnt);
		jCheckBox_enable.setText(main.lang.getStr("|.SSCHED1|"));
		jCheckBox_enable.setSelected(main.setHldr.getSchedEnable());
		jLabel_out.setFont(fnt);
		jLabel_out.setText(main.lang.getStr("|.SSCHED2|") + " ");
		jLabel_info.setFont(fnt);
		jLabel_info.setText(main.lang.getStr("|.SSCHED3|"));

		// The order must match the schedData index order of file, FTP, HTTP, stream and motion.
		// The combo box index, card name and schedData index are the same number.
		String[] outs = {"|.MAINW2|", "|.MAINW3|", "|.MAINW4|", "|.MAINW5|", "|.MAINW8|"};
		// Day 1 is row 0, so the week starts on Monday as the grid rows do.
		String[] days = {main.lang.getStr("|.SOVERDAY1|"), main.lang.getStr("|.SOVERDAY2|"), main.lang.getStr("|.SOVERDAY3|"),
				main.lang.getStr("|.SOVERDAY4|"), main.lang.getStr("|.SOVERDAY5|"), main.lang.getStr("|.SOVERDAY6|"),
				main.lang.getStr("|.SOVERDAY7|")};
		for(int i=0; i<5; i++) {
			jComboBox_out.addItem(main.lang.getStr(outs[i]));
			// Each schedData[i] needs at least 7 rows of 24 hours, because GridPan copies exactly
			// that many.
			gridPan[i] = new GridPan(main.setHldr.schedData[i], days, fnt);
			// The card name is the index as text, which is what the combo box listener shows.
			jPanel_grids.add(gridPan[i], "" + i);
		}
		jComboBox_out.setFont(fnt);
		// The listener is added after the items, so filling the box fires nothing. CardLayout
		// shows the first card added, which matches the combo box's first item.
		jComboBox_out.addActionListener(new SetPan_Scheduler_jComboBox_out_actionAdapter(this));

		this.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel1, BorderLayout.CENTER);
		this.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jLabel2, BorderLayout.WEST);
		jPanel2.add(jPanel3, BorderLayout.CENTER);
		jPanel2.add(jLabel5, BorderLayout.EAST);
		jPanel3.add(jLabel3, BorderLayout.NORTH);
		jPanel3.add(jPanel4, BorderLayout.CENTER);
		jPanel4.add(jCheckBox_enable, BorderLayout.NORTH);
		jPanel4.add(jPanel5, BorderLayout.CENTER);
		jPanel5.add(jPanel_out, BorderLayout.NORTH);
		jPanel_out.add(jLabel_out, null);
		jPanel_out.add(jComboBox_out, null);
		jPanel5.add(jPanel6, BorderLayout.CENTER);
		jPanel6.add(jLabel_info, BorderLayout.NORTH);
		jPanel6.add(jPanel_grids, BorderLayout.CENTER);
	}

	void jComboBox_out_actionPerformed(ActionEvent e) {
		// For example, choosing the third entry shows card "2", the HTTP grid.
		cardLayout1.show(jPanel_grids, "" + jComboBox_out.getSelectedIndex());
	}

	/**
	 * One output's week: a table of 7 day rows (day names cut to three letters) and 24
	 * hour columns of check boxes, working on a copy of the stored data so Cancel discards the
	 * changes.
	 */
	static class GridPan extends JPanel {

		/**
		 * Serialized form version of this panel.
		 */
		private static final long serialVersionUID = -3805193305146420521L;

		boolean[][] data = new boolean[7][24];
		JTable table;

		GridPan(boolean[][] src, final String[] days, Font fnt) {
			super(new BorderLayout());
			// Edits go to this copy only. setHldr changes only if Settings takes getData on OK.
			for(int d=0; d<7; d++) {System.arraycopy(src[d], 0, data[d], 0, 24);}
			table = new JTable(new AbstractTableModel() {
				private static final long serialVersionUID = 1L;
				public int getRowCount() {return 7;}
				// Column 0 holds the day name, and columns 1 to 24 are hours 0 to 23. Column 9,
				// for example, is hour 8, stored as data[r][8].
				public int getColumnCount() {return 25;}
				public String getColumnName(int c) {return c == 0 ? "" : (c-1) + "";}
				// With the Boolean class, JTable draws and edits these cells as check boxes.
				public Class<?> getColumnClass(int c) {return c == 0 ? String.class : Boolean.class;}
				public boolean isCellEditable(int r, int c) {return c > 0;}
				// Day names shorter than three characters are shown whole instead of throwing.
				public Object getValueAt(int r, int c) {return c == 0 ? days[r].substring(0, Math.min(3, days[r].length())) : Boolean.valueOf(data[r][c-1]);}
				// Only hour columns are editable, and their class is Boolean, so v is always a
				// Boolean here.
				public void setValueAt(Object v, int r, int c) {data[r][c-1] = ((Boolean)v).booleanValue();}
			});
			table.setFont(fnt);
			table.getTableHeader().setFont(fnt.deriveFont(9f));
			// Column reordering is off so that a column's screen position always matches its hour.
			table.getTableHeader().setReorderingAllowed(false);
			table.getTableHeader().setResizingAllowed(false);
			table.setRowSelectionAllowed(false);
			table.getColumnModel().getColumn(0).setPreferredWidth(40);
			// Narrow hour columns let all 24 fit side by side.
			for(int c=1; c<25; c++) {table.getColumnModel().getColumn(c).setMinWidth(10); table.getColumnModel().getColumn(c).setPreferredWidth(18);}
			// The viewport is sized to the whole table, so all 7 rows show without scrolling.
			table.setPreferredScrollableViewportSize(table.getPreferredSize());
			add(new JScrollPane(table), BorderLayout.NORTH);
		}

		/**
		 * A fresh boolean[day][hour] copy of the grid.
		 */
		boolean[][] getData() {
			// A check box edit still open is committed first. Without this, the last click could
			// be missing from the returned data.
			if(table.isEditing()) {table.getCellEditor().stopCellEditing();}
			boolean[][] out = new boolean[7][24];
			for(int d=0; d<7; d++) {System.arraycopy(data[d], 0, out[d], 0, 24);}
			return out;
		}
	}
}

class SetPan_Scheduler_jComboBox_out_actionAdapter implements java.awt.event.ActionListener {
	SetPan_Scheduler adaptee;
	SetPan_Scheduler_jComboBox_out_actionAdapter(SetPan_Scheduler adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jComboBox_out_actionPerformed(e);
	}
}
