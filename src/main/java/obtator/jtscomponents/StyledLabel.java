package obtator.jtscomponents;

import java.awt.Color;

import javax.swing.JLabel;

import obtator.jutils.StringUtils;

/**
 * Label showing a gray prefix followed by a coloured text, e.g. a trading mode; simulated labels
 * show the text in the emphasis colour. Subclasses choose the colours.
 */
public class StyledLabel extends JLabel {
    private final String prefix;
    private final String styledText;

    public StyledLabel(String prefix, String styledText) {
        // Plain text until addNotify. After that the text is HTML with two coloured parts.
        super(prefix + " " + styledText);
        this.prefix = prefix;
        this.styledText = styledText;
    }

    protected Color getGrayForeground() {
        return Color.GRAY;
    }

    protected Color getModeForeground() {
        return getForeground();
    }

    /**
     * Defaults to the mode colour, so simulated labels look the same unless a subclass overrides
     * this.
     */
    protected Color getEmphasisForeground() {
        return getModeForeground();
    }

    protected boolean isSimulated() {
        return false;
    }

    /** the colours are read once the label is in a window, and again after each theme change */
    @Override
    public void addNotify() {
        super.addNotify();
        applyStyle();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // JLabel's constructor calls updateUI before prefix is assigned, so the null check skips
        // that call. isDisplayable defers styling until the label is in a window.
        if (prefix != null && isDisplayable()) {
            applyStyle();
        }
    }

    private void applyStyle() {
        Color mode = isSimulated() ? getEmphasisForeground() : getModeForeground();
        setText("<html><font color=" + StringUtils.toHtmlColor(getGrayForeground()) + ">" + prefix
                + "</font> <font color=" + StringUtils.toHtmlColor(mode) + ">" + styledText + "</font></html>");
    }
}
