/*
 * Builds and drives the main window of the webcam program: a menu bar, a tab with one status row
 * per output (file, FTP, HTTP, stream, motion) and a console tab, mostly labelled from the
 * language table in main.lang. Most actions read and write state held on the shared Main object
 * (settings holder setHldr, camera manager camMan, the outputThreads list, running flags and the
 * tray icon), so this window, the tray and the child frames stay in step. The file, FTP, HTTP and
 * stream buttons keep their on/off state in their own label text and do their work on a new
 * thread. Device-menu actions also run on worker threads and rebuild the Device submenu when they
 * finish. Child windows are tracked in frames and found by their frame type string, and shutdown
 * goes through exitPrg, where a worker thread stops outputs, saves settings and positions,
 * releases the camera and exits while a progress dialog is shown.
 */
package dordalix.gui;

import de.humatic.dsj.DSCapture;
import de.humatic.dsj.DSDVCam;
import de.humatic.dsj.DSJException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import dordalix.Browse;
import dordalix.CamManager;
import dordalix.FileOutputThread;
import dordalix.FtpOutputThread;
import dordalix.HttpOutputThread;
import dordalix.LangXMLParser;
import dordalix.Main;
import dordalix.MotionDetector;
import dordalix.SchedThread;
import dordalix.StrTool;
import dordalix.Stream;
import dordalix.StreamOutputThread;
import dordalix.WebServer;

/**
 * Many handlers reach widgets and frames through main.gui instead of this, so they act on this
 * window only when main.gui refers to it.
 */
public class MainGui extends JFrame {
	
	private static final long serialVersionUID = -8758242760063195095L;
	/**
	 * Open child windows, searched by YFrame.getFrameType() with the strings "prev", "capt",
	 * "motion", "cons", "viewers" and "stat" in hasFrame, getFrame and removeFrame. It is created
	 * at the end of the constructor, after jbInit, so it is null while jbInit runs.
	 */
	public Vector<YFrame> frames;
	/**
	 * Shared application object holding settings (setHldr), the camera manager (camMan), output
	 * threads, running flags, the tray icon and the language table used throughout this class.
	 */
	Main main;
	public JMenuBar jMenuBar1 = new JMenuBar();
	public JMenu jMenu_File = new JMenu();
	JMenuItem jM_F_Exit = new JMenuItem();
	JMenuItem jM_F_CreateMovie = new JMenuItem();
	public JMenu jMenu_Settings = new JMenu();
	public JMenu jMenu_Help = new JMenu();
	JMenuItem jM_H_Cont = new JMenuItem();
	JMenuItem jM_H_Lang = new JMenuItem();
	JMenuItem jM_H_Donate = new JMenuItem();
	JMenuItem jM_H_About = new JMenuItem();
	JMenuItem jM_S_Detect = new JMenuItem();
	JMenuItem jM_S_Source = new JMenuItem();
	JMenuItem jM_S_Edit = new JMenuItem();
	JMenuItem jM_H_Visit = new JMenuItem();
	JMenuItem jM_H_online = new JMenuItem();
	JMenuItem jM_H_url = new JMenuItem();
	JMenuItem jM_H_router = new JMenuItem();
	public JMenu jMenu_Window = new JMenu();
	/**
	 * Device submenu under Settings; buildDeviceMenu clears and refills it whenever the device or
	 * its state changes, and its caption shows the current device name.
	 */
	public JMenu jM_S_Device = new JMenu("Device (none)");
	/**
	 * The Preview and Capture ticks are kept in step with the open frames by the toggle handlers
	 * and by doChangeDevice.
	 */
	public JCheckBoxMenuItem jM_W_Preview = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem jM_W_Capture = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem jM_W_Motion = new JCheckBoxMenuItem();
	public JMenu jMenu_View = new JMenu();
	JRadioButtonMenuItem jM_V_Main = new JRadioButtonMenuItem();
	JRadioButtonMenuItem jM_V_Console = new JRadioButtonMenuItem();
	public JCheckBoxMenuItem jM_V_Hide = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem jM_V_Stealth_Start = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem jM_V_OnTop = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem jM_W_Console = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem jM_W_Stat = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem jM_W_Viewers = new JCheckBoxMenuItem();
	/**
	 * File-menu check boxes mirror the five output buttons; choosing one runs the same start/stop
	 * routine as the button, and that routine sets the tick.
	 */
	public JCheckBoxMenuItem jM_F_File = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem jM_F_Ftp = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem jM_F_Http = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem jM_F_Stream = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem jM_F_Motion = new JCheckBoxMenuItem();
	BorderLayout borderLayout1 = new BorderLayout();
	public JTabbedPane jTabbedPane1 = new JTabbedPane();
	JPanel jPanel_Main = new JPanel();
	JPanel jPanel_Console = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	TitledBorder titledBorder3;
	TitledBorder titledBorder4;
	JScrollPane scroll_Main = new JScrollPane();
	JPanel jPanel1 = new JPanel();
	/**
	 * Status icons switch between the online and offline images as each output starts and stops.
	 */
	public JLabel icon_Ftp = new JLabel();
	public JLabel icon_Stream = new JLabel();
	public JLabel icon_Motion = new JLabel();
	public JLabel jLabel_Ftp = new JLabel();
	JPanel jPanel_Ftp = new JPanel();
	public JLabel jLabel_File = new JLabel();
	JPanel jPanel_File = new JPanel();
	public JLabel jLabel_Stream = new JLabel();
	JPanel jPanel_Stream = new JPanel();
	JPanel jPanel_Motion = new JPanel();
	public JLabel jLabel_Motion = new JLabel();
	public JLabel icon_File = new JLabel();
	BorderLayout borderLayout4 = new BorderLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	public JLabel icon_Http = new JLabel();
	public JLabel jLabel_Http = new JLabel();
	JPanel jPanel_Http = new JPanel();
	/**
	 * The label of these buttons is the on/off state: the file, FTP, HTTP and stream routines
	 * treat any text other than the |.MAINW6| string as running, set |.MAINW6| when stopping and
	 * |.MAINW7| when starting.
	 */
	public JButton jButton_File = new JButton();
	public JButton jButton_Ftp = new JButton();
	public JButton jButton_Http = new JButton();
	public JButton jButton_Stream = new JButton();
	public JButton jButton_Motion = new JButton();
	
	TitledBorder titledBorder5;	
	TitledBorder titledBorder6;
	
	/**
	 * ImageIcon with a file name loads from a path relative to the process working directory, so
	 * the img folder has to be reachable from there for the icons to show.
	 */
	public ImageIcon online = new ImageIcon("img//online.gif");
	public ImageIcon offline = new ImageIcon("img//offline.gif");
	JMenuItem jM_V_HN = new JMenuItem();
	LangXMLParser lang;
	/**
	 * Settings dialog, null until showSettingsGUI creates a fresh one each time the Edit item is
	 * chosen.
	 */
	public Settings set = null;
	/**
	 * Monospaced font for the status labels so the padded captions line up; jbInit swaps it for
	 * the logical monospaced family at 14 points when the default locale language is zh or ja.
	 */
	Font mainFont = new Font("Lucida console", Font.BOLD, 13);
	/**
	 * The five status-row captions in row order (file, FTP, HTTP, stream, motion); the longest one
	 * sets the padded width of every row label.
	 */
	String[] typeText = new String[5];
	/**
	 * Localized weekday and month names for the overlay, filled by loadOverlayDynLang at startup
	 * and again after a language change.
	 */
	public String[] days_local = new String[7];
	public String[] months_local = new String[12];
	/**
	 * Set by exitPrg before its shutdown thread starts; that thread reaches it through
	 * main.gui.closeDialog to update the status text and progress bar.
	 */
	public CloseDialog closeDialog=null;
	
	/**
	 * Builds the widgets, then routes the window close button to exitPrg, so closing the window
	 * runs the full shutdown sequence instead of just disposing the frame.
	 */
	public MainGui(Main main) {
		this.main = main;
		lang = main.lang;
		try {
			// Any exception from building the layout is printed and construction continues, which
			// can leave a partly built window.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		WindowListener l = new WindowAdapter() {
    		public void windowClosing(WindowEvent e) {
    		  exitPrg(0);
    		}    
    	};
    	this.addWindowListener(l);
    	frames = new Vector<YFrame>();
	}
	
