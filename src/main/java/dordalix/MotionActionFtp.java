/*
 * Uploads motion snapshots to an FTP server with the ftp4j client, on a thread that the
 * constructor starts. Images are captured just as for saving to disk, one or a burst, with
 * optional overlays, and written as JPEG into the tmp folder under base_path. One connection then
 * runs in order: connect, an optional login, an optional change of folder, a binary upload of each
 * file, and disconnect. A failure while connecting, logging in or changing folder deletes the temp
 * files and ends the run. A failed upload stops the remaining uploads, but the run still
 * disconnects and deletes.
 */
package dordalix;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPException;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import dordalix.encoders.JPEGEncoder;

public class MotionActionFtp extends Thread {
	Main main;
	private final BufferedImage imgOne;
	GregorianCalendar cal;
	/**
	 * Holds only images that were written without error, because a failed pass takes its own entry
	 * off the list.
	 */
	private ArrayList<File> filelist = new ArrayList<File>();
	
	/**
	 * One client per action, created before start() so that run() can use it.
	 */
	private FTPClient client;

	public MotionActionFtp(Main main, BufferedImage imgOne, GregorianCalendar cal) {
		this.main = main;
		this.imgOne = imgOne;
		this.cal = cal;
		this.setName("MotionActionFtpThread");
		client = new FTPClient(); 
		this.start();
	}

