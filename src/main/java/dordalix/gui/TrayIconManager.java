/*
 * Puts the program's icon in the Windows system tray through the WindowsTrayIcon library and turns
 * its menu, mouse clicks and power-state messages into calls on the main window and camera manager
 * reached through main. The constructor registers the tray under one of two names, installs a
 * WindowsMessageCallback bound to this object, then creates the icon and builds its popup on the
 * Swing event thread. Each menu item gets a small adapter class at the end of the file that calls
 * one handler here. powerBroadcast stops the camera before sleep through handleHibernate and
 * restarts it through handleWakeUp, with restartCam carrying the state between the two.
 */
package dordalix.gui;

import com.jeans.trayicon.TrayIconPopup;
import com.jeans.trayicon.TrayIconPopupCheckItem;
import com.jeans.trayicon.TrayIconPopupSeparator;
import com.jeans.trayicon.TrayIconPopupSimpleItem;
import com.jeans.trayicon.WindowsTrayIcon;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import dordalix.Main;

/**
 * This class handles the tray icon stuff.
 */
public class TrayIconManager {
    
    /**
     * Owner of the settings (setHldr), language strings, GUI and camera manager that every handler
     * here reaches through.
     */
    Main main;
    static final int BROADCAST_QUERY_DENY = 0x424D5144;

    //WParam constants
    static final int PBT_APMQUERYSUSPEND = 0x0000;
    /**
     * The PBT values are compared in powerBroadcast, where the switch groups them so that a query
     * and its event, or the three resume codes, share one branch.
     */
    static final int PBT_APMQUERYSTANDBY = 0x0001;
    static final int PBT_APMQUERYSUSPENDFAILED = 0x0002;
    static final int PBT_APMQUERYSTANDBYFAILED = 0x0003;
    static final int PBT_APMSUSPEND = 0x0004;
    static final int PBT_APMSTANDBY = 0x0005;
    static final int PBT_APMRESUMECRITICAL = 0x0006;
    static final int PBT_APMRESUMESUSPEND = 0x0007;
    static final int PBT_APMRESUMESTANDBY = 0x0008;

    /**
     * Set by handleHibernate when it stops a visible camera, and cleared at the end of
     * handleWakeUp; while it is true, a suspend or standby event does not call handleHibernate
     * again, and wake-up knows to restart the camera.
     */
    boolean restartCam = false;
    
    /**
     * Public so other code can read or set their check marks; makePopup replaces all seven each
     * time it runs, so references taken from an older popup no longer match the menu on screen.
     */
    public TrayIconPopupCheckItem ontop,scheduler,file,ftp,http,stream,motion;
    
    public WindowsTrayIcon icon;
    
    /**
     * Copied from the constructor argument, which also chose the name passed to initTrayIcon.
     */
    public boolean isRunningDevSelHack = false;    
    
    public TrayIconManager(Main main, boolean isDevSelHack) {
        this.main = main;
        this.isRunningDevSelHack = isDevSelHack;

        // The two modes pass different names to initTrayIcon, so each registers its tray under its
        // own name.
        if (isDevSelHack) {
            WindowsTrayIcon.initTrayIcon("DordalixDevSel");
        } else {
            WindowsTrayIcon.initTrayIcon("Dordalix");
        }
        
        //create an instance of our callback
        WindowsMessageCallback wmcb = new WindowsMessageCallback(this);
        //assign the callback
        WindowsTrayIcon.setWindowsMessageCallback(wmcb);
        
        // The path is relative, so it is resolved against the working directory; the icon is then
        // created at 16 by 16 pixels.
        Image img = Toolkit.getDefaultToolkit().getImage("img/tray.png");
        try{
            icon = new WindowsTrayIcon(img,16,16);
        
            icon.addActionListener(new TrayIconManager_leftclick_actionAdapter(this));
            icon.addMouseListener(new MouseListener(this));
            icon.setToolTipText("Dordalix");
            
            // The popup is built and attached on the Swing event thread, and invokeAndWait blocks
            // until that is done, so the icon has its menu before it can be made visible below.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {icon.setPopup(makePopup());}
            });            
            
