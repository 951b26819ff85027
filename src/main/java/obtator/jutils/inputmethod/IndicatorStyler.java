/*
 * Shows an indicator next to a login field when its FilteredDocument reports a change, and
 * switches away from it otherwise. Each notification reaches apply through the inherited
 * stateChanged. When the document has changed, apply starts a colour fade. It then locates the
 * indicator and caches it, either as a CardLayout panel with cards named INDICATOR, ANOTHER and
 * NONE, or as a plain label. The static factories build that panel and label. setLabelVisible lets
 * other code show a different label in the same panel and records the request in a client
 * property, which apply reads from the panel's first component.
 */
package obtator.jutils.inputmethod;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import obtator.jutils.ColorFadeAnimation;

public class IndicatorStyler extends LoginFieldStyler {
    
    private static final int SECOND_COMPONENT_INDEX = 1;
    private static final int FIRST_COMPONENT_INDEX = 0;
    private static final String INDICATOR_CARD = "INDICATOR";
    private static final String ANOTHER_CARD = "ANOTHER";
    private static final String NONE_CARD = "NONE";
    private static final String ANOTHER_LABEL_VISIBLE_KEY = "ANOTHER_LABEL_VISIBLE";
    private static final int FADE_WIDTH = 200;
    private static final int FADE_STEPS = 10;
    /**
     * Gradient from BASE_COLOR to BACKGROUND_COLOR in FADE_STEPS steps, built once when the class
     * loads and shared by every fade this class starts.
     */
    private static final Color[] FADE_COLORS = 
            ColorFadeAnimation.makeGradient(BASE_COLOR, BACKGROUND_COLOR, FADE_STEPS);
    
    /**
     * Cached by apply and searched for again only when neither is displayable; when cardPanel is
     * set it takes precedence over indicatorLabel.
     */
    private JPanel cardPanel;
    private JLabel indicatorLabel;
    
    public static JPanel createPanel(
            JLabel indicatorLabel, boolean debugShade) 
    {
        return new IndicatorPanel(indicatorLabel, debugShade);
    }
    
    /** The label in a panel that also shows the "invalid character" indicator in its place. */
    public static JPanel decorate(JLabel label, boolean debugShade) {
        return createPanel(label, debugShade);
    }

    /** Same as createDetachedLabel. */
    public static JLabel createIndicatorLabel(boolean debugShade) {
        return createDetachedLabel(debugShade);
    }

    /** Same as createFieldLabel. */
    public static JLabel createIndicatorLabel(JTextField textField, boolean debugShade) {
        return createFieldLabel(textField, debugShade);
    }

    public static JLabel createDetachedLabel(boolean debugShade) {
        return createFieldLabel(null, debugShade);
    }
    
    public static JLabel createFieldLabel(
            JTextField textField, boolean debugShade)
    {
        return new IndicatorLabel(textField, debugShade);
    }
    
    /**
     * Mostra o amaga l'indicador. Dins d'un panell amb CardLayout es canvia
     * de targeta i es recorda l'estat en una propietat de client.
     * 
     * @param indicator l'etiqueta indicadora
     * @param visible si cal mostrar-la
     */
    public static void setLabelVisible(JLabel indicator, boolean visible) {
        // Only a JPanel with a CardLayout counts as a card panel; with any other parent, or none,
        // the label's own visibility is toggled.
        Container parent = indicator.getParent();
        if (parent instanceof JPanel 
                && ((JPanel) parent).getLayout() instanceof CardLayout)
        {
            CardLayout cl = (CardLayout) ((JPanel) parent).getLayout();
            JPanel cardPanel = (JPanel) parent;

            // The card switches only while the panel's second component is not visible, for
            // example visible true shows ANOTHER and false shows NONE; in both branches the
            // requested state is stored for apply.
            if (!cardPanel.getComponent(
                    SECOND_COMPONENT_INDEX).isVisible()) 
            {
                String cardName = visible ? ANOTHER_CARD : NONE_CARD;
                cl.show(cardPanel, cardName);
                indicator.putClientProperty(ANOTHER_LABEL_VISIBLE_KEY, visible);
            } else {
                indicator.putClientProperty(ANOTHER_LABEL_VISIBLE_KEY, visible);
            }
        } else {
            indicator.setVisible(visible);
        }
    }
    
