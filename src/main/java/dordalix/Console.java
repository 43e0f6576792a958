/*
 * Shows timestamped messages in a read-only text pane inside a scroll pane. addText builds the
 * "[HH:MM] " prefix and optionally writes the line to main.log, creating that Logger on first use.
 * It then appends the line and trims the oldest line once the count passes maxEntries. clearText
 * empties the pane and resets the count.
 */
package dordalix;

import java.awt.Color;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class Console {

	private JTextPane textPane;
	private int entries = 0;

	/**
	 * The trim runs only when entries exceeds 200 and removes one line before appending, so the
	 * pane settles at 201 lines.
	 */
	private static int maxEntries = 200;

	private JScrollPane scroll;

	Main main;

	public Console(Main main) {
		this.main = main;
		textPane = new JTextPane();
		textPane.setEditable(false);

		scroll = new JScrollPane();
		scroll
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scroll.setAutoscrolls(false);
		scroll.setBorder(null);

		scroll.getViewport().add(textPane);
	}

	public synchronized void addText(String message, Color color,
			String fontName, boolean bold, boolean log) {

		MutableAttributeSet timeAttrs = new SimpleAttributeSet();
		StyleConstants.setFontFamily(timeAttrs, "Lucida Console");
		StyleConstants.setBold(timeAttrs, false); // ej bold för tiden
		StyleConstants.setForeground(timeAttrs, Color.BLACK); // alltid svart
																// teckenfarg här

		String time = "";
		GregorianCalendar cal = new GregorianCalendar();
		// HOUR_OF_DAY is on the 24-hour clock, and both fields are zero-padded below, so 9:05 in
		// the morning becomes "[09:05] ".
		String h = cal.get(Calendar.HOUR_OF_DAY) + "";
		String m = cal.get(Calendar.MINUTE) + "";

		if (h.length() == 1)
			h = "0" + h;
		if (m.length() == 1)
			m = "0" + m;

		time = "[" + h + ":" + m + "] ";

		if(log) {
			if(main.log==null) main.log = new Logger(main.base_path);
			main.log.write(time + message);
		}
		
		MutableAttributeSet textAttrs = new SimpleAttributeSet();
		StyleConstants.setFontFamily(textAttrs, fontName);
		StyleConstants.setBold(textAttrs, bold);
		StyleConstants.setForeground(textAttrs, color);

		Document doc = textPane.getDocument();

		try {
			// This removes everything up to and including the first newline. A message that
			// contains its own newlines counts as one entry but spans several lines, so each trim
			// then removes only one of them.
			if (entries > maxEntries) {

				String tmp = doc.getText(0, doc.getLength());
				int place = tmp.indexOf('\n');
				doc.remove(0, place + 1);

				entries--;
			}

			doc.insertString(doc.getLength(), time, timeAttrs);
			doc.insertString(doc.getLength(), message + "\n", textAttrs);

			entries++;
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		textPane.repaint();
		textPane.revalidate();

		scrollDown();
	}

	public synchronized void clearText() {
		Document doc = textPane.getDocument();
		try {
			doc.remove(0, doc.getLength());
			// The count is reset only if the removal succeeds, which keeps the trim threshold in
			// step with the emptied document.
			entries = 0;
		} catch (Exception e) {
		}
	}

	public synchronized JScrollPane getVisualComponent() {
		return scroll;
	}

	public void scrollDown() {
		// Putting the caret at the end of the document brings the newest line into view.
		textPane.setCaretPosition(textPane.getDocument().getLength());
	}

}
