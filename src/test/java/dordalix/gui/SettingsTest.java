package dordalix.gui;

import static org.junit.Assert.*;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.LocalTime;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import dordalix.Main;
import dordalix.PasswordHolder;
import dordalix.SettingsHolder;
import dordalix.TestApp;

/**
 * Settings > Edit settings saves its pages on OK, adds stream passwords; Help > Language
 * switches the texts; Help > Help contents opens the help page in the browser.
 */
public class SettingsTest {

	static Main main;

	@BeforeClass
	public static void start() throws Exception {
		File lang = File.createTempFile("lang", ".xml"); // a second language, outside the program folder
		lang.deleteOnExit();
		Files.write(lang.toPath(), ("<lang>\n<item id=\"|.L1|\" type=\"string\" str=\"Svenska\"/>\n"
				+ "<item id=\"|.MS2|\" type=\"string\" str=\"Redigera...\"/>\n</lang>\n").getBytes());
		int httpPort = TestApp.freePort();
		File home = new File(TestApp.newHome(), "cams$1"); // a '$' in the base path, as a folder name may hold
		// Set before TestApp.base and new Main, which place the program folder under user.home.
		System.setProperty("user.home", home.getPath());
		TestApp.settings(TestApp.base(home), s -> {
			s.lang = lang.getPath();
			s.http_port = httpPort;
			// Preset values, so the test can show what a bad transparency entry changes and what
			// it leaves.
			s.imgovrposx[0] = 15;
			s.imgovrtransp[0] = 40;
		}, false);
		main = new Main(new String[0]);
	}

	/** File interval, scheduler grid + enable and a bad overlay transparency; a bad number stops OK before anything is saved. */
	@Test(timeout = 30000)
	public void okSavesPagesToHolderAndFile() throws Exception {
		// An hour twelve hours away, e.g. at 9 it is 21, and at 15 it is 3.
		int hour = (LocalTime.now().getHour() + 12) % 24; // not now, so the scheduler starts nothing
		File xml = new File(main.base_path + "dordalix_settings.xml");
		Settings set = open();
		TestApp.onEdt(() -> {
			set.setPan_File.jTextField_Interval.setText("7s");
			set.setPan_Sched.jCheckBox_enable.setSelected(true);
			set.setPan_Sched.gridPan[1].table.setValueAt(true, 2, hour + 1);
			set.setPan_ImgOver.transp[0].setText("4o");
		});
		// Read before OK, to prove that the refused OK wrote nothing.
		byte[] before = Files.readAllBytes(xml.toPath());
		// Queued, because a modal message follows that pressOk answers.
		SwingUtilities.invokeLater(() -> set.jButton_OK.doClick());
		pressOk(); // "not a number" message; the dialog stays
		assertTrue(set.isShowing());
		assertArrayEquals(before, Files.readAllBytes(xml.toPath()));
		// The interval is still the value from before, not the refused "7s".
		assertEquals(30000, main.setHldr.file_int);

		// Only the interval is fixed. "4o" stays, yet OK now goes through, so a bad transparency
		// does not block it.
		TestApp.onEdt(() -> set.setPan_File.jTextField_Interval.setText("7"));
		SwingUtilities.invokeLater(() -> set.jButton_OK.doClick());
		assertTrue(TestApp.waitFor(5000, () -> !set.isShowing()));
		// Checked both in memory and in the file as read back.
		for (SettingsHolder s : new SettingsHolder[] { main.setHldr, saved() }) {
			assertEquals(7000, s.file_int);
			assertTrue(s.schedEnable);
			assertTrue(s.schedData[1][2][hour]);
			// Only the one cell was ticked; the next hour stays off.
			assertFalse(s.schedData[1][2][(hour + 1) % 24]);
			assertEquals(15, s.imgovrposx[0]); // a bad transparency leaves X alone
			assertEquals(0, s.imgovrtransp[0]);
		}
		assertTrue(main.schedThread.isRunning());
	}

	/** HTTP port changed with a bad stream port: OK is refused; fixed, OK moves the running server to the new port. */
	@Test(timeout = 30000)
	public void okAfterRefusedOkRestartsServerOnNewPort() throws Exception {
		TestApp.onEdt(() -> main.gui.jButton_Http.doClick());
		assertTrue(TestApp.waitFor(5000, () -> TestApp.canConnect(main.setHldr.http_port)));
		int port = TestApp.freePort();
		Settings set = open();
		TestApp.onEdt(() -> {
			set.setPan_Http.jTextField_Port.setText("" + port);
			set.setPan_Stream.jTextField_port.setText("x");
		});
		SwingUtilities.invokeLater(() -> set.jButton_OK.doClick());
		pressOk(); // "not a number" message; the dialog stays
		// Back to the saved stream port, so only the HTTP port differs.
		TestApp.onEdt(() -> set.setPan_Stream.jTextField_port.setText("" + main.setHldr.stream_CPort));
		SwingUtilities.invokeLater(() -> set.jButton_OK.doClick());
		// The second OK still applies the HTTP port typed before the refused one.
		assertTrue(TestApp.waitFor(5000, () -> TestApp.canConnect(port)));
		TestApp.onEdt(() -> main.gui.jButton_Http.doClick());
		assertTrue(TestApp.waitFor(5000, () -> !main.http_running));
	}

