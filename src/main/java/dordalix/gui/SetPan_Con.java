package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import dordalix.Main;
import dordalix.SettingsHolder;

/**
 * Settings panel for the connection: the public IP address, when to detect it, and UPnP. Settings
 * copies the fields back on OK and starts or stops the IP detection thread.
 */
public class SetPan_Con extends JPanel {

	private static final long serialVersionUID = -2307345617925018841L;

	Main main;
	SettingsHolder setHldr;

	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JLabel jLabel1 = new JLabel();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout4 = new BorderLayout();
	JLabel jLabel3 = new JLabel();
	JPanel jPanel4 = new JPanel();
	BorderLayout borderLayout5 = new BorderLayout();
	JPanel jPanel5 = new JPanel();
	GridLayout gridLayout1 = new GridLayout(0, 1);
	JPanel jPanel_ip = new JPanel();
	JPanel jPanel_every = new JPanel();
	/**
	 * Left-aligned with no gaps, so each grid row holds its parts side by side, packed to the
	 * left.
	 */
	FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT, 0, 0);
	FlowLayout flowLayout2 = new FlowLayout(FlowLayout.LEFT, 0, 0);
	JLabel jLabel_ip = new JLabel();
	public JTextField jTextField_ip = new JTextField();
	JCheckBox jCheckBox_detectAtStart = new JCheckBox();
	JCheckBox jCheckBox_detectEvery = new JCheckBox();
	JTextField jTextField_min = new JTextField();
	JLabel jLabel_min = new JLabel();
	JCheckBox jCheckBox_upnp = new JCheckBox();

	Font fnt = new Font("Verdana", Font.PLAIN, 11);

	public SetPan_Con(Main main) {
		this.main = main;
		this.setHldr = main.setHldr;

		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		String locallang = Locale.getDefault().getLanguage();
		// Verdana has no Chinese or Japanese glyphs, so those locales get SansSerif at 12 points.
		if("zh".equals(locallang) || "ja".equals(locallang)) fnt = new Font("SansSerif", Font.PLAIN, 12);

		this.setLayout(borderLayout1);
		this.setBorder(BorderFactory.createLineBorder(SystemColor.controlText, 1));
		jPanel1.setBackground(Color.black);
		jPanel1.setLayout(borderLayout2);
		jLabel1.setForeground(Color.white);
		jLabel1.setText(" " + main.lang.getStr("|.SCON0|"));
		jPanel2.setLayout(borderLayout3);
		jLabel2.setText("     ");
		jLabel5.setText("     ");
		jPanel3.setLayout(borderLayout4);
		jLabel3.setText(" ");
		jPanel4.setLayout(borderLayout5);
		jPanel5.setLayout(gridLayout1);
		jPanel_ip.setLayout(flowLayout1);
		jPanel_every.setLayout(flowLayout2);

		jLabel_ip.setFont(fnt);
		jLabel_ip.setText(main.lang.getStr("|.SCON1|") + " ");
		// 15 columns fit the longest dotted IPv4 address, 255.255.255.255.
		jTextField_ip.setColumns(15);
		jTextField_ip.setText(setHldr.getConPublicIP());
		jCheckBox_detectAtStart.setFont(fnt);
		jCheckBox_detectAtStart.setText(main.lang.getStr("|.SCON2|"));
		jCheckBox_detectAtStart.setSelected(setHldr.isConIPAtStart());
		jCheckBox_detectEvery.setFont(fnt);
		jCheckBox_detectEvery.setText(main.lang.getStr("|.SCON3|") + " ");
		jCheckBox_detectEvery.setSelected(setHldr.isConIPinterval());
		jCheckBox_detectEvery.addActionListener(new SetPan_Con_jCheckBox_detectEvery_actionAdapter(this));
		// Four columns hold up to four digits, right-aligned like a number.
		jTextField_min.setColumns(4);
		jTextField_min.setHorizontalAlignment(SwingConstants.RIGHT);
		jTextField_min.setText(setHldr.getConIPintervalMin() + "");
		// Starts enabled only if interval detection is stored as on; the checkbox listener keeps
		// it in step after that.
		jTextField_min.setEnabled(setHldr.isConIPinterval());
		jLabel_min.setFont(fnt);
		jLabel_min.setText(" " + main.lang.getStr("|.SCON4|"));
		jCheckBox_upnp.setFont(fnt);
		jCheckBox_upnp.setText(main.lang.getStr("|.SCON5|"));
		jCheckBox_upnp.setSelected(setHldr.isConUpnp());

		this.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel1, BorderLayout.CENTER);
		this.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jLabel2, BorderLayout.WEST);
		jPanel2.add(jPanel3, BorderLayout.CENTER);
		jPanel2.add(jLabel5, BorderLayout.EAST);
		jPanel3.add(jLabel3, BorderLayout.NORTH);
		jPanel3.add(jPanel4, BorderLayout.CENTER);
		jPanel4.add(jPanel5, BorderLayout.NORTH);
		jPanel5.add(jPanel_ip, null);
		jPanel_ip.add(jLabel_ip, null);
		jPanel_ip.add(jTextField_ip, null);
		// Blank labels make spacer rows between the IP, detection and UPnP groups.
		jPanel5.add(new JLabel(" "), null);
		jPanel5.add(jCheckBox_detectAtStart, null);
		jPanel5.add(jPanel_every, null);
		jPanel_every.add(jCheckBox_detectEvery, null);
		jPanel_every.add(jTextField_min, null);
		jPanel_every.add(jLabel_min, null);
		jPanel5.add(new JLabel(" "), null);
		jPanel5.add(jCheckBox_upnp, null);
	}

	/**
	 * The minutes field only counts while interval detection is ticked.
	 */
	void jCheckBox_detectEvery_actionPerformed(ActionEvent e) {
		// Disabling only greys the field; its text stays, so ticking the box again restores the
		// previous minutes.
		jTextField_min.setEnabled(jCheckBox_detectEvery.isSelected());
	}
}

class SetPan_Con_jCheckBox_detectEvery_actionAdapter implements java.awt.event.ActionListener {
	SetPan_Con adaptee;
	SetPan_Con_jCheckBox_detectEvery_actionAdapter(SetPan_Con adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jCheckBox_detectEvery_actionPerformed(e);
	}
}
