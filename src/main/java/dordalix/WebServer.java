package dordalix;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketException;

import javax.swing.JOptionPane;

import net.sbbi.upnp.impls.InternetGatewayDevice;
import net.sbbi.upnp.messages.UPNPResponseException;

import dordalix.gui.SetPan_Stream;

/**
 * This is the WebServer class. It creates a new server in server modus and
 * creates new threads for each new incoming connection.
 */
public class WebServer extends Thread {

	private int curcon = 0;
	private int maxcon = 60;

	private ServerSocket server = null;
	private boolean alive = true;
	int port;
    int wmp_port;
    int stream_type;
	Main main;
	String root;
	boolean print;
	DsockReader dsockReader; //UDP server... for DIRECT sockets
	InternetGatewayDevice testIGD = null;
	/**
	 * Creates a new instance of WebServer.
	 * @param port Port we are to listen on
	 * @param main Reference to a Main Class
	 * @param root The root folder
	 * @param print Print messages to stdout yes/no
	 */
	public WebServer(int port, Main main, String root, boolean print){
		this.port = port;
		this.main = main;
		this.root = root;
		this.print = print;
		// The WMP port and the stream type are read once here. A later settings change is not
		// picked up by this instance, which is why the mapping and unmapping stay in step.
		this.wmp_port = main.setHldr.getStream_wmp_port();
		this.stream_type = main.setHldr.getStream_type();

		setName("Webserver ("+root+")");

		if(root.equals("stream") && main.setHldr.getStream_type() == SetPan_Stream.STREAM_TYPE_JA){
			 dsockReader = new DsockReader(port);
			 dsockReader.start();
		}
		main.setHldr.stream_allowPlaySound = false;
		// The same text file both switches sound playing on and lists the sound files, one path
		// per line.
		File allowSound = new File(main.base_path+"enableplaysound.txt");
		if (allowSound.exists()){
			main.setHldr.stream_allowPlaySound = true;
		}
	
		if (main.setHldr.stream_allowPlaySound){
			main.setHldr.stream_SoundList.clear();
			File inputFile = new File(main.base_path+"enableplaysound.txt");
			if (!inputFile.exists()){
				main.setHldr.stream_SoundList.add(new File (main.base_path+"No sound files found"));
			}
			else {
				try (BufferedReader reader = new BufferedReader(new FileReader(inputFile))) {
					boolean more = true;
					while(more) {
						String str = reader.readLine();
						if (reader == null || str == null){
							more = false;
						} else {
							File soundFile = new File(str);
							// Paths that do not exist are skipped without a message.
							if(soundFile.exists()){
								main.setHldr.stream_SoundList.add(soundFile);
								System.out.println(soundFile.getAbsolutePath());
							}
						}
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
				// A placeholder entry keeps the list from being empty when no listed file exists
				// or reading fails.
				if (main.setHldr.stream_SoundList.size() == 0){
					main.setHldr.stream_SoundList.add(new File (main.base_path+"No sound files found"));
				}
			}
		}
	}

	/**
	 * The thread run method.
	 */
	public void run(){

		try {

			try {
				//Create a new server
				server = new ServerSocket(port);
				// This runs after the bind has already happened inside the constructor, so it does
				// not change how the port is bound.
				server.setReuseAddress(true);

			} catch (Exception ee) {

				//If we reach this point we couldn't get the port we want

				alive = false;
				// On a bind failure the settings window opens at the panel that owns the port. The
				// "www" root gets the HTTP panel and any other root gets the stream panel.
				main.cslPr(main.lang.getStr("|.CNSPR20|").replaceAll("@x", "\"" + port + "\""), Color.red, "Lucida Console", false);
				JOptionPane.showMessageDialog(main.gui, main.lang.getStr("|.POPER10|").replaceAll("@x", "\"" + port + "\"") + "\n" + main.lang.getStr("|.POPER11|"), main.lang.getStr("|.POPER0|"), JOptionPane.ERROR_MESSAGE);
				main.gui.showSettingsGUI();
				if(root.equals("www")){
					main.gui.set.http_port_error = true;
					main.gui.set.showHttpPan();
					main.gui.jButton_Http.doClick();
				} else {
					main.gui.set.stream_cPort_error = true;
					main.gui.set.showStreamPan();
                    main.gui.jButton_Stream.doClick();
				}
				main.gui.set.setVisible(true);
			}

			//Map the port using UPNP if enabled in settings
			if(main.setHldr.isConUpnp()){

				int discoveryTimeout = 2500;
			    try{
			    	InternetGatewayDevice[] IGDs = InternetGatewayDevice.getDevices(discoveryTimeout);
			    	if (IGDs != null) {
			    		// Only the first gateway found is used.
			    		testIGD = IGDs[0];

			            System.out.println("UPNP: Found device " + testIGD.getIGDRootDevice().manufacturer+" "+testIGD.getIGDRootDevice().modelDescription+" "+testIGD.getIGDRootDevice().modelName);
			            main.cslPr("UPNP: Found device " + testIGD.getIGDRootDevice().manufacturer+" "+testIGD.getIGDRootDevice().modelDescription+" "+testIGD.getIGDRootDevice().modelName, Color.GRAY, "Lucida Console", false);
			            String upnpDevLocalIP = testIGD.getIGDRootDevice().deviceDefLoc.getHost();
			            System.out.println("UPNP device external ip: " + testIGD.getExternalIPAddress());
			            System.out.println("UPNP device local ip: " + upnpDevLocalIP);
			            
			            
			            String localHostIP = "";
			            if(upnpDevLocalIP != null){
			            	localHostIP = main.getLocalIP(upnpDevLocalIP);
			            } else {
			            	System.out.println("UPNP: could not get local IP for upnp device.");
			            	localHostIP = main.getLocalIP();
			            }
			            // Lease 0 asks the gateway for a mapping with no expiry, so the mapping
			            // stays until deleted below. The external and internal port numbers are
			            // the same, for example 8081 to 8081.
			            boolean mapped = testIGD.addPortMapping("Dordalix ("+root+")", "TCP", null, port, localHostIP, port, 0);
			            if(mapped){
				            System.out.println("UPNP: Port " + port + "/TCP mapped to " + localHostIP);
				            main.cslPr("UPNP: Port " + port + "/TCP mapped to " + localHostIP, Color.GRAY, "Lucida Console", false);
			            }
			            // Stream type 0 also runs the UDP DsockReader from the constructor, so the
			            // same port is mapped for UDP. Type 2 maps the separate WMP port instead.
			            if(root.equals("stream") && stream_type == SetPan_Stream.STREAM_TYPE_JA){
			            	mapped = testIGD.addPortMapping("Dordalix ("+root+")", "UDP", null, port, localHostIP, port, 0);
			                if(mapped){
			                	System.out.println("UPNP: Port " + port + "/UDP mapped to " + localHostIP);
			                	main.cslPr("UPNP: Port " + port + "/UDP mapped to " + localHostIP, Color.GRAY, "Lucida Console", false);
			                }
					    }
                        if(root.equals("stream") && stream_type == SetPan_Stream.STREAM_TYPE_WMP){
                            mapped = testIGD.addPortMapping("Dordalix (WMP)", "TCP", null, wmp_port, localHostIP, wmp_port, 0);
                            if(mapped){
                                System.out.println("UPNP: Port " + wmp_port + "/TCP mapped to " + localHostIP);
                                main.cslPr("UPNP: Port " + wmp_port + "/TCP mapped to " + localHostIP, Color.GRAY, "Lucida Console", false);
                            }
                        }
			        } else {
			            System.out.println("UPNP: Could not find any UPNP devices!");
			            main.cslPr("UPNP: Could not find any UPNP devices!", Color.GRAY, "Lucida Console", false);
			        }
			    } catch(IOException ex){
			        ex.printStackTrace();
			        main.cslPr("UPNP: Error - " + ex.getMessage(), Color.RED, "Lucida Console", false);
			    } catch(UPNPResponseException respEx){
			        respEx.printStackTrace();
			        main.cslPr("UPNP: Error - " + respEx.getMessage(), Color.RED, "Lucida Console", false);
			    }


			}
			
			// Each pass waits while the count is at maxcon, then blocks in accept(). Slots are
			// released only by decCon(), which the connection threads call from outside this
			// class, so a thread that never calls it keeps its slot taken for good.
			while (alive){

				//Control we don't create more than maxcon connections
				if(getCon()>=maxcon){
					System.out.println("Too many connections...");
				}
				while(getCon()>=maxcon){
					// Polls every 50 ms instead of waiting on a monitor, so a freed slot is seen
					// up to 50 ms late.
					try{Thread.sleep(50);}catch(Exception e){}
				}
		
				// After kill() the socket is closed, so this check stops a new accept(). If
				// binding failed, server stays null and alive is false, so the loop body never
				// runs. kill() may clear server meanwhile, so the loop keeps its own reference.
				ServerSocket s = server;
				if (alive && !s.isClosed()) {
					try{
						//Create a new WebServerThread instance. This handles the new connection.
						new WebServerThread(s.accept(),this, main, root, print);
						// The count goes up only after accept() returns. A SocketException from
						// closing the socket in kill() skips it and the loop then ends on alive.
						incCon();
					} catch (SocketException ee) {
						//We catch this if we destroy the thread ...
					} 
					
				}
			}
			
			//Remove the UPNP port mapping
			if(testIGD != null){
				boolean unmapped = testIGD.deletePortMapping(null, port, "TCP");
				if(unmapped){
					System.out.println("UPNP: Port " + port + "/TCP unmapped");
		        	main.cslPr("UPNP: Port " + port + "/TCP unmapped", Color.GRAY, "Lucida Console", false);
				} 
				
			    if(root.equals("stream") && stream_type == SetPan_Stream.STREAM_TYPE_JA){
			    	unmapped = testIGD.deletePortMapping(null, port, "UDP");
					if(unmapped){
						System.out.println("UPNP: Port " + port + "/UDP unmapped");
			        	main.cslPr("UPNP: Port " + port + "/UDP unmapped", Color.GRAY, "Lucida Console", false);
					} 
			    }
                if(root.equals("stream") && stream_type == SetPan_Stream.STREAM_TYPE_WMP){
                    unmapped = testIGD.deletePortMapping(null, wmp_port, "TCP");
                    if(unmapped){
                        System.out.println("UPNP: Port " + wmp_port + "/TCP unmapped");
                        main.cslPr("UPNP: Port " + wmp_port + "/TCP unmapped", Color.GRAY, "Lucida Console", false);
                    }
                }
			}
		} catch (Exception e) {

			e.printStackTrace();
			System.err.println("Pls think!");
		}
	}


	/**
	 * Increase the number of connections
	 */
	synchronized public void incCon(){
		curcon++;
	}

	/**
	 * Decrease the number of connections
	 */
	synchronized public void decCon(){
		curcon--;
	}

	/**
	 * Get the number of connections
	 * @return Returns the number of connections
	 */
	synchronized public int getCon(){
		return curcon;
	}

	/**
	 * Kill the thread by closing the server socket
	 */
	public void kill(){
		// The flag is cleared before the socket is closed, so the run loop sees alive as false
		// when accept() throws.
		alive = false;
		
		System.out.println("Killing...");

		try {
			if (server != null) {
				server.close();
				server = null;
			}
			if(dsockReader != null){
				 dsockReader.kill();
			 }
		}
		catch (Exception e){
			e.printStackTrace();
		}

	}
}
