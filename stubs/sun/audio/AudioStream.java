// Replacement for sun.audio.AudioStream (removed from the JDK in Java 9): wraps the stream of a
// sound file so AudioPlayer.player can play it.
package sun.audio;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;

public class AudioStream extends FilterInputStream {
	public AudioStream(InputStream in) {
		super(new BufferedInputStream(in));
	}
}
