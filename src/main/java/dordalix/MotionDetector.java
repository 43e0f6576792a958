/*
 * Runs as its own thread that copies the camera image every INTERVAL milliseconds and compares
 * each pixel's mean brightness with the previous frame. It checks either the whole frame or a
 * chosen rectangle and counts the pixels whose change exceeds the sensitivity threshold. That
 * count becomes a motion percentage: waiting threads are woken through notifyer, and when the GUI
 * is visible a tinted overlay is published under imageLock. While activated, the first frame over
 * the tolerance starts an event that saves a JPEG and runs the file, e-mail, FTP, program and
 * sound actions under per-action flood control, and the first quiet frame closes and logs the
 * event. Settings arrive from other threads through the setters, and area changes are applied only
 * between frames.
 */
package dordalix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.GregorianCalendar;

import dordalix.encoders.JPEGEncoder;
import dordalix.gui.MotionFrame;

public class MotionDetector extends Thread {
	Main main;

	/**
	 * Loop flag checked once per pass; kill clears it, so the thread stops after the current frame
	 * and its sleep.
	 */
	boolean alive = true;
	
	/**
	 * Gates only the trigger logic; frames are still compared and motion is still published while
	 * this is false. Set by setActivated, possibly later from its countdown thread.
	 */
	private boolean activated = false;

	/**
	 * When false, the overlay is neither painted nor published, which skips a full-frame copy on
	 * every pass.
	 */
	public boolean guiVisible = false;

	/**
	 * oldimg is the previous frame, img the current copy, _img the overlay being painted and
	 * pubimg the finished overlay handed out by getColoredImage.
	 */
	BufferedImage oldimg = null;
	BufferedImage _img = null;
	BufferedImage img = null;
	BufferedImage pubimg = null;

	/**
	 * Milliseconds between frames, and also the amount added to motionDuration for each triggered
	 * frame.
	 */
	private int INTERVAL;
	/**
	 * Brightness difference a pixel must exceed; stored as 101 minus the user setting, so a higher
	 * setting gives a lower threshold.
	 */
	private int SENSITIVITY;
	/**
	 * Changed-pixel count derived from TOLERANCE_PERCENT and the compared area; fixUseValues
	 * recomputes it on every frame.
	 */
	private int TOLERANCE;
	private int TOLERANCE_PERCENT;
	private boolean showBackImg;
	private boolean invert;
	private boolean nosave;
	// Set by saveEventPart1, so saveEventPart2 follows the same no-save choice for the event.
	private boolean eventSaved = false;

	/**
	 * Last run time in epoch milliseconds for each action, used by the flood checks; they start at
	 * 0, so the first check measures from the epoch.
	 */
	public long tsSound = 0, tsExe = 0, tsFile = 0, tsFtp = 0, tsEmail = 0;

	/**
	 * Set when flood control skipped an action during the current event; saveEventPart2 reads them
	 * for the event log, and they are cleared when the event ends.
	 */
	private boolean blockedSound = false;
	private boolean blockedExe = false;
	private boolean blockedFile = false;
	private boolean blockedFtp = false;
	private boolean blockedEmail = false;

	/**
	 * Date and time of the current event, set in saveEventPart1 and reused in saveEventPart2 to
	 * rebuild the same JPEG path.
	 */
	private String date = "date";
	private String time = "time";

	/**
	 * notifyer is signalled after each compared frame, imageLock guards pubimg, and delayNotifyer
	 * is signalled on each countdown second.
	 */
	public Object notifyer = new Object();
	public Object imageLock = new Object();
	public Object delayNotifyer = new Object();
	
	/**
	 * Seconds left in the activation delay, read through getDelayCount.
	 */
	private int delayCount = 0;
	
	private boolean delayCountRunning = false;
	// Counts the calls of setActivated; a countdown whose number is no longer current ends.
	private volatile int delayRun = 0;

