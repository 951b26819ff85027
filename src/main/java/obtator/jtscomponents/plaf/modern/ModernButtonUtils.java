package obtator.jtscomponents.plaf.modern;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jtscomponents.plaf.ButtonPainter;

/**
 * ModernButtonUtils is a collection of utility functions for buttons that have different appearances based on the 
 * properties set by the user.
 */
public class ModernButtonUtils {
    private static final Logger logger = LogManager.getLogger(ModernButtonUtils.class);
    
    /**
     * Property key for the button size in the {@link JComponent}'s client properties.
     */
    public static final String BUTTON_SIZE_KEY = "ButtonSize";
    
    /**
     * Property key for the button style in the {@link JComponent}'s client properties.
     */
    public static final String BUTTON_STYLE_KEY = "ButtonStyle";
    
    /**
     * Property key to control amount by which the button's height should be extended in the
     * {@link JComponent}'s client properties.
     */
    public static final String EXTRA_HEIGHT_KEY = "extraHeight";
    
    /**
     * Property key for the hover over color in the {@link JComponent}'s client properties.
     */
    public static final String HOVER_OVER_COLOR_KEY = "hoverOverColor";
    
    /**
     * Property key for the border color in the {@link JComponent}'s client properties.
     */
    public static final String BORDER_COLOR_KEY = "borderColor";
    
    /**
     * Property key to disable the border. If this key is set, no border will be set for the 
     * {@link JComponent} when it's updated.
     */
    public static final String NO_BORDER_KEY = "noborder";
    
    /**
     * Returns the button size set in c's client properties. If none is set, the default button size
     * is stored and returned.
     * 
     * @param c           the {@link JComponent}
     * @return            the button size enum
     */
    public static ModernUIUtils.ButtonSize getButtonSize(JComponent c) {
        // A value stored under this key that is not a ButtonSize throws ClassCastException here.
        // The default is written back so later calls and the border code see the same size.
        ModernUIUtils.ButtonSize size = (ModernUIUtils.ButtonSize)c.getClientProperty(BUTTON_SIZE_KEY);
        if (size == null) {
            size = ModernUIUtils.ButtonSize.DEFAULT;
            c.putClientProperty(BUTTON_SIZE_KEY, size);
        }
        return size;
    }
    
    /**
     * Returns the button style set in c's client properties. If none is set, the default button style
     * is stored and returned.
     * 
     * @param c           the {@link JComponent}
     * @return            the button style enum
     */
    public static ModernUIUtils.ButtonStyle getButtonStyle(JComponent c) {
       // Same rules as getButtonSize: a missing style is stored as DEFAULT, and a value of another
       // type throws ClassCastException.
       ModernUIUtils.ButtonStyle size = (ModernUIUtils.ButtonStyle)c.getClientProperty(BUTTON_STYLE_KEY);
       if (size == null) {
           size = ModernUIUtils.ButtonStyle.DEFAULT;
           c.putClientProperty(BUTTON_STYLE_KEY, size);
       }
       return size;
     }
    
