package dordalix.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.Security;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Test;

import com.icegreen.greenmail.util.DummySSLSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import dordalix.Main;
import dordalix.MotionEvent;
import dordalix.MotionEventList;
import dordalix.SettingsHolder;
import dordalix.TestApp;

/**
 * Motion detection from the main window and the motion window, the event list, the
 * actions and the defined area. The stand-in camera loops frames f.png and g.png every 600 ms, the
 * detector compares every 100 ms, so each change of g.png against f.png gives one event.
 */
public class MotionTest {
	static {
		// GreenMail's SMTPS certificate is self-signed: the program's SSL mail trusts it this way.
		Security.setProperty("ssl.SocketFactory.provider", DummySSLSocketFactory.class.getName());
	}

	File dir;
	Main main;
	MotionFrame mf;

	/** Makes g.png black with the part x,y,w,h (fractions of the size) white. */
	void frame(double x, double y, double w, double h) throws Exception {
		// Example: frame(0.5, 0, 0.5, 1) whitens x 160..319 over the full height of 240, which is
		// the right half.
		TestApp.image(new File(dir, "g.png"), 320, 240, g -> {
			g.setColor(Color.WHITE);
			g.fillRect((int) (x * 320), (int) (y * 240), (int) (w * 320), (int) (h * 240));
		});
	}

	/** Starts the program on two equal black frames and opens Window > Motion detection. */
	void start(Consumer<SettingsHolder> setup) throws Exception {
		dir = TestApp.frames(g -> {});
		frame(0, 0, 0, 0);
		// Set before the start, so the camera loop uses 600 ms between frames.
		System.setProperty("dsj.interval", "600");
		main = TestApp.start(s -> {
			s.motionInterval = 100;
			if (setup != null) setup.accept(s);
		});
		TestApp.onEdt(() -> main.gui.jM_W_Motion.doClick());
		assertTrue(TestApp.waitFor(5000, () -> main.gui.hasFrame("motion")));
		mf = (MotionFrame) main.gui.getFrame("motion");
	}

	@Test(timeout = 60000)
	public void eventOnlyWhenFramesChange() throws Exception {
		start(null);
		TestApp.onEdt(() -> main.gui.jButton_Motion.doClick()); // the window open: its enable button decides
		assertTrue(main.motionDetector.isActivated());
		assertEquals("Motion detection RUNNING.", mf.jLabel_status.getText());
		// Equal frames over 2.5 s, about four camera loops, must give no event.
		assertFalse("equal frames", TestApp.waitFor(2500, () -> main.motionEventList.size() > 0));
		frame(0, 0, 1, 1);
		// More than one event, because both the swap to g.png and the swap back count as changes.
		assertTrue(TestApp.waitFor(5000, () -> main.motionEventList.size() > 1));
		TestApp.onEdt(() -> mf.jButton_enable.doClick());
		assertFalse(main.motionDetector.isActivated());
		assertEquals(main.lang.getStr("|.MAINW6|"), main.gui.jButton_Motion.getText());
		MotionEvent me = main.motionEventList.elementAt(0);
		// A black frame turned fully white gives a motion value above 90.
		assertTrue(me.getMotion() > 90);
		assertTrue(me.getImage().startsWith(main.base_path + "motion"));
		assertNotNull(ImageIO.read(new File(me.getImage())));
		int n = main.motionEventList.size();
		TestApp.onEdt(() -> assertEquals(n, mf.mdPanEvents.jTable1.getRowCount()));
		// The list is also kept in EventList.xml with the same count.
		try (XMLDecoder d = new XMLDecoder(new FileInputStream(main.base_path + "motion/EventList.xml"))) {
			assertEquals(n, ((MotionEventList) d.readObject()).size());
		}
	}

	@Test(timeout = 90000)
	public void actionsFire() throws Exception {
		// Each server gets its own free port on 127.0.0.1.
		int ftpPort = TestApp.freePort(), smtpsPort = TestApp.freePort();
		File ftpHome = Files.createTempDirectory("ftp").toFile(), out = Files.createTempDirectory("out").toFile();
		// The FTP target directory "up" has to exist before the upload.
		new File(ftpHome, "up").mkdir();
		FtpServer ftp = ftpServer(ftpPort, ftpHome);
		ServerSetup smtps = new ServerSetup(smtpsPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS);
		smtps.setServerStartupTimeout(15000);
		GreenMail mail = new GreenMail(smtps);
		mail.start();
		try {
			start(s -> {
				s.motionFileFile = out.getPath() + "/m/motion_{date}_{tstamp}_{tstampMS}.jpg";
				s.motionFtpServer = "127.0.0.1";
				s.motionFtpPort = ftpPort;
				s.motionFtpUser = "cam";
				s.motionFtpPass = "pw";
				s.motionFtpDir = "up";
				s.motionEmailServer = "127.0.0.1";
				s.motionEmailServerPort = smtpsPort;
				s.motionEmailSSL = true;
				s.motionEmailAttach = true;
				s.motionEmailFromAddr = "cam@localhost";
				s.motionEmailToAddr = "a@localhost;b@localhost";
				s.motionExeFile = "touch " + out.getPath() + "/ran";
			});
			MDPanAction act = (MDPanAction) mf.jTabbedPane.getComponentAt(1);
			for (int i = 0; i < MDPanAction.ACTIONS.length; i++) { // each settings dialog shows, OK writes the values back
				int a = i;
				// invokeLater, because each settings dialog is modal and the click does not return
				// until pressOk closes it.
				SwingUtilities.invokeLater(() -> act.jButton_settings[a].doClick());
				pressOk(MDPanAction.TEXTS[a]);
			}
			for (int i = 1; i < 5; i++) { // program, file, FTP, e-mail on (sound is on by default)
				int a = i;
				TestApp.onEdt(() -> act.jCheckBox_action[a].doClick());
			}
			TestApp.onEdt(() -> mf.jButton_enable.doClick());
			frame(0, 0, 1, 1);
			// GreenMail stores one message per recipient (its waitForIncomingEmail counts deliveries, one for both)
			assertTrue("mail over SMTPS", TestApp.waitFor(20000, () -> mail.getReceivedMessages().length >= 2));
			// Exactly two: the ';'-separated address list yields one stored message per recipient.
			assertEquals(2, mail.getReceivedMessages().length);
			MimeMessage m = mail.getReceivedMessages()[0];
			assertEquals("Motion detected!", m.getSubject());
			assertEquals(2, ((Multipart) m.getContent()).getCount()); // text and image
			assertTrue("file and FTP", TestApp.waitFor(15000, () -> jpg(new File(out, "m")) && jpg(new File(ftpHome, "up"))));
			assertTrue(TestApp.waitFor(5000, () -> main.motionEventList.size() > 0));
			assertTrue(main.motionEventList.elementAt(0).getActionString().contains("Sound played"));
			assertTrue("program", TestApp.waitFor(5000, () -> new File(out, "ran").exists()));
			String console = ((JTextPane) main.console1.getVisualComponent().getViewport().getView()).getText();
			// None of these error prefixes may appear anywhere in the console. (?s) lets .* run
			// across lines.
			assertFalse(console, console.matches("(?s).*(Sound:|Ftp:|FTP Login|Mail:|Error:).*"));
		} finally {
			detectionOff(); // before the servers go
			mail.stop();
			ftp.stop();
		}
	}