	/**
	 * Size of the current frame; both are 0 until the first frame is copied, so anything computed
	 * from them before then, such as the constructor's tolerance, comes out as 0.
	 */
	int h, w;

	int[] tmpvals = null;
	/**
	 * numdiff counts the changed pixels in the current frame; motion is that count as a rounded
	 * percentage of the compared area.
	 */
	int numdiff = 0;
	int motion = 0;
	
	/**
	 * Live comparison area, read while a frame is processed.
	 */
	boolean useSmallArea;
	Point startPoint;
	Point stopPoint;
	
	/**
	 * Pending area from the setters; it is copied into the live fields after each pass, so one
	 * frame never mixes two areas.
	 */
	boolean changeUseSmallArea;
	Point changeStartPoint;
	Point changeStopPoint;

	/**
	 * Whether the previous activated frame triggered; this turns the per-frame trigger into the
	 * start and end edges of an event.
	 */
	boolean lastFrameTrig = false;

	/**
	 * motionDuration sums INTERVAL over triggered frames, so it counts sleep time and not
	 * processing time. maxMotion is the peak percentage: it is updated on every frame and reset
	 * when an event ends.
	 */
	int motionDuration = 0;
	int maxMotion = 0;

	/**
	 * Timestamp of the current event, created in saveEventPart1 and passed to the file, e-mail and
	 * FTP actions.
	 */
	GregorianCalendar cal = null;
	
	boolean changeInterval = false;
	
	/**
	 * Overlay pixel value in ARGB; the constructor replaces this default through setFillColor.
	 */
	int fillColor = 0x80FF0000;
	Color fillColorCol;
	
	/**
	 * Bounds of the compared area, columns xstart to wUse-1 and rows ystart to hUse-1, as set by
	 * fixUseValues.
	 */
	int wUse = w;
	int hUse = h;
	int xstart = 0;
	int ystart = 0;

	public MotionActionSound motionActionSound;

	// ------------------------------------------------------------------------------------
	public MotionDetector(Main main) {

		this.main = main;

		this.setName("MotionDetector");

		// Settings are read once here; later changes come through the setters.
		INTERVAL = main.setHldr.getMotionInterval();

		// Example: a setting of 90 gives a threshold of 11, and a setting of 1 gives 100, on the 0
		// to 255 brightness scale.
		SENSITIVITY = 101 - main.setHldr.getMotionSens();
		
		setFillColor(main.setHldr.getMotionMarkColor());
		
		showBackImg = main.setHldr.isMotionShowImage();
		invert = main.setHldr.isMotionInvert();
		useSmallArea = main.setHldr.isMotionUseSmallArea();
		startPoint = main.setHldr.getMotionAreaStartPoint();
		stopPoint = main.setHldr.getMotionAreaStopPoint();

		// The pending area starts equal to the live one, so the copy at the end of the first pass
		// does not overwrite the live area with empty values.
		changeUseSmallArea = useSmallArea;
		changeStartPoint = startPoint;
		changeStopPoint = stopPoint;
		
		// w and h are still 0 here, so TOLERANCE becomes 0; only the stored percentage matters
		// until the first frame's fixUseValues.
		setTolerance(main.setHldr.getMotionTol());

		nosave = main.setHldr.isMotionNoSave();

	} // cons