    /**
     * Update the border for the button.
     * 
     * @param comp        the component
     */
    public static void updateBorder(JComponent comp){
        Font font = comp.getFont();
        // Insets are scaled from the font, so with no font there is no sensible padding and any
        // border is cleared instead.
        if (font == null) {
            logger.error("ModernUIUtils: can't set border");
            comp.setBorder(null);
            return;
        }

        // Only the presence of the key counts; any non-null value, even Boolean.FALSE, suppresses
        // the border.
        if (comp.getClientProperty(NO_BORDER_KEY) != null)
        {
            // If the user requested to not set the border, let them do it.
            comp.setBorder(null);
            return;
        }
        // Get the component style.
        ModernUIUtils.ButtonSize buttonSize = getButtonSize(comp);
        ModernUIUtils.ButtonStyle buttonStyle = getButtonStyle(comp);
        // Extra height is added to both top and bottom, so the button grows by twice this value. A
        // non-Integer value throws ClassCastException.
        int extraHeight = comp.getClientProperty(EXTRA_HEIGHT_KEY) == null ? 0 : (Integer)comp.getClientProperty(EXTRA_HEIGHT_KEY);
        int topInset = FontMetricsCache.getScaledWidth(font, buttonSize.topInset()) + extraHeight;
        int bottomInset = FontMetricsCache.getScaledWidth(font, buttonSize.bottomInset()) + extraHeight;
        int leftRightInset = FontMetricsCache.getScaledWidth(font, buttonSize.rightLeftInset());
        Border emptyBorder = BorderFactory.createEmptyBorder(topInset, leftRightInset, bottomInset,
                                                             leftRightInset);
        // Set the border for the button.
        if (buttonStyle.highlightUpperBorder()) {
            // Styles are tested in this order, so a style with several flags takes the first
            // matching branch; highlightUpperBorder wins over everything else.
            comp.setBorder(BorderFactory.createCompoundBorder(new RoundedButtonBorder(buttonSize), emptyBorder));
        } else if (buttonStyle.emptyBorderPadding()) {
            comp.setBorder(emptyBorder);
        } else if (buttonStyle.smallButtonWithBorder()) {
            // Fixed pixel padding that does not scale with the font, unlike emptyBorder above.
            comp.setBorder(BorderFactory.createEmptyBorder(4, 15, 4, 15)); // small  buttons with border
        } else if (buttonStyle.iconOnly()) {
            comp.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        } else if (buttonStyle.toggleButton()) {
            // Only the toggle style adds extraHeight to its fixed padding; smallButtonWithBorder
            // and iconOnly ignore it.
            comp.setBorder(BorderFactory.createEmptyBorder(4+extraHeight, 15, 4+extraHeight, 15));
        } else if (buttonStyle.textOnly()) {
            comp.setBorder(emptyBorder);
        } else {
            comp.setBorder(null);
        }
    }
    
    
    /**
     * Method getScaledFontSize. 
     * Gets the component's font size scaled by the button size's round size factor.
     *
     * @param c           the component to compute the size for
     * @param size        the button size
     * @return            the font size
     */
    public static int getScaledFontSize(Component c, ModernUIUtils.ButtonSize size){
        // The result truncates toward zero; for example, a 13pt font with factor 0.9 gives 11.7,
        // which becomes 11.
        return (int) (c.getFont().getSize()*size.roundSizeFactor());
    }

