/*
 * A background thread animates a loading icon on the splash screen every 50 ms while the screen is
 * visible. updateText replaces the status line by first redrawing the previous text in white,
 * which erases it, and then drawing the new text in black. If no splash screen exists, the thread
 * is never started and updateText does nothing.
 */
package dordalix;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.SplashScreen;

import javax.swing.ImageIcon;

public class SplashUpdater extends Thread {
	private SplashScreen splash;	
	private Graphics2D g=null;
	private int xPos = 30;	
	private int yPos = 162;	
	private String lastText = "";

	public SplashUpdater(SplashScreen splash){
		this.splash = splash;
		if (this.splash != null) {
			g=splash.createGraphics();
			if (g != null) {
				g.setFont(new Font("verdana", Font.PLAIN, 10));
				g.setColor(Color.BLACK);				
			}
			start();
		}	else {
			System.out.println("No splashscreen visible!");	
		}
	}		
	public void updateText(String text, Boolean addDots){
		if (g!=null && splash != null) {
			g.setColor(Color.WHITE);
			g.drawString(lastText, this.xPos, this.yPos);
			g.setColor(Color.BLACK);
			g.drawString(text, this.xPos, this.yPos);
			lastText = text;
			splash.update();
		}
	}
	public void run() {
		try {
			int counter = 0;
			ImageIcon img = new ImageIcon("img/ajax-loader.gif");
			while (splash != null && splash.isVisible()) {
				if (g!=null) {
					counter += 1;
					g.drawImage(img.getImage(), 10, 150, 16, 16, Color.WHITE, null);
					if (splash.isVisible()) { splash.update(); }
				}
				sleep(50);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