	/**
	 * Sets localized texts, wires every menu item and button to its adapter, assembles the menu
	 * bar and both tabs, then loads the overlay day and month names, applies the stored
	 * always-on-top choice and builds the Device submenu. main.lang, main.setHldr, main.camMan and
	 * main.console1 must be ready before the constructor runs.
	 */
	private void jbInit() throws Exception {
		// Only the language code is tested; for zh and ja the bold font grows from 13 to 14 points
		// and uses the logical monospaced family.
		String locallang = Locale.getDefault().getLanguage();
		if ("zh".equals(locallang)) {
			mainFont = new Font("monospaced", Font.BOLD, 14);
		} else if ("ja".equals(locallang)) {
			mainFont = new Font("monospaced", Font.BOLD, 14);
		}
		
		// Captions are collected first because every row label below is padded against the longest
		// of them.
		typeText[0]=main.lang.getStr("|.MAINW2|");
		typeText[1]=main.lang.getStr("|.MAINW3|");
		typeText[2]=main.lang.getStr("|.MAINW4|");
		typeText[3]=main.lang.getStr("|.MAINW5|");
		typeText[4]=main.lang.getStr("|.MAINW8|");
		
		this.setJMenuBar(jMenuBar1);
		this.setTitle("Dordalix - Yet Another Webcam Software");
		this.getContentPane().setLayout(borderLayout1);
		jMenu_File.setText(main.lang.getStr("|.MF0|"));

		jM_F_Exit.setText(main.lang.getStr("|.MF5|"));
		jM_F_Exit.addActionListener(new MainGui_jM_F_Exit_actionAdapter(this));
		jM_F_CreateMovie.setText(main.lang.getStr("|.MF6|"));
		jM_F_CreateMovie.addActionListener(new MainGui_jM_F_CreateMovie_actionAdapter(this));
		jMenu_Settings.setText(main.lang.getStr("|.MS0|"));

		jMenu_Help.setText(main.lang.getStr("|.MH0|"));

		jM_H_Cont.setText(main.lang.getStr("|.MH1|"));
		jM_H_Cont.addActionListener(new MainGui_jM_H_Cont_actionAdapter(this));
		jM_H_Lang.setText(main.lang.getStr("|.MH2|"));
		jM_H_Lang.addActionListener(new MainGui_jM_H_Lang_actionAdapter(this));
		jM_H_Donate.setText(main.lang.getStr("|.MH5|"));
		jM_H_Donate.addActionListener(new MainGui_jM_H_Donate_actionAdapter(this));
		jM_H_About.setText(main.lang.getStr("|.MH4|"));
		jM_H_About.addActionListener(new MainGui_jM_H_About_actionAdapter(this));

		jM_S_Detect.setText(main.lang.getStr("|.MS1|"));
		jM_S_Detect.addActionListener(new MainGui_jM_S_Detect_actionAdapter(this));

		// Provisional caption; buildDeviceMenu at the end of jbInit replaces it with the real
		// device name.
		jM_S_Device.setText(main.lang.getStr("|.MS3|")+" ("+main.lang.getStr("|.MS4|")+")");

		jM_S_Source.setText("Show all dialogs...");
		jM_S_Source.addActionListener(new MainGui_jM_S_Source_actionAdapter(this));
		jM_S_Edit.setText(main.lang.getStr("|.MS2|"));
		jM_S_Edit.addActionListener(new MainGui_jM_S_Edit_actionAdapter(this));

		jM_H_Visit.setText(main.lang.getStr("|.MH3|"));
		jM_H_Visit.addActionListener(new MainGui_jM_H_Visit_actionAdapter(this));
		jM_H_online.setText(main.lang.getStr("|.MH6|"));
		jM_H_online.addActionListener(new MainGui_jM_H_online_actionAdapter(this));
		jM_H_url.setText(main.lang.getStr("|.MH7|"));
		jM_H_url.addActionListener(new MainGui_jM_H_url_actionAdapter(this));
		jM_H_router.setText(main.lang.getStr("|.MH8|"));
		jM_H_router.addActionListener(new MainGui_jM_H_router_actionAdapter(this));
		jMenu_Window.setText(main.lang.getStr("|.MW0|"));

		jM_W_Preview.setText(main.lang.getStr("|.MW1|"));
		jM_W_Preview.addActionListener(new MainGui_jM_W_Preview_actionAdapter(this));

		jM_W_Capture.setText(main.lang.getStr("|.MW2|"));
		jM_W_Capture.addActionListener(new MainGui_jM_W_Capture_actionAdapter(this));
		jM_W_Motion.setText(main.lang.getStr("|.MW6|"));
		jM_W_Motion.addActionListener(new MainGui_jM_W_Motion_actionAdapter(this));
		jMenu_View.setText(main.lang.getStr("|.MV0|"));
		// Main tab starts selected; the two View handlers set both radio items by hand so only one
		// stays selected.
		jM_V_Main.setSelected(true);
		jM_V_Main.setText(main.lang.getStr("|.MV1|"));
		jM_V_Main.addActionListener(new MainGui_jM_V_Main_actionAdapter(this));
		jM_V_Console.setText(main.lang.getStr("|.MV2|"));
		jM_V_Console.addActionListener(new MainGui_jM_V_Console_actionAdapter(this));
		jM_V_Hide.setText(main.lang.getStr("|.MV3|"));
		// These check boxes start from the stored settings so the menu reflects the persisted
		// state.
		jM_V_Hide.setSelected(main.setHldr.s_hide);
		jM_V_Hide.addActionListener(new MainGui_jM_V_Hide_actionAdapter(this));
		jM_V_Stealth_Start.setText(main.lang.getStr("|.MV7|"));
		jM_V_Stealth_Start.setSelected(main.setHldr.s_stealth_start);
		jM_V_Stealth_Start.addActionListener(new MainGui_jM_V_Stealth_Start_actionAdapter(this));
		jM_V_OnTop.setText(main.lang.getStr("|.MV5|"));
		jM_V_OnTop.setSelected(main.setHldr.alwaysontop);
		jM_V_OnTop.addActionListener(new MainGui_jM_V_OnTop_actionAdapter(this));
		jM_W_Console.setText(main.lang.getStr("|.MW3|"));
		jM_W_Console.addActionListener(new MainGui_jM_W_Console_actionAdapter(this));
		jM_W_Viewers.setText(main.lang.getStr("|.MW5|"));
		jM_W_Viewers.addActionListener(new MainGui_jM_W_Viewers_actionAdapter(this));
		jM_W_Stat.setText(main.lang.getStr("|.MW4|"));
		jM_W_Stat.addActionListener(new MainGui_jM_W_Stat_actionAdapter(this));
		jM_F_File.setText(main.lang.getStr("|.MF1|"));
		jM_F_File.addActionListener(new MainGui_jM_F_File_actionAdapter(this));

		jM_F_Ftp.setText(main.lang.getStr("|.MF2|"));
		jM_F_Ftp.addActionListener(new MainGui_jM_F_Ftp_actionAdapter(this));

		jM_F_Http.setText(main.lang.getStr("|.MF3|"));
		jM_F_Http.addActionListener(new MainGui_jM_F_Http_actionAdapter(this));

		jM_F_Stream.setText(main.lang.getStr("|.MF4|"));
		jM_F_Stream.addActionListener(new MainGui_jM_F_Stream_actionAdapter(this));
		jM_F_Motion.setText(main.lang.getStr("|.MF7|"));
		jM_F_Motion.addActionListener(new MainGui_jM_F_Motion_actionAdapter(this));
		jPanel_Console.setLayout(borderLayout2);
		jPanel_Console.setPreferredSize(new Dimension(200, 100));
		jPanel_Console.setBorder(null);
		jPanel2.setLayout(borderLayout3);
		jPanel_Main.setLayout(borderLayout4);

		jPanel2.setBorder(titledBorder3);

		icon_Ftp.setIcon(offline);
		icon_Ftp.setText("");

		jLabel_Ftp.setFont(mainFont);
		// Each row label goes through StrTool.adjustLength with the value StrTool.getLongest gives
		// for typeText, so all five rows get a common width in the monospaced font and the icons
		// and buttons after them line up.
		jLabel_Ftp.setText(StrTool.adjustLength(main.lang.getStr("|.MAINW3|"),StrTool.getLongest(typeText),false));

		jPanel_Ftp.setBackground(Color.white);
		jPanel_Ftp.setBorder(null);
		jPanel_Ftp.setDebugGraphicsOptions(0);

		
		jLabel_File.setFont(mainFont);
		jLabel_File.setText(StrTool.adjustLength(main.lang.getStr("|.MAINW2|"),StrTool.getLongest(typeText),false));

		jPanel_File.setDebugGraphicsOptions(0);
		jPanel_File.setBackground(Color.white);
		jPanel_File.setBorder(null);
		icon_File.setIcon(offline);
		icon_File.setText("");

		jPanel_Stream.setDebugGraphicsOptions(0);
		jPanel_Stream.setBackground(Color.white);
		jPanel_Stream.setBorder(null);
		icon_Stream.setIcon(offline);
		icon_Stream.setText("");
		jButton_Stream.setText(main.lang.getStr("|.MAINW6|"));
		jLabel_Stream.setFont(mainFont);
		jLabel_Stream.setText(StrTool.adjustLength(main.lang.getStr("|.MAINW5|"),StrTool.getLongest(typeText),false));
		jButton_Stream.addActionListener(new MainGui_jButton_Stream_actionAdapter(this));

		jPanel_Motion.setDebugGraphicsOptions(0);
		jPanel_Motion.setBackground(Color.white);
		jPanel_Motion.setBorder(null);
		icon_Motion.setIcon(offline);
		icon_Motion.setText("");
		jButton_Motion.setText(main.lang.getStr("|.MAINW6|"));
		jLabel_Motion.setFont(mainFont);
		jLabel_Motion.setText(StrTool.adjustLength(main.lang.getStr("|.MAINW8|"),StrTool.getLongest(typeText),false));
		jButton_Motion.addActionListener(new MainGui_jButton_Motion_actionAdapter(this));

		// Rows are placed by the GridBagConstraints further down: file at gridy 0, then FTP, HTTP,
		// stream and motion at 1 to 4.
		jPanel1.setLayout(new GridBagLayout());
		// With the vertical scroll bar always present, the viewport width does not change when the
		// rows overflow vertically.
		scroll_Main.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		icon_Http.setIcon(offline);
		jLabel_Http.setFont(mainFont);
		jLabel_Http.setText(StrTool.adjustLength(main.lang.getStr("|.MAINW4|"),StrTool.getLongest(typeText),false));
		jPanel_Http.setDebugGraphicsOptions(0);
		jPanel_Http.setBackground(Color.white);

		jButton_File.setText(main.lang.getStr("|.MAINW6|"));
		jButton_File.addActionListener(new MainGui_jButton_File_actionAdapter(this));

		jButton_Ftp.setText(main.lang.getStr("|.MAINW6|"));
		jButton_Ftp.addActionListener(new MainGui_jButton_Ftp_actionAdapter(this));

		jButton_Http.setText(main.lang.getStr("|.MAINW6|"));
		jButton_Http.addActionListener(new MainGui_jButton_Http_actionAdapter(this));
		jPanel_Main.setBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)));
		jM_V_HN.setText(main.lang.getStr("|.MV4|"));
		jM_V_HN.addActionListener(new MainGui_jM_V_HN_actionAdapter(this));
		jMenuBar1.add(jMenu_File);
		jMenuBar1.add(jMenu_View);
		jMenuBar1.add(jMenu_Settings);
		jMenuBar1.add(jMenu_Window);
		jMenuBar1.add(jMenu_Help);
		jMenu_File.add(jM_F_File);
		jMenu_File.add(jM_F_Ftp);
		jMenu_File.add(jM_F_Http);
		jMenu_File.add(jM_F_Stream);
		jMenu_File.add(jM_F_Motion);
		jMenu_File.addSeparator();
		jMenu_File.add(jM_F_CreateMovie);
		jMenu_File.addSeparator();
		jMenu_File.add(jM_F_Exit);
		jMenu_Help.add(jM_H_Cont);
		jMenu_Help.add(jM_H_Lang);
		jMenu_Help.addSeparator();
		jMenu_Help.add(jM_H_online);
		jMenu_Help.add(jM_H_url);
		jMenu_Help.add(jM_H_router);
		jMenu_Help.addSeparator();
		jMenu_Help.add(jM_H_Visit);
		jMenu_Help.add(jM_H_Donate);
		jMenu_Help.addSeparator();
		jMenu_Help.add(jM_H_About);
		jMenu_Settings.add(jM_S_Device);
		jMenu_Settings.add(jM_S_Detect);
		jMenu_Settings.addSeparator();
		jMenu_Settings.add(jM_S_Edit);
		jMenu_Window.add(jM_W_Preview);
		jMenu_Window.add(jM_W_Capture);
		jMenu_Window.addSeparator();
		jMenu_Window.add(jM_W_Motion);
		jMenu_Window.addSeparator();
		jMenu_Window.add(jM_W_Console);
		jMenu_Window.add(jM_W_Viewers);
		jMenu_View.add(jM_V_Main);
		jMenu_View.add(jM_V_Console);
		jMenu_View.addSeparator();
		jMenu_View.add(jM_V_OnTop);
		jMenu_View.addSeparator();
		jMenu_View.add(jM_V_Hide);
		jMenu_View.add(jM_V_Stealth_Start);
		jMenu_View.add(jM_V_HN);

		this.getContentPane().add(jTabbedPane1, BorderLayout.CENTER);

		jTabbedPane1.add(jPanel_Main,main.lang.getStr("|.MAINW0|"));
		jTabbedPane1.add(jPanel_Console,main.lang.getStr("|.MAINW1|"));
		jPanel_Console.add(jPanel2, BorderLayout.CENTER);

		// The console component comes from main.console1, which therefore has to exist before this
		// window is built.
		jPanel2.add(main.console1.getVisualComponent(), BorderLayout.CENTER);
		jPanel_Main.add(scroll_Main, BorderLayout.CENTER);
		
		// Placing jPanel1 at NORTH of a BorderLayout keeps the rows at their preferred height at
		// the top of the viewport instead of stretching them to fill it.
		JPanel northPan = new JPanel();
		northPan.setBackground(Color.WHITE);
		northPan.setLayout(new BorderLayout());
		northPan.add(jPanel1,BorderLayout.NORTH);
		
		scroll_Main.getViewport().add(northPan, null);
		
		jPanel_File.add(jLabel_File, null);
		jPanel_File.add(icon_File, null);
		jPanel_File.add(jButton_File, null);
		jPanel1.add(jPanel_File,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jPanel_Ftp,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel_Ftp.add(jLabel_Ftp, null);
		jPanel_Ftp.add(icon_Ftp, null);
		jPanel_Ftp.add(jButton_Ftp, null);
		jPanel_Http.add(jLabel_Http, null);
		jPanel_Http.add(icon_Http, null);
		jPanel_Http.add(jButton_Http, null);
		jPanel1.add(jPanel_Http,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel_Stream.add(jLabel_Stream, null);
		jPanel_Stream.add(icon_Stream, null);
		jPanel_Stream.add(jButton_Stream, null);
		jPanel1.add(jPanel_Stream,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel_Motion.add(jLabel_Motion, null);
		jPanel_Motion.add(icon_Motion, null);
		jPanel_Motion.add(jButton_Motion, null);
		jPanel1.add(jPanel_Motion,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// days_local and months_local stay empty until this call fills them.
		loadOverlayDynLang();
		
		this.setAlwaysOnTop(main.setHldr.getAlwaysOnTop());
		// Needs main.camMan with its device list; the submenu is rebuilt again each time the
		// device changes.
		buildDeviceMenu();
	}
	
	/**
	 * Rebuilds the Device submenu from scratch. When getDSFG() is null it only names the stored
	 * device, clamping setHldr.cam to the last list index, adds the format entry and Change-to
	 * submenu, and returns. Otherwise it adds items that depend on the camera type (DV format,
	 * capture-device dialogs by supported-dialog bit, or IP camera settings) and, unless the
	 * stored index is the last one, flip check boxes. Example: with three devices and setHldr.cam
	 * = 5, the first branch sets cam to 2.
	 */
	public void buildDeviceMenu() {
		System.out.println("Building device menu right now!");
		// Clearing first keeps repeated calls from stacking duplicate items.
		jM_S_Device.removeAll();
		if(main.camMan.getDSFG()==null) {
			if(main.setHldr.cam>=main.camMan.getDevices().size()) main.setHldr.cam = main.camMan.getDevices().size()-1;
			jM_S_Device.setText(main.lang.getStr("|.MS3|")+" ("+main.camMan.getDevices().elementAt(main.setHldr.cam)+")");
			buildSelectDeviceMenu();
			return;
		} else {
			// The format entry and Change-to submenu come first; type-specific items follow the
			// separator that buildSelectDeviceMenu adds.
			jM_S_Device.setText(main.lang.getStr("|.MS3|")+" ("+main.camMan.getDevices().elementAt(main.setHldr.cam)+")");
			buildSelectDeviceMenu();
		}
		if(main.camMan.getType()==CamManager.TYPE_DV) {
			JMenuItem dvSet = new JMenuItem("DV format settings...");
			dvSet.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The dialog runs on its own thread so the menu action returns at once; every
					// Device item is disabled meanwhile so no second dialog is started from this
					// menu, and the closing buildDeviceMenu replaces them with fresh, enabled
					// items.
					new Thread(new Runnable() {public void run() {
						for(int i=0; i<main.gui.jM_S_Device.getItemCount(); i++) {
							if(main.gui.jM_S_Device.getItem(i)!=null) {
								main.gui.jM_S_Device.getItem(i).setEnabled(false);
							}
						}
						try {
							// The value returned by the DV setResolution dialog becomes the new
							// size of the component from getDSFG(); the cast relies on the TYPE_DV
							// check above.
							main.camMan.getDSFG().asComponent().setSize(((DSDVCam)main.camMan.getDSFG()).setResolution());
						} catch (DSJException ex) {
							JOptionPane.showMessageDialog(main.gui, "Could not show dialog!", "Error...", JOptionPane.ERROR_MESSAGE);
							ex.printStackTrace();
						}
						buildDeviceMenu();
					}}).start();
				}
			});
			jM_S_Device.add(dvSet);			
		} else if(main.camMan.getType()==CamManager.TYPE_CAPTURE) {
			// Active capture device; the bits of its getSupportedDialogs() value decide which
			// dialog items appear.
			final DSCapture.CaptureDevice avd = ((DSCapture)main.camMan.getDSFG()).getActiveVideoDevice();
			if(avd!=null) {
				jM_S_Device.setText(main.lang.getStr("|.MS3|")+" ("+main.camMan.getDevices().elementAt(main.setHldr.cam)+")");
				// Each bit is tested on its own and each item passes that same value to
				// showDialog; for example a value of 9 (bits 1 and 8) yields only the VFW-Source
				// and Device properties items.
				int dialogs=avd.getSupportedDialogs();
				if((dialogs&1)!=0) {
					JMenuItem devSrc = new JMenuItem("VFW-Source...");
					devSrc.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							new Thread(new Runnable() {public void run() {
								for(int i=0; i<main.gui.jM_S_Device.getItemCount(); i++) {
									if(main.gui.jM_S_Device.getItem(i)!=null) {
										main.gui.jM_S_Device.getItem(i).setEnabled(false);
									}
								}
								try {
									avd.showDialog(1);
								} catch (DSJException ex) {
									JOptionPane.showMessageDialog(main.gui, "Could not show dialog!", "Error...", JOptionPane.ERROR_MESSAGE);
									ex.printStackTrace();
								}
								buildDeviceMenu();
							}}).start();
						}
					});
					jM_S_Device.add(devSrc);			
				}
				if((dialogs&2)!=0) {
					JMenuItem vfwFormats = new JMenuItem("VFW-Format...");
					vfwFormats.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							new Thread(new Runnable() {public void run() {
								for(int i=0; i<main.gui.jM_S_Device.getItemCount(); i++) {
									if(main.gui.jM_S_Device.getItem(i)!=null) {
										main.gui.jM_S_Device.getItem(i).setEnabled(false);
									}
								}
								try {
									avd.showDialog(2);
								} catch (DSJException ex) {
									JOptionPane.showMessageDialog(main.gui, "Could not show dialog!", "Error...", JOptionPane.ERROR_MESSAGE);
									ex.printStackTrace();
								}
								buildDeviceMenu();
							}}).start();
						}
					});
					jM_S_Device.add(vfwFormats);			
				}	
				
				if((dialogs&8)!=0) {
					JMenuItem devProps = new JMenuItem("Device properties...");
					devProps.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							new Thread(new Runnable() {public void run() {
								for(int i=0; i<main.gui.jM_S_Device.getItemCount(); i++) {
									if(main.gui.jM_S_Device.getItem(i)!=null) {
										main.gui.jM_S_Device.getItem(i).setEnabled(false);
									}
								}
								try {
									avd.showDialog(8);
								} catch (DSJException ex) {
									JOptionPane.showMessageDialog(main.gui, "Could not show dialog!", "Error...", JOptionPane.ERROR_MESSAGE);
									ex.printStackTrace();
								}
								buildDeviceMenu();
							}}).start();
							// Unlike the other dialog items, this one then waits one second on the
							// thread that delivered the menu action and calls camMan.start(),
							// while the dialog thread may still be showing its dialog.
							try { Thread.sleep(1000); } catch (Exception e1) {}
							main.camMan.start();
						}
					});
					jM_S_Device.add(devProps);			
				}
				
				if((dialogs&16)!=0) {
					JMenuItem formats = new JMenuItem("Format control...");
					formats.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							new Thread(new Runnable() {public void run() {
								for(int i=0; i<main.gui.jM_S_Device.getItemCount(); i++) {
									if(main.gui.jM_S_Device.getItem(i)!=null) {
										main.gui.jM_S_Device.getItem(i).setEnabled(false);
									}
								}
								try {
									avd.showDialog(16);
								} catch (DSJException ex) {
									JOptionPane.showMessageDialog(main.gui, "Could not show dialog!", "Error...", JOptionPane.ERROR_MESSAGE);
									ex.printStackTrace();
								}
								buildDeviceMenu();
							}}).start();
						}
					});
					jM_S_Device.add(formats);			
				}
				
				if((dialogs&64)!=0) {
					JMenuItem cb = new JMenuItem("Crossbar control...");
					cb.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							new Thread(new Runnable() {public void run() {
								for(int i=0; i<main.gui.jM_S_Device.getItemCount(); i++) {
									if(main.gui.jM_S_Device.getItem(i)!=null) {
										main.gui.jM_S_Device.getItem(i).setEnabled(false);
									}
								}
								try {
									avd.showDialog(64);
								} catch (DSJException ex) {
									JOptionPane.showMessageDialog(main.gui, "Could not show dialog!", "Error...", JOptionPane.ERROR_MESSAGE);
									ex.printStackTrace();
								}
								buildDeviceMenu();
							}}).start();
						}
					});
					jM_S_Device.add(cb);	
				}
				
				if((dialogs&256)!=0) {
					JMenuItem tv = new JMenuItem("TV tuner...");
					tv.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							new Thread(new Runnable() {public void run() {
								for(int i=0; i<main.gui.jM_S_Device.getItemCount(); i++) {
									if(main.gui.jM_S_Device.getItem(i)!=null) {
										main.gui.jM_S_Device.getItem(i).setEnabled(false);
									}
								}
								try {
									avd.showDialog(256);
								} catch (DSJException ex) {
									JOptionPane.showMessageDialog(main.gui, "Could not show dialog!", "Error...", JOptionPane.ERROR_MESSAGE);
									ex.printStackTrace();
								}
								buildDeviceMenu();
							}}).start();
						}
					});
					jM_S_Device.add(tv);
				}
				
			} else {
				// No active video device: the caption falls back and no dialog items are added.
				jM_S_Device.setText(main.lang.getStr("|.MS3|")+" (none)");
			}	
		} else if(main.camMan.getType()==CamManager.TYPE_IP) {
			JMenuItem ipSet = new JMenuItem("Ip Camera settings...");
			ipSet.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new Thread(new Runnable() {public void run() {
						for(int i=0; i<main.gui.jM_S_Device.getItemCount(); i++) {
							if(main.gui.jM_S_Device.getItem(i)!=null) {
								main.gui.jM_S_Device.getItem(i).setEnabled(false);
							}
						}
						try {
							// The changed flag is read once setVisible returns and before dispose;
							// on a change, device 0 is re-initialized through doChangeDevice and
							// the Settings menu re-enabled.
							IpCameraDialog ipdlg = new IpCameraDialog(main, main.gui, true);
							centerWindow(ipdlg);
							ipdlg.setVisible(true);
							boolean changed = ipdlg.changed;
							ipdlg.dispose();
							if(changed) {
								System.out.println("IP camera changed!");
								doChangeDevice(main.gui, 0, 0);
								main.gui.jMenu_Settings.setEnabled(true);
							} 
						} catch (DSJException ex) {
							JOptionPane.showMessageDialog(main.gui, "Could not show dialog!", "Error...", JOptionPane.ERROR_MESSAGE);
							ex.printStackTrace();
						}
						buildDeviceMenu();
					}}).start();
				}
			});
			jM_S_Device.add(ipSet);
		} else {
			// Any other camera type gets the generic caption from |.MS4| and no extra items.
			jM_S_Device.setText(main.lang.getStr("|.MS3|")+" ("+main.lang.getStr("|.MS4|")+")");
		}
		// The last list index is the one doChangeDevice stores after falling back to initCam(-1),
		// so flip items are offered for every other entry.
		if(main.setHldr.cam!=main.camMan.getDevices().size()-1) {
			final JCheckBoxMenuItem flipHor = new JCheckBoxMenuItem("Flip horizontal");
			flipHor.setSelected(main.setHldr.flipHor);
			flipHor.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new Thread(new Runnable() {
						public void run() {	
							// The new flag is stored before flipImageFix so that call sees it; the
							// work runs on a worker thread.
							main.setHldr.flipHor = flipHor.isSelected();
							main.camMan.flipImageFix();
							System.out.println("Flip horizontal! "+main.setHldr.flipHor);
						}}).start();
					}
				});
			jM_S_Device.add(flipHor);
			
			final JCheckBoxMenuItem flipVer = new JCheckBoxMenuItem("Flip vertical");
			flipVer.setSelected(main.setHldr.flipVer);
			flipVer.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new Thread(new Runnable() {
						public void run() {	
							main.setHldr.flipVer = flipVer.isSelected();
							main.camMan.flipImageFix();
							System.out.println("Flip vertical! "+main.setHldr.flipVer);
					}}).start();
				}
			});
			jM_S_Device.add(flipVer);
		}
	}
	
	/**
	 * Adds the entry that opens the camera manager's forced-format dialog on a worker thread;
	 * afterwards the Device submenu is rebuilt and open preview and capture frames are resized. A
	 * DSJException is reported in a dialog and the menu is still rebuilt.
	 */
	private void addForceFormatMenu() {
		JMenuItem devFrmt = new JMenuItem("Change to device...");
		devFrmt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new Thread(new Runnable() {public void run() {
					try {
						main.camMan.showForceFormatDialog();
					} catch (DSJException ex) {
						JOptionPane.showMessageDialog(main.gui, "Could not activate the device with these settings!", "Error...", JOptionPane.ERROR_MESSAGE);
						ex.printStackTrace();
					}
					buildDeviceMenu();
					if(main.gui!=null) {
						if(main.gui.hasFrame("prev")) {
							((PreviewFrame)main.gui.getFrame("prev")).updateSize();
						}
						if(main.gui.hasFrame("capt")) {
							((CaptureFrame)main.gui.getFrame("capt")).updateSize();
						}
					}
				}}).start();
			}
		});
		jM_S_Device.add(devFrmt);
	}
	
	/**
	 * Appends the format entry, a "Change to" submenu with one item per detected device, and a
	 * separator. Each item captures its own index in num, because the loop variable cannot be used
	 * inside the listener.
	 */
	public void buildSelectDeviceMenu() {
		System.out.println("Building 'Change to'-menu...");
		addForceFormatMenu();
		JMenu jM_D_Change = new JMenu("Change to");
		Vector<String> v_ = main.camMan.getDevices();
		for(int i=0; i<v_.size();i++) {
			final int num = i;
			JMenuItem m_item = new JMenuItem();
			m_item.setText(v_.elementAt(i));
			m_item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new Thread(new Runnable() {
						public void run() {	
							// Switches to the chosen index with format 0, then re-enables the
							// Settings menu.
							doChangeDevice(main.gui, num, 0);
							main.gui.jMenu_Settings.setEnabled(true);
						}}).start();
					}
				});
			jM_D_Change.add(m_item);
		}
		jM_S_Device.add(jM_D_Change);
		jM_S_Device.addSeparator();
	}
	
	/**
	 * Shows a placeholder in an open preview frame: a 320 by 240 image of type main.biType with
	 * white text drawn at x 80, baseline y 120, replacing the whole content pane, after which
	 * pack() sizes the frame to the image. Does nothing when no preview frame is open.
	 */
	public void setPreviewFrameToNone() {
		if(main.gui.hasFrame("prev")) {
			BufferedImage img = new BufferedImage(320,240,main.biType);
			JLabel info = new JLabel();
			Graphics gg = img.getGraphics();
			gg.setColor(Color.WHITE);
			gg.setFont(new Font("Verdana",Font.PLAIN,16));
			gg.drawString("No device selected.",80,120);
			info.setIcon(new ImageIcon(img));
			PreviewFrame pf = (PreviewFrame)main.gui.getFrame("prev");
			pf.getContentPane().removeAll();
			pf.getContentPane().add(info);
			pf.invalidate();
			pf.validate();
			pf.repaint();
			pf.pack();
		}
	}
	
	/**
	 * Same placeholder for the capture frame, but only its display component is swapped and
	 * registered with setDisplayComp, so the rest of the frame stays and a later removal of
	 * getDisplayComp() finds the placeholder.
	 */
	public void setCaptureFrameToNone() {
		System.err.println("Inne i setCaptureFrameToNone()");
		if(main.gui.hasFrame("capt")) {
			System.err.println("main.gui.hasFrame(\"capt\"):"+main.gui.hasFrame("capt"));
			BufferedImage img = new BufferedImage(320,240,main.biType);
			JLabel info = new JLabel();
			Graphics gg = img.getGraphics();
			gg.setColor(Color.WHITE);
			gg.setFont(new Font("Verdana",Font.PLAIN,16));
			gg.drawString("No device selected.",80,120);
			info.setIcon(new ImageIcon(img));
			CaptureFrame cf = (CaptureFrame)main.gui.getFrame("capt");
			cf.getContentPane().remove(cf.getDisplayComp());
			cf.setDisplayComp(info);
			cf.getContentPane().add(info,BorderLayout.CENTER);
			cf.getContentPane().invalidate();
			cf.getContentPane().validate();
			cf.getContentPane().repaint();
			cf.pack();
		}
	}
	
	/**
	 * Switches to device index cam. In order: store the index, note whether the WMP sink was
	 * running, disconnect it, stop the camera, put placeholders in open frames, reset pin and
	 * format to 0 and call initCam(cam, 0, 0). If that throws, non-IP cameras fall back to
	 * initCam(-1, 0, 0) with the last list index stored; for IP cameras the settings dialog is
	 * shown and, if changed, the whole switch is retried by recursion, otherwise the same fallback
	 * applies. Finally open frames are resized and ticked, and the sink is reconnected if it had
	 * been running.
	 */
	public void doChangeDevice(Component parent, int cam, int format) {	
		System.err.println("### doChangeDevice - SwingUtilities.isEventDispatchThread():"+SwingUtilities.isEventDispatchThread());
		// Stored before initCam so the settings name the attempted device while it is being
		// opened.
		main.setHldr.setCam(cam);
		
		// Read before disconnectWMPSink so the last step knows whether to reconnect.
		boolean wmp_run = main.camMan.isWMPRunning();
		main.camMan.disconnectWMPSink();
		main.camMan.stop();

		setPreviewFrameToNone();
		setCaptureFrameToNone();
		
		// Reset to match the 0, 0 pin and format passed to initCam just below.
		main.setHldr.camPin = 0;
		main.setHldr.camFormat = 0;
		try {
			main.camMan.initCam(cam, 0, 0);	
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(parent, "Could not connect to the device!", "Error", JOptionPane.ERROR_MESSAGE);
			if(main.camMan.getType()!=CamManager.TYPE_IP) {
				try {
					main.camMan.initCam(-1, 0, 0);	
					main.setHldr.setCam(main.camMan.getDevices().size()-1);
					setPreviewFrameToNone();
					setCaptureFrameToNone();
				} catch(Exception ee) {
					ee.printStackTrace();
				}
			} else {
				IpCameraDialog ipdlg = new IpCameraDialog(main, this, true);
				centerWindow(ipdlg);
				ipdlg.setVisible(true);
				boolean changed = ipdlg.changed;
				ipdlg.dispose();
				if(changed) {
					setPreviewFrameToNone();
					setCaptureFrameToNone();
					// The retry repeats the whole switch; it keeps going as long as each failed
					// attempt ends with the user changing the IP settings.
					doChangeDevice(this, cam, format);
				} else {
					try {
						main.camMan.initCam(-1, 0, 0);	
						main.setHldr.setCam(main.camMan.getDevices().size()-1);
						setPreviewFrameToNone();
						setCaptureFrameToNone();
					} catch(Exception ee) {
						ee.printStackTrace();
					}
				}
			}
			// Rebuilt on the failure path so the Device caption and items match the fallback
			// device.
			buildDeviceMenu();
		}
		
		if(main.gui!=null) {
			// The Window menu ticks follow the frames that are still open after the switch.
			if(main.gui.hasFrame("prev")) {((PreviewFrame)main.gui.getFrame("prev")).updateSize();main.gui.jM_W_Preview.setSelected(true);}
			if(main.gui.hasFrame("capt")) {((CaptureFrame)main.gui.getFrame("capt")).updateSize();main.gui.jM_W_Capture.setSelected(true);}
		}		
		
		if(wmp_run) {
			main.camMan.connectWMPSink();
		}
	}
	
	/**
	 * File-menu items reuse the button handlers, so menu and button share one toggle path and one
	 * state, the button label.
	 */
	void jM_F_File_actionPerformed(ActionEvent e) {
		jButton_File_actionPerformed(e);
	}
	
	void jM_F_Ftp_actionPerformed(ActionEvent e) {
		jButton_Ftp_actionPerformed(e);
	}
	
	void jM_F_Http_actionPerformed(ActionEvent e) {
		jButton_Http_actionPerformed(e);
	}
	
	void jM_F_Stream_actionPerformed(ActionEvent e) {
		jButton_Stream_actionPerformed(e);
	}
	
	void jM_F_Motion_actionPerformed(ActionEvent e) {
		jButton_Motion_actionPerformed(e);
	}
	
	/**
	 * Exit goes through the same shutdown as the window close button.
	 */
	void jM_F_Exit_actionPerformed(ActionEvent e) {
		exitPrg(0);
	}
	
	/**
	 * Packs the movie dialog and centers it on screen using the same clamped arithmetic as
	 * centerWindow.
	 */
	void jM_F_CreateMovie_actionPerformed(ActionEvent e) {
		System.out.println("klickat!!");
		ImgToMovieDialog dlg = new ImgToMovieDialog(this, "", true, main);
		dlg.pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = dlg.getSize();
		// getSize returns a new Dimension, so clamping only affects the position: a dialog wider
		// or taller than the screen is placed at 0 rather than a negative coordinate, e.g. 1200 px
		// wide on a 1024 px screen gives x = 0.
		if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;
		dlg.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		dlg.setVisible(true);
	}
	
	/**
	 * Selects the Main tab and sets both View radio items by hand.
	 */
	void jM_V_Main_actionPerformed(ActionEvent e) {
		jM_V_Main.setSelected(true);
		jM_V_Console.setSelected(false);
		jTabbedPane1.setSelectedComponent(jPanel_Main);
	}
	
	void jM_V_Console_actionPerformed(ActionEvent e) {
		jM_V_Main.setSelected(false);
		jM_V_Console.setSelected(true);
		jTabbedPane1.setSelectedComponent(jPanel_Console);
	}
	
	/**
	 * Stores the choice, applies it to every tracked frame and this window, and mirrors it on the
	 * menu tick and the tray icon's check item so all three agree.
	 */
	void jM_V_OnTop_actionPerformed(ActionEvent e) {
		boolean ontop = jM_V_OnTop.isSelected();
		main.setHldr.setAlwaysOnTop(ontop);
		main.gui.setAllFramesOnTop(ontop);
		main.gui.jM_V_OnTop.setSelected(ontop);
		main.trayIcon.ontop.setCheck(ontop);
	}
	
	/**
	 * Written to XML at once under main.base_path, so the choice is kept even if the program does
	 * not reach exitPrg.
	 */
	void jM_V_Hide_actionPerformed(ActionEvent e) {
		main.setHldr.s_hide = jM_V_Hide.isSelected();
		main.setHldr.savetoXML(main.base_path);
		main.cslPr(main.lang.getStr("|.CNSPR2|"),Color.GRAY,"Lucida Console",false);	
	}
	
	void jM_V_Stealth_Start_actionPerformed(ActionEvent e) {
		main.setHldr.s_stealth_start = jM_V_Stealth_Start.isSelected();
		main.setHldr.savetoXML(main.base_path);	
	}

	void jM_S_Source_actionPerformed(ActionEvent e) {
		System.out.println("Source...");
		main.camMan.showDialog();
	}

	/**
	 * Re-scans devices, then offers them in a combo box inside an option dialog. With
	 * DEFAULT_OPTION and no custom options the only button is OK, which returns 0 (OK_OPTION);
	 * closing the dialog returns CLOSED_OPTION (-1) and changes nothing.
	 */
	void jM_S_Detect_actionPerformed(ActionEvent e) {
		System.out.println("detect...");
		main.camMan.queryDevices(true, false);
		Object[] message = new Object[5];
		final JComboBox deviceCombo = new JComboBox(main.camMan.getDevices());
		message[0] = new JLabel("The following devices were detected.");
		message[1] = new JLabel("Please select one and click ok.");
		message[2] = new JLabel(" ");
		message[3] = deviceCombo;
		message[4] = new JLabel(" ");
		int result = JOptionPane.showOptionDialog(main.gui, message, "Devices scanned...", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
		System.out.println("RESULT: "+result);
		if(result==JOptionPane.OK_OPTION) {
			// Placeholders are drawn on this thread before the switch starts on a worker thread,
			// so the frames stop showing the old device at once.
			setPreviewFrameToNone();
			setCaptureFrameToNone();
			new Thread(new Runnable() {
				public void run() {
					doChangeDevice(main.gui, deviceCombo.getSelectedIndex(), 0);
					main.gui.jMenu_Settings.setEnabled(true);
				}
			}).start();
		}
	}

	/**
	 * A new Settings dialog is created each time and shown; any previous instance held in set is
	 * replaced.
	 */
	void jM_S_Edit_actionPerformed(ActionEvent e) {
		showSettingsGUI();
		set.setVisible(true);
	}
	
	/**
	 * Sizes the settings dialog to its widest panel: pack with the FTP panel and record the width,
	 * pack with the overlay panel and keep the wider of the two, then fix the height at 450 and
	 * switch to the language panel before centering. Example: widths 520 and 610 give 610 by 450.
	 * The dialog is not made visible here.
	 */
	public void showSettingsGUI() {
		int ww = 0;
		set=new Settings(main.setHldr, main.lang, main);
		set.showFtpPan();
		set.pack();
		ww = set.getWidth();
		set.showOverPan();
		set.pack();
		if(ww<set.getWidth()) ww = set.getWidth();
		set.setSize(ww,450);
		set.showLangPan();
		centerWindow(set);
	}

	/**
	 * Toggles the preview frame on the event thread. Preview and capture frames are kept apart: if
	 * a capture frame is open when preview opens, it is removed after the preview frame is added
	 * and before that frame is shown. If preview is already open, it is closed and the menu tick
	 * cleared.
	 */
	public void jM_W_Preview_actionPerformed(ActionEvent e) {
		try {
			SwingUtilities.invokeLater(new Runnable(){public void run(){
				boolean changeFlag=false;
				if(main.gui.hasFrame("capt")) 
					changeFlag=true;
				if(!changeFlag) 
					removeFrame("capt");
				if(main.gui.hasFrame("prev")){
					removeFrame("prev");
					if(jM_W_Preview.isSelected()) 
						jM_W_Preview.setSelected(false);
				} else {
					PreviewFrame pf = new PreviewFrame(main);
					pf.setLocation(main.getPos(main.setHldr.pos_prev,pf));		
					frames.add(pf);
					if(!jM_W_Preview.isSelected()) 
						jM_W_Preview.setSelected(true);
					if(changeFlag) 
						removeFrame("capt");
					pf.setVisible(true);
					// Reapplies the stored flip settings once the new frame is visible.
					main.camMan.flipImageFix();
				}
			}});
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Mirror of the preview toggle with the roles of the two frames swapped.
	 */
	public void jM_W_Capture_actionPerformed(ActionEvent e) {
		try {
			SwingUtilities.invokeLater(new Runnable(){public void run(){
				boolean changeFlag=false;
				if(main.gui.hasFrame("prev")) 
					changeFlag=true;
				if(!changeFlag) 
					removeFrame("prev");
				if(main.gui.hasFrame("capt")){	
					removeFrame("capt");
					if(jM_W_Capture.isSelected()) 
						jM_W_Capture.setSelected(false);
				} else {
					CaptureFrame cf = new CaptureFrame(main);
					cf.setLocation(main.getPos(main.setHldr.pos_capt,cf));								
					frames.add(cf);	
					if(!jM_W_Capture.isSelected()) 
						jM_W_Capture.setSelected(true);
					if(changeFlag) 
						removeFrame("prev");
					cf.setVisible(true);
					main.camMan.flipImageFix();
				}
			}});
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Closing goes through the motion frame's kill(); opening creates and starts a motion detector
	 * if none exists, marks it guiVisible and shows a new MotionFrame at the stored position.
	 */
	public void jM_W_Motion_actionPerformed(ActionEvent e) {
		try {
			SwingUtilities.invokeLater(new Runnable(){public void run(){
				System.out.println("Motion Detection!");
				if(main.gui.hasFrame("motion")){
					main.gui.getFrame("motion").kill();
				} else {
					if(main.motionDetector==null) {
						main.motionDetector=new MotionDetector(main);
						main.motionDetector.start();
					}
					main.motionDetector.guiVisible = true;
					MotionFrame mf = new MotionFrame(main);
					mf.setLocation(main.getPos(main.setHldr.pos_motion,mf));
					frames.add(mf);
					mf.setVisible(true);
				}
			}});
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Toggles the console window; a new frame opens at the stored pos_cons position and is tracked
	 * in frames.
	 */
	void jM_W_Console_actionPerformed(ActionEvent e) {
		if(main.gui.hasFrame("cons")) {
			removeFrame("cons");
		} else {
			ConsoleFrame cf = new ConsoleFrame(main);
			cf.setLocation(main.getPos(main.setHldr.pos_cons,cf));
			frames.add(cf);
			cf.setVisible(true);
		}
	}
	
	/**
	 * Same toggle for the viewer list window at pos_viewf.
	 */
	void jM_W_Viewers_actionPerformed(ActionEvent e) {
		if(main.gui.hasFrame("viewers")) {
			removeFrame("viewers");
		} else {
			ViewerFrame vf = new ViewerFrame(main);
			vf.setLocation(main.getPos(main.setHldr.pos_viewf,vf));
			frames.add(vf);
			vf.setVisible(true);
		}
	}
	
	void jM_W_Stat_actionPerformed(ActionEvent e) {
	}

	/**
	 * Opens the help page in a browser via Browse.url; a failure is only printed, and the console
	 * message is written either way.
	 */
	public void jM_H_Cont_actionPerformed(ActionEvent e) {
		try {
			Browse.url("http://www.camsoft.example/help/help.php");			
		} catch (Exception ex) {System.out.println(ex.toString());}
		main.cslPr(main.lang.getStr("|.CNSPR19|"),Color.GRAY,"Lucida Console",false);
	}

	void jM_H_Lang_actionPerformed(ActionEvent e) {
		LangFrame langFrame = new LangFrame(this, main.lang.getStr("|.SLANG0|") , true, main.setHldr, main.lang, main);
		langFrame.pack();
		centerWindow(langFrame);
		langFrame.setVisible(true);
	}
	
	/**
	 * Same pattern as the help item: open a page, print any failure, then log a console message.
	 */
	void jM_H_Donate_actionPerformed(ActionEvent e) {
		System.out.println("Donate!");
		try {
			Browse.url("http://www.camsoft.example/don.html");			
		} catch (Exception ex) {System.out.println(ex.toString());}
		main.cslPr(main.lang.getStr("|.CNSPR15|"),Color.BLUE,"Lucida Console",false);
	}

	void jM_H_Visit_actionPerformed(ActionEvent e) {
		try {
			Browse.url("http://www.camsoft.example");			
		} catch (Exception ex) {System.out.println(ex.toString());}
		main.cslPr(main.lang.getStr("|.CNSPR15|"),Color.BLUE,"Lucida Console",false);
	}

	void jM_H_online_actionPerformed(ActionEvent e) {
		System.out.println("online test...");
		main.onlineCheck();
	}

	void jM_H_url_actionPerformed(ActionEvent e) {
		System.out.println("url info...");
		main.urlInfo();
	}
	void jM_H_router_actionPerformed(ActionEvent e) {
		System.out.println("configure router...");
		Browse.url("http://www.camsoft.example/help/routerconfig.php");
	}

	/**
	 * About dialog at a fixed 430 by 400 size, centered on screen.
	 */
	void jM_H_About_actionPerformed(ActionEvent e) {
		About ab = new About(this,main.lang.getStr("|.ABW0|"), true,main);
		ab.setSize(430,400);
		centerWindow(ab);
		ab.setVisible(true);
	}

	/**
	 * The file, FTP, HTTP and stream buttons start a new thread for the toggle so the event thread
	 * is not held while outputs start or stop; the NoThreaded method does the work on whatever
	 * thread calls it.
	 */
	void jButton_File_actionPerformed(ActionEvent e) {
		new Thread(new Runnable() {
			public void run() {
				startStopFileNoThreaded();
			}
		}).start();
	}
	
	/**
	 * Toggles file output. Any label other than |.MAINW6| means running: every file thread is
	 * stopped and removed from main.outputThreads, the off announcement is sent if a_file is set,
	 * and icon, menu tick, tray check and main.file_running are updated. Otherwise a
	 * FileOutputThread is started, registered and, with a_file, announced.
	 */
	public void startStopFileNoThreaded() {
		if(!jButton_File.getText().equals(main.lang.getStr("|.MAINW6|"))) {
			icon_File.setIcon(offline);
			jButton_File.setText(main.lang.getStr("|.MAINW6|"));
			jM_F_File.setSelected(false);
			System.out.println("size: "+main.outputThreads.size());
			for(int i=0; i<main.outputThreads.size(); i++) {
				String type = main.outputThreads.elementAt(i).getType(); 
				if(type.equals("file")) {
					main.outputThreads.elementAt(i).stopOutput();
					main.outputThreads.remove(i);
					System.out.println("No. of outputthreds in main: "+main.outputThreads.size());	
				}
			}
			if(main.setHldr.a_file)sendOffAnnounce(false);
			// The image overlay is shared by all outputs: loaded when the first one starts and
			// cleared when the list becomes empty. For example, stopping file while HTTP still
			// runs leaves one thread, so the overlay stays loaded.
			if(main.outputThreads.size()==0) {
				main.clearImgOverlay();
			}
			main.trayIcon.file.setCheck(false);
			main.file_running = false;
		} else {
			// Checked before the new thread is added, so only the first output to start loads the
			// overlay.
			if(main.outputThreads.size()==0) {
				main.loadImgOverlay();
			}
			icon_File.setIcon(online);
			jButton_File.setText(main.lang.getStr("|.MAINW7|"));
			jM_F_File.setSelected(true);			
			FileOutputThread t = new FileOutputThread(main.setHldr, main.lang, main.camMan, main);
			t.start();
			main.outputThreads.add(t);
			if(main.setHldr.a_file)sendOnAnnounce();
			main.trayIcon.file.setCheck(true);
			main.file_running = true;
		}
	}

	void jButton_Ftp_actionPerformed(ActionEvent e) {
		new Thread(new Runnable() {
			public void run() {
				startStopFtpNoThreaded();
			}
		}).start();
	}
	
	public void startStopFtpNoThreaded() {
		// Same toggle for FTP output; the FtpOutputThread receives the stored FTP password from
		// setHldr.
		if(!jButton_Ftp.getText().equals(main.lang.getStr("|.MAINW6|"))) {
			icon_Ftp.setIcon(offline);
			jButton_Ftp.setText(main.lang.getStr("|.MAINW6|"));
			jM_F_Ftp.setSelected(false);
			for(int i=0; i<main.outputThreads.size(); i++) {
				String type = main.outputThreads.elementAt(i).getType(); 
				if(type.equals("ftp")) {
					main.outputThreads.elementAt(i).stopOutput();
					System.out.println("No. of outputthreds in main: "+main.outputThreads.size());	
				}
			}
			if(main.setHldr.a_ftp)sendOffAnnounce(false);
			if(main.outputThreads.size()==0) {
				main.clearImgOverlay();
			}
			main.trayIcon.ftp.setCheck(false);
			main.ftp_running = false;
		} else {
			if(main.outputThreads.size()==0) {
				main.loadImgOverlay();
			}
			icon_Ftp.setIcon(online);
			jButton_Ftp.setText(main.lang.getStr("|.MAINW7|"));
			jM_F_Ftp.setSelected(true);
			FtpOutputThread t = new FtpOutputThread(main.setHldr, main.lang, main.camMan, main, main.setHldr.ftp_pass);
			main.outputThreads.add(t);	
			if(main.setHldr.a_ftp)sendOnAnnounce();
			main.trayIcon.ftp.setCheck(true);		
			main.ftp_running = true;
		}
	}
	
	void jButton_Http_actionPerformed(ActionEvent e) {
		new Thread(new Runnable() {
			public void run() {
				startStopHttpNoThreaded();
			}
		}).start();
	}
	
	public void startStopHttpNoThreaded() {
		if(!jButton_Http.getText().equals(main.lang.getStr("|.MAINW6|"))) {
			icon_Http.setIcon(offline);
			jButton_Http.setText(main.lang.getStr("|.MAINW6|"));
			jM_F_Http.setSelected(false);
			for(int i=0; i<main.outputThreads.size(); i++) {
				String type = main.outputThreads.elementAt(i).getType(); 
				if(type.equals("http")) {
					main.outputThreads.elementAt(i).stopOutput();
					main.outputThreads.remove(i);
					System.out.println("No. of outputthreds in main: "+main.outputThreads.size());	
				}
			}
			// main.web has to exist here; it is set whenever HTTP output is started through this
			// method.
			main.web.kill();
			if(main.setHldr.a_http)sendOffAnnounce(false);
			if(main.outputThreads.size()==0) {
				main.clearImgOverlay();
			}
			main.trayIcon.http.setCheck(false);
			main.http_running = false;
		} else {
			if(main.outputThreads.size()==0) {
				main.loadImgOverlay();
			}			
			icon_Http.setIcon(online);
			jButton_Http.setText(main.lang.getStr("|.MAINW7|"));
			jM_F_Http.setSelected(true);
			HttpOutputThread t = new HttpOutputThread(main);
			main.outputThreads.add(t);
			t.start();
			main.web = new WebServer(main.setHldr.http_port, main, "www",true);
			main.web.start();
			if(main.setHldr.a_http)sendOnAnnounce();
			main.trayIcon.http.setCheck(true);
			main.http_running = true;
		}
	}
	
	void jButton_Stream_actionPerformed(ActionEvent e) {
		new Thread(new Runnable() {
			public void run() {
				startStopStreamNoThreaded();
			}
		}).start();
	}
	
	/**
	 * Same toggle for streaming. Stopping kills the stream web server, the image producer if any
	 * and every viewer, calls stream.zeroCon(), clears the viewer list and disconnects the WMP
	 * sink. Starting creates the StreamOutputThread, a new Stream and a WebServer on stream_CPort,
	 * and for the WMP stream type connects the sink.
	 */
	public void startStopStreamNoThreaded() {
		if(!jButton_Stream.getText().equals(main.lang.getStr("|.MAINW6|"))) {
			icon_Stream.setIcon(offline);
			jButton_Stream.setText(main.lang.getStr("|.MAINW6|"));
			jM_F_Stream.setSelected(false);
			for(int i=0; i<main.outputThreads.size(); i++) {
				String type = main.outputThreads.elementAt(i).getType(); 
				if(type.equals("stream")) {
					main.outputThreads.elementAt(i).stopOutput();
					main.outputThreads.remove(i);
					System.out.println("No. of outputthreds in main: "+main.outputThreads.size());	
				}
			}	
			// main.streamWeb has to exist here; it is created whenever streaming is started
			// through this method.
			main.streamWeb.kill();
			if(main.imgprod!= null) {
				main.imgprod.kill();
			}
			for(int i=main.viewers.size()-1; i>=0; i--) {
					main.viewers.elementAt(i).kill();
			}
			main.stream.zeroCon();
			main.viewers.clear();

			if(main.setHldr.a_stream)sendOffAnnounce(false);
			if(main.outputThreads.size()==0) {
				main.clearImgOverlay();
			}
			main.trayIcon.stream.setCheck(false);
			main.stream_running = false;
			main.camMan.disconnectWMPSink();
		} else {
			if(main.outputThreads.size()==0) {
				main.loadImgOverlay();
			}
			icon_Stream.setIcon(online);
			jButton_Stream.setText(main.lang.getStr("|.MAINW7|"));
			jM_F_Stream.setSelected(true);
			StreamOutputThread t = new StreamOutputThread(main);
			main.outputThreads.add(t);
			t.start();
			main.stream = new Stream(main);
			main.streamWeb = new WebServer(main.setHldr.stream_CPort, main, "stream", false);
			main.streamWeb.start();
			if(main.setHldr.a_stream)sendOnAnnounce();
			main.trayIcon.stream.setCheck(true);
			main.stream_running = true;
			
			// The camera is started again after the sink is connected.
			if(main.setHldr.getStream_type()==SetPan_Stream.STREAM_TYPE_WMP) {
				main.camMan.connectWMPSink();
				System.out.println("SKALL STARTA EFTER WMP NU!");
				main.camMan.start();
			}
		}
	}
	
	/**
	 * Unlike the other buttons, this runs the toggle directly on the thread that delivered the
	 * event.
	 */
	void jButton_Motion_actionPerformed(ActionEvent e) {
		startStopMotionNoThreaded();

	}
	
	/**
	 * Toggles motion detection in three cases. With no detector, one is created, started and
	 * activated. If the motion frame is open, the decision is left to that frame's own enable
	 * handler. Otherwise an inactive detector with no delay countdown running is activated; in any
	 * other state the detector is deactivated, killed and set to null, so the next press builds a
	 * new one.
	 */
	public void startStopMotionNoThreaded() {
		if(main.motionDetector == null) {
			main.motionDetector=new MotionDetector(main);
			main.motionDetector.start();
			main.motionDetector.setActivated(true);
			icon_Motion.setIcon(online);
			jButton_Motion.setText(main.lang.getStr("|.MAINW7|"));
			jM_F_Motion.setSelected(true);
			main.trayIcon.motion.setCheck(true);
			main.motion_running = true;
		} else {
			if(main.gui.hasFrame("motion")) {
				((MotionFrame)main.gui.getFrame("motion")).jButton_enable_actionPerformed(null);
			} else {
				// A running delay countdown counts as active here, so pressing during it stops
				// detection rather than restarting it.
				if(!main.motionDetector.isActivated()&&!main.motionDetector.isDelayCountRunning()) {
					icon_Motion.setIcon(online);
					jButton_Motion.setText(main.lang.getStr("|.MAINW7|"));
					main.motionDetector.setActivated(true);
					jM_F_Motion.setSelected(true);
					main.trayIcon.motion.setCheck(true);
					main.motion_running = true;
				} else {
					icon_Motion.setIcon(offline);
					jButton_Motion.setText(main.lang.getStr("|.MAINW6|"));
					main.motionDetector.setActivated(false);
					main.motionDetector.kill();
					main.motionDetector = null;
					jM_F_Motion.setSelected(false);
					main.trayIcon.motion.setCheck(false);
					main.motion_running = false;
				}
			}
		}
			
	}

	/**
	 * Brings the scheduler in line with the stored enable flag: when disabled an existing
	 * SchedThread is killed; when enabled a new one starts if none exists or the current one
	 * reports it is not running.
	 */
	public void startStopSchedNoThreaded() {
		if(!main.setHldr.getSchedEnable()) {
			if(main.schedThread != null) {
				main.schedThread.kill();
			}
		}
		if(main.setHldr.getSchedEnable()) {
			if(main.schedThread == null || !main.schedThread.isRunning()) {
				main.schedThread = new SchedThread(main);
				main.schedThread.start();
			}
		}
	}
	
	

	
	public String parseAnnVars(String s) {
		String adr = "";
		String port_H = "";
		String port_S = "";
		if(set != null){
			adr = main.setHldr.getConPublicIP();
			port_H = main.setHldr.http_port + "";
			port_S = main.setHldr.stream_CPort + "";				
		} else {
			adr = main.setHldr.getConPublicIP();
			port_H = main.setHldr.http_port + "";
			port_S = main.setHldr.stream_CPort + "";	
			
		}
		// replaceAll takes a regular expression, but % and _ are literal there, so the
		// placeholders match as written.
		s = s.replaceAll("%url_h%", "http://" + adr + ":" + port_H);
		s = s.replaceAll("%url_s%", "http://" + adr + ":" + port_S);
		return s;
	}
	
	/**
	 * Calls the announcement URL built from setHldr.a_on: opening the connection's input stream
	 * sends the request, and the stream is closed without reading the response. Any failure,
	 * including a malformed URL, is printed and reported to the user in a message dialog.
	 */
	private void sendOnAnnounce() {
		System.out.println("sendOnAnnounce() !!!");
		try {
			URL url = new URL(parseAnnVars(main.setHldr.a_on));
			URLConnection urlc = url.openConnection();
			BufferedReader bin_remote = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
			bin_remote.close();
		} catch(Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, main.lang.getStr("|.SANN15|")+"\n"+main.lang.getStr("|.SANN16|")+"\n"+main.lang.getStr("|.SANN18|"));
		}	
	}
	
	/**
	 * Same request for the a_off URL; with exit true the error dialog is suppressed so shutdown is
	 * not held up by it.
	 */
	private void sendOffAnnounce(boolean exit) {
		System.out.println("sendOffAnnounce() !!!");
		try {
			URL url = new URL(parseAnnVars(main.setHldr.a_off));
			URLConnection urlc = url.openConnection();
			BufferedReader bin_remote = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
			bin_remote.close();
		} catch(Exception e) {
			e.printStackTrace();
			if(!exit) {
				JOptionPane.showMessageDialog(null, main.lang.getStr("|.SANN15|")+"\n"+main.lang.getStr("|.SANN17|")+"\n"+main.lang.getStr("|.SANN18|"));
			}
		}	
	}

	/**
	 * Hides every tracked frame and then this window; the console message is written before
	 * hiding.
	 */
	void jM_V_HN_actionPerformed(ActionEvent e) {
		for(int i=0; i<main.gui.frames.size(); i++) {
			 ((JFrame)main.gui.frames.elementAt(i)).setVisible(false);
		}
		main.cslPr(main.lang.getStr("|.CNSPR12|"),Color.GRAY,"Lucida Console",false);						
		setVisible(false);
	}
	
	/**
	 * After confirmation, hides all tracked frames, this window and the tray icon.
	 */
	void jM_V_Stealth_Now_actionPerformed(ActionEvent e) {
		int ans = JOptionPane.showConfirmDialog(this, "This version of Dordalix will now go into stealth mode.\nStart Dordalix again to make this version return from stealth mode.", "Stealth mode", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
		if(ans == JOptionPane.OK_OPTION) {
			for(int i=0; i<main.gui.frames.size(); i++) {
				 ((JFrame)main.gui.frames.elementAt(i)).setVisible(false);
			}
			main.cslPr(main.lang.getStr("|.CNSPR12|"),Color.GRAY,"Lucida Console",false);						
			setVisible(false);
			main.trayIcon.icon.setVisible(false);
		}
	}
	
	/**
	 * Shows every tracked frame, then this window; hideAllFrames does the reverse.
	 */
	public void showAllFrames() {
		 for(int i=0; i<main.gui.frames.size();i++) {
			((JFrame)main.gui.frames.elementAt(i)).setVisible(true);
		}
		setVisible(true);
	}
	
	public void hideAllFrames() {
		for(int i=0; i<main.gui.frames.size(); i++) {
			 ((JFrame)main.gui.frames.elementAt(i)).setVisible(false);
		}	
		setVisible(false);
	}
	
	/**
	 * Each frame applies the flag through its own setOnTop, then this window does.
	 */
	public void setAllFramesOnTop(boolean b) {
		 for(int i=0; i<main.gui.frames.size();i++) {
				main.gui.frames.elementAt(i).setOnTop(b);
		 }
		 setOnTop(b);
	}

	public void setOnTop(boolean b) {
		 setAlwaysOnTop(b);
		 System.out.println("MainGui OnTop: "+b);
	}
	
	/**
	 * Shuts the program down. The close dialog is built and stored in closeDialog before the
	 * worker thread starts, because that thread updates it through main.gui.closeDialog. The
	 * worker kills the web servers, sends the off announcement, stops file and FTP outputs when
	 * offline images are configured, saves window positions and settings, stops and disposes the
	 * camera, closes the log, removes the tray icon and ends the JVM with System.exit(0).
	 */
	public void exitPrg(int type) {
		closeDialog=new CloseDialog(this, "Closing...", true, main);
		closeDialog.setSize(300, 130);
		closeDialog.setAlwaysOnTop(main.setHldr.getAlwaysOnTop());
		centerWindow(closeDialog);
		new Thread(new Runnable() {
			public void run() {
				main.gui.closeDialog.status.setText("Sending offline announcements...");
				main.gui.closeDialog.jProgressBar1.setValue(10);
				// The running flags guard against killing servers that were never created.
				if(main.stream_running)main.streamWeb.kill();
				if(main.http_running)main.web.kill();
				// The off announcement goes out once, and only when some announce flag is set and
				// outputs are still registered.
				if(main.setHldr.a_file||main.setHldr.a_ftp||main.setHldr.a_http||main.setHldr.a_stream) {
					if(main.outputThreads.size()!=0) {
						sendOffAnnounce(true);
					}	
				}
				main.gui.closeDialog.jProgressBar1.setValue(30);
				
				// With offimg_onExit, file threads are stopped and removed when offimg_file is set
				// and FTP threads stopped when offimg_ftp is set, while the status text reports
				// the offline image being saved or uploaded.
				if(main.setHldr.offimg_onExit) {
					if(main.setHldr.offimg_file) {
						main.gui.closeDialog.status.setText("Saving FILE offline image...");
						for(int i=0; i<main.outputThreads.size(); i++) {
							String id = main.outputThreads.elementAt(i).getType(); 
							if(id.equals("file")) {
								main.outputThreads.elementAt(i).stopOutput();
								main.outputThreads.remove(i);
								System.out.println("No. of outputthreds in main: "+main.outputThreads.size());	
							}	
						}
					}
					main.gui.closeDialog.jProgressBar1.setValue(40);
					if(main.setHldr.offimg_ftp) {
						main.gui.closeDialog.status.setText("Uploading FTP offline image...");
						for(int i=0; i<main.outputThreads.size(); i++) {
							String id = main.outputThreads.elementAt(i).getType(); 
							if(id.equals("ftp")) {
								main.outputThreads.elementAt(i).stopOutput();
								System.out.println("No. of outputthreds in main: "+main.outputThreads.size());	
							}	
						}
						// Blocks until main reports no FTP output threads, so the FTP step
						// finishes before settings are saved and the JVM exits.
						main.waitUntilNoFtpOutputThreads();
					}
					main.gui.closeDialog.jProgressBar1.setValue(80);
				}
				main.gui.closeDialog.jProgressBar1.setValue(80);
				main.gui.closeDialog.status.setText("Saving window positions...");
				// Positions are read before savetoXML so they are written with the settings; any
				// failure reading them is printed and skipped.
				main.setHldr.pos_main=main.gui.getLocation();
				try {
					if(hasFrame("prev"))main.setHldr.pos_prev=((JFrame)getFrame("prev")).getLocation();
					if(hasFrame("capt"))main.setHldr.pos_capt=((JFrame)getFrame("capt")).getLocation();
					if(hasFrame("cons"))main.setHldr.pos_cons=((JFrame)getFrame("cons")).getLocation();
					if(hasFrame("stat"))main.setHldr.pos_stat=((JFrame)getFrame("stat")).getLocation();
					if(hasFrame("viewers"))main.setHldr.pos_viewf=((JFrame)getFrame("viewers")).getLocation();
					if(hasFrame("motion"))main.setHldr.pos_motion=((JFrame)getFrame("motion")).getLocation();
				} catch (Exception ex) {
					System.out.println("Problems saving window postions");
				}
				main.gui.closeDialog.jProgressBar1.setValue(90);
				main.setHldr.savetoXML(main.base_path);
				main.cslPr(main.lang.getStr("|.CNSPR2|"),Color.GRAY,"Lucida Console",false);

				main.gui.closeDialog.jProgressBar1.setValue(95);
				main.gui.closeDialog.status.setText("Good Bye!");
				// Camera teardown happens only when a camera was obtained; the WMP sink is
				// disconnected before stop, and the getDSFG() object disposed after.
				if(main.gotCam) {
					if(main.camMan.isWMPRunning()) {
						main.camMan.disconnectWMPSink();
					}
					main.camMan.stop();		
					if(main.camMan.getDSFG()!=null) {
						main.camMan.getDSFG().dispose();
					}
				}
				main.gui.closeDialog.jProgressBar1.setValue(100);
				main.cslPr("Dordalix terminated",Color.GRAY,"Lucida Console",false);
				if(main.log!=null)main.log.close();
				main.trayIcon.kill();
				// System.exit ends the process even while the close dialog is still showing.
				System.exit(0);	
			}
		}).start();
		// Shown after the worker starts, so its progress updates land on a visible dialog.
		closeDialog.setVisible(true);
	}
	
	/**
	 * Calls kill() on every tracked frame whose type matches; the entry is not removed from frames
	 * here, and the sizes printed before and after show whether kill() took it out.
	 */
	public void removeFrame(String frame) {
		System.out.println("Will try to remove: "+frame);
		System.out.println("frames before remove: "+frames.size());
		for(int i=0; i<frames.size(); i++) {
			if(frames.elementAt(i) != null && frames.elementAt(i).getFrameType().equals(frame)) {
					YFrame f = frames.elementAt(i);
					f.kill();
			}
		} 
		System.out.println("frames after remove: "+frames.size());
	}
	
	/**
	 * True when any non-null tracked frame has the given type; the loop does not stop at the first
	 * match.
	 */
	public boolean hasFrame(String frm) {
		boolean result = false;
		
		for(int i=0; i<frames.size(); i++) {
			if(frames.elementAt(i) != null && frames.elementAt(i).getFrameType().equals(frm)) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Returns the last tracked frame with the given type, or null when none matches.
	 */
	public YFrame getFrame(String frame) {
		YFrame frm = null;
		for(int i=0; i<frames.size(); i++) {
			if(frames.elementAt(i).getFrameType().equals(frame)) {
				frm = frames.elementAt(i);
			}
		}
		return frm;
	}
	
	//Called when language changes!
	public void changeLang() {
		// Re-reads every translated text: menus, row captions and labels, button labels, tab
		// titles, then resizes the window and refreshes overlay names, open frames and the tray
		// icon.
		jMenu_File.setText(main.lang.getStr("|.MF0|"));
		jM_F_File.setText(main.lang.getStr("|.MF1|"));
		jM_F_Ftp.setText(main.lang.getStr("|.MF2|"));
		jM_F_Http.setText(main.lang.getStr("|.MF3|"));
		jM_F_Stream.setText(main.lang.getStr("|.MF4|"));
		jM_F_Motion.setText(main.lang.getStr("|.MF7|"));
		jM_F_Exit.setText(main.lang.getStr("|.MF5|"));
		jM_F_CreateMovie.setText(main.lang.getStr("|.MF6|"));
		jMenu_View.setText(main.lang.getStr("|.MV0|"));
		jM_V_Main.setText(main.lang.getStr("|.MV1|"));
		jM_V_Console.setText(main.lang.getStr("|.MV2|"));
		jM_V_OnTop.setText(main.lang.getStr("|.MV5|"));
		jM_V_Hide.setText(main.lang.getStr("|.MV3|"));
		jM_V_HN.setText(main.lang.getStr("|.MV4|"));
		jMenu_Settings.setText(main.lang.getStr("|.MS0|"));
		jM_S_Detect.setText(main.lang.getStr("|.MS1|"));
		jM_S_Edit.setText(main.lang.getStr("|.MS2|"));
		jMenu_Help.setText(main.lang.getStr("|.MH0|"));
		jM_H_Cont.setText(main.lang.getStr("|.MH1|"));
		jM_H_Lang.setText(main.lang.getStr("|.MH2|"));
		jM_H_About.setText(main.lang.getStr("|.MH4|"));
		jM_H_Visit.setText(main.lang.getStr("|.MH3|"));
		jM_H_Donate.setText(main.lang.getStr("|.MH5|"));
		jM_H_online.setText(main.lang.getStr("|.MH6|"));
		jM_H_url.setText(main.lang.getStr("|.MH7|"));
		jM_H_router.setText(main.lang.getStr("|.MH8|"));
		jMenu_Window.setText(main.lang.getStr("|.MW0|"));
		jM_W_Preview.setText(main.lang.getStr("|.MW1|"));
		jM_W_Capture.setText(main.lang.getStr("|.MW2|"));
		jM_W_Motion.setText(main.lang.getStr("|.MW6|"));
		jM_W_Console.setText(main.lang.getStr("|.MW3|"));
		jM_W_Viewers.setText(main.lang.getStr("|.MW5|"));
		jM_W_Stat.setText(main.lang.getStr("|.MW4|"));
		
		// typeText is refreshed before the labels so their padding uses the new language's longest
		// caption.
		typeText[0]=main.lang.getStr("|.MAINW2|");
		typeText[1]=main.lang.getStr("|.MAINW3|");
		typeText[2]=main.lang.getStr("|.MAINW4|");
		typeText[3]=main.lang.getStr("|.MAINW5|");
		typeText[4]=main.lang.getStr("|.MAINW8|");
		
		jLabel_Ftp.setText(StrTool.adjustLength(main.lang.getStr("|.MAINW3|"),StrTool.getLongest(typeText),false));
		jLabel_File.setText(StrTool.adjustLength(main.lang.getStr("|.MAINW2|"),StrTool.getLongest(typeText),false));
		jLabel_Http.setText(StrTool.adjustLength(main.lang.getStr("|.MAINW4|"),StrTool.getLongest(typeText),false));
		jLabel_Stream.setText(StrTool.adjustLength(main.lang.getStr("|.MAINW5|"),StrTool.getLongest(typeText),false));
		jLabel_Motion.setText(StrTool.adjustLength(main.lang.getStr("|.MAINW8|"),StrTool.getLongest(typeText),false));
		
		// Button text comes from main.hasThread rather than the old label, because the label is
		// the toggle state and an old-language label would no longer equal the new |.MAINW6|
		// string, making a stopped output look running.
		if(main.hasThread("file")) {
			jButton_File.setText(main.lang.getStr("|.MAINW7|"));
		} else {
			jButton_File.setText(main.lang.getStr("|.MAINW6|"));
		}
		if(main.hasThread("ftp")) {
			jButton_Ftp.setText(main.lang.getStr("|.MAINW7|"));
		} else {
			jButton_Ftp.setText(main.lang.getStr("|.MAINW6|"));
		}
		if(main.hasThread("http")) {
			jButton_Http.setText(main.lang.getStr("|.MAINW7|"));
		} else {
			jButton_Http.setText(main.lang.getStr("|.MAINW6|"));
		}
		if(main.hasThread("stream")) {
			jButton_Stream.setText(main.lang.getStr("|.MAINW7|"));
		} else {
			jButton_Stream.setText(main.lang.getStr("|.MAINW6|"));
		}
		if(main.hasThread("motion")) {
			jButton_Motion.setText(main.lang.getStr("|.MAINW7|"));
		} else {
			jButton_Motion.setText(main.lang.getStr("|.MAINW6|"));
		}
		
		jM_V_HN.setText(main.lang.getStr("|.MV4|"));
		
		// Tabs are removed and re-added to take the new titles; Main is re-added before Console,
		// so the final order is unchanged.
		jTabbedPane1.remove(jPanel_Main);
		jTabbedPane1.add(jPanel_Main,main.lang.getStr("|.MAINW0|"));
		jTabbedPane1.remove(jPanel_Console);
		jTabbedPane1.add(jPanel_Console,main.lang.getStr("|.MAINW1|"));
		jTabbedPane1.revalidate();
		main.gui.jPanel_Main.revalidate();
		main.gui.pack();
		// Width after pack has a floor of 270 px and height comes from main.windowHeight; a packed
		// width of 240 becomes 270, while 300 stays 300.
		int gw = main.gui.getWidth();
		if(gw<270) {
			main.gui.setSize(270,main.windowHeight);
		} else {
			main.gui.setSize(gw,main.windowHeight);
		}
		main.gui.setVisible(true);
		repaint();
		
		loadOverlayDynLang();	//Loads up all dynamic languages again
		
		for(int i=0; i<main.gui.frames.size();i++) {	//Updates the language of all open frames
			frames.elementAt(i).changeLang();
		}
		main.trayIcon.changeLang();			
		System.out.println("BYTT SPR\u00ef\u00bf\u00bdK!!!");
	}
	
	
	/**
	 * <p>Description: helper for centering a Window over another Window.</p>
	 * @param d the window to center
	 * @param owner the owner of the window
	 */
	public static void centerWindowOverWindow(Window d, Window owner) {
		Dimension frameSize = d.getSize();
		Dimension ownerSize = owner.getSize();
		Point pos = owner.getLocation();
		if (frameSize.height > ownerSize.height) frameSize.height = ownerSize.height;
		if (frameSize.width > ownerSize.width) frameSize.width = ownerSize.width;
		// Centers d inside the owner's bounds after clamping the size copy. Example: owner at
		// (100, 50) sized 400 by 300 and a 200 by 100 dialog gives (200, 150).
		d.setLocation((ownerSize.width - frameSize.width) / 2 + pos.x, (ownerSize.height - frameSize.height) / 2 + pos.y);
	}
	
	/**
	 * Centers d on the screen size reported by the default Toolkit, so d should be sized or packed
	 * first; its current size drives the position.
	 */
	public static void centerWindow(Window d) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = d.getSize();
		if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;
		// Example: on a 1280 by 1024 screen a 300 by 130 dialog goes to (490, 447).
		d.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}
	
	/**
	 * Fills the overlay name arrays from main.lang: days_local[0] takes key SOVERDAY7 and indexes
	 * 1 to 6 take SOVERDAY1 to SOVERDAY6; months_local 0 to 11 take SOVERMON1 to SOVERMON12.
	 */
	private void loadOverlayDynLang() {
		days_local[0]  = main.lang.getStr("|.SOVERDAY7|");
		days_local[1]  = main.lang.getStr("|.SOVERDAY1|");
		days_local[2]  = main.lang.getStr("|.SOVERDAY2|");
		days_local[3]  = main.lang.getStr("|.SOVERDAY3|");
		days_local[4]  = main.lang.getStr("|.SOVERDAY4|");
		days_local[5]  = main.lang.getStr("|.SOVERDAY5|");
		days_local[6]  = main.lang.getStr("|.SOVERDAY6|");
		months_local[0] = main.lang.getStr("|.SOVERMON1|");
		months_local[1] = main.lang.getStr("|.SOVERMON2|");
		months_local[2] = main.lang.getStr("|.SOVERMON3|");
		months_local[3] = main.lang.getStr("|.SOVERMON4|");
		months_local[4] = main.lang.getStr("|.SOVERMON5|");
		months_local[5] = main.lang.getStr("|.SOVERMON6|");
		months_local[6] = main.lang.getStr("|.SOVERMON7|");
		months_local[7] = main.lang.getStr("|.SOVERMON8|");
		months_local[8] = main.lang.getStr("|.SOVERMON9|");
		months_local[9] = main.lang.getStr("|.SOVERMON10|");
		months_local[10] = main.lang.getStr("|.SOVERMON11|");
		months_local[11] = main.lang.getStr("|.SOVERMON12|");
	}
}

/**
 * Listener adapters: each holds the MainGui it was built with and forwards actionPerformed to the
 * matching handler there.
 */
class MainGui_jButton_Motion_actionAdapter implements ActionListener {
	private MainGui adaptee;
	MainGui_jButton_Motion_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_Motion_actionPerformed(e);
	}
}

/**
 * Forwards to the stream button handler, which starts the toggle on a new thread.
 */
class MainGui_jButton_Stream_actionAdapter implements ActionListener {
	private MainGui adaptee;
	MainGui_jButton_Stream_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_Stream_actionPerformed(e);
	}
}

/**
 * Forwards to the Window-menu motion toggle, which defers its work with invokeLater.
 */
class MainGui_jM_W_Motion_actionAdapter implements ActionListener{
	private MainGui adaptee;
	MainGui_jM_W_Motion_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_W_Motion_actionPerformed(e);
	}
}

class MainGui_jM_F_Motion_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;
	MainGui_jM_F_Motion_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_F_Motion_actionPerformed(e);
	}
}

/**
 * Exit item adapter; its handler calls exitPrg(0).
 */
class MainGui_jM_F_Exit_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_F_Exit_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_F_Exit_actionPerformed(e);
	}
}

