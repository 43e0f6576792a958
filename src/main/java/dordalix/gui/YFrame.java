package dordalix.gui;

/**
 * Implemented by every window MainGui keeps in its frames list. MainGui finds a window by
 * getFrameType() (hasFrame, getFrame, removeFrame) and calls the other methods on all of them.
 */
public interface YFrame {
	/** Short id of the window kind, e.g. "prev", "capt", "motion". */
	String getFrameType();

	/** Closes the window; it removes itself from main.gui.frames. */
	void kill();

	/**
	 * MainGui calls this on every window in its list with the same value.
	 */
	void setOnTop(boolean b);

	/** Reloads the texts from main.lang after a language change. */
	void changeLang();
}
