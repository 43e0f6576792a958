/*
 * Plays the sound file from the settings when motion is detected, on a thread that the constructor
 * starts. run loads the file into a sun.audio AudioStream and then hands it to the shared
 * AudioPlayer. Load errors are printed and shown in the console.
 */
package dordalix;

import java.applet.AudioClip;
import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

public class MotionActionSound extends Thread {

    public File af = null;
    public AudioClip audioClip = null;
    public AudioStream alertSound = null;
    Main main;

    public MotionActionSound(Main main) {
        this.main = main;
        this.setName("MotionActionSoundThread");
        this.start();
    }

    public void run() {
        loadSound();
        playSound();
    }

    public void loadSound() {
        try {
            af = new File(main.setHldr.getMotionSoundFile());
            // If the file does not exist, alertSound stays null and no console message is shown.
            if (af.exists()) {
                InputStream in = new FileInputStream(af);
                try {
                    alertSound = new AudioStream(in);
                } catch (Exception e) {
                    // A file the wrapper refuses is closed here, as nothing else holds it.
                    in.close();
                    throw e;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any load error is reported with the configured path.
            main.cslPr("Sound: Could not play " + main.setHldr.getMotionSoundFile(), Color.RED, "Lucida Console", false);
        }
    }

    public void playSound() {
        // AudioPlayer.player.start hands the stream to the shared player and returns without
        // waiting for playback to end.
        AudioPlayer.player.start(alertSound);
    }
}
