package obtator.jtscomponents.plaf.modern;

import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.UIManager;

import obtator.jtscomponents.plaf.LauncherPasswordFieldUI;
import obtator.trader.common.FontSizer;

/**
 * Modern UI-specific implementation of the <code>ComponentStyler</code> interface.
 */
public class ModernStyler implements ModernButtonStyler {

  public ModernStyler () {
  }

  /**
   * {@inheritDoc} This implementation installs a modern UI button type (
   * <code>LauncherModernRoundedButtonUI</code>) on the button supplied.
   */
  @Override
  public void applyRoundedButton (final AbstractButton button) {
    // Every applyXxx method marks the component with this property before it installs its UI.
    button.putClientProperty ("JTS_COMPONENT_UI_PROTECTED", Boolean.TRUE);
    button.setUI (new LauncherModernRoundedButtonUI ());
  }

  /**
   * {@inheritDoc} This implementation installs a modern UI button type (
   * <code>LauncherModernRoundedButtonUI</code>).
   */
  @Override
  public void applyBorderlessButton (final AbstractButton button) {
    button.putClientProperty ("JTS_COMPONENT_UI_PROTECTED", Boolean.TRUE);
    // Style and size client properties are set before setUI, so the new UI can see them when it is
    // installed.
    button.putClientProperty ("ButtonStyle", ModernUIUtils.ButtonStyle.BORDERLESS);
    button.setUI (new LauncherModernRoundedButtonUI ());
  }

  /**
   * {@inheritDoc} This implementation installs a modern UI button type (
   * <code>LauncherModernRoundedButtonUI</code>).
   */
  @Override
  public void applyTextOnlyButton (final AbstractButton button) {
    button.putClientProperty ("JTS_COMPONENT_UI_PROTECTED", Boolean.TRUE);
    button.putClientProperty ("ButtonStyle", ModernUIUtils.ButtonStyle.TEXT_ONLY);
    button.setUI (new LauncherModernRoundedButtonUI ());
  }

  /**
   * {@inheritDoc} This implementation installs a modern UI button type (
   * <code>LauncherModernRoundedButtonUI</code>).
   */
  @Override
  public void applySmallButton (final AbstractButton button) {
    button.putClientProperty ("JTS_COMPONENT_UI_PROTECTED", Boolean.TRUE);
    button.putClientProperty ("ButtonSize", ModernUIUtils.ButtonSize.SMALL);
    button.setUI (new LauncherModernRoundedButtonUI ());
  }

  /**
   * {@inheritDoc} This implementation installs a modern UI button type (
   * <code>LauncherModernRoundedButtonUI</code>).
   */
  @Override
  public void applySmallBorderedButton (final AbstractButton button) {
    button.putClientProperty ("JTS_COMPONENT_UI_PROTECTED", Boolean.TRUE);
    button.putClientProperty ("ButtonSize", ModernUIUtils.ButtonSize.SMALL);
    button.putClientProperty ("ButtonStyle", ModernUIUtils.ButtonStyle.SMALL_BUTTON_WITH_BORDER);

    // Hover and border colors are read from UIManager once, when the button is styled. Later
    // look-and-feel changes do not update them.
    button.putClientProperty ("hoverOverColor", UIManager.getColor("ModernlanguageHoverOver.border"));
    button.putClientProperty ("borderColor", UIManager.getColor ("ModernlanguageButton.border"));

    button.setUI (new LauncherModernRoundedButtonUI ());
  }

  /**
   * {@inheritDoc} This implementation installs a custom <code>LauncherPasswordFieldUI</code>.
   */
  @Override
  public void applyPasswordField (final JPasswordField field) {
    // The focus-effect flag and the protected flag are both set before the UI is replaced.
    field.putClientProperty("SUPPRESS_FOCUS_EFFECT", true);
    field.putClientProperty("JTS_COMPONENT_UI_PROTECTED", Boolean.TRUE);
    field.setUI((LauncherPasswordFieldUI) LauncherPasswordFieldUI.createUI(field));
  }

