package obtator.trader.action;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;

import obtator.jtscomponents.html.HtmlLinkPanes;

import obtator.trader.common.tag.LocalizedTag;

/**
 * Button action whose subclasses implement performAction.
 */
@SuppressWarnings("serial")
public abstract class TraderAction extends ButtonAction {

    public TraderAction(String text) {
        super(text);
    }

    public TraderAction(LocalizedTag tag) {
        super(tag);
    }

    public abstract void performAction(ActionEvent event);

    @Override
    public void perform(ActionEvent event) {
        performAction(event);
    }

    public JButton createButton(boolean withBorder) {
        // Same as buildButton: a new button on each call, never the one getButton caches.
        return buildButton(withBorder);
    }

    /** a link showing the action's name; clicking it runs the action */
    public JComponent createLinkComponent() {
        return HtmlLinkPanes.getInstance().createLinkPane(getName(), this);
    }

    /** menu items show the action unless it was deselected */
    public boolean isSelected() {
        // Only an explicit Boolean.FALSE deselects; an unset value counts as selected.
        return !Boolean.FALSE.equals(getValue(SELECTED_KEY));
    }
}
