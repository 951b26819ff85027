package obtator.jtscomponents.plaf.modern;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JCheckBox;

import obtator.trader.common.tag.TagKeys;

/**
 * Partially implemented checkbox. 
 */
public abstract class AbstractModernCheckBox extends JCheckBox
{
    /**
     * Size of the icon for the checkbox.
     */
    public static final float ICON_SIZE = 13f;
    
    /**
     * Gradient stop positions shared by subclasses through the package getters; the getters hand
     * out these arrays themselves, so callers must not modify them.
     */
    private static final float[] GRADIENT_FRACTIONS = new float[] { 0.0f, .4f, .6f, 1.0f };
    private static final float[] TWO_STOP_FRACTIONS = new float[] { 0.0f, 1.0f };
    private static final float[] GLOW_FRACTIONS = new float[] { 0.0f, .7f, .9f, 1.0f };
    private static final Color[] SHADOW_COLORS = new Color[] { Color.BLACK, 
                                                               new Color(0, 0, 0, 64) };
    
    //text for checkbox
    protected String onText = TagKeys.ON.getText().toUpperCase();
    /**
     * Defaults come from the localized tag text in upper case; the setters replace them.
     */
    protected String offText = TagKeys.OFF.getText().toUpperCase();
    
    protected Font font;
    protected final AbstractOnOffCheckBox.Settings settings;
    
    public void setOnText(String onText) {
        this.onText = onText;
    }
    
    public void setOffText(String offText)
    {
        this.offText = offText;
    }

    /**
     * Method AbstractModernCheckBox.
     * @param schema String
     * @param settings Settings
     * @param font Font
     */
    public AbstractModernCheckBox (String schema, AbstractOnOffCheckBox.Settings settings, Font font)
    {
        super(schema);
        this.settings = settings;
        this.font = font;
        // Not opaque so the parent shows through around the switch icons.
        setOpaque(false);
        setForeground(Color.WHITE);
        // Called from the constructor, so any override runs before the subclass fields are
        // initialised.
        applySettings(settings);        
    }
    
    
    public void applySettings(AbstractOnOffCheckBox.Settings settings) {
        Icon icnoff = new SwitchIcon(this, AbstractOnOffCheckBox.State.UNSELECTED, settings.defaultSchema());
        setIcon(icnoff);
        
        
        // The pressed icon is optional; without a pressed schema Swing falls back to the other
        // icons.
        if (settings.pressedSchema() != null)
        {
            setPressedIcon (new SwitchIcon(this, AbstractOnOffCheckBox.State.PRESSED, settings.pressedSchema()));
        }
        
        
        setSelectedIcon (new SwitchIcon(this, AbstractOnOffCheckBox.State.SELECTED, settings.defaultSchema()));
        // Rollover uses the light schema for both states, while disabled uses the disabled schema.
        setRolloverIcon(new SwitchIcon(this, AbstractOnOffCheckBox.State.UNSELECTED, settings.lightSchema()));
        setRolloverSelectedIcon (new SwitchIcon(this, AbstractOnOffCheckBox.State.SELECTED, settings.lightSchema()));
        setDisabledIcon (new SwitchIcon(this, AbstractOnOffCheckBox.State.UNSELECTED, settings.disabledSchema()));
        setDisabledSelectedIcon (new SwitchIcon(this, AbstractOnOffCheckBox.State.SELECTED, settings.disabledSchema()));
    }
    
    public Icon createIcon(AbstractOnOffCheckBox.State state, AbstractOnOffCheckBox.Schema scheme) {
        return new SwitchIcon(this, state, scheme);
    }
    
    /**
     * Method tripleValue.
     * 
     * @param value int
     * @return int
     */
    protected int tripleValue(int value)
    {
        return value * 3;
    }

    /**
     * Method hasNoFont.
     * 
     * @return boolean
     */
    protected boolean hasNoFont()
    {
        return font == null;
    }

    /**
     * Method getFontSize.
     * 
     * @return int
     */
    protected int getFontSize()
    {
        // With no font a size of 12 is assumed, so sizing still works; hasNoFont lets callers tell
        // the two cases apart.
        return (font == null ? 12 : font.getSize());
    }

    /**
     * Method getCheckBoxFont.
     * 
     * @return Font
     */
    public abstract Font getCheckBoxFont();

    /**
     * Method fillRoundedTop.
     * 
     * @param g2d Graphics2D
     * @param x int
     * @param y int
     * @param w int
     * @param h int
     */
    public static void fillRoundedTop(Graphics2D g2d, int x, int y, int w, int h)
    {
        // Two quarter arcs of diameter h form the top corners, and the rectangle fills the upper
        // half between them. The right arc and the rectangle ignore x, so this is only correct for
        // x == 0.
        g2d.fillArc(x, y, h, h, 90, 90);
        g2d.fillArc(w - h - 1, y, h, h, 0, 90);
        g2d.fillRect(h / 2, y, w - h, h / 2);
    }

    /**
     * Method fillRoundedBottom.
     * 
     * @param g2d Graphics2D
     * @param x int
     * @param y int
     * @param w int
     * @param h int
     */
    public static void fillRoundedBottom(Graphics2D g2d, int x, int y, int w,
        int h)
    {
        // Mirror of fillRoundedTop for the lower half; it likewise assumes x == 0.
        g2d.fillArc(x, y, h, h, 180, 90);
        g2d.fillArc(w - h - 1, y, h, h, 270, 90);
        g2d.fillRect(h / 2, y + h / 2, w - h, h / 2);
    }

    /**
     * Method drawCenteredString.
     * 
     * @param g2d Graphics2D
     * @param x int
     * @param y int
     * @param w int
     * @param h int
     * @param s String
     * @param font Font
     */
    public static void drawCenteredString (Graphics2D g2d, int x, int y, int w,
                                          int h, String s, Font font)
    {
        FontMetrics fm = g2d.getFontMetrics(font);
        int stringWidth = fm.stringWidth(s);
        int stringHeight = fm.getAscent() + fm.getDescent();
        // Centring uses the ascent plus descent. An odd text height is first rounded down to even,
        // which keeps the baseline at a whole pixel; for example, h 20 and height 15 gives the
        // ascent plus 2.
        g2d.drawString(s, 
                       x + ((w - stringWidth) / 2),
                       y + fm.getAscent()
                       + (((h - stringHeight) - (stringHeight % 2)) / 2));
    }

    static float[] getGradientFractions()
    {
        return GRADIENT_FRACTIONS;
    }

    static float[] getTwoStopFractions()
    {
        return TWO_STOP_FRACTIONS;
    }

    static Color[] getShadowColors()
    {
        return SHADOW_COLORS;
    }

    static float[] getGlowFractions()
    {
        return GLOW_FRACTIONS;
    }
}
