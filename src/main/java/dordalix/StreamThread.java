/*
 * Serves one viewer's TCP connection. If the streaming option is off, the constructor decrements
 * the connection count and closes the socket. Otherwise it makes sure the shared image producer is
 * running and starts the thread. The run loop reads one command byte at a time. '@' selects
 * protocol 1, where each request is answered over TCP with a 4-byte length and a JPEG. 'M' selects
 * protocol 3, where a settings line follows, a Prot3Stream sender delivers frames over UDP, and
 * each command is answered with a PONG line. Data and time limits end the stream with a limit
 * image, and every exit stops the sender and closes the streams.
 */
package dordalix;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.swing.ImageIcon;

import dordalix.encoders.JPEGEncoder;

//---------------------
//StreamThread
public class StreamThread extends Thread{
	Socket socket = null;
	Main main;
	boolean alive = true; // status för denna tråd
	DataInputStream in = null; // input data  
	OutputStream o = null;
	DataOutputStream out = null; // ut-data
	public Viewer viewer; // referens till viewer-objektet
	ByteArrayOutputStream byteout;
	boolean sendDataLimit = false;
	boolean sendTimeLimit = false;
	
	/**
	 * The number of frames sent for each protocol-1 request byte.
	 */
	final static int num=1;
	
	int protocol=1;
	
	/**
	 * Shared with Prot3Stream, which writes it into datagram headers and increments it once per
	 * frame.
	 */
	public int imgid=0;
	int dgramid=0;
	byte[] imgidbyte=new byte[4];
	byte[] dgramidbyte=new byte[4];
	int UDP_PACKET_SIZE = 1024;
	int quality = 35;
	int prot3Fps = 10;
	Prot3Stream prot3Stream;

