/*
 * Shows the stream options held in main.setHldr, lets the user edit them, and writes them back
 * only when OK succeeds; the caller chooses whether the dialog is modal. jbInit builds the nested
 * BorderLayout panels, fills every control from setHldr, and sets the enabled state of the data
 * and time fields to match their checkboxes. The adapter classes at the end route Swing events to
 * the package-private handler methods. The frame rate is stored as a per-frame sleep in
 * milliseconds but shown as frames per second, so the dialog converts with 1000/x in both
 * directions. Cancel and a successful OK both dispose the dialog, while a failed OK leaves it
 * open.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

import dordalix.Main;

public class StreamXtraDialog extends JDialog {
	
	private static final long serialVersionUID = -1254791830395514662L;
	
	JPanel panel1 = new JPanel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JButton jButton_ok = new JButton();
	JButton jButton_cancel = new JButton();
	JLabel jLabel_conn = new JLabel();
	JPanel jPanel6 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JTextField jTextField_conn = new JTextField();
	JLabel jLabel3 = new JLabel();
	JPanel jPanel5 = new JPanel();
	JPanel jPanel9 = new JPanel();
	JLabel jLabel_kb = new JLabel();
	JTextField jTextField_data = new JTextField();
	JPanel jPanel8 = new JPanel();
	JCheckBox jCheckBox_data = new JCheckBox();
	JPanel jPanel7 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JLabel jLabel_s = new JLabel();
	JTextField jTextField_time = new JTextField();
	JPanel jPanel10 = new JPanel();
	JCheckBox jCheckBox_time = new JCheckBox();
	JPanel jPanel11 = new JPanel();
	JPanel jPanel12 = new JPanel();
	JPanel jPanel13 = new JPanel();
	JPanel jPanel14 = new JPanel();
	JPanel jPanel15 = new JPanel();
	JLabel jLabel_rate = new JLabel();
	/**
	 * Horizontal slider from 1 to 30 fps with 22 as the initial value; the lower
	 * bound of 1 keeps the 1000/fps division in the OK handler from ever dividing by zero.
	 */
	JSlider jSlider_rate = new JSlider(JSlider.HORIZONTAL, 1, 30, 22);
	JTextField jTextField_rate = new JTextField();
	JLabel jLabel_fps = new JLabel();
	
	/**
	 * Alert option checkboxes: jbInit loads sound from stream_soundAlert and ballon from
	 * stream_ballonAlert, and OK copies both back.
	 */
	JCheckBox sound = new JCheckBox();
	JCheckBox ballon = new JCheckBox();
	
	/**
	 * Font for most labels and checkboxes. jbInit swaps it for SansSerif 12 under Chinese or
	 * Japanese locales, and that swap must stay ahead of the setFont calls that use it.
	 */
	Font fnt = new Font("Verdana", Font.PLAIN, 11);
	
	/**
	 * Supplies the localized strings and the icon, and holds setHldr, which this dialog both reads
	 * and writes.
	 */
	Main main;
	
	public StreamXtraDialog(JDialog dialog, String title, boolean modal, Main main) {
		super(dialog, title, modal);
		this.main = main;
		// pack runs only after jbInit has set the preferred size, so the dialog opens at 410x330.
		// Any exception in jbInit, including one from a null main, is printed, pack is skipped,
		// and the dialog is left partly built.
		try {
			jbInit();
			pack();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		
		
		// Only the language part of the default locale is checked, so every Chinese or Japanese
		// region variant gets the larger font.
		String locallang = Locale.getDefault().getLanguage();
		if ("zh".equals(locallang) || "ja".equals(locallang)) {//$NON-NLS-1$ //$NON-NLS-2$
			fnt = new Font("SansSerif", Font.PLAIN, 12);//$NON-NLS-1$
		}
		

		if (main.iconImage != null) {
			setIconImage(main.iconImage);
		}
		setTitle(main.lang.getStr("|.SOUT6|"));//$NON-NLS-1$
		panel1.setLayout(new BorderLayout());
		jPanel1.setLayout(new BorderLayout());
		jButton_ok.setText(main.lang.getStr("|.SBTN0|"));//$NON-NLS-1$
		jButton_ok.addActionListener(new StreamXtraDialog_jButton_ok_actionAdapter(this));
		jButton_cancel.setText(main.lang.getStr("|.SBTN1|"));//$NON-NLS-1$
		jButton_cancel.addActionListener(new StreamXtraDialog_jButton_cancel_actionAdapter(this));
		jLabel_conn.setText(main.lang.getStr("|.SOSTR11|") + " ");//$NON-NLS-1$ //$NON-NLS-2$
		jPanel6.setLayout(new BorderLayout());
		jTextField_conn.setHorizontalAlignment(SwingConstants.RIGHT);
		jTextField_conn.setColumns(3);
		jLabel3.setText(" ");//$NON-NLS-1$
		jPanel5.setLayout(new BorderLayout());
		jPanel9.setLayout(new BorderLayout());
		jLabel_kb.setText("kB");//$NON-NLS-1$
		jTextField_data.setHorizontalAlignment(SwingConstants.RIGHT);
		jTextField_data.setColumns(6);
		jCheckBox_data.setText(main.lang.getStr("|.SOSTR12|") + " ");//$NON-NLS-1$ //$NON-NLS-2$
		jCheckBox_data
				.addActionListener(new StreamXtraDialog_jCheckBox_data_actionAdapter(
						this));
		jPanel7.setLayout(new BorderLayout());
		jPanel3.setLayout(new BorderLayout());
		jLabel_s.setText("s");//$NON-NLS-1$
		jTextField_time.setHorizontalAlignment(SwingConstants.RIGHT);
		jTextField_time.setColumns(6);
		jCheckBox_time.setText(main.lang.getStr("|.SOSTR13|") + " ");//$NON-NLS-1$ //$NON-NLS-2$
		jCheckBox_time
				.addActionListener(new StreamXtraDialog_jCheckBox_time_actionAdapter(
						this));
		jPanel11.setLayout(new BorderLayout());
		jPanel12.setLayout(new BorderLayout());
		jPanel13.setLayout(new BorderLayout());
		jPanel14.setLayout(new BorderLayout());
		jLabel_rate.setText(main.lang.getStr("|.SOSTR14|") + " ");//$NON-NLS-1$ //$NON-NLS-2$
		// The rate field is display-only: it stays enabled so it keeps normal contrast, but it
		// cannot be edited, and only jbInit and the slider listener write to it.
		jTextField_rate.setEnabled(true);
		jTextField_rate.setEditable(false);
		jTextField_rate.setHorizontalAlignment(SwingConstants.CENTER);
		jTextField_rate.setColumns(3);
		jLabel_fps.setText("fps");//$NON-NLS-1$
		// The listener is added before the initial setValue further down, so that call already
		// passes through jSlider_rate_stateChanged.
		jSlider_rate.addChangeListener(new StreamXtraDialog_jSlider_rate_changeAdapter(this));
		
		// The OK/Cancel row sits at the bottom right of panel1, and everything else hangs from
		// jPanel6 at the top. That part runs, in order, through connections, then the data and
		// time limits in jPanel9, then jPanel13, which puts the alert checkboxes and frame-rate
		// row (jPanel14) above the CPU hint.
		getContentPane().add(panel1);
		panel1.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(jPanel2, BorderLayout.EAST);
		jPanel2.add(jButton_ok, null);
		jPanel2.add(jButton_cancel, null);
		panel1.add(jPanel6, BorderLayout.NORTH);
		jPanel6.add(jLabel3, BorderLayout.NORTH);
		jPanel6.add(jPanel5, BorderLayout.CENTER);
		jPanel5.add(jPanel4, BorderLayout.WEST);
		jPanel4.add(jLabel_conn, null);
		jPanel4.add(jTextField_conn, null);
		jPanel6.add(jPanel9, BorderLayout.SOUTH);
		jPanel9.add(jPanel3, BorderLayout.NORTH);
		jPanel3.add(jPanel7, BorderLayout.WEST);
		jPanel7.add(jPanel8, BorderLayout.CENTER);
		jPanel8.add(jCheckBox_data, null);
		jPanel8.add(jTextField_data, null);
		jPanel8.add(jLabel_kb, null);
		jPanel9.add(jPanel12, BorderLayout.CENTER);
		jPanel12.add(jPanel11, BorderLayout.WEST);
		jPanel11.add(jPanel10, BorderLayout.CENTER);
		jPanel10.add(jCheckBox_time, null);
		jPanel10.add(jTextField_time, null);
		jPanel10.add(jLabel_s, null);
		jPanel9.add(jPanel13, BorderLayout.SOUTH);
		jPanel13.add(jPanel14, BorderLayout.NORTH);
		
		// CPU usage hint
		JPanel cpuInfoPan = new JPanel();
		JLabel cpuInfo = new JLabel(main.lang.getStr("|.SOSTR15|"));
		cpuInfoPan.add(cpuInfo);
		jPanel13.add(cpuInfoPan, BorderLayout.CENTER);
		
		sound.setText(main.lang.getStr("|.SOSTR16|"));
		JPanel soundPan = new JPanel();
		soundPan.setLayout(new BorderLayout());
		JPanel ssPan = new JPanel();
		ssPan.add(sound);
		soundPan.add(ssPan, BorderLayout.WEST);
		
		// pan puts the sound checkbox on its own row above the ballon checkbox.
		JPanel pan = new JPanel();
		pan.setLayout(new BorderLayout());
		pan.add(soundPan,BorderLayout.NORTH);
		
		JPanel pan_ballon = new JPanel();
		ballon.setText(main.lang.getStr("|.SOSTR17|"));
		ballon.setSelected(main.setHldr.stream_ballonAlert);
		pan_ballon.add(ballon);
		
		pan.add(pan_ballon,BorderLayout.WEST);
		
		// Alert options
		jPanel14.add(pan, BorderLayout.NORTH);
		
		jPanel14.add(jPanel15, BorderLayout.WEST);
		jPanel15.add(jLabel_rate, null);
		jPanel15.add(jSlider_rate, null);
		jPanel15.add(jTextField_rate, null);
		jPanel15.add(jLabel_fps, null);
		
		jCheckBox_data.setFont(fnt);
		jCheckBox_time.setFont(fnt);
		jLabel_conn.setFont(fnt);
		
		jLabel_rate.setFont(fnt);
		jLabel3.setFont(fnt);
		
		sound.setFont(fnt);
		ballon.setFont(fnt);
		
		cpuInfo.setFont(fnt);
		
		// Converts the stored sleep back to fps: a sleep of 45 ms gives 1000/45 = 22.2, which
		// rounds to 22. Because the division is in float, a sleep of 0 yields Infinity, and
		// Math.round then returns Integer.MAX_VALUE, which the slider model clamps to its maximum
		// of 30.
		int fps_ = Math.round( 1000F / (float)main.setHldr.stream_ImgProdSleep);
		jSlider_rate.setValue(fps_);
		jTextField_rate.setText(""+fps_);//$NON-NLS-1$
		jTextField_data.setText("" + main.setHldr.stream_datalimit);//$NON-NLS-1$
		jTextField_time.setText("" + main.setHldr.stream_timelimit);//$NON-NLS-1$
		jCheckBox_data.setSelected(main.setHldr.stream_data);
		jCheckBox_time.setSelected(main.setHldr.stream_time);
		
		sound.setSelected(main.setHldr.stream_soundAlert);
		
		jTextField_conn.setText("" + main.setHldr.stream_maxcon);//$NON-NLS-1$
		
		
		// The initial enabled state follows the checkboxes, using the same rule the two checkbox
		// handlers apply on each click.
		jTextField_data.setEnabled(jCheckBox_data.isSelected());
		jLabel_kb.setEnabled(jCheckBox_data.isSelected());
		jTextField_time.setEnabled(jCheckBox_time.isSelected());
		jLabel_s.setEnabled(jCheckBox_time.isSelected());
		
		
		
		setPreferredSize(new Dimension(410, 330));
	}

	/**
	 * Greys out the data limit field and its kB label when the data limit is switched off. The
	 * text is kept and is still parsed on OK.
	 */
	void jCheckBox_data_actionPerformed(ActionEvent e) {
		jTextField_data.setEnabled(jCheckBox_data.isSelected());
		jLabel_kb.setEnabled(jCheckBox_data.isSelected());
	}

	/**
	 * Same rule as the data handler, applied to the time limit field and its s label.
	 */
	void jCheckBox_time_actionPerformed(ActionEvent e) {
		jTextField_time.setEnabled(jCheckBox_time.isSelected());
		jLabel_s.setEnabled(jCheckBox_time.isSelected());
	}

	/**
	 * Copies each slider move into the read-only rate field; the value always lies within the
	 * slider's 1 to 30 range.
	 */
	void jSlider_rate_stateChanged(ChangeEvent e) {
		JSlider source = (JSlider)e.getSource();
		int value = source.getValue();
		jTextField_rate.setText(""+value);
		
	}
	
	/**
	 * Parses the three text fields, clamping connections to 1..30 and the time and data limits to
	 * at least 1 with no upper bound. Each field that fails to parse shows its own error, so one
	 * click can raise up to three messages. A limit is parsed even when its checkbox is off, so
	 * non-numeric text in a greyed-out field still blocks OK.
	 */
	void jButton_ok_actionPerformed(ActionEvent e) {
		System.out.println("ok");//$NON-NLS-1$
		boolean error = false;
		// The fallbacks 10, 60 and 2048 are never stored: they survive only when parsing fails,
		// and a parse failure also sets error.
		int conn = 10;
		try {
			// new Integer throws NumberFormatException for empty text, surrounding spaces or a
			// value outside the int range; the catch below handles it.
			conn = new Integer(jTextField_conn.getText()).intValue();
			if (conn < 1)
				conn = 1;
			if (conn > 30)
				conn = 30;
		} catch(Exception ee) {
			JOptionPane.showMessageDialog(this, main.lang.getStr("|.POPERSTRM1|"), "Error", JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$ //$NON-NLS-2$
			error = true;
		}
		int time = 60;
		try {
			time = new Integer(jTextField_time.getText()).intValue();
			if (time < 1)
				time = 1;
		} catch(Exception ee) {
			JOptionPane.showMessageDialog(this, main.lang.getStr("|.POPERSTRM1|"), "Error", JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$ //$NON-NLS-2$
			error = true;
		}
		int data = 2048;
		try {
			data = new Integer(jTextField_data.getText()).intValue();
			if (data < 1)
				data = 1;
		} catch(Exception ee) {
			JOptionPane.showMessageDialog(this, main.lang.getStr("|.POPERSTRM1|"), "Error", JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$ //$NON-NLS-2$
			error = true;
		}
		int fps = jSlider_rate.getValue();
		
		// Inverse of the conversion in jbInit: 22 fps gives round(45.45) = 45 ms, and reopening
		// the dialog turns 45 back into 22. Likewise 30 fps gives 33 ms, which reads back as
		// round(30.3) = 30.
		int delay = Math.round(1000F/(float)fps);
		System.out.println("delay: " + delay);
		System.out.println("fps: " + fps);
		
		// Settings are written as a group, and only when all three fields parsed, so a failed OK
		// leaves setHldr untouched and the dialog open for correction.
		if (!error) {
			main.setHldr.stream_ImgProdSleep = delay;
			main.setHldr.stream_datalimit = data;
			main.setHldr.stream_data = jCheckBox_data.isSelected();
			main.setHldr.stream_timelimit = time;
			main.setHldr.stream_time = jCheckBox_time.isSelected();
			main.setHldr.stream_maxcon = conn;
			main.setHldr.stream_soundAlert = sound.isSelected();
			main.setHldr.stream_ballonAlert = ballon.isSelected();
			dispose();
		}
	}

	/**
	 * Closes without touching setHldr, so any edits made in the dialog are discarded.
	 */
	void jButton_cancel_actionPerformed(ActionEvent e) {
		System.out.println("cancel");//$NON-NLS-1$
		dispose();
	}

}

/**
 * Each adapter only forwards its event to the matching StreamXtraDialog method.
 */
class StreamXtraDialog_jButton_ok_actionAdapter implements java.awt.event.ActionListener {
	StreamXtraDialog adaptee;
	StreamXtraDialog_jButton_ok_actionAdapter(StreamXtraDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_ok_actionPerformed(e);
	}
}

class StreamXtraDialog_jButton_cancel_actionAdapter implements java.awt.event.ActionListener {
	StreamXtraDialog adaptee;
	StreamXtraDialog_jButton_cancel_actionAdapter(StreamXtraDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_cancel_actionPerformed(e);
	}
}

class StreamXtraDialog_jCheckBox_data_actionAdapter implements java.awt.event.ActionListener {
	StreamXtraDialog adaptee;
	StreamXtraDialog_jCheckBox_data_actionAdapter(StreamXtraDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jCheckBox_data_actionPerformed(e);
	}
}

class StreamXtraDialog_jCheckBox_time_actionAdapter implements java.awt.event.ActionListener {
	StreamXtraDialog adaptee;
	StreamXtraDialog_jCheckBox_time_actionAdapter(StreamXtraDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jCheckBox_time_actionPerformed(e);
	}
}

class StreamXtraDialog_jSlider_rate_changeAdapter implements javax.swing.event.ChangeListener {
	StreamXtraDialog adaptee;
	StreamXtraDialog_jSlider_rate_changeAdapter(StreamXtraDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void stateChanged(ChangeEvent e) {
		adaptee.jSlider_rate_stateChanged(e);
	}
}
