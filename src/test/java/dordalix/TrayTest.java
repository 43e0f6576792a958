package dordalix;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import com.jeans.trayicon.TrayIconPopup;
import com.jeans.trayicon.TrayIconPopupItem;
import com.jeans.trayicon.TrayIconPopupSimpleItem;

/** The tray menu items do what they say (chosen from the test thread, as the tray library does). */
public class TrayTest {

	@Test(timeout = 120000)
	public void trayMenuItemsDoWhatTheySay() throws Exception {
		// The output file lies in the directory from TestApp.newHome, and the test only asks that
		// it grows beyond zero bytes.
		File out = new File(TestApp.newHome(), "tray_out.jpg");
		Main main = TestApp.start(s -> s.file_path = out.getPath());
		assertTrue(TestApp.waitFor(10000, () -> main.gui.isShowing()));
		TrayIconPopup menu = main.trayIcon.icon.getPopup();

		// Outputs > Image file starts the file output, choosing it again stops it
		TrayIconPopupSimpleItem file = item(menu, main.lang.getStr("|.TIM3|"));
		// onSelected is called straight from the test thread. The first call starts the file
		// output and the second call below stops it.
		file.onSelected();
		// Any byte in the file counts as written. The first frame gets up to 20 s.
		assertTrue("file output writes", TestApp.waitFor(20000, () -> out.length() > 0));
		assertTrue(main.hasThread("file"));
		assertTrue(main.trayIcon.file.getCheck());
		file.onSelected();
		assertTrue("file output stops", TestApp.waitFor(10000, () -> !main.hasThread("file")));
		assertFalse(main.trayIcon.file.getCheck());
		// Once the output stops, the main window's file button carries the same label as the
		// motion button when detection is off.
		assertEquals(main.lang.getStr("|.MAINW6|"), main.gui.jButton_File.getText());

		// Always on top reaches the setting, the window and the View menu
		item(menu, main.lang.getStr("|.TIM1|")).onSelected();
		assertTrue(main.setHldr.getAlwaysOnTop());
		assertTrue(main.gui.isAlwaysOnTop());
		assertTrue(main.gui.jM_V_OnTop.isSelected());

		// Show/Hide hides the main window and shows it again
		TrayIconPopupSimpleItem showHide = item(menu, main.lang.getStr("|.TIM0|"));
		showHide.onSelected();
		assertTrue("hidden", TestApp.waitFor(5000, () -> !main.gui.isShowing()));
		showHide.onSelected();
		assertTrue("shown", TestApp.waitFor(5000, () -> main.gui.isShowing()));

		// Settings opens the (modal) settings dialog, which blocks the item's thread
		TrayIconPopupSimpleItem settings = item(menu, main.lang.getStr("|.TIM7|"));
		// The settings dialog is modal, so onSelected does not return while it shows. It runs on
		// its own thread, and the test waits for the dialog instead.
		new Thread(() -> settings.onSelected()).start();
		assertTrue("settings dialog", TestApp.waitFor(10000, () -> main.gui.set != null && main.gui.set.isShowing()));
		// Disposing the dialog on the EDT ends the modal wait and lets that thread finish.
		TestApp.onEdt(() -> main.gui.set.dispose());
	}

	/** The item with this label, looked for in the menu and its submenus. */
	private static TrayIconPopupSimpleItem item(TrayIconPopup menu, String name) {
		// The search is depth first, so an item inside a submenu is found too. It returns null
		// when no label matches.
		for (TrayIconPopupItem i : menu.getItems()) {
			if (i instanceof TrayIconPopupSimpleItem && name.equals(((TrayIconPopupSimpleItem) i).getName())) {
				return (TrayIconPopupSimpleItem) i;
			}
			if (i instanceof TrayIconPopup && item((TrayIconPopup) i, name) != null) {
				return item((TrayIconPopup) i, name);
			}
		}
		return null;
	}
}
