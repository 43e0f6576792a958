/*
 * Opens a camera window. If main.camMan has an active filter graph and a visual component, that
 * live component fills the centre. Otherwise a drawn placeholder fills it: "Connecting..." with
 * the URL for an IP camera, or "No device selected.". The capture button sits below. Pressing it
 * plays a shutter sound on its own thread and opens an ImageView showing the current frame or a
 * placeholder, registering the view in main.gui.frames. updateSize rebuilds the centre on the
 * event dispatch thread when the camera state changes. kill hides and disposes the window, saves
 * its position and settings, and decrements main.camUsers, which the constructor incremented.
 * displayComp tracks whatever is in the centre so it can be removed before it is replaced.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

import dordalix.CamManager;
import dordalix.Main;

public class CaptureFrame  extends JFrame implements YFrame{
	private static final long serialVersionUID = -3956500043275907620L;
	Main main;
	JButton btn = new JButton();
	JButton btnVideo = new JButton();
	JPanel pan = new JPanel();
	JLabel icnLbl_1 = new JLabel();
	JLabel icnLbl_2 = new JLabel();
	/**
	 * Self-reference for use inside the anonymous Runnable in updateSize, where "this" means the
	 * Runnable rather than the frame.
	 */
	CaptureFrame capt;
	/**
	 * The component now in the CENTER slot. updateSize removes whatever this names, so it must be
	 * updated on every replacement; otherwise the old component stays in the layout.
	 */
	public Component displayComp = null;
	public CaptureFrame(Main main){
		this.main = main;
		btn.setText(main.lang.getStr("|.CAPTW1|"));
		setTitle("Dordalix - "+main.lang.getStr("|.CAPTW0|"));
		capt = this;
		if (main.iconImage!=null){
			setIconImage(main.iconImage);
		}
		// The close box does nothing by itself; the listener calls kill, so the position is saved
		// and camUsers is decremented.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				kill();
			}
		});
		btn.addActionListener(new CaptureFrame_btn_actionAdapter(this));
		btnVideo.addActionListener(new CaptureFrame_btnVideo_actionAdapter(this));
		// Counts this window as a camera user; it is matched by the dec at the end of kill.
		main.camUsers.inc();
		pan.add(btn);
		btnVideo.setText("Video Capture!");
		icnLbl_1.setIcon(new ImageIcon("img/offline.gif"));
		icnLbl_2.setIcon(new ImageIcon("img/offline.gif"));
		// The live view is used only when the graph exists, is active and the visual component is
		// non-null; any other state gets a placeholder.
		if (main.camMan.getDSFG() != null && main.camMan.getDSFG().getActive() && (main.camMan.getVisualComponent() != null)) {
			getContentPane().setLayout(new BorderLayout());
			Component comp = main.camMan.getVisualComponent();
			this.displayComp = comp;
			this.getContentPane().add(comp, BorderLayout.CENTER);
			getContentPane().add(pan, BorderLayout.SOUTH);
			pack();
		}else{
			getContentPane().setLayout(new BorderLayout());
			if (main.camMan.getType()==CamManager.TYPE_IP){
				//Create image to determine needed width of area
				BufferedImage tmp_img = new BufferedImage(320, 240, main.biType);
				// This throwaway image exists only to get font metrics for the URL at 12pt.
				Graphics tmp_gg = tmp_img.getGraphics();
				tmp_gg.setFont(new Font("Verdana", Font.PLAIN, 12));
				FontMetrics Metrics = tmp_gg.getFontMetrics();
				// The width is the URL's pixel width plus 40, leaving the 20px left margin and the
				// same space on the right. For example, a 500px URL gives 540. A 200px URL gives
				// 240, which the floor below raises to 320.
				int width = Metrics.stringWidth(main.setHldr.getIpCameraUrl()) + 40;
				//Make sure small urls doesnt make window too small...
				if (width<320){
					width = 320;
				}
				//Create image of determined width
				BufferedImage img = new BufferedImage(width, 240, main.biType);
				JLabel info = new JLabel();
				Graphics gg = img.getGraphics();
				gg.setColor(Color.WHITE);
				gg.setFont(new Font("Verdana", Font.PLAIN, 16));
				// Both lines are drawn at x=20, matching the margin allowed for in the width.
				gg.drawString("Connecting...", 20, 80);
				gg.setFont(new Font("Verdana", Font.PLAIN, 12));
				gg.drawString(main.setHldr.getIpCameraUrl(), 20, 110);
				info.setIcon(new ImageIcon(img));
				this.displayComp = info;
				this.getContentPane().add(info, BorderLayout.CENTER);
			}else{
				// Fixed 320x240 placeholder used when no device is set and the type is not IP.
				BufferedImage img = new BufferedImage(320, 240, main.biType);
				JLabel info = new JLabel();
				Graphics gg = img.getGraphics();
				gg.setColor(Color.WHITE);
				gg.setFont(new Font("Verdana", Font.PLAIN, 16));
				gg.drawString("No device selected.", 80, 120);
				info.setIcon(new ImageIcon(img));
				this.displayComp = info;
				this.getContentPane().add(info, BorderLayout.CENTER);
			}
			getContentPane().add(pan, BorderLayout.SOUTH);
			pack();
		}
		//Remove all mouselisteners from the filter graph
		if (main.camMan.getDSFG() != null){
			// Every mouse listener on the graph is removed, whether or not the graph is active.
			MouseListener[] mls =  main.camMan.getDSFG().getMouseListeners();
			System.out.println("got mouselisteners: "+Arrays.toString(mls));
			System.out.println("mls.length: "+mls.length);
			for (int i = 0; i < mls.length; i++) {
				main.camMan.getDSFG().removeMouseListener(mls[i]);
			}
		}
		// Applies the user's stored always-on-top setting to the new window.
		setAlwaysOnTop(main.setHldr.getAlwaysOnTop());
	}

	/**
	 * Both branches do the same work. Off the event dispatch thread it is wrapped in a Runnable
	 * and run with invokeAndWait, which blocks the caller until it finishes. On that thread it
	 * runs directly, since invokeAndWait throws when called from the dispatch thread. Exceptions
	 * from the wrapped run are printed.
	 */
	public void updateSize(){
		//Create an event safe Runnable
		if (!SwingUtilities.isEventDispatchThread()){
			Runnable doHighlight = new Runnable() {
				public void run() {
					System.out.println("Update captureFrame: SwingUtilities.isEventDispatchThread(): "+SwingUtilities.isEventDispatchThread());
					System.out.println("@@@ Created EventDispatchThread");
					if (main.camMan.getDSFG() != null && main.camMan.getDSFG().getActive() && (main.camMan.getVisualComponent() != null)) {
						capt.getContentPane().remove(getDisplayComp());
						// Setting the preferred size to the graph's display size before pack makes
						// the window resize to the video dimensions.
						main.camMan.getVisualComponent().setPreferredSize(main.camMan.getDSFG().getDisplaySize());
						Component comp = main.camMan.getVisualComponent();
						setDisplayComp(comp);
						capt.getContentPane().add(comp, BorderLayout.CENTER);
						capt.pack();
					}else{
						capt.getContentPane().remove(getDisplayComp());
						BufferedImage img = new BufferedImage(320, 240, main.biType);
						JLabel info = new JLabel();
						Graphics gg = img.getGraphics();
						gg.setColor(Color.WHITE);
						gg.setFont(new Font("Verdana", Font.PLAIN, 16));
						gg.drawString("No device selected.", 80, 120);
						info.setIcon(new ImageIcon(img));
						capt.displayComp = info;
						capt.getContentPane().add(info, BorderLayout.CENTER);
						capt.pack();
					}
				}
			};
			try{
				//Execute Runnable...
				SwingUtilities.invokeAndWait(doHighlight);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}else{
			System.out.println("Update captureFrame: SwingUtilities.isEventDispatchThread(): "+SwingUtilities.isEventDispatchThread());
			if (main.camMan.getDSFG() != null && main.camMan.getDSFG().getActive() && (main.camMan.getVisualComponent() != null)) {
				// The old centre component is removed first; this relies on displayComp naming
				// what is actually in the layout.
				capt.getContentPane().remove(getDisplayComp());
				main.camMan.getVisualComponent().setPreferredSize(main.camMan.getDSFG().getDisplaySize());
				Component comp = main.camMan.getVisualComponent();
				setDisplayComp(comp);
				capt.getContentPane().add(comp, BorderLayout.CENTER);
				capt.pack();
			}else{
				capt.getContentPane().remove(getDisplayComp());
				BufferedImage img = new BufferedImage(320, 240, main.biType);
				JLabel info = new JLabel();
				Graphics gg = img.getGraphics();
				gg.setColor(Color.WHITE);
				gg.setFont(new Font("Verdana", Font.PLAIN, 16));
				gg.drawString("No device selected.", 80, 120);
				info.setIcon(new ImageIcon(img));
				this.displayComp = info;
				getContentPane().add(info, BorderLayout.CENTER);
				pack();
			}
		}
	}

	public String getFrameType(){
		return "capt";
	}

	/**
	 * Location is read before dispose so it can be saved; camUsers is decremented only after the
	 * frame is fully torn down.
	 */
	public void kill(){
		setVisible(false);
		main.gui.frames.remove(this);
		main.gui.jM_W_Capture.setSelected(false);
		//store position
		main.setHldr.pos_capt = getLocation();
		//Save settings
		main.setHldr.savetoXML(main.base_path);
		//Finished
		getContentPane().removeAll();
		// Clearing the content pane detaches the camera's visual component from this frame before
		// it is disposed.
		removeAll();
		System.out.println("Removed: "+toString());
		System.out.println("frames: "+main.gui.frames.size());
		dispose();
		main.camUsers.dec();
	}

	public void setOnTop(boolean b){
		setAlwaysOnTop(b);
		System.out.println("CaptureWin OnTop: "+b);
	}

	/**
	 * Runs on the event thread when the capture button is pressed. Any exception while grabbing or
	 * opening the view is printed.
	 */
	void btn_actionPerformed(ActionEvent e) {
		Image img = null;
		ImageView imgv = null;
		try{
			//Start "shutter sound" thread
			new Thread(new Runnable(){
				public void run(){
					File af = new File("sound/camera.wav");
					if (af.exists()){
						InputStream in = null;
						try{
							in = new FileInputStream(af);
							AudioPlayer.player.start(new AudioStream(in));
						}catch (Exception e){
							// A stream the player never got is closed here.
							try{if (in != null) in.close();}catch (Exception ee){}
						}
					}
				}
			}).start();
			//Continue capturing the image
			if (main.camMan.getDSFG() != null && main.camMan.getDSFG().getActive()){
				// A frame is grabbed only while the graph is active; otherwise a placeholder with
				// the same text as the window is captured instead.
				img = main.camMan.getBufferedImage();
			}else{
				BufferedImage bimg = new BufferedImage(320, 240, main.biType);
				Graphics gg = bimg.getGraphics();
				gg.setColor(Color.WHITE);
				gg.setFont(new Font("Verdana", Font.PLAIN, 16));
				gg.drawString("No device selected.", 80, 120);
				img = bimg;
			}
			// The new ImageView is registered in the shared frames list alongside the other
			// windows.
			imgv = new ImageView(main, img);
			main.gui.frames.add(imgv);
		}catch(Exception ee){ee.printStackTrace();}
	}

	void btnVideo_actionPerformed(ActionEvent e) {

	}

	/**
	 * Reapplies the button text and title from the current language. The drawn placeholder texts
	 * are fixed and do not change.
	 */
	public void changeLang(){
		btn.setText(main.lang.getStr("|.CAPTW1|"));
		setTitle("Dordalix - "+main.lang.getStr("|.CAPTW0|"));
	}

	public Component getDisplayComp(){
		return displayComp;
	}

	public void setDisplayComp(Component displayComp){
		this.displayComp = displayComp;
	}

}

/**
 * Forwards the capture button's action events to btn_actionPerformed.
 */
class CaptureFrame_btn_actionAdapter implements java.awt.event.ActionListener {
	CaptureFrame adaptee;

	CaptureFrame_btn_actionAdapter(CaptureFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btn_actionPerformed(e);
	}
}

/**
 * Forwards action events to btnVideo_actionPerformed.
 */
class CaptureFrame_btnVideo_actionAdapter implements java.awt.event.ActionListener {
	CaptureFrame adaptee;

	CaptureFrame_btnVideo_actionAdapter(CaptureFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btnVideo_actionPerformed(e);
	}
}