	public StreamThread(Socket socket, Main main){
		prot3Stream=null;		
		this.main=main;
		setName("StreamThread");
		this.socket=socket;
		if (main.gui.jM_F_Stream.isSelected()) {
			System.out.println("main.viewers.size() = "+main.viewers.size());
			// if imgProducer not running: -> start it...
			synchronized (main.viewers) {
				// Locking on main.viewers keeps two connecting viewers from each creating a
				// producer when none is alive.
				if (main.imgprod==null || !main.imgprod.alive) main.imgprod=new StreamImgProd(main);
			}
			start();
		}	else {
			main.stream.decCon();
			try { socket.close(); } catch (Exception e) {}
		}
	}
	public void run() {
		String ipadr;
		String hostname;
		hostname=ipadr=socket.getInetAddress().getHostAddress();
		
		System.out.println("imgprod == "+main.imgprod.toString());	
		System.out.println("streaming to: "+ipadr);
		
		if (main.setHldr.stream_soundAlert) {
			new Thread(new Runnable() { 								
				@Override
				public void run() {
					main.stream.loadSound();				
					main.stream.playSound();
				}
			}).start();
		}
		if (main.setHldr.stream_ballonAlert) {
			main.trayIcon.showBalloon("A viewer connected to your video stream from IP "+ this.socket.getInetAddress().getHostAddress(),"Dordalix", 7000, 1);
		}
			
		main.cslPr("+ "+ipadr, Color.PINK, "Lucida Console", false);	
		try {
			in = new DataInputStream(socket.getInputStream());
			o = socket.getOutputStream();
			out = new DataOutputStream(o);
			// Reads block for at most 10 s. The readLine in protocol 3 can then throw
			// SocketTimeoutException, which ends the connection below.
			socket.setSoTimeout(10000);			
		}catch(Exception e) {e.printStackTrace();}
		boolean sendImg = true;
		byte[] data=new byte[1];
		byte[] outData = null;
		byteout = new ByteArrayOutputStream();
		viewer=new Viewer(ipadr, hostname, Math.random(), socket, main);
		main.viewers.add(viewer);		
		System.out.println("Skapar viewer...");
		// Stays true until the first command byte has been handled.
		viewer.forceAlive = true;
		while (this.alive) { // Gå loopen så länge denna tråd är i liv
			// om det finns DATALIMIT -> kolla om överstigen
			if ( (viewer.getNumBytes() / 1024) > main.setHldr.stream_datalimit && main.setHldr.stream_data) { 
				System.out.println("Hit DATALIMIT!");
					if (protocol==1){
						this.alive=false;
						sendDataLimit();// berätta att du kommer sluta streama
						break;
					}
					else if (protocol==3){
						sendDataLimit=true;
					}					
			}
			// om det finns TIMELIMIT -> kolla om överstigen			
			if (viewer.getRawTime() > main.setHldr.stream_timelimit && main.setHldr.stream_time){
				System.out.println("Hit TIMELIMIT!");
				if (protocol==1){
					this.alive=false;
					sendTimeLimit();// berätta att du kommer sluta streama
					break;
				}
				else if (protocol==3){
					sendTimeLimit=true;
				}
			}			
			try {
				// The loop only reads when a byte is already waiting, so protocol 1 never blocks
				// here, and the loop is paced by the sleep at the end.
				if (in.available()>=1){
					in.read(data);
					sendImg=true;
					// Byte 64 is '@' and byte 77 is 'M'. Any other byte is logged and ignored
					// without sending a frame.
					if (data[0]==64) { //@
						protocol=1;
						// Switching back to protocol 1 stops any running UDP sender.
						if (prot3Stream!=null) {
							prot3Stream.kill();
							prot3Stream=null;
						}
						prot3Stream=null;
					}	else if (data[0]==77) { //M data sender (protocol 3)
						protocol=3;
					}	else {
						sendImg=false;
						System.out.println("Skippar byte! __: "+data[0]);
					}
					if (sendImg && protocol!=3) {
						for (int count=0;count<num; count++) {						
							viewer.setAlive(); // sätt SISTA AKTIVITET= NU
							if (main.imgprod.alive) {
								byteout.reset();
								float quality = 0.35f;
								// Protocol 1 uses the quality from the global settings, while
								// protocol 3 uses the client's ql value as a percentage.
								if (protocol==1) quality=main.setHldr.stream_quality;
								else quality = (float) this.quality/100;
								try {
									JPEGEncoder.writeBufImageToOutput(main.imgprod.getBufImg(), byteout, quality);
								}	catch(OutOfMemoryError e) {
									e.printStackTrace();
									System.err.println("Memory?");
									System.err.println("Throwing again... ->");
									// The rethrown error is caught by the OutOfMemoryError handler
									// of the enclosing try, which logs it, and the loop continues.
									throw e;
								}
								outData=byteout.toByteArray();
								int size = outData.length;
								if (this.alive && protocol==1) {									
									// DataOutputStream writes the length as 4 big-endian bytes,
									// followed by the JPEG bytes.
									out.writeInt(size); // -> send strlen
									out.flush();
									viewer.addBytes(size); //lägg till antalet BYTES
									out.write(outData); //skicka
									out.flush();
								}
								outData=null;
								byteout.reset();
							}
						}
					}
					if (protocol==3) {
						// Reads the rest of the line after 'M'. A null result means the client
						// closed the stream, so the connection ends.
						String tmpstr = in.readLine();
						if (tmpstr == null) {
							this.alive = false;
							break;
						}
						else if (!main.imgprod.alive) {
							this.alive = false;
							break;
						}	else {
							// For a line such as "fps15 ql50 pks1500", this sets prot3Fps to 15,
							// quality to 50 and UDP_PACKET_SIZE to 1400. Empty or unknown tokens
							// are skipped, and unparsable numbers leave the previous value in
							// place.
							String [] strs = tmpstr.split(" ");
							int tmp;
							for( int i=0; i<strs.length; i++){
								if (strs[i].startsWith("PING")) {
									viewer.setAlive();
								}	else if(strs[i].startsWith("fps")){
									try {
										tmp = Integer.parseInt(strs[i].substring(3));
										this.prot3Fps = tmp;
									}	catch(NumberFormatException e){}
								} else if(strs[i].startsWith("ql")){
									try {
										tmp = Integer.parseInt(strs[i].substring(2));
										this.quality = tmp;
									}	catch(NumberFormatException e){}
								}	else if(strs[i].startsWith("pks")){
									try {
										tmp = Integer.parseInt(strs[i].substring(3));
										// a packet size of 1500 is reduced to 1400
										// sizes that leave no room after the 8 byte header are ignored
										if (tmp > 8) {
											this.UDP_PACKET_SIZE = tmp; 
											if (UDP_PACKET_SIZE==1500) UDP_PACKET_SIZE=1400;
										}
									}	catch(NumberFormatException e){}
								}
							}
							// The first command line starts the sender. Later lines only push the
							// current values into it through setParams.
							if (prot3Stream==null) {
								System.err.println("Starta data sender...");
								prot3Stream=new Prot3Stream(this);
								prot3Stream.setParams(prot3Fps, quality, UDP_PACKET_SIZE);
								prot3Stream.start();
							}

							prot3Stream.setParams(prot3Fps, quality, UDP_PACKET_SIZE); // (really ugly way)

							// When a limit is hit, the sender is stopped, "PONG LIMIT" is sent,
							// and then the limit image follows over TCP.
							if (sendDataLimit || sendTimeLimit) {
								prot3Stream.kill();
								prot3Stream=null;
								out.writeBytes("PONG LIMIT\n");
								this.alive=false;
								if (sendDataLimit) {
									sendDataLimit();
									break;
								}	else if (sendTimeLimit) {
									sendTimeLimit();
									break;
								}
							} else {									
								// resend is true only while the sender is still looking up its UDP
								// port.
								if (!prot3Stream.resend) {
									out.writeBytes("PONG\n");
								}	else {
									out.writeBytes("PONG RESEND\n");									
									System.out.println("sent: PONG RESEND\\n");
								}								
							}
						}
					}
					viewer.forceAlive = false;
				}				
			}	catch(OutOfMemoryError e) { // memory error.
				System.err.println("--------------------------");
				System.err.println(" CAUGHT A MEMORY ERROR!!!");
				System.err.println("--------------------------");					
			}
			catch (java.net.SocketTimeoutException e) {
				System.out.println("Kicking user (socketTimeoutException)");
				if (prot3Stream!=null) {
					prot3Stream.kill();
					prot3Stream=null;
				}
				this.alive=false; 
				break;
			}
			catch(java.net.SocketException e) { // reset, broken pipe or closed: the viewer is gone
				this.alive=false;
				break;
			}
			catch(Exception e) {
				e.printStackTrace();
			}

			try {
				Thread.sleep(main.setHldr.stream_ImgProdSleep);
			}	catch (Exception e) {	e.printStackTrace();	}			
			// The Viewer object can end the stream on its own by reporting itself dead.
			if (viewer.dead) {
				System.out.println("GGGGG - BREAKAR LOSS EN ANING - GGGGGGGGG");
				break;
			}
		}
		// Every break from the loop reaches this point, so the UDP sender is always stopped before
		// the sockets are closed.
		if (prot3Stream!=null) {
			prot3Stream.kill();
			prot3Stream=null;
		}
		//sockets stängas
		System.err.println("Stänger sockets!");
		try {
			in.close();
			out.close();
			o.close();
			socket.close();
			byteout.close();
		}	catch (Exception e) {}
		in=null;
		o=null;
		out=null;
		byteout=null;
		System.err.println("StreamThread klar!");
	}
	/**
	 * Uses the same length-prefixed framing as protocol 1. It needs out and byteout, so it only
	 * works while run is active.
	 */
	public void sendImgOverTCP(File imgf) throws Exception {
		System.out.println("sänder bild.");
		byteout.reset();
		ImageIcon iic = new ImageIcon(imgf.getAbsolutePath());
		JPEGEncoder.writeImageToOutput(iic.getImage(), byteout, main.setHldr.stream_quality);
		byte[] outData=byteout.toByteArray();
		int size = outData.length;
		out.writeInt(size); // -> send strlen
		out.flush(); 
		out.write(outData); // -> send jpeg
		out.flush();
		byteout.reset();
	}	
	/**
	 * Sends nothing if the image file is missing. In protocol 1, one input byte is consumed before
	 * the image is sent.
	 */
	public void sendDataLimit(){
		System.out.println("Sending DATA LIMIT!");
		File imgf = new File(main.base_path+"stream/img/datalimit.jpg");
		if (imgf.exists()){
			try{
				if (protocol==1) {
					in.skip(1);
				}
				this.sendImgOverTCP(imgf);
			}	catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Works like sendDataLimit, but sends the time-limit image.
	 */
	public void sendTimeLimit(){
		System.out.println("Sending TIME LIMIT!");
		File imgf = new File(main.base_path+"stream/img/timelimit.jpg");
		if (imgf.exists()){
			try{
				if (protocol==1) {
					in.skip(1);
				}
				this.sendImgOverTCP(imgf);
			}	catch(Exception e) {
				e.printStackTrace();
			}			
		}
	}
}
