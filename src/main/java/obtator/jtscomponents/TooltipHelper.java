package obtator.jtscomponents;

import java.awt.event.MouseEvent;

/**
 * Shows or hides the shared tooltip at once, without the tooltip manager's delays.
 */
public final class TooltipHelper {

    private TooltipHelper() {
    }

    public static void show(MouseEvent e) {
        // Failures are only logged, and nothing is thrown to the caller.
        HelpIconLabel.showTooltipNow(e);
    }

    public static void hide() {
        // Does nothing while the server bridge is active, because no tip is then reported as
        // showing.
        HelpIconLabel.hideTooltip();
    }
}
