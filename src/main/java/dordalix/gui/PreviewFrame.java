/*
 * Shows the camera preview in its own window and counts itself as a camera user from construction
 * until kill. The content pane holds either the camera manager's shared visual component, when its
 * DSFG is active, or a 240-pixel-high placeholder image saying an IP camera is connecting or no
 * device is selected. updateSize later rebuilds the same choice on the event dispatch thread, and
 * the constructor and each rebuild call createPopupMenu, which attaches a right-click menu for
 * aspect ratio and full screen to the visual component. Closing the window runs kill, which saves
 * the position and undoes the registration.
 */
package dordalix.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import dordalix.CamManager;
import dordalix.Main;

public class PreviewFrame extends JFrame implements YFrame {

	private static final long serialVersionUID = -6897424513413909598L;
	
    Main main;
    /**
     * Alias of this that the anonymous Runnable and listeners use to reach the frame.
     */
    final JFrame prev;
    Component visComp = null;
    JPopupMenu popup;
    /**
     * Kept so kill can take this exact listener off the shared visual component.
     */
    PopupListener popupListener;
    
    public PreviewFrame(Main main) {
        super();
        
        this.main = main;
        prev = this;
        
        if ( main.iconImage != null )
            this.setIconImage(main.iconImage);
        
        System.out.println("&&&&&&&&&&&&&& PreviewFrame: SwingUtilities.isEventDispatchThread(): "+SwingUtilities.isEventDispatchThread());
                
        setTitle("Dordalix - "+main.lang.getStr("|.PREVW0|"));
        // Closing does nothing by itself; the window listener below sends it through kill so that
        // cleanup always runs.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        
        WindowListener l = new WindowAdapter() {
            public void windowClosing(WindowEvent e) { kill();  }
        };
        
        this.addWindowListener(l);
        
        setAlwaysOnTop(main.setHldr.getAlwaysOnTop());
        
        // Paired with camUsers.dec at the end of kill.
        main.camUsers.inc();
        
        prev.getContentPane().setBackground(Color.BLACK);
        
        // Three cases: a live component, an IP camera still connecting, or nothing to show.
        if(main.camMan.getDSFG() != null && main.camMan.getDSFG().getActive() && (main.camMan.getVisualComponent() != null)) {
			System.out.println("PreviewFrame: Adding visualComponent!");
			visComp = main.camMan.getVisualComponent();
			this.getContentPane().add(visComp);
			pack();
		} else if(main.camMan.getType() == CamManager.TYPE_IP) {
            // Scratch image only for measuring the URL in the same 12-point font it is drawn in
            // below.
            BufferedImage tmp_img = new BufferedImage(320, 240, main.biType);
            Graphics tmp_gg = tmp_img.getGraphics();
            tmp_gg.setFont(new Font("Verdana", Font.PLAIN, 12));
            FontMetrics Metrics = tmp_gg.getFontMetrics();
            // The text starts at x 20, so adding 40 leaves 20 pixels on each side; a URL 400
            // pixels wide gives 440, and anything under 280 falls back to 320.
            int width = Metrics.stringWidth(main.setHldr.getIpCameraUrl())+40;
            if(width<320) width=320;
            
        	//No visual component yet, show the IP camera url being connected to
			BufferedImage img = new BufferedImage(width, 240, main.biType);
			JLabel info = new JLabel();
			Graphics gg = img.getGraphics();
			gg.setColor(Color.WHITE);
			gg.setFont(new Font("Verdana", Font.PLAIN, 16));
	        gg.drawString("Connecting...", 20, 80);
	        gg.setFont(new Font("Verdana", Font.PLAIN, 12));
	        gg.drawString(main.setHldr.getIpCameraUrl(), 20, 110);
	        info.setIcon(new ImageIcon(img));
			this.getContentPane().add(info);
			pack();
		} else {
        	//No visual component
			BufferedImage img = new BufferedImage(320, 240, main.biType);
			JLabel info = new JLabel();
			Graphics gg = img.getGraphics();
			gg.setColor(Color.WHITE);
			gg.setFont(new Font("Verdana", Font.PLAIN, 16));
	        gg.drawString("No device selected.", 80, 120);
	        info.setIcon(new ImageIcon(img));
			this.getContentPane().add(info);
			pack();
		}
        createPopupMenu();
    }
    
