/*
 * Sends a motion alert by mail on a thread of its own, which the constructor starts. When
 * attachments are enabled, it writes one or more JPEG snapshots into the tmp folder under
 * base_path: the first is the image that was passed in, named and overlaid using the given
 * calendar, and any later ones are fresh camera frames taken after a pause. Each snapshot can get
 * four text overlays taken from the settings. All files go into a single mail, sent with or
 * without login as the settings choose, and are then deleted whether or not the send worked.
 * Without attachments, only the subject and message are sent, and all errors are printed and shown
 * in the console instead of being thrown.
 */
package dordalix;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.GregorianCalendar;
import java.util.Vector;

import dordalix.encoders.JPEGEncoder;

public class MotionActionEmail extends Thread {

    /**
     * Shared application object that supplies the settings (setHldr), the camera (camMan),
     * base_path and console output (cslPr).
     */
    Main main;
    /**
     * The frame that triggered the alert; it is used only for the first attachment.
     */
    BufferedImage imgOne;
    /**
     * Time of the trigger, used to fill in the first file name and its overlay.
     */
    GregorianCalendar cal;
    /**
     * Temp image paths for this run: the capture loop fills it, it is read to build the attachment
     * list, and it is emptied after the files are deleted.
     */
    Vector<File> filelist = new Vector<File>();

    public MotionActionEmail(Main main, BufferedImage imgOne, GregorianCalendar cal) {
        this.main = main;
        this.imgOne = imgOne;
        this.cal = cal;
        this.setName("MotionActionEmailThread");
        // start() comes last so that run() sees every field already set, and callers only need to
        // construct the object.
        this.start();
    }

