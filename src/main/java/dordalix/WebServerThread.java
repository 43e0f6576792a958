/*
 * Serves one accepted client connection on its own thread, which the constructor starts. run reads
 * the request line and headers, then dispatches in one of two ways. A raw "streamReq" line is
 * answered with short text replies and may hand the socket to a StreamThread. A GET path, once
 * mapped under the root directory, is served as an MJPEG multipart stream, a single JPEG snapshot,
 * a viewer status reply for script clients, a WAP page with its image tag filled in, a sound
 * trigger, a stream template page, or a plain file. Fields such as out, v_, size, imageQuality and
 * the scale settings are per-connection state shared by run and the helper writers. When run
 * finishes, the server's connection count is decremented.
 */
package dordalix;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

import dordalix.encoders.JPEGEncoder;
import dordalix.gui.SetPan_Stream;

/**
 * One instance exists per accepted socket, and it lives only as long as that connection is
 * handled.
 */
public class WebServerThread extends Thread {

	/**
	 * Supplies the random ids given to MJPEG viewers registered in run, either after header
	 * authentication or when no password is configured.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	Main main;

	Socket socket = null;
	WebServer ws = null;
	FileInputStream fin = null;
	/**
	 * root is prepended to every request path, and the value "stream" switches the thread into
	 * stream mode; br is the CRLF that ends each HTTP header line.
	 */
	String root = "www", br = "\r\n", ver, response = "";
	boolean error404 = false;
	/**
	 * Content-Length of the most recent body; each writer overwrites it, and the stream code reads
	 * it back to count the bytes sent to a viewer.
	 */
	int size = 0;
	boolean getImg = false, scaleImg = false;
	/**
	 * Defaults used when only one of w or h is given, so "out.jpg?w=320" produces a 320 by 60
	 * image.
	 */
	int xscale = 80, yscale = 60;
	/**
	 * JPEG quality from 0.01 to 1.0, taken from the HTTP settings and overridden per request by a
	 * q parameter.
	 */
	float imageQuality;
	/**
	 * isStream gates the fps and id parameters and all viewer accounting; print turns on console
	 * logging of each GET.
	 */
	boolean print, isStream = false;
	/**
	 * Viewer record for this connection, found by id or created by addAViewer; it stays null until
	 * one of those happens.
	 */
	Viewer v_;
	/**
	 * Created in run before any response is written; every writer method assumes it is set.
	 */
	PrintStream out;
	
	/**
	 * All fields are filled in before start() on the last line, so run sees a fully set up object.
	 */
	public WebServerThread(Socket socket, WebServer ws, Main main, String root, boolean print) {
		ver = main.appVer;
		this.socket = socket;
		this.ws = ws;
		this.main = main;
		this.root = root;
		this.print = print;
		this.setName("WebserverThread");
		// Quality is read from settings once per connection, so a settings change affects only
		// later connections.
		imageQuality = main.setHldr.http_quality;
		isStream = this.root.equals("stream");
		this.start();
	}

