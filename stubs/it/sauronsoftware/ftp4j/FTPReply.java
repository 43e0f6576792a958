// Replacement for the ftp4j library (it.sauronsoftware.ftp4j): an FTP server reply, its code and
// its message lines (without the code).
package it.sauronsoftware.ftp4j;

import java.util.Arrays;

public class FTPReply {
	private int code;
	private String[] messages;

	FTPReply(int code, String[] lines) {
		this.code = code;
		messages = new String[lines.length];
		for (int i = 0; i < lines.length; i++) {
			messages[i] = lines[i].matches("\\d{3}[ -].*") ? lines[i].substring(4) : lines[i];
		}
	}

	public int getCode() {
		return code;
	}

	public String[] getMessages() {
		return messages;
	}

	public String toString() {
		return code + " " + Arrays.toString(messages);
	}
}
