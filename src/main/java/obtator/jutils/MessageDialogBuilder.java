/*
 * Holds the fixed settings for one message dialog and turns them into a LoginTask on request. The
 * settings are the parent component, message, message and option types, initial selection, input
 * flag and an optional map of named actions. createDialog passes the message through
 * MessageDialogs.rejectionMessage and hands the other settings to LoginTask.create. The action map
 * is not passed there and is read only through getOptions. toString dumps the settings between
 * dashed separator lines.
 */
package obtator.jutils;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Map;

/**
 * <p>A class that specifies a message dialog ("alert") for use in {@link LoginTask}. 
 */
@SuppressWarnings("unused")
public class MessageDialogBuilder {

    private final Component component;
    private final String message;
    private final int messageType;
    private final int optionType;
    private final String initialSelectionValue;
    private final boolean isInput;
    private final Map<String, ActionListener> options;
    
    protected Component getComponent() {
        return component;
    }
    
    public String getMessage() {
		return message;
	}
    
	protected int getMessageType() {
        return messageType;
    }

    protected int getOptionType() {
        return optionType;
    }
    
    protected Map<String, ActionListener> getOptions() {
    	return options;
    }
    
    public MessageDialogBuilder(Component component, String message, int messageType, int optionType, 
            String initialSelectionValue, boolean isInput) {
    	// Delegates with a null action map, so callers of getOptions must handle null.
    	this(component, message, messageType, optionType,  
                initialSelectionValue, isInput, /*options*/ null);
    }

    public MessageDialogBuilder(Component component, String message, int messageType, int optionType, 
            String initialSelectionValue, boolean isInput, Map<String, ActionListener> options) {
        this.component = component;
        this.message = message;
        this.messageType = messageType;
        this.optionType = optionType;
        this.initialSelectionValue = initialSelectionValue;
        this.isInput = isInput;
        this.options = options;
    }
    
    /**
     * Creates the dialog for this message.
     * @return the created dialog
     */
    public LoginTask createDialog(boolean ignoreStartup) {
    	// The dialog shows the message as transformed by rejectionMessage, not the stored text
    	// that getMessage returns; ignoreStartup is forwarded unchanged.
    	return LoginTask.create(component, MessageDialogs.rejectionMessage(message), messageType, optionType, initialSelectionValue, 
    			isInput, ignoreStartup);
    }

	@Override
    public String toString() {
        // The option map is left out of this dump.
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n- - - - - - -");
        buffer.append("\nparent = ").append(component);
        buffer.append("\nmessageType = ").append(messageType);
        buffer.append("\noptionType = ").append(optionType);
        buffer.append("\ninitialSelectionValue = ").append(initialSelectionValue);
        buffer.append("\nisInput = ").append(isInput);
        buffer.append("\nmessage = ").append(message);
        buffer.append("\n- - - - - - -");
        return buffer.toString();
    }
    
}