    public void run() {

        System.out.println(
                "Sending with: " + main.setHldr.getMotionEmailServer() + " port: " + main.setHldr.getMotionEmailServerPort());
        System.out.println("Using SSL: " + main.setHldr.isMotionEmailSSL());
        System.out.println("Sending with: " + main.setHldr.getMotionEmailServer());
        System.out.println("Sending from: " + main.setHldr.getMotionEmailFromAddr());
        System.out.println("Sending to: " + main.setHldr.getMotionEmailToAddr());

        String toAddrStr = main.setHldr.getMotionEmailToAddr();

        // With two addresses separated by one semicolon, this gives a two-element array; a
        // trailing semicolon adds no empty entry, because String.split drops trailing empty
        // strings.
        String[] toAddrList = toAddrStr.split(";");

        if (main.setHldr.isMotionEmailAttach()) {


            int numImg, sleeptime;
            // Burst mode takes the count and pause from the settings; otherwise one image is
            // taken. The pause is only used between images, so the fallback value of 1 is never
            // slept on. For example, 3 images with an interval of 500 are taken at about 0, 500
            // and 1000 ms, plus capture and encode time.
            if (main.setHldr.isMotionEmailArray()) {
                numImg = main.setHldr.getMotionEmailNumImg();
                sleeptime = main.setHldr.getMotionEmailImgInt();
            } else {
                numImg = 1;
                sleeptime = 1;
            }

            // A count of zero or less skips the loop, so files ends up empty and the mail goes out
            // with no attachments.
            for (int i = 0; i < numImg; i++) {
                try {

                    // The name template is filled in by StrTool.parseVariables on every pass, so
                    // each image gets a name built at its own point in time.
                    String file = main.base_path + "tmp" + File.separator + "Dordalix_motion_{date}_{tstamp}_{tstampMS}.jpg";
                    BufferedImage img;

                    // The first pass uses the trigger image and the trigger time; later passes
                    // grab the current frame from camMan and let parseVariables use the current
                    // time.
                    if (i == 0) {
                        img = imgOne;
                        file = StrTool.parseVariables(file, cal);
                    } else {
                        img = main.camMan.getBufferedImage();
                        file = StrTool.parseVariables(file);
                    }

                    // Each of the four overlay slots reads index j of the setHldr arrays, so each
                    // array needs at least four entries. pos_h and pos_v must be non-empty, since
                    // only their first character is passed.
                    if (main.setHldr.isMotionEmailOverlay()) {

                        ImageModifier imgMod = null;

                        if (i == 0) {
                            imgMod = new ImageModifier(img, main, cal);
                        } else {
                            imgMod = new ImageModifier(img, main);
                        }

                        for (int j = 0; j < 4; j++) {
                            int type = Font.PLAIN;
                            // The style text is compared without regard to case: "Italic" or
                            // "BOLD" choose that style, and any other value gives plain.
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
                        // The overlaid result replaces img before makeNull is called on the
                        // modifier, so the encoder below gets the marked-up image.
                        img = imgMod.getBufImage();
                        imgMod.makeNull();
                        imgMod = null;

                    }

                    // The path is listed before the write, so it is attached and deleted even if
                    // the write below throws.
                    filelist.add(new File(file));
                    // The quality setting is a percentage: 85 becomes 0.85f for the encoder.
                    JPEGEncoder.writeImageAsJPG(img, file, main.setHldr.getMotionEmailQuality() / 100f);

                    // There is no pause after the last image, so the mail is not held back for
                    // nothing.
                    if (i < numImg - 1) {
                        System.out.println("sleep");
                        Thread.sleep(sleeptime);
                    }

                } catch (Exception e) {
                    // A failure on one image is only printed, and the loop goes on to the next
                    // one.
                    e.printStackTrace();
                }
            }


            String[] files = new String[filelist.size()];

            for (int i = 0; i < filelist.size(); i++) {
                // Absolute paths are passed so that Mailer finds the files no matter what the
                // working directory is.
                files[i] = filelist.elementAt(i).getAbsolutePath();
            }

            try {
                // When login is required, the other overload gets the user and password between
                // the SSL flag and the sender address; all other arguments are the same.
                if (!main.setHldr.isMotionEmailPassReq()) {
                    Mailer.sendMailAttachFile(main.setHldr.getMotionEmailServer(),
                                              main.setHldr.getMotionEmailServerPort(),
                                              main.setHldr.isMotionEmailSSL(),
                                              main.setHldr.getMotionEmailFromAddr(),
                                              toAddrList,
                                              main.setHldr.getMotionEmailSubject(),
                                              main.setHldr.getMotionEmailMessage(),
                                              files);
                } else {
                    Mailer.sendMailAttachFile(main.setHldr.getMotionEmailServer(),
                                              main.setHldr.getMotionEmailServerPort(),
                                              main.setHldr.isMotionEmailSSL(),
                                              main.setHldr.getMotionEmailUser(),
                                              main.setHldr.getMotionEmailPass(),
                                              main.setHldr.getMotionEmailFromAddr(),
                                              toAddrList,
                                              main.setHldr.getMotionEmailSubject(),
                                              main.setHldr.getMotionEmailMessage(),
                                              files);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception message is shown if there is one. Otherwise the class name text is
                // compared, to report an authentication failure that has no message; any other
                // case shows the class name.
                if (e.getMessage() != null) {
                    main.cslPr("Mail: " + e.getMessage(), Color.RED, "Lucida Console", false);
                } else if (e.getClass().toString().equals("class javax.mail.AuthenticationFailedException")) {
                    main.cslPr("Mail: Authentication Failed!", Color.RED, "Lucida Console", false);
                } else {
                    main.cslPr("Mail: " + e.getClass(), Color.RED, "Lucida Console", false);
                }
            }

            //delete temp files

            for (int i = 0; i < filelist.size(); i++) {
                try {
                    // This runs after the send attempt whatever its outcome. getCanonicalPath can
                    // throw, so each file has its own try, which lets the remaining files still be
                    // deleted.
                    boolean ans = filelist.elementAt(i).delete();
                    System.out.println("Del: " + filelist.elementAt(i).getCanonicalPath() + " => " + ans);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Emptying the list leaves the object with no stale paths.
            filelist.clear();

        } else {
            try {

                // The no-attachment branch makes the same login choice and reports errors the same
                // way as the attachment branch.
                if (!main.setHldr.isMotionEmailPassReq()) {
                    Mailer.sendMail(main.setHldr.getMotionEmailServer(),
                                    main.setHldr.getMotionEmailServerPort(),
                                    main.setHldr.isMotionEmailSSL(),
                                    main.setHldr.getMotionEmailFromAddr(),
                                    toAddrList,
                                    main.setHldr.getMotionEmailSubject(),
                                    main.setHldr.getMotionEmailMessage());
                } else {
                    Mailer.sendMail(main.setHldr.getMotionEmailServer(),
                                    main.setHldr.getMotionEmailServerPort(),
                                    main.setHldr.isMotionEmailSSL(),
                                    main.setHldr.getMotionEmailUser(),
                                    main.setHldr.getMotionEmailPass(),
                                    main.setHldr.getMotionEmailFromAddr(),
                                    toAddrList,
                                    main.setHldr.getMotionEmailSubject(),
                                    main.setHldr.getMotionEmailMessage());
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                if (e2.getMessage() != null) {
                    main.cslPr("Mail: " + e2.getMessage(), Color.RED, "Lucida Console", false);
                } else if (e2.getClass().toString().equals("class javax.mail.AuthenticationFailedException")) {
                    main.cslPr("Mail: Authentication Failed!", Color.RED, "Lucida Console", false);
                } else {
                    main.cslPr("Mail: " + e2.getClass(), Color.RED, "Lucida Console", false);
                }
            }
        }

        // Printed at the end of both branches.
        System.out.println("MotionActionEmail klar...");
    }
}