  /**
   * {@inheritDoc} This implementation creates a checkbox which uses a custom UI, for enhanced
   * visual appearance.
   */
  @Override
  public JCheckBox createCheckBox (final Font font) {
    // Both the regular font and the second font argument receive the same font. The checkbox
    // starts with an interned empty label.
    final AbstractModernCheckBox checkbox =
           new Displayable (this, "".intern(),
               AbstractOnOffCheckBox.Settings.FLAT_SSL, font, font);

    // This client property turns off the focus glow for every checkbox created here.
    checkbox.putClientProperty ("DISABLE_FOCUS_GLOW", Boolean.TRUE);
    return checkbox;
  }

  /**
   * {@inheritDoc} This implementation sets the font for the component to the
   * <code>SMALL</code> scaled version of the given font.
   */
  @Override
  public void setSmallFont (final JComponent component, final Font origFont) {
    component.setFont (ModernFontSizeSelection.getScaledFont (origFont, ModernFontSizeSelection.SMALL));
  }

  /**
   * {@inheritDoc} This implementation sets the font for the component to the
   * <code>SMALLER</code> scaled version of the given font.
   */
  @Override
  public void setSmallerFont (final JComponent component, final Font origFont) {
    component.setFont (ModernFontSizeSelection.getScaledFont (origFont, ModernFontSizeSelection.SMALLER));
  }

  /**
   * {@inheritDoc} This implementation sets the font for the component to the same font
   * returned by <code>getBaseMinusOneFont</code>.
   */
  @Override
  public void setBaseMinusOneFont (final JComponent component, final Font origFont) {
    component.setFont (ModernFontSizeSelection.getScaledFont (origFont, ModernFontSizeSelection.BASE_MINUS_ONE));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Font getSmallFont (final Font origFont) {
    return ModernFontSizeSelection.getScaledFont (origFont, ModernFontSizeSelection.SMALL);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Font getLargeFont (final Font origFont) {
    return ModernFontSizeSelection.getScaledFont (origFont, ModernFontSizeSelection.LARGE);
  }

  /**
   * {@inheritDoc} This implementation returns the <code>BASE_MINUS_ONE</code> scaled version
   * of the given font.
   */
  @Override
  public Font getBaseMinusOneFont (final Font origFont) {
    return ModernFontSizeSelection.getScaledFont (origFont, ModernFontSizeSelection.BASE_MINUS_ONE);
  }

  @Override
  public Font getLargerFont (final Font origFont) {
    return ModernFontSizeSelection.getScaledFont (origFont, ModernFontSizeSelection.LARGER);
  }

  @Override
  public Font getExtraLargeFont (final Font origFont) {
    return ModernFontSizeSelection.getScaledFont (origFont, ModernFontSizeSelection.EXTRA_LARGE);
  }

  /**
   * {@inheritDoc} This implementation returns the <code>BASE_PLUS_ONE</code> scaled version
   * of the given font.
   */
  @Override
  public Font getBasePlusOneFont (final Font origFont) {
    return ModernFontSizeSelection.getScaledFont (origFont, ModernFontSizeSelection.BASE_PLUS_ONE);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Font getFontWithMinSize (final Font originalFont, final int minSize) {
    // The requested size is raised to at least 7. For example, a request of 5 gives 7 and a
    // request of 12 gives 12.
    return FontSizer.withSize (originalFont, Math.max(minSize, 7));     // never below 7
  }

  @Override
  public void applyIconButton(AbstractButton button) {
    button.putClientProperty("JTS_COMPONENT_UI_PROTECTED", Boolean.TRUE);
    button.putClientProperty("ButtonStyle", ModernUIUtils.ButtonStyle.ICON_ONLY);
    button.setUI(new LauncherModernRoundedButtonUI());
  }
}