	/** Settings > HTTP names the folder of the web files; the base path here holds a '$'. */
	@Test(timeout = 30000)
	public void httpPageShowsWebFolder() throws Exception {
		Settings set = open();
		String text = set.setPan_Http.jTextArea1.getText();
		TestApp.onEdt(() -> set.jButton_Cancel.doClick());
		// The absolute path in quotes, with its '$' kept as it is.
		assertTrue(text, text.endsWith("\"" + new File(main.base_path + "www").getAbsolutePath() + "\""));
	}

	/** Password page: add a user (mismatched confirmation refused), stored salted in pass.dat, checked right and wrong. */
	@Test(timeout = 30000)
	public void addedPasswordIsStoredAndChecked() throws Exception {
		Settings set = open();
		SwingUtilities.invokeLater(() -> set.setPan_Pass.jButton_add.doClick());
		PassAddDialog d = TestApp.window(5000, PassAddDialog.class, w -> true);
		TestApp.onEdt(() -> {
			d.jTextField1.setText("anna");
			d.jPasswordField1.setText("s3cret");
			d.jPasswordField2.setText("s3cre");
		});
		SwingUtilities.invokeLater(() -> d.jButton_add.doClick());
		pressOk(); // passwords differ
		assertTrue(d.isShowing());
		// A refused add must store nothing.
		assertFalse(main.passHldr.passOK("anna", "s3cret"));
		TestApp.onEdt(() -> d.jPasswordField2.setText("s3cret"));
		SwingUtilities.invokeLater(() -> d.jButton_add.doClick());
		assertTrue(TestApp.waitFor(5000, () -> set.setPan_Pass.listModel.contains("anna")));
		TestApp.onEdt(() -> {
			set.setPan_Pass.jCheckBox1.setSelected(true);
			set.jButton_OK.doClick();
		});
		assertTrue(main.setHldr.useStreamPassword);
		String[] line = Files.readAllLines(new File(main.base_path + "pass.dat").toPath()).get(0).split("\t");
		assertEquals("anna", line[0]);
		// 32 lowercase hex digits, not the plain password.
		assertTrue(line[1].matches("[0-9a-f]{32}"));
		// The reader must skip blank lines.
		Files.write(new File(main.base_path + "pass.dat").toPath(), ("\n" + String.join("\t", line) + "\n").getBytes()); // a blank line first
		// A new holder, so the check uses the file and not the copy kept in memory.
		PasswordHolder fromFile = new PasswordHolder(main.base_path);
		assertTrue(fromFile.passOK("anna", "s3cret"));
		assertFalse(fromFile.passOK("anna", "s3cre"));
		assertFalse(fromFile.passOK("bob", "s3cret"));
	}

	/** Help > Language from the second language file to English: parser, menu texts and saved setting follow. */
	@Test(timeout = 30000)
	public void helpLanguageSwitchesTexts() throws Exception {
		// The second language, set before start, is in use from the first window on.
		assertEquals("Redigera...", main.gui.jM_S_Edit.getText());
		SwingUtilities.invokeLater(() -> main.gui.jM_H_Lang.doClick());
		LangFrame f = TestApp.window(5000, LangFrame.class, w -> true);
		TestApp.onEdt(() -> {
			f.setPan_Lang.jList1.setSelectedValue("English", false);
			f.jButton_ok.doClick();
		});
		assertEquals("English", main.lang.getStr("|.L1|"));
		assertEquals("Edit settings...", main.gui.jM_S_Edit.getText());
		// Saved as this relative path, not as an absolute one.
		assertEquals("lang/default.xml", main.setHldr.lang);
		assertEquals("lang/default.xml", saved().lang);
	}

	/** Help > Help contents: where Java's Desktop cannot browse (so in the tests), xdg-open gets the URL; the tests' stand-in records it. */
	@Test(timeout = 30000)
	public void helpContentsOpensHelpPage() throws Exception {
		// The build must set XDG_OPEN_LOG. The old log is deleted so that an earlier run's URL
		// cannot match.
		File opened = new File(System.getenv("XDG_OPEN_LOG"));
		opened.delete();
		TestApp.onEdt(() -> main.gui.jM_H_Cont.doClick());
		// The log holds the URL followed by a line break.
		assertTrue(TestApp.waitFor(10000, () -> TestApp.readText(opened).equals("http://www.camsoft.example/help/help.php\n")));
	}

	/** dordalix_settings.xml read as Main reads it. */
	static SettingsHolder saved() throws Exception {
		try (XMLDecoder d = new XMLDecoder(new FileInputStream(main.base_path + "dordalix_settings.xml"))) {
			return (SettingsHolder) d.readObject();
		}
	}

	static Settings open() throws Exception {
		// Compared with the previous instance, as in PublicIpTest.settings.
		Settings old = main.gui.set;
		SwingUtilities.invokeLater(() -> main.gui.jM_S_Edit.doClick());
		assertTrue(TestApp.waitFor(5000, () -> main.gui.set != old && main.gui.set.isShowing()));
		return main.gui.set;
	}

	/** Answers the message dialog that is showing. */
	static void pressOk() throws Exception {
		TestApp.press(TestApp.window(5000, JDialog.class, d -> TestApp.optionPane(d) != null), "OK");
	}
}