    /**
     * Method paintBackground. 
     * Paint the button background based on the button style.
     *
     * @param g           the graphics object
     * @param x           the x position for the background
     * @param y           the y position for the background
     * @param w           the width of the background to paint
     * @param h           the height of thhe background to paint
     * @param c           the component to paint
     * @param size        the button size
     */
    public static void paintBackground(Graphics g, int x, int y, int w, int h, JComponent c, ModernUIUtils.ButtonSize size){
        ModernUIUtils.ButtonStyle style = getButtonStyle(c);
        
        // A rounded-side size takes precedence over the toggle style, so a rounded toggle button
        // is drawn by this branch.
        if(size.isRoundedSide()){       
            int radius = getScaledFontSize(c, size);    
            if(style.smallButtonWithBorder()){
                // Paint border with no background
                AbstractButton b = (AbstractButton) c;
                ButtonModel model = b.getModel();
                // Selected or rollover both paint with the hover color; the repeated isSelected
                // check does not change the result.
                if (model.isSelected()
                    || (model.isSelected() || model.isRollover()))
                {
                    // Use the hover over color.
                    Color hoverColor = (Color) c.getClientProperty(HOVER_OVER_COLOR_KEY);
                    if (hoverColor == null)
                    {
                        hoverColor = ModernColorAdjustment.adjustColor(UIManager.getColor("ModernsecondaryButton.background"),
                                                                       ModernColorAdjustment.LIGHTEN_10);
                    }
                    g.setColor(hoverColor);
                    ButtonPainter.drawRoundBorder(g, x,y,w,h,radius);
                }
                else
                {
                    // Paint only the border.
                    Color borderColor = (Color) c.getClientProperty(BORDER_COLOR_KEY);
                    if (borderColor == null)
                    {
                        // Default border color with 0.4 opacity.
                        borderColor =
                            ModernColorAdjustment.adjustColor(UIManager.getColor("ModernLoginLanguageButton.border"),
                                                              ModernColorAdjustment.OPACITY_40);
                    }
                    g.setColor(borderColor);
                    ButtonPainter.drawRoundBorder(g, x,y,w,h,radius);
                }
                
            } else {
                // Draw normal button.
                ButtonPainter.fillRoundRect(g, x,y,w,h,radius);
            }
            
        }else if(style.toggleButton()){
            AbstractButton b = (AbstractButton) c;
            ButtonModel model = b.getModel();
            Color bgColor = (Color) c.getClientProperty("selectedBGColor");
            // Without a selected colour nothing is painted at all, not even the face.
            if (bgColor == null) {
                logger.error("You need to set selected background color");
                return;
            }
            // Only Boolean.TRUE matches, because the comparison is by identity. In text-only mode
            // the colour is set but nothing is filled, so later text painting uses it.
            if (c.getClientProperty("textOnly") == Boolean.TRUE) {
                if (model.isSelected()) {
                    g.setColor(bgColor);
                }
                return;
            }
            Color lineColor = null;
            if (model.isSelected())                
                lineColor = ModernColorAdjustment.adjustColor(bgColor, ModernColorAdjustment.LIGHTEN_10);
            else if (model.isRollover())
                lineColor = (Color)c.getClientProperty(HOVER_OVER_COLOR_KEY);              

            // The line layer is painted first and the face over it, so only the part the face
            // leaves uncovered shows the selection or hover colour.
            if (lineColor != null) {
                g.setColor(lineColor);
                ButtonPainter.fillRoundedRect(g,x,y,w,h);
            } 
            g.setColor(bgColor);
            ButtonPainter.fillRoundedRect(g,x+1,y+1,w-2,h-2);

            //paint the rounded corners
            int borderInset = AbstractModernRoundedButtonUI.getComponentBorderInset((Component) c);
            // A border inset of 0 means square corners, so the corner copying is skipped.
            if (borderInset == 0)
                return;
            int radius = 12;
            // With radius 12, the loop runs i from 6 down to 0, which is seven one-pixel copies
            // that shift an edge column or row by one pixel.
            for (int i = ((radius + 1) / 2); i >= 0; i--) {
                if (borderInset == 4) {
                    //upper right corner
                    g.copyArea(w - i - 1, y, 1, h, 1, 0);
                }
                if (borderInset == 2) {
                    //upper left corner
                    g.copyArea(i + 1, y, 1, h, -1, 0);
                }
                if (borderInset == 3) {
                    //lower left corner
                    g.copyArea(x, h - i - 1, w, 1, 0, 1);
                }
                if (borderInset == 1) {
                    //lower right corner
                    g.copyArea(x, i + 1, w, 1, 0, -1);
                }
            }
        } else {
            ButtonPainter.fillRoundedRect(g, x,y,w,h);
        }
    }
    /**
     * Adjusts the preferred sized of the the button to match.
     * @param b           the button
     */
    public static void adjustPreferredSize(AbstractButton b){
        adjustPreferredSize(b, false);
    }
    
    /**
     * Adjusts the preferred sized of the the button to match.
     * 
     * The width is calculated with constant padding.
     * With beLargerPadding, the height is calculated from the font height and the button size's insets.
     * 
     */
    public static void adjustPreferredSize(AbstractButton b, boolean beLargerPadding){
        Font font = b.getFont();
        ModernUIUtils.ButtonSize size = getButtonSize(b);
        Dimension psize = b.getPreferredSize();
        int wpadding = FontMetricsCache.getScaledWidth(font, size.rightLeftInset());
        // The preferred width is derived from the text width alone. The original preferred width
        // is only used as a lower bound below.
        int w = b.getFontMetrics(font).stringWidth(b.getText());
        int h = psize.height;

        if(beLargerPadding){
            h = b.getFontMetrics(font).getHeight() + 
            FontMetricsCache.getScaledWidth(font, size.topInset()) + 
            FontMetricsCache.getScaledWidth(font, size.bottomInset());
            
        }
        
        Icon icn = b.getIcon();
        // Padding is applied on both sides. An icon adds its width plus the gap; for example, text
        // 50, padding 8 and an icon 16 with gap 4 gives 86.
        w = w + wpadding*2 + ((icn==null)?0:icn.getIconWidth() + b.getIconTextGap() );
        
        // Without larger padding, the size only ever grows. With it, the computed height always
        // replaces the current preferred size.
        if(psize.width >= w && !beLargerPadding) return;
        b.setPreferredSize(new Dimension(w, h));
    }
}
