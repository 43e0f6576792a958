package dordalix;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPReply;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.JOptionPane;

import dordalix.encoders.GIFEncoder;
import dordalix.encoders.JPEGEncoder;
import dordalix.encoders.PNGEncoder;
import dordalix.gui.MainGui;
import dordalix.gui.PassPrompt;

/* This class implements a FTP output thread for cameras */

public class FtpOutputThread extends Thread implements OutputThread {
	
	// The configuration settings
	private final transient SettingsHolder setHldr;
	private final transient LangXMLParser lang;
	private final transient CamManager camMan;
	private final transient Main main;

	// Password used for the FTP login
	private transient String password;

	// The file name to be used
	private transient String file = "out.jpg";
	
	// SSL cert manager
	private CertManager certMan;

	// If noDialogs is set to true, no JOptionDialogs will be used (in case of an error)
	private boolean connected = false, loggedIn = false, noDialogs = false, errorSleep = false;
	private boolean updateGuiOnStop = true;
	private boolean changeDirNeeded = true;
	private boolean showPassPrompt = true;
	
	// Flags to determine if the thread is alive or not
	private boolean alive = false;
	
	private transient boolean sendOfflineImageIfNeeded = true;
	
	
	private String tmpFileName = "out.jpg";
	
	// The ftp client
	private FTPClient client;

	/* CONSTRUCTOR */
	public FtpOutputThread(SettingsHolder setHldr, LangXMLParser lang, CamManager camMan, Main main, String password) {
		// Save the settings holder
		this.setHldr = setHldr;
		this.lang = lang;
		this.camMan = camMan;
		this.main = main;

		// Set the password
		this.password = password;
		
		setName("FtpOutputThread "+System.currentTimeMillis());
		// Each instance has its own client and state flags, so a thread still ending after a stop
		// shares none of them with the one started after it.
		client = new FTPClient();

		main.cslPr(main.lang.getStr("|.CNSPR5|"), Color.GRAY, "Lucida Console", false);


		if(setHldr.ftp_adr.toLowerCase().startsWith("ftp://")){
			setHldr.ftp_adr = setHldr.ftp_adr.substring(6);
		}
		
		file = this.setHldr.ftp_fileName;

		// Start the thread
		alive = true;
		start();
	}


