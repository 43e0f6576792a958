/*
 * Presents a modal dialog where a category tree on the left swaps one settings page at a time into
 * the centre panel. On OK, saveSettings copies every page's widgets into the shared SettingsHolder
 * and writes it to XML. saveSettings stops at the first unparsable interval or port, shows an
 * error and switches to the page holding it. The OK handler then compares snapshots taken before
 * saving with the new values to decide which running pieces to restart: web servers, IP detection,
 * the camera with its outputs and windows, FTP output and the language file. Cancel only disposes
 * the dialog.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import dordalix.FileOutputThread;
import dordalix.FtpOutputThread;
import dordalix.HttpOutputThread;
import dordalix.IpDetectThread;
import dordalix.LangXMLParser;
import dordalix.Main;
import dordalix.OutputThread;
import dordalix.SettingsHolder;
import dordalix.WebServer;

/**
 * Holds one instance of each settings page for the dialog's lifetime, so switching back and forth
 * reuses the same widgets. jPanel1 is the content area whose CENTER slot is replaced on each
 * switch, while jLabel3 and jLabel4 pad its sides.
 */
public class Settings extends JDialog {
	
	private static final long serialVersionUID = -8220422958236013217L;

	SettingsHolder setHldr;
	LangXMLParser lang;
	
	Main main;

	JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JLabel jLabel2 = new JLabel();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout4 = new BorderLayout();
    JPanel jPanel5 = new JPanel();
    JButton jButton_Cancel = new JButton();
    JButton jButton_OK = new JButton();
    
    // Nodes
    DefaultMutableTreeNode root;
    /**
     * Clicks are matched against these fields with equals, which DefaultMutableTreeNode inherits
     * from Object, so each test is an identity check against the exact node added to the tree.
     */
    DefaultMutableTreeNode t_Lang;
    DefaultMutableTreeNode t_Con;
    DefaultMutableTreeNode t_Out;
    DefaultMutableTreeNode t_Overlay;
    DefaultMutableTreeNode t_Over;
    DefaultMutableTreeNode t_ImgOver;
    DefaultMutableTreeNode t_Start;
    DefaultMutableTreeNode t_File;
    DefaultMutableTreeNode t_Ftp;
    DefaultMutableTreeNode t_Http;
    DefaultMutableTreeNode t_Stream;
    DefaultMutableTreeNode t_Password;
    DefaultMutableTreeNode t_Announce;
    DefaultMutableTreeNode t_OffImg;
    DefaultMutableTreeNode t_Sched;
    
    // Panels
    SetPan_Lang setPan_Lang;
    SetPan_Cam setPan_Cam;
    SetPan_Con setPan_Con;
    SetPan_File setPan_File;
    SetPan_Ftp setPan_Ftp;
    SetPan_Http setPan_Http;
    SetPan_Over setPan_Over;
    SetPan_ImgOver setPan_ImgOver;
    SetPan_Startup setPan_Startup;
    SetPan_Stream setPan_Stream;
    SetPan_Pass setPan_Pass;
    SetPan_Announce setPan_Announce;
    SetPan_OffImg setPan_OffImg;
    SetPan_Scheduler setPan_Sched;
    
    /**
     * Replaced in jbInit by a tree built over root; only that second tree is placed in the dialog
     * and receives the mouse listener.
     */
    JTree jTree1 = new JTree();
    BorderLayout borderLayout5 = new BorderLayout();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    
	/**
	 * Public flags that other code can raise. When the first or second is true, the OK handler
	 * restarts the matching web server even if its port is unchanged, provided that server is
	 * flagged as running.
	 */
	public boolean http_port_error = false;
	public boolean stream_cPort_error = false;
	public boolean stream_dPort_error = false;
	
