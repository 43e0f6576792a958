package dordalix;

import java.security.MessageDigest;

/**
 * MD5 of a string as 32 lower-case hex digits. Each char is hashed as its low byte, as the
 * stored pass.dat hashes expect.
 */
public class Md5 {

	private String str;
	/**
	 * This is "" until calc() has run, and stays "" if the digest fails.
	 */
	private String hash = "";

	public Md5(String str) {
		this.str = str;
	}

	public void calc() {
		byte[] in = new byte[str.length()];
		for (int i = 0; i < in.length; i++)
			in[i] = (byte) (str.charAt(i) & 0xFF);
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(in))
				sb.append(String.format("%02x", b & 0xFF));
			hash = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String toString() {
		return hash;
	}
}