	// The thread run method
	@Override
	public void run() {
		sendOfflineImageIfNeeded = true;
		boolean normalCamUsersDec = true;
		
		// Main loop
		alloverLoop:
		while(alive) {
			System.out.println("FTP begin of while()");
			
			// If error, do error sleep
			if(errorSleep) {
				try {
					System.out.println("FTP Sleeping an ERROR_SLEEP");
					Thread.sleep(5000);
				}
				catch(InterruptedException e) {
					// The thread was interrupted (= the camera was stoped!)
					System.out.println("FTP ERROR_SLEEP was interrupted.");
					break alloverLoop;
				}
			}
			
			// camUsers is increased once per upload cycle, not once per retry pass. The flag stops
			// a second inc after an error sleep.
			if (normalCamUsersDec) {
				main.camUsers.inc();
			}
			normalCamUsersDec = false;
			
			// Try to connect
			if(!connected && !connect()) {
				if(setHldr.ftp_retry) {
					// Do error sleep
					errorSleep = true;
					continue alloverLoop;
				}
				
			// Try to login
			} else if(!loggedIn && !login()) { 
				if(setHldr.ftp_retry && setHldr.ftp_retryOnAuthError) {
					errorSleep = true;
					continue alloverLoop;
				} else if(showPassPrompt) {
					// Show password prompt and try to login again
					boolean cont = showPassPrompt();
					if(cont) {
						continue alloverLoop;
					}
				}
				
			// Change dir (does nothing if already has changed dir and no error occured)
			} else if(!changeDir()) { 
				if(setHldr.ftp_retry) {
					errorSleep = true;
					continue alloverLoop;
				}

			// Prepare files and file names
			} else if(!prepareFilesAndFileNames()) {
				if(setHldr.ftp_retry) {
					errorSleep = true;
					continue alloverLoop;
				}

			// Grab an image and upload it
			} else if(!grabImageAndUploadTmpFile()) {
				if(setHldr.ftp_retry) {
					errorSleep = true;
					continue alloverLoop;
				}

			// Rename the file (a failed rename is passed over when retrying)
			} else if(!setHldr.ftp_uploadTmpFileAndRename || renameTmpFile() || setHldr.ftp_retry) {
			
				// If wanted, chmod the file
				this.chmodFile();
				
				// Disconnect if not supposed to stay connected
				if(!setHldr.ftp_stayConnected) {
					this.disconnect();
				}
				
				main.camUsers.dec();
				normalCamUsersDec = true;
				
				// Stop error sleeping
				errorSleep = false;
				
				// Sleep
				if(alive) {
					try {
						System.out.println("FTP Sleeping now.");
						Thread.sleep(setHldr.ftp_int);
					}
					catch(InterruptedException e) {
						System.out.println("FTP output thread was interrupted.");
					}
				}
				continue alloverLoop;
			}
			
			// An error occured and no retry is wanted
			break alloverLoop;

		} // end of loop ----------------------------------------------------
		
		// normalCamUsersDec is false only between the inc at the top of a pass and the dec after a
		// successful upload. This dec balances the inc when the loop is left early, so camUsers
		// stays even.
		if(!normalCamUsersDec){
			main.camUsers.dec();
		}
		
		// Disconnect unless the offline image is about to be uploaded
		if(client.isConnected() && (!main.setHldr.offimg_ftp || !sendOfflineImageIfNeeded )) {
			this.disconnect();
		}

		// A stop during an upload leaves the interrupt set; it would make the file copy of the
		// offline image fail (interruptible channel) and upload it empty.
		Thread.interrupted();

		// Remove this FTP output
		removeFtpOut();

		System.out.println("##################################################################################");
		System.out.println("###########                FtpOutputThread DIED              #####################");
		System.out.println("###########                "+this.getName()+"     #####################");
		System.out.println("##################################################################################");
	}
	
	
	
	/* Called when the output is stopped. Kills the thread. */
	@Override
	public void stopOutput() {
		// Add a message
		main.cslPr(main.lang.getStr("|.CNSPR6|"), Color.GRAY, "Lucida Console", false);

		// Kill the thread
		alive = false;
		// Whoever stops the output sets the gui; a reset when this thread ends could turn off an
		// output that was started again meanwhile.
		updateGuiOnStop = false;
		// The interrupt wakes the thread from the interval sleep or the error sleep, so it stops
		// at once.
		interrupt();
	}
	
	
	@Override
	public String getType() {
		return "ftp";
	}
	
	/* Removes this FTP output from the array and updates the gui if
	 * the updateGuiOnStop boolean is set to true. */
	private void removeFtpOut() {
		// Update the gui
		if(updateGuiOnStop) {
			main.gui.jButton_Ftp.setText(lang.getStr("|.MAINW6|"));
			main.gui.icon_Ftp.setIcon(main.gui.offline);
			main.trayIcon.ftp.setCheck(false);
			main.ftp_running = false;
			main.gui.jM_F_Ftp.setSelected(false);
		}
		
		System.out.println("main.setHldr.offimg_ftp: "+main.setHldr.offimg_ftp);
		System.out.println("sendOfflineImageIfNeeded: "+sendOfflineImageIfNeeded);
		if (main.setHldr.offimg_ftp && sendOfflineImageIfNeeded) {
			uploadOfflineImage();
		}
		
		// Remove the output thread
		main.outputThreads.remove(this);
	}
	
	
	/* Tells if the gui should be updated when this ftp output thread dies */
	public boolean isUpdateGuiOnStop() {
		return updateGuiOnStop;
	}
	
	
	/* Sets if the gui should be updated when this ftp output thread dies */
	public void setUpdateGuiOnStop(boolean updateGuiOnStop) {
		this.updateGuiOnStop = updateGuiOnStop;
	}
	
	
	
