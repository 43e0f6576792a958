/*
 * A Swing panel that lists recorded motion events in a single-selection table and shows the
 * selected event's thumbnail and details below it. Row indices are used directly as positions in
 * main.motionEventList, so table rows and list entries are treated as the same order. The << and
 * >> buttons, mouse presses and up/down keys all end in updateMotionEventInfo, which loads the
 * event's image file or a blank framed placeholder and fills the read-only text area. Delete and
 * Clear remove image files from disk and entries from the shared list, then rewrite the list with
 * savetoXML at main.base_path. Pressing the thumbnail opens a modal dialog with the larger image,
 * and small adapter classes forward each listener callback to the panel's handler methods.
 */
package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import dordalix.Main;
import dordalix.MotionEventTableModel;

public class MDPanEvents extends JPanel {
   private static final long serialVersionUID = -7810008694303380591L;
GridBagLayout gridBagLayout1 = new GridBagLayout();
   JScrollPane jScrollPane1 = new JScrollPane();
   JScrollPane jScrollPane_text = new JScrollPane();
   public JTable jTable1;
   JButton jButton_left = new JButton();
   JButton jButton_right = new JButton();
   JButton jButton_clear = new JButton();
   JPanel jPanel1 = new JPanel();
   JPanel jPanel_btnHldr = new JPanel();
   JTextArea jTextArea1 = new JTextArea();
   /**
    * Thumbnail shown under the buttons; its image is replaced on every selection change and
    * pressing it opens the larger view.
    */
   ImagePanelFlickerFree imgPan;
   JButton jButton_del = new JButton();
   /**
    * Column headers handed to the table model when it is built in jbInit.
    */
   Vector<String> colNames = new Vector<String>();
   Vector data = new Vector();
   MotionEventTableModel model;
   Main main;

