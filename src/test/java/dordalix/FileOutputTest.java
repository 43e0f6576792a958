package dordalix;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/** Image file output started from File ▸ Image file, with its naming rules and the offline image. */
public class FileOutputTest {

	static Main main;
	static byte[] offline;

	@BeforeClass
	public static void startProgram() throws Exception {
		// The offline image is switched on, so stopping the output writes it.
		main = TestApp.start(s -> {
			s.offimg_file = true;
			s.offimg_img = "img/offline.jpg";
		});
		offline = Files.readAllBytes(new File("img/offline.jpg").toPath());
	}

	/** {10}: keeps out_00 (newest) .. out_10 (oldest), rotating; on stop the offline image replaces out_00. */
	@Test(timeout = 30000)
	public void rotationKeepsLastNAndOfflineImageOnStop() throws Exception {
		File dir = Files.createTempDirectory("fileout").toFile();
		File newest = new File(dir, "out_00.jpg");
		// out_10 existing means all eleven slots, 00 to 10, have been written.
		run(dir, "out_{10}.jpg", () -> new File(dir, "out_10.jpg").exists());
		Set<String> want = new TreeSet<>();
		for (int i = 0; i <= 10; i++) {
			want.add(String.format("out_%02d.jpg", i));
		}
		assertEquals(want, TestApp.fileNames(dir));
		// Each newer slot must have a strictly later modification time than the next older one.
		for (int i = 0; i < 10; i++) { // out_01 was written before out_00, and so on
			assertTrue("order at " + i, new File(dir, String.format("out_%02d.jpg", i)).lastModified() > new File(dir, String.format("out_%02d.jpg", i + 1)).lastModified());
		}
		assertNotNull(ImageIO.read(new File(dir, "out_05.jpg")));
		// The newest slot holds the offline image byte for byte after the stop.
		assertArrayEquals(offline, Files.readAllBytes(newest.toPath()));
	}

	/** Another variable before the rotation digits: the stop, which looks for them for the offline image, ends. */
	@Test(timeout = 30000)
	public void rotationAfterAnotherVariableStops() throws Exception {
		File dir = Files.createTempDirectory("fileout").toFile();
		// Passes only if the stop ends the thread within the timeout after the first file appears.
		run(dir, "cam_{tstampMS}_{2}.jpg", () -> !TestApp.fileNames(dir).isEmpty());
	}

	/** {num3} and {num}: the first free number, padded or not; no offline image for such names. */
	@Test(timeout = 30000)
	public void numberedNamesTakeNextFreeNumber() throws Exception {
		File dir = Files.createTempDirectory("fileout").toFile();
		// The empty files take numbers 000, 002 and 0, so the output must fill the gaps: 001, 003,
		// 004 and 1, 2.
		new File(dir, "img_000.jpg").createNewFile();
		new File(dir, "img_002.jpg").createNewFile();
		new File(dir, "a0.jpg").createNewFile();
		run(dir, "img_{num3}.jpg", () -> new File(dir, "img_004.jpg").exists());
		run(dir, "a{num}.jpg", () -> new File(dir, "a2.jpg").exists());
		Set<String> got = TestApp.fileNames(dir);
		assertTrue(got.toString(), got.containsAll(Set.of("img_000.jpg", "img_001.jpg", "img_002.jpg", "img_003.jpg", "img_004.jpg", "a0.jpg", "a1.jpg", "a2.jpg")));
		assertTrue(got.toString(), got.stream().allMatch(n -> n.matches("img_\\d{3}\\.jpg|a\\d+\\.jpg")));
		// Still the empty file from the test.
		assertEquals(0, new File(dir, "img_002.jpg").length()); // taken numbers are not overwritten
		assertEquals(0, new File(dir, "a0.jpg").length());
		assertNotNull(ImageIO.read(new File(dir, "img_003.jpg")));
	}

