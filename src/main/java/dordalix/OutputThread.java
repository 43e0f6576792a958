package dordalix;

/**
 * An output kept in main.outputThreads. The type is "file", "ftp", "http" or "stream".
 */
public interface OutputThread {

	public String getType();

	/**
	 * An implementation may only log here, as StreamOutputThread does.
	 */
	public void stopOutput();
}
