package obtator.jutils.inputmethod;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import obtator.AppInfo;
import obtator.ji18n.Messages;

class IconStyler extends LoginFieldStyler {
    
    final IconStyleStrategy owner;
    final JTextField iconTarget;
    
    IconStyler(IconStyleStrategy owner, JTextField textField, JTextField iconTarget) {
        super(textField);
        this.owner = owner;
        this.iconTarget = iconTarget;
    }

    @Override
    public void apply(boolean hasChanged) {
        // Both keys are tried on the same field. Only a key whose client property holds a label
        // has any effect, so one styler works for either the user name field or the password
        // field.
        applyIcon(iconTarget, USER_NAME_FIELD_KEY, hasChanged, 
                (Icon) UIManager.get("ModernLoginusernameIcon"));
        applyIcon(iconTarget, PASSWORD_FIELD_KEY, hasChanged, 
                (Icon) UIManager.get("ModernLoginpasswordIcon"));
    }
    
    /**
     * Aplica l'icona.
     * 
     * @param textField JTextField que conté el component gràfic amb la icona.
     * @param key Clau de l'objecte client expressant la posició de la icona: 
     * USER_NAME_FIELD_KEY o PASSWORD_FIELD_KEY.
     * @param hasChanged Indica si el contingut del document ha canviat.
     * @param iconResource La icona que cal aplicar si el document no ha canviat.
     */
    private void applyIcon(
            JTextField textField, String key, boolean hasChanged, Icon iconResource
    ) {
        // The property must be a JLabel, otherwise this cast throws. With no property nothing
        // happens.
        JLabel sPane = (JLabel) textField.getClientProperty(key);
        if (sPane != null) {
            if (hasChanged) {
                sPane.setIcon(obtator.trader.common.IconResources.INVALID_CHARACTER.getIcon(AppInfo.get()));
                sPane.setToolTipText(Messages.get("Invalid_Character"));
            } else {
                sPane.setIcon(iconResource);
                sPane.setToolTipText(null);
            }
        }
    }
    
}
