/*
 * Builds and controls a DirectShow camera graph through the dsj library for the rest of the
 * program. Devices are listed into the two-dimensional filter-info array dsi, with a "Ip Camera"
 * entry inserted at index 0 of the video row and the last video index treated as 'none'. initCam
 * uses a device, pin and format index to build a DV, MJPEG network or capture graph into the
 * shared field dsfg, and falls back to J2D rendering once if no image can be read. pause, stop and
 * start act on that graph, propertyChange reacts to its events, and connectWMPSink attaches a
 * network sink to it while counting one more camera user. The modal dialogs let the user pick
 * device, pin, format or render flags, and their results feed initCam and the settings holder.
 */
package dordalix;

import de.humatic.dsj.DSCapture;
import de.humatic.dsj.DSDVCam;
import de.humatic.dsj.DSEnvironment;
import de.humatic.dsj.DSFilter;
import de.humatic.dsj.DSFilterInfo;
import de.humatic.dsj.DSFiltergraph;
import de.humatic.dsj.DSJException;
import de.humatic.dsj.DSJUtils;
import de.humatic.dsj.DSMediaType;
import de.humatic.dsj.sink.WMNetSink;
import de.humatic.dsj.src.MJPGNetworkSource;
import de.humatic.dsj.src.NetworkSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import dordalix.gui.CaptureFrame;
import dordalix.gui.IpCameraDialog;
import dordalix.gui.MainGui;
import dordalix.gui.PreviewFrame;

/**
 * Class responsible for cam management.
 */
public class CamManager implements PropertyChangeListener
{
	/**
	 * Gives access to the settings holder setHldr, the gui, the camUsers counter, splash state and
	 * the 64-bit and service flags read in the constructor.
	 */
	Main main;
	
	// Graph type
	private int type = -1;
	/**
	 * Values stored in type by initCam: capture for ordinary devices, DV for the filter named
	 * "Microsoft DV Camera and VCR", and IP for video index 0. type stays -1 until the first
	 * initCam.
	 */
	public static final int TYPE_CAPTURE = 0;
	public static final int TYPE_DV = 1;
	public static final int TYPE_IP = 2;
	public static final int TYPE_FILE = 3;

	// Device info "array"
	private DSFilterInfo dsi[][] = null;
	
	// DirectShow Filter Graph
	private DSFiltergraph dsfg;
	
	// Cam running state
	private boolean running = false;
	
	// WMPSink states:
	private boolean wmpConnected = false;
	
		
	// buffered state
	private boolean buffered;
	
	// wm profile output width/height
	int wm_out_width = 320;
	/**
	 * Defaults used until connectWMPSink reads biwidth and biheight from a profile file.
	 */
	int wm_out_height = 240;
	
	// Rendering mode
	int RENDERMODE = 0;
	/**
	 * Collects the flag bits chosen in showFlagSettingDialog. RENDERMODE above holds the low
	 * rendering bits ORed into every graph flag word in initCam; getRenderModeAsString maps 0 to
	 * NATIVE and 2 to J2D.
	 */
	private int renderingMode_select = 0;
	/**
	 * Set by the renderer-controls checkbox in showFlagSettingDialog and kept between dialog
	 * openings as its initial state.
	 */
	private boolean showRendererCtrls;

	/**
	 * The constructor sets the DLL path, then unlocks the DLL, then picks the render mode. It
	 * builds no graph; initCam does that.
	 */
	public CamManager(Main main)
	{
		this.main = main;
		
		
		// The 64-bit DLL path is resolved against the working directory and set before unlockDLL,
		// so the DLL load uses this path.
		if (main.is64bitJMV)
		{						
			//load DLL
			File f = new File("dsj_x64.dll");
			System.out.println("DLL: "+f.getAbsolutePath());
			DSEnvironment.setDLLPath(f.getAbsolutePath());				
		}
		//Register (license placeholders)
		DSEnvironment.unlockDLL("licensee@mail.example",0L,0L,0L);
		
		// Service runs start directly in J2D mode (2), so initCam does not have to fail a getImage
		// probe first before it falls back.
		if (main.isRunningAsService)
		{
			RENDERMODE = 2;
			System.out.println("Will use J2D rendering. (service)");
		}
	}	
	
	/**
	 * Returns DSFiltergraph.
	 * @return
	 */
	public DSFiltergraph getDSFG()
	{
		// Null before the first initCam, after the 'none' device is chosen, and after event -1 in
		// propertyChange.
		return dsfg;
	}
	
	/**
	 * Returns type of current DSFiltergraph.
	 * @return
	 */
	public int getType()
	{
		return type;
	}
	
	/**
	 * Returns list of device names.
	 * @return
	 */
	public Vector<String> getDevices()
	{
		// Indexes in the returned vector match indexes in dsi[0], so position 0 is the "Ip Camera"
		// entry and the last position is the 'none' slot. The vector is empty if queryDevices has
		// not run yet.
		Vector<String> v = new Vector<String>();
		
		if (dsi != null)
		{
			for (DSFilterInfo dsfi : dsi[0])
				v.add(dsfi.getName());
			
			//Add " #x" to duplicate filter names
			for (String n : v)
			{
				ArrayList<Integer> pos = new ArrayList<Integer>();
				
				int index = 0;
				// indexOf searches from index onward, and the post-increment moves past each hit
				// so the loop ends after the last match.
				while ((index = v.indexOf(n,index)) != -1)
					pos.add(index++);
				
				if (pos.size() > 1)
				{
					int num = 1;
					for (Integer i : pos)
						v.set(i, v.get(i) + " #" + num++);
				}
			}
			
			return v;
		}
		else
			return v;
	}
	
	/**
	 * The device argument is ignored. The vector always holds one hint string, because formats are
	 * changed through the settings menu instead.
	 */
	public Vector<String> getFormatsFor(int device)
	{

		Vector<String> v = new Vector<String>();
		
		v.add("Change in: Settings > Device(x) > Format control");
		
		return v;
	}
	
	/**
	 * Queries the system(devices) and fetches information.
	 * DSCapture.queryDevices() rebuilds all filterinfo pointers.
	 * If dsfg's are initialized. They must be disposed!
	 */
	public void queryDevices(boolean force, boolean resolveFormats)
	{
		// Without force, an existing dsi is reused and only the IP entry step below runs on it.
		// With force, the old filter infos are dropped and the devices are queried again.
		System.out.println("CamManager.queryDevices()");
		
		// Nulls every entry and then the array itself, so no old filter info stays referenced when
		// DSCapture.queryDevices rebuilds its pointers.
		if (force && dsi != null) // this is to make sure we try to dlete filterinfo pointers first
		{
			for (int i = 0; i < dsi.length; i++)
			{
				for (int j = 0; j < dsi[i].length; j++)
				{
					dsi[i][j] = null;
				}
			}
			dsi = null;
		}	
		
		// 1 asks DSCapture.queryDevices to resolve pins and formats. The configuration dialog and
		// initCam's setPreferredFormat step read these.
		int resolve = 0;
		
		if (resolveFormats)
			resolve = 1;
				
		
		//if first time
		if (dsi == null || force)
			dsi = DSCapture.queryDevices(resolve);
		
		//Add ip camera support
		DSFilterInfo[] dsi_tmp = new DSFilterInfo[dsi[0].length + 1];
		// Shifts every video device up by one index so that slot 0 is free for the synthetic IP
		// camera entry. initCam treats cam 0 as the IP camera, and getActiveCaptureFormat skips
		// this entry's null path.
		for (int i = 0; i < dsi[0].length; i++)
			dsi_tmp[i + 1] = dsi[0][i];
		
		// The entry has a display name and a null path, so it is never matched by path.
		dsi_tmp[0] = new DSFilterInfo("Ip Camera",null);

		dsi[0] = dsi_tmp;
		
		// Prints name, path and type for each video entry, and name and path for each audio entry.
		System.out.println("Devices:");
		for (int i = 0; i < dsi[0].length; i++)
		{
			System.out.println("["+i+"]: "+dsi[0][i].getName());
			System.out.println("["+i+"]: "+dsi[0][i].getPath());
			System.out.println("["+i+"]: "+dsi[0][i].getType() + " (type)");
		}
		System.out.println("Audio Devices:");
		for (int i = 0; i < dsi[1].length; i++)
		{
			System.out.println("["+i+"]: "+dsi[1][i].getName());
			System.out.println("["+i+"]: "+dsi[1][i].getPath());
		}
		// Row 0 holds video devices and row 1 audio devices. An optional row 2 lists devices that
		// are present but cannot be used right now.
		if (dsi.length > 2)
		{
			System.out.println("Some devices are not available at present:");
			for (int i = 0; i < dsi[2].length; i++)
				System.out.println(dsi[2][i].getName());
		}

	}
	
