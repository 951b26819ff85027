package obtator.gstat;

import java.awt.im.InputMethodRequests;

import javafx.embed.swing.JFXPanel;

/**
 * Input method-related JFXPanel wrapper that logs and suppresses exceptions thrown when
 * obtaining the input method requests.
 */
class InputMethodPanel extends JFXPanel {
    
    private InputMethodPanel() {
    }
    
    @Override
    public InputMethodRequests getInputMethodRequests() {
        // Exceptions from the superclass are logged and turned into null, which means no input
        // method support, so the caller is not interrupted.
        try {
            return super.getInputMethodRequests();
        } catch (Exception e) {
            GstatMessagePanel.getLogger().catching(e);
            return null;
        }
    }

    InputMethodPanel(AccessMarker marker) {
        this();
    }
}