	// ------------------------------------------------------------------------------------
	public void run() {

		// Registers as a camera user for the thread's lifetime, matched by the dec after the loop.
		main.camUsers.inc();

		while (alive) {

			try {

				// Draws the camera image into a fresh buffer, so the comparison works on a copy
				// that later camera updates cannot change.
				img = new BufferedImage(main.camMan.getDim().width, main.camMan.getDim().height, main.biType);
				img.getGraphics().drawImage(main.camMan.getBufferedImage(), 0, 0, null);

				// image not null
				if (oldimg != null) {
					if (img != null) {

						h = img.getHeight();
						w = img.getWidth();

						// A fresh transparent overlay per frame; only changed pixels and the area
						// outline get painted on it.
						_img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

						// With showBackImg on, the frame itself becomes the overlay's background.
						if (showBackImg && guiVisible) {
							tmpvals = new int[w * h];
							img.getRGB(0, 0, w, h, tmpvals, 0, w);
							_img.setRGB(0, 0, w, h, tmpvals, 0, w);
							tmpvals = null;
						} // if

						numdiff = 0;
						
						// Refreshes the compared area and TOLERANCE from the live area fields and
						// the current frame size.
						fixUseValues();
						
						// Cleared on each compared frame; an interrupted sleep sets it, but that
						// only skips a sleep if the next pass does not reach this point.
						changeInterval = false;

						for (int i = xstart; i < wUse; i++) {
							for (int j = ystart; j < hUse; j++) {

								// Frames of different height are not compared. A pixel counts when
								// its mean brightness moves by more than SENSITIVITY; for example,
								// 96 to 110 counts at a threshold of 11.
								if ((oldimg.getHeight() == img.getHeight()) && Math.abs(getIntencity(i, j, img) - getIntencity(i, j, oldimg)) > SENSITIVITY) {

									numdiff++;
									
									if (guiVisible) {
										_img.setRGB(i, j, fillColor);
									} // if
									
								} // if

							}
						}

						if (guiVisible) {
							if(useSmallArea){
								// Outlines the compared rectangle; the width and height are one
								// less than the span because drawRect covers both edges.
								Graphics _g = _img.getGraphics();
								_g.setColor(fillColorCol);
								_g.drawRect(xstart, ystart, wUse-xstart-1, hUse-ystart-1);
							} // if
						} // if

						if (guiVisible) {
							// The overlay is copied into a new image under imageLock, so
							// getColoredImage never returns an image that is still being painted.
							synchronized (imageLock) {
								pubimg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
								tmpvals = new int[w * h];
								_img.getRGB(0, 0, w, h, tmpvals, 0, w);
								pubimg.setRGB(0, 0, w, h, tmpvals, 0, w);
								tmpvals = null;
							}
						} // if

						// Example: 3072 changed pixels in a 640x480 area give 1%.
						motion = Math.round( ((float) numdiff/ ((wUse-xstart)*(hUse-ystart))) * 100 );

						if (motion > maxMotion)
							maxMotion = motion;

						// Wakes threads waiting for a new motion value, whether or not detection
						// is activated.
						synchronized (notifyer) {
							notifyer.notifyAll();
						} // sync

						//-----------------------

						if (activated) {

							boolean trigger = false;

							// Normal mode triggers when more pixels than TOLERANCE changed,
							// inverted mode when fewer did.
							if (invert == false) { // normal
								if (numdiff > TOLERANCE) {
									trigger = true;
								} // if
								
							} else { // inverted
								if (numdiff < TOLERANCE) {
									trigger = true;
								} // if
							} // else
							
							// was triggered
							if (trigger) {

								// Only the first triggered frame of an event saves the image and
								// runs actions; later triggered frames only extend the duration.
								if (lastFrameTrig == false) {

									System.out.println("ALARM! ALARM! ALARM!");

									// Save files
									saveEventPart1();

									long now;

									//--------------------
									// ACTION: File

									if (main.setHldr.isMotionFileAction()) {

										now = System.currentTimeMillis();

										// With flood control on, the action runs only if more than
										// the flood interval in seconds has passed since its last
										// run. For example, with an interval of 60 and a last run
										// 30 s ago, blockedFile is set instead. The timestamp is
										// not updated when blocked, so the interval counts from
										// the last real run.
										if (main.setHldr.isMotionFileFlood()) {

											// Not inside flood period
											if (now - main.motionDetector.tsFile > main.setHldr.getMotionFileFloodInt() * 1000) {
												new MotionActionFile(main, img, cal);
												main.motionDetector.tsFile = now;
											} else {
												blockedFile = true;
											} // if

										} else { // flood not active
											new MotionActionFile(main, img, cal);
											main.motionDetector.tsFile = now;
										} // if

									} // if

									//--------------------
									// ACTION: Email

									if (main.setHldr.isMotionEmailAction()) {

										now = System.currentTimeMillis();

										// Same flood rule as the file action, with the e-mail
										// timestamp and interval.
										if (main.setHldr.isMotionEmailFlood()) {

											// Not inside flood period
											if (now - main.motionDetector.tsEmail > main.setHldr.getMotionEmailFloodInt() * 1000) {
												new MotionActionEmail(main, img, cal);
												main.motionDetector.tsEmail = now;
											} else {
												blockedEmail = true;
											} // if

										} else { // flood not active
											new MotionActionEmail(main, img, cal);
											main.motionDetector.tsEmail = now;
										} // if

									} // if

									//--------------------
									// ACTION: FTP

									if (main.setHldr.isMotionFtpAction()) {

										now = System.currentTimeMillis();

										// Same flood rule as the file action, with the FTP
										// timestamp and interval.
										if (main.setHldr.isMotionFtpFlood()) {

											// Not inside flood period
											if (now - main.motionDetector.tsFtp > main.setHldr.getMotionFtpFloodInt() * 1000) {
												new MotionActionFtp(main, img, cal);
												main.motionDetector.tsFtp = now;
											} else {
												blockedFtp = true;
											} // if

										} else { // flood not active
											new MotionActionFtp(main, img, cal);
											main.motionDetector.tsFtp = now;
										} // if

									} // if

									//--------------------
									// ACTION: Exe

									if (main.setHldr.isMotionExeAction()) {

										now = System.currentTimeMillis();

										// Same flood rule as the file action, with the program
										// timestamp and interval.
										if (main.setHldr.isMotionExeFlood()) {

											// Not inside flood period
											if (now - main.motionDetector.tsExe > main.setHldr.getMotionExeFloodInt() * 1000) {
												new MotionActionExe(main);
												main.motionDetector.tsExe = now;
											} else {
												blockedExe = true;
											} // if

										} else { // flood not active
											new MotionActionExe(main);
											main.motionDetector.tsExe = now;
										} // if

									} // if

									//--------------------
									// ACTION: Sound

									if (main.setHldr.isMotionSoundAction()) {

										now = System.currentTimeMillis();

										// Same flood rule as the file action, with the sound
										// timestamp and interval.
										if (main.setHldr.isMotionSoundFlood()) {

											// Not inside flood period
											if (now - main.motionDetector.tsSound > main.setHldr.getMotionSoundFloodInt() * 1000) {
												new MotionActionSound(main);
												main.motionDetector.tsSound = now;
											} else {
												blockedSound = true;
											} // if

										} else { // flood not active
											new MotionActionSound(main);
											main.motionDetector.tsSound = now;
										} // if

									} // if

								} // if

								lastFrameTrig = true;
								
								// Counts this frame's interval toward the event length.
								motionDuration += INTERVAL;

							} else { // not triggered

								// Falling edge: logs the event with the outcome of each action,
								// then resets the per-event counters and blocked flags for the
								// next event.
								if (lastFrameTrig) {
									saveEventPart2();
									System.out.println("motionDuration: " + motionDuration);
									motionDuration = 0;
									maxMotion = 0;
									blockedSound = false;
									blockedExe = false;
									blockedFile = false;
									blockedFtp = false;
									blockedEmail = false;
								} // if

								lastFrameTrig = false;

							} // eif

						} // if activated

					} // if
				} // if

				// Kept even on the first pass or when the comparison was skipped, so the next
				// frame compares against this one.
				oldimg = img;

				// Pending area changes take effect here, between frames.
				useSmallArea = changeUseSmallArea;
				startPoint = changeStartPoint;
				stopPoint = changeStopPoint;
				
			} catch (Exception e) {
				e.printStackTrace();
			} // Try

			// An interrupt ends the sleep early, so the next frame starts at once.
			try {
				if( !changeInterval ) {
					Thread.sleep(INTERVAL);
				} // if
			} catch (Exception e) {
				changeInterval = true;
			} // Try

		} // while

		// Balances the inc at the start once kill has ended the loop.
		main.camUsers.dec();
		
		System.out.println("camusers: " + main.camUsers.getNum());

	} // run

