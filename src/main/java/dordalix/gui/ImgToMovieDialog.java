/*
 * Lets the user build an ordered list of image files, choose a frame rate and a .mov target, and
 * turn the images into a movie through JpegToMovie. The list lives in filevec, and every add,
 * delete or reverse edits that vector and then hands it to jList1 again so the view matches. The
 * make step validates its input, then starts a worker thread that builds the movie while a modal
 * progress dialog blocks the event thread. The worker reads filevec, fps and the target path,
 * leaves its outcome in error, and posts its closing step back to the event thread. Cancel and the
 * window's close box both end in clear(), which tears the dialog down.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

import javax.media.MediaLocator;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import dordalix.Main;
import dordalix.encoders.JpegToMovie;

/**
 * The dialog used to create movie files from images
 */
public class ImgToMovieDialog  extends JDialog {
  private static final long serialVersionUID = -7353155022883222932L;
  JPanel pan = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel contpan = new JPanel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel_dlginf = new JLabel();
	JLabel jLabel_list = new JLabel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JList jList1 = new JList();
	JPanel jPanel_btnhldr = new JPanel();
	JButton jButton_rev = new JButton();
	JButton jButton_del = new JButton();
	JButton jButton_add = new JButton();
	JPanel jPanel_fpshldr = new JPanel();
	JLabel jLabel_fpsnfo = new JLabel();
	JLabel jLabel_fps = new JLabel();
	JTextField jTextField_fps = new JTextField();
	JPanel jPanel_moviehldr = new JPanel();
	JLabel jLabel_movie = new JLabel();
	JTextField jTextField_movie = new JTextField();
	JButton jButton_browse = new JButton();
	JButton jButton_make = new JButton();
	/**
	 * Absolute paths of the chosen images in movie order; the first one also sets the movie's
	 * width and height.
	 */
	Vector<String> filevec = new Vector<String>();
	JButton jButton_cancel = new JButton();
	/**
	 * Progress dialog for the current build; it is created when a build starts and set back to
	 * null by the closing step.
	 */
	public MovProgBar bar;
	/**
	 * Frame rate of the last build, parsed from the text field and kept within 1 to 90.
	 */
	int fps = 1;
	/**
	 * Path of the last file picked in the add dialog, used as the starting point of the next one.
	 */
	private String lastDir = null;
	/**
	 * Refers to this dialog so the anonymous Runnables can use it as message owner and pass it to
	 * JpegToMovie.
	 */
	ImgToMovieDialog dialog;
	/**
	 * Set by the worker thread when doIt reports failure; the success message is shown only when
	 * it is false.
	 */
	boolean error = false;
  Main main;

