/*
 * Customizes the Metal combo box with its own arrow-button UI, a text-field editor carrying a
 * focus effect, a custom popup, a borderless renderer and a flat background fill. A new UI is made
 * for each combo box because it holds per-instance state. Static accessors expose the protected
 * popup, combo box and editor fields to helpers in the same package.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

import mivalia.DontObfuscate;

import obtator.jtscomponents.effect.BlurEffects;
import obtator.jtscomponents.effect.ComboBoxFocusEffect;

public class LauncherComboBoxUI extends MetalComboBoxUI implements DontObfuscate {

  /**
   * Settable flag, true by default; this class itself only stores it.
   */
  protected boolean m_showPopupScrollbar = true;

  public static ComponentUI createUI( JComponent comp) {
    return new LauncherComboBoxUI();
  }

  public void setShowPopupScrollbar( boolean set) {
    m_showPopupScrollbar = set;
  }

  @Override public void installUI( JComponent c) {
    super.installUI( c);
  }

  /**
   * super.uninstallUI runs only when a popup was created; the blur effects are removed either way.
   */
  @Override public void uninstallUI( JComponent c) {
    if( popup != null) {
      super.uninstallUI( c);
    }

    BlurEffects.uninstallEffects( c);
  }

  protected boolean shouldInstallEffects( JComponent c) {
    return true;
  }

  @Override public void paintCurrentValue( Graphics g, Rectangle bounds, boolean hasFocus) {
    ListCellRenderer renderer = comboBox.getRenderer();

    // Index -1 asks the renderer for the combo's display area rather than a list row.
    Component c = renderer.getListCellRendererComponent( listBox, comboBox.getSelectedItem(), -1, hasFocus, false);

    c.setFont( comboBox.getFont());

    c.setBackground( UIManager.getColor( "ComboBox.background"));

    if( comboBox.isEnabled()) {
      c.setForeground( comboBox.getForeground());
      c.setBackground( comboBox.getBackground());
    }
    else {
      c.setForeground( UIManager.getColor( "ComboBox.inactiveForeground"));
      c.setBackground( UIManager.getColor( "ComboBox.inactiveBackground"));
    }

    boolean shouldValidate = false;

    // Panels returned by the renderer are validated while painting so their child layout is
    // current; other renderer components are painted as they are.
    if( c instanceof JPanel) {
      shouldValidate = true;
    }

    currentValuePane.paintComponent( g, c, comboBox, bounds.x, bounds.y, bounds.width, bounds.height, shouldValidate);
  }

  /**
   * Left empty, so only update's fill shows behind the value.
   */
  @Override public void paintCurrentValueBackground( Graphics g, Rectangle bounds, boolean hasFocus) {
    // The current value background is not painted
  }

  /**
   * The arrow button gets this package's button UI, 2-pixel side padding and no margin.
   */
  @Override protected JButton createArrowButton() {
    JButton button = super.createArrowButton();
    button.setUI( createArrowButtonUI());
    button.setBorder( BorderFactory.createEmptyBorder( 0, 2, 0, 2));
    button.setMargin( new Insets( 0, 0, 0, 0));
    return button;
  }

  protected ButtonUI createArrowButtonUI() {
    return new LauncherComboBoxButtonUI( this);
  }

  @Override protected ComboBoxEditor createEditor() {
    ComboBoxEditor editor = createCustomEditor();
    // The effect is attached to the editor component but is built for the whole combo box.
    BlurEffects.attachEffect( editor.getEditorComponent(), new ComboBoxFocusEffect( comboBox));
    return editor;
  }

  protected ComboBoxEditor createCustomEditor() {
    return new TextFieldComboBoxEditor();
  }

  @Override protected ComboPopup createPopup() {
    return new LauncherComboPopup( this, comboBox);
  }

  /**
   * Clears the default renderer's border when it is a JComponent; other renderers are returned
   * unchanged.
   */
  @Override protected ListCellRenderer createRenderer() {
    ListCellRenderer renderer = super.createRenderer();

    if( renderer instanceof JComponent)
      ((JComponent) renderer).setBorder( null);

    return renderer;
  }

  /**
   * Opaque combos are filled with the disabled background color or their own background before
   * painting; non-opaque ones are painted straight over the parent.
   */
  @Override public void update( Graphics g, JComponent c) {
    if( c.isOpaque()) {
      Color startColor;
      if( !c.isEnabled()) {
        startColor = UIManager.getColor( "ComboBox.disabledBackground");
      }

      else {
        startColor = c.getBackground();
      }

      g.setColor( startColor);
      g.fillRect( 0, 0, c.getWidth(), c.getHeight());
    }

    paint( g, c);
  }

  @Override protected Dimension getDefaultSize() {
    Dimension dim = super.getDefaultSize();

    // Two pixels shorter than the Metal default, so a 20-pixel default height becomes 18.
    return new Dimension( dim.width, dim.height - 2);
  }

  @Override protected void installKeyboardActions() {
    super.installKeyboardActions();

    // Called after the superclass installs its actions, so this entry goes into the combo's own
    // action map once those defaults are in place.
    addEnterPressedAction();
  }

  /**
   * Puts ComboBoxArrowAction under enterPressed; nothing happens if the combo or its action map is
   * null.
   */
  protected void addEnterPressedAction() {
    ActionMap am = (this.comboBox == null) ? null : this.comboBox.getActionMap();
    if( am == null)
      return;

    am.put( "enterPressed", new ComboBoxArrowAction());
  }

  /**
   * Package-level access to protected fields for helper classes; these return the live fields
   * themselves.
   */
  static ComboPopup getPopup( LauncherComboBoxUI ui) {
    return ui.popup;
  }

  static JComboBox getComboBox( LauncherComboBoxUI ui) {
    return ui.comboBox;
  }

  static Component getEditor( LauncherComboBoxUI ui) {
    return ui.editor;
  }
}
