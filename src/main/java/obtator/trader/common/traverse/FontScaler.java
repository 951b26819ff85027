/*
 * Resizes component fonts to the size held by a FontSizer, one component per visit call, and then
 * nudges components whose layout would not pick up a new font. The static scale mode is shared by
 * every class in this package: the static block sets it to a nonzero value if it is still zero.
 * getBaseDpi turns the mode into 96 when it is zero and 0 otherwise, and the traversal classes use
 * that to choose their branches. applyFontScale is public so one component can be resized outside
 * a traversal; once its early checks pass, it calls refreshComponent.
 */
package obtator.trader.common.traverse;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.table.JTableHeader;

import obtator.jutils.StringUtils;
import obtator.trader.common.FontSizer;

/**
 * Applies font scaling to components.
 * ComponentTraverser has a static method to traverse from a top level component.
 */
public class FontScaler implements ComponentVisitor {

    /**
     * Marker meaning no size was chosen. applyFontScale leaves the font untouched when it ends up
     * with this value.
     */
    public static final int UNSET = -1;

    private final FontSizer settings;

    private static int scaleMode;

    static {
        if (getScaleMode() == 0) {
            setScaleMode(49);
        }
    }


    public FontScaler(FontSizer settings) {
      this.settings = settings;
    }


    @Override
    public void visit(Component component) {
      // With the usual nonzero scale mode this is 0. A FontSizeAware component then sizes itself
      // through setFontSize and gets no derived font here, while every other component goes to
      // applyFontScale.
      int fontMode = getBaseDpi();
      if (fontMode == 0) {

        Component c = component;
        if (c instanceof FontSizeAware) {
            ((FontSizeAware) c).setFontSize(settings.getFontSize());

            if (fontMode != 0) {
                applyFontScale(component, settings.getFontSize(), settings);
            }
        } else {
            applyFontScale(component, settings.getFontSize(), settings);
        }
      } else {
        applyFontScale(component, settings.getFontSize(), settings);
      }

      if (StringUtils.getState() != null) {
          FontScaler.setScaleMode(++fontMode);
      }
    }



    /**
     * No work is needed after a component's children are visited.
     */
    @Override
    public void leave(Component c) { }



    /**
     * With base DPI 0, a null font or a font already at scaleTo returns at once, without a
     * refresh. Otherwise the target is scaleTo, unless scaleTo is UNSET: then the size comes from
     * settings.getFontSize(component), or from defaultFontSize if that is UNSET or settings is
     * null. Example: a 12-point label with scaleTo 14 becomes 14; with scaleTo UNSET and no user
     * size, it takes the look and feel's Label.font size.
     */
    public static void applyFontScale(Component component, int scaleTo, FontSizer settings) {
        int fontMode = getBaseDpi();
        Font font = component.getFont();
        if (fontMode == 0) {
            if (font == null) {
                return;
            }
        }

        int fontSize = font.getSize();
        int sizeToMatch = scaleTo;

        // Check that the font size is not already the desired scale size.
        if (fontMode == 0) {
            if (fontSize == scaleTo) {
                return;
            }
            // From here on only a target of UNSET falls back to a default size.
            fontSize = scaleTo;
            sizeToMatch = FontScaler.UNSET;
        }

        int scaledSize;
        // With base DPI 0, fontSize now equals scaleTo and sizeToMatch is UNSET. This branch is
        // therefore taken for any real target, and the else branch is taken only when scaleTo
        // itself is UNSET.
        if (fontSize != sizeToMatch) {
            scaledSize = scaleTo;
        }
        else {
            // Check to see if the user defined a font size.
            int defaultSize;
            if (fontMode == 0) {
                defaultSize = settings == null ? FontScaler.UNSET : settings.getFontSize(component);

                if (defaultSize == FontScaler.UNSET) {
                    defaultSize = defaultFontSize(component);
                }
            } else {
                defaultSize = settings.getFontSize(component);
            }

            scaledSize = (fontMode == 0)? defaultSize:scaleTo;
        }

        if (scaledSize != FontScaler.UNSET) {
            // The style is kept and only the size changes. The int size is passed to deriveFont as
            // a float point size.
            Font resized = font.deriveFont(font.getStyle(), scaledSize);
            component.setFont(resized);
        }

        refreshComponent(component, scaleTo);
    }