    /**
     * Builds every tree node with a localized label before jbInit, because jbInit attaches them to
     * root and the click listener compares against them. An exception from jbInit or pack is only
     * printed, and the dialog object is still returned.
     */
    public Settings(Frame frame, String title, boolean modal, SettingsHolder setHldr, LangXMLParser lang, Main main) {
        super(frame, title, modal);
        
        this.setHldr = setHldr;
        this.lang = lang;
        this.main = main;
        
    	root = new DefaultMutableTreeNode("");
    	t_Lang = new DefaultMutableTreeNode(lang.getStr("|.SLANG0|"));
    	t_Con = new DefaultMutableTreeNode(lang.getStr("|.SCON0|"));
    	t_Out = new DefaultMutableTreeNode(lang.getStr("|.SOUT0|"));
    	
    	t_Overlay = new DefaultMutableTreeNode(lang.getStr("|.SOVER0a|"));
    	t_Over = new DefaultMutableTreeNode(lang.getStr("|.SOVER0b|"));
    	t_ImgOver = new DefaultMutableTreeNode(lang.getStr("|.SIOVER0a|"));
    	
    	t_Start = new DefaultMutableTreeNode(lang.getStr("|.SSTRT0|"));
    	t_File = new DefaultMutableTreeNode(lang.getStr("|.SOFILE0|"));
    	t_Ftp = new DefaultMutableTreeNode(lang.getStr("|.SOFTP0|"));
    	t_Http = new DefaultMutableTreeNode(lang.getStr("|.SOHTTP0|"));
    	t_Stream = new DefaultMutableTreeNode(lang.getStr("|.SOSTR0|"));
    	t_Password = new DefaultMutableTreeNode(lang.getStr("|.SPASS0|"));
    	t_Announce = new DefaultMutableTreeNode(main.lang.getStr("|.SANN0|"));
    	t_OffImg = new DefaultMutableTreeNode(main.lang.getStr("|.SOFFIMG0|"));
    	t_Sched = new DefaultMutableTreeNode(main.lang.getStr("|.SSCHED0|"));

        // Initierar komponenterna samt eventlyssnare osv
        try {
            jbInit();
            pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses main.gui as owner and an empty title; jbInit later sets the real title and forces
     * modality.
     */
    public Settings(SettingsHolder setHldr, LangXMLParser lang, Main main) {
        this(main.gui, "", true, setHldr, lang, main);
    }
    
    /**
     * Creates the pages, assembles the tree, wires the listeners and lays out the dialog: tree
     * WEST, page area CENTER, heading NORTH, OK and Cancel at the bottom right. The language page
     * is added last, so it is the page the dialog opens on.
     */
    private void jbInit() throws Exception {
    	
    	if(main.iconImage != null) {this.setIconImage(main.iconImage);}
    	
    	System.out.println("&&&&&&&&&&&&&& SwingUtilities.isEventDispatchThread(): " + SwingUtilities.isEventDispatchThread());
    	
    	// Each page is built once here and reused on every switch; the two overlay pages also
    	// receive this dialog.
    	setPan_Lang = new SetPan_Lang(setHldr, lang, main);
    	setPan_Cam = new SetPan_Cam(setHldr, lang, main.camMan);
    	setPan_Con = new SetPan_Con(main);
    	setPan_File = new SetPan_File(setHldr, lang, main);
    	setPan_Ftp = new SetPan_Ftp(main, setHldr, lang);
    	setPan_Http = new SetPan_Http(main, setHldr, lang);
    	setPan_Over = new SetPan_Over(main, this, setHldr, lang);
    	setPan_ImgOver = new SetPan_ImgOver(main, this, setHldr, lang);
    	setPan_Startup = new SetPan_Startup(setHldr, lang);
    	setPan_Stream = new SetPan_Stream(main);
    	setPan_Pass = new SetPan_Pass(main);
    	setPan_Announce = new SetPan_Announce(main);
    	setPan_OffImg = new SetPan_OffImg(main);
    	setPan_Sched = new SetPan_Scheduler(main);
    	
    	
    	
    	jTree1.setRootVisible(false);
    	// Tree shape: Lang, Con, Out (File, Ftp, Http, Stream), Overlay (Over, ImgOver), Start,
    	// OffImg, Password, Announce, Sched. The row numbers used by expandRow and the show
    	// methods depend on this order.
    	root.add(t_Lang);
    	root.add(t_Con);
    	root.add(t_Out);
    	t_Out.add(t_File);
    	t_Out.add(t_Ftp);
    	t_Out.add(t_Http);
    	t_Out.add(t_Stream);
    	root.add(t_Overlay);
    	t_Overlay.add(t_Over);
    	t_Overlay.add(t_ImgOver);
    	root.add(t_Start);
    	root.add(t_OffImg);
    	root.add(t_Password);
    	root.add(t_Announce);
    	root.add(t_Sched);
    	

    	// The tree built here shows its root, so visible rows count from the root at 0. Before any
    	// expansion Out is row 3; expandRow(3) opens it, which pushes Overlay down to row 8, and
    	// expandRow(8) then opens Overlay. That leaves File, Ftp, Http and Stream at rows 4 to 7.
    	jTree1 = new JTree(root);
    	jTree1.expandRow(3);
		jTree1.expandRow(8);
		
		// Reacts to presses rather than selection changes, so clicking an already selected node
		// shows its page again. Group nodes (root, Out, Overlay) only log and leave the current
		// page in place.
		java.awt.event.MouseListener ml = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
					// getRowForLocation gives -1 when the press is not on a row, and then nothing
					// happens; otherwise the path at the same point is non-null.
					int selRow = jTree1.getRowForLocation(e.getX(), e.getY());
					TreePath selPath = jTree1.getPathForLocation(e.getX(), e.getY());
					if(selRow != -1) {
						Object obj = selPath.getLastPathComponent();
						if(obj.equals(root)) {
							System.out.println("root!");
						} else if(obj.equals(t_Lang)) {
							System.out.println("Lang!");
							// Every swap empties jPanel1, re-adds both padding labels, puts the
							// page in CENTER, then revalidates and repaints so the new page is
							// laid out and drawn.
							jPanel1.removeAll();
				        	jPanel1.add(jLabel3, BorderLayout.WEST);
				        	jPanel1.add(jLabel4, BorderLayout.EAST);
							jPanel1.add(setPan_Lang, BorderLayout.CENTER);
			            	jPanel1.revalidate();
			            	jPanel1.repaint();
						} else if(obj.equals(t_Con)) {
							System.out.println("Con!");
							jPanel1.removeAll();
				        	jPanel1.add(jLabel3, BorderLayout.WEST);
				        	jPanel1.add(jLabel4, BorderLayout.EAST);
				        	jPanel1.add(setPan_Con, BorderLayout.CENTER);
			            	jPanel1.revalidate();
			            	jPanel1.repaint();
						} else if(obj.equals(t_Out)) {
							System.out.println("Out! eller?");
						} else if(obj.equals(t_File)) {
							System.out.println("File!");
							// File, Ftp and Http go through the show methods, which additionally
							// set the tree selection to their row.
							showFilePan();
						} else if(obj.equals(t_Ftp)) {
							System.out.println("Ftp!");
							showFtpPan();
						} else if(obj.equals(t_Http)) {
							System.out.println("Http!");
							showHttpPan();
						} else if(obj.equals(t_Stream)) {
							System.out.println("Stream!");
							jPanel1.removeAll();
				        	jPanel1.add(jLabel3, BorderLayout.WEST);
				        	jPanel1.add(jLabel4, BorderLayout.EAST);
							jPanel1.add(setPan_Stream, BorderLayout.CENTER);
			            	jPanel1.revalidate();
			            	jPanel1.repaint();
						} else if(obj.equals(t_Overlay)) {
							System.out.println("Overlay!");
						} else if(obj.equals(t_Over)) {
							System.out.println("Text Overlay!");
				        	jPanel1.removeAll();
				        	jPanel1.add(jLabel3, BorderLayout.WEST);
				        	jPanel1.add(jLabel4, BorderLayout.EAST);
				        	jPanel1.add(setPan_Over, BorderLayout.CENTER);
			            	jPanel1.revalidate();
			            	jPanel1.repaint();
						} else if(obj.equals(t_ImgOver)) {
							System.out.println("Image Overlay!");
				        	jPanel1.removeAll();
				        	jPanel1.add(jLabel3, BorderLayout.WEST);
				        	jPanel1.add(jLabel4, BorderLayout.EAST);
				        	jPanel1.add(setPan_ImgOver, BorderLayout.CENTER);
			            	jPanel1.revalidate();
			            	jPanel1.repaint();
						} else if(obj.equals(t_Start)) {
							System.out.println("Startup!");
				        	jPanel1.removeAll();
				        	jPanel1.add(jLabel3, BorderLayout.WEST);
				        	jPanel1.add(jLabel4, BorderLayout.EAST);
				        	jPanel1.add(setPan_Startup, BorderLayout.CENTER);
			            	jPanel1.revalidate();
			            	jPanel1.repaint();
						} else if(obj.equals(t_Password)) {
							System.out.println("Password!");
				        	jPanel1.removeAll();
				        	jPanel1.add(jLabel3, BorderLayout.WEST);
				        	jPanel1.add(jLabel4, BorderLayout.EAST);
				        	jPanel1.add(setPan_Pass, BorderLayout.CENTER);
			            	jPanel1.revalidate();
			            	jPanel1.repaint();
						} else if(obj.equals(t_Announce)) {
							System.out.println("Announce!");
				        	jPanel1.removeAll();
				        	jPanel1.add(jLabel3, BorderLayout.WEST);
				        	jPanel1.add(jLabel4, BorderLayout.EAST);
				        	jPanel1.add(setPan_Announce, BorderLayout.CENTER);
			            	jPanel1.revalidate();
			            	jPanel1.repaint();
						} else if(obj.equals(t_OffImg)) {
							System.out.println("Offline Image!");
				        	jPanel1.removeAll();
				        	jPanel1.add(jLabel3, BorderLayout.WEST);
				        	jPanel1.add(jLabel4, BorderLayout.EAST);
				        	jPanel1.add(setPan_OffImg, BorderLayout.CENTER);
						    jPanel1.revalidate();
						    jPanel1.repaint();
						} else if(obj.equals(t_Sched)) {
							System.out.println("Scheduler");
				        	jPanel1.removeAll();
				        	jPanel1.add(jLabel3, BorderLayout.WEST);
				        	jPanel1.add(jLabel4, BorderLayout.EAST);
				        	jPanel1.add(setPan_Sched, BorderLayout.CENTER);
						    jPanel1.revalidate();
						    jPanel1.repaint();
						} else {
							System.out.print("##** No valid node selected **##");
						}
					}
				}
			};
			
			jTree1.addMouseListener(ml);
    	
        panel1.setLayout(borderLayout1);
        // Modality is set here regardless of the value the caller passed to the constructor.
        setModal(true);
        setTitle("Dordalix - " + lang.getStr("|.SHEAD0|"));
        jLabel1.setText("     " + lang.getStr("|.SCAT0|"));
        jPanel3.setLayout(borderLayout2);
        jLabel2.setText("     ");
        jTree1.setEnabled(true);
        jTree1.setAutoscrolls(false);
        jTree1.setBorder(BorderFactory.createEtchedBorder(Color.white, new Color(178, 178, 178)));
        jTree1.setDebugGraphicsOptions(0);
        jTree1.setEditable(false);
        jPanel2.setLayout(borderLayout3);
        jPanel4.setLayout(borderLayout4);
        jButton_Cancel.setText(lang.getStr("|.SBTN1|"));
        jButton_Cancel.addActionListener(
            new Settings_jButton_Cancel_actionAdapter(this));
        jButton_OK.setText(lang.getStr("|.SBTN0|"));
        jButton_OK.addActionListener(
            new Settings_jButton_OK_actionAdapter(this));
        jPanel1.setLayout(borderLayout5);
        jLabel3.setText("     ");
        jLabel4.setText("     ");
        this.getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jLabel3, BorderLayout.WEST);
        jPanel1.add(jLabel4, BorderLayout.EAST);
        panel1.add(jPanel3, BorderLayout.WEST);
        jPanel3.add(jTree1, BorderLayout.CENTER);
        jPanel3.add(jLabel2, BorderLayout.WEST);
        this.getContentPane().add(jPanel2, BorderLayout.NORTH);
        jPanel2.add(jLabel1, BorderLayout.CENTER);
        this.getContentPane().add(jPanel4, BorderLayout.SOUTH);
        jPanel4.add(jPanel5, BorderLayout.EAST);
        jPanel5.add(jButton_OK, null);
        jPanel5.add(jButton_Cancel, null);
        // Added after the padding labels so the dialog first appears on the language page,
        // matching showLangPan's layout.
        jPanel1.add(setPan_Lang, BorderLayout.CENTER);
    }

    /**
     * Closes without calling saveSettings, so nothing is written to XML and no service is
     * restarted.
     */
    void jButton_Cancel_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    /**
     * Snapshots the values whose change needs a restart, then saves. Every restart decision below
     * compares these snapshots with the values now in the holder.
     */
    void jButton_OK_actionPerformed(ActionEvent e) {
    	
    	// cam and camFormat are compared later to decide whether the camera and every output
    	// thread must be rebuilt.
    	int tmpc = setHldr.cam;
    	int tmpcf = setHldr.camFormat;
    	String ll = setHldr.lang;
    	
    	int tmp_http_port = setHldr.http_port;
    	int tmp_stream_connect_port = setHldr.stream_CPort;
    	int tmp_con_ip_interval = main.setHldr.getConIPintervalMin();
    	
    	// On false the dialog stays open on the page that failed. Fields copied before the failing
    	// check are already in setHldr, but savetoXML has not run; the copied values above are put
    	// back, so the next OK still compares against what the services run with.
    	boolean ok = saveSettings();
    	if(!ok) {
    		setHldr.lang = ll;
    		setHldr.http_port = tmp_http_port;
    		setHldr.stream_CPort = tmp_stream_connect_port;
    		main.setHldr.setConIPintervalMin(tmp_con_ip_interval);
    		System.out.println("Settings _NOT_ ok!"); return;}
    	
    	// Syncs the main window's hide menu item with the startup tray option, then hides the
    	// dialog while the restarts run.
    	main.gui.jM_V_Hide.setSelected(setHldr.s_hide);
        this.setVisible(false);

    	
    	// The HTTP server restarts only while flagged running, and only if its port changed or
    	// http_port_error is set. The new WebServer uses main.setHldr.http_port; for example a
    	// running server moved from 8080 to 8081 is killed and a new one is started on 8081.
    	if((tmp_http_port != setHldr.http_port || http_port_error) && main.http_running) {
    		if(main.web != null) {
	    		main.web.kill();
	    		System.out.println("webserver killed (from settings)");
	    		main.web = new WebServer(main.setHldr.http_port, main, "www", true);
	    		main.web.start();
	    		System.out.println("webserver started (from settings)");
    		}
    	}
    	
    	// Same rule for the stream server on stream_CPort, serving "stream" with false as the last
    	// argument.
    	if((tmp_stream_connect_port != setHldr.stream_CPort || this.stream_cPort_error) && main.stream_running) {
    		if(main.streamWeb != null) {
	    		main.streamWeb.kill();
	    		System.out.println("Stream-webserver killed (from settings)");
	    		main.streamWeb = new WebServer(setHldr.stream_CPort, main, "stream", false);
	    		main.streamWeb.start();
	    		System.out.println("Stream-webserver started (from settings)");
    		}
    	}
    	
    	// Three cases. Interval detection enabled with a running thread restarts that thread only
    	// when the minutes changed. Enabled without a thread starts one. Disabled kills any thread
    	// and clears the field, so a later enable takes the start branch.
    	if(main.setHldr.isConIPinterval()) {
    		if(main.ipDetectThread != null) {
    			if(tmp_con_ip_interval != main.setHldr.getConIPintervalMin()) {
    				main.ipDetectThread.kill();
    				main.ipDetectThread = new IpDetectThread(main);
    				main.ipDetectThread.start();
    			}
    		} else {
    			main.ipDetectThread = new IpDetectThread(main);
				main.ipDetectThread.start();
    		}
    	} else {
    		if(main.ipDetectThread != null) {
    			main.ipDetectThread.kill();
    			main.ipDetectThread = null;
    		}
    	}

    	// Record which output kinds ran before any restart; motion and motionFrame are set only
    	// inside the camera branch.
    	boolean http = false;
    	boolean file = false;
    	boolean ftp = false;
    	boolean motion = false;
    	boolean motionFrame = false;
    	
    	System.out.println("¤¤¤¤ trådar innan: " + main.outputThreads.size());
    	// Scans outputs by type string; a second thread of the same type only sets the flag again,
    	// so at most one thread per type is recreated below.
    	for(int i=0; i<main.outputThreads.size(); i++) {
    		String st = main.outputThreads.elementAt(i).getType();
    		if(st.equals("http")) {http = true;}
    		else if (st.equals("file")) {file = true;}
    		else if (st.equals("ftp")) {ftp = true;}
    	}
    	
    	System.out.println("tmpc = " + tmpc);
    	System.out.println("setHldr.cam = " + setHldr.cam);
    	
    	// A changed device or format rebuilds the whole capture chain. Outputs are stopped, the
    	// motion window and detector are closed, and a new thread list is started. The camera is
    	// stopped and reinitialised, and then only what was running before is restarted.
    	if(tmpc != setHldr.cam || tmpcf != setHldr.camFormat) {
    		
    		for(int i=0; i<main.outputThreads.size(); i++) {
    			main.outputThreads.elementAt(i).stopOutput();
    			System.out.println("Delete: " + main.outputThreads.elementAt(i).getType());
    		}
    		
    		if(main.gui.hasFrame("motion")) {
    			main.gui.removeFrame("motion");
    			motionFrame = true;
    		}
    		
    		if(main.motionDetector != null) {
    			main.motionDetector.kill();
    			main.motionDetector = null;
    			motion = true;
    		}
    		
    		// The old list is replaced rather than cleared; its threads were already told to stop
    		// above.
    		main.outputThreads = new Vector<OutputThread>();
    		
    		System.out.println("trådar efter stopp: " + main.outputThreads.size());
    		
    		main.camMan.stop();
    		
    		if(main.camMan.getDSFG() != null) {main.camMan.getDSFG().dispose();}
    		
    		// If the chosen device fails to initialise, the code falls back to initCam(-1, 0, 0)
    		// and sets the holder's camera to the last index of getDevices(); with three devices,
    		// cam becomes 2. The user is told and the dialog disposed, and the method then carries
    		// on rebuilding menus and outputs.
    		try {main.camMan.initCam(setHldr.cam, setHldr.camPin, setHldr.camFormat);}
    		catch (Exception ee) {
    			this.setVisible(false);
    			try {main.camMan.initCam(-1, 0, 0); main.setHldr.setCam(main.camMan.getDevices().size()-1);}
    			catch (Exception ex) {ex.printStackTrace();}
    			
    	    	// The third message line's @x, @y and @z placeholders become quoted labels taken
    	    	// from the language file.
    	    	JOptionPane.showMessageDialog(
    	        		main.gui,
    	 	        	lang.getStr("|.POPERCAM0|") + "\n" +
    	 	        	lang.getStr("|.POPERCAM1|") + "\n" +
    	 	        	lang.getStr("|.POPERCAM2|").replaceAll("@x", "\"" + lang.getStr("|.SBTN1|") + "\"").replaceAll("@y", "\"" + lang.getStr("|.MS1|") + "\"").replaceAll("@z", "\"" + lang.getStr("|.MS0|") + "\""),
    	 	        	lang.getStr("|.POPER0|"),
    	 	        	JOptionPane.OK_OPTION
    	 	        );
        		System.out.println("Could not INIT the camera! _321_");
        		this.dispose();
    		}
    		
    		main.gui.buildDeviceMenu();
    		
    		// The camera restarts only if camUsers reports at least one user; the HTTP and file
    		// outputs below are recreated either way.
    		if(main.camUsers.getNum() > 0) {main.camMan.start();}
    		
    		// Only HTTP and file outputs are recreated here. FTP is handled by the separate block
    		// after this branch, and motion by restarting detection.
    		if(http) {HttpOutputThread t = new HttpOutputThread(main); main.outputThreads.add(t); t.start();}
    		if(file) {FileOutputThread t = new FileOutputThread(main.setHldr, main.lang, main.camMan, main);
    		t.start();main.outputThreads.add(t);}
    		if(motion) {main.gui.startStopMotionNoThreaded();}
    		
    		System.out.println("trådar efter start: " + main.outputThreads.size());
    		
    		
    		

        	System.out.println("¤¤¤¤ trådar efter: " + main.outputThreads.size());
        	
        	// Reopens the motion window by calling the menu handler with a synthetic event, the
        	// same path a menu click takes.
        	if(motionFrame) {main.gui.jM_W_Motion_actionPerformed(new ActionEvent(main.gui.jM_W_Motion, 1, "fake"));}
        	

        	// Preview and capture windows get a 320x240 placeholder with text drawn at (80, 120)
        	// in place of their old content. The capture window first drops the camera's visual
        	// component if it has one.
        	if(main.gui.hasFrame("prev")) {
        		BufferedImage img = new BufferedImage(320, 240, main.biType);
				JLabel info = new JLabel();
				Graphics gg = img.getGraphics();
				gg.setColor(Color.WHITE);
				gg.setFont(new Font("Verdana", Font.PLAIN, 16));
				gg.drawString("No device selected.", 80, 120);
				info.setIcon(new ImageIcon(img));
				
				PreviewFrame pf = ((PreviewFrame)main.gui.getFrame("prev"));
	        	pf.getContentPane().removeAll();
	        	pf.getContentPane().add(info);
				pf.invalidate();
				pf.validate();
				pf.repaint();
			}
        	
        	
        	if(main.gui.hasFrame("capt")) {
        		BufferedImage img = new BufferedImage(320, 240, main.biType);
				JLabel info = new JLabel();
				Graphics gg = img.getGraphics();
				gg.setColor(Color.WHITE);
				gg.setFont(new Font("Verdana", Font.PLAIN, 16));
				gg.drawString("No device selected.", 80, 120);
				info.setIcon(new ImageIcon(img));
				
	        	CaptureFrame cf = ((CaptureFrame)main.gui.getFrame("capt"));
	        	
	        	if(main.camMan.getVisualComponent() != null) {
	        		cf.getContentPane().remove(main.camMan.getVisualComponent());
	        	}
	        	cf.getContentPane().add(info, "Center");
	        	cf.invalidate();
				cf.validate();
				cf.repaint();
			}
        	
        	
        	
        	
        	
        	// Resizing is queued on the event thread so it runs after the content changes above.
        	// Each window calls updateSize when the DSFG exists and reports active, or packs
        	// around the placeholder otherwise, and its menu item is ticked.
        	if(main.gui.hasFrame("prev")) {
        		SwingUtilities.invokeLater(new Runnable() {
        			public void run() {
        				if(main.camMan.getDSFG() != null && main.camMan.getDSFG().getActive()) {
        					((PreviewFrame)main.gui.getFrame("prev")).updateSize();
        				} else {
        					((PreviewFrame)main.gui.getFrame("prev")).pack();
        				}
        				main.gui.jM_W_Preview.setSelected(true);
        			}
        		});
			}
        	
        	
        	if(main.gui.hasFrame("capt")) {
        		SwingUtilities.invokeLater(new Runnable() {
        			public void run() {
        				if(main.camMan.getDSFG() != null && main.camMan.getDSFG().getActive()) {
        					((CaptureFrame)main.gui.getFrame("capt")).updateSize();
        				} else {
        					((CaptureFrame)main.gui.getFrame("capt")).pack();
        				}
        				main.gui.jM_W_Capture.setSelected(true);
        			}
        		});
			}
    	}
    	
    	// Runs whenever an FTP output existed before OK, whether or not the camera changed. On a
    	// separate thread, each FTP output is told not to update the GUI on stop and is stopped.
    	// waitUntilNoFtpOutputThreads then blocks until they are gone. Finally a new
    	// FtpOutputThread with the saved password is added to the list. Doing this off the calling
    	// thread keeps that wait away from it.
    	if(ftp) {
			new Thread(new Runnable() {
				public void run() {
					
        			for(int i=0; i<main.outputThreads.size(); i++) {
        				OutputThread ot = main.outputThreads.elementAt(i);
        				if(ot.getType().equals("ftp")) {((FtpOutputThread)ot).setUpdateGuiOnStop(false);ot.stopOutput();}
        			}
	
					main.waitUntilNoFtpOutputThreads();

					FtpOutputThread t = new FtpOutputThread(main.setHldr, main.lang, main.camMan, main, main.setHldr.ftp_pass);
					main.outputThreads.add(t);

					System.out.println("**** Startar om ftp-tråd ****");
				}
			}).start();
    	}
    	
    	// A changed language file closes the old parser, loads the new one into main.lang, logs
    	// the switch and relabels the main window. This dialog keeps its old labels, but it is
    	// disposed right after.
    	if(!setHldr.lang.equals(ll)) {main.lang.closeFile(); main.lang = new LangXMLParser(setHldr.lang, main); main.cslPr(main.lang.getStr("|.CNSPR11|").replaceAll("@x", main.lang.getStr("|.L1|")), Color.GRAY, "Lucida Console", false); main.gui.changeLang();}
    	
    	
    	// Scheduler state is re-evaluated on every successful OK, since its grids and enable flag
    	// were just saved.
    	main.gui.startStopSchedNoThreaded();
    	
        this.dispose();
    }
    
    /**
     * Each show method performs the same swap as the tree listener and also selects the page's row
     * so the tree matches. The numbers assume the jbInit layout with the root at row 0, so row 4
     * is File.
     */
    private void showFilePan() {
    	jPanel1.removeAll();
    	jPanel1.add(jLabel3, BorderLayout.WEST);
    	jPanel1.add(jLabel4, BorderLayout.EAST);
    	jPanel1.add(setPan_File, BorderLayout.CENTER);
    	jPanel1.revalidate();
    	jPanel1.repaint();
    	jTree1.setSelectionRow(4);
    }

    /**
     * Public, so callers outside the class can switch pages too; row 5 is Ftp in the jbInit
     * layout.
     */
    public void showFtpPan() {
    	jPanel1.removeAll();
    	jPanel1.add(jLabel3, BorderLayout.WEST);
    	jPanel1.add(jLabel4, BorderLayout.EAST);
    	jPanel1.add(setPan_Ftp, BorderLayout.CENTER);
    	jPanel1.revalidate();
    	jPanel1.repaint();
    	jTree1.setSelectionRow(5);
    }
    
    /**
     * Row 6 is Http in the jbInit layout; saveSettings calls this when the HTTP port does not
     * parse.
     */
    public void showHttpPan() {
    	jPanel1.removeAll();
    	jPanel1.add(jLabel3, BorderLayout.WEST);
    	jPanel1.add(jLabel4, BorderLayout.EAST);
    	jPanel1.add(setPan_Http, BorderLayout.CENTER);
    	jPanel1.revalidate();
    	jPanel1.repaint();
    	jTree1.setSelectionRow(6);
    }
    
    /**
     * Row 7 is Stream; used when the stream port does not parse.
     */
    public void showStreamPan() {
    	jPanel1.removeAll();
    	jPanel1.add(jLabel3, BorderLayout.WEST);
    	jPanel1.add(jLabel4, BorderLayout.EAST);
    	jPanel1.add(setPan_Stream, BorderLayout.CENTER);
    	jPanel1.revalidate();
    	jPanel1.repaint();
    	jTree1.setSelectionRow(7);
    }
    
    /**
     * Row 1 is Lang, the first child under the visible root.
     */
    public void showLangPan() {
    	jPanel1.removeAll();
    	jPanel1.add(jLabel3, BorderLayout.WEST);
    	jPanel1.add(jLabel4, BorderLayout.EAST);
    	jPanel1.add(setPan_Lang, BorderLayout.CENTER);
    	jPanel1.revalidate();
    	jPanel1.repaint();
    	jTree1.setSelectionRow(1);
    }
    
    public void showOverPan() {
    	jPanel1.removeAll();
    	jPanel1.add(jLabel3, BorderLayout.WEST);
    	jPanel1.add(jLabel4, BorderLayout.EAST);
    	jPanel1.add(setPan_Over, BorderLayout.CENTER);
    	jPanel1.revalidate();
    	jPanel1.repaint();
    	jTree1.setSelectionRow(8);
    }
    
    /**
     * Copies each page into setHldr in a fixed order: language, connection, file, FTP, HTTP,
     * stream, text overlay, image overlay, startup, password, announce, offline image, scheduler.
     * A bad file interval, FTP port or interval, HTTP port or stream port, or a No to the password
     * and announce question, returns false before savetoXML. In that case the earlier sections are
     * already written to setHldr. Several other fields fall back to defaults instead.
     */
    public boolean saveSettings() {
    	
    	// Taken as is; the OK handler compares it with its snapshot to decide whether to reload
    	// the language.
    	setHldr.lang = setPan_Lang.langFile;
		
		/* Connection */
		setHldr.setConPublicIP(setPan_Con.jTextField_ip.getText());
		setHldr.setConIPAtStart(setPan_Con.jCheckBox_detectAtStart.isSelected());
		setHldr.setConIPinterval(setPan_Con.jCheckBox_detectEvery .isSelected());
		String tmp = setPan_Con.jTextField_min.getText();
		int p;
		// A non-numeric minutes field silently becomes 60; for example "1h" stores 60.
		try {p = Integer.parseInt(tmp);} catch (NumberFormatException ex) {p = 60;}
		setHldr.setConIPintervalMin(p);
		setHldr.setConUpnp(setPan_Con.jCheckBox_upnp.isSelected());
		
		/* File */
		setHldr.file_fileType = setPan_File.jComboBox1.getSelectedItem().toString().toLowerCase();
		String fpath = setPan_File.jTextField_Path.getText();

		// An empty path gets a fixed default. A path not ending in .jpg, .jpeg, .gif or .png in
		// any case gets an extension. A trailing / or \ adds "out." plus the type, so "c:\pics\"
		// with png becomes "c:\pics\out.png"; otherwise "shot" becomes "shot.png". matches tests
		// the whole string, so "a.jpg.bak" gets ".png" appended, while "c.gif" is kept even when
		// the type is jpg.
		if(fpath.equals("")) {fpath = "c:\\temp\\image.jpg";}
		if(!(fpath.toLowerCase().matches(".*[.]jpg") || 
				fpath.toLowerCase().matches(".*[.]jpeg") || 
				fpath.toLowerCase().matches(".*[.]gif") || 
				fpath.toLowerCase().matches(".*[.]png"))) {
			if(fpath.toLowerCase().matches(".*/") || fpath.toLowerCase().matches(".*\\\\")) {
				fpath = fpath + "out." + setHldr.file_fileType;
			} else {
				fpath = fpath + "." + setHldr.file_fileType;
			}
		}
		setHldr.file_path = fpath;
		
		// The slider value is divided by 100, so 75 gives 0.75f; the FTP, HTTP and stream
		// qualities below use the same scaling.
		setHldr.file_quality = ((float)setPan_File.jSlider1.getValue()) / 100f;
		try {
			// Seconds in the field become milliseconds, so "5" gives 5000. A parse failure shows
			// an error, switches to the File page and aborts the save.
			setHldr.file_int = Long.parseLong(setPan_File.jTextField_Interval.getText())*1000;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(
		    		this,
					main.lang.getStr("|.POPER7a|") + "\n" +
			    	main.lang.getStr("|.POPER7b|") + "\n" +
			    	main.lang.getStr("|.POPER6|"),
			    	main.lang.getStr("|.POPER0|"),
			    	JOptionPane.OK_OPTION
		    	);
			showFilePan();
			return false;
		}
		
		/* FTP */
		setHldr.ftp_fileType = setPan_Ftp.jComboBox1.getSelectedItem().toString().toLowerCase();
		setHldr.ftp_quality = ((float)setPan_Ftp.jSlider1.getValue()) / 100f;
		setHldr.ftp_adr = setPan_Ftp.jTextField_Server.getText();
		// new Integer(String) throws NumberFormatException on non-numeric text, which lands in the
		// error branch.
		try {setHldr.ftp_port = new Integer(setPan_Ftp.jTextField_Port.getText());}
		catch (Exception e) {
			JOptionPane.showMessageDialog(
		    		this,
					main.lang.getStr("|.POPER8a|") + "\n" +
			    	main.lang.getStr("|.POPER8b|") + "\n" +
			    	main.lang.getStr("|.POPER6|"),
			    	main.lang.getStr("|.POPER0|"),
			    	JOptionPane.OK_OPTION
		    	);
			showFtpPan();
			return false;
		}
		setHldr.ftp_user = setPan_Ftp.jTextField_User.getText();
		// The password is read from the field's char array into a String.
		setHldr.ftp_pass = new String(setPan_Ftp.jPasswordField_Pass.getPassword());
		setHldr.ftp_dir = setPan_Ftp.jTextField_Dir.getText();
		setHldr.ftp_fileName = setPan_Ftp.jTextField_File.getText();
		setHldr.ftp_retry = setPan_Ftp.jBox_retry.isSelected();
		setHldr.ftp_retryOnAuthError = setPan_Ftp.jBox_retryOnAuthError.isSelected();
		setHldr.ftp_stayConnected = setPan_Ftp.jBox_stayConnected.isSelected();
		try {
			setHldr.ftp_int = Long.parseLong(setPan_Ftp.jTextField_Interval.getText())*1000;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(
		    		this,
					main.lang.getStr("|.POPER7a|") + "\n" +
			    	main.lang.getStr("|.POPER7b|") + "\n" +
			    	main.lang.getStr("|.POPER6|"),
			    	main.lang.getStr("|.POPER0|"),
			    	JOptionPane.OK_OPTION
		    	);
			showFtpPan();
			return false;
		}
		// Staying connected with an interval over 60000 ms prompts the user: 120 seconds asks, 60
		// seconds does not. Yes turns stayConnected off, while No or closing the prompt keeps it.
		if(setHldr.ftp_stayConnected && setHldr.ftp_int > 60000) {
			int ans = JOptionPane.showConfirmDialog(
					this,
					main.lang.getStr("|.SOFTP22|") + "\n" +
				    main.lang.getStr("|.SOFTP23|"),
				    main.lang.getStr("|.SOFTP21|"),
					JOptionPane.YES_NO_OPTION,  
					JOptionPane.QUESTION_MESSAGE
				);
			if(ans == JOptionPane.YES_OPTION) {setHldr.ftp_stayConnected = false;}
		}
		
		/* HTTP */
		try {setHldr.http_port = new Integer(setPan_Http.jTextField_Port.getText());}
		catch (Exception e) {
			JOptionPane.showMessageDialog(
		    		this,
			    	main.lang.getStr("|.POPER8a|") + "\n" +
					main.lang.getStr("|.POPER9|") + "\n" +
			    	main.lang.getStr("|.POPER6|"),
			    	main.lang.getStr("|.POPER0|"),
			    	JOptionPane.OK_OPTION
		    	);
			showHttpPan();
			return false;
		}
		setHldr.http_quality = ((float)this.setPan_Http.jSlider1.getValue()) / 100f;
		
		/* STREAM */
		try {setHldr.stream_CPort = Integer.parseInt(setPan_Stream.jTextField_port.getText());}
		catch (Exception e) {
			JOptionPane.showMessageDialog(
		    		this,
			    	main.lang.getStr("|.POPER8a|") + "\n" +
					main.lang.getStr("|.POPER9|") + "\n" +
			    	main.lang.getStr("|.POPER6|"),
			    	main.lang.getStr("|.POPER0|"),
			    	JOptionPane.OK_OPTION
		    	);
			showStreamPan();
			return false;
		}
		setHldr.stream_quality = ((float)this.setPan_Stream.jSlider_quality.getValue()) / 100f;
		// Stores the combo's index, not its text.
		setHldr.stream_appletSize = this.setPan_Stream.jComboBox_scale.getSelectedIndex();
		String stream_type_text = setPan_Stream.jComboBox_type.getSelectedItem().toString();
		Integer key;
		Set<Integer> keyset = SetPan_Stream.STREAM_TYPE_MAP.keySet();
		Iterator<Integer> it = keyset.iterator();
		// Reverse lookup that finds the map key whose value equals the combo text. If no value
		// matches, stream_type keeps its previous value.
		while(it.hasNext()) {key = it.next(); if(SetPan_Stream.STREAM_TYPE_MAP.get(key).equals(stream_type_text)) {setHldr.stream_type = key.intValue();break;}}
		
		/* Overlay */
		p=0;
		setHldr.text[p] = setPan_Over.jTextField_T1.getText();
		p = setPan_Over.jComboBoxV1.getSelectedIndex();
		switch (p) {
			case 0:
				setHldr.pos_v[0] = "u";
				break;
			case 1:
				setHldr.pos_v[0] = "c";
				break;
			case 2:
				setHldr.pos_v[0] = "d";
				break;
		}
		p = setPan_Over.jComboBoxH1.getSelectedIndex();
		switch (p) {
			case 0:
				setHldr.pos_h[0] = "l";
				break;
			case 1:
				setHldr.pos_h[0] = "c";
				break;
			case 2:
				setHldr.pos_h[0] = "r";
				break;
		}
		
		// The text colour is read from the background of jboc[0].
		setHldr.color[0] = setPan_Over.jboc[0].getBackground();
		setHldr.font[0] = setPan_Over.jComboBoxF1.getSelectedItem().toString();
		setHldr.type[0] = getType(setPan_Over.jComboBox_Type1.getSelectedIndex());
		setHldr.fnt_size[0] = new Integer(setPan_Over.jComboBoxS1.getSelectedItem().toString());
		// The background colour is copied only when the box is ticked, so an unticked overlay
		// keeps its last stored colour.
		if(setPan_Over.jCheckBox[0].isSelected()) {
			setHldr.backColor[0] = setPan_Over.jbuc[0].getBackground();
		}
		setHldr.isBackColor[0] = setPan_Over.jCheckBox[0].isSelected();
		// The field is read as a percentage, clamped to 0..100, inverted and stored as a fraction.
		// "30" gives 70, stored as 0.7f. "150" clamps to 100, then gives 0 and 0.0f. Non-numeric
		// text stores 0.5f.
		try {int t = new Integer(setPan_Over.jText_transp[0].getText());
		if(t > 100) {t = 100;}
		if(t < 0) {t = 0;}
		t = 100 - t;
		setHldr.transp[0] = ((float)t)/100f;}
		catch (Exception e) {setHldr.transp[0] = 0.5f;}
		
		p=1;
		setHldr.text[p] = setPan_Over.jTextField_T2.getText();
		p = setPan_Over.jComboBoxV2.getSelectedIndex();
		switch (p) {
			case 0:
				setHldr.pos_v[1] = "u";
				break;
			case 1:
				setHldr.pos_v[1] = "c";
				break;
			case 2:
				setHldr.pos_v[1] = "d";
				break;
		}
		p = setPan_Over.jComboBoxH2.getSelectedIndex();
		switch (p) {
			case 0:
				setHldr.pos_h[1] = "l";
				break;
			case 1:
				setHldr.pos_h[1] = "c";
				break;
			case 2:
				setHldr.pos_h[1] = "r";
				break;
		}
		setHldr.color[1] = setPan_Over.jboc[1].getBackground();
		setHldr.font[1] = setPan_Over.jComboBoxF2.getSelectedItem().toString();
		setHldr.type[1] = getType(setPan_Over.jComboBox_Type2.getSelectedIndex());
		setHldr.fnt_size[1] = new Integer(setPan_Over.jComboBoxS2.getSelectedItem().toString());
		if(setPan_Over.jCheckBox[1].isSelected()) {
			setHldr.backColor[1] = setPan_Over.jbuc[1].getBackground();
		}
		setHldr.isBackColor[1] = setPan_Over.jCheckBox[1].isSelected();
		try {int t = new Integer(setPan_Over.jText_transp[1].getText());
		if(t > 100) {t = 100;}
		if(t < 0) {t = 0;}
		t = 100 - t;
		setHldr.transp[1] = ((float)t)/100f;}
		catch (Exception e) {setHldr.transp[1] = 0.5f;}
		
		p=2;
		setHldr.text[p] = setPan_Over.jTextField_T3.getText();
		p = setPan_Over.jComboBoxV3.getSelectedIndex();
		switch (p) {
			case 0:
				setHldr.pos_v[2] = "u";
				break;
			case 1:
				setHldr.pos_v[2] = "c";
				break;
			case 2:
				setHldr.pos_v[2] = "d";
				break;
		}
		p = setPan_Over.jComboBoxH3.getSelectedIndex();
		switch (p) {
			case 0:
				setHldr.pos_h[2] = "l";
				break;
			case 1:
				setHldr.pos_h[2] = "c";
				break;
			case 2:
				setHldr.pos_h[2] = "r";
				break;
		}
		setHldr.color[2] = setPan_Over.jboc[2].getBackground();
		setHldr.font[2] = setPan_Over.jComboBoxF3.getSelectedItem().toString();
		setHldr.type[2] = getType(setPan_Over.jComboBox_Type3.getSelectedIndex());
		setHldr.fnt_size[2] = new Integer(setPan_Over.jComboBoxS3.getSelectedItem().toString());
		if(setPan_Over.jCheckBox[2].isSelected()) {
			setHldr.backColor[2] = setPan_Over.jbuc[2].getBackground();
		}
		setHldr.isBackColor[2] = setPan_Over.jCheckBox[2].isSelected();
		try {int t = new Integer(setPan_Over.jText_transp[2].getText());
		if(t > 100) {t = 100;}
		if(t < 0) {t = 0;}
		t = 100 - t;
		setHldr.transp[2] = ((float)t)/100f;}
		catch (Exception e) {setHldr.transp[2] = 0.5f;}
		
		p=3;
		setHldr.text[p] = setPan_Over.jTextField_T4.getText();
		p = setPan_Over.jComboBoxV4.getSelectedIndex();
		switch (p) {
			case 0:
				setHldr.pos_v[3] = "u";
				break;
			case 1:
				setHldr.pos_v[3] = "c";
				break;
			case 2:
				setHldr.pos_v[3] = "d";
				break;
		}
		p = setPan_Over.jComboBoxH4.getSelectedIndex();
		switch (p) {
			case 0:
				setHldr.pos_h[3] = "l";
				break;
			case 1:
				setHldr.pos_h[3] = "c";
				break;
			case 2:
				setHldr.pos_h[3] = "r";
				break;
		}
		setHldr.color[3] = setPan_Over.jboc[3].getBackground();
		setHldr.font[3] = setPan_Over.jComboBoxF4.getSelectedItem().toString();
		setHldr.type[3] = getType(setPan_Over.jComboBox_Type4.getSelectedIndex());
		setHldr.fnt_size[3] = new Integer(setPan_Over.jComboBoxS4.getSelectedItem().toString());
		if(setPan_Over.jCheckBox[3].isSelected()) {
			setHldr.backColor[3] = setPan_Over.jbuc[3].getBackground();
		}
		setHldr.isBackColor[3] = setPan_Over.jCheckBox[3].isSelected();
		try {int t = new Integer(setPan_Over.jText_transp[3].getText());
		if(t > 100) {t = 100;}
		if(t < 0) {t = 0;}
		t = 100 - t;
		setHldr.transp[3] = ((float)t)/100f;}
		catch (Exception e) {setHldr.transp[3] = 0.5f;
	}
		
		
		int num;
		
		// For image overlays 0 to 3, bad positions store 0. Transparency is clamped to 0..100 and
		// stored as entered, not inverted like the text overlays. A slot with no chosen file is
		// stored as null.
		for(int i=0; i<4; i++) {

			try {
				num = Integer.parseInt(setPan_ImgOver.xpos[i].getText());
				setHldr.setImgOvrPosX(i, num);
			}
			catch (NumberFormatException e) {setHldr.setImgOvrPosX(i, 0);}
			
			
			try {
				num = Integer.parseInt(setPan_ImgOver.ypos[i].getText());
				setHldr.setImgOvrPosY(i, num);
			}
			catch (NumberFormatException e) {setHldr.setImgOvrPosY(i, 0);}

			
			try {
				num = Integer.parseInt(setPan_ImgOver.transp[i].getText());
				if(num < 0) {num = 0;}
				if(num > 100) {num = 100;}
				setHldr.setImgOvrTransp(i, num);
			}
			catch (NumberFormatException e) {setHldr.setImgOvrTransp(i, 0);}
			
			
			if(setPan_ImgOver.iconFile[i] != null) {
				setHldr.setImgOver(i, setPan_ImgOver.iconFile[i].getPath());
			} else {
				setHldr.setImgOver(i, null);
			}
		}
		
		
		/* Startup */
		setHldr.s_file_o = setPan_Startup.jCheckBox_File.isSelected();
		setHldr.s_ftp_o = setPan_Startup.jCheckBox_Ftp.isSelected();
		setHldr.s_http_o = setPan_Startup.jCheckBox_Http.isSelected();
		setHldr.s_stream_o = setPan_Startup.jCheckBox_Stream.isSelected();
		setHldr.s_motion_o = setPan_Startup.jCheckBox_Motion.isSelected();
		setHldr.s_prev = setPan_Startup.jCheckBox_prev.isSelected();
		setHldr.s_cons = setPan_Startup.jCheckBox_cons.isSelected();
		setHldr.s_stat = setPan_Startup.jCheckBox_stat.isSelected();
		setHldr.s_hide = setPan_Startup.jCheckBox_tray.isSelected();
		setHldr.s_check = setPan_Startup.jCheckBox_Check.isSelected();
		setHldr.s_log = setPan_Startup.jCheckBox_log.isSelected();
		setHldr.s_viewers = setPan_Startup.jCheckBox_Viewers.isSelected();
		
		
		/* Password */
		setHldr.useStreamPassword = setPan_Pass.jCheckBox1.isSelected();
		
		
		/* Announce */
		setHldr.a_file = setPan_Announce.jCheckBox1.isSelected();
		setHldr.a_ftp = setPan_Announce.jCheckBox2.isSelected();
		setHldr.a_http = setPan_Announce.jCheckBox3.isSelected();
		setHldr.a_stream = setPan_Announce.jCheckBox4.isSelected();
		setHldr.a_on = setPan_Announce.jTextField1.getText();
		setHldr.a_off = setPan_Announce.jTextField2.getText();
		
		// When both the stream password and stream announcing are on, the user must confirm. No
		// aborts, with all sections above already in setHldr but nothing saved; Yes or closing the
		// prompt continues.
		if(setHldr.useStreamPassword && setHldr.a_stream) {
			int ans = JOptionPane.showConfirmDialog(
				    this,
				    "" + main.lang.getStr("|.SPASS14|") + "\n" + 
				    main.lang.getStr("|.SPASS15|") + "\n" + "\n" +
				    main.lang.getStr("|.SPASS16|"),
				    main.lang.getStr("|.SPASS17|"),
				    JOptionPane.YES_NO_OPTION,  
				    JOptionPane.QUESTION_MESSAGE
				    );
			if(ans == JOptionPane.NO_OPTION) {return false;}
		}
		
		/* Offline Image */
		setHldr.offimg_file = setPan_OffImg.jCheckBox_file.isSelected();
		setHldr.offimg_ftp = setPan_OffImg.jCheckBox_ftp.isSelected();
		setHldr.offimg_onExit = setPan_OffImg.jCheckBox_onExit.isSelected();
		// getPath is called unconditionally, so the offline image page must hold a file when OK is
		// pressed.
		setHldr.offimg_img = setPan_OffImg.iconFile.getPath();
		
		
		// Copies the data of all five scheduler grids and the enable flag into main.setHldr.
		for(int i=0; i<5; i++) {main.setHldr.schedData[i] = setPan_Sched.gridPan[i].getData();}
		main.setHldr.schedEnable =  setPan_Sched.jCheckBox_enable.isSelected();

		// Reached only when every check passed: writes the holder under main.base_path and logs a
		// confirmation through cslPr.
		setHldr.savetoXML(main.base_path);
		main.cslPr(main.lang.getStr("|.CNSPR2|"), Color.GRAY, "Lucida Console", false);
		

		return true;
		
	}
    
    /**
     * Maps the style combo index to a name: 0 gives regular, 1 italic, 2 bold, and -1 or any other
     * index regular.
     */
    public String getType(int i) {
        switch (i) {
    	case 0:
    		return "regular";
    	case 1:
    		return "italic";
    	case 2:
    		return "bold";
    	default:
    		return "regular";
    }
    }
}

/**
 * Each adapter only forwards its event to the matching Settings method.
 */
class Settings_jButton_Cancel_actionAdapter implements java.awt.event.ActionListener {
	Settings adaptee;
	Settings_jButton_Cancel_actionAdapter(Settings adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_Cancel_actionPerformed(e);
	}
}

class Settings_jButton_OK_actionAdapter implements java.awt.event.ActionListener {
	Settings adaptee;
	Settings_jButton_OK_actionAdapter(Settings adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_OK_actionPerformed(e);
	}
}
