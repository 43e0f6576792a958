/*
 * Runs as a thread that repeatedly JPEG-encodes the latest frame from the shared image producer
 * and sends it in UDP datagrams to the viewer's host. Each datagram begins with an 8-byte header,
 * which is the frame id and then the datagram's index within that frame. The viewer's UDP port is
 * looked up once when the thread starts. The loop stops when the producer dies, the owning
 * StreamThread stops, or kill is called. Frame rate, JPEG quality and packet size come from
 * setParams, which StreamThread calls on every protocol-3 command.
 */
package dordalix;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;

import dordalix.encoders.JPEGEncoder;

//---------------------
// Prot3Stream [UDP-Sender]
//---------------------
public class Prot3Stream extends Thread {
	/**
	 * True only while the UDP port lookup runs; StreamThread replies "PONG RESEND" instead of
	 * "PONG" while it is set.
	 */
	boolean resend = false;
	/**
	 * Volatile so that a kill() call from StreamThread's thread is seen by this loop.
	 */
	volatile boolean killed = false;
	int fps = 10;
	int quality = 35;
	int UDP_PACKET_SIZE = 1024;
	int UDP_SEND_PORT = -1;
	StreamThread st;
	ByteArrayOutputStream byteout;
	int dgramid=0;
	byte[] imgidbyte=new byte[4];
	byte[] dgramidbyte=new byte[4];

	// Constructor
	public Prot3Stream(StreamThread st){
		this.st=st;
		setName("Prot3StreamThread");
	}
	
	public void run() {
		System.err.println("Prot3Stream running...");
		resend = true;
		UDP_SEND_PORT=st.main.streamWeb.dsockReader.getPortFor(st.socket.getInetAddress().getHostAddress());
		resend = false;
		byte[] outData = null;
		byteout = new ByteArrayOutputStream();
		while (st.main.imgprod.alive && st.alive && !killed) {
			if (st.main.imgprod.alive ) {
				byteout.reset();
				float q = (float) quality/100;
				try {
					JPEGEncoder.writeBufImageToOutput(st.main.imgprod.getBufImg(), byteout, q);
				}catch(Exception e) { e.printStackTrace(); }
				outData=byteout.toByteArray();
				int datalen = (outData.length);
				int bufsize;
				int dataoffset = 0;
				dgramid=0;
				while (datalen - dataoffset > 0) {
					// Each datagram carries at most UDP_PACKET_SIZE-8 payload bytes. For example,
					// a 2500-byte JPEG with a packet size of 1024 becomes datagrams of 1024, 1024
					// and 476 bytes, carrying 1016, 1016 and 468 payload bytes.
					if (datalen - dataoffset > UDP_PACKET_SIZE-8) {
						bufsize = UDP_PACKET_SIZE;
					} else {
						bufsize = datalen - dataoffset + 8;
					}
					byte[] dbuf = new byte[bufsize];
					// Every datagram of one frame shares the same imgid, because it is only
					// incremented after the whole frame is sent; dgramid restarts at 0 for each
					// frame.
					ByteArrayUtils.writeInt(imgidbyte,st.imgid);
					ByteArrayUtils.writeInt(dgramidbyte,dgramid);
					System.arraycopy(imgidbyte, 0, dbuf, 0, imgidbyte.length);
			        System.arraycopy(dgramidbyte, 0, dbuf, 4, dgramidbyte.length);
					System.arraycopy(outData, dataoffset, dbuf, 8, dbuf.length - 8);
					DatagramPacket dpack = new DatagramPacket(dbuf, dbuf.length, st.socket.getInetAddress(), UDP_SEND_PORT);
					try {
						st.main.streamWeb.dsockReader.dsoc.send(dpack);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Bytes are counted per datagram, headers included, so the data limit in
					// StreamThread sees UDP traffic too.
					st.viewer.addBytes(dbuf.length);
					dgramid++;
					dataoffset += (bufsize-8);
				}
				outData = null;
				byteout.reset();
				st.imgid++;
				try {
					// Paces frames by fps; for example, 10 fps gives a 100 ms sleep after each
					// frame.
					Thread.sleep(Math.round(1000f / fps));
				} catch (Exception e) { e.printStackTrace(); }
			}
		}
		System.err.println("Prot3Stream died...");
	}

	public void kill() {
		killed=true;
	}

	public void setParams(int fps, int quality, int packet) {
		this.fps = fps;
		this.quality = quality;
		this.UDP_PACKET_SIZE = packet;
	}
}
