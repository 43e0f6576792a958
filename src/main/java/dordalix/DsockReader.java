/*
 * Listens on a UDP port and records the sender address and port of each datagram. getPortFor later
 * uses that record to find the port a given IP sent from. run adds entries to a shared vector
 * under the object's lock. getPortFor polls that vector every 100 ms, returns and removes the
 * first entry for the IP, and drops entries older than ten seconds. kill ends the loop.
 */
package dordalix;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Vector;

public class DsockReader extends Thread {

	DatagramSocket dsoc;
	boolean alive = true;

	private Vector<SendAddr> vec = new Vector<SendAddr>();
	
	public DsockReader(int port) {
		setName("DsockReader");
		try {
			dsoc = new DatagramSocket(port);
			dsoc.setReuseAddress(true);
		} catch (Exception e) {
			e.printStackTrace();
			alive = false;
		}
	}

	public void run() {
		while(alive) {
			try {
				// A one-byte buffer keeps only the first byte of each datagram; the payload is
				// used only for the debug print below.
				byte buf[] = new byte[1];
				DatagramPacket tmppack = new DatagramPacket(buf, buf.length);
				dsoc.receive(tmppack);
				
				synchronized(this) {
					vec.add(
							new SendAddr(
									tmppack.getAddress().getHostAddress(), 
									tmppack.getPort()
							));
				}
				
				System.out.println("dpack-addr: " + tmppack.getAddress());
				System.out.println("dpack-port: " + tmppack.getPort());
				System.out.println("dpack-buf: " + tmppack.getData()[0]);
			} catch (Exception e) {
			}
		}
	}
	
	public int getPortFor(String ip) {
		
		int port = -1;
		
		boolean exit = false;
		// There is no timeout: the loop exits only when an entry for this IP is found, so the
		// caller blocks until such a datagram arrives.
		while(!exit) {
			
			synchronized(this) {
				for(int i=0; i<vec.size(); i++) {
					System.out.println("is " + vec.elementAt(i).getIp() + " == " + ip + "?");
					if(vec.elementAt(i).getIp().equals(ip)) {
						port = vec.elementAt(i).getPort();
						vec.removeElementAt(i);
						exit = true;
						break;
					} else {
						//If > 10s after sending, removes
						if(System.currentTimeMillis() - vec.elementAt(i).getAliveTime() > 10000) {
							// After a removal, i still increments, so the element that moved into
							// position i is not checked until the next 100 ms pass.
							vec.removeElementAt(i);
						}
					}
				}
			}
			try {
				sleep(100);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return port;
	}

	public static class SendAddr {
		private String ip;
		private int port;
		private long time;
		
		public SendAddr(String ip, int port) {
			this.ip = ip;
			this.port = port;
			this.time = System.currentTimeMillis();
			System.out.println("Created SendAddr: " + ip + ":" + port + " with time: " + time);
		}
		
		public String getIp() {
			return ip;
		}
		
		public int getPort() {
			return port;
		}
		
		public long getAliveTime() {
			return time;
		}
	}
	
	
	public void kill() {
		alive = false;
		// Closing the socket makes a blocked receive throw; run swallows the exception and then
		// sees alive is false.
		dsoc.close();
	}

}
