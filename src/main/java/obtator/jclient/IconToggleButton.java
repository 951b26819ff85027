/*
 * A toggle button with off and on icons, using the same icons for rollover, whose tooltip names
 * the keyboard action that a click will perform: close when selected and open when not. Clicks go
 * to a RunThenDismissListener that wraps the given Runnable.
 */
package obtator.jclient;

import javax.swing.JToggleButton;

import obtator.trader.common.FontSizer;
import obtator.trader.common.IconResources;
import obtator.trader.common.tag.TagKeys;

public class IconToggleButton extends JToggleButton {
    public IconToggleButton(Runnable runOnToggle) {
        FontSizer.applyFontSize(this);
        setIcon(IconResources.TOGGLE_OFF.getIcon());
        setRolloverIcon(IconResources.TOGGLE_OFF.getIcon());
        setSelectedIcon(IconResources.TOGGLE_ON.getIcon());
        setRolloverSelectedIcon(IconResources.TOGGLE_ON.getIcon());
        addActionListener(new RunThenDismissListener(this, runOnToggle));
        // Starting unselected means the first updateTooltip call picks the open-keyboard text.
        setSelected(false);
        updateTooltip();
    }

    /**
     * Reads the selection at the moment of the call, so the tooltip matches the current state only
     * when this runs after a change.
     */
    void updateTooltip() {
        setToolTipText(
            (isSelected() ? TagKeys.CLOSE_KEYBOARD : TagKeys.OPEN_KEYBOARD).getText()
        );
    }
}
