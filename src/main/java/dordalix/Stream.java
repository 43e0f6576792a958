/*
 * Keeps the shared count of connected stream threads, which decCon never lets drop below zero, and
 * loads and plays an alert sound.
 */
package dordalix;

import java.applet.AudioClip;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

public class Stream {
	private int curcon=0; // nuvarande antal anslutna trådar
	private int maxcon=15; // max antalet trådar
	public File af = null; // sound file
	public AudioClip audioClip = null;
	public AudioStream alertSound = null;
	
	
	public Stream(Main main){		
		System.out.println("Stream-server started...");
	}
	public void loadSound(){		
		try {
			af = new File("sound/alert.wav");
			// If sound/alert.wav is missing, alertSound keeps its previous value, which is null on
			// the first call.
			if (af.exists()){
				InputStream in = new FileInputStream(af);
			    this.alertSound = new AudioStream(in);   
			}
		}	catch(Exception e) { e.printStackTrace(); }
	}
	public void playSound(){
		AudioPlayer.player.start(this.alertSound);
	}
	public synchronized void incCon(){ 
		curcon ++;
	}
	public synchronized void decCon(){ 
		// The guard keeps the count at zero when decCon is called more often than incCon.
		if (curcon>0) {
			curcon --;			
		}
	}
	public synchronized int getCon() {
		return curcon;
	}
	public int getMaxCon(){
		return maxcon;
	}
	public synchronized void zeroCon(){
		curcon=0;
	}
	
}
