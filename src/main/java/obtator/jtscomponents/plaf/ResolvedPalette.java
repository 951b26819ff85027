/*
 * Takes a snapshot of another Palette. The constructor calls each getter of the source once and
 * stores the result, and the getters then return those stored objects without asking the source
 * again. Each color is wrapped in a FloatingPanel along with a short label string, and each font
 * in a FontUIResource, so callers get the wrapped forms rather than the source palette's own
 * objects. The dark flag is copied as a plain boolean. Because all fields are final and set only
 * in the constructor, values the source palette would return later are never picked up.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.FontUIResource;

public class ResolvedPalette
  implements Palette
{
  /**
   * Each color field holds a FloatingPanel, which must be a Color subtype to be stored here.
   */
  private final Color foreground;
  private final Color background;
  private final Color selectedForeground;
  private final Color selectedBackground;
  private final Color inactiveForeground;
  private final Color inactiveBackground;
  private final Color disabledForeground;
  private final Color disabledBackground;
  private final Color editForeground;
  private final Color editBackground;
  private final Color editDisabledForeground;
  private final Color editDisabledBackground;
  private final Color lightest;
  private final Color lighter;
  private final Color darker;
  private final Color darkest;
  private final Color veryContrast;
  private final Color contrast;
  private final Color contrastToBackground;
  private final Color inverseContrast;
  private final Color inverseVeryContrast;
  private final Color lowContrastOnLight;
  private final Color outline;
  private final Color focus;
  private final Color error;
  private final Color warning;
  private final Color highlight;
  private final Color shadow;
  /**
   * The fonts are FontUIResource instances. Swing replaces a UIResource font on a component when
   * its UI is reinstalled, whereas it keeps an ordinary Font set on the component.
   */
  private final Font primaryFont;
  private final Font secondaryFont;
  private final Font tertiaryFont;
  private final boolean dark;

  /**
   * The source palette must be non-null. Its getters are read once each, in field order, and no
   * reference to the source itself is kept.
   */
  public ResolvedPalette(Palette paramPalette)
  {
    // Each wrapper gets a fixed label string along with the color, for example "fg" here and
    // "sel.bg" for the selected background.
    this.foreground = new FloatingPanel(paramPalette.getForeground(), "fg");
    this.background = new FloatingPanel(paramPalette.getBackground(), "bg");
    this.selectedForeground = new FloatingPanel(paramPalette.getSelectedForeground(), "sel.fg");
    this.selectedBackground = new FloatingPanel(paramPalette.getSelectedBackground(), "sel.bg");
    this.inactiveForeground = new FloatingPanel(paramPalette.getInactiveForeground(), "inact.fg");
    this.inactiveBackground = new FloatingPanel(paramPalette.getInactiveBackground(), "inact.bg");
    this.disabledForeground = new FloatingPanel(paramPalette.getDisabledForeground(), "dis.fg");
    this.disabledBackground = new FloatingPanel(paramPalette.getDisabledBackground(), "dis.bg");
    this.editForeground = new FloatingPanel(paramPalette.getEditForeground(), "edit.fg");
    this.editBackground = new FloatingPanel(paramPalette.getEditBackground(), "edit.bg");
    this.editDisabledForeground = new FloatingPanel(paramPalette.getEditDisabledForeground(), "edit.dis.gf");
    this.editDisabledBackground = new FloatingPanel(paramPalette.getEditDisabledBackground(), "edit.dis.bg");
    this.lightest = new FloatingPanel(paramPalette.getLightest(), "lightest");
    this.lighter = new FloatingPanel(paramPalette.getLighter(), "lighter");
    this.darker = new FloatingPanel(paramPalette.getDarker(), "darker");
    this.darkest = new FloatingPanel(paramPalette.getDarkest(), "darkest");
    this.veryContrast = new FloatingPanel(paramPalette.getVeryContrast(), "veryContrast");
    this.contrast = new FloatingPanel(paramPalette.getContrast(), "contrast");
    this.contrastToBackground = new FloatingPanel(paramPalette.getContrastToBackground(), "contrastToBackground");
    this.inverseContrast = new FloatingPanel(paramPalette.getInverseContrast(), "inverseContrast");
    this.inverseVeryContrast = new FloatingPanel(paramPalette.getInverseVeryContrast(), "inverseVeryContrast");
    this.lowContrastOnLight = new FloatingPanel(paramPalette.getLowContrastOnLight(), "lowContrastOnLight");
    this.outline = new FloatingPanel(paramPalette.getOutline(), "outline");
    this.focus = new FloatingPanel(paramPalette.getFocus(), "focus");
    this.error = new FloatingPanel(paramPalette.getError(), "error");
    this.warning = new FloatingPanel(paramPalette.getWarning(), "warning");
    this.highlight = new FloatingPanel(paramPalette.getHighlight(), "highlight");
    this.shadow = new FloatingPanel(paramPalette.getShadow(), "shadow");
    // The wrapped copy has the same face, style and size as the source font.
    this.primaryFont = new FontUIResource(paramPalette.getPrimaryFont());
    this.secondaryFont = new FontUIResource(paramPalette.getSecondaryFont());
    this.tertiaryFont = new FontUIResource(paramPalette.getTertiaryFont());
    // The flag is taken as is; nothing here checks it against the colors.
    this.dark = paramPalette.isDark();
  }

  /**
   * Like every getter below, this returns the stored object, so repeated calls yield the identical
   * instance.
   */
  @Override
  public Color getForeground()
  {
    return this.foreground;
  }

  @Override
  public Color getBackground()
  {
    return this.background;
  }

  @Override
  public Color getSelectedForeground()
  {
    return this.selectedForeground;
  }

  @Override
  public Color getSelectedBackground()
  {
    return this.selectedBackground;
  }

  @Override
  public Color getInactiveForeground()
  {
    return this.inactiveForeground;
  }

  @Override
  public Color getInactiveBackground()
  {
    return this.inactiveBackground;
  }

  @Override
  public Color getDisabledForeground()
  {
    return this.disabledForeground;
  }

  @Override
  public Color getDisabledBackground()
  {
    return this.disabledBackground;
  }

  @Override
  public Color getEditForeground()
  {
    return this.editForeground;
  }

  @Override
  public Color getEditBackground()
  {
    return this.editBackground;
  }

  @Override
  public Color getEditDisabledForeground()
  {
    return this.editDisabledForeground;
  }

  @Override
  public Color getEditDisabledBackground()
  {
    return this.editDisabledBackground;
  }

  @Override
  public Color getLightest()
  {
    return this.lightest;
  }

  @Override
  public Color getLighter()
  {
    return this.lighter;
  }

  @Override
  public Color getDarker()
  {
    return this.darker;
  }

  @Override
  public Color getDarkest()
  {
    return this.darkest;
  }

  @Override
  public Color getVeryContrast()
  {
    return this.veryContrast;
  }

  @Override
  public Color getContrast()
  {
    return this.contrast;
  }

  @Override
  public Color getContrastToBackground()
  {
    return this.contrastToBackground;
  }

  @Override
  public Color getInverseContrast()
  {
    return this.inverseContrast;
  }

  @Override
  public Color getInverseVeryContrast()
  {
    return this.inverseVeryContrast;
  }

  @Override
  public Color getLowContrastOnLight()
  {
    return this.lowContrastOnLight;
  }

  @Override
  public Color getOutline()
  {
    return this.outline;
  }

  @Override
  public Color getFocus()
  {
    return this.focus;
  }

  @Override
  public Color getError()
  {
    return this.error;
  }

  @Override
  public Color getWarning()
  {
    return this.warning;
  }

  @Override
  public Color getHighlight()
  {
    return this.highlight;
  }

  @Override
  public Color getShadow()
  {
    return this.shadow;
  }

  @Override
  public Font getPrimaryFont()
  {
    return this.primaryFont;
  }

  @Override
  public Font getSecondaryFont()
  {
    return this.secondaryFont;
  }

  @Override
  public Font getTertiaryFont()
  {
    return this.tertiaryFont;
  }

  /**
   * Reports the dark flag captured at construction.
   */
  @Override
  public boolean isDark()
  {
    return this.dark;
  }
}