	/**
	 * Initiates a cam([filterInfo] #cam and [outputPin] #pin)
	 * @param cam - the cam number to initiate
	 * @param pin - the pin of the cam to initiate
	 * @param format - the format of the pin to initiate
	 */
	public void initCam(int cam, int pin, int format) throws Exception
	{
		// Order matters: query devices if needed, clamp the index, dispose the old graph, build
		// the new graph by type, apply aspect and flip, rebuild the menu, tear down for 'none',
		// probe rendering, and optionally release the camera. It runs again once with J2D if the
		// probe throws.
		System.out.println("CamManager.initCam()");
		
		System.out.println(DSEnvironment.getVersionInfo());
		System.out.println("DSEnvironment.getSystemInfo(true):\n"+DSEnvironment.getSystemInfo(true));
		
		// Splash failures are only printed, so a broken splash cannot stop device loading.
		try{if (main.splash != null) main.splashUpdater.updateText("Loading device",false);}catch(Exception e){e.printStackTrace();}
		
		//if first time
		if (dsi == null)
			queryDevices(false, true);
		
		// check if we transition from no device to? for element reactivation
		boolean isChangeingFromNone = false;
		// Recorded before the old graph is disposed below, because the 0x200 flag depends on
		// whether a graph existed on entry.
		if (dsfg == null)
		{
			isChangeingFromNone = true;
		}
		
		// audio devices as well
		boolean useMuxedVideoAudio = false;
		
		//Check if cam is valid:
		if ((dsi[0].length <= cam || cam < 0))
		{
			// An out-of-range index falls back to the last index, the 'none' slot, and is saved to
			// settings. For example, with 4 video entries, cam 7 becomes 3.
			System.out.println("Device number not valid. Resetting to 'none'");
			cam = dsi[0].length - 1;
			main.setHldr.cam = cam;
		}
		
		// these should be the defaults for first time use
		if (main.setHldr.isFirstTime())
		{
			//dsi[0].length - 1 == the 'none' index
			cam = dsi[0].length - 1;
			// On the first run the saved choice is ignored and 'none' is used whatever cam was
			// passed in.
			main.setHldr.cam = cam;
		}
		
		
		// before making a new graph, clean up the old one.
		if (dsfg != null)
		{
			// The old graph is stopped and disposed before any new graph is built, so two graphs
			// never hold the device at once.
			System.out.println("Stopping dsfg...");
			dsfg.stop();
			System.out.println("Disposing dsfg...");
			dsfg.dispose();	
			dsfg = null;
		}
		
		
		// extra init flag when replacing a graph that has no users
		int INITMODE = 0;
		// The 0x200 flag is only added when an old graph existed and no subsystem is using the
		// camera. The old graph has already been disposed above and the field cleared, so a
		// failed build below leaves no disposed graph behind.
		if (!isChangeingFromNone && main.camUsers.getNum() == 0)
			INITMODE |= 0x200;


		// Logs whether init runs on the Swing event thread, because the code below also updates
		// Swing frames.
		System.err.println("INIT CAMERA, SwingUtilities.isEventDispatchThread():"+SwingUtilities.isEventDispatchThread());
		
		// handle DV cam with DSDVCam
		if (dsi[0][cam].getName().equalsIgnoreCase("Microsoft DV Camera and VCR"))
		{
			// The DV case is chosen by exact filter name, ignoring case. Any other device name
			// falls through to the IP or capture branch.
			type = CamManager.TYPE_DV;
			
	    	//Create the FilterGraph!

			System.err.println("SwingUtilities.isEventDispatchThread():"+SwingUtilities.isEventDispatchThread());
	    	
			// The flag word ORs RENDERMODE, 0x1000 and the optional 0x200. Passing this as
			// listener sends graph events to propertyChange.
			dsfg = new DSDVCam(RENDERMODE | 0x1000 | (INITMODE), dsi[0][cam], this);	    			
		}
		else
		{
	    	if (cam == 0)
	    	{
	    		// Index 0 is the synthetic IP entry. Its URL and credentials come from settings,
	    		// not from dsi.
	    		type = CamManager.TYPE_IP;
	    		
				System.err.println("SwingUtilities.isEventDispatchThread():"+SwingUtilities.isEventDispatchThread());
	    		
	    		// Ip camera selected, show connecting info
				if (main != null && main.gui != null && (main.gui.hasFrame("prev")||main.gui.hasFrame("capt")))
				{
					// A throwaway image is used only to measure the URL at 12 pt plus 40 px of
					// margin, with a minimum width of 320. For example, a URL 400 px wide gives a
					// 440x240 card.
					BufferedImage tmp_img = new BufferedImage(320,240,main.biType);
					Graphics tmp_gg = tmp_img.getGraphics();
					tmp_gg.setFont(new Font("Verdana",Font.PLAIN,12));
					FontMetrics Metrics = tmp_gg.getFontMetrics();
					int width = Metrics.stringWidth(main.setHldr.getIpCameraUrl())+40;
					if (width < 320) width = 320;
					
					BufferedImage img = new BufferedImage(width,240,main.biType);
					JLabel info = new JLabel();
					Graphics gg = img.getGraphics();
					gg.setColor(Color.WHITE);
					gg.setFont(new Font("Verdana",Font.PLAIN,16));
					gg.drawString("Connecting...",20,80);
					gg.setFont(new Font("Verdana",Font.PLAIN,12));
					gg.drawString(main.setHldr.getIpCameraUrl(),20,110);						
					info.setIcon(new ImageIcon(img));

					// The preview frame's whole content is replaced by the card label and the
					// frame is packed to the card size.
					if (main.gui.hasFrame("prev"))
					{
						PreviewFrame pf = ((PreviewFrame)main.gui.getFrame("prev"));
						pf.getContentPane().removeAll();
						pf.getContentPane().add(info);
						pf.invalidate();
						pf.validate();
						pf.repaint();
						pf.pack();
					}
					// The capture frame keeps its other content. Only the display component is
					// swapped and registered through setDisplayComp.
					if (main.gui.hasFrame("capt"))
					{
						CaptureFrame cf = ((CaptureFrame)main.gui.getFrame("capt"));
						cf.getContentPane().remove(cf.getDisplayComp());
						cf.setDisplayComp(info);
						cf.getContentPane().add(info,BorderLayout.CENTER);
						cf.getContentPane().invalidate();
						cf.getContentPane().validate();
						cf.getContentPane().repaint();
						cf.pack();
					}					
					// Settings stay disabled while connecting. The IP branch of
					// showForceFormatDialog enables them again after doChangeDevice.
					main.gui.jMenu_Settings.setEnabled(false);
				}
				
				// The MJPEG connect timeout is 15000 ms. It is set before the source is created
				// below.
				MJPGNetworkSource.setConnectionTimeout(15000);
				// create network source graph
				NetworkSource netSrc = null;
				// The source is built with username and password only when the settings say the
				// camera uses a password.
				if (!main.setHldr.isIpCameraUsePassword())
					netSrc = new MJPGNetworkSource(main.setHldr.getIpCameraUrl(),main.camMan);
				else
					netSrc = new MJPGNetworkSource(
							main.setHldr.getIpCameraUrl(),
							main.setHldr.getIpCameraUsername(),
							main.setHldr.getIpCameraPassword(),
							main.camMan
					);
				// The network source creates the graph with the same render and init flags as the
				// other branches.
				dsfg = netSrc.createGraph(RENDERMODE | 0x1000 | (INITMODE));
	    	}
	    	else
	    	{
	    		// Ordinary capture device: the chosen pin's format is forced before the DSCapture
	    		// graph is built.
	    		type = CamManager.TYPE_CAPTURE;

				System.err.println("SwingUtilities.isEventDispatchThread():"+SwingUtilities.isEventDispatchThread());
	    		
		    	//Create the FilterGraph!
		
				if (dsi[0][cam].getDownstreamPins() != null)
				{
					// The preferred format is set only when the device has pins and pin is in
					// range. Otherwise the device's own format is used.
					if (pin < dsi[0][cam].getDownstreamPins().length && pin >= 0)
					{
						//Force a video pin:
						System.out.println("Forcing:\ncam="+cam+"\npin="+pin+"\nformat="+format);
						dsi[0][cam].getDownstreamPins()[pin].setPreferredFormat(format);
					}
				}
				
				// useMuxedVideoAudio is false and the audio renderer is doNotRender, so the
				// capture graph carries no audio. Only this branch adds 0x400.
				dsfg = new DSCapture(RENDERMODE | 0x400 | 0x1000 | (INITMODE),
						dsi[0][cam],
						useMuxedVideoAudio,
						DSFilterInfo.doNotRender(),//rendererInfo - doNotRender = no audio
						this);
				
			}
		}

	    // Aspect lock and flip settings are applied to each new graph, because they do not carry
	    // over from the disposed one.
	    if (dsfg != null)
	    {
	    	dsfg.lockAspectRatio(main.setHldr.isKeepAspectRatio());

	    	System.out.println("----------------");	    	
	    	System.out.println("Initialized:\n"+dsfg.getInfo());
	    	System.out.println("----------------");	    	
	    	flipImageFix();
	    }
	    
	    // The device menu is rebuilt after every init so it shows the current selection and device
	    // list.
	    if (main.gui != null)
	    {
	    	System.out.println("I want to build the menu here...");
	    	main.gui.buildDeviceMenu(); 
	    }
	    
	    // The last index is 'none'. The graph just built for it is disposed again, both frames are
	    // set to none, and the pin and format settings return to 0. The getImage probe below is
	    // then skipped because dsfg is null.
	    if (cam == getDevices().size()-1)
	    {
			//reset to default pin and formats!
		    if (dsfg != null)
		    {
		    	dsfg.dispose();
		    	dsfg = null;
		    }
		    
		    if (main.gui != null)
		    {
		    	main.gui.setPreviewFrameToNone();
		    	main.gui.setCaptureFrameToNone();
		    }
		    
		    main.setHldr.cam = getDevices().size()-1;
		    main.setHldr.camPin = 0;
		    main.setHldr.camFormat = 0;
	    }
		// The first-time flag is cleared only after the 'none' defaults above have been applied
		// and saved.
		if (main.setHldr.isFirstTime())
		{
			main.setHldr.setFirstTime(false);
		}		
		
		
		System.out.println("#### Trying RENDERMODE: "+getRenderModeAsString());

		// getImage is used as a probe. If it throws, the current RENDERMODE cannot deliver frames
		// on this system.
		if (dsfg != null)
		{
			try
			{
				dsfg.getImage();
				System.out.println("### RENDERMODE OK! ###");
			}
			catch (Exception e)
			{
				// Fall back to J2D rendering if no image can be fetched in the current mode.
				e.printStackTrace();
				// This retries only once. The recursive initCam runs with RENDERMODE 2, and if J2D
				// also fails, the else branch logs the failure instead of recursing again. The
				// retry uses the same cam, pin and format.
				if (RENDERMODE != 2)
				{
					//change mode and re-init
					System.out.println("### Changeing RENDERMODE to J2D due to compatibility issues with "+getRenderModeAsString()+" mode ###");	
					main.cslPr("Changeing RENDERMODE to J2D due to compatibility issues with "+getRenderModeAsString()+" mode.",Color.RED,"Lucida Console",false);
					RENDERMODE = 2;
					// The recursion disposes the graph just built at its own start, because dsfg
					// is non-null there.
					initCam(cam,pin,format);
				}
				else
				{
					System.out.println("### Could not get image with RENDERMODE J2D either ###");	
					main.cslPr("Could not get image with RENDERMODE J2D either.",Color.RED,"Lucida Console",false);
				}
			}
		}
		
		// Release camera when init?
		System.out.println("RENDERMODE: "+getRenderModeAsString());
		// When no subsystem uses the camera and releasecamera.txt exists under base_path, the
		// graph is stopped right after init, which frees the device until start is called.
		if (dsfg != null && (main.camUsers.getNum() == 0)&&new File(main.base_path+"releasecamera.txt").exists())
			stop();
	}	

