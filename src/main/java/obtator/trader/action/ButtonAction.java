/*
 * Abstract base for actions that become Swing buttons: subclasses implement perform, and the final
 * actionPerformed forwards every event to it. Constructors store a display name, an icon source
 * with the blank icon as default and, optionally, a LocalizedTag whose translated text becomes the
 * name. The create methods build a NamedButton, or the superclass button, and apply font
 * protection and palette styling. Whether naming and most styling happen depends on
 * getHiddenReason() being null. When component naming is enabled, the button's Swing name is set
 * to the tag's active key. buildButton and createDefaultButton both go through
 * createButtonWithBorder.
 */
package obtator.trader.action;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;

import trader.common.ImageProvider;

import obtator.jclient.LoginFrame;
import obtator.jtscomponents.NamedButton;
import obtator.jtscomponents.plaf.modern.ModernUIUtils;
import obtator.jutils.StringUtils;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.FontSizer;
import obtator.trader.common.IconResources;
import obtator.trader.common.tag.LocalizedTag;

@SuppressWarnings("serial")
public abstract class ButtonAction extends BaseAction {

    /**
     * Null for actions built from plain text; a null tag means buttons are never named by key.
     */
    private LocalizedTag tag;

    public LocalizedTag getTag() {
        return this.tag;
    }
    
    public abstract void perform(ActionEvent event);
    public ButtonAction(String text) {
        this(text, IconResources.blankIcon);
    }
    public ButtonAction(LocalizedTag tag) {
        // The text is translated once here, and the tag is kept so buttons can later be named by
        // its active key.
        this(tag.translate(), IconResources.blankIcon);
        this.tag = tag;
    }
    public ButtonAction(String text, ImageProvider imageProvider) {
        setName(text);
        setIconSource(imageProvider);
    }

    /**
     * Final so every event reaches perform and subclasses cannot bypass it.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        perform(event);
    }

    @Override
    public JButton createButton() {
        JButton button = null;
        String processHiddenReason = getHiddenReason();
        button = super.createButton();
        if (processHiddenReason == null) {
            // The name is set only when naming is enabled and a tag exists; hidden actions get a
            // plain superclass button.
            if (StringUtils.isComponentNamingEnabled() && this.tag != null) {
                button.setName(this.tag.getActiveKey());
            }
            FontSizer.protectFont(button);
            LoginFrame.getModernPalette().applyDefaultStyle(button);
        }
        return button;
    }

    public JButton createStyledButton(Font font, ModernUIUtils.ButtonStyle style) {

        String processHiddenReason = getHiddenReason();
        JButton button = new NamedButton(this);
        FontSizer.protectFont(button);
        button.setFont(font);
        // The style flags are tested in the order default, borderless, text-only, and the first
        // true one wins; this variable starts as the default flag and is replaced by the naming
        // switch when the action is not hidden.
        boolean setName = style.defaultStyle();
        if (processHiddenReason == null) {
            if (setName) {
                LoginFrame.getModernPalette().applyDefaultStyle(button);
                if (processHiddenReason != null) {
                    StringUtils.setMarkers(new int[3]);
                }
            } else if (style.borderless()) {
                LoginFrame.getModernPalette().applyBorderlessStyle(button);
            } else if (style.textOnly()) {
                LoginFrame.getModernPalette().applyTextOnlyStyle(button);
            }
            ComponentUtils.decorate(button);
            NamedButton newButton = (NamedButton) button;
            if (processHiddenReason != null) {
                return newButton;
            }
            // Font sizing is applied after decorate so it acts on the decorated button.
            FontSizer.apply( (JComponent) newButton);
            setName = StringUtils.isComponentNamingEnabled();
        }
        // Example: a hidden action with default style and a tag gets no styling but is still named
        // by the tag key, because setName kept the default-style value.
        if (setName && this.tag != null) {
            button.setName(this.tag.getActiveKey());
        }
        NamedButton namedButton = (NamedButton) button;
        return namedButton;
    }

    public JButton createButtonWithBorder(boolean withBorder) {
        String name = getHiddenReason();
        JButton button = new NamedButton(this);
        // This flag first means "naming enabled" and is then replaced by withBorder for visible
        // actions, so for hidden actions font protection follows the naming switch instead.
        boolean enabled = StringUtils.isComponentNamingEnabled();
        if (name == null) {
            if (enabled && this.tag != null) {
                button.setName(this.tag.getActiveKey());
            }
            enabled = withBorder;
        }
        if (enabled) {
            FontSizer.protectFont(button);
        }
        // Default palette styling is applied whether or not the action is hidden.
        LoginFrame.getModernPalette().applyDefaultStyle(button);
        if (StringUtils.getMarkers() != null) {
            // Gives the action a non-null hidden reason, so later create calls on it skip the
            // naming and styling branches.
            setHiddenReason("");
        }
        return button;
    }

    @Override
    public JButton buildButton(boolean withBorder) {
        return createButtonWithBorder(withBorder);
    }

    public JButton createDefaultButton() {

        return createButtonWithBorder(true);
    }
}
