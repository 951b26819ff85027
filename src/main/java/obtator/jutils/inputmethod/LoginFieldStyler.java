package obtator.jutils.inputmethod;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import obtator.trader.common.FontSizer;
import obtator.trader.common.document.FilteredDocument;

/**
 * Base abstract class for a {@link ChangeListener} that decorates a
 * {@link JTextField} used for data input (user name and password) on the
 * login dialog. It is registered on the field's
 * {@link obtator.trader.common.document.FilteredDocument} and applies its
 * visual style to the decorated field whenever it is notified.
 */
public abstract  class LoginFieldStyler implements ChangeListener {

    public static final Color BASE_COLOR = FontSizer.HIGHLIGHT_COLOR;
    public static final Color BACKGROUND_COLOR = Color.WHITE;
    public static final String USER_NAME_FIELD_KEY = "userNameField";
    public static final String PASSWORD_FIELD_KEY = "passwordField";
    
    /**
     * These instances are shared by every field. They hold no state, and each decorate call makes
     * its own styler.
     */
    public final static StyleStrategy ICON_STRATEGY = new IconStyleStrategy();
    public final static StyleStrategy INDICATOR_STRATEGY = new IndicatorStyleStrategy();
    
    private final JTextField textField;
    
    public JTextField getTextField() {
        return textField;
    }
    
    public LoginFieldStyler(JTextField textField) {
        this.textField = textField;
    }
    
    /**
     * hasChanged is the FilteredDocument's isChanged value at the time of the notification.
     */
    public abstract void apply(boolean hasChanged);
    
    @Override
    public void stateChanged(ChangeEvent e) {
        // The document is fetched again on each event, so events are ignored once the field holds
        // a document that is not a FilteredDocument. The event itself is not used.
        Document doc = textField.getDocument();
        if (doc instanceof FilteredDocument) {
            apply(((FilteredDocument) textField.getDocument()).isChanged());
        }
    }

}
