/*
 * Builds the header row from look-and-feel values and from LocaleManager's supported locales, with
 * one LanguageItem per locale, and keeps the item panel, the items list and the language label in
 * step. rebuild() fills everything and marks the item matching the current locale.
 * selectLanguage() records a new locale, marks its item, passes it to LoginFrame.changeLocale and
 * updates the label. layoutComponents places the row's labels, and layoutItems arranges the
 * popup's items in equal cells.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

import feature.configure.language.SupportedLocale;
import obtator.feature.configure.language.LocaleBundles;
import obtator.feature.configure.language.LocaleManager;
import obtator.ji18n.LocaleSupport;

/**
 * Header row of the modern login form: the logo on the left and, on the right, the caps-lock
 * warning and the current language. A click on the language opens a popup listing the supported
 * languages; choosing one applies it to the login window.
 */
public class LanguageSelector extends JPanel {
    /** The popup fills a column with this many languages before it starts the next one. */
    private static final int MAX_ROWS = 10;
    private static final int GAP = 8;

    private final LoginFrame frame;
    private final JLabel logoLabel;
    private final JLabel languageLabel = new JLabel();
    private final JLabel capsLockLabel = new JLabel();
    private final JPopupMenu popup = new JPopupMenu();
    private final JPanel itemPanel = new JPanel();
    private final List<LanguageItem> items = new ArrayList<>();
    /**
     * The locale the row currently reflects. The constructor sets it, selectLanguage replaces it,
     * and rebuild reads it to choose the marked item.
     */
    private Locale locale;

    public LanguageSelector(Locale locale, LoginFrame frame, JLabel logoLabel) {
        this.locale = locale;
        this.frame = frame;
        this.logoLabel = logoLabel;
        setOpaque(false);
        setLayout(new LoginLayout(this, null));
        PopupOpenListener opener = new PopupOpenListener(this);
        itemPanel.setLayout(new CustomFlowLayout(this, opener));
        popup.setBorder(BorderFactory.createEmptyBorder());
        popup.add(itemPanel);
        languageLabel.addMouseListener(opener);
        capsLockLabel.setVisible(false);
        rebuild();
    }

    public JLabel getLanguageLabel() {
        return languageLabel;
    }

    public JLabel getCapsLockLabel() {
        return capsLockLabel;
    }

    /**
     * The selector is shown only when there are languages to choose from.
     */
    public boolean isSelectorVisible() {
        return !items.isEmpty();
    }

    /**
     * Fills the row and the popup again, picking up the current look-and-feel values.
     */
    public void rebuild() {
        removeAll();
        if (logoLabel != null) {
            add(logoLabel, BorderLayout.WEST);
        }
        capsLockLabel.setIcon((Icon) UIManager.get("ModernLogincaplock"));
        add(capsLockLabel, BorderLayout.CENTER);
        languageLabel.setIcon((Icon) UIManager.get("LoginlanguageIcon"));
        languageLabel.setForeground(UIManager.getColor("ModernprimaryText.foreground"));
        add(languageLabel, BorderLayout.EAST);

        itemPanel.removeAll();
        items.clear();
        itemPanel.setBackground(UIManager.getColor("LoginLanguageSelection.background"));
        SupportedLocale current = null;
        for (SupportedLocale supported : LocaleManager.getSupportedLocales()) {
            Locale itemLocale = LocaleSupport.localeFor(supported.getName());
            LanguageItem item = new LanguageItem(this, LocaleBundles.translateLocaleName(supported),
                    flagOf(supported), itemLocale);
            items.add(item);
            itemPanel.add(item);
            // An exact match wins, and a language-only match counts only while nothing has matched
            // yet. With locale de_CH and de_DE listed before de_CH, de_DE is taken first and then
            // replaced by de_CH.
            if (itemLocale.equals(locale)
                    || current == null && itemLocale.getLanguage().equals(locale.getLanguage())) {
                current = supported;
            }
        }
        // With no match, null is passed, which equals no item's locale, so every item is
        // deselected.
        markSelected(current == null ? null : LocaleSupport.localeFor(current.getName()));
        // Without a match, the label falls back to the locale's language name written in that same
        // locale.
        languageLabel.setText(current == null ? locale.getDisplayLanguage(locale)
                : LocaleBundles.translateLocaleName(current));

        Dimension cell = cellSize(itemPanel);
        int rows = rowsFor(items.size());
        // Example: 23 items give 8 rows and (23+7)/8 = 3 columns, so the panel is three cells wide
        // and eight tall.
        int columns = rows == 0 ? 0 : (items.size() + rows - 1) / rows;
        itemPanel.setPreferredSize(new Dimension(columns * cell.width, rows * cell.height));
        revalidate();
        repaint();
    }

