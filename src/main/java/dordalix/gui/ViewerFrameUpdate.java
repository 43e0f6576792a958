package dordalix.gui;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Refreshes the viewers window once a second: the viewer count label and the table, whose model
 * reads main.viewers live. Starts itself; kill() ends it. The selected row is kept across the
 * refresh, so the Stop and Ban buttons still find it.
 */
public class ViewerFrameUpdate extends Thread {

	ViewerFrame vf;
	volatile boolean alive = true;

	public ViewerFrameUpdate(ViewerFrame vf) {
		this.vf = vf;
		setName("ViewerFrame Update Thread");
		setDaemon(true);
		start();
	}

	public void run() {
		while (alive) {
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				// woken by kill()
			}
			// kill() interrupts the sleep, so this check ends the loop at once instead of queuing
			// one more refresh.
			if (!alive) break;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// kill() can run between queuing and running this task; the closed window is
					// then left untouched.
					if (!alive) return;
					vf.jLabel_count.setText(vf.main.lang.getStr("|.VIEWF0|") + " " + vf.main.viewers.size());
					// getModel(), not vf.tm: changeLang() installs a new model.
					int sel = vf.jTable1.getSelectedRow();
					((AbstractTableModel) vf.jTable1.getModel()).fireTableDataChanged();
					// The refreshed table can have fewer rows, so an old selection past the end is
					// dropped rather than set out of range.
					if (sel != -1 && sel < vf.jTable1.getRowCount())
						vf.jTable1.setRowSelectionInterval(sel, sel);
				}
			});
		}
	}

	public void kill() {
		alive = false;
		interrupt();
	}
}
