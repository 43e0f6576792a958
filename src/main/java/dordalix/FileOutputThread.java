/*
 * Repeatedly captures a camera frame, draws the four configured text overlays and the image
 * overlay on it, and writes it as JPG, GIF or PNG, then sleeps for the configured interval. A {N}
 * token in the path keeps a rotating series of files. A {num} or {numD} token picks the first
 * unused counter value. Each pass is bracketed by camUsers.inc and dec, so this thread counts as a
 * camera user only during a pass. stopOutput ends the loop and can copy an offline image to the
 * output path. removeFileOut also deregisters the thread and resets the GUI.
 */
package dordalix;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import javax.swing.JOptionPane;

import dordalix.encoders.GIFEncoder;
import dordalix.encoders.JPEGEncoder;
import dordalix.encoders.PNGEncoder;

public class FileOutputThread extends Thread implements OutputThread {

	SettingsHolder setHldr;
	LangXMLParser lang;
	CamManager camMan;
	Main main;
	/**
	 * Set to true only at the end of the constructor; stopOutput clears it and interrupts the
	 * sleep, so the loop ends after the current pass.
	 */
	boolean alive = false;

	public FileOutputThread(SettingsHolder setHldr, LangXMLParser lang,
			CamManager camMan, Main main) {
		this.setHldr = setHldr;
		this.lang = lang;
		this.camMan = camMan;
		this.main = main;

		setName("FileOutputThread");

		main.cslPr(this.main.lang.getStr("|.CNSPR3|"), Color.GRAY,
				"Lucida Console", false);

		alive = true;
	}

