package obtator.jtscomponents.plaf.modern;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;

/**
 * The modern login look as the windows ask for it: button and field styles (through the modern
 * styler), fonts, and the colours of dialogs.
 */
public class ModernTheme extends ModernStyler implements ComponentDecorator {

    /** Gives the button the modern rounded UI, keeping its style and size properties. */
    public void register(AbstractButton button) {
        // register, applyTo, styleButton and applyDefaultStyle all make the same call; change them
        // together.
        applyRoundedButton(button);
    }

    public void applyTo(AbstractButton button) {
        applyRoundedButton(button);
    }

    public void styleButton(AbstractButton button) {
        applyRoundedButton(button);
    }

    public void applyDefaultStyle(AbstractButton button) {
        applyRoundedButton(button);
    }

    public void applyBorderlessStyle(AbstractButton button) {
        applyBorderlessButton(button);
    }

    public void applyTextOnlyStyle(AbstractButton button) {
        applyTextOnlyButton(button);
    }

    /**
     * The AbstractButton overload gives the small style, and the JPasswordField overload gives the
     * password style.
     */
    public void applyStyle(AbstractButton button) {
        applySmallButton(button);
    }

    public void applyStyle(JPasswordField field) {
        applyPasswordField(field);
    }

    public void applyLinkStyle(AbstractButton button) {
        applyTextOnlyButton(button);
        // UIManager returns null for a missing key, and a null foreground makes the button use its
        // parent's colour.
        button.setForeground(UIManager.getColor("ModernLink.foreground"));
    }

    public void applyPrimaryStyle(JLabel label) {
        label.setForeground(UIManager.getColor("ModernprimaryText.foreground"));
    }

    public void applyFont(JComponent component, Font font) {
        component.setFont(adjustFont(font));
    }

    public void applyTextStyle(JComponent component, Font font) {
        // The font is set as given, not scaled as applyFont does.
        component.setFont(font);
        component.setForeground(UIManager.getColor("ModernreadOnlyTextArea.foreground"));
    }

    public void applyPlainTextStyle(JComponent component, Font font) {
        // Always plain, even when the given font is bold or italic.
        component.setFont(font.deriveFont(Font.PLAIN));
        component.setForeground(UIManager.getColor("ModernLaucherText.foreground"));
    }

    /** The font at the modern base size. */
    public Font adjustFont(Font font) {
        return ModernFontSizeSelection.getScaledFont(font, ModernFontSizeSelection.BASE_FONT);
    }

    public Font deriveFont(Font font, int size) {
        // The cast selects the float overload, which sets the size; an int would select the style
        // overload.
        return font.deriveFont((float) size);
    }

    public Font deriveHeaderFont(Font font) {
        return getLargeFont(font).deriveFont(Font.BOLD);
    }

    public Font scaleFont(Font font, float scale) {
        // e.g. 12pt with scale 1.5 gives 18pt; fractional sizes are kept.
        return font.deriveFont(font.getSize2D() * scale);
    }

    public Font getButtonFont(Font font) {
        return getSmallFont(font);
    }

    /** Gives a dialog the login screen background on its panels and the primary text colour on its labels. */
    public void apply(Window window) {
        // Either key may be missing; that colour is then skipped rather than set to null.
        Color background = UIManager.getColor("LoginAuthenticationScreen.background");
        Color text = UIManager.getColor("ModernprimaryText.foreground");
        if (background != null)
            window.setBackground(background);
        // A root pane container is walked from its content pane, so its root and layered panes
        // keep their colours; any other window is walked from the window itself.
        apply(window instanceof RootPaneContainer ? ((RootPaneContainer) window).getContentPane() : window, background, text);
    }

    private static void apply(Component c, Color background, Color text) {
        // A JPanel gets only the background and a JLabel only the text colour; other components
        // keep their colours but are still searched for children.
        if (c instanceof JPanel && background != null)
            c.setBackground(background);
        else if (c instanceof JLabel && text != null)
            c.setForeground(text);
        if (c instanceof Container) {
            // The recursion goes as deep as the component tree is nested.
            for (Component child : ((Container) c).getComponents())
                apply(child, background, text);
        }
    }

    @Override
    public void decorate(Window window) {
        // Decorating a dialog is the same as apply(window).
        apply(window);
    }
}
