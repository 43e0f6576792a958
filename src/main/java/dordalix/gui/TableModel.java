/*
 * Read-only Swing table model whose rows are read live from main.viewers, so each getRowCount or
 * getValueAt call reflects that vector's current contents. The columns vector supplies both the
 * header names and the column count. Column indexes 0 to 3 map to a viewer's IP, hostname, alive
 * time and byte count in kB.
 */
package dordalix.gui;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import dordalix.Main;

public class TableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = -4718557176734392949L;
	
	Main main;
	// Names of the columns
	Vector columns;
	// Data
	private Object[][] data;
	// Constructor
	public TableModel(Main main, Vector columns) {
		this.main = main;
		this.columns = columns;
	}
	// getColumnName()
	public String getColumnName(int col) {
		// An index past the last name gives null rather than an exception.
		if (col < columns.size() && columns.size() > 0) {
			return columns.elementAt(col).toString();
		} else {
			return null;
		}
	}
	// getRowCount()
	public int getRowCount() {
		return main.viewers.size();
	}
	// getColumnCount()
	public int getColumnCount() {
		return columns.size();
	}
	// getValueAt()
	public Object getValueAt(int row, int col) {
		if (col < columns.size() && columns.size() > 0) {
			switch(col) {
			case 0: //IP
				if (row < main.viewers.size() && main.viewers.size() > 0) {
					return main.viewers.elementAt(row).getIP();
				} else {
					return null;
				}
			case 1: //Host
				if (row < main.viewers.size() && main.viewers.size() > 0) {
					return main.viewers.elementAt(row).getHostname();
				} else {
					return null;
				}
			case 2: //Alive
				if (row < main.viewers.size() && main.viewers.size() > 0) {
					return main.viewers.elementAt(row).getAliveTime();
				} else {
					return null;
				}
			case 3: //Bytes
				if (row < main.viewers.size() && main.viewers.size() > 0) {
					// Integer division truncates to whole kB: 1536 bytes shows as 1, and anything
					// under 1024 shows as 0.
					return new Long(main.viewers.elementAt(row).getNumBytes()/1024L);
				} else {
					return null;
				}
			// When the name list is longer than four, each extra column gets a new placeholder
			// Object.
			default:
				return new Object();
			}
		} else {
			return null;
		}
	}
	// getColumnClass()
	public Class getColumnClass(int c) {
		// With no viewers there is no value to take the class from.
		Object value = getValueAt(0, c);
		// The class is taken from row 0, so column 3 reports Long.
		return value != null ? value.getClass() : Object.class;
	}
	// isCellEditable()
	public boolean isCellEditable(int row, int col) {
		return false;
	}
	// setValueAt()
	public void setValueAt(Object value, int row, int col) {
		data[row][col] = value;
	}
}
