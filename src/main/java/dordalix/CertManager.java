package dordalix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/* This class keeps the certificates the user has chosen to trust for FTP over SSL.
 * They are stored in a key store file in the base directory. */

class CertManager {

	/**
	 * This name is appended straight to basePath, so basePath must end with a separator.
	 */
	private static final String KEYSTORE_FILE = "ftpcerts.p12";
	private static final char[] KEYSTORE_PASS = "changeit".toCharArray();
	private static final int TIMEOUT = 10000;

	private final File file;

	// The host and certificate chain seen by the last handshake
	private String host;
	private X509Certificate[] chain;

	public CertManager(String basePath) {
		file = new File(basePath + KEYSTORE_FILE);
	}

	private KeyStore loadKeyStore() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		if (file.exists()) {
			FileInputStream in = new FileInputStream(file);
			try {
				ks.load(in, KEYSTORE_PASS);
			} finally {
				in.close();
			}
		} else {
			// If the file does not exist yet, this gives an empty store. Nothing is written until
			// addCertificate.
			ks.load(null, KEYSTORE_PASS);
		}
		return ks;
	}

	/**
	 * A null store makes the factory use the JVM's default CA certificates. The cast assumes that
	 * the first manager is an X509TrustManager.
	 */
	private static X509TrustManager getTrustManager(KeyStore ks) throws Exception {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		return (X509TrustManager) tmf.getTrustManagers()[0];
	}

	/* A socket factory trusting the default CAs and the stored certificates */
	public SSLSocketFactory getSSLSocketFactory() throws Exception {
		KeyStore ks = loadKeyStore();
		final X509TrustManager defaultTm = getTrustManager(null);
		// With an empty store there is no local manager, so a failure against the default CAs is
		// rethrown unchanged.
		final X509TrustManager localTm = ks.size() > 0 ? getTrustManager(ks) : null;
		TrustManager tm = new X509TrustManager() {
			public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
				// The chain is kept so it can be shown to the user and added if it is not trusted.
				chain = certs;
				// The default CAs are checked first. The stored certificates are consulted only
				// when that check fails.
				try {
					defaultTm.checkServerTrusted(certs, authType);
				} catch (CertificateException e) {
					if (localTm == null) throw e;
					localTm.checkServerTrusted(certs, authType);
				}
			}
			public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
				throw new CertificateException("Client certificates are not trusted");
			}
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, new TrustManager[] { tm }, null);
		return ctx.getSocketFactory();
	}

	/* Returns true if an SSL handshake with the server succeeds, trying implicit FTPS first
	 * and then explicit FTPES (AUTH TLS) */
	public boolean testSSLHandshake(String host, int port) {
		// Both fields are reset so that getMissingCertificate and addCertificate refer to this
		// test only.
		this.host = host;
		chain = null;
		try {
			SSLSocketFactory factory = getSSLSocketFactory();
			try {
				handshake(factory, host, port, false);
				return true;
			} catch (Exception e) {
				// The server sent its certificate, so it speaks implicit SSL but is not trusted.
				if (chain != null) return false;
			}
			// This is reached only when the implicit attempt failed before any certificate
			// arrived. It retries on the same port with the plain FTP greeting and AUTH TLS.
			handshake(factory, host, port, true);
			return true;
		} catch (Exception e) {
			System.out.println("FTP: SSL test handshake failed: " + e.getMessage());
			return false;
		}
	}

	private void handshake(SSLSocketFactory factory, String host, int port, boolean authTls) throws Exception {
		Socket sock = new Socket();
		try {
			// TIMEOUT (10 s) bounds both the connect and each later read.
			sock.connect(new InetSocketAddress(host, port), TIMEOUT);
			sock.setSoTimeout(TIMEOUT);
			if (authTls) {
				// ISO-8859-1 maps each byte to one char, so reply lines decode without loss.
				BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), "ISO-8859-1"));
				readReply(in, "220");
				sock.getOutputStream().write("AUTH TLS\r\n".getBytes("ISO-8859-1"));
				readReply(in, "234");
			}
			// autoClose is true, so closing ssl also closes sock. The finally block still closes
			// sock when the handshake or an FTP step throws first.
			SSLSocket ssl = (SSLSocket) factory.createSocket(sock, host, port, true);
			ssl.startHandshake();
			ssl.close();
		} finally {
			sock.close();
		}
	}

	/* Reads an FTP reply (skipping the lines of a multi-line reply) and checks its code */
	private static void readReply(BufferedReader in, String code) throws IOException {
		String line;
		do {
			line = in.readLine();
			if (line == null) throw new IOException("Connection closed by the server");
		} while (!line.matches("\\d{3}( .*)?"));
		if (!line.startsWith(code)) throw new IOException("Unexpected FTP reply: " + line);
	}

	/* A description of the server certificate from the last handshake */
	public String getMissingCertificate() throws Exception {
		// This throws if no test has run or if the server sent no certificate.
		if (chain == null || chain.length == 0) throw new Exception("No certificate was received from the server");
		X509Certificate cert = chain[0];
		return "Subject: " + cert.getSubjectX500Principal().getName()
				+ "\nIssuer: " + cert.getIssuerX500Principal().getName()
				+ "\nValid from: " + cert.getNotBefore()
				+ "\nValid until: " + cert.getNotAfter()
				+ "\nSHA-1: " + fingerprint(cert, "SHA-1")
				+ "\nSHA-256: " + fingerprint(cert, "SHA-256");
	}

	private static String fingerprint(X509Certificate cert, String algorithm) throws Exception {
		byte[] digest = MessageDigest.getInstance(algorithm).digest(cert.getEncoded());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			if (i > 0) sb.append(':');
			// %02X prints a byte as two unsigned hex digits, so -1 appears as FF.
			sb.append(String.format("%02X", digest[i]));
		}
		return sb.toString();
	}

	/* Stores the server certificate from the last handshake as trusted */
	public void addCertificate() throws Exception {
		// The host is the alias, so a new certificate for the same host replaces the old one. This
		// needs a prior testSSLHandshake that received a chain.
		KeyStore ks = loadKeyStore();
		ks.setCertificateEntry(host, chain[0]);
		// The whole store is rewritten, with the new entry and all earlier ones.
		FileOutputStream out = new FileOutputStream(file);
		try {
			ks.store(out, KEYSTORE_PASS);
		} finally {
			out.close();
		}
	}
}