   /**
    * Any exception from building the components is only printed, so the panel can still be
    * returned partly set up.
    */
   public MDPanEvents(Main main) {
      this.main = main;
      try  {
         jbInit();
      }
      catch(Exception e) {
         e.printStackTrace();
      }
   }
   //Component initialization
   private void jbInit() throws Exception  {
      colNames.add("Date");	
      colNames.add("Time");
      colNames.add("Motion (%)");  

      model = new MotionEventTableModel(main,colNames);
      jTable1 = new JTable(model);
      jTable1.addMouseListener(new MDPanEvents_jTable1_mouseAdapter(this));
      jTable1.addKeyListener(new MDPanEvents_jTable1_keyAdapter(this));
      // Every handler reads just getSelectedRow, so single selection keeps the shown details tied
      // to one event.
      jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      //Setup tab
      this.setLayout(gridBagLayout1);
      jButton_left.setText("<<");
      jButton_left.addActionListener(new MDPanEvents_jButton_left_actionAdapter(this));
      jButton_right.setText(">>");
      jButton_right.addActionListener(new MDPanEvents_jButton_right_actionAdapter(this));
      jButton_clear.setText("Clear");
      jButton_clear.addActionListener(new MDPanEvents_jButton_clear_actionAdapter(this));
      jTextArea1.setText("");
      jTextArea1.setLineWrap(true);
      jTextArea1.setWrapStyleWord(true);
      jTextArea1.setEditable(false);
      jTextArea1.setMargin(new Insets(2,2,2,2));
      jButton_del.setText("Delete");
      jButton_del.addActionListener(new MDPanEvents_jButton_del_actionAdapter(this));
      jPanel_btnHldr.add(jButton_left);
      jPanel_btnHldr.add(jButton_right);
      jPanel_btnHldr.add(jButton_clear);
      // All parts sit in grid column 0, stacked by gridy: table 0, navigation buttons 1, thumbnail
      // 2, details text 3, Delete button 4.
      this.add(jPanel_btnHldr, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      
      //Blank placeholder thumbnail
      BufferedImage bimg = new BufferedImage(80,60,main.biType);
      Graphics g = bimg.getGraphics();
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, 80, 60);
      g.setColor(Color.BLACK);
      // drawRect covers width+1 by height+1 pixels, so 79 by 59 outlines the last column and row
      // of the 80x60 image.
      g.drawRect(0, 0, 79, 59);
      imgPan = new ImagePanelFlickerFree(bimg,80,60);
      imgPan.addMouseListener(new MDPanEvents_imgPan_mouseAdapter(this));
      this.add(imgPan, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
      jScrollPane1.getViewport().add(jTable1);
      jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      jScrollPane1.getViewport().setBackground(Color.WHITE);
      jScrollPane1.setPreferredSize(new Dimension(320, 140));
      jScrollPane_text.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      jScrollPane_text.getViewport().add(jTextArea1);
      // Six rows fixes the text area's preferred height; the HORIZONTAL fill below stretches it to
      // the column width instead.
      jTextArea1.setRows(6);
      
      this.add(jScrollPane_text, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 0), 0, 0));
      this.add(jButton_del, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
      this.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));			
      jTable1.revalidate();
      // Preselects the first event so the details area is not empty on open; with an empty list
      // nothing is selected.
      if (main.motionEventList.size() > 0) {
         jTable1.setRowSelectionInterval(0, 0);
         updateMotionEventInfo(0);
      }
   }

   
   /**
    * Moves the selection one row up and shows it; with no selection it jumps to the last row, and
    * an empty list returns unchanged. With 5 events: none selected gives row 4, row 3 gives row 2,
    * row 0 stays at row 0 and is simply shown again.
    */
   public void jButton_left_actionPerformed(ActionEvent e) { //<<
      System.out.println("left");
      int sel = jTable1.getSelectedRow();
      int pos = sel;
      System.out.println("sel row: " + pos);
      System.out.println("data size: " + main.motionEventList.size());
      if (sel == -1) {
         int i = main.motionEventList.size();
         if (i > 0)
            jTable1.setRowSelectionInterval(i-1, i-1);
         else
            return;
         pos = i-1;
      }
      else if (sel >= 1) {
          jTable1.setRowSelectionInterval(sel-1, sel-1);
          pos = sel-1;
      }

      // pos is a valid row here, since the empty-list case has already returned.
      Rectangle rect = jTable1.getCellRect(pos, 0, true);  //Scroll the selected row into view
      jTable1.scrollRectToVisible(rect);
      updateMotionEventInfo(pos);
   }

   
	/**
	 * Mirror of the << handler: with no selection it goes to row 0, otherwise one row down, and
	 * the last row stays put. With 5 events, row 4 stays at row 4.
	 */
	public void jButton_right_actionPerformed(ActionEvent e) { //>>
	   System.out.println("right");
	   int sel = jTable1.getSelectedRow();
	   int pos = sel;
	   System.out.println("sel row: "+pos);
	   System.out.println("data size: "+main.motionEventList.size());
	   if (sel == -1) {
	      int i = main.motionEventList.size();
	      if (i > 0)
	         jTable1.setRowSelectionInterval(0, 0);
	      else
	         return;
	      pos = 0;
	   }
	   else {
	       // size()-1 is the last valid index, so selection never moves past the end of the list.
	       if (sel < main.motionEventList.size()-1) {
		       jTable1.setRowSelectionInterval(sel+1, sel+1);		       
		       pos = sel+1;
	       }
	   }
	   Rectangle rect = jTable1.getCellRect(pos, 0, true);
	   jTable1.scrollRectToVisible(rect);
	   updateMotionEventInfo(pos);
	}

	
   /**
    * Shows the event at pos, or clears thumbnail and text when pos is -1 (no selection). Any other
    * pos must be below the list size, since elementAt is called without a check.
    */
   private void updateMotionEventInfo(int pos)
   {
	   if (pos == -1) {
		   BufferedImage bimg = new BufferedImage(80,60,main.biType);
		   Graphics g = bimg.getGraphics();
		   g.setColor(Color.WHITE);
		   g.fillRect(0, 0, 80, 60);
		   g.setColor(Color.BLACK);
		   g.drawRect(0, 0, 79, 59);
		   imgPan.setImage(bimg);
		   jTextArea1.setText("");
		   return;
	   }

	   // A missing image file falls back to the blank placeholder, so the previous event's picture
	   // is not left showing.
	   File ff = new File(main.motionEventList.elementAt(pos).getImage());
	   if (ff.exists()) {
		   ImageIcon imgico = new ImageIcon(main.motionEventList.elementAt(pos).getImage());
		   imgPan.setImage(imgico.getImage());
	   }
	   else {
		   BufferedImage bimg = new BufferedImage(80,60,main.biType);
		   Graphics g = bimg.getGraphics();
		   g.setColor(Color.WHITE);
		   g.fillRect(0, 0, 80, 60);
		   g.setColor(Color.BLACK);
		   g.drawRect(0, 0, 79, 59);
		   imgPan.setImage(bimg);
	   }
	   // Duration is shown in milliseconds and the motion, tolerance and sensitivity values as
	   // percentages, followed by the event's own action text.
	   String text = "";
	   text += "Date:\t\t"+ main.motionEventList.elementAt(pos).getDate()+ "\n";
	   text += "Time:\t\t"+ main.motionEventList.elementAt(pos).getTime()+ "\n";
	   text += "Duration:\t\t"+main.motionEventList.elementAt(pos).getDuration()+ "ms\n";
	   text += "Motion:\t\t"+main.motionEventList.elementAt(pos).getMotion()+ "%\n";
	   text += "Tolerance:\t\t"+main.motionEventList.elementAt(pos).getTolerance()+ "%\n";
	   text += "Sensitivity:\t\t"+main.motionEventList.elementAt(pos).getSensitivity()+ "%\n";
	   text += "-----------------------\n";
	   text += "Actions taken:\n"+main.motionEventList.elementAt(pos).getActionString();
	   jTextArea1.setText(text);
	   // Moves the caret to the start so the area scrolls back to the top after the text is
	   // replaced.
	   jTextArea1.setCaretPosition(0);
   }


   /**
    * After a yes/no confirmation, deletes every event's image file, empties the list, saves it and
    * resets the thumbnail and text; answering no or closing the dialog changes nothing.
    */
   public void jButton_clear_actionPerformed(ActionEvent e) {
      System.out.println("clear");
      int ans = JOptionPane.showConfirmDialog(this, 
         "Are you sure you want to clear the list of events?","Sure?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if (ans == JOptionPane.YES_OPTION) {				
         for (int i = 0; i < main.motionEventList.size(); i++) {
        	 String file = main.motionEventList.elementAt(i).getImage();
        	 File f = new File(file);
        	 // File.delete reports failure by returning false rather than throwing, and that
        	 // result is ignored here.
        	 f.delete();
         }
         // The list is emptied before saving, so the saved XML holds no events.
         main.motionEventList.clear();
         jTable1.clearSelection();
         jTable1.revalidate();
         main.motionEventList.savetoXML(main.base_path);
         
         BufferedImage bimg = new BufferedImage(80,60,main.biType);
         Graphics g = bimg.getGraphics();
         g.setColor(Color.WHITE);
         g.fillRect(0, 0, 80, 60);
         g.setColor(Color.BLACK);
         g.drawRect(0, 0, 79, 59);
         imgPan.setImage(bimg);
         jTextArea1.setText("");
      }
   }

   
	/**
	 * -1 for no selection is passed on as is; delete ignores it.
	 */
	public void jButton_del_actionPerformed(ActionEvent e) { //Delete btn
		   System.out.println("del");
		   int sel = jTable1.getSelectedRow();
		   
		   System.out.println("sel row: "+sel);
		   System.out.println("data size: "+main.motionEventList.size());
		   delete(sel);
	}

	
	/**
	 * Removes the event at pos with its image file, saves the list, then shows the details of
	 * whatever row the table reports as selected afterwards. Nothing happens for -1.
	 */
	public void delete(int pos) {
		  if (pos != -1) {
		          String file = main.motionEventList.elementAt(pos).getImage();
			      File f = new File(file);
			      f.delete();
			      //Removing the last row leaves nothing to select at that index
			      if(pos == main.motionEventList.size()-1){
			    	  System.out.println("inne i ifsatsen...");
			    	  jTable1.clearSelection();
			      }
		    	  // When the last row was removed the selection was cleared just before, so the
		    	  // refresh below gets -1 and shows a blank thumbnail and text.
		    	  main.motionEventList.removeElementAt(pos);
			     jTable1.revalidate();
		      main.motionEventList.savetoXML(main.base_path);
		      pos = jTable1.getSelectedRow();
		      updateMotionEventInfo(pos);
			               
		  }
	}

	
	/**
	 * Shows the details of whichever row the table reports as selected when the press is
	 * delivered.
	 */
	public void jTable1_mousePressed(MouseEvent e) {
		System.out.println("mouse");
		int pos = jTable1.getSelectedRow();
		updateMotionEventInfo(pos);
	}

	
    public void jTable1_keyReleased(KeyEvent e) {
    	System.out.println("Key: "+e.getKeyCode());    
    	// Acting on key release means the table has already moved its selection.
    	if (e.getKeyCode()==KeyEvent.VK_UP || e.getKeyCode()==KeyEvent.VK_DOWN) {
    		int pos = jTable1.getSelectedRow();
    		updateMotionEventInfo(pos);
    	}
    	else if  (e.getKeyCode()==KeyEvent.VK_DELETE) {
    		int pos = jTable1.getSelectedRow();
    		delete(pos);
    	}
    }

    /**
     * Opens a modal dialog with the selected event's image; with no selection, an empty list or a
     * missing file it shows a 320x240 blank framed placeholder. Exceptions while building the
     * dialog are only printed.
     */
    public void imgPan_mousePressed(MouseEvent e) {
    	System.out.println("mouse on image");
    	try {
	    	final JDialog dlg = new JDialog();    	    
	    	int pos = jTable1.getSelectedRow();    	
	        ImagePanel impn = null;  	        
	        if (pos != -1 && (main.motionEventList.size()>0)) {   
		        File ff = new File(main.motionEventList.elementAt(pos).getImage());
		        if (ff.exists()) {
		        	ImageIcon imgico = new ImageIcon(main.motionEventList.elementAt(pos).getImage());
		            impn = new ImagePanel(imgico.getImage());
		        }	        
		        else {
				   BufferedImage bimg = new BufferedImage(320,240,main.biType);
				   Graphics g = bimg.getGraphics();
				   g.setColor(Color.WHITE);
				   g.fillRect(0, 0, 320, 240);
				   g.setColor(Color.BLACK);
				   g.drawRect(0, 0, 319, 239);
				   impn = new ImagePanel(bimg);
		        }
	        }
	        else {
			   BufferedImage bimg = new BufferedImage(320,240,main.biType);
			   Graphics g = bimg.getGraphics();
			   g.setColor(Color.WHITE);
			   g.fillRect(0, 0, 320, 240);
			   g.setColor(Color.BLACK);
			   g.drawRect(0, 0, 319, 239);
			   impn = new ImagePanel(bimg);
	        }
	   		dlg.setLayout(new BorderLayout());	   	    
			dlg.add(impn,BorderLayout.CENTER);
			JButton btn = new JButton("Close");
			btn.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ee){
					dlg.dispose();
				}
			});
			dlg.add(btn,BorderLayout.SOUTH);
			// The title comes from the event's date and time only when a row is selected;
			// otherwise it stays empty.
			if (pos != -1)
				dlg.setTitle(main.motionEventList.elementAt(pos).getDate()+" "+main.motionEventList.elementAt(pos).getTime());
			dlg.pack();
			// The dialog is centred over the window the gui returns for "motion", which is cast to
			// JFrame.
			MainGui.centerWindowOverWindow(dlg, (JFrame) main.gui.getFrame("motion"));
	        // Modality is set before setVisible, so setVisible blocks until the Close button
	        // disposes the dialog.
	        dlg.setModal(true);	
	        // Always-on-top follows the value main.setHldr returns, so the dialog is not hidden
	        // behind a window that is kept on top.
	        dlg.setAlwaysOnTop(main.setHldr.getAlwaysOnTop());
	        dlg.toFront();
	        dlg.setVisible(true);
    	} catch (Exception ex) {ex.printStackTrace();}
    }
}

