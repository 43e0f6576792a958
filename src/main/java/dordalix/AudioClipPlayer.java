/*
 * Finds the audio mixers that offer a Clip source line and plays sound files through one chosen
 * from that list. The constructor fills mixerTargets once. getOutputDeviceNames returns the names
 * in the same order, so an index picked from those names selects the matching Mixer.Info in
 * playAudioClip.
 */
package dordalix;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.Mixer;

public class AudioClipPlayer {
    
    /**
     * A mixer is added once for each Clip line info it reports, so a mixer that reports two
     * appears twice and every later index shifts by one.
     */
    private ArrayList<Mixer.Info> mixerTargets = new ArrayList<Mixer.Info>();
    
    
    
    public AudioClipPlayer() {
        
    	//Tries to automatically set the correct line (output) for audio clips
         
        Mixer.Info mixerInfo[] = AudioSystem.getMixerInfo ();

        for (Mixer.Info thisMixerInfo : mixerInfo) {

          Mixer thisMixer = AudioSystem.getMixer(thisMixerInfo);

          
            for(Line.Info thisLineInfo : thisMixer.getSourceLineInfo()){
              // The check compares class names, so only line infos whose class is exactly
              // javax.sound.sampled.Clip match; subtypes are not counted.
              if ("javax.sound.sampled.Clip".equals(thisLineInfo.getLineClass().getName())) 
                  mixerTargets.add(thisMixerInfo);
            }
        } 
        
    }
    
    public Collection<String> getOutputDeviceNames(){
        Collection<String> result = new ArrayList<String>(mixerTargets.size());
        
        for(Mixer.Info mixerInfo:mixerTargets)
            result.add(mixerInfo.getName());
        
        return result;
    }
    
    /**
     * mixerTargetIndex must be a valid position in the list from getOutputDeviceNames. start
     * returns without waiting for playback to finish; the clip closes itself when it stops.
     */
    public void playAudioClip(File soundFile, int mixerTargetIndex) throws Exception{
        System.out.println("Playing "+soundFile.getName());
        Mixer myMixer = AudioSystem.getMixer(mixerTargets.get(mixerTargetIndex));
            
        Line.Info linfo = new Line.Info(Clip.class);
        // getLine throws if this mixer cannot supply a Clip, and the cast below relies on the
        // requested Line.Info being for Clip.
        Line line = myMixer.getLine(linfo);
        Clip clip = (Clip)line;
        
        AudioInputStream ais= AudioSystem.getAudioInputStream(soundFile);
        try {
            // open loads the audio data into the clip, so the stream can be closed straight after;
            // the finally block closes it even when open throws.
            clip.open(ais);
        } finally {
            ais.close();
        }
        // The listener is added after a successful open, so a clip whose open failed is never
        // closed here.
        clip.addLineListener(e -> { if (e.getType() == LineEvent.Type.STOP) clip.close(); });
        clip.drain();

        clip.start();
    }
}