	/**
	 * The image to movie dialog constructor
	 * @param owner The owner frame
	 * @param title The window title
	 * @param modal is modal
	 * @param main The main instance
	 */
	public ImgToMovieDialog(Frame owner, String title, boolean modal, Main main) {
		super(owner, title, modal);
		this.main = main;
		System.out.println("&&&&&&&&&&&&&& SwingUtilities.isEventDispatchThread(): "+SwingUtilities.isEventDispatchThread());
		dialog = this;
		WindowListener listener = new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				clear();
			}
		};
		this.addWindowListener(listener);
		// If building the layout throws, the trace is printed and pack is skipped, so the dialog
		// is left unsized.
		try {
			jbInit();
			pack();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	private void jbInit() throws Exception {

		if (main.iconImage != null)
			this.setIconImage(main.iconImage);
		pan.setLayout(borderLayout1);

		this.setTitle(main.lang.getStr("|.IMGTM0|"));

		// The four padding labels fill the border's outer regions so the content panel has a
		// margin on every side.
		jLabel1.setText("     ");
		jLabel2.setText(" ");
		jLabel3.setText("     ");
		jLabel4.setText(" ");
		contpan.setLayout(gridBagLayout1);
		jLabel_dlginf.setText(main.lang.getStr("|.IMGTM1|"));
		jLabel_list.setText(main.lang.getStr("|.IMGTM2|"));
		jButton_rev.setText(main.lang.getStr("|.IMGTM3|"));
		jButton_rev.addActionListener(new ImgToMovieDialog_jButton_rev_actionAdapter(this));
		jButton_del.setText(main.lang.getStr("|.SBTN3|"));
		jButton_del.addActionListener(new ImgToMovieDialog_jButton_del_actionAdapter(this));
		jButton_add.setText(main.lang.getStr("|.IMGTM4|"));
		jButton_add.addActionListener(new ImgToMovieDialog_jButton_add_actionAdapter(this));
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jLabel_fpsnfo.setText(main.lang.getStr("|.IMGTM5|") + " ");
		jLabel_fps.setText(main.lang.getStr("|.IMGTM6|"));
		// Default rate shown to the user; it is parsed only when the movie is made.
		jTextField_fps.setText("15");
		jTextField_fps.setColumns(6);
		jButton_browse.addActionListener(new ImgToMovieDialog_jButton_browse_actionAdapter(this));
		jButton_make.addActionListener(new ImgToMovieDialog_jButton_make_actionAdapter(this));
		jButton_cancel.addActionListener(new ImgToMovieDialog_jButton_cancel_actionAdapter(this));
		this.getContentPane().add(pan);
		pan.add(contpan, BorderLayout.CENTER);
		pan.add(jLabel1, BorderLayout.WEST);
		pan.add(jLabel2, BorderLayout.SOUTH);
		pan.add(jLabel3, BorderLayout.EAST);
		pan.add(jLabel4, BorderLayout.NORTH);
		jScrollPane1.getViewport().add(jList1);
		jPanel_btnhldr.add(jButton_add);
		jPanel_btnhldr.add(jButton_del);
		jPanel_btnhldr.add(jButton_rev);
		jPanel_fpshldr.add(jLabel_fpsnfo);
		jPanel_fpshldr.add(jTextField_fps);
		jPanel_fpshldr.add(jLabel_fps);

		jLabel_movie.setText(main.lang.getStr("|.IMGTM7|") + " ");
		jTextField_movie.setColumns(15);
		jButton_browse.setText(main.lang.getStr("|.SOFILE2|"));
		jPanel_moviehldr.add(jLabel_movie);
		jPanel_moviehldr.add(jTextField_movie);
		jPanel_moviehldr.add(jButton_browse);

		jButton_cancel.setText(main.lang.getStr("|.SBTN1|"));
		jButton_make.setText(">> " + main.lang.getStr("|.IMGTM8|") + " >>");
		// Rows run top to bottom: hint text 0, list label 1, list 2, list buttons 4, frame rate 5,
		// target file 6, and make and cancel both in row 7, one anchored to the centre and one to
		// the east.
		contpan.add(jScrollPane1, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		contpan.add(jLabel_dlginf, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
		contpan.add(jLabel_list, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 0, 0));
		contpan.add(jPanel_btnhldr, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		contpan.add(jPanel_fpshldr, new GridBagConstraints(0, 5, 5, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 0, 0, 0), 0, 0));
		contpan.add(jPanel_moviehldr, new GridBagConstraints(0, 6, 5, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		contpan.add(jButton_make, new GridBagConstraints(0, 7, 5, 2, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(30, 0, 0, 0), 0, 0));
		contpan.add(jButton_cancel, new GridBagConstraints(0, 7, 5, 2, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(30, 0, 0, 0), 0, 0));
	}
	public void jButton_add_actionPerformed(ActionEvent e){
		System.out.println("add images...");
		JFileChooser chooser;
		if (lastDir != null)
			chooser = new JFileChooser(lastDir);
		else
			chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setFileFilter(new JpgFileFilter());
		// Multiple selection lets one visit add many images; they are appended after those already
		// listed, in the order the chooser returns them, and a path already in the list can be
		// added again.
		chooser.setMultiSelectionEnabled(true);
		chooser.setDialogTitle(main.lang.getStr("|.IMGTM4|"));
		int returnVal = chooser.showSaveDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			lastDir = chooser.getSelectedFile().getPath();
			System.out.println("lastDir = "+lastDir);
			File[] files = chooser.getSelectedFiles();
			System.out.println("antal filer:"+files.length);
			for (int i=0;i<files.length;i++){
				System.out.println(files[i].toString());
				filevec.add(files[i].getAbsolutePath());
			}
			// Handing the whole vector over again is how the view picks up each change.
			jList1.setListData(filevec);
		}
		// Drops the chooser's child components and its filters once it has been used.
		chooser.removeAll();
		chooser.resetChoosableFileFilters();
	}
	public void jButton_del_actionPerformed(ActionEvent e){
		System.out.println("del...");
		// The indices arrive in ascending order, which the shift below depends on. Example: with
		// {1, 3} selected, removing element 1 turns them into {0, 2}, so the second removal takes
		// index 2, the item that was at 3.
		int [] sel = jList1.getSelectedIndices();
		if (sel.length != 0){
			// each removal shifts the following selected indices down by one
			for (int i=0;i<sel.length;i++){
				filevec.removeElementAt(sel[i]);
				for (int j=i;j<sel.length;j++){
					--sel[j];
				}
			}
			jList1.setListData(filevec);
		}else{
			// With nothing selected the user gets an error dialog and the list is left alone.
			JOptionPane.showMessageDialog(this, main.lang.getStr("|.IMGTM9|"), main.lang.getStr("|.POPER0|"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public void jButton_rev_actionPerformed(ActionEvent e){
		System.out.println("reverse order...");
		// Moving elements one by one from the end of filevec into tmpvec reverses them: [a, b, c]
		// becomes [c, b, a], after which filevec is empty and is refilled from tmpvec.
		Vector<String> tmpvec = new Vector<String>();
		int len = filevec.size();
		for (int i=0;i<len;i++){
			tmpvec.add(filevec.lastElement());
			filevec.removeElementAt(filevec.size()-1);
		}
		System.err.println("vecsize: " + filevec.size());
		filevec.removeAllElements();
		for (int i=0;i<tmpvec.size();i++){
			filevec.add(tmpvec.elementAt(i));
		}
		jList1.setListData(filevec);
		tmpvec.clear();
	}
	public void jButton_browse_actionPerformed(ActionEvent e){
		System.out.println("browse...");
		// The chooser opens at whatever path is already in the target field.
		JFileChooser chooser = new JFileChooser(jTextField_movie.getText());
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setDialogTitle(main.lang.getStr("|.SOFILE3|"));
		chooser.setFileFilter(new MovFileFilter());
		int returnVal = chooser.showSaveDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			System.out.println("You chose to open this file: " +
					chooser.getSelectedFile().getName());
			jTextField_movie.setText(chooser.getSelectedFile().getAbsolutePath());
		}
		chooser.removeAll();
		chooser.resetChoosableFileFilters();
	}
	public void jButton_cancel_actionPerformed(ActionEvent e){
		this.clear();
	}
	public void jButton_make_actionPerformed(ActionEvent e){
		System.out.println(">> make movie >>");

		// Checks run in order: an empty list, a frame rate that isn't an integer, then an empty
		// target path; each shows an error dialog and no build starts.
		if (filevec.size() == 0){
			JOptionPane.showMessageDialog(this, main.lang.getStr("|.IMGTM10|"), main.lang.getStr("|.POPER0|"), JOptionPane.ERROR_MESSAGE);
		}else{
			try{
				// Integer parsing rejects text such as "12.5", " 15" or an empty field, which
				// shows the error dialog and ends the handler.
				fps = new Integer(jTextField_fps.getText()).intValue();
				System.out.println("fps = "+fps);
			}catch(NumberFormatException nfe){
				JOptionPane.showMessageDialog(this, main.lang.getStr("|.IMGTM11a|") + "\n" + main.lang.getStr("|.IMGTM11b|"), main.lang.getStr("|.POPER0|"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Out-of-range values are corrected rather than rejected: 0 becomes 1 and 120 becomes
			// 90.
			if (fps < 1){
				fps = 1;
			}
			if (fps > 90){
				fps = 90;
			}
			if (jTextField_movie.getText().length() == 0){
				JOptionPane.showMessageDialog(this, main.lang.getStr("|.IMGTM12|"), main.lang.getStr("|.POPER0|"), JOptionPane.ERROR_MESSAGE);
			}else{
				// The extension is written back into the field so the worker thread and the final
				// message use the full name; the test ignores case, so "clip.MOV" is left as it
				// is.
				if (!jTextField_movie.getText().toLowerCase().endsWith(".mov")){
					jTextField_movie.setText(jTextField_movie.getText() + ".mov");
				}
				bar = new MovProgBar(this, main.lang.getStr("|.IMGTM13|"), true, main);
				bar.bar.setMinimum(0);
				// One step per image plus five: 10 images give a range of 0 to 15.
				bar.bar.setMaximum(this.filevec.size()*1+5);
				MainGui.centerWindowOverWindow(bar, this);


				// the movie is built in the background while the modal progress dialog is shown
				new Thread(
						new Runnable(){
							public void run(){
								// the movie size is taken from the first image
								int height;
								int width;
								// ImageIcon loads the first image so its size can be read, and
								// that width and height are what doIt receives.
								ImageIcon tmpimg = new ImageIcon(filevec.firstElement());
								height = tmpimg.getIconHeight();
								width = tmpimg.getIconWidth();

								// The target path is turned into a file URL for the media locator.
								MediaLocator loc = new MediaLocator("file:"+jTextField_movie.getText());
								bar.info.setText("      " + main.lang.getStr("|.IMGTM14|"));
								JpegToMovie movmake = new JpegToMovie(dialog, main);
								// doIt returns true on success, so error holds its negation for
								// the closing step to read.
								error = !movmake.doIt(width, height, fps, filevec, loc);
								// The progress dialog is closed on the event thread, which runs this
								// only once the dialog is shown, however soon the movie is done.
								SwingUtilities.invokeLater(new Runnable(){
									public void run(){
										bar.setVisible(false);
										// The bar's parts are dropped and the dialog disposed; the
										// next build creates a new progress dialog.
										bar.bar = null;
										bar.info = null;
										bar.removeAll();
										bar.dispose();
										bar = null;
										if (!error ){
											// The message shows the absolute form of the path
											// typed in the field.
											File ftmp = new File(jTextField_movie.getText());
											JOptionPane.showMessageDialog(	dialog,
													main.lang.getStr("|.IMGTM15|") + "\n" + ftmp.getAbsolutePath(),
													main.lang.getStr("|.IMGTM16|"),
													JOptionPane.INFORMATION_MESSAGE);
										}
									}
								});
							}
						}
						).start();

				// The progress dialog is modal, so this call blocks the event thread until the
				// closing step posted by the worker thread hides it; the thread is started first so
				// the work runs while the dialog is shown.
				bar.setVisible(true);
			}
		}
	}
	public void clear(){
		System.out.println("ImgToMovieDialog.clear()");
		// Hides the dialog, empties the list data and then drops the jList1 field itself, so clear
		// is the end of this dialog's use.
		this.setVisible(false);
		filevec.clear();
		jList1.removeAll();
		jList1 = null;

		// Each button was given one adapter in jbInit, and these lines remove that first listener,
		// so they rely on it still being there.
		jButton_add.removeActionListener(jButton_add.getActionListeners()[0]);
		jButton_browse.removeActionListener(jButton_browse.getActionListeners()[0]);
		jButton_cancel.removeActionListener(jButton_cancel.getActionListeners()[0]);
		jButton_del.removeActionListener(jButton_del.getActionListeners()[0]);
		jButton_make.removeActionListener(jButton_make.getActionListeners()[0]);
		jButton_rev.removeActionListener(jButton_rev.getActionListeners()[0]);

		// Releases the window's native resources once everything else is cleared.
		dispose();

	}
}

/**
 * Each adapter only forwards its event to the matching ImgToMovieDialog method.
 */
class ImgToMovieDialog_jButton_rev_actionAdapter implements java.awt.event.ActionListener {
	ImgToMovieDialog adaptee;
	ImgToMovieDialog_jButton_rev_actionAdapter(ImgToMovieDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_rev_actionPerformed(e);
	}
}

class ImgToMovieDialog_jButton_del_actionAdapter implements java.awt.event.ActionListener {
	ImgToMovieDialog adaptee;
	ImgToMovieDialog_jButton_del_actionAdapter(ImgToMovieDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_del_actionPerformed(e);
	}
}

class ImgToMovieDialog_jButton_add_actionAdapter implements java.awt.event.ActionListener {
	ImgToMovieDialog adaptee;
	ImgToMovieDialog_jButton_add_actionAdapter(ImgToMovieDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_add_actionPerformed(e);
	}
}

class ImgToMovieDialog_jButton_browse_actionAdapter implements java.awt.event.ActionListener {
	ImgToMovieDialog adaptee;
	ImgToMovieDialog_jButton_browse_actionAdapter(ImgToMovieDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_browse_actionPerformed(e);
	}
}

class ImgToMovieDialog_jButton_make_actionAdapter implements java.awt.event.ActionListener {
	ImgToMovieDialog adaptee;
	ImgToMovieDialog_jButton_make_actionAdapter(ImgToMovieDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_make_actionPerformed(e);
	}
}

class ImgToMovieDialog_jButton_cancel_actionAdapter implements java.awt.event.ActionListener {
	ImgToMovieDialog adaptee;
	ImgToMovieDialog_jButton_cancel_actionAdapter(ImgToMovieDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_cancel_actionPerformed(e);
	}
}
