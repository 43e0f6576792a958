// Stand-in for dsj (DirectShow for Java): IP camera client. Reads a multipart MJPEG stream over
// HTTP (Basic auth when a user is given, connection and read timeout), decodes each JPEG part
// with ImageIO and shows the frames in a DSFiltergraph that takes their size.
package de.humatic.dsj.src;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import javax.imageio.ImageIO;

import de.humatic.dsj.DSFiltergraph;

public class MJPGNetworkSource extends NetworkSource {
	private static int timeout = 10000;
	private String url, user, password;
	private PropertyChangeListener pcl;
	private DataInputStream in;

	public MJPGNetworkSource(String url, PropertyChangeListener l) {
		this(url, null, null, l);
	}

	public MJPGNetworkSource(String url, String user, String password, PropertyChangeListener l) {
		this.url = url;
		this.user = user;
		this.password = password;
		pcl = l;
	}

	public static void setConnectionTimeout(int ms) {
		timeout = ms;
	}

	/** Connects and reads the first frame (throws when that fails); the graph then reads on. */
	public DSFiltergraph createGraph(int flags) throws Exception {
		HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
		con.setConnectTimeout(timeout);
		con.setReadTimeout(timeout);
		if (user != null)
			con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8")));
		in = new DataInputStream(new BufferedInputStream(con.getInputStream()));
		try {
			return new DSFiltergraph(flags, null, pcl) {
				protected BufferedImage nextFrame() throws Exception {
					return readFrame();
				}

				public void dispose() {
					super.dispose();
					try {in.close();} catch (IOException e) {}
				}
			};
		}
		catch (Exception e) {
			in.close();
			throw e;
		}
	}

	/** Reads the next part: headers up to a blank line, then Content-Length bytes or up to the JPEG end marker. */
	private BufferedImage readFrame() throws IOException {
		while (true) {
			int len = -1;
			boolean headers = false;
			String line;
			while (!(line = readLine()).isEmpty() || !headers) {
				if (line.indexOf(':') > 0)
					headers = true;
				if (line.toLowerCase().startsWith("content-length:"))
					len = Integer.parseInt(line.substring(15).trim());
			}
			byte[] data;
			if (len >= 0) {
				data = new byte[len];
				in.readFully(data);
			}
			else {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				int p = 0, c;
				while ((c = in.read()) >= 0) {
					buf.write(c);
					if (p == 0xFF && c == 0xD9)
						break;
					p = c;
				}
				if (c < 0)
					throw new EOFException();
				data = buf.toByteArray();
			}
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
			if (img != null)
				return img;
		}
	}

	private String readLine() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0)
				throw new EOFException();
			if (c != '\r')
				sb.append((char)c);
		}
		return sb.toString();
	}
}