	private boolean connect() {

		certMan = new CertManager(main.base_path);
		
		try {
			
			if(setHldr.ftp_active_mode){
				client.setPassive(false);
			}

			if(setHldr.ftp_ssl){
				SSLSocketFactory sslSocketFactory = null;
				try {
					sslSocketFactory = certMan.getSSLSocketFactory();
				} catch (Exception e1) {
					e1.printStackTrace();
					main.cslPr("FTP: Could not load trusted certificates: " + e1.getMessage(),
							Color.RED, "Lucida Console", false);
				}
				client.setSSLSocketFactory(sslSocketFactory);
				if(setHldr.ftp_ssl_ftps){
					client.setSecurity(FTPClient.SECURITY_FTPS);
				}else{
					client.setSecurity(FTPClient.SECURITY_FTPES);
				}
			}

			System.out.println("FTP Connecting: " + setHldr.ftp_adr + ":" + setHldr.ftp_port);
			
			client.connect(setHldr.ftp_adr, setHldr.ftp_port);

			// For an anonymous user, login() sends nothing to the server, so the auto-NOOP timeout
			// is set here instead. The setting is in seconds and the client takes milliseconds, so
			// 30 becomes 30000.
			if("".equals(setHldr.ftp_user) && setHldr.ftp_noop){
				// anonymous user - no login follows, so set the noop timeout here
				client.setAutoNoopTimeout(setHldr.ftp_noop_timeout * 1000);
			}
			
			// Every new connection starts in the server's default directory, so the cd must be
			// redone.
			changeDirNeeded = true;
		}
		catch(IllegalStateException e) {
			e.printStackTrace();

			
			// This message means the client was left connected by an earlier pass. That case
			// counts as a successful connect.
			if (!"Client already connected".equalsIgnoreCase(e.getMessage())) {

				String error = "FTP Error: ";
				error += e.getMessage();

				System.out.println(error);
				main.cslPr(main.lang.getStr("|.CNSPR21|") + " " + error,
						Color.RED, "Lucida Console", false);

				return false;
			} else {			
				// The client is already connected. Continue with next task
				System.out.println("Client already conncted. Continue with next task.");
			}

		} 
		catch(SSLHandshakeException e){
			e.printStackTrace();
			handleSSLHandshakeFailure(e);
			return false;
		}
		catch(FTPException e) {
			e.printStackTrace();

			String error = "FTP Error: ";			
			error += e.getCode() + " ";
			error += e.getMessage();

			System.out.println(error);
			
			main.cslPr(main.lang.getStr("|.CNSPR21|") + " " + error, Color.RED, "Lucida Console", false);
			
			return false;
		}
		catch(Exception e) {
			
			e.printStackTrace();
			// Add to the console log
			String error = "FTP Error: ";
			if(e instanceof FTPException) {
				error += ((FTPException) e).getCode() + " ";
				error += e.getMessage();
				
			} else {
				error += e.getMessage();
			}

			System.out.println(error);
			main.cslPr(main.lang.getStr("|.CNSPR21|") + " " + error, Color.RED, "Lucida Console", false);

			// Add to the dialog log
			if(!setHldr.ftp_retry && !noDialogs) {
				JOptionPane.showMessageDialog(
						main.gui,
						lang.getStr("|.POPER1a|") + "\n" + lang.getStr("|.POPER1b|"),
						lang.getStr("|.POPER0|"),
						JOptionPane.ERROR_MESSAGE);
			}

			return false;
		}

		connected = true;
		return true;
	}

	
	
	private boolean login() {
		showPassPrompt = true;
		if(!setHldr.ftp_user.equals("")){
			try {
				System.out.println("FTP login: "+setHldr.ftp_user+"/"+"******");
				client.login(setHldr.ftp_user, password);
				if(!setHldr.ftp_user.equals("") && setHldr.ftp_noop){
					client.setAutoNoopTimeout(setHldr.ftp_noop_timeout * 1000);
				}
			} catch(SSLException e) {
				e.printStackTrace();
				handleSSLHandshakeFailure(e);
				showPassPrompt = false;
				return false;
			} catch(Exception e) {
				e.printStackTrace();
				// Add to the console log
				String error = "FTP Error: ";
				if(e instanceof FTPException) {
					error += ((FTPException) e).getCode() + " ";
					error += e.getMessage();
					
				} else {
					error += e.getMessage();
				}

				System.out.println(error);
				main.cslPr(main.lang.getStr("|.CNSPR21|") + " " + error, Color.RED, "Lucida Console", false);

				return false;
			}
		}
		loggedIn = true;
		return true;
	}
	
	
	
