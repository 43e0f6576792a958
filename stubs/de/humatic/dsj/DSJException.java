// Stand-in for dsj (DirectShow for Java): the unchecked exception the library throws, with an
// error code.
package de.humatic.dsj;

public class DSJException extends RuntimeException {
	private int code;

	public DSJException(String msg, int code) {
		super(msg);
		this.code = code;
	}

	public int getErrorCode() {
		return code;
	}
}
