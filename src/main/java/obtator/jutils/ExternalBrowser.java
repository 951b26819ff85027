package obtator.jutils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import obtator.jsetting.JtsSettings;

/**
 * Opens a page in the browser outside the program: the browser command set in the settings, else
 * the desktop's default browser.
 */
public final class ExternalBrowser {

    private ExternalBrowser() {
    }

    /** useConfigured: try the configured browser command first. */
    public static void open(String url, boolean useConfigured) throws IOException {
        String command = useConfigured ? JtsSettings.getInstance().getBrowserCommand() : null;
        if (StringUtils.isNotEmpty(command)) {
            new ProcessBuilder(command, url).start();
        } else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(URI.create(url));
        } else {
            throw new IOException("No browser to open " + url);
        }
    }
}