	private boolean showPassPrompt() {
		if(noDialogs) {
			return false;
		}
		PassPrompt pp = new PassPrompt(
				main.gui,
				lang.getStr("|.PSSP0|"),
				true,
				main,
				this);
		pp.pack();
		MainGui.centerWindow(pp);
		pp.setVisible(true);
		if(pp.okey) {
			password = pp.tmp_pass;
			return true;
		} else {
			return false;
		}
	}

	
	
	private boolean changeDir() {
		if( !changeDirNeeded) {
			return true;
		}
		try {
			if(!setHldr.ftp_dir.equals("")){
				System.out.println("FTP Changing dir to: "+setHldr.ftp_dir);
				client.changeDirectory(setHldr.ftp_dir);
			}
			changeDirNeeded = false;
		}
		catch(Exception e) {
			e.printStackTrace();
			String error = "FTP Error: ";
			if(e instanceof FTPException) {
				error += ((FTPException) e).getCode() + " ";
				error += e.getMessage();
				int code = ((FTPException) e).getCode();
				
				// Add to the dialog log
				if(!setHldr.ftp_retry && !noDialogs && code == 550) {
					JOptionPane.showMessageDialog(
							main.gui,
							lang.getStr("|.POPER12a|") + "\n" + lang.getStr("|.POPER12b|"),
							lang.getStr("|.POPER0|"),
							JOptionPane.ERROR_MESSAGE);
				}
			} else {
				error += e.getMessage();
			}
			System.out.println(error);
			
			// Add to the console log
			main.cslPr(error, Color.RED, "Lucida Console", false);
			return false;
		}
		return true;
	}

	
	
