package dordalix;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Opens a URL in the desktop's default browser: through Java's Desktop, or where that cannot
 * browse (on Linux without GNOME's gvfs), through the desktop's opener xdg-open.
 */
public class Browse {

	public static void url(String url) {
		try {
			// URI rejects a raw space, so spaces are encoded as %20 before browsing; xdg-open
			// below is given the URL exactly as passed.
			if (Desktop.isDesktopSupported()
					&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(url.replace(" ", "%20")));
			else
				try {
					new ProcessBuilder("xdg-open", url).inheritIO().start();
				} catch (IOException e) {
					System.out.println("Opening a browser is not supported here: " + url);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
