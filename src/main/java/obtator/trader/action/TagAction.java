package obtator.trader.action;

import java.awt.event.ActionEvent;

import obtator.trader.common.tag.LocalizedTag;

/**
 * Button action named by a tag; subclasses implement onAction.
 */
@SuppressWarnings("serial")
public abstract class TagAction extends ButtonAction {

    public TagAction(LocalizedTag tag) {
        super(tag);
    }

    public abstract void onAction(ActionEvent event);

    @Override
    public void perform(ActionEvent event) {
        // Every perform call goes straight to onAction with the same event.
        onAction(event);
    }
}