	public void run() {

		if(main.setHldr.getMotionFtpFilename() != null && !main.setHldr.getMotionFtpFilename().equals("")){
			int numImg;
			int sleeptime;
			if(main.setHldr.isMotionFtpArray()){
				numImg = main.setHldr.getMotionFtpNumImg();
				sleeptime = main.setHldr.getMotionFtpImgInt();
			} else {
				numImg = 1;
				sleeptime = 1;
			}

			for(int i=0; i<numImg; i++){
				// Size before this pass, so the catch below can tell whether this pass added an
				// entry.
				int listed = filelist.size();
				try {

					String file = main.setHldr.getMotionFtpFilename();
					BufferedImage img;

					// Only the first pass uses the trigger frame and its time; later ones take a
					// fresh camera frame.
					if(i == 0){
						img = imgOne;
						file = StrTool.parseVariables(file, cal);
					}else{
						img = main.camMan.getBufferedImage();
						file = StrTool.parseVariables(file);
					}

					if(main.setHldr.isMotionFtpOverlay()){

						ImageModifier imgMod = null;
						
						if(i == 0){
							imgMod = new ImageModifier(img, main, cal);
						} else {
							imgMod = new ImageModifier(img, main);
						}
						
						// Each setHldr overlay array needs at least four entries, and pos_h and
						// pos_v need at least one character.
						for(int j = 0; j < 4; j++){
							int type = Font.PLAIN;
							if(main.setHldr.type[j].toLowerCase().equals("italic")){
								type = Font.ITALIC;
							}else if(main.setHldr.type[j].toLowerCase().equals("bold")){
								type = Font.BOLD;
							}else{
								type = Font.PLAIN;
							}
							
							imgMod.setFont(
									new Font(main.setHldr.font[j], type, main.setHldr.fnt_size[j])
							);
							
							imgMod.setText(
									main.setHldr.text[j],
									main.setHldr.pos_h[j].charAt(0), main.setHldr.pos_v[j].charAt(0),
									main.setHldr.color[j], main.setHldr.backColor[j],
									main.setHldr.isBackColor[j], main.setHldr.transp[j]
							);
						}
						
						imgMod.addImgOver();
						img = imgMod.getBufImage();
						imgMod.makeNull();
						imgMod = null;
					}

					// The filled-in name is placed under base_path's tmp folder for the local
					// copy.
					file = main.base_path + "tmp" + File.separator + file;

					// Listed before writing. If the write fails, the catch below deletes what it
					// left and takes it off the list, so only written images are uploaded.
					filelist.add(new File(file));

					// A quality of 75 becomes 0.75f.
					JPEGEncoder.writeImageAsJPG(img, file, main.setHldr.getMotionFtpQuality()/100f);
					
					
					if(i < numImg-1){
						Thread.sleep(sleeptime);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if(filelist.size() > listed){
						// remove returns the File it took off the list, so this pass's partial
						// output is deleted in the same step.
						filelist.remove(listed).delete();
					}
				}
			}

			String server = main.setHldr.getMotionFtpServer();
			int port = main.setHldr.getMotionFtpPort();

			if(server.toLowerCase().startsWith("ftp://")){
				server = server.substring(6);
			}
			
			
			//connect to ftp server
			try {
				System.out.println("FTP Connecting: " + server + ":" + port);
				// Any connect failure falls to the catch below, which cleans up and ends the run.
				client.connect(server, port);
			} catch (Exception e) {
				System.out.println("Ftp: Could not connect to server!");
				main.cslPr("Ftp: Could not connect to server!", Color.RED, "Lucida Console", false);

				for(File file: filelist){
					file.delete();
				}
				filelist.clear();

				return;
			}

			
			//login to ftp server
			if(!main.setHldr.getMotionFtpUser().equals("")){
				try {
					// Login is skipped when the user setting is empty; the password is masked in
					// the log.
					System.out.println("FTP login: " + main.setHldr.getMotionFtpUser() + "/******");
					client.login(main.setHldr.getMotionFtpUser(), main.setHldr.getMotionFtpPass());
				} catch (Exception e) {
					String error = "FTP Login error: ";
					if(e instanceof FTPException){
						// For an FTPException, the server's reply code is put in front of the
						// message.
						error += ((FTPException)e).getCode() + " " + e.getMessage();
					} else {
						error += e.getMessage();
					}
					System.out.println(error);
					main.cslPr(error, Color.RED, "Lucida Console", false);
					try {
						// disconnect(true) sends a quit command to the server; any error is
						// ignored because the run is ending anyway.
						client.disconnect(true);
					}catch (Exception ee) {
					}

					for(File file: filelist){
						file.delete();
					}
					filelist.clear();

					return;
				}
			}

			
			//change directory
			if(!main.setHldr.getMotionFtpDir().equals("")){
				try {
					// The folder is changed only when the setting is non-empty, so uploads
					// otherwise go to the login folder.
					System.out.println("FTP Changing dir to: " + main.setHldr.getMotionFtpDir());
					client.changeDirectory(main.setHldr.getMotionFtpDir());
				} catch (Exception e) {
					String error = "FTP Error: ";
					if(e instanceof FTPException){
						error += ((FTPException)e).getCode() + " " + e.getMessage();
					} else {
						error += e.getMessage();
					}
					System.out.println("Ftp: Could not change directory! " + error);
					main.cslPr("Ftp: Could not change directory! " + error, Color.RED, "Lucida Console", false);
					try {
						client.disconnect(true);
					}catch (Exception ee) {
					}

					for(File file: filelist){
						file.delete();
					}
					filelist.clear();
					return;
				}
			}
			
			//put file
			try {
				// Binary mode keeps the JPEG bytes unchanged, where ASCII mode could rewrite
				// line-end bytes.
				client.setType(FTPClient.TYPE_BINARY);
				for(File file: filelist){
					System.out.println("FTP Uploading: " + file.getAbsolutePath());
					// The first failed upload leaves the loop, so later files are not sent, though
					// they are still deleted below.
					client.upload(file);
				}
			} catch (Exception e) {
				e.printStackTrace();
				String error = "FTP Error: ";
				if(e instanceof FTPException){
					error += ((FTPException)e).getCode() + " " + e.getMessage();
				} else {
					error += e.getMessage();
				}
				main.cslPr("Ftp: Could not upload file! " + error, Color.RED, "Lucida Console", false);
			}
			try {
				// Disconnect is tried whether or not the upload worked.
				client.disconnect(true);
			} catch (Exception e) {
				e.printStackTrace();
				main.cslPr("Ftp: Problem disconnecting! " + e.getMessage(), Color.RED, "Lucida Console", false);
			}
			
			// DELETE TEMP FILES
			for(File file: filelist){
				try {
					// Each delete has its own try, so an error from getCanonicalPath does not stop
					// the rest.
					boolean ans = file.delete();
					System.out.println("Del: " + file.getCanonicalPath() + " => " + ans);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			filelist.clear();
		}else{
			// With no file name template set, nothing is captured or uploaded.
			return;
		}


		System.out.println("MotionActionFtp done...");
	}

}
