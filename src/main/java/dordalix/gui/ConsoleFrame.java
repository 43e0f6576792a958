/*
 * Shows the visual component of main.console2 in a 250x250 window that follows the always-on-top
 * setting. Closing goes through kill, which removes the frame from main.gui.frames, unticks the
 * console menu item, saves the window position and settings, and disposes it. changeLang refreshes
 * the title.
 */
package dordalix.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import dordalix.Main;

public class ConsoleFrame extends JFrame implements YFrame{
	private static final long serialVersionUID = -1949886250346355047L;
	Main main;
	public ConsoleFrame(Main main){
		this.main = main;
		if (main.iconImage!=null){
			setIconImage(main.iconImage);
		}
		System.out.println("&&&&&&&&&&&&&& ConsoleFrame: SwingUtilities.isEventDispatchThread(): "+SwingUtilities.isEventDispatchThread());
		setTitle("Dordalix - "+main.lang.getStr("|.MAINW1|"));
		// The close box does nothing by itself, so every close runs kill and the position gets
		// saved.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				kill();
			}
		});
		getContentPane().add(main.console2.getVisualComponent());
		setSize(250, 250);
		setAlwaysOnTop(main.setHldr.getAlwaysOnTop());
	}
	public String getFrameType(){
		return "cons";
	}
	public void kill(){
		main.gui.frames.remove(this);
		main.gui.jM_W_Console.setSelected(false);
		//store position
		main.setHldr.pos_cons = getLocation();
		//Save settings to disk
		main.setHldr.savetoXML(main.base_path);
		// Dispose comes after the location is read and settings are written.
		dispose();
		System.out.println("Removed: "+toString());
		System.out.println("frames: "+main.gui.frames.size());
	}
	public void setOnTop(boolean b){
		setAlwaysOnTop(b);
		System.out.println("ConsoleFrame OnTop: "+b);
	}
	public void changeLang(){
		setTitle("Dordalix - "+main.lang.getStr("|.MAINW1|"));
	}
}
