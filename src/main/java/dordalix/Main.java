package dordalix;

import com.ctreber.aclib.image.ico.BitmapDescriptor;
import com.ctreber.aclib.image.ico.ICOFile;
import com.jeans.trayicon.WindowsTrayIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.beans.XMLDecoder;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import dordalix.gui.ConsoleFrame;
import dordalix.gui.MainGui;
import dordalix.gui.PreviewFrame;
import dordalix.gui.SetPan_Stream;
import dordalix.gui.TrayIconManager;
import dordalix.gui.ViewerFrame;

public class Main {

	// Version and build date info
	public String appVer = "0.3.6", buildDate = "2011-03-22";

	/**
	 * The camera manager.
	 */
	public CamManager camMan;

	/**
	 * Holds all the settings.
	 */
	public SettingsHolder setHldr;

	/**
	 * The main GUI object.
	 */
	public MainGui gui;

	/**
	 * The main console object.
	 */
	public Console console1, console2;

	/**
	 * Parser for the selected language.
	 */
	public LangXMLParser lang;

	/**
	 * List of currently running output threads (FTP/File...)
	 */
	public Vector<OutputThread> outputThreads;

	/**
	 * True if Image Output is running (false if not)
	 */
	public boolean file_running = false;

	/**
	 * True if FTP is running (false if not)
	 */
	public boolean ftp_running = false;

	/**
	 * True if HTTP is running (false if not)
	 */
	public boolean http_running = false;

	/**
	 * True if streaming is running (false if not)
	 */
	public boolean stream_running = false;

	/**
	 * True if Motion Detection is running (false if not)
	 */
	public boolean motion_running = false;

	/**
	 * The Stream image producer
	 */
	public StreamImgProd imgprod = null;

	/**
	 * The http web-server for the stream
	 */
	public WebServer streamWeb = null;

	/**
	 * The http server
	 */
	public WebServer web = null;

	/**
	 * The Stream
	 */
	public Stream stream = null;

	/**
	 * The thread for detecting the public ip
	 */
	public IpDetectThread ipDetectThread = null;

	/**
	 * Connectivity to camera status
	 */
	public boolean gotCam = true;

	/**
	 * List of currently running viewers
	 */
	public Vector<Viewer> viewers = new Vector<Viewer>();

	/**
	 * The ticker object
	 */
	public Ticker tic = new Ticker();

	/**
	 * The camera users
	 */
	public CamUsers camUsers;

	/**
	 * Path to last save dialog
	 */
	public String saveDialogPath = "";

	/**
	 * The user-password holder object
	 */
	public PasswordHolder passHldr;

	/**
	 * The ban list object
	 */
	public BanList banList;

	/**
	 * The overlay images, loaded from the image paths in the settings
	 */
	public Image[] imgOverlay = new Image[4];

	/**
	 * The tray icon
	 */
	public TrayIconManager trayIcon;

	/**
	 * The scheduler thread
	 */
	public SchedThread schedThread;

	/**
	 * The Motion Detection Detector object
	 */
	public MotionDetector motionDetector = null;

	/**
	 * List of motion events
	 */
	public MotionEventList motionEventList = null;

	/**
	 * The parser for the extra variables
	 */
	public ExtraVarsParser extraVarsParser = null;

	/**
	 * Saves the height of the main window
	 */
	public int windowHeight = 240;

	/**
	 * The compatible image type
	 */
	public int biType;

	/**
	 * The icon image
	 */
	public Image iconImage = null;

	/**
	 * True if running as a service
	 */
	public boolean isRunningAsService = false;

	/**
	 * Sets the path to where the settings, logs and other persistent files are
	 * stored. N.B. Trailing slash
	 */
	public String base_path = "";

	/**
	 * Splash screen at startup
	 */
	public SplashScreen splash = null;
	public SplashUpdater splashUpdater = null;

	/**
	 * Clip player for playing sounds
	 */
	public AudioClipPlayer audioClipPlayer = null;

	Main main;

	public Logger log;

	public boolean is64bitJMV = false;

