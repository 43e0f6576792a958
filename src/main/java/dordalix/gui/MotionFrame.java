/*
 * Builds the motion detection window: a live detector image, a motion bar drawn against a
 * tolerance bar, an enable/disable button, a start-delay option and tabs for events, actions and
 * settings. The constructor creates and starts the shared detector on main if none exists, then
 * starts UpdateThread, which waits on the detector's notifyer and copies each new colored image
 * and motion value into the panel and bar. The enable button toggles detector activation and
 * mirrors the state into the main window, menu and tray icon; with delay selected,
 * DelayGUIUpdateThread waits on delayNotifyer and shows the countdown. Closing runs kill(), which
 * stops the update thread, saves position and delay, and stops and clears the detector only when
 * it is neither active nor counting down.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import dordalix.Main;
import dordalix.MotionDetector;

public class MotionFrame extends JFrame implements YFrame {
	private static final long serialVersionUID = -2307466813808470787L;

	/**
	 * Shared application object; detector, settings holder (setHldr), main GUI and tray icon are
	 * all reached through it.
	 */
	Main main;
	BufferedImage img = null;
	MotionFrame mf;
	/**
	 * Replaced with each new detector image by UpdateThread.
	 */
	ImagePanelFlickerFree imgPan = null;
	JPanel imgPanHolder = new JPanel();

	/**
	 * Started last in the constructor and stopped first in kill().
	 */
	UpdateThread updt;

    JProgressBar bar; //actual motion strength
    JProgressBar bar_tol; //motion tolerance
    JButton jButton_enable;
    JLabel jLabel_status;

    JTabbedPane jTabbedPane;
    JPanel jPanel_delay = new JPanel();
    JCheckBox jCheckBox_delay = new JCheckBox();
    JTextField jTextField_delay = new JTextField();
    JLabel jLabel_delayInfo1 = new JLabel("Delay start");
    JLabel jLabel_delayInfo2 = new JLabel("seconds.");

	/**
	 * Public so other code can reach the "Motion Events" tab.
	 */
	public MDPanEvents mdPanEvents;

	//--------------------------------------------------
    public MotionFrame(Main main) {
        this.main = main;
        mf = this;
        if(main.iconImage != null) this.setIconImage(main.iconImage);

        System.out.println("&&&&&&&&&&&&&& SwingUtilities.isEventDispatchThread(): " + SwingUtilities.isEventDispatchThread());

        mdPanEvents = new MDPanEvents(main);

        // Closing does nothing by itself, so the only close path is the listener below calling
        // kill(), which stops the threads and handles the detector before dispose().
        this.setDefaultCloseOperation(this.DO_NOTHING_ON_CLOSE);
		WindowListener l = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				kill();
			}
		};
		this.addWindowListener(l);

		// The always-on-top state comes from the saved settings.
		this.setAlwaysOnTop(main.setHldr.getAlwaysOnTop());
		//-------------------------------------------------------------------

        //start motion detector
        if(main.motionDetector == null) {
            // Created only when none exists; a detector kept running by an earlier kill() is
            // reused when the window is reopened.
            main.motionDetector = new MotionDetector(main);
            main.motionDetector.start();
        }

        // Starts with a blank ARGB image at the camera's size, shown at 320x240, until
        // UpdateThread supplies a real frame.
        imgPan = new ImagePanelFlickerFree( new BufferedImage(main.camMan.getDim().width, main.camMan.getDim().height, BufferedImage.TYPE_INT_ARGB), 320, 240);

        imgPan.setBackground(Color.WHITE);

        //img
        JPanel pan_img_bar = new JPanel();
        pan_img_bar.setLayout(new GridBagLayout());

            //img panel
            imgPanHolder.add(imgPan);
            imgPanHolder.setBorder(BorderFactory.createLineBorder(Color.BLACK));

            //bar
            JPanel panImgBarNorth = new JPanel();
            panImgBarNorth.setLayout(new BorderLayout());
            bar = new JProgressBar();
            bar_tol = new JProgressBar();

            bar.setPreferredSize(new Dimension(320,5)); //HARD CODED, BAD!!
            bar.setForeground(Color.GREEN);
            bar.setValue(0);

            bar_tol.setPreferredSize(new Dimension(320,5)); //HARD CODED, BAD!!
            bar_tol.setForeground(Color.BLUE);
            // Both bars keep the JProgressBar default range of 0 to 100, so this line sits
            // directly under the motion bar on the same scale.
            bar_tol.setValue(main.motionDetector.getTolerancePercent());

            //enable
            jButton_enable = new JButton("enable");
            jButton_enable.addActionListener(new MotionFrame_jButton_enable_actionAdapter(this));

            //status label
            jLabel_status = new JLabel("Motion detection NOT running.");
            jLabel_status.setForeground(Color.BLACK);

            // One grid column, rows 0 to 5: image, motion bar, tolerance bar, status label,
            // button, delay row.
            pan_img_bar.add(imgPanHolder, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(5,5,0,0),0,0));
            pan_img_bar.add(bar, new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(5,5,0,0),0,0));
            pan_img_bar.add(bar_tol, new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(1,5,0,0),0,0));
            pan_img_bar.add(jLabel_status, new GridBagConstraints(0,3,1,1,0.0,0.0,GridBagConstraints.NORTH,GridBagConstraints.NONE, new Insets(30,0,0,0),0,0));
            pan_img_bar.add(jButton_enable, new GridBagConstraints(0,4,1,1,0.0,0.0,GridBagConstraints.NORTH,GridBagConstraints.NONE, new Insets(15,0,0,0),0,0));
            pan_img_bar.add(jPanel_delay, new GridBagConstraints(0,5,1,1,0.0,0.0,GridBagConstraints.NORTH,GridBagConstraints.NONE, new Insets(15,0,0,0),0,0));

            //delay
            jTextField_delay.setColumns(2);
            jTextField_delay.setHorizontalAlignment(SwingConstants.RIGHT);

            jPanel_delay.add(jCheckBox_delay);
            jPanel_delay.add(jLabel_delayInfo1);
            jPanel_delay.add(jTextField_delay);
            jPanel_delay.add(jLabel_delayInfo2);

            jCheckBox_delay.addActionListener(new MotionFrame_jCheckBox_delay_actionAdapter(this));

            // The checkbox, delay field and both labels are enabled or greyed out together from
            // the saved delay flag.
            boolean isDelay = main.setHldr.isMotionDelay();
            jCheckBox_delay.setSelected(isDelay);
            jTextField_delay.setEnabled(isDelay);
            jLabel_delayInfo1.setEnabled(isDelay);
            jLabel_delayInfo2.setEnabled(isDelay);

            // saveDelay() later parses this text back into the settings.
            jTextField_delay.setText("" + main.setHldr.getMotionDelayValue());

            // If a countdown is already running (window reopened during a delay), resumes the
            // countdown display in the label.
            if(main.motionDetector.isDelayCountRunning()) {new DelayGUIUpdateThread().start();}


        panImgBarNorth.add(pan_img_bar, BorderLayout.NORTH);

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(panImgBarNorth, BorderLayout.WEST);

        JPanel jPanel_tabHolder = new JPanel();
        jTabbedPane = new JTabbedPane();
        this.getContentPane().add(jPanel_tabHolder, BorderLayout.CENTER);

        jPanel_tabHolder.add(jTabbedPane);

        //Motion events
        this.jTabbedPane.add(mdPanEvents, "Motion Events");
        // The events tab is disabled when the settings say motion is not to be saved.
        mdPanEvents.setEnabled(! main.setHldr.isMotionNoSave()); //set activated

        //actions
        this.jTabbedPane.add(new MDPanAction(main), "Actions");

        //settings
        this.jTabbedPane.add(new MDPanSet(main, this), "Settings");



        // A pending countdown counts as "on", so the button reads "disable"; the label turns red
        // only once the detector is actually activated, otherwise the countdown thread started
        // above owns it.
        if((main.motionDetector.isActivated() || main.motionDetector.isDelayCountRunning()) ) {
            jButton_enable.setText("disable");
            if(main.motionDetector.isActivated()) {
                jLabel_status.setForeground(Color.RED);
                jLabel_status.setText("Motion detection RUNNING.");
            }
        }

        else {
            jButton_enable.setText("enable");
            jLabel_status.setForeground(Color.BLACK);
            jLabel_status.setText("Motion detection NOT running.");

        }
         //--------------------------------------------------

		updt = new UpdateThread();
		updt.start();

		this.setTitle("Dordalix - Motion Detection");
		pack();
    }

    /**
     * updt.kill() runs first, while main.motionDetector is still set, since it dereferences the
     * detector and sets guiVisible false, which also ends a running DelayGUIUpdateThread at its
     * next wake.
     */
    public void kill() {
    	updt.kill();

        System.out.println("kill!");
        main.gui.frames.remove(this);
        // The window position is kept in the settings.
        main.setHldr.pos_motion = this.getLocation();

        // An active or counting-down detector is left running after the window closes; otherwise
        // it is killed and nulled so the next MotionFrame creates a fresh one.
        if(main.motionDetector.isActivated() || main.motionDetector.isDelayCountRunning()) {
            //keep the detector running
        }
        else {
            //not in use, stop the detector
            main.motionDetector.kill();
            main.motionDetector = null;
        }

        // Unchecks the main window's menu entry for this window.
        main.gui.jM_W_Motion.setSelected(false);

        //save delay time
        saveDelay();

        dispose();
    }

    public void changeLang() {
    }

    /**
     * Identifies this frame as "motion".
     */
    public String getFrameType() {
    	return "motion";
    }

	public void setOnTop(boolean b) {
		this.setAlwaysOnTop(b);
		System.out.println("MotionDetectWin OnTop: " + b);
	}

    /**
     * Stores the typed delay in the settings first, then toggles: a pending countdown counts as
     * on, so clicking during the delay takes the disable branch.
     */
    public void jButton_enable_actionPerformed(ActionEvent e) {
        System.out.println("knappen!");

        //save delay time
        saveDelay();

        if(main.motionDetector.isActivated() || main.motionDetector.isDelayCountRunning()) {
            main.motionDetector.setActivated(false);

                jLabel_status.setForeground(Color.BLACK);
                jLabel_status.setText("Motion detection NOT running.");

            jButton_enable.setText("enable");

            // The main window icon, button text, menu check, tray check and main.motion_running
            // are kept in step with the detector, here and in the enable branch.
            main.gui.icon_Motion.setIcon(main.gui.offline);
            main.gui.jButton_Motion.setText(main.lang.getStr("|.MAINW6|"));
            main.gui.jM_F_Motion.setSelected(false);
            main.trayIcon.motion.setCheck(false);
            main.motion_running = false;
        }
        else {
            jButton_enable.setText("disable");

            main.motionDetector.setActivated(true);

            // With delay selected, the label is left to DelayGUIUpdateThread, which turns it red
            // when the count reaches zero; without delay it turns red at once.
            if(jCheckBox_delay.isSelected()) {
                new DelayGUIUpdateThread().start();
            }
            else {
                jLabel_status.setForeground(Color.RED);
                jLabel_status.setText("Motion detection RUNNING.");
            }

            main.gui.icon_Motion.setIcon(main.gui.online);
            main.gui.jButton_Motion.setText(main.lang.getStr("|.MAINW7|"));
            main.gui.jM_F_Motion.setSelected(true);
            main.trayIcon.motion.setCheck(true);
            main.motion_running = true;
        }


    }

    /**
     * Enables or greys out the field and labels to match the checkbox, stores the flag and saves
     * the current delay value.
     */
    public void jCheckBox_delay_actionPerformed(ActionEvent e) {

        boolean isDelay = jCheckBox_delay.isSelected();
        jTextField_delay.setEnabled(isDelay);
        jLabel_delayInfo1.setEnabled(isDelay);
        jLabel_delayInfo2.setEnabled(isDelay);

        main.setHldr.setMotionDelay(isDelay);

        saveDelay();

    }

    /**
     * Falls back to 10 when the text is not an integer or is negative: "30" stores 30, "abc"
     * stores 10, "-5" stores 10.
     */
    private void saveDelay() { //save delay time
            int num = 10;
            try {
                num = Integer.parseInt( jTextField_delay.getText() );
            }
            catch (NumberFormatException e) {
                System.out.println("MD: " + jTextField_delay.getText() + " is not a valid number. Using " + num + " instead.");
                num = 10;
            }

            if(num <0 || num > Integer.MAX_VALUE) num = 10;
            main.setHldr.setMotionDelayValue(num);
    }

    /**
     * Updates the status label once per detector tick until the count reaches zero, the window
     * closes (guiVisible false) or the countdown stops.
     */
    class DelayGUIUpdateThread extends Thread {

        public void run() {
            System.out.println("MD: GUI dealy update started.");

            // Shows the starting count before the first wait, so the label is not stale until the
            // first tick.
            jLabel_status.setText("Starts in " + main.motionDetector.getDelayCount() + " seconds...");

            while(main.motionDetector.getDelayCount() > 0 && main.motionDetector.guiVisible && main.motionDetector.isDelayCountRunning()) {
                System.out.println("MD: GUI inside loop.");
                // wait() needs the monitor of delayNotifyer, so the detector's notify must use the
                // same object.
                synchronized(main.motionDetector.delayNotifyer) {
                    try {
                        main.motionDetector.delayNotifyer.wait();
                        System.out.println("MD: GUI delay notfied.");
                    }
                    catch(InterruptedException e){e.printStackTrace();}
                }

                // After the window has closed, returns without touching the label.
                if(!main.motionDetector.guiVisible) return;

                // Count above zero and still running shows the seconds, e.g. count 3 gives "Starts
                // in 3 seconds..."; above zero but stopped shows not running; zero shows red
                // "RUNNING".
                if(main.motionDetector.getDelayCount() > 0) {
                    if(main.motionDetector.isDelayCountRunning()) {
                        jLabel_status.setText("Starts in " + main.motionDetector.getDelayCount() + " seconds...");
                    }
                    else {
                        jLabel_status.setText("Motion detection NOT running.");
                    }
                }
                else {
                    jLabel_status.setForeground(Color.RED);
                    jLabel_status.setText("Motion detection RUNNING.");
                }
            }

            System.out.println("### MD GUI delay thread died.");
        } //run()
    }


	class UpdateThread extends Thread {
		/**
		 * Set false only by kill(); the loop checks it both before waiting and after waking.
		 */
		boolean alive = true;

		public void run() {
            this.setName("MotionDetector GUI Update Thread");
            while(alive) {

	    		// Each notifyAll on the detector's notifyer wakes this loop for exactly one
	    		// refresh.
	    		synchronized(main.motionDetector.notifyer) {
	    			try {
	    				// Checked under the lock, so a kill() just before the wait is not missed.
	    				if(alive) main.motionDetector.notifyer.wait();}
	    			catch(Exception e) {
	    				e.printStackTrace();
	    			}
	    		}
	    		// A wake caused by kill() exits here instead of drawing.
	    		if(!alive) break;
	    		if(main.motionDetector == null) continue;

	    		Image im = main.motionDetector.getColoredImage();
				imgPan.setImage(im);

				//motion bar, inkl kolla toleransen
				int motion = main.motionDetector.getMotion();
				bar.setValue(motion);

				if(main.motionDetector.getInvert() == false) { //kolla mot tolerance

					if(motion > main.motionDetector.getTolerancePercent()) {
						bar.setForeground(Color.RED);
					}
					else {
						bar.setForeground(Color.GREEN);
					}

				}
				else if(motion < main.motionDetector.getTolerancePercent()) { //kolla not mot tolerance
					bar.setForeground(Color.RED);
				}
				else {
					bar.setForeground(Color.GREEN);
				}
            }

		}

		/**
		 * Notifies under the same lock the loop waits on, so the thread wakes, sees alive false
		 * and leaves.
		 */
		public void kill() {
			alive = false;
			main.motionDetector.guiVisible = false;
			synchronized(main.motionDetector.notifyer) {
				main.motionDetector.notifyer.notifyAll();
			}
		}
	}

}

/**
 * Each adapter only forwards its event to the matching MotionFrame method.
 */
class MotionFrame_jButton_enable_actionAdapter implements java.awt.event.ActionListener {
	MotionFrame adaptee;
	MotionFrame_jButton_enable_actionAdapter(MotionFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_enable_actionPerformed(e);
	}
}

class MotionFrame_jCheckBox_delay_actionAdapter implements java.awt.event.ActionListener {
	MotionFrame adaptee;
	MotionFrame_jCheckBox_delay_actionAdapter(MotionFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jCheckBox_delay_actionPerformed(e);
	}
}