    public IndicatorStyler(JTextField target) {
        super(target);
    }

    @Override
    public void apply(boolean hasChanged) {
        JTextField target = getTextField();
        
        // A new ColorFadeAnimation over the shared gradient is created on every changed
        // notification, with FADE_WIDTH 200 and FADE_STEPS 10.
        if (hasChanged) {
            new ColorFadeAnimation(target, FADE_COLORS, FADE_WIDTH, FADE_STEPS);
        }
        
        // Si cap indicador conegut és visualitzable, se cerca primer a la
        // propietat de client i després al component que segueix el camp.
        if (!((cardPanel != null && cardPanel.isDisplayable()) || 
                (indicatorLabel != null && indicatorLabel.isDisplayable()))) 
        {
            // A label stored under the INDICATOR client property is used before any search of the
            // field's siblings.
            JLabel propertyLabel = 
                    (JLabel) target.getClientProperty(INDICATOR_CARD);
            if (propertyLabel != null) {
                indicatorLabel = propertyLabel;
            } else {
                Container parent = target.getParent();
                if (parent != null) {
                    // Finds the field among its parent's children and takes the component right
                    // after it; the bounds check skips a field that is last, and the loop stops at
                    // the field whatever that neighbour is.
                    for (int i = 0; i < parent.getComponentCount(); i++) {
                        Component c = parent.getComponent(i);
                        if (c == target 
                                && i + SECOND_COMPONENT_INDEX < parent.getComponentCount()) 
                        {
                            Component ic = parent.getComponent(i + 1);

                            // Any neighbour that is neither a CardLayout JPanel nor a JLabel
                            // leaves both cached fields as they were.
                            if (ic instanceof JPanel 
                                    && ((JPanel) ic).getLayout() instanceof CardLayout)
                            {
                                cardPanel = (JPanel) ic;
                            } else if (ic instanceof JLabel) {
                                indicatorLabel = (JLabel) ic;
                            }
                            break;
                        }
                    }
                }
            }
        }
        
        // Si l'indicador és form part d'un panel, utilitzam el 
        // Cardlayout, si no, fem servir el seu setVisible.
        if (cardPanel != null) {
            CardLayout cl = (CardLayout) cardPanel.getLayout();
            String cardName;
            if (hasChanged) {
                cardName = INDICATOR_CARD;
                cl.show(cardPanel, cardName);

                // The enclosing window is packed again only after the INDICATOR card is shown,
                // only for an IndicatorPanel that isActive accepts, and only when a window
                // ancestor exists.
                if (cardPanel instanceof IndicatorPanel) {
                    if (IndicatorPanel.isActive((IndicatorPanel) cardPanel)) {
                        Window w = SwingUtilities.getWindowAncestor(target);
                        if (w != null) {
                            w.pack(); 
                        }
                    }
                }
            } else {
                // With no change the first component decides and must be a JLabel: if it is
                // visible, ANOTHER is shown; otherwise its stored property picks ANOTHER for TRUE
                // and NONE for false or null.
                Component first = cardPanel.getComponent(FIRST_COMPONENT_INDEX);
                Boolean anotherLabelVisible = 
                        (Boolean) ((JLabel) first).
                        getClientProperty(ANOTHER_LABEL_VISIBLE_KEY);
                boolean showAnother;
                if (first.isVisible()) {
                    showAnother = true;
                } else {
                    showAnother = Boolean.TRUE.equals(anotherLabelVisible);
                }
                
                cardName = showAnother ? ANOTHER_CARD : NONE_CARD;
                cl.show(cardPanel, cardName);
            }
        } else {
            if (indicatorLabel != null) {
                // Without a card panel the label's visibility simply follows hasChanged; when no
                // label was found, nothing is shown or hidden.
                indicatorLabel.setVisible(hasChanged);
                
                // As in the card case, the window is repacked only after showing the label and
                // only if IndicatorLabel.isActive accepts it.
                if (hasChanged) {
                    if (indicatorLabel instanceof IndicatorLabel) {
                        if (IndicatorLabel.isActive((IndicatorLabel) indicatorLabel)) { 
                            Window w = SwingUtilities.getWindowAncestor(target);
                            if (w != null) {
                                w.pack(); 
                            }
                        }
                    }
                }
            }
        }
    }
    
}
