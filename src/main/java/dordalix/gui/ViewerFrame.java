/*
 * Shows the current viewers in a single-selection table with four localized columns, plus buttons
 * to disconnect the selected viewer, ban its IP after a confirmation, open the ban list, or close.
 * Table rows are assumed to follow the order of main.viewers, because the selected row index is
 * used as the index into that list. Closing, by button or by the window's close box, goes through
 * kill, which unregisters the frame, saves its position to the settings and stops the
 * ViewerFrameUpdate helper created at the end of jbInit. changeLang rebuilds the column names,
 * table model and labels in the current language.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import dordalix.Main;
import dordalix.Viewer;

public class ViewerFrame extends JFrame implements YFrame {

	private static final long serialVersionUID = -4672059738980640702L;

	BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    /**
     * Public; holds the localized label plus main.viewers.size(), and is set here only in jbInit
     * and changeLang.
     */
    public JLabel jLabel_count = new JLabel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTable jTable1;
    JPanel jPanel2 = new JPanel();
    JButton jButton_blist = new JButton();
    JButton jButton_ban = new JButton();
    JButton jButton_stop = new JButton();
    Main main;
    JButton jButton_close = new JButton();
    /**
     * Created at the end of jbInit with this frame, after all components exist, and stopped in
     * kill.
     */
    ViewerFrameUpdate update;
    TableModel tm;
    /**
     * The four column titles handed to TableModel; public, and refilled in place by changeLang.
     */
    public Vector<String> cols = new Vector<String>();
    /**
     * Default label font; jbInit may replace it with a logical font.
     */
    Font fnt = new Font("verdana", Font.BOLD, 12);
    
    //To prevent the killing of the app when closing the frame
    public ViewerFrame(Main main) {
        this.main=main;
        if(main.iconImage!=null) setIconImage(main.iconImage);
        // Diagnostic print showing whether the frame is built on the Swing event thread.
        System.out.println("&&&&&&&&&&&&&& SwingUtilities.isEventDispatchThread(): "+SwingUtilities.isEventDispatchThread());
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // Because the close operation does nothing, this listener is the only way the close box
        // ends the frame, and it runs the same kill as the Close button.
        WindowListener l = new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                kill();
            }
        };
        this.addWindowListener(l);
        
        try {jbInit();} catch (Exception e) {e.printStackTrace();}
    }
        
    private void jbInit() throws Exception {
        String locallang = Locale.getDefault().getLanguage();
        // For a Chinese or Japanese default locale, the label uses the logical SansSerif font,
        // which Java maps to installed system fonts, in place of the named one.
        if("zh".equals(locallang) || "ja".equals(locallang)) {
            fnt = new Font("SansSerif", Font.PLAIN, 12);
        }
        
        cols.add(main.lang.getStr("|.VIEWF1|"));
        cols.add(main.lang.getStr("|.VIEWF2|"));
        cols.add(main.lang.getStr("|.VIEWF3|"));
        cols.add(main.lang.getStr("|.VIEWF4|"));
        tm = new TableModel(main,cols);
        
        jTable1 = new JTable(tm);
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.setPreferredScrollableViewportSize(new Dimension(330, 200));
        this.getContentPane().setLayout(borderLayout1);
        // The count reflects the viewers at the time the frame is built.
        jLabel_count.setText(main.lang.getStr("|.VIEWF0|")+" "+main.viewers.size());
        jLabel_count.setFont(fnt);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jButton_blist.setText(main.lang.getStr("|.VIEWF7|"));
        jButton_blist.addActionListener(new ViewerFrame_jButton_blist_actionAdapter(this));
        jButton_ban.setText(main.lang.getStr("|.VIEWF8|"));
        jButton_ban.addActionListener(new ViewerFrame_jButton_ban_actionAdapter(this));
        jButton_stop.setText(main.lang.getStr("|.VIEWF6|"));
        jButton_stop.addActionListener(new ViewerFrame_jButton_stop_actionAdapter(this));
        jButton_close.setText(main.lang.getStr("|.IMGW2|"));
        jButton_close.addActionListener(new ViewerFrame_jButton_close_actionAdapter(this));
        this.getContentPane().add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(jLabel_count, null);
        this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jButton_stop, null);
        jPanel2.add(jButton_blist, null);
        jPanel2.add(jButton_ban, null);
        jPanel2.add(jButton_close, null);
        jScrollPane1.getViewport().add(jTable1, null);
        jScrollPane1.getViewport().setOpaque(true);
        jScrollPane1.getViewport().setBackground(Color.WHITE);
        update=new ViewerFrameUpdate(this);
        this.setTitle("Dordalix - "+main.lang.getStr("|.VIEWF5|"));
        this.pack();
        this.setAlwaysOnTop(main.setHldr.getAlwaysOnTop());
        
    }

    void jButton_stop_actionPerformed(ActionEvent e) {
        System.out.println("Killing user :-)");
        //Kill user
        int pos = jTable1.getSelectedRow();
        // A value of -1 means no row is selected, so nothing happens.
        if(pos==-1) return;
        // The row index is used directly as the index into main.viewers.
        main.viewers.elementAt(pos).kill();
    }

    void jButton_ban_actionPerformed(ActionEvent e) {
        //Ban user
        int pos = jTable1.getSelectedRow();
        if(pos==-1) return;
        // The viewer is taken before the question, as viewers may join or leave while it is open.
        Viewer v = main.viewers.elementAt(pos);
        int ans = JOptionPane.showConfirmDialog(this, main.lang.getStr("|.VIEWF9b|"),main.lang.getStr("|.VIEWF9a|"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);        
        // Any answer but Yes, including closing the dialog, leaves the viewer untouched. On Yes,
        // the IP goes on the ban list before the viewer is disconnected.
        if(ans == JOptionPane.YES_OPTION) {
            String ip = v.getIP();
            main.banList.addBannedIP(ip);
            v.kill();
            System.out.println("Banned user: "+ip);
        }
    }

    //Ban list
    void jButton_blist_actionPerformed(ActionEvent e) {
        // pack runs before centerWindow so the dialog has its size when it is centered.
        BanListDialog dlg = new BanListDialog(this,main.lang.getStr("|.VIEWF7|"),true, main);        
        dlg.pack();
        MainGui.centerWindow(dlg);
        dlg.setVisible(true);        
    }
    
    //Close
    void jButton_close_actionPerformed(ActionEvent e) {
        kill();        
    }
    
    /**
     * Order of steps: the frame leaves main.gui.frames and its menu check is cleared, then its
     * location is read and written to XML before dispose, and the update helper is stopped last.
     */
    public void kill() {
        main.gui.frames.remove(this);
        main.gui.jM_W_Viewers.setSelected(false);
        main.setHldr.pos_viewf = this.getLocation();
        main.setHldr.savetoXML(main.base_path);
        dispose();
        update.kill();
        System.out.println("Removed: "+this.toString());
        System.out.println("frames: " + main.gui.frames.size());
    }

    /**
     * Clears and refills cols, then sets a new TableModel built from them so the table headers
     * change; the count label, title and button texts are reset the same way.
     */
    public void changeLang() {
        cols.removeAllElements();
        cols.add(main.lang.getStr("|.VIEWF1|"));
        cols.add(main.lang.getStr("|.VIEWF2|"));
        cols.add(main.lang.getStr("|.VIEWF3|"));
        cols.add(main.lang.getStr("|.VIEWF4|"));
        jLabel_count.setText(main.lang.getStr("|.VIEWF0|")+" "+main.viewers.size());
        jTable1.setModel(new TableModel(main,cols));
        this.setTitle("Dordalix - "+main.lang.getStr("|.VIEWF5|"));
        jButton_blist.setText(main.lang.getStr("|.VIEWF7|"));
        jButton_ban.setText(main.lang.getStr("|.VIEWF8|"));
        jButton_stop.setText(main.lang.getStr("|.VIEWF6|"));
        jButton_close.setText(main.lang.getStr("|.IMGW2|"));
    }
    
    public void setOnTop(boolean b) {
        this.setAlwaysOnTop(b);
        System.out.println("ViewerFrame OnTop: "+b);
    }
    
    /**
     * Identifies this window among the YFrame objects kept in main.gui.frames.
     */
    public String getFrameType() {
		return "viewers";
	}
}

/**
 * Each adapter only forwards its event to the matching ViewerFrame method.
 */
class ViewerFrame_jButton_blist_actionAdapter implements java.awt.event.ActionListener {
	ViewerFrame adaptee;
	ViewerFrame_jButton_blist_actionAdapter(ViewerFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_blist_actionPerformed(e);
	}
}

class ViewerFrame_jButton_ban_actionAdapter implements java.awt.event.ActionListener {
	ViewerFrame adaptee;
	ViewerFrame_jButton_ban_actionAdapter(ViewerFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_ban_actionPerformed(e);
	}
}

class ViewerFrame_jButton_stop_actionAdapter implements java.awt.event.ActionListener {
	ViewerFrame adaptee;
	ViewerFrame_jButton_stop_actionAdapter(ViewerFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_stop_actionPerformed(e);
	}
}

/**
 * Wired to the Close button, which leads to kill just as the window's close box does.
 */
class ViewerFrame_jButton_close_actionAdapter implements java.awt.event.ActionListener {
	ViewerFrame adaptee;
	ViewerFrame_jButton_close_actionAdapter(ViewerFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_close_actionPerformed(e);
	}
}