            // With stealth start set in the settings, the icon is created but left hidden.
            if(!main.setHldr.s_stealth_start) {icon.setVisible(true);}        
        } catch(Exception e) {e.printStackTrace();}
    }
    
    /**
     * Hides the icon first, then releases the library's tray resources with cleanUp.
     */
    public void kill() {
        icon.setVisible(false);
        
        WindowsTrayIcon.cleanUp();
        
    }

    /**
     * Runs on a new thread so the caller is not held up: it shows the balloon, sleeps for timeout
     * milliseconds, then shows an empty balloon with the same flags to clear it; any failure only
     * prints a message.
     */
    public void showBalloon(final String mess, final String title, final int timeout, final int flags) {
        try{
            new Thread(new Runnable() {
                public void run() {
                    try{
                        icon.showBalloon(mess,title,timeout,flags);
                        Thread.sleep(timeout);
                        icon.showBalloon("","",0,flags);
                    } catch(Exception e) {System.out.println("Could not show Balloon.");}
                }
            }).start();
        } catch(Exception e) {}
    }
    
    /**
     * Builds a new popup from the current language strings: show/hide as the default item, the
     * always-on-top check item, a submenu with five check items plus the scheduler after a
     * separator, then settings, help and exit. Only the always-on-top item gets its check state
     * set here, from the stored setting.
     */
    public TrayIconPopup makePopup() {
        TrayIconPopup popup = new TrayIconPopup();
        
        TrayIconPopupSimpleItem item = new TrayIconPopupSimpleItem(main.lang.getStr("|.TIM0|"));
        item.setDefault(true);
        item.addActionListener(new TrayIconManager_showhide_actionAdapter(this));
        popup.addMenuItem(item);
        
        popup.addMenuItem(new TrayIconPopupSeparator());
        
        ontop = new TrayIconPopupCheckItem(main.lang.getStr("|.TIM1|"));
        popup.addMenuItem(ontop);
        ontop.addActionListener(new TrayIconManager_ontop_actionAdapter(this));
        ontop.setCheck(main.setHldr.getAlwaysOnTop());
                
        TrayIconPopup sub = new TrayIconPopup(main.lang.getStr("|.TIM2|"));

            file = new TrayIconPopupCheckItem(main.lang.getStr("|.TIM3|"));
            sub.addMenuItem(file);
            file.addActionListener(new TrayIconManager_file_actionAdapter(this));
            
            ftp = new TrayIconPopupCheckItem(main.lang.getStr("|.TIM4|"));
            sub.addMenuItem(ftp);
            ftp.addActionListener(new TrayIconManager_ftp_actionAdapter(this));            
            
            http = new TrayIconPopupCheckItem(main.lang.getStr("|.TIM5|"));
            sub.addMenuItem(http);
            http.addActionListener(new TrayIconManager_http_actionAdapter(this));            

            stream = new TrayIconPopupCheckItem(main.lang.getStr("|.TIM6|"));
            sub.addMenuItem(stream);
            stream.addActionListener(new TrayIconManager_stream_actionAdapter(this));            

            motion = new TrayIconPopupCheckItem(main.lang.getStr("|.TIM10|"));
            sub.addMenuItem(motion);
            motion.addActionListener(new TrayIconManager_motion_actionAdapter(this));            

        sub.addMenuItem(new TrayIconPopupSeparator());

            scheduler = new TrayIconPopupCheckItem(main.lang.getStr("|.TIM11|"));
            sub.addMenuItem(scheduler);
            scheduler.addActionListener(new TrayIconManager_scheduler_actionAdapter(this)); 
            
        // The submenu is added only after all its items, so it sits between always-on-top and
        // settings.
        popup.addMenuItem(sub);
        
        item = new TrayIconPopupSimpleItem(main.lang.getStr("|.TIM7|"));
        popup.addMenuItem(item);
        item.addActionListener(new TrayIconManager_settings_actionAdapter(this));

        item = new TrayIconPopupSimpleItem(main.lang.getStr("|.TIM8|"));
        popup.addMenuItem(item);
        item.addActionListener(new TrayIconManager_help_actionAdapter(this));

        popup.addMenuItem(new TrayIconPopupSeparator());

        item = new TrayIconPopupSimpleItem(main.lang.getStr("|.TIM9|"));
        popup.addMenuItem(item);
        item.addActionListener(new TrayIconManager_exit_actionAdapter(this));
        
        return popup;
    }
    
    //-----------------------------------------------------------------------    
    public void leftclick_actionPerformed(ActionEvent e) {
    }

    /**
     * Reacts only to a double click with the left button. A hidden GUI is shown through showHide,
     * which also calls flipImageFix; a visible one gets showAllFrames again. Nothing happens while
     * main.gui is null.
     */
    public void mouseClickEvent(MouseEvent evt) {
        //left button double click
        if((evt.getModifiers()&(MouseEvent.BUTTON1_MASK))!=0 && evt.getClickCount()==2) {
            System.out.println("[Tray icon double clicked].");
            if(main.gui!=null) {
                if(!main.gui.isVisible()) {showHide();}
                else {main.gui.showAllFrames();}
            }
        }
    }
    
    public void showhide_actionPerformed(ActionEvent e) {
        System.out.println("show/hide menu action");
        showHide();
    }

    /**
     * Toggles every frame of the main GUI based on its current visibility, and calls
     * camMan.flipImageFix only when showing. A null main.gui makes it a no-op.
     */
    public void showHide() {
        System.out.println("show/hide");        
        if(main.gui!=null) {
            if(main.gui.isVisible()) {main.gui.hideAllFrames();} 
            else {
                main.gui.showAllFrames();
                main.camMan.flipImageFix();
            }
        }              
    }
    
    /**
     * Reads the check item's state and copies it to three places: the stored setting, every open
     * frame, and the matching menu item in the main window, so all of them agree.
     */
    public void ontop_actionPerformed(ActionEvent e) {
        System.out.println("Always on top");
        boolean ontopbool = ontop.getCheck();
        main.setHldr.setAlwaysOnTop(ontopbool);
        main.gui.setAllFramesOnTop(ontopbool);
        main.gui.jM_V_OnTop.setSelected(ontopbool);
    }
    
    public void scheduler_actionPerformed(ActionEvent e) {
        System.out.println("scheduler");
        try {
            // The steps run in order on the Swing event thread while the caller waits: the flag is
            // set first, then the scheduler is started or stopped, then the settings are saved as
            // XML under main.base_path.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    main.setHldr.schedEnable = scheduler.getCheck();
                    main.gui.startStopSchedNoThreaded();
                    main.setHldr.savetoXML(main.base_path);
                }
            });
        } catch(Exception ex) {ex.printStackTrace();}
    }
    
    /**
     * This handler and the four below it each pass their event to the main window's handler for
     * the same action, so the tray items and the window buttons run the same code.
     */
    public void file_actionPerformed(ActionEvent e) {
        System.out.println("file");
        main.gui.jButton_File_actionPerformed(e);
    }

    public void ftp_actionPerformed(ActionEvent e) {
        System.out.println("ftp");
        main.gui.jButton_Ftp_actionPerformed(e);        
    }

    public void http_actionPerformed(ActionEvent e) {
        System.out.println("http");
        main.gui.jButton_Http_actionPerformed(e);        
    }

    public void stream_actionPerformed(ActionEvent e) {
        System.out.println("stream");
        main.gui.jButton_Stream_actionPerformed(e);        
    }

    public void motion_actionPerformed(ActionEvent e) {
        System.out.println("motion");
        main.gui.jButton_Motion_actionPerformed(e);        
    }

    /**
     * The settings GUI is prepared first, then its window is made visible.
     */
    public void settings_actionPerformed(ActionEvent e) {
        System.out.println("settings");
        main.gui.showSettingsGUI();
        main.gui.set.setVisible(true);        
    }
    
    public void help_actionPerformed(ActionEvent e) {
        System.out.println("help");
        main.gui.jM_H_Cont_actionPerformed(e);        
    }

    public void exit_actionPerformed(ActionEvent e) {
        System.out.println("exit");        
        try {
            // Exit runs on the Swing event thread, and exitPrg gets status 0.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {main.gui.exitPrg(0);}
            });
        } catch(Exception ex) {ex.printStackTrace();}
    }    

    /**
     * Swaps in a freshly built popup so the labels use the current language; the seven check-item
     * fields now point at the new items.
     */
    public void changeLang() {
        icon.setPopup(makePopup());
    }
    
    /**
     * Every branch returns 1, and cases with an empty block fall through to the next case. For
     * example, PBT_APMSUSPEND (4) runs the PBT_APMSTANDBY (5) branch: if a query already stopped
     * the camera (restartCam true), nothing is stopped again; otherwise handleHibernate runs. The
     * queries (0, 1) call handleHibernate unconditionally. The failed-query codes (2, 3) and the
     * resume codes (6 to 8) call handleWakeUp, which does nothing unless restartCam is set.
     */
    public int powerBroadcast(int param) {
        System.out.println("Got PowerBroadcast: "+param);
        switch(param) {
            case PBT_APMSUSPEND   : {} // system is suspending operation.
            case PBT_APMSTANDBY   : { // system is entering standby.
                if(!restartCam) handleHibernate();
                return 1;
            }
            case PBT_APMQUERYSTANDBY : {} // request for permission to stand by.
            case PBT_APMQUERYSUSPEND : { // request for permission to suspend.
                handleHibernate();                
                return 1;//enter powersave mode
            }           
            case PBT_APMRESUMECRITICAL : {} // operation resumed after a critical suspension.
            case PBT_APMRESUMESTANDBY  : {} // operation resumed after standby.
            case PBT_APMRESUMESUSPEND: { // operation resumed after suspension.
                //StandBy means lightsleep, suspend means sleep...
                handleWakeUp();
                return 1;
            }           
            case PBT_APMQUERYSTANDBYFAILED  : {} // standby request was denied.
            case PBT_APMQUERYSUSPENDFAILED: { // suspend request was denied.
                //unsuccess, handle wake up like nothing happened
                handleWakeUp();
                return 1;
            }
            default : {
                return 1;
            }
        }
        
    }
    
    /**
     * Stops the camera only when the window returned by camMan.getDSFG() is visible, and records
     * that in restartCam; otherwise it changes nothing.
     */
    public void handleHibernate() {
        System.out.println("Hibernation request!");
        if(main.camMan.getDSFG().isVisible()) {
            System.out.println("Stopping webcam!");
            main.camMan.stop();
            restartCam=true;
        }
    }

    public void handleWakeUp() {
        System.out.println("Wakeup request!");
        // Only a camera stopped by handleHibernate is restarted.
        if(restartCam) {
            System.out.println("Starting webcam!");
            try {
                main.camMan.start();

                // An open preview frame is killed, and a new PreviewFrame is built later on the
                // event thread at the stored position, added to main.gui.frames and shown; the
                // capture frame below is handled the same way.
                if(main.gui.hasFrame("prev")) {
                    YFrame f = main.gui.getFrame("prev");
                    f.kill();
                    
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            PreviewFrame pf = new PreviewFrame(main);
                            pf.setLocation(main.getPos(main.setHldr.pos_prev, pf));
                            main.gui.frames.add(pf);
                            pf.setVisible(true);
                        }
                    });
                }
                
                if(main.gui.hasFrame("capt")) {
                    YFrame f = main.gui.getFrame("capt");
                    f.kill();
                    
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            CaptureFrame cf = new CaptureFrame(main);
                            cf.setLocation(main.getPos(main.setHldr.pos_capt, cf));
                            main.gui.frames.add(cf);
                            cf.setVisible(true);
                        }
                    });
                }
            } catch(Exception e) {e.printStackTrace();}
            // Cleared after the try, so a restart that threw is not tried again on the next
            // wake-up message.
            restartCam=false;
        }        
    }

}

