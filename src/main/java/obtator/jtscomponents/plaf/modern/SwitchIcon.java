/*
 * Paints an on/off switch icon, one instance per switch state, with colors taken from a schema and
 * sizes taken from the owning checkbox. The constructor fixes the height to the checkbox font
 * size, the width to tripleValue of it, and fills the gradient stop arrays. paintIcon translates
 * to the icon origin, paints the track, optionally centers the ON or OFF text, and places the
 * thumb from getThumbPosition before restoring the graphics state. The shared Schema mode flags
 * switch each step between two paths, and the constructor can change the standard-mode flag
 * itself.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;

import javax.swing.Icon;

import obtator.jutils.StringUtils;

// Icon that paints an on/off switch: a rounded track, optional ON/OFF text and a round thumb.
class SwitchIcon implements Icon {

   /**
    * This is the shadow's horizontal offset from the thumb. It is also taken off the distance the
    * thumb can travel.
    */
   private final int               switchGap;
   private Font                    font;
   private final AbstractOnOffCheckBox.State state;
   private final Color[]           trackColors;
   private final Color[]           thumbColors;
   private final Color             textColor;
   private final boolean           drawPointerShadow;

   private final int               iconWidth;

   private final int               iconHeight;

   /**
    * Supplies the font size, fonts, ON/OFF texts and reverse setting read while painting.
    */
   final AbstractModernCheckBox    ui;

   // Constructor: icon display is for the specified state, e.g. on/off/hover etc
   public SwitchIcon(final AbstractModernCheckBox ui,
                     final AbstractOnOffCheckBox.State state,
                     final AbstractOnOffCheckBox.Schema schema) {
      final boolean useShortcuts =
                 AbstractOnOffCheckBox.Schema.isAlternateMode();
      this.ui    = ui;
      this.iconHeight = this.ui.getFontSize();

      // use the checkbox's font, or a scaled-down base font when it has none
      if (useShortcuts || this.ui.font != null)
         font = ui.font;
      else
         font = ui.getCheckBoxFont().deriveFont(ui.getCheckBoxFont().getSize() *
                0.9f * 0.7647059f);

      // For example, a height of 14 gives a width of 42 if tripleValue triples.
      this.iconWidth = this.ui.tripleValue(iconHeight);
      // Integer division, so 14 gives 2 and any height below 7 gives no gap.
      this.switchGap = iconHeight / 7;
      this.state = state;
      // The border color fills the two outer stops of the thumb's radial gradient, and the
      // schema's selector color fills the two inner ones.
      Color selectedColor = state.colorSelectorBorder(schema);

      // all the colors are provided by the specified schema
      thumbColors = new Color[] {
         schema.colorSelector(),
         schema.colorSelector(),
         selectedColor,
         selectedColor
      };

      // Two upper stops, then two lower ones, paired with getGradientFractions in paintTrack to
      // form the vertical track gradient.
      trackColors = new Color[] {
         this.state.colorBgUpper(schema),
         this.state.colorBgUpper(schema),
         this.state.colorBgLower(schema),
         this.state.colorBgLower(schema)
      };

      this.drawPointerShadow = schema.drawPointershadow();
      this.textColor         = schema.colorText();

      // Writes the shared mode flag that other classes read, setting standard mode to the opposite
      // of the alternate mode read at entry.
      if (StringUtils.currentContext() != null)
         AbstractOnOffCheckBox.Schema.setStandardMode(!useShortcuts);
   }


   // Draw the icon using a combination of text and painted track and "pointer" images.
   @Override
   public void paintIcon (final Component c,
                                           final Graphics graphics,
                                           final int x,
                                           final int y) {
      final Graphics2D g = (Graphics2D) graphics;
      g.translate(x, y);
      final boolean useShortcuts =
                 AbstractOnOffCheckBox.Schema.isAlternateMode();

      // The hints, color and font are saved here and restored after the thumb, so that the
      // caller's Graphics is left as it was.
      final Object oldRenderingHint =
                 g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      final Object oldTextRenderingHint =
                 g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);

      final Color oldColor = g.getColor();
      final Font oldFont = g.getFont();

      final int onOffTextXOffset;

      // enables anti-aliasing
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);

      // enables sub-pixel anti-aliasing for text rendering if possible
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VRGB);
      // Paint the track graphics
      paintTrack(g);
      // Draw the text
      g.setColor(textColor);
      g.setFont(font);

      if (useShortcuts) {
         onOffTextXOffset = state.drawOn() ? 1 : 0;
      } else {
         if (state.drawOn()) {
            // The ON text area starts after the thumb width. With height 14 and width 42 it is
            // 42-14-4 = 24 wide, starting at x 14.
            final int onOffSpacerXOffset = iconWidth - iconHeight
                  - iconHeight / 3;
            // Text is drawn only when hasNoFont returns true.
            if (ui.hasNoFont())
               AbstractModernCheckBox.drawCenteredString(g, iconHeight, 0,
                     onOffSpacerXOffset, iconHeight, ui.onText, font);
         }
         if (state.drawOff()) {
            // OFF text is centered in the area left of the thumb's right-hand resting place, which
            // is 0 to width-height.
            if (ui.hasNoFont())
               AbstractModernCheckBox.drawCenteredString(g, 0, 0,
                  iconWidth - iconHeight, iconHeight, ui.offText, font);
         }
         // distance the thumb can travel
         onOffTextXOffset = iconWidth - iconHeight - switchGap;
      }
      // Position 4 sends the thumb the full travel, 0 puts it at half travel, and anything else
      // puts it at 0. With height 14, width 42 and gap 2 the travel is 26, giving 26, 13 or 0.
      int xOffset = getThumbPosition();
      if (!useShortcuts) {
         if (xOffset == 4)
            xOffset = onOffTextXOffset;
         else
            xOffset = getThumbPosition() == 0 ?
                     (onOffTextXOffset / 2) : 0;
      }
      // Draw the thumb.
      paintThumb(g, xOffset);
      g.setFont(oldFont);
      g.setColor(oldColor);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                                oldTextRenderingHint);
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldRenderingHint);
      g.translate(-x, -y);
      if (useShortcuts)
         StringUtils.consume(new int[4]);
   }


   // the state's switch position, with positions 4 and 2 swapped when on and off are reversed
   private int getThumbPosition() {
      final boolean useShortcuts =
                 AbstractOnOffCheckBox.Schema.isAlternateMode();
      int thumbPosition =
            state.switchPosition();
      // When reversed, positions 4 and 2 trade places and any other value, such as 0, is left as
      // it is.
      final boolean reverse =   // handle inverted switch settings
               ui.settings.reverseOnOffPosition();

      // In alternate mode the state's position is ignored and only the reverse setting decides the
      // result.
      if (useShortcuts)
         return reverse ? 1 : 0;
      if (reverse) {
         if (thumbPosition == 4) {
            thumbPosition = 2;
         }
         else if (thumbPosition == 2) {
            thumbPosition = 4;
         }
      }
      return thumbPosition;
   }


   private void paintTrack(final Graphics2D g) {
      // The gradient runs top to bottom over the icon height, with all four stops spread by the
      // shared fractions.
      g.setPaint(new LinearGradientPaint(0, 0, 0, iconHeight,
               AbstractModernCheckBox.getGradientFractions(), trackColors));
      // Both rounded halves are filled with the same paint, and together they cover the full
      // track.
      AbstractModernCheckBox.fillRoundedTop(g, 0, 0, iconWidth, iconHeight);
      AbstractModernCheckBox.fillRoundedBottom(g, 0, 0, iconWidth, iconHeight);
   }


   private void paintThumb(final Graphics2D g,
          final int x) {
      final boolean useShortcuts =
                 AbstractOnOffCheckBox.Schema.isStandardMode();

      // The shadow is centered switchGap to the right of the thumb's center, with the same radius.
      final RadialGradientPaint shadowGradientPaint =
         new RadialGradientPaint(
             x + switchGap + iconHeight / 2, iconHeight / 2,
             iconHeight / 2, AbstractModernCheckBox.getTwoStopFractions(),
             AbstractModernCheckBox.getShadowColors());
      // In standard mode the shadow oval is filled with the shadow gradient, and only when the
      // schema asks for a pointer shadow.
      if (useShortcuts) {
         g.setPaint(shadowGradientPaint);
         if (drawPointerShadow) {
            g.fillOval(x + switchGap, 0, iconHeight, iconHeight);
         }
      }
      else {
         g.fillOval(x + switchGap, 0, iconHeight, iconHeight);
      }

      // paint the thumb with a radial gradient for a 3D look
      g.setPaint(new RadialGradientPaint(
                    x + iconHeight / 2, iconHeight / 2,
                    iconHeight / 2, AbstractModernCheckBox.getGlowFractions(),
                    thumbColors));
      // The thumb is painted after the shadow so that it covers it, leaving only the shifted edge
      // showing.
      g.fillOval(x, 0, iconHeight, iconHeight);
   }


   @Override
   public int getIconWidth() {
      return iconWidth;
   }


   @Override
   public int getIconHeight() {
      return iconHeight;
   }
}