	private boolean grabImageAndUploadTmpFile() {
		// Use tmp file name (.tmp) if the user has chosen to upload temp and rename
		if(main.setHldr.ftp_uploadTmpFileAndRename) {
			// With tmp-and-rename, the file is uploaded as "<name>.tmp" and renamed afterwards.
			// For example, "cam.jpg" is uploaded as "cam.jpg.tmp".
			tmpFileName = file + ".tmp";
		} else {
			tmpFileName = file;
		}
		
		// Try to take a snapshot
		BufferedImage img = camMan.getBufferedImage();
		
		// Add text to the image
		ImageModifier imgMod = new ImageModifier(img, main);
		

		for(int j=0; j<4; j++) {
			int type = 0;
			if(main.setHldr.type[j].toLowerCase().equals("italic")) {
				type = Font.ITALIC;
			} else if(main.setHldr.type[j].toLowerCase().equals("bold")) {
				type = Font.BOLD;
			} else {
				type = Font.PLAIN;
			}
			imgMod.setFont(new Font(
					main.setHldr.font[j],
					type,
					main.setHldr.fnt_size[j]));
			imgMod.setText(
					main.setHldr.text[j],
					main.setHldr.pos_h[j].charAt(0),
					main.setHldr.pos_v[j].charAt(0),
					main.setHldr.color[j],
					main.setHldr.backColor[j],
					main.setHldr.isBackColor[j],
					main.setHldr.transp[j]);
		}
		imgMod.addImgOver();
		img = imgMod.getBufImage();
		
		// Path of the local tmp file
		String tmpFile = main.base_path + "tmp"+ File.separator + tmpFileName;
		
		try {
			if(setHldr.ftp_fileType.equals("jpg")) {
				float quality = setHldr.ftp_quality;
				JPEGEncoder.writeImageAsJPG(img, tmpFile, quality);
			} else if(setHldr.ftp_fileType.equals("gif")) {
				GIFEncoder.writeImageAsGIF(img, tmpFile);
			} else if(setHldr.ftp_fileType.equals("png")) {
				PNGEncoder.writeImageAsPNG(img, tmpFile);
			} else {
				System.err.println("Not a valid file format! Saving as JPG instead.");
				float quality = setHldr.ftp_quality;
				JPEGEncoder.writeImageAsJPG(img, tmpFile, quality);
			}
			
			// Upload the tmp file
			System.out.println("FTP Uploading: "+tmpFile);
					
			client.setType(FTPClient.TYPE_BINARY);
			client.upload(new File(tmpFile));
			
		}
		catch(FTPException e) {
			e.printStackTrace();
			String error = "FTP Error: ";
			error += e.getCode() + " ";
			error += e.getMessage();
			System.out.println(error);
			main.cslPr(error, Color.RED, "Lucida Console", false);
			
			// Reply 421 means the server is closing the connection. The client disconnects so the
			// next pass reconnects instead of reusing a dead session.
			if(e.getCode() == 421) {
				// Add to the console log
				String mess = lang.getStr("|.CNSPR22|");
				if(setHldr.ftp_retry) {
					mess += " " + lang.getStr("|.CNSPR23|");
				}
				main.cslPr(mess, Color.RED, "Lucida Console", false);
				// Add to the dialog log
				this.disconnect();
				if(!setHldr.ftp_retry && !noDialogs) {
					JOptionPane.showMessageDialog(
							main.gui, 
							mess,
							lang.getStr("|.POPER0|"),
							JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			
			// Add to the dialog log
			if(!setHldr.ftp_retry && !noDialogs) {
				JOptionPane.showMessageDialog(
						main.gui,
						lang.getStr("|.POPER3a|") + "\n" + lang.getStr("|.POPER3b|"),
						lang.getStr("|.POPER0|"),
						JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		catch(FileNotFoundException e) {
			e.printStackTrace();
			// Add to the console log
			String error = "FTP Error: ";
			error += e.getMessage();
			System.out.println(error);
			
			main.cslPr(error, Color.RED, "Lucida Console", false);

			// Add to the dialog log
			if(!setHldr.ftp_retry && !noDialogs) {
				JOptionPane.showMessageDialog(
						main.gui,
						lang.getStr("|.POPERFTP0|") + "\n" + 
						lang.getStr("|.POPERFTP1|").replaceAll("@x", StrTool.addSlash(
								new File(main.base_path+"tmp").getAbsolutePath().toString())),
						lang.getStr("|.POPER0|"),
						JOptionPane.ERROR_MESSAGE);
			}
			return false;
			
		} 
		catch(SocketException e) {
			e.printStackTrace();
			String error = "FTP Error: ";
			error += e.getMessage();
			System.out.println(error);
			main.cslPr(error, Color.RED, "Lucida Console", false);
			this.disconnect();
			return false;
		}
		catch(Exception e) {
			e.printStackTrace();
			// Add to the console log
			String error = "FTP Error: ";
			error += e.getMessage();
			System.out.println(error);
			main.cslPr(error, Color.RED, "Lucida Console", false);
			return false;
		}
		finally {
			// Delete the tmp file
			File f = new File(tmpFile);
			if(f.exists()) {
				boolean ans = f.delete();
				if(!ans) {
					System.out.println("FTP: Tmp file not deleted!");
				}
			}
		}
		
		return true;
	}

	
	
	// Tries to look through all the supposed file names on the server to find a free spot for parts 1,2,3,4,5 etc.
	private boolean prepareFilesAndFileNames() {
		try {
			
			// Replace predefined variable strings
			file = StrTool.parseVariables(setHldr.ftp_fileName);
			
			// If it is an event part type or base number numbered file
			if(file.matches(".*[\\{][0-9]+[\\}].*")) {
		
				// Gets the "length of part numbers" number so that "2" and up
				//   aren't removed when deleting one less
				String strNum = file.substring(file.indexOf('{')+1, file.lastIndexOf('}'));
				
				// The last part number (event) before the current part
				int num = Integer.parseInt(strNum);
				
				String[] filelist = null;
				try {
					filelist = client.listNames();
				}
				catch(FTPException e) {
					int code = e.getCode();
					
					// Reply 450 is treated as an empty directory, so there is nothing to shift.
					if(code == 450) {
						filelist = new String[0];
					} else {
						// Any other reply is reported by the outer catch.
						throw e;
					}
				}
				
				boolean fileexists = false;

				// For every part back do
				for(int i=num-1; i>=0; i--) {

					// Check if the first is already existing, do also check onwards
					String file1 = file.replaceFirst("[\\{][0-9]+[\\}]", StrTool.fixZero(i+"", strNum.length()));
					fileexists = false;

					for(int j=filelist.length-1; j>=0; j--) {
						if(filelist[j].equals(file1)) {
							fileexists = true;
							break;
						}
					}

					// If true for first, rename!
					if(fileexists) {
						String file2 = file.replaceFirst("[\\{][0-9]+[\\}]", StrTool.fixZero((i + 1)+"", strNum.length()));
						
						// delete second if already exist:
						try {
							client.deleteFile(file2);
						} catch (FTPException e) {
							// happens if the file does not exist
						}
						
						// rename
						System.out.println("FTP renaming: "+file1+" to "+file2);
						client.rename(file1, file2);
					}
				}
				// Send the next file with "base number number" == "0"
				file = file.replaceFirst("[\\{][0-9]+[\\}]", StrTool.fixZero("0", strNum.length()));
				// Event-part names always end as part 0, so on stop the offline image can be
				// uploaded under that same name. Running-number names get a fresh name every time,
				// so the offline image is turned off for them.
				sendOfflineImageIfNeeded = true;
				return true;
			}
			// If file name contains "{num}" marker or "{num#}"
			else if(file.matches(".*[\\{]num[0-9]*[\\}].*")) {
				// The "running number" part of the file name
				long nr = 0;
				
				String[] filelist = null;
				try {
					filelist = client.listNames();
				}
				catch(FTPException e) {
					int code = e.getCode();
					
					if(code == 450) {
						filelist = new String[0];
					} else {
						// Any other reply is reported by the outer catch.
						throw e;
					}
				}
				
				boolean fileexists = false;
				String tf;
				
				// This loop counts nr up from 0 until the name is not in filelist, so the first
				// free number is used.
				do {
					// If file name contains "{num#}"
					if(!file.matches(".*[\\{]num[\\}].*")) {
						int numpos = file.indexOf("{num");
						// This scan loop steps on to the next "{num" in tmpstr until it reaches a
						// well-formed "{num#}" marker.
						String tmpstr = file.substring(numpos);
						while(!tmpstr.matches("[\\{]num[0-9]*[\\}].*")) {
							tmpstr = tmpstr.substring(1);
							numpos = tmpstr.indexOf("{num");
							tmpstr = tmpstr.substring(numpos);
						}
						numpos = tmpstr.indexOf("}");
						// The 4 skips the literal "{num", leaving only the digit count. For
						// example, "{num5}" gives "5", so numbers are padded to five digits.
						tmpstr = tmpstr.substring(4, numpos);
						
						int numdigit = 3;
						boolean error = false;
						try {
							numdigit = Integer.parseInt(tmpstr);
						} catch(NumberFormatException e) {
							error = true;
							System.err.println("Error parsing int!");
						}
						
						if(error) {
							tf = file.replaceFirst("[\\{]num[0-9]*[\\}]", nr+"");
						} else {
							tf = file.replaceFirst("[\\{]num[0-9]*[\\}]", 
									StrTool.fixZero(nr+"", numdigit));
						}
						
						// If the number digit number is too low
						// (example: "000" fed, but number is "1234" instead of "0234")
						if((nr+"").length() > numdigit) {
							tf = file.replaceFirst("[\\{]num[0-9]*[\\}]", nr+"");
						}
					}
					// If file name contains "{num}"
					else {
						tf = file.replaceFirst("[\\{]num[\\}]", nr+"");
					}
					nr++;
					
					// If any remote file is equal to the file to return (same name)
					fileexists = false;
					for(String f : filelist) {
						if(f.equals(tf)) {
							fileexists = true;
							break;
						}
					}
					
					// Do this if filename exists
				} while(fileexists);
				
				// No files with this name. Use it for upload name
				file = tf;
				sendOfflineImageIfNeeded = false;
				return true;
			}
			// Plain file name, nothing to prepare
			else {
				return true;
			}
		} catch(Exception e) {

			e.printStackTrace();

			// Add error message to console
			String error = "FTP Error: ";
			if(e instanceof FTPException) {
				error += ((FTPException) e).getCode() + " ";
				error += e.getMessage();

				int code = ((FTPException) e).getCode();

				// Add to the dialog log
				if(!setHldr.ftp_retry && !noDialogs && code >= 550 && code < 560) {
					JOptionPane.showMessageDialog(
							main.gui,
							lang.getStr("|.POPER3a|") + "\n" + lang.getStr("|.POPER3b|"),
							lang.getStr("|.POPER0|"),
							JOptionPane.ERROR_MESSAGE);
				}

			} else {
				error += e.getMessage();
				e.printStackTrace();
			}
			System.out.println(error);
			main.cslPr(error, Color.RED, "Lucida Console", false);

			return false;
		}
	}

	
	
	private boolean renameTmpFile() {
		try {
			// Rename the tmp file
			System.out.println("FTP Renaming "+tmpFileName+" to "+file);
			client.rename(tmpFileName, file);
			
		} catch (FTPException e) {
			//check if 5 is the first digit, meaning an error
			if(new String(e.getCode()+"").matches("5[0-9][0-9]")){
				// exists already -> remove + rename
				try {
					//delete target
					client.deleteFile(file);
					//make retry on renaming
					client.rename(tmpFileName, file);
					System.out.println("FTP Did a delete and renamed...");
				} catch (Exception e2) {
					e2.printStackTrace();
					main.cslPr("FTP Error: Could not rename uploaded file from "+ tmpFileName + " to " + file +" , ("+ e2.getMessage() +")", Color.RED, "Lucida Console", false);
					return false;
				}
				
			}else{
				
				e.printStackTrace();
				// Add to the console log
				String error = "FTP Error: Could not rename uploaded file from "+ tmpFileName + " to " + file +" , ("+ e.getCode() + " " +  e.getMessage() +")";
						
				System.out.println(error);
				main.cslPr(error, Color.RED, "Lucida Console", false);
				return false;
				
			}
			
		}catch(Exception e){
			e.printStackTrace();
			// Add to the console log
			String error = "FTP Error: ";
			
			error += e.getMessage();
					
			System.out.println(error);
			main.cslPr(error, Color.RED, "Lucida Console", false);
			return false;
		
		
		} 
		
		return true;
	}
	
	
	private boolean chmodFile() {
		
		boolean result = true;
		try {
			if(main.setHldr.isFtp_chmodEnabled()){
				String val = main.setHldr.getFtp_chmod();
				System.out.println("FTP CHMOD value: "+val);
				if(val!=null && !val.equals("")){
					FTPReply response = client.sendSiteCommand("CHMOD "+val+" "+file);
					System.out.println("resp: "+response);
					// Only reply 200 counts as success; any other reply is reported on the
					// console.
					if(response.getCode()!=200){
						throw new Exception(response.getCode()+" "+response.getMessages()[0]);
					}
				}
			}
			
		}
		catch(Exception e) {
			e.printStackTrace();
			
			// Add error message to console
			String error = "FTP Error chmoding file: ";
			error += e.getMessage();
			System.out.println(error);
			
			main.cslPr(error, Color.RED, "Lucida Console", false);
			result = false;
		}	
		
		return result;
	}

		
	private void handleSSLHandshakeFailure(SSLException e){
		// Add to the console log
		String error = "FTP Error: ";
		error += e.getMessage();

		System.out.println(error);
		main.cslPr(main.lang.getStr("|.CNSPR21|") + " " + error, Color.RED, "Lucida Console", false);
		
		// If a fresh test handshake succeeds, the failure was transient and the user is not asked
		// anything. Otherwise the user is offered to trust the server's certificate.
		if(certMan.testSSLHandshake(setHldr.ftp_adr, setHldr.ftp_port)){
			
			main.cslPr("FTP: SSL Handshake works. Try again.", Color.RED, "Lucida Console", false);
		
		}else{
		
			String missingCert = "";
			try {
				missingCert = certMan.getMissingCertificate();
			} catch (Exception e1) {
				e1.printStackTrace();
				main.cslPr("FTP error: " + e1.getMessage(), Color.RED, "Lucida Console", false);
				return;
			}
			int ans = JOptionPane.showConfirmDialog(
					main.gui,
					"The server uses a certificate that is not trusted.\n"
							+ "Do you want to add this as a trusted certificate?\n\n"+missingCert+"\n",
					"Trust certificate?",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.ERROR_MESSAGE);
			if(ans == JOptionPane.OK_OPTION){
				try {
					certMan.addCertificate();
				} catch (Exception e1) {
					e1.printStackTrace();
					main.cslPr("FTP error: " + e1.getMessage(), Color.RED, "Lucida Console", false);

					JOptionPane.showMessageDialog(
							main.gui,
							"Failed to add certificate!\n" + "See console for more info.",
							"Failed",
							JOptionPane.ERROR_MESSAGE);  
				}
			}
		
		}
	}
	
	private void uploadOfflineImage(){
		//do nothing if there is no offline image
		
		if(main.setHldr.offimg_ftp && sendOfflineImageIfNeeded && !new File(main.setHldr.offimg_img).exists()){
			main.cslPr("FTP: Could not find offline image: "+main.setHldr.offimg_img,
					Color.GRAY, "Lucida Console", false);
			System.out.println("FTP: Could not find offline image: "+main.setHldr.offimg_img);
			return;
		}
		
		System.out.println("FTP Sending offline image!");
		
		// Dialogs are suppressed because this runs while the output is shutting down. Each step's
		// result is ignored, and every step is attempted regardless.
		noDialogs = true;
		if(!connected){
			connect();
		}
		setProgressBarValue(45);
		if(!loggedIn){
			login();
		}
		setProgressBarValue(55);
		changeDir();
		setProgressBarValue(60);
		prepareFilesAndFileNames();
		setProgressBarValue(70);
		//upload the file

		// Path of the local tmp copy of the offline image
		String tmpFile = main.base_path + "tmp"+System.getProperty("file.separator")+new File(file).getName()+".tmp";
		
		UtilFile.copyFile(main.setHldr.offimg_img, tmpFile);
		tmpFileName = new File(tmpFile).getName();

		setProgressBarValue(72);
		try {
			
			// Upload the tmp file
			System.out.println("FTP Uploading: "+tmpFile);
			
			client.setType(FTPClient.TYPE_BINARY);
			client.upload(new File(tmpFile));
			
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		setProgressBarValue(75);
		renameTmpFile();
		setProgressBarValue(77);
		disconnect();
		setProgressBarValue(80);
		noDialogs = false;
	}
	

	private void setProgressBarValue(int val){
		//check if progress dialog is available and set its value
		if(main.gui.closeDialog!=null) main.gui.closeDialog.jProgressBar1.setValue(val);
	}
	
	
	private void disconnect() {
		try {
			// disconnect(true) sends QUIT first. If that throws, the fallback disconnect(false)
			// drops the socket without QUIT. The connected and loggedIn flags are cleared either
			// way, so the next loop pass reconnects from scratch.
			client.disconnect(true);
			System.out.println("FTP Disconnected from server.");
		}
		catch(Exception e) {
			e.printStackTrace();
			// Add to console log
			String error = "FTP Error: ";
			if(e instanceof FTPException) {
				error += ((FTPException) e).getCode() + " ";
				error += e.getMessage();
			} else {
				error += e.getMessage();
			}
			
			System.out.println(error);
			try {
				System.out.println("Failed to disconnect the normal way. Now try to cut the connection without sending QUIT.");
				client.disconnect(false);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		connected = false;
		loggedIn = false;
	}



}