/**
 * Each adapter only forwards its event to the matching TrayIconManager method.
 */
class TrayIconManager_leftclick_actionAdapter implements java.awt.event.ActionListener {
	TrayIconManager adaptee;
	/**
	 * This adapter is registered on the icon itself with addActionListener, not on a menu item.
	 */
	TrayIconManager_leftclick_actionAdapter(TrayIconManager adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.leftclick_actionPerformed(e);
	}
}

/**
 * Wired to the first, default menu item, and ends in showHide.
 */
class TrayIconManager_showhide_actionAdapter implements java.awt.event.ActionListener {
	TrayIconManager adaptee;
	TrayIconManager_showhide_actionAdapter(TrayIconManager adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.showhide_actionPerformed(e);
	}
}

class TrayIconManager_ontop_actionAdapter implements java.awt.event.ActionListener {
	TrayIconManager adaptee;
	TrayIconManager_ontop_actionAdapter(TrayIconManager adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.ontop_actionPerformed(e);
	}
}

class TrayIconManager_file_actionAdapter implements java.awt.event.ActionListener {
	TrayIconManager adaptee;
	TrayIconManager_file_actionAdapter(TrayIconManager adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.file_actionPerformed(e);
	}
}

class TrayIconManager_ftp_actionAdapter implements java.awt.event.ActionListener {
	TrayIconManager adaptee;
	TrayIconManager_ftp_actionAdapter(TrayIconManager adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.ftp_actionPerformed(e);
	}
}

