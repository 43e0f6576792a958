// Replacement for the ftp4j library (it.sauronsoftware.ftp4j): thrown when the FTP server's
// reply to a command is not a success; carries the reply code and message.
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {
	private int code;

	public FTPException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
