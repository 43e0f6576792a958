package dordalix.gui;

import static org.junit.Assert.*;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

import dordalix.Main;
import dordalix.SettingsHolder;
import dordalix.TestApp;

/**
 * File > Exit with the offline image on exit. The program (which ends in System.exit) runs
 * in a child JVM started from this class's main.
 */
public class ExitTest {

	/**
	 * Set on whichever thread prints, and read by the main thread while it waits.
	 */
	static volatile boolean written;

	/** Child: file output (offline image on exit) and FTP output to args[1] run; then File > Exit. */
	public static void main(String[] args) throws Exception {
		// The file output prints this line once a frame is complete
		System.setOut(new PrintStream(System.out, true) {
			// The wrapper flushes each line, so every line reaches the parent's log at once. Only
			// println(String) is watched.
			public void println(String x) {
				super.println(x);
				if (x != null && x.startsWith("File written as")) {
					written = true;
				}
			}
		});
		Main main = TestApp.start(s -> {
			s.offimg_onExit = true;
			s.offimg_file = true;
			s.s_file_o = true;
			s.file_path = args[0];
			s.s_ftp_o = true;
			s.ftp_adr = "127.0.0.1";
			s.ftp_port = Integer.parseInt(args[1]);
		});
		// The parent reads this line from the log to find the settings file.
		System.out.println("BASE=" + main.base_path);
		// The result is not checked: after 30 s the exit goes ahead regardless.
		TestApp.waitFor(30000, () -> written && main.hasThread("ftp"));
		// Deleted here, so a settings file found later can only have been written by the exit.
		new File(main.base_path + "dordalix_settings.xml").delete();
		// invokeLater, because the click ends in System.exit and must not be waited for.
		SwingUtilities.invokeLater(() -> main.gui.jM_F_Exit.doClick());
		// Should the exit hang, this ends the child with the test JVM (its end of our stdin closes)
		while (System.in.read() != -1) {
		}
		// Exit code 1 tells the parent that the program did not end by itself.
		System.exit(1);
	}

	@Test(timeout = 180000)
	public void exitWritesOfflineImageAndSavesSettings() throws Exception {
		File dir = Files.createTempDirectory("exit").toFile();
		File out = new File(dir, "out.jpg"), log = new File(dir, "log.txt");
		// A free port with nothing listening, so the FTP output cannot connect.
		int closedPort = TestApp.freePort();
		Process p = TestApp.startJvm(ExitTest.class, dir, null, log, out.getPath(), "" + closedPort);
		boolean ended = p.waitFor(120, TimeUnit.SECONDS);
		if (!ended) {
			p.destroyForcibly();
		}
		// FTP output running with the FTP offline image off must not keep the exit waiting
		assertTrue("program closes", ended);
		// Exit value 0 separates the program's own exit from the fallback exit 1.
		assertEquals(0, p.exitValue());
		// img/offline.jpg is resolved against the test JVM's working directory.
		assertArrayEquals("offline image over the file output", Files.readAllBytes(Paths.get("img/offline.jpg")), Files.readAllBytes(out.toPath()));
		String base = TestApp.readText(log).split("BASE=")[1].split("\n")[0];
		try (XMLDecoder d = new XMLDecoder(new FileInputStream(base + "dordalix_settings.xml"))) {
			assertTrue("settings saved", ((SettingsHolder) d.readObject()).offimg_onExit);
		}
	}
}
