/*
 * One row in the language selector: an icon and text on the left, and a check mark on the right
 * that is visible only while the row is selected. select and deselect switch the row between two
 * UIManager background colors and show or hide the check mark. Mouse input goes to a
 * LanguageItemListener bound to the owning selector, and localeOf gives the locale the row stands
 * for.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import obtator.trader.common.FontSizer;

class LanguageItem extends JPanel {
    final LanguageSelector owner;
    private final String text;
    private final Icon icon;
    private final Locale locale;
    /**
     * Created hidden; select shows it and deselect hides it again.
     */
    private final JLabel checkMark;

    public String getText() {
        return text;
    }

    public LanguageItem(LanguageSelector language, String text, Icon icon,
                            Locale locale) {
        super();
        this.owner = language;
        this.text = text;
        this.icon = icon;
        this.locale = locale;
        // The icon is read from the look-and-feel defaults under this key.
        this.checkMark = new JLabel( (Icon) UIManager.get("ModernlanguageSelectedIcon"));
        buildLayout();
        addMouseListener(new LanguageItemListener(this, language));
    }

    public void select() {
        setBackground(UIManager.getColor(
            "LoginLanguageSelectionSelected.background"));
        checkMark.setVisible(true);
    }

    public void deselect() {
        setBackground(UIManager.getColor(
            "LoginLanguageSelection.background"));
        checkMark.setVisible(false);
    }

    private void buildLayout() {
        setLayout(new BorderLayout());
        // Five pixels of padding on every side of the row.
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        // Starts with the deselected color, which matches the hidden check mark.
        setBackground(UIManager.getColor("LoginLanguageSelection.background"));

        JLabel iconLabel = new JLabel(icon);
        // Five pixels to the left of the icon and ten to its right separate it from the text.
        iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 10));
        iconLabel.setOpaque(false);

        JLabel textLabel = new JLabel(text);
        textLabel.setForeground(
            UIManager.getColor("ModernprimaryText.foreground"));
        textLabel.setOpaque(false);

        // Icon and text share one row docked WEST, so they stay together at the left edge while
        // the check mark sits at EAST.
        add(FontSizer.createRow(0, new Component[]{iconLabel, textLabel}), BorderLayout.WEST);

        // The right padding is scaled from size L so the check mark keeps a gap from the row's
        // right edge.
        checkMark.setBorder(BorderFactory.createEmptyBorder(0,0,0,StrutSizes.defaultScaledCharWidth(ModernLoginUIConstants.Size.L)));
        checkMark.setVisible(false);
        add(checkMark, BorderLayout.EAST);
    }

    static Locale localeOf(LanguageItem item) {
        return item.locale;
    }


}