	/** {date} folder and {tstamp} name from the current time; no offline image for such names. */
	@Test(timeout = 30000)
	public void dateVariablesNameFolderAndFile() throws Exception {
		File dir = Files.createTempDirectory("fileout").toFile();
		// Rounded down to the second, so a name stamped in the starting second is allowed too.
		LocalDateTime t0 = LocalDateTime.now().withNano(0);
		run(dir, "{date}" + File.separator + "cam_{tstamp}.png", () -> TestApp.fileNames(dir).size() >= 2);
		LocalDateTime t1 = LocalDateTime.now();
		Set<String> allowed = new HashSet<>();
		for (LocalDateTime t = t0; !t.isAfter(t1); t = t.plusSeconds(1)) {
			allowed.add(t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'/cam_'HH.mm.ss'.png'")));
		}
		Set<String> got = TestApp.fileNames(dir);
		assertTrue(got + " in " + allowed, allowed.containsAll(got));
		assertNotNull(ImageIO.read(new File(dir, got.iterator().next())));
	}

	/** A path that cannot be written: error dialog, then the output turns itself off, flag and tray tick too (the scheduler reads the flag). */
	@Test(timeout = 30000)
	public void unwritablePathShowsErrorAndStops() throws Exception {
		File dir = Files.createTempDirectory("fileout").toFile();
		// blocker is a plain file, so a folder path through it cannot be created.
		new File(dir, "blocker").createNewFile();
		main.setHldr.file_path = dir + File.separator + "blocker" + File.separator + "out.jpg";
		main.setHldr.file_fileType = "jpg";
		main.setHldr.file_int = 50;
		toggle();
		JDialog d = TestApp.window(10000, JDialog.class, x -> true);
		String msg = (String) TestApp.optionPane(d).getMessage();
		assertTrue(msg, msg.contains(main.setHldr.file_path));
		TestApp.press(d, "OK");
		assertTrue(TestApp.waitFor(5000, () -> !main.hasThread("file")));
		assertEquals(main.lang.getStr("|.MAINW6|"), main.gui.jButton_File.getText());
		assertFalse(main.gui.jM_F_File.isSelected());
		assertFalse(main.file_running);
		assertFalse(main.trayIcon.file.getCheck());
		// Nothing was written next to blocker.
		assertEquals(Set.of("blocker"), TestApp.fileNames(dir));
	}

	/** Starts the output from the File menu, waits for done, lets it reach its pause, and stops it from the menu. */
	private static void run(File dir, String name, java.util.function.BooleanSupplier done) throws Exception {
		main.setHldr.file_path = dir + File.separator + name;
		// The last three characters of the name give the type, "jpg" or "png".
		main.setHldr.file_fileType = name.substring(name.length() - 3);
		main.setHldr.file_int = 30;
		toggle();
		assertTrue(TestApp.waitFor(15000, done));
		// 600000 ms is ten minutes, so after its current write the thread sits in its pause and
		// the stop below does not race a write.
		main.setHldr.file_int = 600000;
		Thread t = (Thread) main.outputThreads.firstElement();
		String[] last = { "" };
		// Two equal looks in a row with the thread TIMED_WAITING mean no write is under way.
		assertTrue(TestApp.waitFor(5000, () -> { // no write between two looks and the thread in its pause
			String now = t.getState() + " " + dir.listFiles().length + " " + TestApp.fileNames(dir).stream().map(n -> n + new File(dir, n).lastModified()).collect(Collectors.joining());
			boolean same = now.equals(last[0]) && t.getState() == Thread.State.TIMED_WAITING;
			last[0] = now;
			return same;
		}));
		toggle();
		// The thread must end and also be gone from main's thread list.
		assertTrue(TestApp.waitFor(5000, () -> !t.isAlive() && !main.hasThread("file")));
	}

	private static void toggle() throws Exception {
		TestApp.onEdt(() -> main.gui.jM_F_File.doClick());
	}
}