	@Test(timeout = 60000)
	public void definedAreaLimitsDetection() throws Exception {
		start(null);
		MDPanSet set = (MDPanSet) mf.jTabbedPane.getComponentAt(2);
		SwingUtilities.invokeLater(() -> set.jButton_def.doClick());
		DefAreaDialog d = TestApp.window(5000, DefAreaDialog.class, w -> true);
		Dimension dim = main.camMan.getDim();
		TestApp.onEdt(() -> { // drag from the centre to the top left: the top left quarter
			mouse(d.imgPan, MouseEvent.MOUSE_PRESSED, dim.width / 2, dim.height / 2);
			// Dragging to x -10, left of the panel, still yields start (0,0) and a stop at the
			// centre.
			mouse(d.imgPan, MouseEvent.MOUSE_DRAGGED, -10, 0);
			d.jButton_ok.doClick();
		});
		assertEquals(new Point(0, 0), main.setHldr.getMotionAreaStartPoint());
		// For a 320x240 camera the stop point is (160,120).
		assertEquals(new Point(dim.width / 2, dim.height / 2), main.setHldr.getMotionAreaStopPoint());
		assertTrue(main.setHldr.isMotionUseSmallArea() && set.jRadioButton_def.isSelected());
		TestApp.onEdt(() -> mf.jButton_enable.doClick());
		frame(0.5, 0, 0.5, 1); // right half changes: outside the area
		assertFalse("change outside the area", TestApp.waitFor(2500, () -> main.motionEventList.size() > 0));
		// The top-left quarter lies inside the area, so this change must give an event.
		frame(0, 0, 0.5, 0.5);
		assertTrue(TestApp.waitFor(5000, () -> main.motionEventList.size() > 0));
	}

	/** Ends a test as the user would: detection off in the motion window, so it fires no more in this JVM. */
	@After
	public void detectionOff() throws Exception {
		// This checks isActivated, so it does nothing when actionsFire's finally has already
		// turned detection off.
		if (main != null && main.motionDetector.isActivated()) {
			TestApp.onEdt(() -> mf.jButton_enable.doClick());
		}
	}

	static void mouse(Component c, int id, int x, int y) {
		// BUTTON1_DOWN_MASK makes the dragged event count as a left-button drag.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Waits for the showing dialog with this title and presses its OK button. */
	static void pressOk(String title) throws Exception {
		// The OK label comes from UIManager, so the lookup matches the look and feel's own
		// option-pane text.
		TestApp.press(TestApp.window(5000, Dialog.class, d -> title.equals(d.getTitle())), UIManager.getString("OptionPane.okButtonText"));
	}

	static boolean jpg(File dir) {
		try {
			File[] f = dir.listFiles((x, n) -> n.endsWith(".jpg"));
			// Returns false for a missing directory (listFiles gives null), for no .jpg yet, or
			// for an unreadable file, so waitFor keeps polling.
			return f != null && f.length > 0 && ImageIO.read(f[0]) != null;
		} catch (Exception e) {
			return false;
		}
	}

	static FtpServer ftpServer(int port, File home) throws Exception {
		FtpServerFactory f = new FtpServerFactory();
		ListenerFactory l = new ListenerFactory();
		// Listens on loopback only.
		l.setServerAddress("127.0.0.1");
		l.setPort(port);
		f.addListener("default", l.createListener());
		BaseUser u = new BaseUser();
		u.setName("cam");
		u.setPassword("pw");
		u.setHomeDirectory(home.getPath());
		// The user needs WritePermission to upload.
		u.setAuthorities(List.of(new WritePermission()));
		// The user name and password match the motionFtpUser and motionFtpPass settings.
		f.getUserManager().save(u);
		FtpServer s = f.createServer();
		s.start();
		return s;
	}
}
