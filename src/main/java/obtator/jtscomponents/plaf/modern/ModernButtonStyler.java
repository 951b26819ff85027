package obtator.jtscomponents.plaf.modern;

import javax.swing.AbstractButton;

/**
 * The button styling the login frame asks for, in terms of the component styler.
 */
public interface ModernButtonStyler extends ComponentStyler {

    /**
     * Each default only names a ComponentStyler call, so one kind of login button can be
     * overridden without touching the others.
     */
    default void stylePrimaryButton(AbstractButton button) {
        applyRoundedButton(button);
    }

    default void styleSmallButton(AbstractButton button) {
        applySmallButton(button);
    }

    default void styleIconButton(AbstractButton button) {
        applyIconButton(button);
    }
}
