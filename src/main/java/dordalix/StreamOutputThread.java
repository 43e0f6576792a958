package dordalix;

import java.awt.Color;

/**
 * Marks streaming as running in main.outputThreads. The stream server, Stream, the viewers, the
 * image producer and the WMP sink are started and torn down by MainGui, and viewers that go quiet
 * drop themselves (see Viewer), so the thread itself has nothing to run. The caller starts it.
 */
public class StreamOutputThread extends Thread implements OutputThread {

	Main main;

	/**
	 * There is no run(), so a started thread ends at once. The object only marks streaming in
	 * outputThreads.
	 */
	public StreamOutputThread(Main main) {
		this.main = main;
		setName("StreamOutputThread");
		main.cslPr(main.lang.getStr("|.CNSPR9|"), Color.GRAY,
				"Lucida Console", false);
	}

	/**
	 * This only logs. Nothing is torn down here.
	 */
	public void stopOutput() {
		main.cslPr(main.lang.getStr("|.CNSPR10|"), Color.GRAY,
				"Lucida Console", false);
	}

	public String getType() {
		return "stream";
	}
}
