package dordalix;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a URL in the desktop's default browser.
 */
public class Browse {

	public static void url(String url) {
		try {
			if (Desktop.isDesktopSupported()
					&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(url.replace(" ", "%20")));
			else
				System.out.println("Opening a browser is not supported here: " + url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
