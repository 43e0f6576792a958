/*
 * Holds the program's user-adjustable settings as one mutable bean: camera choice, the file, FTP,
 * HTTP and stream outputs, text stamps, image overlays, window positions, the schedule, motion
 * detection and its actions, public address checks and IP camera access. Field initializers give
 * first values, and the public no-argument constructor then overwrites a subset of them, so where
 * both exist the constructor's value is the one a new instance carries. Most settings have a
 * get/set or is/set pair, which lets java.beans XMLEncoder treat them as bean properties when
 * savetoXML writes the object. Array, Point and Color settings are stored and returned by
 * reference, so a caller that edits a returned array or Point changes the held settings directly.
 */
package dordalix;

import java.awt.Color;
import java.awt.Point;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Must keep a public no-argument constructor and matching accessor pairs, since XMLEncoder and
 * XMLDecoder create the object and move its values through them; renaming an accessor changes the
 * property name written to the file, so files written under the old name no longer restore that
 * value.
 */
public class SettingsHolder
	{
	
	public XMLParser xml;
	public Vector v;
	
	public boolean init = false;
	
	/**
	 * Starts true on every new instance and only setFirstTime changes it; because the encoder
	 * writes only values that differ from a fresh instance, it appears in a saved file only once
	 * it has been set to false.
	 */
	public boolean firstTime = true;
	
	// System properties
	public String br = "\r\n"; // line break
	/**
	 * The constructor's loops each declare their own int t, which hides this field inside those
	 * loops, so t there is the stamp slot index 0 to 3 and not this tab string.
	 */
	public String t = "\t"; // tab
	public String lang; // Language setting path+file
	/**
	 * Both lang and ver are declared without values and get them in the constructor, so a value
	 * stored later through setLang or setVer differs from that baseline and is written on save.
	 */
	public String ver; // Settings file version
	
	
	
	
	// MAIN SETTINGS
	public int		cam					= 0; // Which camera index
	/**
	 * Unlike cam and camFormat, the constructor does not assign camPin, so the declared 0 is its
	 * only default.
	 */
	public int camPin			= 0;
	public int 	camFormat			= 0;
	public boolean	flipHor				= false;
	public boolean	flipVer				= false;
	/**
	 * Private, yet still saved and restored, because XMLEncoder reaches it through
	 * isKeepAspectRatio and setKeepAspectRatio rather than through the field.
	 */
	private boolean keepAspectRatio = false;
	
	// FILE 
	public String 	file_fileType; 		// jpg, png, bmp, gif
	/**
	 * The float quality settings for file, FTP, HTTP and stream get 0.7 or 0.3 in the constructor,
	 * while the motion output qualities further down are ints defaulting to 80; the two groups
	 * share neither type nor default range, so values cannot be copied between them as they are.
	 */
	public float	file_quality;		// 0-1
	public String	file_path; 			// Filepath
	/**
	 * The constructor sets 30000, which in milliseconds is one save every 30 seconds; ftp_int gets
	 * the same 30000.
	 */
	public long	file_int; 			// Saveinterval in milliseconds	
	
	// FTP
	public String ftp_fileType;
	public float ftp_quality;
	public String ftp_user, ftp_pass;
	public String ftp_adr;
	public int ftp_port;
	public String ftp_dir;
	public String ftp_fileName;
	/**
	 * Declared without a value, so it is false until the constructor sets it to true.
	 */
	public boolean ftp_retry;
	public long ftp_int; 			// Saveinterval in milliseconds
	public boolean ftp_noop = false;				// Try to send NOOP commands to keep connection alive.
	/**
	 * Kept in seconds, unlike file_int and ftp_int which are in milliseconds: 30 here is the same
	 * span of time as 30000 there.
	 */
	public int ftp_noop_timeout = 30; 	// If no data transfer, send NOOP after this interval in seconds
	public boolean ftp_retryOnAuthError = false; 	// Retry uploads when server sends authentication errors
	public boolean ftp_stayConnected = true;		// Stay connected to the FTP server between uploads
	
	// FTP CHMOD command, will cause dordalix to send ftp CHMOD command when an image is uploaded to the server
	public boolean ftp_chmodEnabled = false; 			// Enable the chmod command
	/**
	 * Held as a string, so the three permission digits stay exactly as typed, including any
	 * leading zero, instead of being read as a decimal number.
	 */
	public String ftp_chmod = "644"; 					// What permission to set for file
	
	// FTP over SSL
	public boolean ftp_ssl = false; 					// Enable FTP SSL
	/**
	 * The implicit and explicit flags are two separate booleans and nothing in this class keeps
	 * them exclusive or ties them to ftp_ssl; by default implicit is on and explicit is off.
	 */
	public boolean ftp_ssl_ftps = true; 				// FTP SSL Implicit Protocol
	public boolean ftp_ssl_ftpes = false; 				// FTP SSL Explicit Protocol (AUTH TLS)
	public boolean ftp_active_mode = false;			// Use active FTP mode
	public boolean ftp_uploadTmpFileAndRename = true;  // Upload to a temporary file and rename it afterwards
	
	
	// HTTP
	public int http_port;
	public float http_quality;
	
	// STREAM
	public int stream_CPort;
	public float stream_quality;
	public int stream_appletSize;
	public int stream_maxcon;
	public int stream_datalimit;
	public boolean stream_data;
	public int stream_timelimit;
	public boolean stream_time;
	public int stream_ImgProdSleep; // Sleep between taking new pictures
	public boolean stream_soundAlert;
	/**
	 * Declared true and not reassigned by the constructor, so a new instance has this alert on
	 * while stream_soundAlert is off.
	 */
	public boolean stream_ballonAlert = true;
	
	/** Stream server type */
	public int stream_type = 1;
	
	public boolean stream_allowPlaySound = false;
	/**
	 * A new empty list is created for each instance, so every settings object has its own list of
	 * sound files rather than sharing one.
	 */
	public ArrayList<File> stream_SoundList = new ArrayList<File>();
	public int stream_wmp_port = 8083;
	public int stream_wmp_maxcon = 5;
	/**
	 * A relative path; when used as a java.io file path it resolves against the process working
	 * directory, as do the other relative image and sound paths in this class.
	 */
	public String stream_wmp_profile =  "wm_profiles/WM_V_320x240_15fps_120Kbit.prx";

	// Startpage
	public String streamPage_title = "Dordalix";
	public String streamPage_heading = "It's a webcam!";
	/**
	 * Black and white come from the shared Color constants, while each rgb Color below is created
	 * for every instance.
	 */
	public Color streamPage_borderCol = Color.black;

	// Background image
	public boolean streamPage_useBgImg = false;
	public Color streamPage_bgCol = Color.white;
	public String streamPage_bgImg = "img/back.jpg";

	// Text
	public Color streamPage_textCol = Color.black;
	public int streamPage_textSize = 14;
	public String streamPage_text = "";

	
	// Links
	public Color streamPage_linkCol = new Color(69,137,255);
	/**
	 * Visited links share the normal link color 69,137,255 by default, while active links use
	 * 255,0,0.
	 */
	public Color streamPage_linkVisited = new Color(69,137,255);
	public Color streamPage_linkActive = new Color(255,0,0);

	
	
	
	// STAMP SETTINGS
	public String	text[]	= {"", "", "", ""};
	/**
	 * The stamp arrays are parallel: index i in text, pos_h, pos_v, color, backColor, isBackColor,
	 * transp, font, fnt_size and type describes one stamp line, and each array has four slots by
	 * default.
	 */
	public String	pos_h[]	= {"", "", "", ""}; 	// Horisontal position
	public String	pos_v[]	= {"", "", "", ""}; 	// Vertical position
	/**
	 * color, backColor, font and type start as arrays of nulls, isBackColor as all false and
	 * transp as all 0, until the constructor's loops fill all four slots.
	 */
	public Color	color[]	= new Color  [4];	// Fonts color
	public Color	backColor[]	= new Color  [4];	// Background color
	public boolean	isBackColor[]	= new boolean  [4];	// Background color on/off
	public float	transp[] = new float [4]; 	// Transparency
	public String	font[]	= new String [4];	// Font face
	/**
	 * The declaration already gives 12 in every slot and the constructor sets 12 again, so the
	 * default is 12 either way.
	 */
	public int		fnt_size[]= {12, 12, 12, 12}; 	// Fonts size
	public String 	type[]	= new String [4];	// Fonts type, regular or bold
	
	
	
	/**
	 * The constructor reassigns most of these startup flags, and the only one it changes from its
	 * declared value is s_prev: declared false but set to true, so a new instance starts with the
	 * preview on.
	 */
	public boolean 	s_file_o= false;	// file enable on start
	public boolean 	s_ftp_o	= false;	// ftp enable on start
	public boolean 	s_http_o= false;	// http enable on start
	public boolean 	s_stream_o= false;	// streaming enable on start
	/**
	 * Not assigned by the constructor, so the declared false is its default; its getter is
	 * isS_motion_o rather than getS_motion_o.
	 */
	public boolean 	s_motion_o= false;	// motion detection enable on start
	public boolean 	s_prev	= false;	// preview on or not
	public boolean 	s_cons	= false;	// console on or not
	public boolean 	s_viewers = false;	// viewers list on or not
	public boolean 	s_stat	= false;	// stat screen on or not
	public boolean 	s_hide	= false;	// Show or hide in system tray on startup
	/**
	 * Also left alone by the constructor, so it defaults to false as declared.
	 */
	public boolean 	s_stealth_start	= false;	// If Dordalix should hide some things on startup
	public boolean 	s_check	= true;		// check for new version at startup or not
	public boolean 	s_log	= false;	// enable log to file
	
	
	
	// SCREEN POSITIONS
	public Point	pos_main = new Point();		// main screen
	/**
	 * Every Point in this group is replaced in the constructor, so these zero-valued new Point()
	 * objects never reach callers; pos_motion, for example, ends at 20,20.
	 */
	public Point	pos_prev = new Point();		// preview screen
	public Point	pos_capt = new Point();		// capture screen
	public Point	pos_cons = new Point();		// console
	public Point	pos_stat = new Point();		// stat window
	public Point	pos_viewf = new Point();	// Viewers window
	public Point   pos_motion = new Point();	// Motion config window
	
	
	// ALTERNATIVE PATHS
	public boolean a_file = false;		// Use alt FILE path
	public boolean a_ftp = false;		// Use alt FTP path
	public boolean a_http = false;		// Use alt HTTP path
	public boolean a_stream = false;	// Use alt STREAM path
	
	public boolean useStreamPassword = false;	// Use password to access stream
	
	public String a_on = "http://";	// ON
	public String a_off= "http://";	// OFF
	
	// OFFLINE IMAGE
	public boolean offimg_file 	= false;	// use offline image on file upload
	public boolean offimg_ftp		= false;	// use offline image on FTP upload
	/**
	 * Not reassigned by the constructor, unlike offimg_file and offimg_ftp, so its declared false
	 * stands.
	 */
	public boolean offimg_onExit	= false;	// use offline image on exit (after file & ftp uploads)
	public String offimg_img; 		// Offline image
	
	
	// IMAGE OVERLAY SETTINGS
	public String 	imgOver[]	= new String [4]; 	// Images
	/**
	 * Unlike the stamp arrays, the constructor leaves the overlay arrays untouched, so a new
	 * instance has four null image entries and 0 for x, y and transparency in every slot.
	 */
	public int		imgovrposx[]= new int [4];		// x position top left corner
	public int		imgovrposy[]= new int [4];		// y position top left corner
	public int		imgovrtransp[]=new int [4];		// % transparency
	
	// ALWAYS ON TOP OR NOT?
	public boolean alwaysontop = false;
	
	// SCHEDULE
	/**
	 * Tells if schedule is enabled or not
	 */
	public boolean schedEnable = false;
	/**
	 * Contains the actual schedule data. 
	 */
	public boolean[][][] schedData = new boolean[5][7][24];
	
	// MOTION
	public boolean motionUseSmallArea = false;			// Use a limited area for motion detection
	/**
	 * Start and stop default to 20,20 and 100,100, an area 80 by 80 pixels wide and high; the
	 * setters store whatever Point they are given, so nothing here keeps the start above and left
	 * of the stop.
	 */
	public Point motionAreaStartPoint = new Point(20,20);	// Upper left corner
	public Point motionAreaStopPoint = new Point(100,100);	// Lower right corner
	public int motionSens = 80;	// Motion Sensitivity
	public int motionTol = 20;		// Motion Tolerance
	public Color motionMarkColor = new Color(69,142,241);	// Motion area color
	public boolean motionShowImage = false;	// Show image in a window
	public boolean motionInvert = false;		// Invert motion detection
	public boolean motionNoSave = false;
	/**
	 * 500 milliseconds between comparisons gives two comparisons per second.
	 */
	public int motionInterval = 500;			// Milliseconds between image comparisons
	public boolean motionDelay = false;
	public int motionDelayValue = 20;
	
	// Motion notification settings
	
	// ACTIONS
	public boolean motionSoundAction = true;
	public boolean motionFileAction = false;
	public boolean motionFtpAction = false;
	public boolean motionExeAction = false;
	public boolean motionEmailAction = false;
	
	// SOUND
	public String motionSoundFile = "sound/camera.wav";
	
	public boolean motionSoundFlood = false;
	/**
	 * Sound flood handling is off by default while the program, file, FTP and email flood flags
	 * below default to on.
	 */
	public int motionSoundFloodInt = 5; // Seconds between sounds
	
	// EXECUTE FILE
	public String motionExeFile = "";
	
	public boolean motionExeFlood = true;
	public int motionExeFloodInt = 60;
	
	// FILE
	public String motionFileFile = "c:\\temp\\motion_{date}_{tstamp}_{tstampMS}.jpg";
	public boolean motionFileArray = false;
	/**
	 * The file, FTP and email motion groups share one shape: an array flag off, 5 images, an image
	 * interval of 1000, flood on, an overlay flag off and int quality 80; only their flood
	 * intervals differ, 10, 10 and 300.
	 */
	public int motionFileNumImg = 5;
	public int motionFileImgInt = 1000;
	public boolean motionFileFlood = true;
	public int motionFileFloodInt = 10;
	public boolean motionFileOverlay = false;
	public int motionFileQuality = 80;
	
	
	// FTP
	public String motionFtpFilename = "motion_{date}_{tstamp}_{tstampMS}.jpg";
	public String motionFtpServer = "server.com";
	public int motionFtpPort = 21;
	public String motionFtpUser = "user";
	public String motionFtpPass = "pass";
	public String motionFtpDir = "";
	public boolean motionFtpArray = false;
	public int motionFtpNumImg = 5;
	public int motionFtpImgInt = 1000;
	public boolean motionFtpFlood = true;
	public int motionFtpFloodInt = 10;
	public boolean motionFtpOverlay = false;
	public int motionFtpQuality = 80;
	
	// EMAIL
	public String motionEmailToAddr = "user@server.com";
	public String motionEmailFromAddr = "";
	public String motionEmailSubject = "Motion detected!";
	/**
	 * Lines are broken with \n alone, not with the \r\n held in br.
	 */
	public String motionEmailMessage	= "Dordalix has detected motion in front of your camera!\n/Dordalix";
	public boolean motionEmailAttach = false;
	public String motionEmailServer = "server.com";
	public int motionEmailServerPort = 25;
	/**
	 * Password use and SSL both start off, and the user and password fields start as empty
	 * strings.
	 */
	public boolean motionEmailPassReq = false;
	public boolean motionEmailSSL = false;
	public String motionEmailUser = "";
	public String motionEmailPass = "";
	
	public boolean motionEmailArray = false;
	public int motionEmailNumImg = 5;
	public int motionEmailImgInt = 1000;
	public boolean motionEmailFlood = true;
	public int motionEmailFloodInt = 300;
	public boolean motionEmailOverlay = false;
	public int motionEmailQuality = 80;
	
	/**
	 * The counters live in the settings object and have accessor pairs, so once non-zero they are
	 * written to the settings file with everything else.
	 */
	public long motionEventCount = 0; // Number of motion events
	public long motionEventCountNoReset = 0;

	public int motionEventInfDuration = 0;
	public int motionEventInfMotion = 0;
	
	// Public IP address access 
	public boolean conUpnp = true;			// Use UPnP to open port on router			
	public boolean conIPAtStart = true;	// check for public IP address on startup
	public boolean conIPinterval = false;	// check for public IP at intervals
	public int conIPintervalMin = 60; 		// How often to check public IP
	/**
	 * Empty until a value is stored through setConPublicIP; as a saved property, the last stored
	 * value is written on save.
	 */
	public String conPublicIP = "";		// Stores the public IP
	
	/**
	 * These four are private and reached only through their accessor pairs near the end of the
	 * class; the username and password start empty and password use starts false.
	 */
	private String ipCameraUrl = "http://my-ip/video.mjpg";			// What IP camera to use
	private boolean ipCameraUsePassword = false;					// Should we use username/password settings to access camera
	private String ipCameraPassword = "";							// the password
	private String ipCameraUsername = "";							// the username
	
	/**
	 * Public and without arguments because XMLEncoder, and XMLDecoder when reading the file back,
	 * create instances through it; whatever it sets is also the baseline the encoder compares
	 * against, so a property still equal to its constructor value is left out of the file, and
	 * changing a default here changes what a file that omits that property loads as.
	 */
	public SettingsHolder()
		{
		// Relative path, so it is read from the working directory when opened as a file.
		lang = "lang/default.xml";
		
		ver = "0.3.6"; 
												
		// Reassigns the same zeros the declarations already give, so the effective camera defaults
		// are unchanged.
		cam	= 0;		// Which camera index
		camFormat = 0;
		
		
		// FILE save
		file_fileType = "jpg";
		// The cast narrows the double literal 0.7 to float; 0.7f would give the same value.
		file_quality=(float)0.7;
		// Doubled backslashes, so the string held at run time is c:\temp\out_{10}.jpg.
		file_path = "c:\\temp\\out_{10}.jpg";
		file_int = 30000;
		
		// FTP upload
		ftp_fileType = "jpg";
		ftp_quality=(float)0.7;
		ftp_user = "user";
		ftp_pass = "";
		// With localhost and port 21, a fresh instance is set to the standard FTP port on the same
		// machine.
		ftp_adr = "localhost";
		ftp_port = 21;
		ftp_dir = "";
		ftp_fileName = "out.jpg";
		ftp_retry = true;
		// 30000 milliseconds, the same interval as file_int.
		ftp_int = 30000;
		
		// HTTP path
		http_port=8888;
		http_quality=(float)0.7;

		// Stream path
		stream_CPort=8081;
		// Stream quality starts at 0.3, lower than the 0.7 given to the file, FTP and HTTP
		// outputs.
		stream_quality=(float)0.3;
		stream_appletSize = 0;
		stream_maxcon = 10;
		stream_datalimit = 2048;
		stream_data = false;
		stream_timelimit = 60;
		stream_time = false;
		stream_ImgProdSleep = 56;
		stream_soundAlert = false;
		
		// Text stamp, date line padded with spaces
		text[0] = "%YYYY-%MM-%DD, %hh:%mm:%ss                                                                            ";
		// Only slot 0 gets stamp text; slots 1 to 3 stay empty strings, as in the declaration.
		text[1] = "";
		text[2] = "";
		text[3] = "";
		
		// Horizontal position
		pos_h[0]="l";
		// All four slots get the same horizontal letter, and the vertical positions below do the
		// same with theirs.
		pos_h[1]="l";
		pos_h[2]="l";
		pos_h[3]="l";

		// Vertical position
		pos_v[0]="d";
		pos_v[1]="d";
		pos_v[2]="d";
		pos_v[3]="d";
		
		// Text color
		for(int t=0;t<4;t++)			color [t] = Color.WHITE;
		
		// Text background color
		for(int t=0;t<4;t++)			backColor[t] = Color.BLACK;
		
		// Text background color on/off
		for(int t=0;t<4;t++)			isBackColor[t] = true;
		
		// Font face
		for(int t=0;t<4;t++)			font[t] = "Lucida Console";
		
		// Font size
	
		for(int t=0;t<4;t++)			fnt_size[t] = 12;
		
		// Font type
		for(int t=0;t<4;t++)		type[t] = "regular";
	
		// Transparency
		for(int t=0;t<4;t++)		transp[t] = (float)0.5;
	
		
		// AT STARTUP
		s_file_o= false;
		s_ftp_o= false;
		s_http_o = false;
		s_stream_o = false;
		// The one startup flag here that differs from its declaration: preview is on for a new
		// instance even though the field reads false.
		s_prev = true;
		s_cons = false;
		s_viewers = false;
		s_stat = false;
		s_hide = false;
		s_check = true;
		s_log = false;
		
		// Screen postions
		pos_main = new Point(20,330);
		// The preview and motion windows both default to 20,20, while the main window starts at
		// 20,330.
		pos_prev = new Point(20,20);
		pos_capt = new Point(20,8);
		pos_cons = new Point(370,348);
		pos_stat = new Point(100,10);
		pos_viewf= new Point(370,20);
		pos_motion = new Point(20,20);
		
		// Alternative paths
		useStreamPassword = false;
		
		// Offline image settings
		offimg_file 	= false;	// use offline image on file upload
		offimg_ftp		= false;	// use offline image on FTP upload
		// Relative image path, so it resolves against the working directory when used as a file
		// path.
		offimg_img = "img/offline.jpg";
		}

	
	/**
	 * Plain overwrite with no format check; the new string is what savetoXML writes if it differs
	 * from the constructor's value.
	 */
	public void setVer(String v)
		{
		ver = v;
		}
	public String getVer()
		{
		return ver;
		}
	public void setLang(String l)
		{
		lang = l;
		}
	public String getLang()
		{
		return lang;
		}
	public void setCam(int c)
		{
		cam = c;
		}
	public int getCam()
		{
		return cam;
		}
	
	public int getCamPin()
		{
		return camPin;
		}


	public void setCamPin(int camPin)
		{
		this.camPin = camPin;
		}


	public void setCamFormat(int c)
		{
		camFormat = c;
		}
	public int getCamFormat()
		{
		return camFormat;
		}
	public void setFile_fileType(String t)
		{
		file_fileType = t;
		}
	public String getFile_fileType()
		{
		return file_fileType;
		}
	public void setFile_quality(float q)
		{
		file_quality = q;
		}
	public float getFile_quality()
		{
		return file_quality;
		}
	public String getFile_path()
		{
		return file_path;
		}
	public void setFile_path(String fp)
		{
		file_path = fp;
		}
	
	public long getFile_int()
		{
		return file_int;
		}
	public void setFile_int(long i)
		{
		file_int = i;
		}
	
	public void setFtp_fileType(String t)
		{
		ftp_fileType = t;
		}
	public String getFtp_fileType()
		{
		return ftp_fileType;
		}
	public float getFtp_quality()
		{
		return ftp_quality;
		}
	public void setFtp_quality(float q)
		{
		ftp_quality = q;
		}
	public void setFtp_user(String u)
		{
		ftp_user = u;
		}
	public String getFtp_user()
		{
		return ftp_user;
		}
	public void setFtp_pass(String p)
		{
		ftp_pass = p;
		}
	public String getFtp_pass()
		{
		return ftp_pass;
		}
	
	public void setFtp_adr(String a)
		{
		ftp_adr = a;
		}
	public String getFtp_adr()
		{
		return ftp_adr;
		}
	
	public void setFtp_port(int p)
		{
		ftp_port = p;
		}
	public int getFtp_port()
		{
		return ftp_port;
		}
	
	public void setFtp_dir(String d)
		{
		ftp_dir = d;
		}
	public String getFtp_dir()
		{
		return ftp_dir;
		}
	
	public void setFtp_fileName(String f)
		{
		ftp_fileName = f;
		}
	public String getFtp_fileName()
		{
		return ftp_fileName;
		}
	
	public void setFtp_retry(boolean b)
		{
		ftp_retry = b;
		}
	/**
	 * A get prefix on a boolean is still accepted by java.beans as the property's read method, so
	 * ftp_retry is saved the same way as the is-style flags.
	 */
	public boolean getFtp_retry()
		{
		return ftp_retry;
		}
	
	public boolean isFtp_noop()
		{
		return ftp_noop;
		}

	public void setFtp_noop(boolean ftpNoop)
		{
		ftp_noop = ftpNoop;
		}

	public int getFtp_noop_timeout()
		{
		return ftp_noop_timeout;
		}

	public void setFtp_noop_timeout(int ftpNoopTimeout)
		{
		ftp_noop_timeout = ftpNoopTimeout;
		}

	public boolean isFtp_retryOnAuthError()
		{
		return ftp_retryOnAuthError;
		}

	public void setFtp_retryOnAuthError(boolean ftpRetryOnAuthError)
		{
		ftp_retryOnAuthError = ftpRetryOnAuthError;
		}

	public boolean isFtp_stayConnected()
		{
		return ftp_stayConnected;
		}

	public void setFtp_stayConnected(boolean ftpStayConnected)
		{
		ftp_stayConnected = ftpStayConnected;
		}

	public boolean isFtp_chmodEnabled()
		{
		return ftp_chmodEnabled;
		}

	public void setFtp_chmodEnabled(boolean ftpChmodEnabled)
		{
		ftp_chmodEnabled = ftpChmodEnabled;
		}

	public String getFtp_chmod()
		{
		return ftp_chmod;
		}

	public void setFtp_chmod(String ftpChmod)
		{
		ftp_chmod = ftpChmod;
		}

	
	public boolean isFtp_ssl()
		{
		return ftp_ssl;
		}


	public void setFtp_ssl(boolean ftpSsl)
		{
		ftp_ssl = ftpSsl;
		}


	public boolean isFtp_ssl_ftps()
		{
		return ftp_ssl_ftps;
		}


	public void setFtp_ssl_ftps(boolean ftpSslFtps)
		{
		ftp_ssl_ftps = ftpSslFtps;
		}


	public boolean isFtp_ssl_ftpes()
		{
		return ftp_ssl_ftpes;
		}


	public void setFtp_ssl_ftpes(boolean ftpSslFtpes)
		{
		ftp_ssl_ftpes = ftpSslFtpes;
		}



	public boolean isFtp_active_mode()
		{
		return ftp_active_mode;
		}


	public void setFtp_active_mode(boolean ftpActiveMode)
		{
		ftp_active_mode = ftpActiveMode;
		}

	public boolean isFtp_uploadTmpFileAndRename()
		{
		return ftp_uploadTmpFileAndRename;
		}

	public void setFtp_uploadTmpFileAndRename(boolean ftpUploadTmpFileAndRename)
		{
		ftp_uploadTmpFileAndRename = ftpUploadTmpFileAndRename;
		}

	public void setFtp_int(long i)
		{
		ftp_int = i;
		}
	public long getFtp_int()
		{
		return ftp_int;
		}
	
	
	public void setHttp_port(int p)
		{
		http_port = p;
		}
	public int getHttp_port()
		{
		return http_port;
		}
	
	public void setHttp_quality(float q)
		{
		http_quality = q;
		}
	public float getHttp_quality()
		{
		return http_quality;
		}
	
	public void setStream_CPort(int p)
		{
		stream_CPort = p;
		}
	public int getStream_CPort()
		{
		return stream_CPort;
		}
	
	public void setStream_quality(float q)
		{
		stream_quality = q;
		}
	public float getStream_quality()
		{
		return stream_quality;
		}
	public void setStream_appletSize(int i)
		{
		stream_appletSize = i;
		}
	public int getStream_appletSize()
		{
		return stream_appletSize;
		}
	
	public void setStream_maxcon(int i)
		{
		stream_maxcon = i;
		}
	public int getStream_maxcon()
		{
		return stream_maxcon;
		}
	
	public void setStream_datalimit(int i)
		{
		stream_datalimit = i;
		}
	public int getStream_datalimit()
		{
		return stream_datalimit;
		}
	
	public void setStream_data(boolean b)
		{
		stream_data = b;
		}
	public boolean getStream_data()
		{
		return stream_data;
		}
	
	public void setStream_timelimit(int i)
		{
		stream_timelimit = i;
		}
	public int getStream_timelimit()
		{
		return stream_timelimit;
		}
	
	public void setStream_time(boolean b)
		{
		stream_time = b;
		}
	public boolean getStream_time()
		{
		return stream_time;
		}
	
	public void setStream_ImgProdSleep(int i)
		{
		stream_ImgProdSleep = i;
		}
	public int getStream_ImgProdSleep()
		{
		return stream_ImgProdSleep;
		}
	
	public void setStream_soundAlert(boolean b)
		{
		stream_soundAlert = b;
		}
	public boolean getStream_soundAlert()
		{
		return stream_soundAlert;
		}

	
	/**
	 * The getter is spelled isStream_ballonAlert, and the file stores the property under that
	 * spelling.
	 */
	public boolean isStream_ballonAlert()
		{
		return stream_ballonAlert;
		}


	public void setStream_ballonAlert(boolean stream_ballonAlert)
		{
		this.stream_ballonAlert = stream_ballonAlert;
		}

	
	public int getStream_type()
		{
		return stream_type;
		}


	public void setStream_type(int stream_type)
		{
		this.stream_type = stream_type;
		}


	public int getStream_wmp_port()
		{
		return stream_wmp_port;
		}

	public void setStream_wmp_port(int stream_wmp_port)
		{
		this.stream_wmp_port = stream_wmp_port;
		}

	public int getStream_wmp_maxcon()
		{
		return stream_wmp_maxcon;
		}

	public void setStream_wmp_maxcon(int stream_wmp_maxcon)
		{
		this.stream_wmp_maxcon = stream_wmp_maxcon;
		}

	public String getStream_wmp_profile()
		{
		return stream_wmp_profile;
		}

	public void setStream_wmp_profile(String stream_wmp_profile)
		{
		this.stream_wmp_profile = stream_wmp_profile;
		}

	// STREAMING PAGE
	public Color getStreamPage_bgCol()
		{
		return streamPage_bgCol;
		}


	public void setStreamPage_bgCol(Color streamPage_bgCol)
		{
		this.streamPage_bgCol = streamPage_bgCol;
		}


	public String getStreamPage_bgImg()
		{
		return streamPage_bgImg;
		}


	public void setStreamPage_bgImg(String streamPage_bgImg)
		{
		this.streamPage_bgImg = streamPage_bgImg;
		}


	public Color getStreamPage_borderCol()
		{
		return streamPage_borderCol;
		}


	public void setStreamPage_borderCol(Color streamPage_borderCol)
		{
		this.streamPage_borderCol = streamPage_borderCol;
		}


	public String getStreamPage_heading()
		{
		return streamPage_heading;
		}


	public void setStreamPage_heading(String streamPage_heading)
		{
		this.streamPage_heading = streamPage_heading;
		}


	public Color getStreamPage_linkActive()
		{
		return streamPage_linkActive;
		}


	public void setStreamPage_linkActive(Color streamPage_linkActive)
		{
		this.streamPage_linkActive = streamPage_linkActive;
		}


	public Color getStreamPage_linkCol()
		{
		return streamPage_linkCol;
		}


	public void setStreamPage_linkCol(Color streamPage_linkCol)
		{
		this.streamPage_linkCol = streamPage_linkCol;
		}


	public Color getStreamPage_linkVisited()
		{
		return streamPage_linkVisited;
		}


	public void setStreamPage_linkVisited(Color streamPage_linkVisited)
		{
		this.streamPage_linkVisited = streamPage_linkVisited;
		}


	public String getStreamPage_text()
		{
		return streamPage_text;
		}


	public void setStreamPage_text(String streamPage_text)
		{
		this.streamPage_text = streamPage_text;
		}


	public Color getStreamPage_textCol()
		{
		return streamPage_textCol;
		}


	public void setStreamPage_textCol(Color streamPage_textCol)
		{
		this.streamPage_textCol = streamPage_textCol;
		}


	public int getStreamPage_textSize()
		{
		return streamPage_textSize;
		}


	public void setStreamPage_textSize(int streamPage_textSize)
		{
		this.streamPage_textSize = streamPage_textSize;
		}


	public String getStreamPage_title()
		{
		return streamPage_title;
		}


	public void setStreamPage_title(String streamPage_title)
		{
		this.streamPage_title = streamPage_title;
		}


	public boolean isStreamPage_useBgImg()
		{
		return streamPage_useBgImg;
		}


	public void setStreamPage_useBgImg(boolean streamPage_useBgImg)
		{
		this.streamPage_useBgImg = streamPage_useBgImg;
		}


	// TEXT STAMP PART
	public void setText(String t[])
		{
		// Stores the caller's array itself, so its length becomes the number of text slots and
		// later edits the caller makes to it show up here.
		text = t;
		}
	public String [] getText()
		{
		// Returns the live array, so assigning an element through the result changes the setting
		// without calling setText.
		return text;
		}
	
	public void setPos_h(String p[])
		{
		pos_h = p;
		}
	public String [] getPos_h()
		{
		return pos_h;
		}
	
	public void setPos_v(String p[])
		{
		pos_v = p;
		}
	public String [] getPos_v()
		{
		return pos_v;
		}
	
	public void setColor(Color c[])
		{
		// Keeps the array object given; as with the other stamp setters, it should have the same
		// length as the other stamp arrays for the parallel indexes to line up.
		color = c;
		}
	public Color [] getColor()
		{
		return color;
		}
	
	public void setBackColor(Color c[])
		{
		backColor = c;
		}
	public Color [] getBackColor()
		{
		return backColor;
		}
	
	public void setIsBackColor(boolean b[])
		{
		isBackColor = b;
		}
	public boolean [] getIsBackColor()
		{
		return isBackColor;
		}
	
	
	
	public void setTransp(float t[])
		{
		transp = t;
		}
	public float [] getTransp()
		{
		return transp;
		}
	
	public void setFont(String t[])
		{
		font = t;
		}
	public String [] getFont()
		{
		return font;
		}
	
	public void setFnt_size(int t[])
		{
		// Replacing this array with a shorter one leaves the other stamp arrays at their own
		// length, so every stamp array should be replaced with the same length together.
		fnt_size = t;
		}
	public int [] getFnt_size()
		{
		return fnt_size;
		}
	
	public void setType(String t[])
		{
		type = t;
		}
	public String [] getType()
		{
		return type;
		}
	
	// AT START
	public void setS_file_o(boolean b)
		{
		s_file_o = b;
		}
	public boolean getS_file_o()
		{
		return s_file_o;
		}
	
	public void setS_ftp_o(boolean b)
		{
		s_ftp_o = b;
		}
	public boolean getS_ftp_o()
		{
		return s_ftp_o;
		}
	
	public void setS_http_o(boolean b)
		{
		s_http_o = b;
		}
	public boolean getS_http_o()
		{
		return s_http_o;
		}
	
	public void setS_stream_o(boolean b)
		{
		s_stream_o = b;
		}
	public boolean getS_stream_o()
		{
		return s_stream_o;
		}
	
	public void setS_prev(boolean b)
		{
		s_prev = b;
		}
	public boolean getS_prev()
		{
		return s_prev;
		}
	
	public void setS_cons(boolean b)
		{
		s_cons = b;
		}
	public boolean getS_cons()
		{
		return s_cons;
		}
	
	public void setS_viewers(boolean b)
		{
		s_viewers = b;
		}
	public boolean getS_viewers()
		{
		return s_viewers;
		}
	

	
	public void setS_stat(boolean b)
		{
		s_stat = b;
		}
	public boolean getS_stat()
		{
		return s_stat;
		}
	
	public void setS_hide(boolean b)
		{
		s_hide = b;
		}
	public boolean getS_hide()
		{
		return s_hide;
		}
	

	public boolean isS_stealth_start()
		{
		return s_stealth_start;
		}

	public void setS_stealth_start(boolean s_stealth_start)
		{
		this.s_stealth_start = s_stealth_start;
		}


	public void setS_check(boolean b)
		{
		s_check = b;
		}
	public boolean getS_check()
		{
		return s_check;
		}
	
	public void setS_log(boolean b)
		{
		s_log = b;
		}
	public boolean getS_log()
		{
		return s_log;
		}

	
	// SCREENS
	
	public void setPos_main(Point p)
		{
		// Keeps the Point object given, so a later setLocation on it by the caller moves the
		// stored position too.
		pos_main = p;
		}
	public Point getPos_main()
		{
		// Returns the stored Point, not a new one, so changes made through it are changes to the
		// setting.
		return pos_main;
		}
	
	public void setPos_prev(Point p)
		{
		pos_prev = p;
		}
	public Point getPos_prev()
		{
		return pos_prev;
		}
	
	public void setPos_capt(Point p)
		{
		pos_capt = p;
		}
	public Point getPos_capt()
		{
		return pos_capt;
		}
	
	public void setPos_cons(Point p)
		{
		pos_cons = p;
		}
	public Point getPos_cons()
		{
		return pos_cons;
		}
	
	public void setPos_stat(Point p)
		{
		pos_stat = p;
		}
	public Point getPos_stat()
		{
		return pos_stat;
		}
	
	public void setPos_viewf(Point p)
		{
		pos_viewf = p;
		}
	public Point getPos_viewf()
		{
		return pos_viewf;
		}

	// ALTERNATIVE PATH
	public void setA_file(boolean b)
		{
		a_file = b;
		}
	public boolean getA_file()
		{
		return a_file;
		}
	public void setA_ftp(boolean b)
		{
		a_ftp = b;
		}
	public boolean getA_ftp()
		{
		return a_ftp;
		}
	public void setA_http(boolean b)
		{
		a_http = b;
		}
	public boolean getA_http()
		{
		return a_http;
		}
	public void setA_stream(boolean b)
		{
		a_stream = b;
		}
	public boolean getA_stream()
		{
		return a_stream;
		}
	
	public void setUseStreamPassword(boolean b)
		{
		useStreamPassword = b;
		}
	public boolean getUseStreamPassword()
		{
		return useStreamPassword;
		}
	
	public void setA_on(String s)
		{
		a_on = s;
		}
	public String getA_on()
		{
		return a_on;
		}
	public void setA_off(String s)
		{
		a_off = s;
		}
	public String getA_off()
		{
		return a_off;
		}
	
	// OFFLINE IMAGE
	public void setOffimg_file(boolean b)
		{
		offimg_file = b;
		}
	public boolean getOffimg_file()
		{
		return offimg_file;
		}
	public void setOffimg_ftp(boolean b)
		{
		offimg_ftp = b;
		}
	public boolean getOffimg_ftp()
		{
		return offimg_ftp;
		}
	public void setOffimg_onExit(boolean b)
		{
		offimg_onExit = b;
		}
	public boolean getOffimg_onExit()
		{
		return offimg_onExit;
		}
	
	public void setOffimg_img(String s)
		{
		offimg_img = s;
		}
	public String getOffimg_img()
		{
		return offimg_img;
		}

	
	
	
	// IMAGE OVERLAY
	public void setImgOver(String s[])
		{
		imgOver = s;
		}
	/**
	 * Writes one slot of the current array: i must be 0 to 3 with the default array, or below the
	 * length of an array passed to the other overload, otherwise an ArrayIndexOutOfBoundsException
	 * is thrown.
	 */
	public void setImgOver(int i, String s)
		{
		imgOver[i] = s;
		}
	/**
	 * Entries are null in a new instance, since neither the declaration nor the constructor fills
	 * them.
	 */
	public String [] getImgOver()
		{
		return imgOver;
		}
	
	
	// x
	public void setImgOvrPosX(int [] x)
		{
		imgovrposx = x;
		}
	/**
	 * Same index rule as setImgOver with an index: it writes into whichever array is held now.
	 */
	public void setImgOvrPosX(int i, int x)
		{
		imgovrposx[i] = x;
		}
	public int [] getImgOvrPosX()
		{
		return imgovrposx;
		}
	
	// y
	public void setImgOvrPosY(int [] y)
		{
		imgovrposy = y;
		}
	/**
	 * Writes into the y array held now, so its index must be below that array's length.
	 */
	public void setImgOvrPosY(int i, int y)
		{
		imgovrposy[i] = y;
		}
	public int [] getImgOvrPosY()
		{
		return imgovrposy;
		}
	
	// transparency
	public void setImgOvrTransp(int [] t)
		{
		imgovrtransp = t;
		}
	/**
	 * Writes into the transparency array held now; the default slots hold 0 until set.
	 */
	public void setImgOvrTransp(int i, int t)
		{
		imgovrtransp[i] = t;
		}
	public int [] getImgOvrTransp()
		{
		return imgovrtransp;
		}
	
	public boolean getAlwaysOnTop()
		{
		return alwaysontop;
		}
	public void setAlwaysOnTop(boolean b)
		{
		alwaysontop = b;
		}

	public boolean getSchedEnable()
		{
		return schedEnable;
		}


	public void setSchedEnable(boolean b)
		{
		schedEnable = b;
		}


	/**
	 * Returns the live 5 by 7 by 24 array, so setting a cell through the result takes effect at
	 * once; every cell of a new instance is false because new boolean arrays are zero-filled.
	 */
	public boolean[][][] getSchedData()
		{
		return schedData;
		}


	public void setSchedData(boolean[][][] data)
		{
		// Takes the array as given with no size check, so code that indexes it up to 5, 7 and 24
		// needs the new array to be at least that large in each dimension.
		schedData = data;
		}

	public Point getMotionAreaStartPoint()
		{
		return motionAreaStartPoint;
		}

	/**
	 * Stores the Point object itself, so later changes to it by the caller move the area's corner
	 * too.
	 */
	public void setMotionAreaStartPoint(Point motionAreaStartPoint)
		{
		this.motionAreaStartPoint = motionAreaStartPoint;
		}

	public Point getMotionAreaStopPoint()
		{
		return motionAreaStopPoint;
		}

	/**
	 * Same as the start corner: the Point is kept as given and not compared with the start.
	 */
	public void setMotionAreaStopPoint(Point motionAreaStopPoint)
		{
		this.motionAreaStopPoint = motionAreaStopPoint;
		}

	public int getMotionInterval()
		{
		return motionInterval;
		}

	public void setMotionInterval(int motionInterval)
		{
		this.motionInterval = motionInterval;
		}

	public boolean isMotionDelay()
		{
		return motionDelay;
		}

	public void setMotionDelay(boolean motionDelay)
		{
		this.motionDelay = motionDelay;
		}

	public int getMotionDelayValue()
		{
		return motionDelayValue;
		}

	public void setMotionDelayValue(int motionDelayValue)
		{
		this.motionDelayValue = motionDelayValue;
		}

	public boolean isMotionInvert()
		{
		return motionInvert;
		}

	public void setMotionInvert(boolean motionInvert)
		{
		this.motionInvert = motionInvert;
		}

	public boolean isMotionNoSave()
		{
		return motionNoSave;
		}

	public void setMotionNoSave(boolean motionNoSave)
		{
		this.motionNoSave = motionNoSave;
		}

	public Color getMotionMarkColor()
		{
		return motionMarkColor;
		}

	public void setMotionMarkColor(Color motionMarkColor)
		{
		this.motionMarkColor = motionMarkColor;
		}

	public int getMotionSens()
		{
		return motionSens;
		}

	public void setMotionSens(int motionSens)
		{
		this.motionSens = motionSens;
		}

	public boolean isMotionShowImage()
		{
		return motionShowImage;
		}

	public void setMotionShowImage(boolean motionShowImage)
		{
		this.motionShowImage = motionShowImage;
		}

	public int getMotionTol()
		{
		return motionTol;
		}

	public void setMotionTol(int motionTol)
		{
		this.motionTol = motionTol;
		}

	public boolean isMotionUseSmallArea()
		{
		return motionUseSmallArea;
		}

	public void setMotionUseSmallArea(boolean motionUseSmallArea)
		{
		this.motionUseSmallArea = motionUseSmallArea;
		}

	public Point getPos_motion()
		{
		return pos_motion;
		}

	public void setPos_motion(Point pos_motion)
		{
		this.pos_motion = pos_motion;
		}


	public boolean isMotionEmailAction()
		{
		return motionEmailAction;
		}


	public void setMotionEmailAction(boolean motionEmailAction)
		{
		this.motionEmailAction = motionEmailAction;
		}


	public boolean isMotionExeAction()
		{
		return motionExeAction;
		}


	public void setMotionExeAction(boolean motionExeAction)
		{
		this.motionExeAction = motionExeAction;
		}


	public boolean isMotionFileAction()
		{
		return motionFileAction;
		}


	public void setMotionFileAction(boolean motionFileAction)
		{
		this.motionFileAction = motionFileAction;
		}


	public boolean isMotionFtpAction()
		{
		return motionFtpAction;
		}


	public void setMotionFtpAction(boolean motionFtpAction)
		{
		this.motionFtpAction = motionFtpAction;
		}


	public boolean isMotionSoundAction()
		{
		return motionSoundAction;
		}


	public void setMotionSoundAction(boolean motionSoundAction)
		{
		this.motionSoundAction = motionSoundAction;
		}


	public String getMotionSoundFile()
		{
		return motionSoundFile;
		}


	public void setMotionSoundFile(String motionSoundFile)
		{
		this.motionSoundFile = motionSoundFile;
		}


	public boolean isMotionSoundFlood()
		{
		return motionSoundFlood;
		}


	public void setMotionSoundFlood(boolean motionSoundFlood)
		{
		this.motionSoundFlood = motionSoundFlood;
		}


	public int getMotionSoundFloodInt()
		{
		return motionSoundFloodInt;
		}


	public void setMotionSoundFloodInt(int motionSoundFloodInt)
		{
		this.motionSoundFloodInt = motionSoundFloodInt;
		}


	public String getMotionExeFile()
		{
		return motionExeFile;
		}


	public void setMotionExeFile(String motionExeFile)
		{
		this.motionExeFile = motionExeFile;
		}


	public boolean isMotionExeFlood()
		{
		return motionExeFlood;
		}


	public void setMotionExeFlood(boolean motionExeFlood)
		{
		this.motionExeFlood = motionExeFlood;
		}


	public int getMotionExeFloodInt()
		{
		return motionExeFloodInt;
		}


	public void setMotionExeFloodInt(int motionExeFloodInt)
		{
		this.motionExeFloodInt = motionExeFloodInt;
		}


	/**
	 * Reads the motion startup flag, which the constructor does not reset.
	 */
	public boolean isS_motion_o()
		{
		return s_motion_o;
		}


	public void setS_motion_o(boolean s_motion_o)
		{
		this.s_motion_o = s_motion_o;
		}

	public boolean isMotionFileArray()
		{
		return motionFileArray;
		}


	public void setMotionFileArray(boolean motionFileArray)
		{
		this.motionFileArray = motionFileArray;
		}


	public String getMotionFileFile()
		{
		return motionFileFile;
		}


	public void setMotionFileFile(String motionFileFile)
		{
		this.motionFileFile = motionFileFile;
		}


	public boolean isMotionFileFlood()
		{
		return motionFileFlood;
		}


	public void setMotionFileFlood(boolean motionFileFlood)
		{
		this.motionFileFlood = motionFileFlood;
		}


	public int getMotionFileFloodInt()
		{
		return motionFileFloodInt;
		}


	public void setMotionFileFloodInt(int motionFileFloodInt)
		{
		this.motionFileFloodInt = motionFileFloodInt;
		}


	public int getMotionFileImgInt()
		{
		return motionFileImgInt;
		}


	public void setMotionFileImgInt(int motionFileImgInt)
		{
		this.motionFileImgInt = motionFileImgInt;
		}


	public int getMotionFileNumImg()
		{
		return motionFileNumImg;
		}


	public void setMotionFileNumImg(int motionFileNumImg)
		{
		this.motionFileNumImg = motionFileNumImg;
		}


	public boolean isMotionFileOverlay()
		{
		return motionFileOverlay;
		}


	public void setMotionFileOverlay(boolean motionFileOverlay)
		{
		this.motionFileOverlay = motionFileOverlay;
		}


	public int getMotionFileQuality()
		{
		return motionFileQuality;
		}


	public void setMotionFileQuality(int motionFileQuality)
		{
		this.motionFileQuality = motionFileQuality;
		}

	public boolean isMotionFtpArray()
		{
		return motionFtpArray;
		}


	public void setMotionFtpArray(boolean motionFtpArray)
		{
		this.motionFtpArray = motionFtpArray;
		}


	public String getMotionFtpDir()
		{
		return motionFtpDir;
		}


	public void setMotionFtpDir(String motionFtpDir)
		{
		this.motionFtpDir = motionFtpDir;
		}


	public String getMotionFtpFilename()
		{
		return motionFtpFilename;
		}


	public void setMotionFtpFilename(String motionFtpFilename)
		{
		this.motionFtpFilename = motionFtpFilename;
		}


	public boolean isMotionFtpFlood()
		{
		return motionFtpFlood;
		}


	public void setMotionFtpFlood(boolean motionFtpFlood)
		{
		this.motionFtpFlood = motionFtpFlood;
		}


	public int getMotionFtpFloodInt()
		{
		return motionFtpFloodInt;
		}


	public void setMotionFtpFloodInt(int motionFtpFloodInt)
		{
		this.motionFtpFloodInt = motionFtpFloodInt;
		}


	public int getMotionFtpImgInt()
		{
		return motionFtpImgInt;
		}


	public void setMotionFtpImgInt(int motionFtpImgInt)
		{
		this.motionFtpImgInt = motionFtpImgInt;
		}


	public int getMotionFtpNumImg()
		{
		return motionFtpNumImg;
		}


	public void setMotionFtpNumImg(int motionFtpNumImg)
		{
		this.motionFtpNumImg = motionFtpNumImg;
		}


	public boolean isMotionFtpOverlay()
		{
		return motionFtpOverlay;
		}


	public void setMotionFtpOverlay(boolean motionFtpOverlay)
		{
		this.motionFtpOverlay = motionFtpOverlay;
		}


	public String getMotionFtpPass()
		{
		return motionFtpPass;
		}


	public void setMotionFtpPass(String motionFtpPass)
		{
		this.motionFtpPass = motionFtpPass;
		}


	public int getMotionFtpPort()
		{
		return motionFtpPort;
		}


	public void setMotionFtpPort(int motionFtpPort)
		{
		this.motionFtpPort = motionFtpPort;
		}


	public int getMotionFtpQuality()
		{
		return motionFtpQuality;
		}


	public void setMotionFtpQuality(int motionFtpQuality)
		{
		this.motionFtpQuality = motionFtpQuality;
		}


	public String getMotionFtpServer()
		{
		return motionFtpServer;
		}


	public void setMotionFtpServer(String motionFtpServer)
		{
		this.motionFtpServer = motionFtpServer;
		}


	public String getMotionFtpUser()
		{
		return motionFtpUser;
		}


	public void setMotionFtpUser(String motionFtpUser)
		{
		this.motionFtpUser = motionFtpUser;
		}


	public boolean isMotionEmailArray()
		{
		return motionEmailArray;
		}


	public void setMotionEmailArray(boolean motionEmailArray)
		{
		this.motionEmailArray = motionEmailArray;
		}


	public boolean isMotionEmailAttach()
		{
		return motionEmailAttach;
		}


	public void setMotionEmailAttach(boolean motionEmailAttach)
		{
		this.motionEmailAttach = motionEmailAttach;
		}


	public boolean isMotionEmailFlood()
		{
		return motionEmailFlood;
		}


	public void setMotionEmailFlood(boolean motionEmailFlood)
		{
		this.motionEmailFlood = motionEmailFlood;
		}


	public int getMotionEmailFloodInt()
		{
		return motionEmailFloodInt;
		}


	public void setMotionEmailFloodInt(int motionEmailFloodInt)
		{
		this.motionEmailFloodInt = motionEmailFloodInt;
		}


	public String getMotionEmailFromAddr()
		{
		return motionEmailFromAddr;
		}


	public void setMotionEmailFromAddr(String motionEmailFromAddr)
		{
		this.motionEmailFromAddr = motionEmailFromAddr;
		}


	public int getMotionEmailImgInt()
		{
		return motionEmailImgInt;
		}


	public void setMotionEmailImgInt(int motionEmailImgInt)
		{
		this.motionEmailImgInt = motionEmailImgInt;
		}


	public String getMotionEmailMessage()
		{
		return motionEmailMessage;
		}


	public void setMotionEmailMessage(String motionEmailMessage)
		{
		this.motionEmailMessage = motionEmailMessage;
		}


	public int getMotionEmailNumImg()
		{
		return motionEmailNumImg;
		}


	public void setMotionEmailNumImg(int motionEmailNumImg)
		{
		this.motionEmailNumImg = motionEmailNumImg;
		}


	public boolean isMotionEmailOverlay()
		{
		return motionEmailOverlay;
		}


	public void setMotionEmailOverlay(boolean motionEmailOverlay)
		{
		this.motionEmailOverlay = motionEmailOverlay;
		}


	public String getMotionEmailPass()
		{
		return motionEmailPass;
		}


	public void setMotionEmailPass(String motionEmailPass)
		{
		this.motionEmailPass = motionEmailPass;
		}


	public boolean isMotionEmailPassReq()
		{
		return motionEmailPassReq;
		}


	public void setMotionEmailPassReq(boolean motionEmailPassReq)
		{
		this.motionEmailPassReq = motionEmailPassReq;
		}


	public boolean isMotionEmailSSL()
		{
		return motionEmailSSL;
		}


	public void setMotionEmailSSL(boolean motionEmailSSL)
		{
		this.motionEmailSSL = motionEmailSSL;
		}


	public int getMotionEmailQuality()
		{
		return motionEmailQuality;
		}


	public void setMotionEmailQuality(int motionEmailQuality)
		{
		this.motionEmailQuality = motionEmailQuality;
		}


	public String getMotionEmailServer()
		{
		return motionEmailServer;
		}


	public void setMotionEmailServer(String motionEmailServer)
		{
		this.motionEmailServer = motionEmailServer;
		}


	public int getMotionEmailServerPort()
		{
		return motionEmailServerPort;
		}


	public void setMotionEmailServerPort(int motionEmailServerPort)
		{
		this.motionEmailServerPort = motionEmailServerPort;
		}


	public String getMotionEmailSubject()
		{
		return motionEmailSubject;
		}


	public void setMotionEmailSubject(String motionEmailSubject)
		{
		this.motionEmailSubject = motionEmailSubject;
		}


	public String getMotionEmailToAddr()
		{
		return motionEmailToAddr;
		}


	public void setMotionEmailToAddr(String motionEmailToAddr)
		{
		this.motionEmailToAddr = motionEmailToAddr;
		}


	public String getMotionEmailUser()
		{
		return motionEmailUser;
		}


	public void setMotionEmailUser(String motionEmailUser)
		{
		this.motionEmailUser = motionEmailUser;
		}


	/**
	 * The is-style getter with setFirstTime forms the firstTime property written by savetoXML.
	 */
	public boolean isFirstTime()
		{
		return firstTime;
		}


	public void setFirstTime(boolean firstTime)
		{
		this.firstTime = firstTime;
		}


	public boolean isConIPAtStart()
		{
		return conIPAtStart;
		}


	public void setConIPAtStart(boolean conIPAtStart)
		{
		this.conIPAtStart = conIPAtStart;
		}


	public boolean isConIPinterval()
		{
		return conIPinterval;
		}


	public void setConIPinterval(boolean conIPinterval)
		{
		this.conIPinterval = conIPinterval;
		}


	public int getConIPintervalMin()
		{
		return conIPintervalMin;
		}


	public void setConIPintervalMin(int conIPintervalMin)
		{
		this.conIPintervalMin = conIPintervalMin;
		}


	public String getConPublicIP()
		{
		return conPublicIP;
		}


	public void setConPublicIP(String conPublicIP)
		{
		this.conPublicIP = conPublicIP;
		}


	public boolean isConUpnp()
		{
		return conUpnp;
		}


	public void setConUpnp(boolean conUpnp)
		{
		this.conUpnp = conUpnp;
		}


	public long getMotionEventCount()
		{
		return motionEventCount;
		}


	/**
	 * Plain assignment; this class has no increment method, so raising the count takes a get
	 * followed by a set, for example reading 4 and storing 5.
	 */
	public void setMotionEventCount(long motionEventCount)
		{
		this.motionEventCount = motionEventCount;
		}


	public long getMotionEventCountNoReset()
		{
		return motionEventCountNoReset;
		}


	/**
	 * Same plain assignment as setMotionEventCount; nothing here resets either counter.
	 */
	public void setMotionEventCountNoReset(long motionEventCountNoReset)
		{
		this.motionEventCountNoReset = motionEventCountNoReset;
		}


	public int getMotionEventInfDuration()
		{
		return motionEventInfDuration;
		}


	public void setMotionEventInfDuration(int motionEventInfDuration)
		{
		this.motionEventInfDuration = motionEventInfDuration;
		}


	public int getMotionEventInfMotion()
		{
		return motionEventInfMotion;
		}


	public void setMotionEventInfMotion(int motionEventInfMotion)
		{
		this.motionEventInfMotion = motionEventInfMotion;
		}


	/**
	 * One of the accessor pairs through which the private IP camera fields are read and saved.
	 */
	public String getIpCameraUrl()
		{
		return ipCameraUrl;
		}


	public void setIpCameraUrl(String ipCameraUrl)
		{
		this.ipCameraUrl = ipCameraUrl;
		}


	public boolean isIpCameraUsePassword()
		{
		return ipCameraUsePassword;
		}


	public void setIpCameraUsePassword(boolean ipCameraUsePassword)
		{
		this.ipCameraUsePassword = ipCameraUsePassword;
		}


	public String getIpCameraPassword()
		{
		return ipCameraPassword;
		}


	public void setIpCameraPassword(String ipCameraPassword)
		{
		this.ipCameraPassword = ipCameraPassword;
		}


	public String getIpCameraUsername()
		{
		return ipCameraUsername;
		}


	public void setIpCameraUsername(String ipCameraUsername)
		{
		this.ipCameraUsername = ipCameraUsername;
		}


	public boolean isFlipHor()
		{
		return flipHor;
		}


	public void setFlipHor(boolean flipHor)
		{
		this.flipHor = flipHor;
		}


	public boolean isFlipVer()
		{
		return flipVer;
		}


	public void setFlipVer(boolean flipVer)
		{
		this.flipVer = flipVer;
		}


	/**
	 * Together with its setter, the only way the private keepAspectRatio field is reached, in code
	 * and by the encoder.
	 */
	public boolean isKeepAspectRatio()
		{
		return keepAspectRatio;
		}


	public void setKeepAspectRatio(boolean keepAspectRatio)
		{
		this.keepAspectRatio = keepAspectRatio;
		}


	/** saves settings to the XML file dordalix_settings.xml under the given path prefix */
	public int savetoXML(String path)
		{
		// The path is joined to the file name with no separator, so it must end in one: conf/
		// gives the file inside conf, while conf without the slash fuses both into a single file
		// name; an empty path writes to the working directory.
		try {
			// FileOutputStream creates the file or truncates an existing one as soon as it opens,
			// so an existing settings file is emptied before any property is written.
			XMLEncoder e = new XMLEncoder(new FileOutputStream(path+"dordalix_settings.xml"));
			// The delegate passed in is the one the encoder already resolves for this class, the
			// default bean delegate, which writes each property whose value differs from a fresh
			// instance built by the no-argument constructor.
			e.setPersistenceDelegate(SettingsHolder.class,
					e.getPersistenceDelegate(SettingsHolder.class));
			// Records this object and the objects its changed properties refer to, such as arrays,
			// Points and Colors, for output.
			e.writeObject(this);
			// Closing writes the remaining output and the closing tag, so the file is incomplete
			// until this call returns.
			e.close();
			System.out.println("Saved: "+path+"dordalix_settings.xml");
		} catch (Exception ee) {
			// Failures are printed and reported by the result; nothing is thrown to the caller.
			ee.printStackTrace();
			// Errors from opening the file, such as a missing folder, arrive here; faults while
			// writing single properties go to the encoder's exception listener instead, which by
			// default prints them and continues, so those still end in 0.
			return -1;
		}
		// The result is 0 when the file was written and -1 when it was not.
		return 0;
		}
	}
