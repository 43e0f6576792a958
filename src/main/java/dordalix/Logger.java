package dordalix;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Appends the console lines to basePath + Constants.PATH_LOG_FILE. {logNR} becomes the number of
 * the first log file that is still under MAX_SIZE bytes, counting from 1, so a full file is
 * continued in the next number.
 */
public class Logger {

	/**
	 * The limit is 1 MiB, which is 1048576 bytes.
	 */
	static final long MAX_SIZE = 1024 * 1024;

	private String basePath;
	private int nr = 1;
	private File file;
	private PrintWriter out;

	public Logger(String basePath) {
		this.basePath = basePath;
		open();
	}

	private void open() {
		// A file that does not exist has length 0, so the loop stops at the first unused number.
		while ((file = new File(basePath
				+ Constants.PATH_LOG_FILE.replace("{logNR}", nr + ""))).length() >= MAX_SIZE)
			nr++;
		try {
			out = new PrintWriter(new FileWriter(file, true));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one line with the date in front, since the console line only has the time.
	 */
	public synchronized void write(String line) {
		if (out == null)
			return;
		// Rolls over to the next number once the current file reaches MAX_SIZE.
		if (file.length() >= MAX_SIZE) {
			out.close();
			open();
			// If reopening failed, out stays null and every later write returns at once.
			if (out == null)
				return;
		}
		out.println(StrTool.parseVariables("{date} ") + line);
		out.flush();
	}

	public synchronized void close() {
		if (out != null)
			out.close();
		// After close, write does nothing.
		out = null;
	}
}
