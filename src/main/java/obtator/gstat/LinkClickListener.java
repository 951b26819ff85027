package obtator.gstat;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

import obtator.jutils.StringUtils;
import obtator.trader.common.BrowserLauncher;

/**
 * Listener of an HTML link click event.
 */
class LinkClickListener implements EventListener {

    /**
     * Built only through the AccessMarker constructor, so only package code can create listeners.
     */
    private LinkClickListener() {}

    @Override
    public void handleEvent(Event event) {
        Element element = (Element) event.getTarget();
        final String link = element.getAttribute("HREF");
        if (!StringUtils.isNotEmpty(link)) {
            return;
        }
        // JavaScript links are cancelled and never opened in a browser.
        if (link.startsWith("javascript:")) {  // don't process JS links
            event.preventDefault();
            return;
        }
        // The browser opens off the event thread, and the default navigation is cancelled, so the
        // embedded view stays on its page.
        StringUtils.runAsync(() -> openLink(link));
        event.preventDefault();
    }

    private static void openLink(String link) {
        try {
            BrowserLauncher.openInBrowser(link);
        } catch (RuntimeException e) {
            GstatMessagePanel.getLogger().catching(e);
        }
    }

    LinkClickListener(AccessMarker marker) {
        this();
    }
}
