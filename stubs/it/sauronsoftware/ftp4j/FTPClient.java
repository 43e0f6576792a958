// Replacement for the ftp4j library (it.sauronsoftware.ftp4j): an FTP client handing on to
// Apache commons-net (FTPClient, or FTPSClient for implicit FTPS / explicit AUTH TLS). A reply
// that is not a success throws FTPException with the reply code. Passive mode by default.
package it.sauronsoftware.ftp4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.net.ftp.FTPSClient;

public class FTPClient {
	public static final int SECURITY_FTPS = 1;
	public static final int SECURITY_FTPES = 2;
	public static final int TYPE_BINARY = 2;

	private org.apache.commons.net.ftp.FTPClient c = new org.apache.commons.net.ftp.FTPClient();
	private boolean passive = true;
	private int security;
	private int type;
	private SSLSocketFactory sslSocketFactory;
	private long noopTimeout;
	private Timer noopTimer;

	public synchronized boolean isConnected() {
		return c.isConnected();
	}

	public void setPassive(boolean passive) {
		this.passive = passive;
	}

	public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Unlike ftp4j, whose connect returns the server's welcome message lines, this connect returns
	 * nothing.
	 */
	public synchronized void connect(String host, int port) throws IOException, FTPException {
		if (c.isConnected()) {
			throw new IllegalStateException("Client already connected");
		}
		if (security == 0) {
			c = new org.apache.commons.net.ftp.FTPClient();
		} else {
			c = new FTPSClient(security == SECURITY_FTPS, sslSocketFactory == null ? null : context(sslSocketFactory));
		}
		try {
			c.connect(host, port);
			check(org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(c.getReplyCode()));
		} catch (IOException | FTPException e) {
			// A failed connect (refused greeting, failed TLS handshake) leaves no connection open.
			c.disconnect();
			throw e;
		}
		if (passive) {
			c.enterLocalPassiveMode();
		}
		startNoop();
	}

	public synchronized void setAutoNoopTimeout(long ms) {
		noopTimeout = ms;
		startNoop();
	}

	private void startNoop() {
		if (noopTimer != null) {
			noopTimer.cancel();
			noopTimer = null;
		}
		if (noopTimeout > 0 && c.isConnected()) {
			noopTimer = new Timer("FTP NOOP", true);
			noopTimer.schedule(new TimerTask() {
				public void run() {
					synchronized (FTPClient.this) {
						try {
							c.sendNoOp();
						} catch (Exception e) {
						}
					}
				}
			}, noopTimeout, noopTimeout);
		}
	}

	public synchronized void login(String user, String password) throws IOException, FTPException {
		check(c.login(user, password));
		if (c instanceof FTPSClient) {
			((FTPSClient) c).execPBSZ(0);
			((FTPSClient) c).execPROT("P");
		}
	}

	public synchronized void changeDirectory(String path) throws IOException, FTPException {
		check(c.changeWorkingDirectory(path));
	}

	public synchronized void upload(File file) throws IOException, FTPException {
		// Any type but TYPE_BINARY uploads as ASCII here. ftp4j's default type (auto) instead
		// picks text or binary from the file's extension.
		check(c.setFileType(type == TYPE_BINARY ? org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE : org.apache.commons.net.ftp.FTP.ASCII_FILE_TYPE));
		InputStream in = new FileInputStream(file);
		try {
			check(c.storeFile(file.getName(), in));
		} finally {
			in.close();
		}
	}

	public synchronized String[] listNames() throws IOException, FTPException {
		String[] names = c.listNames();
		check(names != null);
		return names;
	}

	public synchronized void deleteFile(String path) throws IOException, FTPException {
		check(c.deleteFile(path));
	}

	public synchronized void rename(String from, String to) throws IOException, FTPException {
		check(c.rename(from, to));
	}

	public synchronized FTPReply sendSiteCommand(String command) throws IOException {
		c.sendSiteCommand(command);
		return new FTPReply(c.getReplyCode(), c.getReplyStrings());
	}

	public synchronized void disconnect(boolean sendQuit) throws IOException, FTPException {
		if (noopTimer != null) {
			noopTimer.cancel();
			noopTimer = null;
		}
		try {
			if (sendQuit) {
				check(c.logout());
			}
		} finally {
			c.disconnect();
		}
	}

	private void check(boolean ok) throws FTPException {
		if (!ok) {
			throw error();
		}
	}

	private FTPException error() {
		FTPReply r = new FTPReply(c.getReplyCode(), c.getReplyStrings());
		return new FTPException(r.getCode(), String.join(" ", r.getMessages()));
	}

	/** commons-net takes an SSLContext; this one hands out the given socket factory. */
	private static SSLContext context(final SSLSocketFactory f) throws IOException {
		try {
			final SSLContext d = SSLContext.getDefault();
			return new SSLContext(new SSLContextSpi() {
				protected void engineInit(KeyManager[] k, TrustManager[] t, SecureRandom r) {
				}
				protected SSLSocketFactory engineGetSocketFactory() {
					return f;
				}
				protected SSLServerSocketFactory engineGetServerSocketFactory() {
					return d.getServerSocketFactory();
				}
				protected SSLEngine engineCreateSSLEngine() {
					return d.createSSLEngine();
				}
				protected SSLEngine engineCreateSSLEngine(String host, int port) {
					return d.createSSLEngine(host, port);
				}
				protected SSLSessionContext engineGetServerSessionContext() {
					return d.getServerSessionContext();
				}
				protected SSLSessionContext engineGetClientSessionContext() {
					return d.getClientSessionContext();
				}
			}, d.getProvider(), "TLS") {
			};
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
