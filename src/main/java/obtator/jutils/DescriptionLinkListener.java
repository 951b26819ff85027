/*
 * Swing hyperlink listener that runs the subclass's onLinkClicked action when a link is activated
 * and ignores other hyperlink event types. Outside debug mode any activated link triggers the
 * action. In debug mode only a link whose description equals the constructor's argument does.
 */
package obtator.jutils;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public abstract class DescriptionLinkListener implements HyperlinkListener {

    private final String expectedDescription;

    public abstract void onLinkClicked();

    public DescriptionLinkListener(String description) {
        expectedDescription = description;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        boolean debugMode = AppLog.isDebugMode();
        if (HyperlinkEvent.EventType.ACTIVATED.equals(event.getEventType())) {
            String description = event.getDescription();
            if (!debugMode || expectedDescription.equals(description)) {
                onLinkClicked();
            }
        }
    }
}