	/**
	 * Pause current cam.
	 * This can be used to avoid changing camera state from stopped. i.e. cam.stop() -> cam.play()
	 * You must make sure to deactivate all subsystems using the cam before trying to stop it.
	 */
	public synchronized void pause()
	{
		// Only an active graph is paused. running becomes false in every case, and the log says
		// "dsfg == null!" for an inactive graph too.
		if (dsfg != null && dsfg.getActive())
		{
			try
			{
				dsfg.pause();
			}
			catch (Exception e){e.printStackTrace();}
		}
		else
			System.out.println("dsfg == null!");
		
		running = false;
		System.out.println("pausing cam");
	}
	
	/**
	 * Stop current cam.
	 * You must make sure to deactivate all subsystems using the cam before trying to stop it.
	 */
	public synchronized void stop()
	{
		// Same guard as pause. Exceptions from dsfg.stop are printed, so running is still set to
		// false afterwards.
		if (dsfg != null && dsfg.getActive())
		{
			try{dsfg.stop();}catch(Exception e){e.printStackTrace();}				
		}
		else
			System.out.println("dsfg == null!");
		
		running = false;
		System.out.println("stopping cam");
	}
	
	/**
	 * Tries to start the camera. If dsfg != null, the dsfg.play()
	 * method is called.
	 */
	public synchronized void start()
	{
		// running becomes true only when play is reached on an active graph. A null or inactive
		// graph leaves running unchanged.
		if (dsfg != null && dsfg.getActive())
		{
			System.out.println("starting cam");
			
			dsfg.play();
			running = true;
			System.out.println("cam started");
		}
		else
			System.out.println("dsfg == null || dsfg != active");
	}
	