	@Override
	public void run() {

		// Every branch either breaks out of the loop or throws "End this thread!". The catch below
		// swallows that throw and closes the socket, so the loop body runs once per connection and
		// ws.decCon() is always reached afterwards.
		try {
			// No charset is given, so request bytes are decoded with the platform default.
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = new PrintStream(socket.getOutputStream());

			String request = "", accepts = "", authorization = null;

			while (true) {
				request = in.readLine();
				accepts = "";
				authorization = null;
				boolean moreLines = true;
				String reqtmp = "";

				// Headers are read up to the blank line or end of stream. Only Accept (outside
				// stream mode) and Authorization are kept, and a repeated header keeps its last
				// value.
				while (moreLines) {
					reqtmp = in.readLine();
					if (reqtmp == null || reqtmp.equals(""))
						break;
					// Get the ones that are really used...
					if (!isStream && reqtmp.toLowerCase().startsWith("accept:"))
						accepts = reqtmp;
					if (reqtmp.toLowerCase().startsWith("authorization:")) {
						authorization = reqtmp;						
					}
				}

				// Splits on single spaces, e.g. "GET /a.html HTTP/1.1" gives ["GET", "/a.html",
				// "HTTP/1.1"]. If the stream has ended, request is null, the split throws, and the
				// outer catch closes the socket.
				String[] req = Pattern.compile(" ").split(request);

				// A plain-text handshake, not HTTP. Each reply is one line: banned, pass!, go,
				// nope!, ok or 2many.
				if (req[0].equals("streamReq")) {
					// This client wants a stream!
					System.err.println("Har f\u00e5tt streamReq!!!");
					// Capacity is checked before the ban list and the password, so a full server
					// answers 2many even to a banned address.
					if (main.stream.getCon() < main.setHldr.stream_maxcon) {
						if (main.banList.isIpBanned(socket.getInetAddress().getHostAddress())) {
							out.println("banned");
							out.flush();
							socket.close();
							break;
						}
						if (main.setHldr.useStreamPassword) {
							out.println("pass!");
							out.flush();
							// After "pass!" the client must send the user name and the password as
							// two separate lines.
							String user = in.readLine();
							String pass = in.readLine();
							if (main.passHldr.passOK(user, pass)) {
								out.println("go");
								out.flush();
								// On success the socket is handed to StreamThread and the loop
								// breaks without closing it; incCon counts the new connection.
								new StreamThread(socket, main);
								main.stream.incCon();
								break;
							} else {
								out.println("nope!");
								out.flush();
								String adr = socket.getInetAddress().getHostAddress();
								// The failed attempt is logged in red with the client address.
								main.cslPr(main.lang.getStr("|.SPASS9|") + " " + adr, Color.RED, "Lucida Console", false);
								socket.close();
								break;
							}
						} else {
							out.println("ok");
							out.flush();
							new StreamThread(socket, main);
							main.stream.incCon();
							break;
						}
					} else {
						out.println("2many");
						out.flush();
						socket.close();
						break;
					}
				} else if (req[0].equals("GET")) {// Start writing
					if (req[1].equals("/")) req[1] = "/index.html";

					// The path becomes relative to the base path before cleanup. For example,
					// "/a/../b.html" becomes "www/a/../b.html" here, and makeSafe then turns it
					// into "www/a/b.html". Any query string is still attached at this point.
					req[1] = root + req[1];
					req[1] = makeSafe(req[1]);
					req[1] = makeSafeAgain(req[1]);
					req[1] = makeProperEnd(req[1]);
					// Runs last, so a "%20" only becomes a space after the dot and slash cleanup
					// has finished.
					req[1] = replaceSpecialChar(req[1]);

					// Multipart/Mixed Replace
					if (req[1].startsWith("stream/video.mjpg") && main.setHldr.stream_type == SetPan_Stream.STREAM_TYPE_MJPEG) {
						double id = -1;
						int fps = 35;
						// indexOf returns -1 when there is no '?', so substring starts at 0 and
						// the whole path becomes the argument string. No parameter then matches,
						// and the defaults apply.
						String arg = req[1].substring(req[1].indexOf('?') + 1);
						String[] args = Pattern.compile("&").split(arg);
						for (int i = 0; i < args.length; i++) {
							// q is a percentage clamped to 1..100, and a non-number gives 30. For
							// example, "q=250" becomes 100, which is a quality of 1.0.
							if (args[i].startsWith("q=")) {
								int ql = -1;
								try {
									ql = Integer.parseInt(args[i].substring(2));
									if (ql < 1) ql = 1;
									if (ql > 100) ql = 100;
								}catch(NumberFormatException e) { ql = 30;}
								imageQuality = (float)ql/(float)100;
							} else if (isStream && args[i].startsWith("fps=")) {
								try {
									fps = Integer.parseInt(args[i].substring(4));
									if (fps < 35) fps = 35;
									else if (fps > 1000) fps = 1000;
								}catch(NumberFormatException e) {}
							} else if (isStream && args[i].startsWith("id=")) {
								// An unknown id leaves v_ null, and the block below then registers
								// a new viewer.
								try {
									id = Double.parseDouble(args[i].substring(3));
									v_ = main.getViewer(id);
								} catch(NumberFormatException e) {}
							}
						}
						if (v_ == null) {
							if (main.setHldr.useStreamPassword) {
								if (authorization == null) {
									//send 401 and end thread!
									sendHttpTextResp(401, "<htlm>Error 401 - The requested stream needs a username/password</html>", false);
									throw new Exception("End this thread!");
								} else {
									// The last space-separated token of the header is Base64 and
									// decodes to "user:pass". Any split into other than two parts,
									// such as "a:b:c" or a string with no colon, leaves both
									// fields empty, and they are checked as empty strings.
									String[] auth = authorization.split(" ");
									String authstr = auth[auth.length-1];
									String credentials = new String(Base64.decodeBase64(authstr));
									String[] cred = credentials.split(":");
									String usrStr = "", passStr = "";
									if (cred.length == 2) {
										usrStr = cred[0];
										passStr = cred[1];
									}
									
									if (main.passHldr.passOK(usrStr, passStr)) {
										//Create a viewer record...
										addAViewer(RANDOM.nextDouble());
									} else {
										sendHttpTextResp(401, "<htlm>Error 401 - Incorrect username/password</html>", false);
										throw new Exception("End this thread!");
									}
									
								}
							} else {
								addAViewer(RANDOM.nextDouble());
							}
						}
						// handleMJPEG runs until the stream stops or the viewer drops. Its errors
						// are only printed, and the thread then ends.
						try {
							//	============== MJPEG =============
							handleMJPEG(fps);
						} catch (Exception mjpegE) {
							mjpegE.printStackTrace();
						}
						throw new Exception("End this thread!");
					}
					
					
					// A bare out.jpg under the www root is an image request with no parameters.
					if (req[1].equals("www/out.jpg"))getImg = true;
					// Parses w (1..1600), h (1..1200), q and, in stream mode, id. Any valid w or h
					// turns on scaling for this request.
					if (req[1].startsWith("stream/out.jpg?") || req[1].startsWith("www/out.jpg?")) {
						getImg = true;
						double id = -1;
						String arg = req[1].substring(req[1].indexOf('?') + 1);
						String[] args = Pattern.compile("&").split(arg);
						for (int i = 0; i < args.length; i++) {
							if (args[i].startsWith("w=")) {
								try {
									xscale = Integer.parseInt(args[i].substring(2));
									if (xscale < 1) xscale = 1;
									if (xscale > 1600) xscale = 1600;
									scaleImg = true;
								}catch(NumberFormatException e) { System.out.println("Tried to scale with wrong size parameters!");}
							} else if (args[i].startsWith("h=")) {
								try {
									yscale = Integer.parseInt(args[i].substring(2));
									if (yscale < 1) yscale = 1;
									if (yscale > 1200) yscale = 1200;
									scaleImg = true;
								}catch(NumberFormatException e) { System.out.println("Tried to scale with wrong size parameters!");}
							} else if (args[i].startsWith("q=")) {
								int ql = -1;
								try {
									ql = Integer.parseInt(args[i].substring(2));
									if (ql < 1) ql = 1;
									if (ql > 100) ql = 100;
								}catch(NumberFormatException e) { ql = 30;}
								imageQuality = (float)ql/(float)100;
							} else if (isStream && args[i].startsWith("id=")) {
								try {
									id = Double.parseDouble(args[i].substring(3));
									v_ = main.getViewer(id);
									if (v_ == null && isStream) {
										System.out.println("s\u00e4tter getImg = false");
										getImg = false;
									} else
										v_.setAlive();
								} catch(NumberFormatException e) {}
							}
						}
						// In stream mode an image is only produced for a request that carries an
						// id.
						if (id == -1 && isStream) { //Anonymous user wants a picture?
							System.out.println("s\u00e4tter getImg = false");
							getImg = false;
						}
						// The query is cut off so the checks below see only the bare path.
						req[1] = req[1].substring(0, req[1].indexOf('?'));
					}

					// Status check polled by script-based stream pages. Each reply is a short
					// no-cache text code, and every path ends the thread.
					if (req[1].startsWith("stream/get?")) {
						boolean passSupplied = false, user = false, pass = false;
						String usrStr = null, passStr = null;
						double id = -1;
						String arg = req[1].substring(req[1].indexOf('?') + 1);
						String[] args = Pattern.compile("&").split(arg);
						for (int i = 0; i < args.length; i++) {
							if (args[i].startsWith("id=")) {
								try {
									id = Double.parseDouble(args[i].substring(3));
									v_ = main.getViewer(id);
									if (v_ == null && isStream) {
										// Capacity is checked only for ids with no viewer record
										// yet, so viewers already registered keep polling when the
										// server is full.
										if (main.stream.getCon() >= main.setHldr.stream_maxcon) {
											System.out.println("Too many stream viewers (javascript)");
											sendHttpTextResp(200, "2many", true);
											throw new Exception("End this thread!");
										}
									}
								} catch(NumberFormatException e) {
									e.printStackTrace();
									// Give error report to client!
									sendHttpTextResp(200, "Not a valid ID", true);
									throw new Exception("End this thread!");
								}
							
							} else if (args[i].startsWith("u=")) {user = true;usrStr = args[i].substring(2);}
							else if (args[i].startsWith("p=")) {pass = true;passStr = args[i].substring(2);}
						}
						// Credentials count as supplied only when both u and p are present.
						passSupplied = user & pass;
						
						if (main.banList.isIpBanned(socket.getInetAddress().getHostAddress())) {
							System.out.println("Banned user tried to connect (javascript)");
							sendHttpTextResp(200, "banned", true);
							throw new Exception("End this thread!");
						}
						
						// In stream mode an unknown id is registered under the client's own id,
						// after the password check when one is required.
						if (v_ == null && isStream) {
							if (main.setHldr.useStreamPassword) {
								if (!passSupplied) {
									sendHttpTextResp(200, "pass", true);
									throw new Exception("End this thread!");
								} else if (!main.passHldr.passOK(usrStr, passStr)) {
										sendHttpTextResp(200, "passErr", true);
										String adr = socket.getInetAddress().getHostAddress();
										main.cslPr(main.lang.getStr("|.SPASS9|") + " " + adr, Color.RED, "Lucida Console", false);
										throw new Exception("End this thread!");
								}
							}
							addAViewer(id);
							sendHttpTextResp(200, "ok", true);
						} else {
							//Check if the user is still ok!
							if (v_.getNumBytes()/1024 > main.setHldr.stream_datalimit && main.setHldr.stream_data) {
								System.out.println("Hit DATALIMIT!");
								sendHttpTextResp(200, "dataLimit", true);
								throw new Exception("End this thread!");
							}
							if (v_.getRawTime() > main.setHldr.stream_timelimit && main.setHldr.stream_time) {
								System.out.println("Hit TIMELIMIT!");
								sendHttpTextResp(200, "timeLimit", true);
								throw new Exception("End this thread!");
							}
							// A kicked viewer is told so once, and its record is killed.
							if (v_.getStatus().equals("kicked")) {
								System.out.println("User kicked");
								sendHttpTextResp(200, "kicked", true);
								v_.kill();
								throw new Exception("End this thread!");
							}
							sendHttpTextResp(200, "ok", true);
						}
						throw new Exception("End this thread!");
					}
					

					// Divert if a WAP cellphone wants a webpage...
					if (!isStream && req[1].startsWith("www/wap.xhtml")) {
						// Handle setting image width and height in wap.xhtml
						int w = 107, h = 80;
						String imageParam = "?w=107&amp;h=80";
						// The character classes match a literal dot and a literal question mark,
						// so only "wap.xhtml?" followed by parameters enters this block.
						if (req[1].matches("www/wap[.]xhtml[?].*")) {
							String arg = req[1].substring(req[1].indexOf('?') + 1);
							String[] args = Pattern.compile("&").split(arg);
							for (int i = 0; i < args.length; i++) {
								if (args[i].startsWith("w=")) {
									try {
										w = Integer.parseInt(args[i].substring(2));
										if (w < 1) w = 1;
										if (w > 1600) w = 1600;
									} catch (NumberFormatException e) {
										System.out.println("Tried to scale with wrong size parameters!");
									}
								} else if (args[i].startsWith("h=")) {
									try {
										h = Integer.parseInt(args[i].substring(2));
										if (h < 1) h = 1;
										if (h > 1200) h = 1200;
									} catch (NumberFormatException e) {
										System.out.println("Tried to scale with wrong size parameters!");
									}
								}
							}
							// The client's own query is reused for the image URL. Its '&' is
							// escaped to "&amp;" because the text goes into XHTML.
							imageParam = req[1].substring(req[1].indexOf('?'));
							imageParam = imageParam.replaceAll("&", "&amp;");
							req[1] = req[1].substring(0, req[1].indexOf('?'));
						}

						moreLines = true;
						String wappage = "";
						BufferedReader wapin;
						boolean wapFileExists = false;

						try {
							// The template is always read from base_path/www/wap.xhtml, whatever
							// follows "wap.xhtml" in the request.
							File ftmp = new File(main.base_path + "www" + File.separator + "wap.xhtml");
							wapFileExists = ftmp.exists();
							if (wapFileExists) {
								wapin = new BufferedReader(new FileReader(main.base_path + "www" + File.separator + "wap.xhtml"));
								// Every "@IMAGE" placeholder in each line is replaced with this
								// tag, which reuses the client's own w, h and q parameters.
								String imgstr = "<img src=\"out.jpg" + imageParam + "\" alt=\"image\" width=\"" + w + "\" height=\"" + h + "\" />";
								System.out.println("s\u00e4tter: " + imgstr);
								while (moreLines) {
									try {
										String str = wapin.readLine();
										if (str == null) {
											moreLines = false;
											continue;
										} else {
											str = str.replaceAll("@IMAGE", imgstr);
											wappage += str + br;
										}
									} catch (Exception ee) {
										break;
									}
								}
								wapin.close();
							}
							// A missing or empty template is thrown into the catch below, which
							// sends the error page.
							if ((wappage.equals("") || !wapFileExists)) {
								System.out.println("Nu \u00e4r filen tom!");
								throw new Exception("Filen tom...");
							} else {
								String contentType;
								// The most specific type found in the Accept header wins, and
								// text/html is the fallback.
								if (accepts.indexOf("application/vnd.wap.xhtml+xml") != -1)
									contentType = "application/vnd.wap.xhtml+xml";
								else if (accepts.indexOf("application/xhtml+xml") != -1)
									contentType = "application/xhtml+xml";
								else
									contentType = "text/html";

								sendHttpOkHeader(true);
								size = wappage.length();
								out.print("Content-Length:" + size + br);
								out.print("Content-Type: " + contentType + br);
								out.print("Mime-Type: " + contentType + br + br);
								out.print(wappage);

								out.flush();
								out.close();
								socket.close();
							}
						} catch (Exception e) {
							// The error page is written through sendHttpOkHeader, so it goes out
							// under a 200 status line.
							String contentType;
							if (accepts.indexOf("application/vnd.wap.xhtml+xml") != -1)
								contentType = "application/vnd.wap.xhtml+xml";
							else if (accepts.indexOf("application/xhtml+xml") != -1)
								contentType = "application/xhtml+xml";
							else
								contentType = "text/html";

							response = "<?xml version=\"1.0\"?>" + br + "<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\"" + "\"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\">" + br + "<html xmlns=\"http://www.w3.org/1999/xhtml\">" + br + "<head>" + br + "<title>Error</title>" + br + "</head>" + br + "<body>" + br + "<p>" + br + "Error 404" + br + "</p>" + br + "</body>" + br + "</html>";

							sendHttpOkHeader(true);
							size = response.length();
							out.print("Content-Length:" + size + br);
							out.print("Content-Type: " + contentType + br);
							out.print("Mime-Type: " + contentType + br + br);
							out.print(response);
							out.flush();
							out.close();
							socket.close();
						}
					throw new Exception("End this thread!");
					} else if (main.setHldr.stream_allowPlaySound && req[1].startsWith("stream/playsound")) {
						int soundFile = 0, target = 0;
						String params = req[1].substring(req[1].indexOf('?') + 1);
						String[] args = Pattern.compile("&").split(params);
						for (String arg : args) {
							if (arg.startsWith("file=")) {
								try {
									soundFile = Integer.parseInt(arg.substring(5));
								} catch (Exception e) {
								}
							} else if (arg.startsWith("target=")) {
								try {
									target = Integer.parseInt(arg.substring(7));
									System.out.println("Target=" + target);
								} catch (Exception e) {
								}
							}
						}
						// Each failure is logged to the console and answered with "playing sound
						// failed" before the thread ends.
						File af = main.setHldr.stream_SoundList.get(soundFile);
						if (af.exists()) {
							try {
								main.audioClipPlayer.playAudioClip(af, target);
							} catch (Exception e) {
								e.printStackTrace();
								main.cslPr("Error: Could not play sound: " + af.getName() + "\n(" + e.getMessage() + ")", Color.RED, "Lucida Console", false);
								sendHttpTextResp(200, "playing sound failed", true);
								throw new Exception("End this thread!");
							}
						} else {
							main.cslPr("Error: Could not play sound: " + af.getName() + "\n(File not found)", Color.RED, "Lucida Console", false);
							sendHttpTextResp(200, "playing sound failed", true);
							throw new Exception("End this thread!");
						}
						sendHttpTextResp(200, "playing sound", true);
						throw new Exception("End this thread!");
					} else if (req[1].startsWith("stream/index.html") || req[1].startsWith("stream/local.html")) {
						// Load page and add some info...
						try {
							BufferedReader in_ = null;
							// The template file depends on the configured stream type; any unknown
							// type falls back to the script template.
							switch (main.setHldr.getStream_type()) {
								case SetPan_Stream.STREAM_TYPE_JA:
									in_ = new BufferedReader(new FileReader(main.base_path + "stream" + File.separator + "template_ja.html"));break;
								case SetPan_Stream.STREAM_TYPE_JS:
									in_ = new BufferedReader(new FileReader(main.base_path + "stream" + File.separator + "template_js.html"));break;
								case SetPan_Stream.STREAM_TYPE_WMP:
									in_ = new BufferedReader(new FileReader(main.base_path + "stream" + File.separator + "template_wm.html"));break;
								case SetPan_Stream.STREAM_TYPE_MJPEG:
									in_ = new BufferedReader(new FileReader(main.base_path + "stream" + File.separator + "template_mjpg.html"));break;
								default:
									in_ = new BufferedReader(new FileReader(main.base_path + "stream" + File.separator + "template_js.html"));
									System.out.println("Using JavaScript as default stream type.");
							}
							String str, inputStr = "";
							boolean more = true;
							while (more) {
								try {
									str = in_.readLine();
									if (in_ == null || str == null) {
										more = false;
										continue;
									} else {
										// Each line is prefixed with CRLF, so the assembled page
										// starts with an empty line.
										inputStr += "\r\n" + str;
									}
								} catch (Exception e) {
									break;
								}
							}
							in_.close();
							
							//Get the IP to insert...
							String host_ = null;
							// local.html gets the local IP and index.html gets the configured
							// public IP; parseHTMLPage inserts it into the template.
							if (req[1].startsWith("stream/local.html"))
								host_ = main.getLocalIP();
							if (req[1].startsWith("stream/index.html"))
								host_ = main.setHldr.getConPublicIP();
							inputStr = main.parseHTMLPage(inputStr, host_, main.setHldr.getStream_type());

							sendHttpTextResp(200, inputStr, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						throw new Exception("End this thread!");
					} else {
						// The first "www" is dropped so the log shows the path as the client asked
						// for it.
						if (print)main.cslPr("GET: " + Pattern.compile("www").matcher(req[1]).replaceFirst(""), Color.GRAY, "Lucida Console", false);

						if (!getImg) {
							File file = new File(main.base_path + req[1]);
							System.out.println("File to get: " + file.getAbsolutePath());
							if (file.exists()) {
								fin = new FileInputStream(main.base_path + req[1]);

								sendHttpOkHeader(false);
								// The length is cast to int and sent before the body, so it must
								// match the bytes copied below.
								size = (int)file.length();
								out.print("Content-Length:" + size + br);

								String type = null;
								// The content type comes from the file extension, and text/html is
								// the fallback for anything not listed.
								if (req[1].endsWith(".png")) type = "image/png";
								else if (req[1].endsWith(".jpg")) type = "image/jpeg";
								else if (req[1].endsWith(".gif")) type = "image/gif";
								else if (req[1].endsWith(".zip")) type = "application/x-compressed";
								else if (req[1].endsWith(".gz")) type = "application/x-compressed";
								else if (req[1].endsWith(".doc")) type = "application/msword";
								else if (req[1].endsWith(".txt")) type = "text/plain";
								else if (req[1].endsWith(".pdf")) type = "application/pdf";
								else if (req[1].endsWith(".js")) type = "application/x-javascript";
								else if (req[1].endsWith(".swf")) type = "application/x-shockwave-flash";
								else if (req[1].endsWith(".exe") || req[1].endsWith(".bin")) type = "application/octet-stream";
								else if (req[1].endsWith(".jar")) type = "application/java";
								else if (req[1].endsWith(".css")) type = "text/css";
								else type = "text/html";

								out.print("Mime-Type: " + type + br + "Content-Type: " + type + br + br);
							} else {
								System.out.println("**** ERROR 404 ****");
								error404 = true;
								response = "<html><center><p><b>ERROR 404  - FILE NOT FOUND</b></p></center></html>";
								sendHttpTextResp(404, response, false);
								if (print)
									main.cslPr("Error 404", Color.GRAY, "Lucida Console", false);
							}

							if (!error404) {
								// Send the file contents in 4096 byte chunks
								if (size >= 4096) {
									byte[] data = new byte[4096];
									int stat = 0;
									while (true) {
										stat = fin.read(data);
										if (stat == -1)
											break;
										if (stat != 4096) {
											byte[] rest = new byte[stat];
											System.arraycopy(data, 0, rest, 0, stat);
											data = rest;
											out.write(data);
											break;
										}
										out.write(data);
									}
								} else {
									// A file under 4096 bytes is sent from one read into an array
									// of the file's length.
									byte[] data = new byte[size];
									fin.read(data);
									out.write(data);
								}
								fin.close();
								out.flush();
								out.close();
								socket.close();
							}
						} else {
							// The status and no-cache lines go out before the image is built;
							// Content-Length follows once the encoded size is known.
							sendHttpOkHeader(true);

							//sending an image
							BufferedImage img;

							// In www mode the camera frame gets up to four text overlays from the
							// settings arrays, then the image overlay. A style name is matched
							// without regard to case, and anything other than italic or bold is
							// plain.
							if (!isStream) {
								img = main.camMan.getBufferedImage();
								ImageModifier imgMod = new ImageModifier(img, main);
								for (int j = 0; j < 4; j++) {
									int type = 0;
									if (main.setHldr.type[j].toLowerCase().equals("italic")) type = Font.ITALIC;
									else if (main.setHldr.type[j].toLowerCase().equals("bold")) type = Font.BOLD;
									else type = Font.PLAIN;
									imgMod.setFont(new Font(main.setHldr.font[j], type, main.setHldr.fnt_size[j]));
									imgMod.setText(main.setHldr.text[j], main.setHldr.pos_h[j].charAt(0), main.setHldr.pos_v[j].charAt(0), main.setHldr.color[j], main.setHldr.backColor[j], main.setHldr.isBackColor[j], main.setHldr.transp[j]);
								}
								imgMod.addImgOver();
								img = imgMod.getBufImage();
							} else {
								// In stream mode the frame comes from the shared producer that
								// addAViewer created.
								img = main.imgprod.getBufImg();
							}

							ByteArrayOutputStream byteout = new ByteArrayOutputStream();
							// The whole frame is drawn into xscale by yscale pixels, so the aspect
							// ratio is not kept.
							if (scaleImg) {
								BufferedImage scaled_img = new BufferedImage(xscale, yscale, main.biType);
								Graphics _g = scaled_img.getGraphics();
								_g.drawImage(img, 0, 0, xscale, yscale, null);
								img = scaled_img;
							}
							// The image is encoded into memory first so its exact size can be sent
							// as Content-Length.
							JPEGEncoder.writeBufImageToOutput(img, byteout, imageQuality);
							size = byteout.size();
							out.print("Content-Length:" + size + br);
							String type = "image/jpeg";
							out.print("Mime-Type: " + type + br + "Content-Type: " + type + br + br);
							out.write(byteout.toByteArray());

							out.flush();
							out.close();
							socket.close();
							// The viewer found by id is credited with the bytes sent and marked
							// alive.
							if (isStream) {
								v_.addBytes(size);
								v_.setAlive();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			try { socket.close(); } catch (IOException ce) {}
		}
		ws.decCon();
	}

	/**
	 * Removes "../" sequences one at a time until none remain. For "..././x", removing the match
	 * at index 1 leaves "../x", and the next call leaves "x".
	 */
	private String makeSafe(String str) {
		int i;
		if ((i = str.indexOf("../")) == -1)
			return str;
		return makeSafe(str.substring(0, i) + str.substring(i + 3));
	}
	/**
	 * Removes every "..\" first, then every remaining backslash, one per call. For "a\..\b", the
	 * first call gives "a\b" and the next gives "ab".
	 */
	private String makeSafeAgain(String str) {
		int i;
		if ((i = str.indexOf("..\\")) == -1) {
			if ((i = str.indexOf("\\")) == -1)
				return str;
			return makeSafeAgain(str.substring(0, i) + str.substring(i + 1));
		}
		return makeSafeAgain(str.substring(0, i) + str.substring(i + 3));
	}
	/**
	 * Maps directory-like paths to index.html: "www/cam/" and "www/cam" both become
	 * "www/cam/index.html", and "www/." becomes "www/index.html". A last segment containing a dot
	 * is left unchanged.
	 */
	private String makeProperEnd(String str) {
		if (str.endsWith("/"))
			return str + "index.html";
		int i;
		if ((i = str.lastIndexOf('/')) == -1)
			return str;
		if (str.substring(i).indexOf('.') == -1) {
			str += "/index.html";
		}
		if (str.endsWith("/."))
			str = str.substring(0, str.length() - 1) + "index.html";
		return str;
	}

	/**
	 * Writes a complete text/html response, then closes the stream and the socket, so callers can
	 * only end the thread afterwards. Unknown status codes are labelled OK, and a 401 adds a Basic
	 * challenge.
	 */
	private void sendHttpTextResp(int status, String response, boolean sendNoCache) throws IOException {
		String headerText = "OK"; //HTTP/1.1 200 OK
		switch (status) {
			case 200:headerText = "OK";break;
			case 401:headerText = "Unauthorized";break;
			case 404:headerText = "File not found";break;
			default: headerText = "OK";
		}
		out.print("HTTP/1.1 " + status + " " + headerText + br);
		out.print("Server: dordalix/"+ ver + br);
		if (sendNoCache) out.print("Cache-control: no-cache, no-store" + br);
		
		if (status == 401) out.print("WWW-Authenticate: Basic realm=\"Dordalix MJPEG stream\"" + br);
		
		this.size = response.length();
		out.print("Content-Length:" + size + br);
		out.print("Content-Type: text/html"+br);
		out.print("Mime-Type: text/html" + br + br);
		out.print(response);
		out.flush();
		out.close();
		socket.close();
	}

	/**
	 * Writes only the status and server lines. The caller must add Content-Length, the type
	 * headers and the blank line that ends the header block.
	 */
	private void sendHttpOkHeader(boolean sendNoCache) {
		out.print("HTTP/1.1 200 OK" + br);
		out.print("Server: dordalix/"+ ver + br);
		if (sendNoCache) out.print("Cache-control: no-cache, no-store" + br);
	}

	/**
	 * Only "%20" is decoded; every other percent escape stays as it is.
	 */
	private String replaceSpecialChar(String str) {
		Pattern p = Pattern.compile("%20");
		Matcher m = p.matcher(str);
		return m.replaceAll(" ");
	}

	/**
	 * Streams frames as multipart/x-mixed-replace. It first waits up to 100 tries of 50 ms each,
	 * about five seconds, for a frame, then loops until main.stream_running is false or a write
	 * fails. PrintStream hides IOExceptions, so checkError is what detects a lost viewer. The fps
	 * argument is the sleep in milliseconds, so 35 allows at most about 28 frames per second.
	 */
	private void handleMJPEG(int fps) throws Exception {
		System.out.println("handleMJPEG()");
		String BOUNDARY = "dordalixMJPEGboundary";
		//Set viewer as alive...
		v_.setAlive();
		//Send correct HTTP header...
		sendHttpOkHeader(false);
		System.out.println("sending multipart");
		// The header block ends with a blank line and the first boundary. Each frame is then
		// followed by another boundary line.
		out.print("Content-Type: multipart/x-mixed-replace;boundary="+BOUNDARY+br+br+"--"+BOUNDARY+br);

		BufferedImage img = null;
		int tries = 0;
		while (img == null && tries < 100) {
			img = main.imgprod.getBufImg();
			tries++;
			if (img == null) Thread.sleep(50);
		}

		while(main.stream_running) {
			img = main.imgprod.getBufImg();
			ByteArrayOutputStream byteout = new ByteArrayOutputStream();
			JPEGEncoder.writeBufImageToOutput(img, byteout, imageQuality);
			size = byteout.size();
			out.print("Content-Length:" + size + br);
			String type = "image/jpeg";
			out.print("Mime-Type: " + type + br + "Content-Type: " + type + br + br);
			out.write(byteout.toByteArray());
			out.print(br+"--"+BOUNDARY+br);

			//Statistics
			v_.setAlive();
			v_.addBytes(size);
			if (out.checkError()) {
				System.out.println("MJPEG streamer lost viewer...");
				break;
			}

			//LIMIT THE FPS
			Thread.sleep(fps);
		}

		System.out.println("handleMJPEG is done...");
	}

	private void addAViewer(double id) {
		// The first viewer creates a new stream image producer, which later viewers share. The
		// producer itself is checked, as two viewers may connect before either is listed.
		synchronized (main.viewers) {
			if (main.imgprod == null || !main.imgprod.alive) {
				main.imgprod = new StreamImgProd(main);
			}
		}
		// The timing output only measures the address lookup; the host name is set to the IP
		// address itself.
		long tick = System.currentTimeMillis();
		String ipadr = socket.getInetAddress().getHostAddress();
		long tock = System.currentTimeMillis();
		System.out.println("Get getHostAddress time: " + (tock-tick));
		String hostname = ipadr;
		long tock2 = System.currentTimeMillis();
		System.out.println("Get hostName time: " + (tock2-tock));
		v_ = new Viewer(ipadr, hostname, id, socket, main);
		// The viewer is listed and counted as a stream connection before any alerts run.
		main.viewers.add(v_);
		main.stream.incCon();
		System.out.println("Creating viewer...");
		if (main.setHldr.stream_soundAlert) {
			// The alert sound runs on its own thread so loading and playing it do not delay the
			// response.
			new Thread(new Runnable() {
				@Override
				public void run() {
					main.stream.loadSound();
					main.stream.playSound();
				}
			}).start();
		}
		if (main.setHldr.stream_ballonAlert) {
			main.trayIcon.showBalloon("A viewer connected to your video stream from IP " + socket.getInetAddress().getHostAddress(), "Dordalix", 7000, 1);
		}
		main.cslPr("+ " + ipadr, Color.PINK, "Lucida Console", false);
	}

}