/**
 * Each adapter class holds the panel and forwards a single listener callback to the matching panel
 * method.
 */
class MDPanEvents_jButton_left_actionAdapter implements java.awt.event.ActionListener {
   MDPanEvents adaptee;

   MDPanEvents_jButton_left_actionAdapter(MDPanEvents adaptee) {
     this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
     adaptee.jButton_left_actionPerformed(e);
   }
}

class MDPanEvents_jButton_right_actionAdapter implements java.awt.event.ActionListener {
   MDPanEvents adaptee;

   MDPanEvents_jButton_right_actionAdapter(MDPanEvents adaptee) {
     this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
     adaptee.jButton_right_actionPerformed(e);
   }
}

class MDPanEvents_jButton_clear_actionAdapter implements java.awt.event.ActionListener {
	   MDPanEvents adaptee;

	   MDPanEvents_jButton_clear_actionAdapter(MDPanEvents adaptee) {
	     this.adaptee = adaptee;
	   }
	   public void actionPerformed(ActionEvent e) {
	     adaptee.jButton_clear_actionPerformed(e);
	   }
	}

class MDPanEvents_jButton_del_actionAdapter implements java.awt.event.ActionListener {
   MDPanEvents adaptee;

   MDPanEvents_jButton_del_actionAdapter(MDPanEvents adaptee) {
     this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
     adaptee.jButton_del_actionPerformed(e);
   }
}