class MainGui_jM_F_CreateMovie_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;
	MainGui_jM_F_CreateMovie_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_F_CreateMovie_actionPerformed(e);
	}
}


/**
 * File-menu output item: goes through the file button handler and from there onto a worker thread.
 */
class MainGui_jM_F_File_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_F_File_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_F_File_actionPerformed(e);
	}
}

class MainGui_jM_F_Ftp_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_F_Ftp_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_F_Ftp_actionPerformed(e);
	}
}

class MainGui_jM_F_Http_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_F_Http_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_F_Http_actionPerformed(e);
	}
}

class MainGui_jM_F_Stream_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_F_Stream_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_F_Stream_actionPerformed(e);
	}
}

class MainGui_jM_H_About_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_H_About_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_H_About_actionPerformed(e);
	}
}


class MainGui_jM_H_Visit_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_H_Visit_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_H_Visit_actionPerformed(e);
	}
}

class MainGui_jM_H_online_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_H_online_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_H_online_actionPerformed(e);
	}
}

class MainGui_jM_H_url_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_H_url_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_H_url_actionPerformed(e);
	}
}

class MainGui_jM_H_router_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_H_router_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_H_router_actionPerformed(e);
	}
}

class MainGui_jM_S_Edit_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_S_Edit_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_S_Edit_actionPerformed(e);
	}
}