	// ------------------------------------------------------------------------------------
	public BufferedImage getColoredImage() {
		// Returns the last published overlay, or null if none has been published yet with the GUI
		// visible.
		synchronized (imageLock) {
			return pubimg;
		} // sync
	} // getColoredImage

	// ------------------------------------------------------------------------------------
	public int getMotion() {
		// Percentage from the last compared frame, or 0 before the first comparison.
		return motion;
	} // getMotion

	// ------------------------------------------------------------------------------------
	public void setActivated(boolean b) {

		System.out.println("MD: setActivated(" + b + ")");
		
		// Each call takes a new number, which ends any older countdown at its next check.
		final int countdown = ++delayRun;
		
		if(b) {
			
			// With a delay set, activation happens later in a separate thread that counts down in
			// whole seconds; for example, a delay of 5 sleeps five times before setting activated.
			if( main.setHldr.isMotionDelay() ) {
				
				new Thread( new Runnable() {
					public void run() {
						
						if (countdown != delayRun) return;
						
						delayCountRunning = true;
						
						delayCount = main.setHldr.getMotionDelayValue();
						
						System.out.println("MD: Starts in " + delayCount + " seconds...");
						
						while( (delayCount > 0) && delayCountRunning ) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} // try
							// A newer activation or a deactivation owns the counter and flags now. The
							// waiting status display is still woken, so it sees the change.
							if (countdown != delayRun) {
								synchronized (delayNotifyer) {
									delayNotifyer.notifyAll();
								} // sync
								return;
							} // if
							delayCount--;
							System.out.println("MD: Starts in " + delayCount + " seconds...");
							synchronized (delayNotifyer) {
								delayNotifyer.notifyAll();
							} // sync
						} // while
						
						// Stays unset if a deactivation cleared delayCountRunning during the
						// countdown.
						if(delayCountRunning) {
							activated = true;
						} // if
						
						delayCountRunning = false;
						
					} // run
				} ).start();
				

			} else {
				// With no delay, detection activates at once and any countdown stops.
				activated = true;
				delayCountRunning = false;
			} // if
			
		} else {
			// Deactivation stops any running countdown loop before it can activate.
			activated = false;
			delayCountRunning = false;
		} // if

	} // setActivated

	// ------------------------------------------------------------------------------------
	public boolean isActivated() {
		return activated;
	} // isActivated
	
	// ------------------------------------------------------------------------------------
	public boolean isDelayCountRunning() {
		return delayCountRunning;
	} // isDelayCountRunning

	// ------------------------------------------------------------------------------------
	public void setInterval(int i) {
		// Takes effect from the next sleep.
		INTERVAL = i;
	} // setInterval

	// ------------------------------------------------------------------------------------
	public int getInterval() {
		return INTERVAL;
	} // getInterval

	// ------------------------------------------------------------------------------------
	public void setSensitivity(int i) {
		// Takes the raw threshold, not the 1 to 100 setting the constructor converts;
		// getSensitivity returns that same raw value.
		SENSITIVITY = i;
	} // setSensitivity

	// ------------------------------------------------------------------------------------
	public int getSensitivity() {
		return SENSITIVITY;
	} // getSensitivity

	// ------------------------------------------------------------------------------------
	public void setTolerance(int tol) {
		
		// The percentage is kept because the pixel count must be rebuilt whenever the area or
		// frame size changes.
		TOLERANCE_PERCENT = tol;
		
		fixUseValues();
		
		int ans;
		
		// Both branches give the same count as fixUseValues; for example, 5% of 640x480 is 15360
		// pixels.
		if(useSmallArea) {
			ans = Math.round((wUse-xstart) * (hUse-ystart) * (tol / 100.0f));
		} else {
			ans = Math.round(w * h * (tol / 100.0f));
		} // if
		
		TOLERANCE = ans;
		
	} // setTolerance

	// ------------------------------------------------------------------------------------
	public int getTolerancePercent() {
		return TOLERANCE_PERCENT;
	} // getTolerancePercent

	// ------------------------------------------------------------------------------------
	public int getDelayCount() {
		return delayCount;
	} // getDelayCount
	
	// ------------------------------------------------------------------------------------
	public void setDispImg(boolean b) {
		showBackImg = b;
	} // setDispImg

	// ------------------------------------------------------------------------------------
	public void setInvert(boolean b) {
		invert = b;
	} // setInvert

	// ------------------------------------------------------------------------------------
	public boolean getInvert() {
		return invert;
	} // getInvert

	// ------------------------------------------------------------------------------------
	public void setNoSave(boolean b) {
		nosave = b;
	} // setNoSave

	// ------------------------------------------------------------------------------------
	public boolean getNoSave() {
		return nosave;
	} // getNoSave

	// ------------------------------------------------------------------------------------
	public void setStartPoint(Point p) {
		
		// Stored as pending; the run loop applies it after the current frame.
		changeStartPoint = p;
		
	} // setStartPoint

	// ------------------------------------------------------------------------------------
	public void setStopPoint(Point p) {
		
		changeStopPoint = p;
		
	} // setStopPoint

	// ------------------------------------------------------------------------------------
	public void setUseSmallArea(boolean b) {
		
		changeUseSmallArea = b;
	
	} // setUseSmallArea

	// ------------------------------------------------------------------------------------
	public void setFillColor(Color col) {
		
		System.out.println("Setting fillColor: " + col);
		
		fillColorCol = col;
		// Builds an opaque ARGB value and drops col's alpha; for example, Color(255,0,0) gives
		// 0xFFFF0000. fillColorCol keeps the Color for drawing the area outline.
		fillColor = 0xFF000000 | (col.getRed() << 16) |
			(col.getGreen() << 8) | (col.getBlue());	
	} // setFillColor

	// ------------------------------------------------------------------------------------
	private void fixUseValues() {
		
		// Start points beyond the frame fall back to 0 and stop points to the last column or row;
		// a coordinate equal to w or h is kept as given.
		if(useSmallArea) {
			
			if(startPoint.x > w) {
				xstart = 0;
			} else {
				xstart = startPoint.x;
			} // else
			
			if(startPoint.y > h) {
				ystart = 0;
			} else {
				ystart = startPoint.y;
			} // else
			

			if(stopPoint.x > w) {
				wUse = w - 1;
			} else {
				wUse = stopPoint.x;
			} // else

			if(stopPoint.y > h) {
				hUse = h - 1;
			} else {
				hUse = stopPoint.y;
			} // else
			
		} else {
			
			xstart = 0;
			ystart = 0;
			wUse = w;
			hUse = h;
			
		} // if
		
		// Example: a 200x100 area at 10% gives a TOLERANCE of 2000.
		TOLERANCE = Math.round((wUse  - xstart) * (hUse - ystart) * (TOLERANCE_PERCENT / 100.0f));
		
	} // fixUseValues

	// ------------------------------------------------------------------------------------
	private int getIntencity(int x, int y, BufferedImage img) {

		// Mean of red, green and blue in the range 0 to 255, with alpha ignored; for example,
		// 0xFF306090 gives (48+96+144)/3 = 96.
		int val = img.getRGB(x, y);
		return ((val & 0xFF) + ((val & 0xFF00) >>> 8) + ((val & 0xFF0000) >>> 16)) / 3;

	} // getIntencity

	// ------------------------------------------------------------------------------------
	private void saveEventPart1() {

		// The calendar is created even when saving is off, because the actions take it.
		cal = new GregorianCalendar();

		// Remembered for saveEventPart2, because nosave may change before the event ends.
		eventSaved = !nosave;

		if (nosave) {
			return;
		} // if

		date = StrTool.parseVariables("{date}", cal);
		time = StrTool.parseVariables("{tstampH}:{tstampM}:{tstampS}:{tstampMS}", cal);

		{ // Write jpg

			// Counters and peak motion are updated only for saved events.
			main.setHldr.setMotionEventCount( main.setHldr.getMotionEventCount() + 1L);
			main.setHldr.setMotionEventCountNoReset( main.setHldr.getMotionEventCountNoReset() + 1L);
			main.setHldr.setMotionEventInfMotion(maxMotion);

			try {

				// Writes the triggering frame at quality 0.75; base_path is joined without a
				// separator. A failed write is printed and the event still goes on.
				JPEGEncoder.writeBufImageAsJPEG(
						img,
						main.base_path + "motion" + "/motion_" + date + "_" + time.replaceAll(":", ".") + ".jpg",
						0.75f); // The Save

			} catch (Exception e) {
				e.printStackTrace();
			} // try

		} // write jpg

	} // saveEventPart1

	// ------------------------------------------------------------------------------------
	private void saveEventPart2() {

		// Events started with saving off are not logged.
		if (!eventSaved) return;

		MotionEvent me = new MotionEvent();

		me.setDate(date);
		// Must match the path built in saveEventPart1, which is why both use the same date and
		// time fields.
		me.setImage(main.base_path + "motion" + "/motion_" + date + "_" + time.replaceAll(":", ".") + ".jpg");
		// Drops the milliseconds; for example, 14:03:22:517 becomes 14:03:22.
		me.setTime(time.substring(0, time.lastIndexOf(":")));

		me.setDuration(motionDuration);
		me.setMotion(maxMotion);
		// Converts the stored threshold back to the 1 to 100 setting.
		me.setSensitivity(101 - getSensitivity());
		me.setTolerance(getTolerancePercent());

		me.setActionString(""); // created from the rows below
		
		// The rows follow the action settings as they are when the event ends.
		if (main.setHldr.isMotionEmailAction()) {
			if (blockedEmail) {
				me.addActionStringRow("E-mail blocked by flood control.");
			} else {
				me.addActionStringRow("E-mail sent to: " + main.setHldr.getMotionEmailToAddr());
			} // if
		} // if

		if (main.setHldr.isMotionFileAction()) {
			if(blockedFile) {
				me.addActionStringRow("File blocked by flood control.");
			} else {
				me.addActionStringRow("File saved to:\n" + main.setHldr.getMotionFileFile());
			} // if
		} // if

		if (main.setHldr.isMotionFtpAction()) {
			if(blockedFtp) {
				me.addActionStringRow("Ftp blocked by flood control.");
			} else {
				me.addActionStringRow("File uploaded to Ftp.");
			} // if
		} // if

		if (main.setHldr.isMotionExeAction()) {
			if(blockedExe) {
				me.addActionStringRow("Exe blocked by flood control.");
			} else {
				me.addActionStringRow("Exe started:\n" + main.setHldr.getMotionExeFile());
			} // if
		} // if

		if (main.setHldr.isMotionSoundAction()) {
			if(blockedSound) {
				me.addActionStringRow("Sound blocked by flood control.");
			} else {
				me.addActionStringRow("Sound played:\n" + main.setHldr.getMotionSoundFile());
			} // if
		} // if

		// Appends the event to the shared list; the whole list is then rewritten to XML below.
		main.motionEventList.add(me);

		// Refreshes the event table only if the motion frame exists.
		if( main.gui.hasFrame("motion") ) {
			((MotionFrame) main.gui.getFrame("motion")).mdPanEvents.jTable1.revalidate();
		} // if

		main.motionEventList.savetoXML(main.base_path);


	} // saveEventPart2

	// ------------------------------------------------------------------------------------
	public void kill() {
		alive = false;
	} // kill

} // EOF