    /**
     * The rebuild, popup menu included, is done on the event dispatch thread. From any other thread
     * invokeAndWait blocks the caller until it finishes, and any exception is printed.
     */
    public void updateSize() {
		//Reset the content and size of the preview (always on the event dispatch thread)
		if(!SwingUtilities.isEventDispatchThread()) {
			try {
		         // Blocks the calling thread until the rebuild has run on the event dispatch
		         // thread.
		         SwingUtilities.invokeAndWait(new Runnable() {
			         	public void run() {
			         		System.out.println("Update previewFrame: SwingUtilities.isEventDispatchThread(): "+SwingUtilities.isEventDispatchThread());
			                System.out.println("@@@ Created EventDispatchThread");
					         	if(main.camMan.getDSFG() != null && main.camMan.getDSFG().getActive() && (main.camMan.getVisualComponent() != null)) {
									// Everything is removed first so a component or label is not
									// added a second time.
									prev.getContentPane().removeAll();
									// The preferred size comes from the DSFG display size so pack
									// fits the frame to it.
									main.camMan.getVisualComponent().setPreferredSize(main.camMan.getDSFG().getDisplaySize());
									prev.getContentPane().add(main.camMan.getVisualComponent());
									prev.pack();
								} else {
									//No visual component
									prev.getContentPane().removeAll();
									BufferedImage img = new BufferedImage(320, 240, main.biType);
									JLabel info = new JLabel();
									Graphics gg = img.getGraphics();
									gg.setColor(Color.WHITE);
									gg.setFont(new Font("Verdana", Font.PLAIN, 16));
							        gg.drawString("No device selected.", 80, 120);
							        info.setIcon(new ImageIcon(img));
									prev.getContentPane().add(info);
									prev.pack();
								}
						         	createPopupMenu();
			       }
		         });
			   } catch (Exception ex) {
			       ex.printStackTrace();
			}
		} else {
	       	System.out.println("Update previewFrame: SwingUtilities.isEventDispatchThread(): "+SwingUtilities.isEventDispatchThread());
	       	
	     	// Same rebuild as in the Runnable, run directly since this is already the event
	     	// dispatch thread.
	     	if(main.camMan.getDSFG() != null && main.camMan.getDSFG().getActive() && (main.camMan.getVisualComponent() != null)) {
				prev.getContentPane().removeAll();
				main.camMan.getVisualComponent().setPreferredSize(main.camMan.getDSFG().getDisplaySize());
				prev.getContentPane().add(main.camMan.getVisualComponent());
				prev.pack();
			} else {
				//No visual component
				prev.getContentPane().removeAll();
				BufferedImage img = new BufferedImage(320, 240, main.biType);
				JLabel info = new JLabel();
				Graphics gg = img.getGraphics();
				gg.setColor(Color.WHITE);
				gg.setFont(new Font("Verdana", Font.PLAIN, 16));
		        gg.drawString("No device selected.", 80, 120);
		        info.setIcon(new ImageIcon(img));
				this.getContentPane().add(info);
				pack();
			}
			createPopupMenu();
		}
	}
    
    public String getFrameType() {
      return "prev";
    }

    /**
     * Hides the window, unregisters it, unticks the menu entry, saves its position, disposes it and
     * releases the camera user.
     */
    public void kill() {
        setVisible(false);
        // Taken out of the GUI frame list so later frame-wide calls no longer reach it.
        main.gui.frames.remove(this);
        
        main.gui.jM_W_Preview.setSelected(false);
        
        // The location goes into the settings and is written to XML straight away.
        main.setHldr.pos_prev = this.getLocation();
        main.setHldr.savetoXML(main.base_path);
        
        // The shared visual component outlives this frame, so its popup listener goes with the frame.
        if(main.camMan.getVisualComponent() != null) main.camMan.getVisualComponent().removeMouseListener(popupListener);
        this.getContentPane().removeAll();
        this.removeAll();
        System.out.println("Removed: "+this.toString());
        System.out.println("frames: "+main.gui.frames.size());
        dispose();

        // Released last, after the frame is disposed.
        main.camUsers.dec();
      }

    public void setOnTop(boolean b) {
      this.setAlwaysOnTop(b);
      System.out.println("PreviewWin OnTop: "+b);
    }

	public void changeLang() {
        setTitle("Dordalix - "+main.lang.getStr("|.PREVW0|"));
	}
	