/**
 * Forwards the device scan item to jM_S_Detect_actionPerformed.
 */
class MainGui_jM_S_Detect_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_S_Detect_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_S_Detect_actionPerformed(e);
	}
}

class MainGui_jM_S_Source_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_S_Source_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_S_Source_actionPerformed(e);
	}
}

class MainGui_jM_H_Donate_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_H_Donate_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_H_Donate_actionPerformed(e);
	}
}

class MainGui_jM_H_Lang_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_H_Lang_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_H_Lang_actionPerformed(e);
	}
}

class MainGui_jM_H_Cont_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;
	MainGui_jM_H_Cont_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_H_Cont_actionPerformed(e);
	}
}

class MainGui_jM_W_Viewers_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_W_Viewers_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_W_Viewers_actionPerformed(e);
	}
}

class MainGui_jM_W_Stat_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_W_Stat_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_W_Stat_actionPerformed(e);
	}
}

class MainGui_jM_W_Console_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_W_Console_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_W_Console_actionPerformed(e);
	}
}

class MainGui_jM_V_Main_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_V_Main_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_V_Main_actionPerformed(e);
	}
}

class MainGui_jM_V_Console_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_V_Console_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_V_Console_actionPerformed(e);
	}
}

/**
 * Always-on-top item adapter; registered on jM_V_OnTop in jbInit.
 */
