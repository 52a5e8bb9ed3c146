package com.dortevia.util;

import com.peldatec.util.URLConst;
import com.dortevia.util.logging.FBLogger;
import com.jidesoft.dialog.JideOptionPane;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public final class BrowserLauncher {

	private BrowserLauncher() {}

	/**
	 * Launch URL in default browser.
	 */
	public static void openURL(final URLConst url) {
		openURL(url.getUrl());
	}

	/**
	 * Launch URL in default browser, or open it as a local file when it has no web or file protocol.
	 */
	public static void openURL(final String url) {
		try {
			String finalUrl = checkForUrlProtocol(url);
			Desktop desktop = Desktop.getDesktop();
			// Anything without a web or file scheme is opened as a local file. For example,
			// "C:\docs\a.pdf" passes through unchanged and is opened by the desktop's file
			// handler.
			if (!finalUrl.contains("http://") && !finalUrl.contains("https://") && !finalUrl.contains("file://")) {
				File file = new File(finalUrl);
				desktop.open(file);
			} else {
				desktop.browse(new URI(finalUrl));
			}
		} catch (URISyntaxException | IOException | UnsupportedOperationException e) {
			FBLogger.error(e.getMessage(), e);

			// A null parent centers the error dialog on the screen. Failures are reported to the
			// user rather than thrown.
			JideOptionPane.showMessageDialog(null, e.getMessage(), "Error Opening Page",
					JideOptionPane.ERROR_MESSAGE);
		}
	}

	private static String checkForUrlProtocol(final String url) {
		String protocol = "http://";
		if (url.contains("://") || url.contains(":\\")) {
            // Protocol or drive provided
            return url;
        }

        // Paths starting with a slash are treated as files
        if (url.startsWith("/") || url.startsWith("\\")) {
			return url;
		}

        // Protocol missing append http
        return new StringBuilder(url).insert(0, protocol).toString();
    }
}