class TrayIconManager_http_actionAdapter implements java.awt.event.ActionListener {
	TrayIconManager adaptee;
	TrayIconManager_http_actionAdapter(TrayIconManager adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.http_actionPerformed(e);
	}
}

class TrayIconManager_stream_actionAdapter implements java.awt.event.ActionListener {
	TrayIconManager adaptee;
	TrayIconManager_stream_actionAdapter(TrayIconManager adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.stream_actionPerformed(e);
	}
}

class TrayIconManager_motion_actionAdapter implements java.awt.event.ActionListener {
	TrayIconManager adaptee;
	TrayIconManager_motion_actionAdapter(TrayIconManager adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.motion_actionPerformed(e);
	}
}

/**
 * Wired to the scheduler check item inside the submenu.
 */
class TrayIconManager_scheduler_actionAdapter implements java.awt.event.ActionListener {
	TrayIconManager adaptee;
	TrayIconManager_scheduler_actionAdapter(TrayIconManager adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.scheduler_actionPerformed(e);
	}
}

class TrayIconManager_settings_actionAdapter implements java.awt.event.ActionListener {
	TrayIconManager adaptee;
	TrayIconManager_settings_actionAdapter(TrayIconManager adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.settings_actionPerformed(e);
	}
}

class TrayIconManager_help_actionAdapter implements java.awt.event.ActionListener {
	TrayIconManager adaptee;
	TrayIconManager_help_actionAdapter(TrayIconManager adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.help_actionPerformed(e);
	}
}

/**
 * Wired to the last menu item, which ends the program through exit_actionPerformed.
 */
class TrayIconManager_exit_actionAdapter implements java.awt.event.ActionListener {
	TrayIconManager adaptee;
	TrayIconManager_exit_actionAdapter(TrayIconManager adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.exit_actionPerformed(e);
	}
}