class MainGui_jM_V_OnTop_actionAdapter implements ActionListener {
	MainGui adaptee;
	MainGui_jM_V_OnTop_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_V_OnTop_actionPerformed(e);
	}
}

class MainGui_jM_V_Hide_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_V_Hide_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_V_Hide_actionPerformed(e);
	}
}

class MainGui_jM_V_Stealth_Start_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_V_Stealth_Start_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_V_Stealth_Start_actionPerformed(e);
	}
}

class MainGui_jM_W_Preview_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_W_Preview_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_W_Preview_actionPerformed(e);
	}
}

class MainGui_jM_W_Capture_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_W_Capture_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_W_Capture_actionPerformed(e);
	}
}

/**
 * File button adapter; registered on jButton_File in jbInit.
 */
class MainGui_jButton_File_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jButton_File_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_File_actionPerformed(e);
	}
}

class MainGui_jButton_Ftp_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jButton_Ftp_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_Ftp_actionPerformed(e);
	}
}

class MainGui_jButton_Http_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jButton_Http_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_Http_actionPerformed(e);
	}
}

/**
 * Hide-now item adapter; registered on jM_V_HN in jbInit.
 */
class MainGui_jM_V_HN_actionAdapter implements java.awt.event.ActionListener {
	MainGui adaptee;

	MainGui_jM_V_HN_actionAdapter(MainGui adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jM_V_HN_actionPerformed(e);
	}
}
