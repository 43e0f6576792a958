package dordalix;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table view over main.motionEventList: date, time and motion (%). Rows are read live
 * in list order, so a row index is also the list index.
 */
public class MotionEventTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	Main main;
	Vector<String> colNames;

	public MotionEventTableModel(Main main, Vector<String> colNames) {
		this.main = main;
		this.colNames = colNames;
	}

	public String getColumnName(int col) {
		// The size of colNames also sets the column count.
		return colNames.elementAt(col);
	}

	public int getRowCount() {
		return main.motionEventList.size();
	}

	public int getColumnCount() {
		return colNames.size();
	}

	public Object getValueAt(int row, int col) {
		// The list may shrink between getRowCount and this call. Such a row reads as null.
		if (row >= main.motionEventList.size())
			return null;
		MotionEvent me = main.motionEventList.elementAt(row);
		switch (col) {
		case 0:
			return me.getDate();
		case 1:
			return me.getTime();
		default:
			// Every column past 1 shows the motion value.
			return me.getMotion();
		}
	}

	public Class<?> getColumnClass(int col) {
		// Integer makes the table render column 2 as a number.
		return col == 2 ? Integer.class : String.class;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}
}
