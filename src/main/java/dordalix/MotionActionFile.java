/*
 * Saves motion snapshots to disk on a thread that the constructor starts. The target path is a
 * template from the settings, filled in for each image. The first image is the trigger frame,
 * named with the trigger calendar, and any later burst images are fresh camera frames taken after
 * a pause. Each image can get the four configured text overlays and is written as JPEG at the
 * configured quality. Missing folders are created first. A failure on one image is shown in the
 * console, and the loop goes on to the next.
 */
package dordalix;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.GregorianCalendar;

import dordalix.encoders.JPEGEncoder;

public class MotionActionFile extends Thread {

    /**
     * Supplies the settings, the camera, and console output.
     */
    Main main;
    GregorianCalendar cal;
    BufferedImage imgOne;

    public MotionActionFile(Main main, BufferedImage imgOne, GregorianCalendar cal) {
        this.main = main;
        this.cal = cal;
        this.imgOne = imgOne;
        this.setName("MotionActionFileThread");
        this.start();
    }

    public void run() {
        // With no path template set, run returns at once and prints nothing.
        if (main.setHldr.getMotionFileFile() != null && !main.setHldr.getMotionFileFile().equals("")) {
            int numImg;
            int sleeptime;
            // Burst count and pause (in ms for Thread.sleep) come from the settings; otherwise one
            // image is taken and the pause is never used.
            if (main.setHldr.isMotionFileArray()) {
                numImg = main.setHldr.getMotionFileNumImg();
                sleeptime = main.setHldr.getMotionFileImgInt();
            } else {
                numImg = 1;
                sleeptime = 1;
            }

            for (int i = 0; i < numImg; i++) {
                try {
                    // The template is read again on each pass so that parseVariables can give each
                    // image its own name.
                    String file = main.setHldr.getMotionFileFile();
                    BufferedImage img;

                    // Only the first pass uses the trigger frame and its time; later passes
                    // capture from camMan at that moment.
                    if (i == 0) {
                        img = imgOne;
                        file = StrTool.parseVariables(file, cal);
                    } else {
                        img = main.camMan.getBufferedImage();
                        file = StrTool.parseVariables(file);
                    }

                    if (main.setHldr.isMotionFileOverlay()) {

                        ImageModifier imgMod = null;

                        if (i == 0) {
                            imgMod = new ImageModifier(img, main, cal);
                        } else {
                            imgMod = new ImageModifier(img, main);
                        }

                        // Each setHldr overlay array must hold at least four entries, and pos_h
                        // and pos_v must be non-empty, since index j runs to 3 and charAt(0) is
                        // read.
                        for (int j = 0; j < 4; j++) {
                            int type = Font.PLAIN;
                            if (main.setHldr.type[j].toLowerCase().equals("italic")) {
                                type = Font.ITALIC;
                            } else if (main.setHldr.type[j].toLowerCase().equals("bold")) {
                                type = Font.BOLD;
                            } else {
                                type = Font.PLAIN;
                            }

                            imgMod.setFont(
                                    new Font(main.setHldr.font[j], type, main.setHldr.fnt_size[j]));

                            imgMod.setText(
                                    main.setHldr.text[j],
                                    main.setHldr.pos_h[j].charAt(0), main.setHldr.pos_v[j].charAt(0),
                                    main.setHldr.color[j], main.setHldr.backColor[j],
                                    main.setHldr.isBackColor[j], main.setHldr.transp[j]);
                        }

                        imgMod.addImgOver();
                        img = imgMod.getBufImage();
                        imgMod.makeNull();
                        imgMod = null;
                    }

                    //create dir if doesn't exist...
                    FileTool.createDirForFile(new File(file));
                    // Quality is a percentage: 90 becomes 0.9f.
                    JPEGEncoder.writeBufImageAsJPEG(img, file, main.setHldr.getMotionFileQuality() / 100f);
                    // There is no pause after the final image.
                    if (i < numImg - 1) {
                        System.out.println("sleep");
                        Thread.sleep(sleeptime);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The console shows the message of whatever failed, whether the capture, the
                    // overlay, folder creation or the write, and the loop continues.
                    main.cslPr("Error: " + e.getMessage(), Color.RED, "Console", false);
                }
            }
        } else {
            // An early return also skips the closing message below.
            return;
        }

        System.out.println("MotionActionFile klar...");
    }
}
