package dordalix.gui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;

import javax.swing.SwingUtilities;

import org.junit.Test;

import dordalix.Main;
import dordalix.TestApp;

/**
 * The scheduler runs an output in the ticked hours of its week grid and stops it when the
 * grid says off; a start by hand in between is left alone.
 */
public class SchedulerTest {

	@Test(timeout = 120000)
	public void gridSwitchesFileOutputOnAndOff() throws Exception {
		LocalDateTime now = LocalDateTime.now();
		// At 10:59:30 this sleeps 31 s, to 11:00:01. The date is read again, since midnight may
		// also have passed.
		if (now.getMinute() == 59) { // keep the test inside one hour
			Thread.sleep((61 - now.getSecond()) * 1000L);
			now = LocalDateTime.now();
		}
		// getValue gives 1 for Monday to 7 for Sunday, so rows run 0 to 6.
		int day = now.getDayOfWeek().getValue() - 1; // grid rows: Monday first
		int hour = now.getHour();
		File out = new File(Files.createTempDirectory("sched").toFile(), "cam.jpg");
		Main main = TestApp.start(s -> {
			s.file_path = out.getPath();
			s.file_int = 1000; // whole seconds: the File page shows seconds, and Settings OK stores them back
			s.schedEnable = true;
			s.schedData[0][day][hour] = true; // output 0: image file
		});
		assertTrue("on by the grid", TestApp.waitFor(10000, () -> main.file_running && out.exists()));
		assertTrue(main.hasThread("file"));
		assertFalse(main.ftp_running || main.http_running || main.stream_running || main.motion_running);

		// Settings > Scheduler: untick this hour, OK; the running scheduler follows the new grid.
		SwingUtilities.invokeLater(() -> main.gui.jM_S_Edit.doClick());
		assertTrue(TestApp.waitFor(5000, () -> main.gui.set != null && main.gui.set.isShowing()));
		Settings set = main.gui.set;
		TestApp.onEdt(() -> {
			// Column 0 of the grid table is not an hour: hour h is column h + 1 (the same mapping
			// is checked in SettingsTest).
			set.setPan_Sched.gridPan[0].table.setValueAt(false, day, hour + 1);
			set.jButton_OK.doClick();
		});
		assertTrue("off by the grid", TestApp.waitFor(15000, () -> !main.file_running));
		assertFalse(main.hasThread("file"));
		assertEquals(main.lang.getStr("|.MAINW6|"), main.gui.jButton_File.getText());

		// The user starts it by hand in the unticked hour: the scheduler's next passes keep it on.
		TestApp.onEdt(() -> main.gui.jButton_File.doClick());
		Thread.sleep(11000); // one scheduler pass is 10 s
		assertTrue("left on by hand", main.file_running);
	}
}