	/**
	 * Returns running state of camera
	 * @return running
	 */
	public synchronized boolean isRunning()
	{
		// Reflects only calls through start, pause and stop in this class, not events from the
		// graph itself.
		return running;
	}
	
	/**
	 * Show a dialog to force camera format and destroy the old graph(if active).
	 */
	public void showForceFormatDialog()
	{

		// The configuration dialog is modal, so this call blocks until the user presses Save or
		// Cancel.
		System.err.println("### showForceFormatDialog - SwingUtilities.isEventDispatchThread():"+SwingUtilities.isEventDispatchThread());
		
		// check if we transition from no device to? for element reactivation
		boolean isChangingFromNone = false;
		if (dsfg == null)
			isChangingFromNone = true;
		
		//if first time
		if (dsi == null)
			queryDevices(false, true);
		
		//show device configuration
		int[] chosenDevices = showCaptureGraphConfiguration(true);
		// The returned array is [device, pin, format]. The value -99 in slot 0 marks Cancel, and
		// nothing changes then.
		System.out.println("### GOT SETTINGS: "+chosenDevices[0]+", "+chosenDevices[1]+", "+chosenDevices[2]+" ###");
		if (chosenDevices[0] == -99)
			return;
		// For any device but the IP entry, the WMP sink is removed before initCam disposes the
		// graph and reconnected afterwards if it was running. The chosen indexes are saved to
		// settings even if initCam throws.
		if (chosenDevices[0] != 0)
		{
			boolean wmp_run = main.camMan.isWMPRunning();		
			main.camMan.disconnectWMPSink();
			try
			{
				initCam(chosenDevices[0],chosenDevices[1],chosenDevices[2]);
			}
			catch (Exception e){e.printStackTrace();}
			main.setHldr.cam = chosenDevices[0];
			main.setHldr.camPin = chosenDevices[1];
			main.setHldr.camFormat = chosenDevices[2];
			if (wmp_run)
				main.camMan.connectWMPSink();
		}
		else // Ip Camera
		{
			// IP entry: cam 0 is saved first, then the modal IpCameraDialog collects the URL
			// before doChangeDevice rebuilds with pin 0 and format 0.
			main.setHldr.cam = chosenDevices[0];
			try
			{
				IpCameraDialog ipdlg = new IpCameraDialog(main,main.gui,true);
        		MainGui.centerWindow(ipdlg);
				ipdlg.setVisible(true);
				ipdlg.dispose();
				System.out.println("IP camera changed!");
				main.gui.doChangeDevice(main.gui,0,0);
				main.gui.jMenu_Settings.setEnabled(true);
			}
			catch (DSJException e)
            {
				JOptionPane.showMessageDialog(main.gui,"Could not show dialog!","Error...",JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            }
			
			if (main.gui != null)
			{
		    	System.out.println("I want to build the menu here...");
		    	main.gui.buildDeviceMenu(); 
			}
		}

	}
	
	/**
	 * Show capturedevices dialog to user (DirectShow "shell" VFW)
	 */
	public void showDialog()
	{
	      // Casts dsfg to DSCapture, so this method assumes a capture-type graph is active.
	      DSCapture.CaptureDevice avd = ((DSCapture)dsfg).getActiveVideoDevice();
          // supported is a bitmask. Each set bit opens the device dialog with the same value. The
          // dialog for bit 8 has no try block, so its exceptions reach the caller.
          int supported = avd.getSupportedDialogs();
          System.out.println("Supported dialogs: " + supported);
          if((supported & 1) != 0) 
          {
      		System.out.println("inside #1");
              try {
                  avd.showDialog(1);
              } catch (Exception e) {e.printStackTrace();}
          }
          if((supported & 2) != 0)
          {
      		System.out.println("inside #2");
              try {
                  avd.showDialog(2);
              } catch (Exception e) {e.printStackTrace();}
          }
          if((supported & 8) != 0)
          {
      		System.out.println("inside #3");
      		avd.showDialog(8);
          }
          if((supported & 0x10) != 0)
          {
      		System.out.println("inside #4");
      		// The display size is read before and after dialog 16. A difference means the format
      		// changed, and the open frames are resized to match.
      		Dimension dim = dsfg.getDisplaySize();
      		System.out.println("dim innan: "+dim);
              try {
                  avd.showDialog(16);
              } catch (DSJException e)
              {
                  JOptionPane.showMessageDialog(main.gui,"Could not show dialog!","Error...",JOptionPane.ERROR_MESSAGE);
                  System.out.println("Error: "+e.getErrorCode());
                  e.printStackTrace();
              }
              Dimension dim_ = dsfg.getDisplaySize();
      		System.out.println("dim efter: "+dim_);
              
              if (dim.equals(dim_) == false)
              {
            	  System.out.println("Size has changed!!!");
            	  if (main.gui.hasFrame("prev"))
      				((PreviewFrame)main.gui.getFrame("prev")).updateSize();
      				
      			if (main.gui.hasFrame("capt"))
      				((CaptureFrame)main.gui.getFrame("capt")).updateSize();
              }
          }
          if((supported & 0x40) != 0)
          {
      		System.out.println("inside #5");
              try {
                  avd.showDialog(64);
              } catch (Exception e) {e.printStackTrace();}
          }
          if((supported & 0x100) != 0)
          {
      		System.out.println("inside #6");
              try {
                  avd.showDialog(256);
              } catch (Exception e) {e.printStackTrace();}
          }
          if((supported & 0x200) != 0)
          {
      		System.out.println("inside #7");
              try {
                  avd.showDialog(512);
              } catch (Exception e) {e.printStackTrace();}
          }

          // Only logs crossbar video input names; no input is switched.
          if(avd.hasCrossBar())
          {
    		System.out.println("inside #8");
        	  System.out.println("----------------------------------");
        	  System.out.println(" Video inputs:");
        	  for (int i = 0; i < avd.getCrossBar().getVideoInputs().length; i++)
        		  System.out.println(avd.getCrossBar().getVideoInputs()[i].getName());
        	  System.out.println("----------------------------------");
          }
          
          if(avd.hasTVTuner())
          {
    		System.out.println("inside #9");

        	  // The channel range is capped at 24 and the loop excludes max. For example, min 1
        	  // and max 100 logs channels 1 to 23.
        	  int max = (avd.getTVTuner().getMaxChannel() > 24 ? 24 : avd.getTVTuner().getMaxChannel());
    		for (int i = avd.getTVTuner().getMinChannel(); i < max; i++)
    		{
    			System.out.println("TV Channel: "+i);
    		}
          }	
	}
	/*
	 * Event handling.
	 */
	public void propertyChange(PropertyChangeEvent pe)
	{
		// The event's new value is the dsj event code, parsed from its string form. Some cases
		// read a payload from the old value.
		switch(Integer.valueOf(pe.getNewValue().toString()))
		{
			case -1:
				// Code -1 drops the reference without calling dispose.
				dsfg = null;
				break;
			case 0:
				System.out.print(".");		
				break;
			case 1:
				System.out.println("ready to go (INITIALIZED)");
				break;
			case 5:
				System.out.println("propertyChange: FORMAT CHANGED!!!");

				// 'none' device selected: drop the graph
				if (main.setHldr.cam == dsi[0].length - 1)
				{
					if (dsfg != null)
						dsfg.dispose();
					
					dsfg = null;
				}
				
				if (main.gui != null)
				{
					if (main.gui.hasFrame("prev"))
						((PreviewFrame)main.gui.getFrame("prev")).updateSize();
					
					if (main.gui.hasFrame("capt"))
						((CaptureFrame)main.gui.getFrame("capt")).updateSize();
				}
				
				// Only do this for normal cameras
				if (type == TYPE_CAPTURE && main.setHldr.cam != dsi[0].length - 1)
				{
		    		try
					{
						int[] ans = getActiveCaptureFormat();
						main.setHldr.camFormat = ans[2];						
					} 
					catch (Exception ex){ex.printStackTrace();}
				}
				break;
			case 7:
				// Progress events carry the percentage in the old value.
				System.out.println("% done: "+Integer.valueOf(pe.getOldValue().toString()));		
				break;				
			case 8:
				System.out.println("loop");		
				break;
			case 9:	
				System.out.println("done playing");		
				break;				
			case 11:
				System.out.println("Graph Event: "+pe.getOldValue().toString()+" (see DSFiltergraph event codes)");		
				break;
			case 12:
				System.out.println("Graph Error: "+pe.getOldValue().toString()+" (see DSJException error codes)");		
				break;
			case 17:
				// Event 17: the message depends on buffered, and buffered is set to false after
				// every such event.
				if (buffered)
					System.out.println("buffer underrun");
				else
			        System.out.println("buffering %: " + DSJUtils.getEventValue_int(pe));		
			    
			    buffered = false;		
				break;
			case 18:
				System.out.println("buffer complete");		
				break;
			case 0x29:
				System.out.println("Leaving fullscreen...");
			    // Runs the popup rebuild and the always-on-top restore on a new thread instead of
			    // inside this listener call.
			    new Thread(new Runnable()
				{
					public void run()
					{
						if (main.gui.hasFrame("prev")&&main.camMan.getDSFG() != null)
						{
							((PreviewFrame)main.gui.getFrame("prev")).createPopupMenu();
							((PreviewFrame)main.gui.getFrame("prev")).updateSize();
						}
						System.out.println("main.setHldr.alwaysontop: "+main.setHldr.alwaysontop);							
						if (main.setHldr.getAlwaysOnTop())
							main.gui.setAllFramesOnTop(true);
					}
				}).start();
				break;
			case 150:
			    // Source state 8 is logged as playing the configured IP camera URL.
			    int srcState = DSJUtils.getEventValue_int(pe);
			    System.out.println("Source State changed: " + srcState);
			    if (srcState == 8)
			    	System.out.println("playing: "+main.setHldr.getIpCameraUrl());
			    break;
			case 160:
				System.out.println("\nRTMP event: ");
				
			    try
			    {
			    		// The RTMP payload is read as alternating key and value strings. Any
			    		// exception, such as a wrong payload type or an odd length, is ignored
			    		// after the pairs printed so far.
			    		String[] kv = (String[])pe.getOldValue();
			    		
				    		for (int i = 0; i < kv.length; i += 2)
				    			System.out.println(kv[i]+": "+kv[i+1]);
			    }
			    catch (Exception e){}
				
				System.out.println("_______________________________");

				break;	
		}
	}
	

	
	/**
	 * Builds a configuration dialog for selecting pins and formats.
	 * @return
	 */
	private int[] showCaptureGraphConfiguration(boolean resolved)
	{
		// answer is shared with the listeners below, which fill it as selections change.
		// setVisible(true) on this modal dialog blocks until Save or Cancel, and answer is
		// returned after that.
		final int[] answer = new int[3];
				//GUI:
		
		final JDialog cgc = new JDialog(main.gui,"Capture device configuration",true);
		cgc.getContentPane().setLayout(new BorderLayout());
		
		JPanel av = new JPanel(new GridLayout(1,1));
		
		
		//video
		JPanel video = new JPanel(new BorderLayout());
		video.setBorder(new TitledBorder("Video"));
		GridLayout gl = new GridLayout(0,1);
		gl.setVgap(5);
		gl.setHgap(5);
		final JComboBox dev = new JComboBox();
		JPanel vUp = new JPanel(gl);
		vUp.setBorder(new EmptyBorder(3,3,3,3));
		vUp.add(dev);
		video.add("North",vUp);
		
		JPanel vidCfg = new JPanel(new BorderLayout());
		JPanel vidLabels = new JPanel(gl);
		vidLabels.setBorder(new EmptyBorder(3,10,3,10));
		vidLabels.add(new JLabel("output pin",SwingConstants.CENTER));
		vidLabels.add(new JLabel("format",SwingConstants.CENTER));
		vidCfg.add("West",vidLabels);
		
		JPanel vidCtrls = new JPanel(gl);
		vidCtrls.setBorder(new EmptyBorder(3,3,3,3));
		final JComboBox pin = new JComboBox();
		vidCtrls.add(pin);
		final JComboBox format = new JComboBox();
		vidCtrls.add(format);
		
		final JCheckBox useAudio = new JCheckBox("render DV/MPEG/Crossbar audio");
		
		vidCfg.add("Center",vidCtrls);
		video.add("Center",vidCfg);
		av.add(video);
		
		//audio
		JPanel audio = new JPanel(new BorderLayout());
		audio.setBorder(new TitledBorder("Audio"));
		final JComboBox adev = new JComboBox();
		JPanel aUp = new JPanel(gl);
		aUp.setBorder(new EmptyBorder(3,3,3,3));
		aUp.add(adev);
		audio.add("North",aUp);
		
		JPanel audCfg = new JPanel(new BorderLayout());
		JPanel audLabels = new JPanel(gl);
		audLabels.setBorder(new EmptyBorder(3,10,3,10));
		audLabels.add(new JLabel("output pin",SwingConstants.CENTER));
		audLabels.add(new JLabel("format",SwingConstants.CENTER));
		audLabels.add(Box.createRigidArea(new Dimension(10,10)));
		audCfg.add("West",audLabels);
		
		JPanel audCtrls = new JPanel(gl);
		audCtrls.setBorder(new EmptyBorder(3,3,3,3));
		final JComboBox apin = new JComboBox();
		audCtrls.add(apin);
		final JComboBox aformat = new JComboBox();
		audCtrls.add(aformat);
		audCtrls.add(Box.createRigidArea(new Dimension(10,10)));
		audCfg.add("Center",audCtrls);
		audio.add("Center",audCfg);
		
		
		cgc.getContentPane().add("North",Box.createRigidArea(new Dimension(150,10)));
		cgc.getContentPane().add("Center",av);
		
		JPanel lower = new JPanel();
		JButton go = new JButton("Save");
		go.addActionListener(
				new ActionListener() 
				{
					public void actionPerformed(ActionEvent e)
					{
						cgc.setVisible(false);
						cgc.dispose();
					}
				});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(
				new ActionListener() 
				{
					public void actionPerformed(ActionEvent e)
					{
						// Cancel selects the 'none' entries and writes -99 so that
						// showForceFormatDialog returns without changing anything.
						dev.setSelectedIndex(dev.getItemCount()-1);	// set 'none' device
						adev.setSelectedIndex(adev.getItemCount()-1);
						answer[0] = -99;
						cgc.setVisible(false);
						cgc.dispose();
					}
				});
		lower.add(go);
		lower.add(cancel);
		cgc.getContentPane().add("South",lower);	
		/////////////////////////
		
		//add device names
		for (int i = 0; i < dsi[0].length; i++)
			dev.addItem(getDevices().get(i));
		// The video names above come from getDevices, so they carry the " #n" suffixes, and
		// getDevices is rebuilt for every item. Audio names are added raw.
		for (int i = 0; i < dsi[1].length; i++)
			adev.addItem(dsi[1][i].getName());
		
		/////////////////////////
		//add listeners
		if (resolved)
		{
			// Selecting a device records its index and refills the pin list. For the IP entry, its
			// null pins throw, the exception is swallowed, and the pin list stays empty.
			dev.addActionListener(
					new ActionListener() 
					{
						public void actionPerformed(ActionEvent e)
						{
							answer[0] = dev.getSelectedIndex();
							pin.removeAllItems();
							boolean streamOut = false;
							try
							{
								// streamOut becomes true when any pin has a format of major type 2
								// or 3. The break leaves only the format loop, so all pin names
								// are still added.
								for (int i = 0; i < dsi[0][dev.getSelectedIndex()].getDownstreamPins().length;i++)
								{
									pin.addItem(dsi[0][dev.getSelectedIndex()].getDownstreamPins()[i].getName());
									for (int i2 = 0; i2 < dsi[0][dev.getSelectedIndex()].getDownstreamPins()[i].getFormats().length; i2++)
									{
										DSMediaType mf = dsi[0][dev.getSelectedIndex()].getDownstreamPins()[i].getFormats()[i2];
										if (mf.getMajorType() == 2 || mf.getMajorType() == 3)
										{
											streamOut = true;
											break;
										}
									}
								}
								
								//enable based on pin type and crossbar outputs
								useAudio.setEnabled(streamOut || (dsi[0][dev.getSelectedIndex()].getCrossBarInfo() != null && dsi[0][dev.getSelectedIndex()].getCrossBarInfo().getCrossBarOutputs().length > 1));
							}
							catch (Exception e1){}
						}
					});
			adev.addActionListener(
					new ActionListener() 
					{
						public void actionPerformed(ActionEvent e)
						{
							apin.removeAllItems();
							try
							{
								
								for (int i = 0; i < dsi[1][adev.getSelectedIndex()].getDownstreamPins().length;i++)
									apin.addItem(dsi[1][adev.getSelectedIndex()].getDownstreamPins()[i].getName());
							}
							catch (Exception e1){}
						}
					});
			// Selecting a pin records it, refills the format list, and preselects that pin's
			// stored preferred format.
			pin.addActionListener(
					new ActionListener() 
					{
						public void actionPerformed(ActionEvent e)
						{
							answer[1] = pin.getSelectedIndex();
							format.removeAllItems();
							try
							{
								for (int i = 0; i < dsi[0][dev.getSelectedIndex()].getDownstreamPins()[pin.getSelectedIndex()].getFormats().length; i++)
								{
									DSMediaType mf = dsi[0][dev.getSelectedIndex()].getDownstreamPins()[pin.getSelectedIndex()].getFormats()[i];
									format.addItem(mf.getDisplayString());
								}
								format.setSelectedIndex(dsi[0][dev.getSelectedIndex()].getDownstreamPins()[pin.getSelectedIndex()].getPreferredFormat());
							}
							catch (Exception e1){}
						}
					});
			apin.addActionListener(
					new ActionListener() 
					{
						public void actionPerformed(ActionEvent e)
						{
							aformat.removeAllItems();
							try
							{
								for (int i = 0; i < dsi[1][adev.getSelectedIndex()].getDownstreamPins()[apin.getSelectedIndex()].getFormats().length; i++)
								{
									DSMediaType mf = dsi[1][adev.getSelectedIndex()].getDownstreamPins()[apin.getSelectedIndex()].getFormats()[i];
									aformat.addItem(mf.getDisplayString());
								}
								aformat.setSelectedIndex(dsi[1][adev.getSelectedIndex()].getDownstreamPins()[apin.getSelectedIndex()].getPreferredFormat());
							}
							catch (Exception e1){}
						}
					});
			// The chosen format is written back into dsi as the pin's preferred format, so
			// reopening the dialog shows it again.
			format.addActionListener(
					new ActionListener() 
					{
						public void actionPerformed(ActionEvent e)
						{
							answer[2] = format.getSelectedIndex();
							try{dsi[0][dev.getSelectedIndex()].getDownstreamPins()[pin.getSelectedIndex()].setPreferredFormat(format.getSelectedIndex());}catch (Exception e1){}
						}
					});
			aformat.addActionListener(
					new ActionListener() 
					{
						public void actionPerformed(ActionEvent e)
						{
							try{dsi[1][adev.getSelectedIndex()].getDownstreamPins()[apin.getSelectedIndex()].setPreferredFormat(aformat.getSelectedIndex());}catch (Exception e1){}
						}
					});
			
			//start with #'s 
			dev.setSelectedIndex(0);
			// Selecting index 0 fires the listeners above, which fill the pin and format lists
			// before the saved settings are applied.
			adev.setSelectedIndex(0);
		}
		
		
		// Ticking the audio checkbox in either direction moves the audio device selection to its
		// last entry.
		useAudio.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						adev.setSelectedIndex(adev.getItemCount()-1);
					}
				}
		);
		
		// Display settings:
		try
		{
			// The order device, pin, format matters, because each selection's listener refills the
			// next combo box. Any failure is logged and the dialog still opens.
			dev.setSelectedIndex(main.setHldr.cam);
			pin.setSelectedIndex(main.setHldr.camPin);
			format.setSelectedIndex(main.setHldr.camFormat);
			dsi[0][main.setHldr.cam].getDownstreamPins()[main.setHldr.camPin].setPreferredFormat(main.setHldr.camFormat);
		}
		catch (Exception e)
		{
			System.err.println("Could not show selected device/pin/format in GUI");
		}
		
		cgc.pack();
		// The packed dialog is widened to at least 330 px, then centred on the screen.
		int minWidth = 330;
		if (cgc.getSize().width < minWidth)
			cgc.setSize(minWidth,cgc.getSize().height);
		
		
		cgc.setLocation((int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2-cgc.getWidth()/2),(int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight()/2-cgc.getHeight()/2));
		
		if (dsi.length > 2)
		{
			System.out.println("Some devices are not available at present:");
			for (int i = 0; i < dsi[2].length; i++)
				System.out.println(dsi[2][i].getName());
		}
		
		// Blocks here until a button handler hides and disposes the dialog.
		cgc.setVisible(true);	
		return answer;
	}

	
	// ############################## ACCESS METHODS
	
	/**
	 * Get a BufferedImage from dsfg. (placeholder image if none)
	 * @return
	 */
	public BufferedImage getBufferedImage()
	{
		// Returns the graph's frame, or a 320x240 "No device selected." card when there is no
		// image or the display size is zero. If dsfg is null, img is null and the check
		// short-circuits before dsfg is read.
		BufferedImage img = null;
		
		if (dsfg != null)
		img = dsfg.getImage();
		
		
		if (img == null || dsfg.getDisplaySize().height == 0 || dsfg.getDisplaySize().width == 0)
		{	
			img = new BufferedImage(320,240,main.biType);
			Graphics gg = img.getGraphics();
			gg.setColor(Color.WHITE);
			gg.setFont(new Font("Verdana",Font.PLAIN,16));
			gg.drawString("No device selected.",80,120);
		}
		
		return img;
	}
	
	/**
	 * Returns null when no graph exists, so callers must handle that before adding it to a layout.
	 */
	public Component getVisualComponent()
	{
		if (dsfg != null)
		return dsfg.asComponent();
		else
			return null;
	}

	
	/**
	 * Returns Dimension from dsfg
	 * @return
	 */
	public Dimension getDim()
	{
		// Returns the media size, but only when the display size is non-zero on both axes.
		// Otherwise it falls back to 320x240.
		if (dsfg != null && dsfg.getDisplaySize().height != 0 && dsfg.getDisplaySize().width != 0)
		return dsfg.getMediaDimension();
		else
			return new Dimension(320,240);
	}
	
	// ############################## WMFSINK

	/**
	 * Connects a WMP encoder if selected
	 *
	 */
	public synchronized void connectWMPSink()
	{

		// The sink is attached only to an active graph. start() is called after the attempt even
		// if connectSink failed.
		if (dsfg != null && dsfg.getActive())
		{
			DSFilterInfo fInfo = null;

			System.out.println("file: "+main.setHldr.getStream_wmp_profile());
			
			// The profile file is optional. If it is missing, fInfo stays null and the sink is
			// built with null filter info.
			String profilePath = main.setHldr.getStream_wmp_profile();
			File profile = null;
			if (profilePath != null)
			profile = new File(main.setHldr.getStream_wmp_profile());
			//check if exists
			if (profilePath != null && profile != null && profile.exists())
			{
				System.out.println("WM_PROFILE file exists!");
				fInfo = DSFilterInfo.filterInfoForProfile(profile);
				
				//get size
				try
				{
					BufferedReader br = new BufferedReader(new FileReader(profile.getAbsolutePath()));
					
	                StringBuffer strbuf = new StringBuffer();
	                // Reads char by char while the reader is ready and skips every zero char, so
	                // the tokens can be matched as plain text.
	                while(br.ready())
	                {
	                    int c = br.read();
	                    if (c != 0)
	                    	strbuf.append((char)c);
	                }
	                String buf = strbuf.toString();
	                br.close();
	                
					// Splits on spaces and takes the quoted value of tokens that start with
					// biwidth or biheight. For example, biwidth="640" splits on quotes into
					// [biwidth=, 640] and gives 640.
					String[] tmp = buf.split(" ");
					
					for (int i = 0; i < tmp.length; i++)
					{
						if (tmp[i].startsWith("biwidth"))
						{
							wm_out_width = Integer.parseInt(tmp[i].split("\"")[1]);
							System.out.println("Got: "+wm_out_width);
						}
						if (tmp[i].startsWith("biheight"))
						{
							wm_out_height = Integer.parseInt(tmp[i].split("\"")[1]);
							System.out.println("Got: "+wm_out_height);
						}
					}
				}
				catch (Exception e)
				{
					System.out.println("Error when parsing .prx for output format.");
					e.printStackTrace();
				}
			}
			else
				System.out.println("Could not find WM_PROFILE file");
			
			WMNetSink wms = new WMNetSink(dsfg,main.setHldr.getStream_wmp_port(),fInfo,true);
			// maxcon is applied only in the range 1 to 50. Other values leave the sink's default
			// client limit.
			if (main.setHldr.getStream_wmp_maxcon() > 0 && main.setHldr.getStream_wmp_maxcon() < 51)
				wms.setMaxClients(main.setHldr.getStream_wmp_maxcon());
			try
			{
				// Only a successful connect marks the sink as connected and adds a camera user,
				// and disconnectWMPSink undoes both.
				dsfg.connectSink(wms);
				wmpConnected = true;
				main.camUsers.inc();
				System.out.println("Connected WMPSink!");
			}
			catch (DSJException e)
			{
				e.printStackTrace();
				System.out.println("Could not connect WMPSink.");
			}
	    	
	    	start();
		}
		else
			System.out.println("Could not connect WMPSink (dsfg == null)");
	}
	
	/**
	 * Disconnects the WMPSink
	 *
	 */
	public synchronized void disconnectWMPSink()
	{
		// Decrements only when connected, so each inc from connectWMPSink is matched by at most
		// one dec.
		if (dsfg != null && wmpConnected)
		{	
			dsfg.removeSink();	        
	        wmpConnected = false;
			main.camUsers.dec();
		}
		System.out.println("Removed WMPSink!");
	}
	
	/**
	 * Returns wmp sink running state
	 * 
	 * @return
	 */
	public synchronized boolean isWMPRunning()
	{
		return wmpConnected;
	}
	
	// ############################## Getters/Setters	(wm)
	
	public int getWm_out_height() {
		return wm_out_height;
	}

	public int getWm_out_width() {
		return wm_out_width;
	}
	
	//
	//  Active format information
	//
	
	/**
	 * Returns an array of the active selected capture device        
	 * and its video capture pin (number) and current format (number).
	 * 
	 * @return [deviceNum,pinNum,formatNum]
	 * @throws Exception
	 */
	public int[] getActiveCaptureFormat() throws Exception
	{
		// Result is [device, pin, format] for the active capture graph. It throws for other graph
		// types or when no graph exists.
		int[] ans = new int[3];
		
		
		if (type == TYPE_CAPTURE && dsfg != null)
		{
			DSCapture.CaptureDevice avd = ((DSCapture)dsfg).getActiveVideoDevice();
			
			//get device number from path
			ans[0] = main.setHldr.cam;
			// Finds the device index by comparing paths, keeping the saved cam if none matches.
			// The IP entry's null path is skipped.
			for (int i = 0; i < dsi[0].length; i++)
			{
				if (dsi[0][i].getPath() != null)
				if (dsi[0][i].getPath().equals(avd.getPath())) { ans[0] = i; break; }
			}
			
			//get pin number
			DSFilter.DSPin previewOut = avd.getDeviceOutput(1);
			DSFilter.DSPin captureOut = avd.getDeviceOutput(0);
			// The preview output (index 1) is used when present, otherwise the capture output
			// (index 0).
			DSFilter.DSPin activeOut = previewOut != null ? previewOut : captureOut;
			ans[1] = activeOut.getIndex();
			
			//get format number
			ans[2] = avd.getSelectedFormat(activeOut);
			
			//compare MediaTypes to find the index in the listed formats
			DSMediaType mt_active = activeOut.getConnectionMediaType();
			// The listed format index is found by matching display strings after removing ",
			// (def)" from each entry. If nothing matches, getSelectedFormat's value stays in slot
			// 2.
			DSMediaType[] mt_list = dsi[0][ans[0]].getDownstreamPins()[ans[1]].getFormats();
			for (int i = 0; i < mt_list.length; i++)
			{
				if (mt_active.getDisplayString().equals(mt_list[i].getDisplayString().replaceFirst(", \\(def\\)","") ))
				{
					ans[2] = i;
					break;
				}
			}
				
			System.out.println("getActiveCaptureFormat(): ans[0]:"+ans[0]+" ans[1]:"+ans[1]+" ans[2]:"+ans[2]);
	
			return ans;
		}
		else
			throw new Exception("Active DSFiltergraph is not of type DSCapture.CaptureDevice!");
	}
	
	
	/**
	 * Just debug function to display correct renderer information.
	 * @return
	 */
	public String getRenderModeAsString()
	{
		// Only exact values are named. Combined bit values return UNKNOWN.
		switch (RENDERMODE)
		{
			case 0:
				return "NATIVE";
			case 1:
				return "D3D9";
			case 2:
				return "J2D";
			case 32:
				return "VMR9";
			case 64:
				return "VMR7";
		}
		return "UNKNOWN";
	}
	
	/**
	 * Picks the format with the largest width times height, and the first one wins on ties. For
	 * example, between 640x480 (307200) and 1280x720 (921600) it picks 1280x720.
	 */
	private int getLargestFormat(int cam, int pin)
	{
		//set default active format
	    int formatpos = 0;
		DSMediaType[] formats = dsi[0][cam].getDownstreamPins()[pin].getFormats();
		
		long max_size = 0;
		for (int i = 0; i < formats.length; i++)
		{
			long size = formats[i].getHeight()*formats[i].getWidth();
			if (size > max_size)
			{
				max_size = size;
				formatpos = i;					
			}
		}
		System.out.println("Largest video format: "+formats[formatpos].getWidth()+"x"+formats[formatpos].getHeight()+" "+
				formats[formatpos].getSubTypeString()+" pos: "+formatpos);
		return formatpos;
	}
	
	
    /**
     * Resets the flip state and applies the flip settings again.
     */
    public void flipImageFix()
    {
    	// flipImage(4) resets the flip state first. Then 5 is applied for vertical only, 6 for
    	// horizontal only, or 7 for both, so at most one of the three branches runs.
    	if (dsfg == null) return;
    	
    	dsfg.flipImage(4);
    	
    	if (main.setHldr.flipVer && !main.setHldr.flipHor)
        {
    		int ans = dsfg.flipImage(5); //set fliped again	
    		System.out.println("fliped state: "+ans);
        }
    	if (main.setHldr.flipHor && !main.setHldr.flipVer)
        {
    		int ans = dsfg.flipImage(6); //set fliped again	
    		System.out.println("fliped state: "+ans);
        }			
    	if (main.setHldr.flipVer && main.setHldr.flipHor)
        {
    		int ans = dsfg.flipImage(7); //set fliped again	
    		System.out.println("fliped state: "+ans);
        }
    }
    
    /**
     * The parameter type shadows the field. It controls whether the mouse-control box is shown (0
     * or 1) or enabled (1), and whether the anamorphic box appears (6).
     */
    private int showFlagSettingDialog(int type)
    {
		//rendererflags
		renderingMode_select = 0;
	
		final JDialog exp = new JDialog(main.gui,"dsj - setup",true);
		JPanel rm = new JPanel(new GridLayout(0,1));
		
		// fNames[i] pairs with flagBits[i]. Index 0 has bit 0 and starts selected. The button
		// group allows one renderer at a time.
		final String[] fNames = {" DD7"," D3D9"," java - J2D"," java - poll","java - poll rgb","headless","VMR9","overlay / VMR7"," native - GDI"};
		final int[] flagBits = new int[9];
		flagBits[1] = 1;
		flagBits[2] = 2;
		flagBits[3] = 4;
		flagBits[4] = 8;
		flagBits[5] = 16;
		flagBits[6] = 32;
		flagBits[7] = 64;
		flagBits[8] = 128;
		
		ButtonGroup bg = new ButtonGroup();
		
		JCheckBox rcd = new JCheckBox(" renderer-controls demo",showRendererCtrls);
		final JCheckBox dvd = new JCheckBox(" (DVD) mouse control");

		for (int i = 0; i < flagBits.length; i++)
		{
			final int id = i;
			JCheckBox fBox = new JCheckBox(fNames[i],i==0);
			fBox.setFocusPainted(false);
			fBox.addActionListener(

					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							//clear current flags
							renderingMode_select &= ~0xff;
							if (fBox.isSelected()) renderingMode_select |= flagBits[id];
							
							// Renderer controls are enabled for index 0 or when bit 0x22 is set.
							// Mouse control is enabled for type 1 or when bit 0x40 is set.
							rcd.setEnabled(id == 0 || ((renderingMode_select&0x22)  != 0));
							dvd.setEnabled(type == 1 || ((renderingMode_select&0x40) != 0));
						}
					});
			rm.add(fBox);
			bg.add(fBox);
		}
		
		JCheckBox da = new JCheckBox(" deliver audio");
		da.setFocusPainted(false);
		da.setBackground(Color.lightGray);
		da.addActionListener(

				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// The options below toggle bits outside the low byte (0x100, 0x200, 0x400,
						// 0x10000), so choosing a renderer, which clears only 0xff, keeps them.
						if (da.isSelected())
							renderingMode_select |=  0x100;
						else
							renderingMode_select &=  ~0x100;
					}
				});
		rm.add(da);
		
		JCheckBox paused = new JCheckBox(" paused");
		paused.setFocusPainted(false);
		paused.setBackground(Color.lightGray);
		paused.addActionListener(

				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						if (paused.isSelected())
							renderingMode_select |=  0x200;
						else
							renderingMode_select &=  ~0x200;
					}
				});
		rm.add(paused);

		// The mouse-control box is added only for types 0 and 1, and for type 0 it starts
		// disabled.
		if (type == 1 || type == 0)
		{
			dvd.setEnabled(type == 1);
			dvd.setFocusPainted(false);
			dvd.setBackground(Color.lightGray);
			dvd.addActionListener(
					
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if (dvd.isSelected())
								renderingMode_select |=  0x400;
							else
								renderingMode_select &=  ~0x400;
						}
					});
			rm.add(dvd);		
		}
		
		
		JCheckBox yuv = new JCheckBox(" YUV");
		yuv.setFocusPainted(false);
		yuv.setBackground(Color.lightGray);
		yuv.addActionListener(
				
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						if (yuv.isSelected())
							renderingMode_select |=  0x10000;
						else
							renderingMode_select &=  ~0x10000;
					}
				});
		rm.add(yuv);
	
		// For type 6 the anamorphic box starts ticked, so its bit 0x40000 is set before the dialog
		// opens.
		if (type == 6)
		{
			JCheckBox ana = new JCheckBox(" anamorphic",true);
			renderingMode_select |= 0x40000;
			ana.setFocusPainted(false);
			ana.setBackground(Color.lightGray);
			ana.addActionListener(
					
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if (ana.isSelected())
								renderingMode_select |=  0x40000;
							else
								renderingMode_select &=  0xbffff;
						}
					});
			rm.add(ana);
		}

		rcd.setFocusPainted(false);
		rcd.addActionListener(
				
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						showRendererCtrls = rcd.isSelected();
					}
				});
		rm.add(rcd);
		
		JButton go = new JButton("go");
		rm.add(go);
		
		go.addActionListener(
				
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						exp.setVisible(false);
						exp.dispose();
					}
				});

		exp.getContentPane().add(rm);
		exp.pack();
		
		exp.setLocation((int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2-exp.getWidth()/2),(int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight()/2-exp.getHeight()/2));

		exp.setVisible(true);
		
		// Returns after the modal dialog closes through "go". Closing the window also returns the
		// bits collected so far.
		return renderingMode_select;
    }
}