	public void createPopupMenu() {
		System.out.println("Building popup menu for preview window.");
		
		//Remove earlier mouse listener
		if(main.camMan.getVisualComponent() != null) {
			// Every mouse listener on the shared component is removed, whatever added it, so
			// repeated rebuilds leave only the one added at the end of this method.
			MouseListener[] ml = main.camMan.getVisualComponent().getMouseListeners();
			if(ml != null) {
				for(MouseListener m: ml) {
					main.camMan.getVisualComponent().removeMouseListener(m);
					System.out.println("Removing: "+m);
				}
			}
		}

		//Setup popup menu
		popup = new JPopupMenu();
		// Starts from the saved setting; toggling it applies the lock to the DSFG and stores the
		// new value.
		final JCheckBoxMenuItem menuItemAspect = new JCheckBoxMenuItem("Keep aspect ratio");
		menuItemAspect.setSelected(main.setHldr.isKeepAspectRatio());
		menuItemAspect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				main.camMan.getDSFG().lockAspectRatio(menuItemAspect.isSelected());
				main.setHldr.setKeepAspectRatio(menuItemAspect.isSelected());
				System.out.println("Aspect ratio: "+menuItemAspect.isSelected());
								
				// Growing the frame by one pixel and shrinking it back forces a relayout under the
				// new aspect rule; a maximized frame is set maximized again afterwards.
				int winstate = prev.getExtendedState();
				System.out.println("window state: "+winstate);
				if(winstate == JFrame.MAXIMIZED_BOTH) {
					prev.setSize(prev.getWidth() + 1, prev.getHeight());
					prev.validate();
					prev.setSize(prev.getWidth() - 1, prev.getHeight());
					prev.validate();
					prev.setExtendedState(JFrame.MAXIMIZED_BOTH);
				}
				else {
					prev.setSize(prev.getWidth() + 1, prev.getHeight());
					prev.validate();
					prev.setSize(prev.getWidth() - 1, prev.getHeight());
					prev.validate();
				}
			}
		});
        popup.add(menuItemAspect);
        
		final JCheckBoxMenuItem menuItemFullscreen = new JCheckBoxMenuItem("Full screen");
		menuItemFullscreen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(menuItemFullscreen.isSelected()) {
					// Without a DSFG nothing happens.
					if(main.camMan.getDSFG() == null) return;
					// When always-on-top is on, every frame drops it before going full screen.
					if(main.setHldr.getAlwaysOnTop()) main.gui.setAllFramesOnTop(false);
					
					GraphicsDevice myDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
					GraphicsDevice[] gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
					// With a single screen the default device is used without asking.
					if(gd.length > 1) {
						//Ask to select display
						Object[] options = new String[gd.length];
	        	// Labels run from Screen 1 to Screen n, so option i matches gd[i].
	        	for(int i=0; i<gd.length; i++) options[i] = "Screen "+(i+1);
			    // Returns the chosen option's index, or -1 when the dialog is closed without a
			    // choice.
			    int display = JOptionPane.showOptionDialog(prev, "Select fullscreen display:", "Dordalix", 
							JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
						//Dialog closed without a choice: keep the default screen
						if(display >= 0) myDevice = gd[display];
					}
					
					main.camMan.getDSFG().goFullScreen(myDevice, 0);
				} else {
					main.camMan.getDSFG().leaveFullScreen();
					System.out.println("Leaving fullscreen");
				}
				System.out.println("Full screen: "+menuItemFullscreen.isSelected());
			}
		});
        popup.add(menuItemFullscreen);
        
		//And set the popup on mouse click
		if(main.camMan.getVisualComponent() != null) {
			//Add the listener to the jpopupmenu show method
			popupListener = new PopupListener();
			// Only attached when a visual component exists; otherwise the menu is built but
			// nothing can open it.
			main.camMan.getVisualComponent().addMouseListener(popupListener);
		}
	}
	
	/**
	 * Both press and release are checked because which of them is the popup trigger depends on the
	 * platform.
	 */
	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
	    }
	    public void mouseReleased(MouseEvent e) {
	        maybeShowPopup(e);
	    }
	    private void maybeShowPopup(MouseEvent e) {
	        if (e.isPopupTrigger()) {
		       	System.out.println("PreviewFrame popup menu: SwingUtilities.isEventDispatchThread(): "+SwingUtilities.isEventDispatchThread());

	            // Opens at the click point, relative to the component that was clicked.
	            popup.show(e.getComponent(),
                            e.getX(), e.getY());
	        }
	    }
	}
    

}
