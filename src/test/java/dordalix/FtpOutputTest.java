package dordalix;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.BeforeClass;
import org.junit.Test;

import dordalix.gui.PassPrompt;
import dordalix.gui.Settings;

/** FTP output started from File ▸ FTP, uploading to an FTP server on 127.0.0.1. */
public class FtpOutputTest {

	static Main main;
	static File home;
	static int port, tlsPort;
	static final List<String> cmds = Collections.synchronizedList(new ArrayList<>());
	static final Semaphore storGate = new Semaphore(1); // a test that takes it holds every STOR

	@BeforeClass
	public static void startServerAndProgram() throws Exception {
		home = Files.createTempDirectory("ftphome").toFile();
		// Port 0 makes the system pick free ports; the sockets are closed at once so the server
		// can bind them.
		try (ServerSocket s = new ServerSocket(0); ServerSocket t = new ServerSocket(0)) {
			port = s.getLocalPort();
			tlsPort = t.getLocalPort();
		}
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(port);
		sf.addListener("default", lf.createListener());
		File ks = new File(home.getParentFile(), home.getName() + ".p12"); // self-signed server certificate
		// keytool must exit with 0; jdk.net.hosts.file is passed on so it sees the same host
		// mapping as this JVM.
		assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-J-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
				"-genkeypair", "-keyalg", "RSA", "-dname", "CN=localhost", "-keystore", ks.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start().waitFor());
		SslConfigurationFactory ssl = new SslConfigurationFactory();
		ssl.setKeystoreFile(ks);
		ssl.setKeystorePassword("secret");
		// The same factory is reused for the second listener; the first was already created with
		// the plain port.
		lf.setPort(tlsPort);
		// Without implicit SSL this listener waits for AUTH TLS, the FTPES mode of the TLS test.
		lf.setSslConfiguration(ssl.createSslConfiguration());
		sf.addListener("tls", lf.createListener());
		UserManager um = new PropertiesUserManagerFactory().createUserManager();
		BaseUser u = new BaseUser();
		u.setName("cam");
		u.setPassword("secret");
		u.setHomeDirectory(home.getPath());
		// Write permission lets the client STOR, rename and make folders in its home.
		u.setAuthorities(List.of(new WritePermission()));
		um.save(u);
		sf.setUserManager(um);
		sf.setFtplets(Map.of("log", new DefaultFtplet() {
			public FtpletResult beforeCommand(FtpSession s, FtpRequest r) throws FtpException, IOException {
				// Every command is logged as "COMMAND argument" for the assertions.
				cmds.add(r.getCommand() + " " + r.getArgument());
				if (r.getCommand().equals("STOR")) {
					// Released at once, so a STOR waits only while a test holds the gate.
					storGate.acquireUninterruptibly();
					storGate.release();
				}
				return super.beforeCommand(s, r);
			}
		}));
		sf.createServer().start();
		main = TestApp.start(s -> {
			s.ftp_adr = "127.0.0.1";
			s.ftp_user = "cam";
			s.ftp_pass = "secret";
			// An interval of 1 makes uploads follow each other almost at once.
			s.ftp_int = 1;
			s.offimg_img = "img/offline.jpg";
		});
	}

	/** {2} with upload as .tmp and rename: snap_0 (newest) .. snap_2 kept; on stop the offline image becomes snap_0. */
	@Test(timeout = 30000)
	public void rotatingUploadWithTmpAndRenameAndOfflineImage() throws Exception {
		File dir = dir("rot");
		main.setHldr.ftp_fileName = "snap_{2}.jpg";
		main.setHldr.ftp_uploadTmpFileAndRename = true;
		toggle();
		// snap_2 existing means the rotation has gone all the way round.
		assertTrue(TestApp.waitFor(15000, () -> new File(dir, "snap_2.jpg").exists()));
		stop();
		assertEquals(Set.of("snap_0.jpg", "snap_1.jpg", "snap_2.jpg"), TestApp.fileNames(dir));
		assertArrayEquals(Files.readAllBytes(new File("img/offline.jpg").toPath()), Files.readAllBytes(new File(dir, "snap_0.jpg").toPath()));
		assertNotNull(ImageIO.read(new File(dir, "snap_1.jpg")));
		// Each image goes up as .tmp and is renamed; the rotation renames snap_1 to snap_2.
		assertTrue(cmds.toString(), cmds.containsAll(List.of("PASS secret", "STOR snap_0.jpg.tmp", "RNFR snap_0.jpg.tmp", "RNTO snap_0.jpg", "RNFR snap_1.jpg", "RNTO snap_2.jpg")));
		assertFalse(cmds.contains("STOR snap_0.jpg"));
	}

	/** {num3} uploaded straight under its name: first free numbers on the server, no offline image. */
	@Test(timeout = 30000)
	public void numberedUploadTakesNextFreeName() throws Exception {
		File dir = dir("num");
		new File(dir, "n_000.jpg").createNewFile();
		new File(dir, "n_002.jpg").createNewFile();
		main.setHldr.ftp_fileName = "n_{num3}.jpg";
		main.setHldr.ftp_uploadTmpFileAndRename = false;
		toggle();
		assertTrue(TestApp.waitFor(15000, () -> new File(dir, "n_003.jpg").exists()));
		stop();
		// The numbers 001 and 003 fill the gaps around the existing 000 and 002.
		assertTrue(cmds.toString(), cmds.containsAll(List.of("STOR n_001.jpg", "STOR n_003.jpg")));
		assertFalse(cmds.toString(), cmds.stream().anyMatch(c -> c.startsWith("RNFR") || c.contains(".tmp")));
		// The existing 002 is left empty.
		assertEquals(0, new File(dir, "n_002.jpg").length());
		assertNotNull(ImageIO.read(new File(dir, "n_001.jpg")));
		byte[] off = Files.readAllBytes(new File("img/offline.jpg").toPath());
		for (File f : dir.listFiles()) {
			// Numbered names get no offline image, so no file may equal it.
			assertFalse(f.getName(), java.util.Arrays.equals(off, Files.readAllBytes(f.toPath())));
		}
	}

	/** A name whose first "{num" is no counter: the counter after it still numbers the uploads. */
	@Test(timeout = 30000)
	public void numberedUploadAfterOtherNumText() throws Exception {
		File dir = dir("num2");
		main.setHldr.ftp_fileName = "{number}_{num2}.jpg";
		main.setHldr.ftp_uploadTmpFileAndRename = false;
		toggle();
		// The literal {number} is kept in the name, and 01 exists only after the counter has moved
		// past its first number.
		assertTrue(TestApp.waitFor(15000, () -> new File(dir, "{number}_01.jpg").exists()));
		stop();
	}

	/** Stopped during an upload and started again at once: the old thread ends after that upload, the new one goes on alone, shown as running. */
	@Test(timeout = 30000)
	public void quickRestartLeavesOneOutput() throws Exception {
		dir("again");
		main.setHldr.ftp_fileName = "a.jpg";
		main.setHldr.ftp_uploadTmpFileAndRename = false;
		main.setHldr.offimg_ftp = false;
		Thread old;
		// Holding the gate blocks the first STOR, so the stop below arrives during an upload.
		storGate.acquire();
		try {
			toggle();
			assertTrue(TestApp.waitFor(10000, () -> cmds.contains("STOR a.jpg") && main.ftp_running));
			old = (Thread) main.getThread("ftp");
			toggle();
			assertTrue(TestApp.waitFor(5000, () -> !main.ftp_running));
			toggle();
			// The flag is on again for the new output while the old thread still waits in its
			// STOR.
			assertTrue(TestApp.waitFor(5000, () -> main.ftp_running));
		} finally {
			// Released in finally, so a failed assert does not block STOR for later tests.
			storGate.release();
		}
		// The old thread ends only after its blocked upload goes through.
		assertTrue(TestApp.waitFor(10000, () -> !old.isAlive()));
		assertEquals(main.lang.getStr("|.MAINW7|"), main.gui.jButton_Ftp.getText());
		assertTrue(main.ftp_running);
		// Cleared so the next STOR proves that the new thread uploads.
		cmds.clear();
		assertTrue(TestApp.waitFor(10000, () -> cmds.contains("STOR a.jpg")));
		stop();
	}

	/** OK in Settings while the output runs: the old FTP thread ends and a new one goes on uploading. */
	@Test(timeout = 30000)
	public void settingsOkRestartsRunningOutput() throws Exception {
		dir("ok");
		main.setHldr.ftp_fileName = "b.jpg";
		main.setHldr.ftp_uploadTmpFileAndRename = false;
		toggle();
		assertTrue(TestApp.waitFor(10000, () -> cmds.contains("STOR b.jpg")));
		Thread old = (Thread) main.getThread("ftp");
		// Queued without waiting, so the test can go on and look for the Settings window.
		SwingUtilities.invokeLater(() -> CameraTest.item(main.gui.jMenu_Settings, main.lang.getStr("|.MS2|")).doClick());
		Settings set = TestApp.window(5000, Settings.class, w -> true);
		TestApp.onEdt(() -> TestApp.button(set, main.lang.getStr("|.SBTN0|")).doClick());
		assertTrue(TestApp.waitFor(10000, () -> !old.isAlive() && main.hasThread("ftp")));
		cmds.clear();
		assertTrue(TestApp.waitFor(10000, () -> cmds.contains("STOR b.jpg")));
		assertTrue(main.ftp_running);
		stop();
	}

	/** A refused login: console error and password prompt; Cancel ends the output (and its running flag) with nothing uploaded, OK with the right password uploads. */
	@Test(timeout = 30000)
	public void refusedLoginPromptsForPassword() throws Exception {
		File dir = dir("pw");
		main.setHldr.ftp_fileName = "w.jpg";
		// The wrong password makes the server refuse the login with reply 530.
		main.setHldr.ftp_pass = "wrong";
		main.setHldr.offimg_ftp = false;
		toggle();
		prompt(main.lang.getStr("|.SBTN1|"), null);
		assertTrue(TestApp.waitFor(5000, () -> !main.hasThread("ftp")));
		assertEquals(main.lang.getStr("|.MAINW6|"), main.gui.jButton_Ftp.getText());
		assertFalse(main.gui.jM_F_Ftp.isSelected());
		assertFalse(main.ftp_running);
		String console = ((JTextPane) main.console1.getVisualComponent().getViewport().getView()).getText();
		assertTrue(console, console.contains(main.lang.getStr("|.CNSPR21|") + " FTP Error: 530"));
		// After the refused login there is no folder change and no upload.
		assertFalse(cmds.toString(), cmds.stream().anyMatch(c -> c.startsWith("STOR") || c.startsWith("CWD")));
		assertEquals(0, dir.list().length);
		toggle();
		// The right password is typed into the prompt for this login.
		prompt(main.lang.getStr("|.SBTN0|"), "secret");
		assertTrue(TestApp.waitFor(10000, () -> new File(dir, "w.jpg").exists()));
		stop();
	}

	/** FTPES with a self-signed certificate: the program asks to trust it, stores it, and then uploads over TLS. */
	@Test(timeout = 30000)
	public void ftpesAsksToTrustCertificateThenUploads() throws Exception {
		File dir = dir("tls");
		main.setHldr.ftp_fileName = "t.jpg";
		main.setHldr.ftp_port = tlsPort;
		main.setHldr.ftp_ssl = true;
		// Explicit TLS on the TLS listener, which is why AUTH TLS appears in the commands.
		main.setHldr.ftp_ssl_ftps = false;
		toggle();
		JDialog d = TestApp.window(10000, JDialog.class, x -> true);
		String msg = (String) TestApp.optionPane(d).getMessage();
		// The question names the certificate's subject, CN=localhost, as made by keytool.
		assertTrue(msg, msg.contains("CN=localhost"));
		TestApp.press(d, "OK");
		// The trusted certificate is stored in ftpcerts.p12 under base_path.
		assertTrue(TestApp.waitFor(5000, () -> new File(main.base_path + "ftpcerts.p12").exists()));
		assertTrue(TestApp.waitFor(15000, () -> new File(dir, "t.jpg").exists()));
		stop();
		assertTrue(cmds.toString(), cmds.containsAll(List.of("AUTH TLS", "PROT P", "STOR t.jpg.tmp")));
		assertNotNull(ImageIO.read(new File(dir, "t.jpg")));
	}

	/** Waits for the password prompt, types pass (if any) and presses the button. */
	private static void prompt(String button, String pass) throws Exception {
		JDialog d = TestApp.window(10000, JDialog.class, x -> true);
		assertTrue(d instanceof PassPrompt);
		if (pass != null) {
			TestApp.onEdt(() -> TestApp.find(d, JPasswordField.class, x -> true).setText(pass));
		}
		TestApp.press(d, button);
	}

	/** A new folder on the server; resets the settings the tests change. */
	private static File dir(String name) {
		// Resets the port, TLS, password and offline image flag that other tests change.
		main.setHldr.ftp_dir = name;
		main.setHldr.ftp_port = port;
		main.setHldr.ftp_ssl = false;
		main.setHldr.ftp_pass = "secret";
		main.setHldr.offimg_ftp = true;
		cmds.clear();
		File dir = new File(home, name);
		// The server folder has to exist before the uploads go into it.
		dir.mkdirs();
		return dir;
	}

	private static void toggle() throws Exception {
		TestApp.onEdt(() -> main.gui.jM_F_Ftp.doClick());
	}

	private static void stop() throws Exception {
		toggle();
		// The stop counts as done only once the FTP thread is gone.
		assertTrue(TestApp.waitFor(10000, () -> !main.hasThread("ftp")));
	}
}