class MDPanEvents_jTable1_mouseAdapter extends java.awt.event.MouseAdapter {
   MDPanEvents adaptee;

   MDPanEvents_jTable1_mouseAdapter(MDPanEvents adaptee) {
     this.adaptee = adaptee;
   }
	public void mousePressed(MouseEvent e) {
		adaptee.jTable1_mousePressed(e);
	}
}

class MDPanEvents_imgPan_mouseAdapter extends java.awt.event.MouseAdapter {
   MDPanEvents adaptee;

   MDPanEvents_imgPan_mouseAdapter(MDPanEvents adaptee) {
     this.adaptee = adaptee;
   }
	public void mousePressed(MouseEvent e) {
		adaptee.imgPan_mousePressed(e);
	}
}

/**
 * Only key release is forwarded; typed and pressed events are ignored, so the table's own key
 * handling runs first.
 */
class MDPanEvents_jTable1_keyAdapter implements KeyListener {
	   MDPanEvents adaptee;

	   MDPanEvents_jTable1_keyAdapter(MDPanEvents adaptee) {
	     this.adaptee = adaptee;
	   }
		public void keyReleased(KeyEvent e) {
		 	adaptee.jTable1_keyReleased(e);
		}
		
		public void keyTyped(KeyEvent e) {}
		
		public void keyPressed(KeyEvent e) {}
}
