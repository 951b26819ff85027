package obtator.jtscomponents.plaf.modern;

import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;

/**
 * The <code>ComponentStyler</code> interface is implemented by a designated class to "restyle" various Swing
 * components according to the custom UI implementation.
 */
public interface ComponentStyler {

   /**
    * Applies the appropriate button painter to render the supplied button as a flat button with rounded
    * corners.
    *
    * @param button
    *           the button to apply the styling to
    */
   public void applyRoundedButton(AbstractButton button);

   /**
    * Applies the appropriate button painter to render the supplied button as a borderless button.
    *
    * @param button
    *           the button to apply the styling to
    */
   public void applyBorderlessButton(AbstractButton button);
   
   /**
    * Applies the appropriate button painter to render the supplied button as text only.
    *
    * @param button
    *           the button to apply the styling to
    */
   public void applyTextOnlyButton(AbstractButton button);

   /**
    * Applies the appropriate button painter to render the supplied button as a small button.
    *
    * @param button
    *           the button to apply the styling to
    */
   public void applySmallButton(final AbstractButton button);
   
   /**
    * Renders the supplied button as a small button with a visible border.
    */
   public void applySmallBorderedButton (AbstractButton button);
   
   /**
    * Applies the appropriate <code>LauncherPasswordFieldUI</code> instance to the password field provided.
    *
    * @param field
    *           password field to apply styling to
    */
   public void applyPasswordField(JPasswordField field);

   /**
    * Creates a styled checkbox using the font provided.
    *
    * @param font
    *           font for the checkbox
    *
    * @return the new checkbox
    */
   public JCheckBox createCheckBox(final Font font);

   /**
    * Sets the "small" font for the component passed in as argument to a scaled-down version of the
    * initially supplied font.
    *
    * @param component
    *           component to set the font on
    * @param origFont
    *           reference font used for computing the size of the scaled one
    */
   public void setSmallFont(final JComponent component, final Font origFont);

   /**
    * Sets the "smaller" font for the component passed in as argument to a scaled-down version of the
    * initially supplied font.
    *
    * @param component
    *           component to set the font on
    * @param origFont
    *           reference font used for computing the size of the scaled one
    */
   public void setSmallerFont(final JComponent component, final Font origFont);

   /**
    * Sets the "base-minus-one" font for the component.
    *
    * @param component
    *           component to set the font on
    * @param origFont
    *           reference font used for computing the size of the scaled one
    */
   public void setBaseMinusOneFont(final JComponent component, final Font origFont);
   
   /**
    * Returns the "small" version of the font provided as reference.
    * 
    * @param origFont
    *           reference font used for computing the size of the scaled one
    *           
    * @return the scaled down font
    */
   public Font getSmallFont(final Font origFont);
   
   /**
    * Returns the "large" version of the font provided as reference.
    * 
    * @param origFont
    *           reference font used for computing the size of the scaled one
    *           
    * @return the scaled up font
    */
   public Font getLargeFont(final Font origFont);
   
   /**
    * Returns the "larger" version of the font provided as reference.
    * 
    * @param origFont
    *           reference font used for computing the size of the scaled one
    *           
    * @return the scaled up font
    */
   public Font getLargerFont(final Font origFont);
   
   /**
    * Returns the "extra large" version of the font provided as reference.
    */
   public Font getExtraLargeFont(final Font origFont);

   /**
    * Returns the "base-minus-one" version of the font provided as reference.
    *
    * @param origFont
    *           reference font used for computing the size of the scaled one
    *
    * @return the scaled font
    */
   public Font getBaseMinusOneFont(final Font origFont);

   /**
    * Returns the "base-plus-one" version of the font provided as reference.
    *
    * @param origFont
    *           reference font used for computing the size of the scaled one
    *
    * @return the scaled font
    */
   public Font getBasePlusOneFont(final Font origFont);
   
   /**
    * Returns a version of the font provided as reference whose size is based on the size passed in.
    *
    * @param originalFont
    *           font to compute new size from
    * @param minSize
    *           requested font size
    *
    * @return a font derived from the one passed as argument
    */
   public Font getFontWithMinSize(final Font originalFont, final int minSize);
   
   /**
    * Renders the supplied button as an icon only.
    */
   public void applyIconButton(final AbstractButton button);
}
