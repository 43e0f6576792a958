/*
 * Builds the motion-detection settings panel and ties each control to two places: the live
 * detector reached through main.motionDetector and the saved settings in main.setHldr. jbInit lays
 * out four titled groups (area, detection level, preview, variations) and attaches the listeners
 * before it loads stored values, so the slider listeners fire during loading and push those values
 * back out. Each handler reads its control's state and writes it to both the detector and the
 * settings holder. The user sees a sensitivity slider value v, but the detector receives 101 - v.
 * The auto-detect button starts a background loop that adjusts sensitivity and tolerance until the
 * averaged motion settles inside a band.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import dordalix.Main;

/**
* Contains the content of the Settings panel of the MotionFrame.
*/
public class MDPanSet 
		extends JPanel
{
	private static final long serialVersionUID = 1676684591061737243L;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanel_MDI = new JPanel();
	Border border1 = BorderFactory.createLineBorder(Color.gray,1);
	Border border2 = new TitledBorder(border1,"Motion Detection in");
	JPanel jPanel_DL = new JPanel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JLabel jLabel_sens = new JLabel();
	/**
	 * Uses the default JSlider range of 0 to 100. The value v maps to detector sensitivity 101 -
	 * v, so slider 0 gives 101 and slider 100 gives 1.
	 */
	JSlider jSlider_sens = new JSlider();
	JLabel jLabel_sensval = new JLabel();
	Border border3 = BorderFactory.createLineBorder(Color.white,1);
	Border border4 = new TitledBorder(border3,"hej");
	Border border5 = BorderFactory.createLineBorder(Color.white,2);
	Border border6 = new TitledBorder(border5,"hej");
	Border border7 = BorderFactory.createEtchedBorder(Color.white,new Color(164, 163, 165));
	Border border8 = BorderFactory.createEtchedBorder(EtchedBorder.RAISED,Color.white,new Color(164, 163, 165));
	Border border9 = new TitledBorder(border8,"Motion Detection in");
	JLabel jLabel_tol = new JLabel();
	/**
	 * The tolerance slider starts at 1, so a tolerance of 0 percent cannot be chosen here. Its
	 * value goes to the detector unchanged.
	 */
	JSlider jSlider_tol = new JSlider(1,100);
	JLabel jLabel_tolval = new JLabel();
	JButton jButton_auto = new JButton();
	JPanel jPanel_PA = new JPanel();
	JLabel jLabel_markColor = new JLabel();
	JButton jButton_markColor = new JButton();
	JCheckBox jCheckBox_showImage = new JCheckBox();
	Border border10 = BorderFactory.createEtchedBorder(EtchedBorder.RAISED,Color.white,new Color(164, 163, 165));
	Border border11 = new TitledBorder(border10,"Preview Appearance");
	Border border12 = BorderFactory.createEtchedBorder(Color.white,new Color(164, 163, 165));
	Border border13 = new TitledBorder(border12,"Preview Appearance");
	Border border14 = BorderFactory.createEtchedBorder(Color.white,new Color(164, 163, 165));
	Border border15 = BorderFactory.createEtchedBorder(Color.white,new Color(164, 163, 165));
	Border border16 = new TitledBorder(border15,"Motion Detection in");
	JPanel jPanel_V = new JPanel();
	JCheckBox jCheckBox_invert = new JCheckBox();
	JCheckBox jCheckBox_nosave = new JCheckBox();
	JLabel jLabel_info_inv = new JLabel();
	JLabel jLabel_interval = new JLabel();
	/**
	 * Holds the interval in milliseconds. The value is read only when Enter fires the field's
	 * action; see jTextField1_actionPerformed.
	 */
	JTextField jTextField1 = new JTextField();
	JLabel jLabel_ms = new JLabel();
	Border border17 = BorderFactory.createEtchedBorder(Color.white,new Color(164, 163, 165));
	/**
	 * Groups the two area radio buttons, so selecting one deselects the other.
	 */
	ButtonGroup bgroup = new ButtonGroup();
	JPanel jPanel_MDIL = new JPanel();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	JRadioButton jRadioButton_ent = new JRadioButton();
	JRadioButton jRadioButton_def = new JRadioButton();
	/**
	 * Sits beside jRadioButton_def, which has no text of its own, and serves as its visible label.
	 */
	JButton jButton_def = new JButton();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel_DLL = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JPanel jPanel_PAL = new JPanel();
	GridBagLayout gridBagLayout7 = new GridBagLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel_VL = new JPanel();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	Font font = new Font("Lucida Console", Font.PLAIN, 11);
	Border border18 = BorderFactory.createEtchedBorder(Color.white,new Color(164, 163, 165));
	Border border19 = new TitledBorder(border18,"Sensitivity/Tolerance");
	Border border20 = BorderFactory.createEtchedBorder(Color.white,new Color(164, 163, 165));
	Border border21 = new TitledBorder(border20,"Detection level");
	Border border22 = BorderFactory.createEtchedBorder(Color.white,new Color(164, 163, 165));
	Border border23 = new TitledBorder(border22,"Variations");
	Border border24 = BorderFactory.createEtchedBorder(Color.white,new Color(164, 163, 165));
	Border border25 = new TitledBorder(border24,"Motion Detection in");

	/**
	 * Gives access to the detector, the settings holder and the GUI registry, which returns the
	 * motion frame under the key "motion".
	 */
	Main main;
	MotionFrame mf;
	
	/**
	 * Both references are stored before jbInit runs, because jbInit reads main.setHldr and
	 * main.motionDetector while loading values. Any exception from jbInit is only printed, which
	 * leaves a partly built panel.
	 */
	public MDPanSet(Main main, MotionFrame mf)
	{
		this.main = main;
		this.mf = mf;
		
		try 
		{
			jbInit();
		}
		catch (Exception exception) 
		{
			exception.printStackTrace();
		}
	}
	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		jPanel_MDI.setLayout(borderLayout1);
		jPanel_DL.setLayout(gridBagLayout3);
		jLabel_sens.setText("Sensitivity:");
		jLabel_sens.setFont(font);
		jLabel_sensval.setText("30 %");
		jLabel_sensval.setFont(font);
		jPanel_DL.setBorder(border21);
		jLabel_tol.setText("Tolerance:");
		jLabel_tol.setFont(font);
		jLabel_tolval.setText("15 %");
		jLabel_tolval.setFont(font);
		jButton_auto.setText("Auto detect...");
		jButton_auto.addActionListener(new MDPanSet_jButton_auto_actionAdapter(this));
		jPanel_PA.setLayout(borderLayout2);
		jLabel_markColor.setText("Mark Color:");
		jLabel_markColor.setFont(font);
		jButton_markColor.setBackground(Color.red);
		jButton_markColor.setPreferredSize(new Dimension(20, 20));
		jButton_markColor.setText("");
		jButton_markColor.addActionListener(new MDPanSet_jButton_markColor_actionAdapter(this));
		jCheckBox_showImage.setText("Show image");
		jCheckBox_showImage.addActionListener(new MDPanSet_jCheckBox_showImage_actionAdapter(this));
		jCheckBox_showImage.setFont(font);
		jPanel_PA.setBorder(border13);
		jPanel_V.setLayout(borderLayout3);
		jCheckBox_invert.setText("Invert Motion Detection");
		jCheckBox_invert.addActionListener(new MDPanSet_jCheckBox_invert_actionAdapter(this));
		jCheckBox_invert.setFont(font);
		jLabel_info_inv.setText("(Take action when motion goes down)");
		jLabel_info_inv.setFont(font);
		jLabel_interval.setText("Interval:");
		jLabel_interval.setFont(font);
		jCheckBox_nosave.setText("Don't save Motion Events in list.");
		jCheckBox_nosave.addActionListener(new MDPanSet_jCheckBox_nosave_actionAdapter(this));
		jCheckBox_nosave.setFont(font);
		jTextField1.setText("500");
		jTextField1.setColumns(5);
		jTextField1.addActionListener(new MDPanSet_jTextField1_actionAdapter(this));
	    jLabel_ms.setText("ms (Press ENTER to change)");
	    jLabel_ms.setFont(font);
		jPanel_V.setBorder(border23);
		jPanel_MDIL.setLayout(gridBagLayout6);
		jButton_def.setText("Define area...");
		jButton_def.addActionListener(new MDPanSet_jButton_def_actionAdapter(this));
		jPanel_DLL.setLayout(gridBagLayout2);
		jPanel_PAL.setLayout(gridBagLayout7);
		jPanel_VL.setLayout(gridBagLayout4);
		jRadioButton_ent.setText("Entire image");
		jRadioButton_ent.addActionListener(new MDPanSet_jRadioButton_ent_actionAdapter(this));
		jRadioButton_ent.setFont(font);
		jRadioButton_def.addActionListener(new MDPanSet_jRadioButton_def_actionAdapter(this));
		// The listeners are attached before the values are loaded further down. As a result, the
		// setValue calls later in this method trigger the slider handlers, which push the loaded
		// values to the detector and the settings holder.
		jSlider_sens.addChangeListener(new MDPanSet_jSlider_sens_changeAdapter(this));
		jSlider_tol.addChangeListener(new MDPanSet_jSlider_tol_changeAdapter(this));	
		
	    jPanel_MDI.setBorder(border25);
		// The outer grid stacks the four groups in one column, in rows 0 to 3, with 10 px above
		// each group after the first.
		this.add(jPanel_MDI,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jPanel_DL,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
		this.add(jPanel_PA,     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
		this.add(jPanel_V,     new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
		jPanel_MDI.add(jPanel_MDIL, BorderLayout.WEST);
		// The define-area radio button sits at row 1, with its button beside it in column 1. The
		// entire-image radio button, added further down, takes row 0 across both columns.
		jPanel_MDIL.add(jRadioButton_def,      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		jPanel_MDIL.add(jButton_def,     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		bgroup.add(jRadioButton_ent);
		bgroup.add(jRadioButton_def);
		jPanel_DL.add(jPanel_DLL,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel_DLL.add(jSlider_sens,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel_PA.add(jPanel_PAL, BorderLayout.WEST);
		// The mark-color label sits at row 1, and the color button spans rows 0 and 1 in column 2.
		// The show-image box, added later, takes row 2 across all three columns.
		jPanel_PAL.add(jLabel_markColor,     new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		jPanel_PAL.add(jButton_markColor,    new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		jPanel_V.add(jPanel_VL, BorderLayout.WEST);
		jPanel_MDIL.add(jRadioButton_ent, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Places the auto button on row 2, below the two slider rows, spanning the label, slider
		// and value columns.
		jPanel_DLL.add(jButton_auto, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		jPanel_VL.add(jTextField1,          new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
			     ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
		jPanel_VL.add(jLabel_ms,          new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
			            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
		jPanel_PAL.add(jCheckBox_showImage, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel_DLL.add(jLabel_sensval,     new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		jPanel_DLL.add(jLabel_sens,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		jPanel_DLL.add(jLabel_tolval,   new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		jPanel_DLL.add(jLabel_tol,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		jPanel_DLL.add(jSlider_tol, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		jPanel_VL.add(jLabel_info_inv,             new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
		jPanel_VL.add(jCheckBox_invert,           new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		jPanel_VL.add(jLabel_interval,          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
		jPanel_VL.add(jCheckBox_nosave,          new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		
		// Both radio buttons are set from one stored flag, in opposite states, so exactly one ends
		// up selected.
		jRadioButton_def.setSelected(main.setHldr.isMotionUseSmallArea());
		jRadioButton_ent.setSelected(!main.setHldr.isMotionUseSmallArea());
		
		// Sensitivity comes from the saved settings. This setValue fires
		// jSlider_sens_stateChanged, which sends 101 - val to the detector and writes val back to
		// the settings.
		int val = main.setHldr.getMotionSens();
		jSlider_sens.setValue(val);
		String perc = "";
		// A value of 100 gets no space before the sign, so the label reads 100% but 30 %.
		if(val == 100)
			perc = val+"%";
		else
			perc = val+" %";
		jLabel_sensval.setText(perc);
		
		// Tolerance is read from the detector, not from the saved settings. Setting the slider
		// fires jSlider_tol_stateChanged, which updates the frame's bar_tol only when the frame
		// and that bar are non-null.
		val = main.motionDetector.getTolerancePercent();
		jSlider_tol.setValue(val);
		if(val == 100)
			perc = val+"%";
		else
			perc = val+" %";		
		jLabel_tolval.setText(perc);
		
		jButton_markColor.setBackground(main.setHldr.getMotionMarkColor());
		jCheckBox_showImage.setSelected(main.setHldr.isMotionShowImage());
		jCheckBox_invert.setSelected(main.setHldr.isMotionInvert());
		jCheckBox_nosave.setSelected(main.setHldr.isMotionNoSave());
		// Only the interval text is set here. setText does not fire the field's action listener,
		// so the detector interval is left untouched.
		jTextField1.setText(""+main.setHldr.getMotionInterval());
	}
	/**
	 * Opens the area dialog on the frame registered as "motion" and passes this panel to it. The
	 * dialog is packed, made 20 px taller, then clamped to the screen. Example on a 1280x1024
	 * screen: a packed 700x500 dialog becomes 700x520. A packed 1300x1020 dialog becomes
	 * 1300x1040, then 1280x1040, then 1280x1024.
	 */
	public void jButton_def_actionPerformed(ActionEvent e) 
	{
		System.out.println("Define area!");
		DefAreaDialog defDlg = new DefAreaDialog(((MotionFrame)main.gui.getFrame("motion")), "Define area", true, main, this);
		defDlg.pack();
		defDlg.setSize(defDlg.getWidth(), defDlg.getHeight()+20);
		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
		if(defDlg.getWidth() > screenWidth)
			defDlg.setSize(screenWidth, defDlg.getHeight());
		if(defDlg.getHeight() > screenHeight)
			defDlg.setSize(defDlg.getWidth(), screenHeight);
		MainGui.centerWindow(defDlg);
		// The dialog is shown only after sizing and centering, so it appears in its final place.
		defDlg.setVisible(true);
	}
	
	/**
	* The "Auto Detect" button.
	*/
	public void jButton_auto_actionPerformed(ActionEvent e) 
	{
		// Sets the target band for the averaged motion. The loop stops once the average lies
		// strictly between these two values.
		final float maxval = 0.85f, minval = 0.15f;
		System.out.println("Auto Detect!");
		JOptionPane.showMessageDialog(((MotionFrame)main.gui.getFrame("motion")),"Point the camera to the area you want to detect motion in and\nclick OK when there is no motion in the area.","Auto Detect",
				JOptionPane.INFORMATION_MESSAGE);
		// Disables every control of this panel and the frame's tab pane for the whole run. The
		// worker thread re-enables them at its end.
		jRadioButton_def.setEnabled(false);jRadioButton_ent.setEnabled(false);
		jButton_def.setEnabled(false);	jSlider_sens.setEnabled(false);jSlider_tol.setEnabled(false);
		jButton_auto.setEnabled(false);jLabel_sens.setEnabled(false);	jLabel_sensval.setEnabled(false);		jLabel_tol
		.setEnabled(false);jLabel_tolval.setEnabled(false);	jButton_markColor.setEnabled(false);	jLabel_markColor.setEnabled(false);			jCheckBox_showImage.setEnabled(false);jLabel_info_inv.setEnabled(false);	jCheckBox_invert.setEnabled(false);		jTextField1.setEnabled(false);	jLabel_interval.setEnabled(false);	jLabel_ms
		.setEnabled(false);((MotionFrame)main.gui.getFrame("motion")).jTabbedPane.setEnabled(false);
		// Keeps the old interval so it can be restored after the loop, and uses 50 ms while
		// calibrating. Each setInterval is followed by an interrupt under the detector's lock, the
		// same pairing the interval field uses.
		int oldint = main.motionDetector.getInterval();
		main.motionDetector.setInterval(50);
		synchronized(main.motionDetector)
		{
			main.motionDetector.interrupt();
		}
		// Tuning runs on its own thread, so this handler returns at once. Between samples, that
		// thread blocks on the detector's notifyer.
		new Thread(new Runnable () 
		{ 
			public void run() 
			{
				boolean more = true;
				boolean lastdecr = false;
				while(more)
				{
					// Starts from the current reading, then blends in five more, one after each
					// wake-up on notifyer. Each blend halves the weight of the older values.
					// Example: 0.4 followed by five zeros gives 0.2, 0.1, 0.05, 0.025, 0.0125.
					float meanmotion = main.motionDetector.getMotion();
					try
					{
						for(int i = 0; i < 5; i++)
						{
							synchronized(main.motionDetector.notifyer)
							{
								main.motionDetector.notifyer.wait();
							}
							meanmotion = (meanmotion+main.motionDetector.getMotion())/2;
						}
					}
					catch(Exception ex)
					{
						// A failed or interrupted wait is only printed, and the partly averaged
						// value is used as it is.
						ex.printStackTrace();
					}
					System.out.println("meanmotion: "+meanmotion);
					// A value exactly equal to 0.15 or 0.85 passes none of the three tests. In
					// that case the round changes only the tolerance, and the loop samples again.
					if(meanmotion > minval && meanmotion < maxval)
					{
						more = false;
						break;
					}
					if(meanmotion < minval)	// Motion below minval, increase sensitivity.
					{
						// Detector sensitivity counts opposite to the slider, so subtracting from
						// it raises the slider. Motion under 0.05 takes large steps while the
						// slider is low: by 10 below 60, by 5 below 78, otherwise by 1. Example:
						// slider 30 (detector 71) goes to 40, 50, 60 and then 65.
						if(meanmotion < 0.05)
						{
							if(jSlider_sens.getValue() < 60)
							{
								main.motionDetector.setSensitivity(main.motionDetector.getSensitivity()-10);
								System.err.println("ökar sens +10");
							}
							else if(jSlider_sens.getValue() < 78)
							{
								main.motionDetector.setSensitivity(main.motionDetector.getSensitivity()-5);
								System.err.println("ökar sens +5");
							}
							else if(lastdecr)
								break;
							else
							{
								main.motionDetector.setSensitivity(main.motionDetector.getSensitivity()-1);
								System.err.println("ökar sens +1");
							}
						}
						else if(lastdecr)
							break;
						else
						{
							// Handles motion between 0.05 and 0.15 with a rise of 1. If a step
							// down has already happened, this case ends the loop instead, so the
							// search stops rather than reversing direction.
							main.motionDetector.setSensitivity(main.motionDetector.getSensitivity()-1);
							System.err.println("ökar sens +1");
						}
					}
					// Checks the slider as it was set at the end of the previous round, before
					// this round's change is shown. A value of 100 ends the loop.
					if(jSlider_sens.getValue() == 100)
						break;
					if(meanmotion > maxval)		// Motion above maxval, decrease sensitivity.
					{
						System.err.println("minskar sens -1");
						// Not past 101, which is slider 0.
						main.motionDetector.setSensitivity(Math.min(main.motionDetector.getSensitivity()+1, 101));
						// Once set, lastdecr stays true for the rest of the run. From then on, the
						// branches that would step up by 1 end the loop instead.
						lastdecr = true;
					}
					// Slider 0 corresponds to detector 101, the cap, so a further decrease would
					// change nothing.
					if(jSlider_sens.getValue() == 0 && lastdecr)
						break;
					
					// Shows the detector value on the slider as 101 - sensitivity. When the value
					// changes, the slider's listener also sends it to the detector and the saved
					// settings.
					jSlider_sens.setValue(101-main.motionDetector.getSensitivity());
					jLabel_sensval.setText(jSlider_sens.getValue()+(jSlider_sens.getValue() == 100 ? "%" : " %"));
					// Moves tolerance toward 20 each round: +5 below 15, +1 from 15 to 19, -5
					// above 25, -1 from 21 to 25, and no change at 20. Examples: 12 goes to 17,
					// 18, 19, 20, and 33 goes to 28, 23, 22, 21, 20.
					if(main.motionDetector.getTolerancePercent() < 15)
					{
						jSlider_tol.setValue(main.motionDetector.getTolerancePercent()+5);
						((MotionFrame)main.gui.getFrame("motion")).bar_tol.setValue(jSlider_tol.getValue());
						main.motionDetector.setTolerance(jSlider_tol.getValue());
					}
					else if(main.motionDetector.getTolerancePercent() < 20)
					{
						jSlider_tol.setValue(main.motionDetector.getTolerancePercent()+1);
						((MotionFrame)main.gui.getFrame("motion")).bar_tol.setValue(jSlider_tol.getValue());
						main.motionDetector.setTolerance(jSlider_tol.getValue());
					}
					else if(main.motionDetector.getTolerancePercent() > 25)
					{
						jSlider_tol.setValue(main.motionDetector.getTolerancePercent()-5);
						((MotionFrame)main.gui.getFrame("motion")).bar_tol.setValue(jSlider_tol.getValue());
						main.motionDetector.setTolerance(jSlider_tol.getValue());
					}
					else if(main.motionDetector.getTolerancePercent() > 20)
					{
						jSlider_tol.setValue(main.motionDetector.getTolerancePercent()-1);
						((MotionFrame)main.gui.getFrame("motion")).bar_tol.setValue(jSlider_tol.getValue());
						main.motionDetector.setTolerance(jSlider_tol.getValue());
					}
				}
				// Whatever tolerance the loop reached, it is set to 20 on exit. Sensitivity and
				// tolerance are then both saved.
				jSlider_tol.setValue(20);
				((MotionFrame)main.gui.getFrame("motion")).bar_tol.setValue(20);
				main.motionDetector.setTolerance(20);
				main.setHldr.setMotionSens(jSlider_sens.getValue());
				main.setHldr.setMotionTol(main.motionDetector.getTolerancePercent());
				// Restores the interval saved before the run and interrupts the detector, as was
				// done at the start.
				main.motionDetector.setInterval(oldint);
				synchronized(main.motionDetector)
				{
					main.motionDetector.interrupt();
				}
				// Re-enables the same controls that were disabled at the start, including the
				// frame's tab pane.
				jRadioButton_def.setEnabled(true);jRadioButton_ent.setEnabled(true);
				jButton_def.setEnabled(true);	jSlider_sens.setEnabled(true);jSlider_tol.setEnabled(true);	jButton_auto.setEnabled(true);jLabel_sens.setEnabled(true);		jLabel_sensval.setEnabled(true);		jLabel_tol.setEnabled(true);jLabel_tolval.setEnabled(true);	jButton_markColor.setEnabled(true);	jLabel_markColor.setEnabled(true);			jCheckBox_showImage.setEnabled(true);jLabel_info_inv.setEnabled(true);	jCheckBox_invert.setEnabled(true);	jTextField1.setEnabled(true);	jLabel_interval.setEnabled(true);	jLabel_ms.setEnabled(true);	((MotionFrame)main.gui.getFrame("motion")).jTabbedPane.setEnabled(true);
				System.err.println("Auto Detection är KLAR!");
			}
		}).start();
	}
	/**
	* Button in MDPanSet.
	*/
	public void jButton_markColor_actionPerformed(ActionEvent e) 
	{
		System.out.println("Change mark color!");
		// The chooser opens on the button's current background. Cancelling returns null, which
		// leaves the detector, the button and the settings unchanged.
		Color colchoose = JColorChooser.showDialog(
                this,
                "Choose color",
                jButton_markColor.getBackground());
		if(colchoose != null)
		{
			main.motionDetector.setFillColor(colchoose);
			jButton_markColor.setBackground(colchoose);
			main.setHldr.setMotionMarkColor(colchoose);
		}
	}
	/**
	* Checkbox in MDPanSet.
	*/
	public void jCheckBox_showImage_actionPerformed(ActionEvent e) 
	{
		System.out.println("Show image changed!");
		// Sends the box state to the detector and to the saved settings.
		main.motionDetector.setDispImg(jCheckBox_showImage.isSelected());
		main.setHldr.setMotionShowImage(jCheckBox_showImage.isSelected());
	}
	/**
	* Checkbox in MDPanSet.
	*/
	public void jCheckBox_invert_actionPerformed(ActionEvent e) 
	{
		System.out.println("Invert changed");
		// Sends the box state, unchanged, to the detector and then to the saved settings.
		main.motionDetector.setInvert(jCheckBox_invert.isSelected());
		main.setHldr.setMotionInvert(jCheckBox_invert.isSelected());
	}
	/**
	* Checkbox in MDPanSet.
	*/
	public void jCheckBox_nosave_actionPerformed(ActionEvent e) 
	{
		System.out.println("NoSave changed");
		// Sends the box state, unchanged, to the detector and then to the saved settings.
		main.motionDetector.setNoSave(jCheckBox_nosave.isSelected());
		main.setHldr.setMotionNoSave(jCheckBox_nosave.isSelected());
	}
	/**
	* Textfield in MDPanSet.
	*/
	public void jTextField1_actionPerformed(ActionEvent e) 
	{
		System.out.println("Interval changed!");
		// Text that is not an int, including numbers outside int range, resets the field to 500
		// and returns without touching the detector. Values below 30, negatives included, are
		// raised to 30 and shown; for example, "10" becomes 30.
		String tmp = jTextField1.getText();
		int val = 500;
		try
		{
			val = Integer.parseInt(tmp);
		}
		catch(NumberFormatException ex)
		{
			jTextField1.setText(""+val);
			return;
		}
		if(val < 30)
		{
			val = 30;	// Lowest allowed interval
			jTextField1.setText(""+val);
		}
		// Sets the interval, interrupts the detector while holding its lock, then saves the value.
		main.motionDetector.setInterval(val);
		synchronized(main.motionDetector)
		{
			main.motionDetector.interrupt();
		}
		main.setHldr.setMotionInterval(val);
	}
	
	/**
	* RadioButton in MDPanSet.
	*/
	public void jRadioButton_ent_actionPerformed(ActionEvent e) 
	{
		System.out.println("RadioButton 1 changed!");
		// Selecting the entire image means no small area, hence the negation. Both radio handlers
		// write the same flag.
		main.motionDetector.setUseSmallArea(!jRadioButton_ent.isSelected());
		main.setHldr.setMotionUseSmallArea(!jRadioButton_ent.isSelected());
	}
	/**
	* RadioButton in MDPanSet.
	*/
	public void jRadioButton_def_actionPerformed(ActionEvent e) 
	{
		System.out.println("RadioButton 2 changed!");
		// A selected define-area radio button turns on small-area mode in the detector and the
		// settings.
		main.motionDetector.setUseSmallArea(jRadioButton_def.isSelected());
		main.setHldr.setMotionUseSmallArea(jRadioButton_def.isSelected());
	}
	/**
	* Slider in MDPanSet.
	*/
	public void jSlider_sens_stateChanged(ChangeEvent e) 
	{
		// Runs for user drags and for each setValue made in code. Slider val becomes detector
		// sensitivity 101 - val, so 30 gives 71.
		int val = jSlider_sens.getValue();
		String perc = "";
		if(val == 100)
			perc = "%";
		else
			perc = " %";
		jLabel_sensval.setText(val+perc);
		main.motionDetector.setSensitivity(101-val);
		main.setHldr.setMotionSens(val);
	}
	/**
	* Slider in MDPanSet.
	*/
	public void jSlider_tol_stateChanged(ChangeEvent e) 
	{
		// Passes tolerance to the detector unchanged. It is mirrored to the frame's bar_tol only
		// when the motion frame and that bar both exist.
		int val = jSlider_tol.getValue();
		String perc = "";
		if(val == 100)
			perc = "%";
		else
			perc = " %";
		jLabel_tolval.setText(val+perc);
		main.motionDetector.setTolerance(val);
		if(main.gui.getFrame("motion") != null && ((MotionFrame)main.gui.getFrame("motion")).bar_tol != null)
			((MotionFrame)main.gui.getFrame("motion")).bar_tol.setValue(val);
		main.setHldr.setMotionTol(val);
	}
}

/**
 * Each adapter only forwards its event to the matching MDPanSet method.
 */
class MDPanSet_jButton_auto_actionAdapter implements java.awt.event.ActionListener {
	/**
	 * Holds the panel that receives the forwarded events.
	 */
	MDPanSet adaptee;
	MDPanSet_jButton_auto_actionAdapter(MDPanSet adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_auto_actionPerformed(e);
	}
}

class MDPanSet_jButton_markColor_actionAdapter implements java.awt.event.ActionListener {
	MDPanSet adaptee;
	MDPanSet_jButton_markColor_actionAdapter(MDPanSet adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_markColor_actionPerformed(e);
	}
}

class MDPanSet_jCheckBox_showImage_actionAdapter implements java.awt.event.ActionListener {
	MDPanSet adaptee;
	MDPanSet_jCheckBox_showImage_actionAdapter(MDPanSet adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jCheckBox_showImage_actionPerformed(e);
	}
}

class MDPanSet_jCheckBox_invert_actionAdapter implements java.awt.event.ActionListener {
	MDPanSet adaptee;
	MDPanSet_jCheckBox_invert_actionAdapter(MDPanSet adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jCheckBox_invert_actionPerformed(e);
	}
}

class MDPanSet_jCheckBox_nosave_actionAdapter implements java.awt.event.ActionListener {
	MDPanSet adaptee;
	MDPanSet_jCheckBox_nosave_actionAdapter(MDPanSet adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jCheckBox_nosave_actionPerformed(e);
	}
}

class MDPanSet_jTextField1_actionAdapter implements java.awt.event.ActionListener {
	MDPanSet adaptee;
	MDPanSet_jTextField1_actionAdapter(MDPanSet adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jTextField1_actionPerformed(e);
	}
}

class MDPanSet_jButton_def_actionAdapter implements java.awt.event.ActionListener {
	MDPanSet adaptee;
	MDPanSet_jButton_def_actionAdapter(MDPanSet adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_def_actionPerformed(e);
	}
}

class MDPanSet_jRadioButton_ent_actionAdapter implements java.awt.event.ActionListener {
	MDPanSet adaptee;
	MDPanSet_jRadioButton_ent_actionAdapter(MDPanSet adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jRadioButton_ent_actionPerformed(e);
	}
}

class MDPanSet_jRadioButton_def_actionAdapter implements java.awt.event.ActionListener {
	MDPanSet adaptee;
	MDPanSet_jRadioButton_def_actionAdapter(MDPanSet adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jRadioButton_def_actionPerformed(e);
	}
}

/**
 * Fires on each change of the sensitivity slider's value, including setValue calls from jbInit and
 * from the auto-detect thread.
 */
class MDPanSet_jSlider_sens_changeAdapter implements javax.swing.event.ChangeListener {
	MDPanSet adaptee;
	MDPanSet_jSlider_sens_changeAdapter(MDPanSet adaptee) {
		this.adaptee = adaptee;
	}
	public void stateChanged(ChangeEvent e) {
		adaptee.jSlider_sens_stateChanged(e);
	}
}

/**
 * Fires on each change of the tolerance slider's value, including the auto-detect loop's steps and
 * its final setting to 20.
 */
class MDPanSet_jSlider_tol_changeAdapter implements javax.swing.event.ChangeListener {
	MDPanSet adaptee;
	MDPanSet_jSlider_tol_changeAdapter(MDPanSet adaptee) {
		this.adaptee = adaptee;
	}
	public void stateChanged(ChangeEvent e) {
		adaptee.jSlider_tol_stateChanged(e);
	}
}