	public Main(String[] args) {
		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				// Any argument equal to "service" turns on service mode, whatever its position.
				if (args[i].equals("service")) {
					isRunningAsService = true;
				}
			}
		}

		main = this;

		System.out.println("Version: " + appVer + " (" + buildDate + ")");
		System.out.println("os.arch: " + System.getProperty("os.arch"));
		// Counted as 64-bit when os.arch contains "64", for example "amd64".
		is64bitJMV = System.getProperty("os.arch").indexOf("64") != -1;

		splash = SplashScreen.getSplashScreen();

		if (splash != null) {
			Graphics2D g = splash.createGraphics();
			if (g != null) {
				g.setColor(Color.black);
				g.setFont(new Font("verdana", Font.BOLD, 12));
				g.drawString("Version " + appVer, 170, 160);
				g.drawString("Built " + buildDate, 300, 160);
				splash.update();
			}
		}

		splashUpdater = new SplashUpdater(splash);

		splashUpdater.updateText("Reading settings", false);

		camUsers = new CamUsers(this);

		System.out.println("java.home: " + System.getProperty("java.home"));
		System.out.println("java.vendor: " + System.getProperty("java.vendor"));
		System.out.println("java.version: " + System.getProperty("java.version"));
		System.out.println("java.io.tmpdir: " + System.getProperty("java.io.tmpdir"));

		System.out.println("user.home: " + System.getProperty("user.home"));
		// base_path always ends with a file separator, because the paths built from it append
		// names directly.
		base_path = System.getProperty("user.home") + System.getProperty("file.separator") + ".dordalix" + System.getProperty("file.separator");
		if (isRunningAsService) {
			String service_profile_path = "c:\\";
			BufferedReader service_profile_file = null;
			try {
				// In service mode, the first line of service_profile.cfg in the working directory
				// replaces the user home. If it cannot be read, or the file is empty, "c:\" is used.
				service_profile_file = new BufferedReader(new FileReader("service_profile.cfg"));
				String service_profile_line = service_profile_file.readLine();
				service_profile_file.close();
				if (service_profile_line != null) {
					service_profile_path = service_profile_line.trim();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (service_profile_file != null) {
					try {
						service_profile_file.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			base_path = service_profile_path + System.getProperty("file.separator") + ".dordalix" + System.getProperty("file.separator");
		}
		System.out.println("base_path: " + base_path);

		System.out.println("File.separator: " + File.separator);
		System.out.println("Local language: " + Locale.getDefault().getLanguage());

		copyFilesToUserDir();

		setHldr = new SettingsHolder();

		FileInputStream xmlset = null;
		try {
			xmlset = new FileInputStream(base_path + "dordalix_settings.xml");
			XMLDecoder decoder = new XMLDecoder(xmlset);
			// If the file is missing or unreadable, the defaults from the constructor above are
			// kept.
			setHldr = (SettingsHolder) decoder.readObject();
			xmlset.close();
			xmlset = null;
			decoder.close();
			decoder = null;
		} catch (Exception e) {
			System.out.println("Could not read: " + base_path + "dordalix_settings.xml");
			System.out.println("Creating a new: " + base_path + "dordalix_settings.xml");
		} finally {
			if (xmlset != null) {
				try {
					xmlset.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// A settings file from a different version stops startup unless the user chooses YES
		// (index 0). In that case the file is stamped with this version and saved straight away.
		if (!setHldr.ver.equals(appVer)) {
			Object[] options = { "YES", "NO" };
			int ans = JOptionPane.showOptionDialog(null, "The version of the settings file (v." + setHldr.ver + ") isn't the same as the version of dordalix (v." + appVer + ").\nDo you want to continue and try to save the file in format v." + appVer + " ?", "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
			if (ans == 0) {
				setHldr.ver = appVer;
				setHldr.savetoXML(base_path);
			} else {
				System.exit(0);
			}
		}

		if (!isRunningAsService) {
			GraphicsEnvironment graphEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice graphDevice = graphEnv.getDefaultScreenDevice();
			GraphicsConfiguration graphicConf = graphDevice.getDefaultConfiguration();
			// The pixel type comes from a 1x1 image compatible with the default screen. A service
			// has no screen to query, so it uses TYPE_INT_RGB.
			biType = graphicConf.createCompatibleImage(1, 1).getType();
		} else {
			biType = BufferedImage.TYPE_INT_RGB;
		}

		System.out.println("CompatibleImageType: " + biType);

		// The version check runs on its own thread so its network calls and dialog do not hold up
		// startup.
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkForNewVersion();				
			}
		}).start();

		console1 = new Console(this);
		console2 = new Console(this);

		// The logger exists only when logging is enabled. Otherwise log stays null.
		if (setHldr.s_log) {
			log = new Logger(base_path);
		}
		
		cslPr("Dordalix started", Color.GRAY, "Lucida Console", false);
		cslPr("Settings loaded", Color.GRAY, "Lucida Console", false);

		// Read the selected language:
		lang = new LangXMLParser(setHldr.lang, this);

		// If disablerunningcheck.txt exists in base_path, the check is skipped. A result of -1
		// means no window answered the message.
		if (!new File(base_path + "disablerunningcheck.txt").exists()) {
			// Checks if Dordalix already running:
			long result = WindowsTrayIcon.sendWindowsMessage("Dordalix", 1234);
			if (result != -1) {
				System.out.println("[Already running other instance of Dordalix. (returns: " + result + ")].");
	
				int ans = JOptionPane.showConfirmDialog(null, "Another instance of Yawacm is already running!\nDo you want to start a second instance?", "Start a second?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (!(ans == JOptionPane.YES_OPTION)) {
					System.exit(0);
				}
			}
		}

		if (main.setHldr.isConIPAtStart()) {
			System.out.println("Resolving public IP.");
			// Create a thread for getting public IP
			new Thread(new Runnable() {
				@Override
				public void run() {
					String tmp;
					try {
						tmp = getPublicIP();
					} catch (Exception ee) {
						System.out.println("Failed to auto detect public ip at startup!");
						JOptionPane.showMessageDialog(null, main.lang.getStr("|.POPERSTRM0|"));
						return;
					}
					// Set public ip:
					main.setHldr.setConPublicIP(tmp);
				}
			}).start();
		}

		if (main.setHldr.isConIPinterval()) {
			// Creates a thread for detecting the public ip:
			ipDetectThread = new IpDetectThread(this);
			ipDetectThread.start();
		}

		passHldr = new PasswordHolder(base_path);

		banList = new BanList(base_path);

		camMan = new CamManager(this);
		cslPr(lang.getStr("|.CNSPR11|").replaceAll("@x", lang.getStr("|.L1|")), Color.GRAY, "Lucida Console", false);

		outputThreads = new Vector<OutputThread>();

		extraVarsParser = new ExtraVarsParser(this);
		extraVarsParser.start();

		// Connect to camera:
		splashUpdater.updateText("Checking devices", true);
		try {
			System.out.println("Running init for cam: " + setHldr.cam + " pin: " + main.setHldr.camPin + " format: " + setHldr.camFormat);
			camMan.initCam(setHldr.cam, main.setHldr.camPin, setHldr.camFormat);
		} catch (Exception e) {
			e.printStackTrace();
			// For camera types other than 2, this falls back to initCam(-1, 0, 0) and selects the
			// last device in the list. The camera is counted as missing either way.
			if (main.camMan.getType() != CamManager.TYPE_IP) {
				try {
					main.camMan.initCam(-1, 0, 0);
					main.setHldr.setCam(main.camMan.getDevices().size() - 1);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
			gotCam = false;
		}

		audioClipPlayer = new AudioClipPlayer();
		System.out.println("#######################");
		System.out.println("Audio output devices:");
		for (String dev : audioClipPlayer.getOutputDeviceNames()) {
			System.out.println(dev);
		}
		System.out.println("#######################");

		splashUpdater.updateText("Loading GUI", false);

		// The count is reset before the saved event list is loaded. If loading fails, an empty
		// list is used.
		main.setHldr.motionEventCount = 0;
		motionEventList = new MotionEventList();
		try {
			xmlset = new FileInputStream(base_path + "motion/EventList.xml");
			XMLDecoder decoder = new XMLDecoder(xmlset);
			motionEventList = (MotionEventList) decoder.readObject();
			xmlset.close();
			xmlset = null;
			decoder.close();
			decoder = null;
		} catch (Exception e) {
			System.out.println("Could not load " + base_path + "motion/EventList.xml");
			System.out.println("(Will create a new one when needed...)");
		}

		// Create the form:
		try {
			// invokeAndWait makes sure gui exists before the start calls below use it.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					gui = new MainGui(main);
					gui.pack();
					int gw = gui.getWidth();
					int gh = gui.getHeight();
					windowHeight = gh;
					// The window is widened to at least 270 px. The packed height is kept in
					// windowHeight.
					if (gw < 270) {
						gui.setSize(270, gh);
					}
					gui.setLocation(getPos(setHldr.pos_main, gui));
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		trayIcon = new TrayIconManager(this, false);


		// Start the outputs that are set to start at startup:

		// Output Manager:
		if ((setHldr.s_file_o) && (gotCam)) {
			gui.startStopFileNoThreaded();
		}

		// FTP-Manager:
		if ((setHldr.s_ftp_o) && (gotCam)) {
			gui.startStopFtpNoThreaded();
		}

		// HTTP-Server:
		if ((setHldr.s_http_o) && (gotCam)) {
			gui.startStopHttpNoThreaded();
		}

		// Stream:
		if ((setHldr.s_stream_o) && (gotCam)) {
			gui.startStopStreamNoThreaded();
		}

		// Motion Detection:
		if ((setHldr.s_motion_o) && (gotCam)) {
			gui.startStopMotionNoThreaded();
		}

		String fileName = "img/dordalix.ico";
		try {
			ICOFile icoFile = new ICOFile(fileName);
			// Uses the image at index 7 of the icon file. Any failure leaves iconImage null, and
			// the default icon stays.
			BitmapDescriptor descriptor = icoFile.getDescriptor(7);
			System.out.println("ICON: " + descriptor.getHeight() + " bbp: " + descriptor.getBPP());
			iconImage = descriptor.getImageRGB();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (iconImage != null) {
			gui.setIconImage(iconImage);
		}

		// Only start the scheduler and open the windows if a camera was found
		if (gotCam) {

			if (main.setHldr.getSchedEnable()) {
				schedThread = new SchedThread(this);
				schedThread.start();
			}

			// On a hidden or stealth start, the side frames are created and placed but not made
			// visible.
			if ((setHldr.s_hide) || (main.setHldr.s_stealth_start)) {

				if ((setHldr.s_prev) && (!main.isRunningAsService)) {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								PreviewFrame pf = new PreviewFrame(main);
								pf.setLocation(getPos(setHldr.pos_prev, pf));
								gui.frames.add(pf);
								gui.jM_W_Preview.setSelected(true);
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				if (setHldr.s_cons) {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								ConsoleFrame cf = new ConsoleFrame(main);
								cf.setLocation(getPos(setHldr.pos_cons, cf));
								gui.frames.add(cf);
								gui.jM_W_Console.setSelected(true);
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				if (setHldr.s_viewers) {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								ViewerFrame vf = new ViewerFrame(main);
								vf.setLocation(getPos(setHldr.pos_viewf, vf));
								gui.frames.add(vf);
								gui.jM_W_Viewers.setSelected(true);
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				System.out.println("outputThreads.size(): " + outputThreads.size());

			} else {

				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							gui.setVisible(true);
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				if ((setHldr.s_prev) && (!main.isRunningAsService)) {
					try {
						// This runs later on the event thread. The 500 ms sleep blocks that thread
						// before the preview is packed and shown.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								PreviewFrame pf = new PreviewFrame(main);
								pf.setLocation(getPos(setHldr.pos_prev, pf));
								gui.frames.add(pf);
								gui.jM_W_Preview.setSelected(true);
								try {
									Thread.sleep(500);
								} catch (Exception e) {
									;
								}
								pf.pack();
								pf.setVisible(true);
								main.camMan.flipImageFix();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (setHldr.s_cons) {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								ConsoleFrame cf = new ConsoleFrame(main);
								cf.setLocation(getPos(setHldr.pos_cons, cf));
								gui.frames.add(cf);
								gui.jM_W_Console.setSelected(true);
								cf.setVisible(true);
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				if (setHldr.s_viewers) {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								ViewerFrame vf = new ViewerFrame(main);
								vf.setLocation(getPos(setHldr.pos_viewf, vf));
								gui.frames.add(vf);
								gui.jM_W_Viewers.setSelected(true);
								vf.setVisible(true);
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}

		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						gui.setVisible(true);
						JOptionPane.showMessageDialog(gui, main.lang.getStr("|.POPERCAM0|") + "\n" + main.lang.getStr("|.POPERCAM1|") + "\n" + main.lang.getStr("|.POPERCAM2|").replaceAll("@x", new StringBuilder().append("\"").append(main.lang.getStr("|.SBTN1|")).append("\"").toString()).replaceAll("@y", new StringBuilder().append("\"").append(main.lang.getStr("|.MS1|")).append("\"").toString()).replaceAll("@z", new StringBuilder().append("\"").append(main.lang.getStr("|.MS0|")).append("\"").toString()), main.lang.getStr("|.POPER0|"), JOptionPane.ERROR_MESSAGE);
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// The splash may already be closed, so it is checked before closing and then released.
		if (splash != null) {
			if (splash.isVisible()) {				
				splash.close();		
			}
			splash = null;
		}
	}

	/**
	 * Create the imgOverlay-icons from the image-paths in the
	 * SettingsHolder-object
	 */
	public void loadImgOverlay() {
		for (int i = 0; i < imgOverlay.length; i++) {
			// A null path clears its slot, so old overlays never stay behind.
			if (setHldr.getImgOver()[i] != null) {
				imgOverlay[i] = new ImageIcon(setHldr.getImgOver()[i]).getImage();
			} else {
				imgOverlay[i] = null;
			}
		}
		
		
	}

	/**
	 * Clears the current overlay images.
	 */
	public void clearImgOverlay() {
		for (int i = 0; i < imgOverlay.length; i++) {
			imgOverlay[i] = null;
		}
	}

	public Point getPos(Point p, JFrame frm) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frm.getSize();
		boolean inside = true;
		// The stored position is kept only when the whole frame fits on the default screen.
		// Otherwise the frame is centred.
		if ((p.x < 0) || (p.x + frameSize.width > screenSize.width))
			inside = false;
		if ((p.y < 0) || (p.y + frameSize.height > screenSize.height))
			inside = false;
		if (inside)
			return p;
		// The frame size is clamped to the screen so the centred coordinates never go negative.
		// Example: on a 1920x1080 screen a 400x300 frame is placed at (760, 390).
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		// The passed Point object is changed and returned, so the caller's stored position is
		// updated too.
		p.x = (screenSize.width - frameSize.width) / 2;
		p.y = (screenSize.height - frameSize.height) / 2;
		return p;
	}

	/**
	 * Checks if the given Viewer id does exist.
	 * 
	 * @param id
	 * @return True if viewer-id exist.
	 */
	public boolean hasViewer(double id) {
		for (int i = 0; i < viewers.size(); i++) {
			if (id == viewers.elementAt(i).getID()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the Viewer that has the given id.
	 * 
	 * @param id
	 * @return The Viewer that has the given id, and null if no such id exist.
	 */
	public Viewer getViewer(double id) {
		for (int i = 0; i < viewers.size(); i++) {
			if (id == viewers.elementAt(i).getID()) {
				return viewers.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * Checks if an output thread of the given type already exists
	 * 
	 * @param id
	 *            The type of the thread. (ex. "stream", "ftp", "file", "http"...
	 *            etc)
	 * @return True if a thread of the given type already exist.
	 */
	public boolean hasThread(String id) {
		for (int i = 0; i < outputThreads.size(); i++) {
			String type = outputThreads.elementAt(i).getType();
			if (type.equals(id))
				return true;
		}
		return false;
	}

	/**
	 * Returns the first output thread of the given type
	 * 
	 * @param id
	 *            The type of the thread. (ex. "stream", "ftp", "file", "http"
	 *            ...etc)
	 * @return The output thread of the given type, and null if no such thread
	 *         exists.
	 */
	public OutputThread getThread(String id) {
		for (int i = 0; i < outputThreads.size(); i++) {
			OutputThread t = outputThreads.elementAt(i);
			if (t.getType().equals(id))
				return t;
		}
		return null;
	}

	/**
	 * Push a string to the local consoles
	 * 
	 * @param text
	 * @param c
	 * @param font
	 * @param bold
	 */
	public void cslPr(String text, Color c, String font, boolean bold) {
		// Only the first console gets the logging flag, so each message is logged once.
		console1.addText(text, c, font, bold, setHldr.s_log);
		console2.addText(text, c, font, bold, false);
	}

	/**
	 * Use this after port-forwarding for verify server connetivity
	 */
	public void onlineCheck() {
		String url = (main.setHldr.getConPublicIP());
		if (!url.toLowerCase().startsWith("http://"))
			url = "http://" + url;
		int stream_port = main.setHldr.getStream_CPort();
		int http_port = main.setHldr.getHttp_port();
		Browse.url("http://www.webcamsite.example/onlinecheck.php?http=" + url + ":" + http_port + "&stream=" + url + ":" + stream_port);
	}

	/**
	 * Opens a page with information about the current dordalix configuration
	 */
	public void urlInfo() {
		String wan = (main.setHldr.getConPublicIP());
		String lan = "127.0.0.1";
		try {
			lan = main.getLocalIP();
		} catch (Exception e) {
		}
		int http = main.setHldr.getHttp_port();
		int stream = main.setHldr.getStream_CPort();
		int type = main.setHldr.getStream_type();
		Browse.url("http://www.webcamsite.example/urlcheck.php?wan=" + wan + "&lan=" + lan + "&http=" + http + "&stream=" + stream + "&type=" + type);
	}

	/**
	 * Downloads information from a web service to find out which public ip
	 * that connects the client to the internet.
	 * 
	 * @return The public ip of the client.
	 * @throws Exception
	 */
	public String getPublicIP() throws Exception {
		URL url = new URL("http://www.webcamsite.example/ipq.php");
		URLConnection urlc = url.openConnection();
		BufferedReader bin_remote = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
		String tmp = "";
		// Returns the first response line as is. It is null if the response is empty.
		tmp = bin_remote.readLine();
		System.out.println(tmp);
		bin_remote.close();
		return tmp;
	}

	/**
	 * Returns the local LAN ip, prefereably the mainly used one for the
	 * internet-network, and 127.0.0.1 if no other was found
	 * 
	 * @return The local LAN ip.
	 */
	public String getLocalIP() {
		DatagramSocket ds = null;
		String ip = "127.0.0.1";
		try {
			// Connecting a UDP socket sends no packets. It only makes the OS pick a route, so
			// getLocalAddress() returns the local address on that route.
			ds = new DatagramSocket();
			ds.connect(InetAddress.getByName("webcamsite.example"), 80);
			ip = ds.getLocalAddress().getHostAddress();
			ds.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ds != null) {
				ds.close();
			}
		}

		// Check if it's OK:
		if (ip.equals("0.0.0.0")) {
			try {
				ip = InetAddress.getLocalHost().getHostAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (ip.startsWith("0.")) {
			try {
				Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
				while (e.hasMoreElements()) {
					NetworkInterface netface = e.nextElement();
					Enumeration<InetAddress> e2 = netface.getInetAddresses();
					// Only the first address of each interface is looked at, interfaces without
					// an address are skipped, and the last interface that passes the check wins.
					if (!e2.hasMoreElements()) {
						continue;
					}
					InetAddress addr = e2.nextElement();
					if (!addr.getHostAddress().startsWith("0.")) {
						ip = addr.getHostAddress();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ip;
	}

	/**
	 * Returns the local LAN ip that is (almost) the same as the remote address.
	 * Example: if remote-address = 203.0.113.135 then return the local ip that
	 * begins with the same four numbers (203, 0, 113, 135). The return value
	 * is 127.0.0.1 if no other ip was found.
	 * 
	 * @param routerAddress
	 *            , for example: 203.0.113.222
	 * @return The local ip that is most match to the given address, or
	 *         127.0.0.1 if  no other ip was found.
	 */
	public String getLocalIP(String routerAddress) {
		System.out.println("Will compare with: " + routerAddress);
		// InetAddress.toString() gives "hostname/address" or "/address". With the slash in front,
		// the first part (for example "/203") only matches candidates whose text starts with
		// "/203", and the octet parts line up with the candidates' parts.
		routerAddress = "/" + routerAddress;
		String[] raPart = routerAddress.split("[.]");

		String ip = "127.0.0.1";

		ArrayList<String> candidates = new ArrayList<String>();

		try {
			Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
			while (e.hasMoreElements()) {
				NetworkInterface netface = e.nextElement();
				Enumeration<InetAddress> e2 = netface.getInetAddresses();
				while (e2.hasMoreElements()) {
					String tmpip = e2.nextElement().toString();
					if (tmpip.startsWith(raPart[0])) {
						candidates.add(tmpip);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		int bestMatchNum = 0;
		String tmpip;
		Iterator<String> iter = candidates.iterator();
		while (iter.hasNext()) {
			tmpip = iter.next();
			System.out.println("candidate: " + tmpip);
			// Only candidates with as many dot-separated parts as the router address are compared,
			// so IPv6 addresses drop out here.
			String[] ipPart = tmpip.split("[.]");
			if (ipPart.length == raPart.length) {
				int matchNum = 0;
				for (int i = 0; i < ipPart.length; i++) {
					System.out.println("Check: " + ipPart[i] + " == " + raPart[i]);
					if (ipPart[i].equals(raPart[i])) {
						matchNum++;
					} else {
						break;
					}
				}
				// The comparison is strict, so on a tie the first candidate found keeps its place.
				if (matchNum > bestMatchNum) {
					bestMatchNum = matchNum;
					// Drops the leading "/" that toString() added.
					ip = tmpip.substring(1);
					System.out.println(ip + " is the new best match!");
				}

			}
		}
		// If no candidate matched, ip still holds the default and the route-based lookup is used
		// instead.
		if ("127.0.0.1".equals(ip)) {
			System.out.println("getLocalIP(routerAddress) failed. Calling getLocalIP() instead.");
			ip = main.getLocalIP();
		}
		System.out.println("Returning: " + ip);
		return ip;
	}

	/**
	 * Modifies the html template for the stream page
	 * 
	 * @param page
	 *            The html template
	 * @param hostname
	 *            The ip-address or hostname to be presented
	 * @param streamType
	 *            The type of stream
	 * @return The new page
	 */
	public String parseHTMLPage(String page, String hostname, int streamType) {
		String w = "320";
		String h = "240";
		int w_list[] = { 80, 160, 320, 640, 800, 1024, 1280 };
		int h_list[] = { 60, 120, 240, 480, 600, 768, 1024 };
		if (main.setHldr.getStream_appletSize() == 0) {
			if (main.camMan.getDSFG() != null) {
				w = "" + main.camMan.getDim().width;
				h = "" + main.camMan.getDim().height;
				// Stream type 2 always takes its size from the camera output width and height,
				// with 65 px added to the height, whatever the applet size setting is.
				if (streamType == SetPan_Stream.STREAM_TYPE_WMP) {
					w = "" + main.camMan.getWm_out_width();
					h = "" + (main.camMan.getWm_out_height() + 65);
				}
			}
		} else {
			// An applet size of 1 to 7 picks entries 0 to 6 of the lists, so 3 gives 320x240. A
			// size of 0 means the camera size is used, or 320x240 when getDSFG() is null.
			w = "" + w_list[main.setHldr.getStream_appletSize() - 1];
			h = "" + h_list[main.setHldr.getStream_appletSize() - 1];
			if (streamType == SetPan_Stream.STREAM_TYPE_WMP) {
				w = "" + main.camMan.getWm_out_width();
				h = "" + (main.camMan.getWm_out_height() + 65);
			}
		}
		String background = "";
		if (main.setHldr.isStreamPage_useBgImg()) {
			background = "url(" + main.setHldr.getStreamPage_bgImg() + ")";
		} else {
			background = "none";
		}

		StringBuilder soundDevices = new StringBuilder();
		StringBuilder soundFiles = new StringBuilder();

		if ((main.setHldr.stream_type == SetPan_Stream.STREAM_TYPE_JS) || (main.setHldr.stream_type == SetPan_Stream.STREAM_TYPE_MJPEG)) {
			if (main.setHldr.stream_allowPlaySound) {
				Collection<String> devs = main.audioClipPlayer.getOutputDeviceNames();

				soundDevices.append("<form name=\"adevform\">");
				int devIndex = 0;
				String checked;
				for (String dev : devs) {
					checked = "";
					// The first device is pre-checked, so a device is always selected by default.
					if (devIndex == 0) {
						checked = "checked";
					}
					soundDevices.append("<input type=\"radio\" name=\"adev\" value=\"" + devIndex + "\"" + checked + " />" + dev + "<br/>");
					devIndex++;
				}
				soundDevices.append("</form>");

				// The template is expected to hold @SOUNDLIST twice. The text between the two
				// markers is repeated once per sound file, and a single marker is put back so the
				// final replaceAll can insert the list.
				// The limit -1 keeps an empty part after a marker that ends the page. With a single
				// marker the list block is skipped, and the final replaceAll fills that marker.
				String[] strtmp = page.split("@SOUNDLIST", -1);
				if (strtmp.length > 2) {
					System.out.println("strtmp[1]:" + strtmp[1]);
					String repeatstr = strtmp[1];
					int index = 0;
					for (File file : main.setHldr.stream_SoundList) {
						soundFiles.append(repeatstr.replaceAll("@SOUND_ID", "" + index).replaceAll("@SOUND_FILE", file.getName())).append("\n");
						index++;
					}

					page = strtmp[0] + "@SOUNDLIST" + strtmp[2];

				}

			}
		}

		// Parts of the page at odd indexes lie between a pair of @SOUND_OPTION markers. Example:
		// "A@SOUND_OPTIONB@SOUND_OPTIONC" gives "ABC" when sound is allowed and "AC" when it is
		// not.
		String[] strSoundTmp = page.split("@SOUND_OPTION");
		StringBuilder tmpBuilder = new StringBuilder();
		if (main.setHldr.stream_allowPlaySound) {
			for (String part : strSoundTmp) {
				tmpBuilder.append(part);
			}
		} else {
			int index = 0;
			for (String part : strSoundTmp) {
				if (index % 2 == 0) {
					tmpBuilder.append(part);
				}
				index++;
			}
		}
		page = tmpBuilder.toString();

		String pagetext = "";
		pagetext = main.setHldr.getStreamPage_text();
		pagetext = pagetext.replaceAll("\n", "<br />\n");
		// Each colour becomes six hex digits with leading zeros kept: the top byte is masked off,
		// 0x01000000 is ORed in, and the leading "1" is cut off. Example: blue 0xFF0000FF becomes
		// 0x010000FF, which is "10000ff", which becomes "0000ff". The page texts are quoted, so a
		// "$" or "\" typed in the page designer stays as typed.
		page = page.replaceAll("@HOST", hostname).replaceAll("@PORT", "" + main.setHldr.stream_CPort).replaceAll("@WIDTH", w).replaceAll("@HEIGHT", h).replaceAll("@TITLE", java.util.regex.Matcher.quoteReplacement(main.setHldr.getStreamPage_title())).replaceAll("@HEADING", java.util.regex.Matcher.quoteReplacement(main.setHldr.getStreamPage_heading())).replaceAll("@BORDERCOL", Integer.toHexString((main.setHldr.getStreamPage_borderCol().getRGB() & 0x00FFFFFF) | 0x01000000).substring(1)).replaceAll("@BACKCOLOR", Integer.toHexString((main.setHldr.getStreamPage_bgCol().getRGB() & 0x00FFFFFF) | 0x01000000).substring(1)).replaceAll("@BACKIMAGE", java.util.regex.Matcher.quoteReplacement(background)).replaceAll("@PAGETEXT", java.util.regex.Matcher.quoteReplacement(pagetext)).replaceAll("@TEXTCOL", Integer.toHexString((main.setHldr.getStreamPage_textCol().getRGB() & 0x00FFFFFF) | 0x01000000).substring(1)).replaceAll("@TEXTSIZE", "" + main.setHldr.getStreamPage_textSize()).replaceAll("@LINKCOL", Integer.toHexString((main.setHldr.getStreamPage_linkCol().getRGB() & 0x00FFFFFF) | 0x01000000).substring(1)).replaceAll("@LINKVISITED", Integer.toHexString((main.setHldr.getStreamPage_linkVisited().getRGB() & 0x00FFFFFF) | 0x01000000).substring(1)).replaceAll("@LINKACTIVE", Integer.toHexString((main.setHldr.getStreamPage_linkActive().getRGB() & 0x00FFFFFF) | 0x01000000).substring(1)).replaceAll("@WMPHOST", hostname).replaceAll("@WMPPORT", "" + main.setHldr.getStream_wmp_port()).replaceAll("@SOUNDTARGETS", soundDevices.toString()).replaceAll("@SOUNDLIST", soundFiles.toString());
		return page;
	}

	/**
	 * Checks, by downloading from the URLs listed in ver.dat, if a new version
	 * of Dordalix is available.
	 */
	private void checkForNewVersion() {
		File tmpVerFile;
		// Begin auto_updater check for new version.
		if (new File(base_path + "ver.dat").exists()) {
			// Checks if file "ver.dat" exists and download it if so:
			if (setHldr.s_check) {
				String tmpVer = "YYYY";
				Vector<String> urlList = new Vector<String>();
				boolean noURLsValid = false;
				try {
					BufferedReader bin = new BufferedReader(new FileReader(new File(base_path + "ver.dat")));
					String verTmpStr;
					// Only the URL lines are kept. The version on the first line is read again
					// later from the downloaded copy.
					bin.readLine(); // Skip first line which contains the most up to date release version
					while ((verTmpStr = bin.readLine()) != null) {
						urlList.add(verTmpStr);
					}
					bin.close();
					for (int i = 0; i < urlList.size(); i++) {
						System.out.println("url: " + urlList.elementAt(i));
					}
					int i = 0;
					// The URLs are tried in order, and the first one that answers in full ends the
					// loop. noURLsValid is set only when the last URL fails.
					for (i = 0; i < urlList.size(); i++) {
						// The temporary file is opened again for each try, so a failed partial
						// download is overwritten by the next one.
						PrintWriter newout = new PrintWriter(new BufferedWriter(new FileWriter(base_path + "tmp/ver.dat")));
						BufferedReader bin_remote = null;
						try {
							URL url = new URL(urlList.elementAt(i) + "?ver=" + appVer + "&build=" + buildDate);
							URLConnection urlc = url.openConnection();
							bin_remote = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
							String rem_in;
							while ((rem_in = bin_remote.readLine()) != null) {
								newout.println(rem_in);
							}
							bin_remote.close();
							newout.close();
							break;
						} catch (Exception ee) {
							System.out.println("i = " + i);
							if (i == urlList.size() - 1)
								noURLsValid = true;
						} finally {
							newout.close();
							if (bin_remote != null) {
								bin_remote.close();
							}
						}
					}
					// The downloaded copy replaces ver.dat. Its first line becomes tmpVer, and the
					// URL list is refreshed for the next start.
					if (!noURLsValid) {
						PrintWriter newout = new PrintWriter(new BufferedWriter(new FileWriter(base_path + "ver.dat")));
						bin = new BufferedReader(new FileReader(new File(base_path + "tmp/ver.dat")));
						tmpVer = bin.readLine();
						newout.println(tmpVer);
						while ((verTmpStr = bin.readLine()) != null) {
							System.out.println("F: " + verTmpStr);
							newout.println(verTmpStr);
						}
						bin.close();
						newout.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The versions are compared part by part between the dots. Two all-digit parts compare
				// as numbers, so "0.3.10" is newer than "0.3.9"; other parts compare as strings.
				// "YYYY" marks "no version read", so a failed read never triggers the prompt.
				String[] appVerPart = appVer.split("\\."), newVerPart = tmpVer.split("\\.");
				int verCmp = 0;
				for (int k = 0; verCmp == 0 && k < Math.min(appVerPart.length, newVerPart.length); k++) {
					boolean numbers = appVerPart[k].matches("\\d+") && newVerPart[k].matches("\\d+");
					verCmp = numbers ? new java.math.BigInteger(appVerPart[k]).compareTo(new java.math.BigInteger(newVerPart[k])) : appVerPart[k].compareTo(newVerPart[k]);
				}
				if (verCmp == 0) {
					verCmp = appVerPart.length - newVerPart.length;
				}
				System.out.println(appVer + " == " + tmpVer + "  -> " + verCmp);
				if ((verCmp < 0) && !noURLsValid && !tmpVer.equals("YYYY")) {
					System.out.println("New version available!");
					int ans = JOptionPane.showConfirmDialog(null, "A new version of Dordalix (v." + tmpVer + ") has\nbeen released on www.webcamsite.example\n\nWould you like to download the new version now?", "New Version!", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
					if (ans == JOptionPane.YES_OPTION) {
						Browse.url("http://www.webcamsite.example/download.php");
						// The program exits after it opens the download page.
						System.exit(0);
					}
				}
				// The temporary copy is removed whether the check succeeded or not.
				tmpVerFile = new File(base_path + "tmp/ver.dat");					
				if (tmpVerFile.exists()) {
					tmpVerFile.delete();
				}
				tmpVerFile = null;
			}
		}
		// End of auto_updater.
	}

	/**
	 * Waits until no ftp output threads are running before it returns
	 */
	public void waitUntilNoFtpOutputThreads() {
		boolean ready = false;
		// Polls every 500 ms until no thread of type "ftp" is left in outputThreads. It never
		// times out.
		while (!ready) {
			ready = true;
			// An ending thread removes itself meanwhile; the lock keeps that from breaking the loop.
			synchronized (main.outputThreads) {
				for (OutputThread ot : main.outputThreads) {
					if ("ftp".equals(ot.getType())) {
						ready = false;
					}
				}
			}
			if (!ready) {					
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();						
				}
			}
		}		
	}
	
	/**
	 * Each default file is copied only if it is missing, so files the user has edited are kept.
	 * Source paths are relative to the working directory.
	 */
	private void copyFilesToUserDir() {
		String path, fileSepatator = System.getProperty("file.separator");
		File base = new File(base_path);
		if (!base.exists()) {
			base.mkdirs();
		}

		path = "extravars" + fileSepatator;
		base = new File(base_path + path);
		if (!base.exists()) {
			base.mkdirs();
		}
		// Each directory is created before the files in it are copied.
		base = new File(base_path + path + "{temperature}.txt");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		base = new File(base_path + path + "README.txt");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		path = "img" + fileSepatator;
		base = new File(base_path + path);
		if (!base.exists()) {
			base.mkdirs();
		}

		path = "logs" + fileSepatator;
		base = new File(base_path + path);
		if (!base.exists()) {
			base.mkdirs();
		}
		base = new File(base_path + path + "info.txt");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		path = "motion" + fileSepatator;
		base = new File(base_path + path);
		if (!base.exists()) {
			base.mkdirs();
		}

		path = "stream" + fileSepatator;
		base = new File(base_path + path);
		if (!base.exists()) {
			base.mkdirs();
		}

		base = new File(base_path + path + "YawApplet.jar");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		base = new File(base_path + path + "own_server_example.html");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		base = new File(base_path + path + "template_ja.html");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		base = new File(base_path + path + "template_js.html");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		base = new File(base_path + path + "template_mjpg.html");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		base = new File(base_path + path + "template_wm.html");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		base = new File(base_path + path + "README.txt");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		path = "stream" + fileSepatator + "img" + fileSepatator;
		base = new File(base_path + path);
		if (!base.exists()) {
			base.mkdirs();
		}
		base = new File(base_path + path + "back.jpg");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}
		base = new File(base_path + path + "banned.jpg");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}
		base = new File(base_path + path + "bg.gif");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		base = new File(base_path + path + "datalimit.jpg");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		base = new File(base_path + path + "kicked.jpg");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		base = new File(base_path + path + "loading.jpg");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}
		base = new File(base_path + path + "mrk.gif");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		base = new File(base_path + path + "offline.jpg");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		base = new File(base_path + path + "pass.jpg");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		base = new File(base_path + path + "timelimit.jpg");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		base = new File(base_path + path + "toomany.jpg");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		path = "tmp" + fileSepatator;
		base = new File(base_path + path);
		if (!base.exists()) {
			base.mkdirs();
		}
		base = new File(base_path + path + "Readme.txt");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		path = "www" + fileSepatator;
		base = new File(base_path + path);
		if (!base.exists()) {
			base.mkdirs();
		}
		base = new File(base_path + path + "index.html");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}
		base = new File(base_path + path + "update.html");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}
		base = new File(base_path + path + "wap.xhtml");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}

		path = "";
		base = new File(base_path + "ver.dat");
		if (!base.exists()) {
			UtilFile.copyFile(path + base.getName(), base_path + path + base.getName());
		}
		base = null;
		path = null;
		fileSepatator = null;
	}

	public static void main(String[] args) {
		System.out.println("DORDALIX - Yet Another Webcam Software");
		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				System.out.println("Arg_" + i + ": " + args[i]);
			}
		}
		new Main(args);
	}
}