    /**
     * Does not change the font, but calls fixes on components where a font change
     * may not be reflected by the component.
     */
    private static void refreshComponent(Component component, int scaledSize) {
        // With a nonzero scale mode, any JPanel returns once its border, if FontSizeAware, has
        // been resized to scaledSize. A JComboBox whose UI is a BasicComboBoxUI has its prototype
        // toggled below, and other components are left alone.
        int fontMode = getScaleMode();
        boolean matches = component instanceof JPanel;
        if (fontMode != 0) {
            if (matches) {
                JPanel panel = (JPanel) component;
                Border b = panel.getBorder();

                if (fontMode != 0) {

                    if (b instanceof FontSizeAware) {
                        b = panel.getBorder();
                        ((FontSizeAware) b).setFontSize(scaledSize);
                    }
                } else {
                    ((FontSizeAware) b).setFontSize(scaledSize);
                }


                if (fontMode != 0) {
                    return;
                }
            }
            matches = component instanceof JComboBox;
        }

        if (fontMode != 0) {

            if (!matches) {
                return;
            }

            JComboBox box = (JComboBox) component;

            if (!(box.getUI() instanceof BasicComboBoxUI)) {
                return;
            }
        } else {
            if (matches) {

                JComboBox box = (JComboBox) component;

                Object prototype = box.getPrototypeDisplayValue();

                box.setPrototypeDisplayValue(prototype == null ? "" : null);
                box.setPrototypeDisplayValue(prototype);
                return;
            }
            return;
        }

        JComboBox box = (JComboBox) component;

        // Setting a different value and then the original one makes the combo register two
        // changes, although the prototype ends where it began. Its cached display size is then
        // recomputed with the new font. A null prototype is swapped through "" for that reason.
        Object prototype = box.getPrototypeDisplayValue();

        box.setPrototypeDisplayValue(prototype == null ? "" : null);
        box.setPrototypeDisplayValue(prototype);
    }




    /**
     * With base DPI 0, returns the look and feel's default size for the component's Swing type, or
     * UNSET for types not listed, which makes applyFontScale leave the font as is. The first
     * matching instanceof wins: JPasswordField and JFormattedTextField are tested before
     * JTextField, and JCheckBox and JRadioButton before JToggleButton. Each key is expected to be
     * defined in UIManager, because getFont returns null otherwise and getSize would throw.
     */
    private static int defaultFontSize(Component c) {
        int defaultSize = UNSET;
        int fontMode = getBaseDpi();
        if (fontMode != 0) {
            return c instanceof JButton ? 1 : 0;
        }

        if (c instanceof JButton) {
            defaultSize = UIManager.getFont("Button.font").getSize();
        } else if (c instanceof JCheckBox) {
            defaultSize = UIManager.getFont("CheckBox.font").getSize();
        } else if (c instanceof JComboBox) {
            defaultSize = UIManager.getFont("ComboBox.font").getSize();
        } else if (c instanceof JEditorPane) {
            defaultSize = UIManager.getFont("EditorPane.font").getSize();
        } else if (c instanceof JFormattedTextField) {
            defaultSize = UIManager.getFont("FormattedTextField.font").getSize();
        } else if (c instanceof JLabel) {
            defaultSize = UIManager.getFont("Label.font").getSize();
        } else if (c instanceof JList) {
            defaultSize = UIManager.getFont("List.font").getSize();
        } else if (c instanceof JPanel) {
            defaultSize = UIManager.getFont("Panel.font").getSize();
        } else if (c instanceof JPasswordField) {
            defaultSize = UIManager.getFont("PasswordField.font").getSize();
        } else if (c instanceof JRadioButton) {
            defaultSize = UIManager.getFont("RadioButton.font").getSize();
        } else if (c instanceof JSpinner) {
            defaultSize = UIManager.getFont("Spinner.font").getSize();
        } else if (c instanceof JTabbedPane) {
            defaultSize = UIManager.getFont("TabbedPane.font").getSize();
        } else if (c instanceof JTable) {
            defaultSize = UIManager.getFont("Table.font").getSize();
        } else if (c instanceof JTableHeader) {
            defaultSize = UIManager.getFont("TableHeader.font").getSize();
        } else if (c instanceof JTextArea) {
            defaultSize = UIManager.getFont("TextArea.font").getSize();
        } else if (c instanceof JTextField) {
            defaultSize = UIManager.getFont("TextField.font").getSize();
        } else if (c instanceof JTextPane) {
            defaultSize = UIManager.getFont("TextPane.font").getSize();
        } else if (c instanceof JToggleButton) {
            defaultSize = UIManager.getFont("ToggleButton.font").getSize();
        } else if (c instanceof JToolBar) {
            defaultSize = UIManager.getFont("ToolBar.font").getSize();
        } else if (c instanceof JTree) {
            defaultSize = UIManager.getFont("Tree.font").getSize();
        }

        return defaultSize;
    }

    /**
     * Every traversal class here and FontScaler read the mode again on each call, so a change
     * takes effect on their next visit, leave or accepts.
     */
    public static void setScaleMode(int scaleMode) {
        FontScaler.scaleMode = scaleMode;
    }

    public static int getScaleMode() {
        return scaleMode;
    }

    /**
     * Returns 96 only while the scale mode is exactly zero. Any other mode, including UNSET, gives
     * 0.
     */
    public static int getBaseDpi() {
        return getScaleMode() == 0 ? 96: 0;
    }
}
