// Replacement for sun.audio.AudioPlayer (removed from the JDK in Java 9): plays a sound stream
// through javax.sound.sampled in a daemon thread and returns at once. Errors (e.g. no audio
// device) are printed, never thrown.
package sun.audio;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

public class AudioPlayer {
	public static final AudioPlayer player = new AudioPlayer();

	public void start(final InputStream in) {
		if (in == null) {
			return;
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					AudioInputStream ais = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
					SourceDataLine line = AudioSystem.getSourceDataLine(ais.getFormat());
					line.open(ais.getFormat());
					line.start();
					byte[] buf = new byte[8192];
					int n;
					while ((n = ais.read(buf)) > 0) {
						line.write(buf, 0, n);
					}
					line.drain();
					line.close();
					ais.close();
				} catch (Exception e) {
					System.err.println("Could not play sound: " + e);
				}
			}
		}, "AudioPlayer");
		t.setDaemon(true);
		t.start();
	}
}