    /**
     * Applies the language to the login window and marks it in the list.
     */
    public void selectLanguage(Locale newLocale) {
        if (newLocale == null) {
            return;
        }
        locale = newLocale;
        markSelected(newLocale);
        frame.changeLocale(newLocale);
        // The label takes the text of the item whose locale equals newLocale exactly; if none
        // does, it keeps its previous text.
        for (LanguageItem item : items) {
            if (LanguageItem.localeOf(item).equals(newLocale)) {
                languageLabel.setText(item.getText());
            }
        }
        revalidate();
    }

    private void markSelected(Locale selected) {
        for (LanguageItem item : items) {
            if (LanguageItem.localeOf(item).equals(selected)) {
                item.select();
            } else {
                item.deselect();
            }
        }
    }

    /**
     * Logo on the left; language on the right with the caps-lock warning before it; all at their
     * preferred sizes and centred vertically.
     */
    void layoutComponents(Container p) {
        Insets in = p.getInsets();
        int height = p.getHeight() - in.top - in.bottom;
        // The logo is placed only while it is a child of this container, which rebuild makes it
        // when it is non-null.
        if (logoLabel != null && logoLabel.getParent() == p) {
            place(logoLabel, in.left, in.top, height);
        }
        // The language label sits flush right, and the caps-lock label sits GAP pixels to its
        // left, whether or not it is visible.
        int right = p.getWidth() - in.right - languageLabel.getPreferredSize().width;
        place(languageLabel, right, in.top, height);
        place(capsLockLabel, right - GAP - capsLockLabel.getPreferredSize().width, in.top, height);
    }

    private static void place(Component c, int x, int top, int height) {
        Dimension d = c.getPreferredSize();
        // Taller components are pinned to the top and clipped: for a height of 20 and a preferred
        // height of 30, (20-30)/2 = -5 becomes 0 and the height becomes 20.
        c.setBounds(x, top + Math.max(0, (height - d.height) / 2), d.width, Math.min(d.height, height));
    }

    /**
     * Languages go down in columns of equal cells, at most MAX_ROWS to a column.
     */
    void layoutItems(Container c) {
        Dimension cell = cellSize(c);
        int rows = rowsFor(c.getComponentCount());
        Insets in = c.getInsets();
        for (int i = 0; i < c.getComponentCount(); i++) {
            // i / rows gives the column and i % rows the row, so with 8 rows item 9 lands in
            // column 1, row 1. rows is zero only when there are no children, and then the loop
            // doesn't run.
            c.getComponent(i).setBounds(in.left + i / rows * cell.width, in.top + i % rows * cell.height,
                    cell.width, cell.height);
        }
    }

    private static int rowsFor(int count) {
        if (count == 0) {
            return 0;
        }
        // Columns are counted first, then rows are spread evenly over them: 23 items need
        // (23+9)/10 = 3 columns and so (23+2)/3 = 8 rows, rather than 10, 10 and 3.
        int columns = (count + MAX_ROWS - 1) / MAX_ROWS;
        return (count + columns - 1) / columns;
    }

    /**
     * Every cell gets the largest preferred width and the largest preferred height among the
     * children; with no children it is 0 by 0.
     */
    private static Dimension cellSize(Container c) {
        Dimension cell = new Dimension();
        for (Component child : c.getComponents()) {
            Dimension d = child.getPreferredSize();
            cell.width = Math.max(cell.width, d.width);
            cell.height = Math.max(cell.height, d.height);
        }
        return cell;
    }

    /**
     * The first country with an icon from LocaleManager gives the flag; no countries, or no icon
     * for any of them, means no flag.
     */
    private static Icon flagOf(SupportedLocale supported) {
        if (supported.getCountries() != null) {
            for (Object country : supported.getCountries()) {
                Icon icon = LocaleManager.getFlagIcon((String) country);
                if (icon != null) {
                    return icon;
                }
            }
        }
        return null;
    }

    static JPopupMenu popupOf(LanguageSelector selector) {
        return selector.popup;
    }

    static JLabel anchorOf(LanguageSelector selector) {
        return selector.languageLabel;
    }
}