	public void run() {
		System.out.println("Enter loop...");
		while (alive) {
			BufferedImage img = null;
			// Every way out of a pass must reach a matching dec; the early return on a bad {N}
			// calls dec itself before leaving.
			main.camUsers.inc();

			try {
				img = camMan.getBufferedImage();

				ImageModifier imgMod = new ImageModifier(img, main);

				// Exactly four text slots are drawn, so each settings array needs at least four
				// entries. pos_h and pos_v entries must be non-empty, because only their first
				// character is read.
				for (int j = 0; j < 4; j++) {
					int type = 0;
					if (main.setHldr.type[j].toLowerCase().equals("italic"))
						type = Font.ITALIC;
					else if (main.setHldr.type[j].toLowerCase().equals("bold"))
						type = Font.BOLD;
					else
						type = Font.PLAIN;

					imgMod.setFont(new Font(main.setHldr.font[j], type,
							main.setHldr.fnt_size[j]));
					imgMod.setText(main.setHldr.text[j],
							main.setHldr.pos_h[j].charAt(0),
							main.setHldr.pos_v[j].charAt(0),
							main.setHldr.color[j], main.setHldr.backColor[j],
							main.setHldr.isBackColor[j],
							main.setHldr.transp[j]);
				}

				imgMod.addImgOver();
				img = imgMod.getBufImage();

				String file = setHldr.file_path;
				file = StrTool.addSlash(file);

				file = StrTool.parseVariables(file);

				FileTool.createDirForFile(new File(file));

				// With "img{3}.jpg", i runs 2, 1, 0 and renames file i to i+1, replacing any file
				// already there, so up to four files (0 to 3) remain. The new frame then takes
				// number 0. Numbers are formatted by fixZero to the digit count of N.
				if (file.matches(".*[{][0-9]+[}].*")) {
					int num = 0;
					// This uses the first '{' and the last '}' in the whole path, so N parses only
					// when the {N} token holds the only braces. Otherwise run returns and this
					// thread writes no more files.
					String strNum = file.substring(file.indexOf('{') + 1,
							file.lastIndexOf('}'));

					try {
						num = new Integer(strNum);
					} catch (NumberFormatException nfe) {
						main.camUsers.dec();
						return;
					}

					for (int i = num - 1; i >= 0; i--) {
						File file1 = new File(
								file.replaceFirst(
										"[{][0-9]+[}]",
										StrTool.fixZero(i + "", strNum
												.length())));
						if (file1.exists()) {

							File file2 = new File(file.replaceFirst(
									"[{][0-9]+[}]", StrTool.fixZero((i + 1)
											+ "", strNum.length())));
							if (file2.exists())
								file2.delete();
							file1.renameTo(file2);
						}
					}

					file = file.replaceFirst("[{][0-9]+[}]",
							StrTool.fixZero("0", strNum.length()));
				} else if (file.matches(".*[{]num[0-9]*[}].*")) {
					System.out.println("{num}");

					File tf;
					long nr = 0;
					do {
						if (!file.matches(".*[{]num[}].*")) {
							int numpos = file.indexOf("{num");
							String tmpstr = file.substring(numpos);
							System.out.println("Testar: " + tmpstr);

							// This skips "{num" occurrences that are not a well-formed token, such
							// as "{numx}", until tmpstr starts with one like "{num4}".
							while (!tmpstr.matches("[{]num[0-9]*[}].*")) {
								tmpstr = tmpstr.substring(1);
								numpos = tmpstr.indexOf("{num");
								tmpstr = tmpstr.substring(numpos);
							}
							System.out.println("Efter while: " + tmpstr);

							numpos = tmpstr.indexOf("}");
							tmpstr = tmpstr.substring(4, numpos);

							System.out.println("Siffran blev: " + tmpstr);

							int numdigit = 3;
							boolean error = false;

							// A digit run too long for an int makes parseInt fail, and the counter
							// is then written without padding.
							try {
								numdigit = Integer.parseInt(tmpstr);
							} catch (NumberFormatException nfe) {
								error = true;
								System.err.println("Error parsing int!");
							}

							if (error)
								tf = new File(file.replaceFirst(
										"[{]num[0-9]*[}]", nr + ""));
							else
								tf = new File(file.replaceFirst(
										"[{]num[0-9]*[}]",
										StrTool.fixZero(nr + "", numdigit)));
							System.out.println("Checking if exists: "
									+ tf.getAbsolutePath());

							// Once nr has more digits than the requested width, the raw number is
							// used, e.g. width 2 with nr 100 gives "100".
							if ((nr + "").length() > numdigit)
								tf = new File(file.replaceFirst(
										"[{]num[0-9]*[}]", nr + ""));
						} else {
							tf = new File(file.replaceFirst("[{]num[}]", nr
									+ ""));
						}
						nr++;
					} while (tf.exists());
					file = tf.getAbsolutePath();
				}

				System.out.println("Are going to write file: " + file);

				// The type is compared case-sensitively; any other value writes nothing, yet the
				// pass still sleeps and repeats.
				if (setHldr.file_fileType.equals("jpg")) {
					float quality = setHldr.file_quality;
					JPEGEncoder.writeImageAsJPG(img, file, quality);
				} else if (setHldr.file_fileType.equals("gif")) {
					GIFEncoder.writeImageAsGIF(img, file);
				} else if (setHldr.file_fileType.equals("png")) {
					PNGEncoder.writeImageAsPNG(img, file);
				} else {
					System.err.println("Not a valid file format!");
				}

				System.out.println("File written as: " + file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(main.gui, lang.getStr(
						"|.POPERFILE0|").replaceAll("@x",
						StrTool.addSlash(setHldr.file_path))

						+ "\n" +

						lang.getStr("|.POPERFILE1|"), lang.getStr("|.POPER0|"),
						JOptionPane.ERROR_MESSAGE);
				removeFileOut();
			} catch (Exception e) {
				e.printStackTrace();
			}

			main.camUsers.dec();
			img = null;

			try {
				// The interrupt from stopOutput cuts this sleep short, so the loop checks alive at
				// once.
				Thread.sleep(setHldr.file_int);
			} catch (Exception e) {
				System.out.println("FILE output thread was interrupted.");
			}
		}//End while(alive)
	}

	/**
	 * The interrupt only wakes the sleep; a pass already running on the output thread still
	 * finishes and writes its frame.
	 */
	public void stopOutput() {
		main.cslPr(this.main.lang.getStr("|.CNSPR4|"), Color.GRAY,
				"Lucida Console", false);
		alive = false;
		interrupt();

		if (main.setHldr.offimg_file) {
			String file = setHldr.file_path;
			file = StrTool.addSlash(file);

			// The offline image is copied only when the path has none of the {num}, {date} or
			// timestamp tokens checked here.
			if (!file.matches(".*[{]num[0-9]*[}].*")
					&& !file.matches(".*[{]date[}].*")
					&& !file.matches(".*[{]tstamp[}].*")
					&& !file.matches(".*[{]tstampH[}].*")
					&& !file.matches(".*[{]tstampM[}].*")
					&& !file.matches(".*[{]tstampS[}].*")) {
				// For a rotating path, every {N} token becomes zero padded by fixZero to N's digit
				// count, the number the newest frame gets; e.g. "cam{05}.jpg" gives a width of 2.
				if (file.matches(".*[{][0-9]+[}].*")) {
					int numpos = file.indexOf("{");
					String tmpstr = file.substring(numpos);
					System.out.println("Testar: " + tmpstr);

					while (!tmpstr.matches("[{][0-9]+[}].*")) {
						tmpstr = tmpstr.substring(1);
						numpos = tmpstr.indexOf("{");
						tmpstr = tmpstr.substring(numpos);
					}

					System.out.println("Efter while: " + tmpstr);

					numpos = tmpstr.indexOf("}");
					tmpstr = tmpstr.substring(1, numpos);

					System.out.println("Siffran blev: " + tmpstr);

					file = file.replaceAll("[{][0-9]+[}]",
							StrTool.fixZero("0", tmpstr.length()));
				}

				System.out.println("Skall spara offlinebild till: " + file);

				try {
					copy(new File(main.setHldr.offimg_img), new File(file));
				} catch (Exception e) {
					System.err.println("Could not save offlineImage");
				}
			}
		}
	}

	/**
	 * The whole source is mapped read-only and written to dest in one call; FileOutputStream
	 * creates dest or truncates it first.
	 */
	public void copy(File source, File dest) throws IOException {
		FileChannel in = null, out = null;
		try {
			in = new FileInputStream(source).getChannel();
			out = new FileOutputStream(dest).getChannel();

			long size = in.size();
			MappedByteBuffer buf = in
					.map(FileChannel.MapMode.READ_ONLY, 0, size);

			out.write(buf);

		} finally {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}
	}

	/**
	 * Stops output, deregisters this thread and resets the File button, icon, menu item, tray tick
	 * and running flag to the off state.
	 */
	public void removeFileOut() {
		stopOutput();
		main.outputThreads.remove(this);

		main.gui.jButton_File.setText(lang.getStr("|.MAINW6|"));
		main.gui.icon_File.setIcon(main.gui.offline);
		main.gui.jM_F_File.setSelected(false);
		main.trayIcon.file.setCheck(false);
		main.file_running = false;
	}

	@Override
	public String getType() {
		return "file";
	}
}
