package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Shows the focus effect of whichever component has the focus: its own effect (setEffect) or
 * one made by the look and feel's "FloatingFocus.effectFactory". The one instance is the focus
 * listener the UI delegates install.
 */
public final class BlurEffects implements FocusListener
{
  /**
   * One shared instance. focused and shown are global, so at most one effect is visible at a time.
   */
  private static final BlurEffects instance = new BlurEffects();
  /**
   * Weak keys: an entry does not keep its component alive by its key.
   */
  private static final Map<Component, Effect> effects = new WeakHashMap<>();
  /**
   * Effects built by the factory, cached per component so repeat focus reuses them. refresh clears
   * this map.
   */
  private static final Map<Component, Effect> madeEffects = new WeakHashMap<>();
  private Component focused;
  private Effect shown;

  private BlurEffects()
  {
  }

  public static BlurEffects getFocusListener()
  {
    return instance;
  }

  public Component getFocusedComponent()
  {
    return focused;
  }

  @Override
  public void focusGained(FocusEvent e)
  {
    // Hides the previous effect first, even if its component's focusLost never arrived here.
    hide();
    focused = e.getComponent();
    Effect effect = effectFor(focused);
    if (effect != null)
    {
      effect.attach(focused);
      shown = effect;
    }
  }

  @Override
  public void focusLost(FocusEvent e)
  {
    // A late focusLost from a component that no longer has the focus is ignored, so the new effect
    // stays.
    if (e.getComponent() == focused)
    {
      hide();
      focused = null;
    }
  }

  private void hide()
  {
    if (shown != null)
      shown.detach();
    shown = null;
  }

  private static Effect effectFor(Component c)
  {
    // Lookup order: the component's own effect, then a cached factory effect, then a new one from
    // the factory.
    Effect effect = effects.get(c);
    if (effect == null)
      effect = madeEffects.get(c);
    if (effect == null && UIManager.get("FloatingFocus.effectFactory") instanceof EffectFactory)
    {
      effect = ((EffectFactory) UIManager.get("FloatingFocus.effectFactory")).getEffect();
      // A null from the factory is not cached, so the factory is asked again on the next focus.
      if (effect != null)
        madeEffects.put(c, effect);
    }
    return effect;
  }

  /** Gives c its own effect; null goes back to the look and feel's one. */
  public static void setEffect(Component c, Effect effect)
  {
    // The effect is shown again after the change only if one was visible before it.
    boolean showing = instance.focused == c && instance.shown != null;
    if (showing)
      instance.hide();
    if (effect == null)
      effects.remove(c);
    else
      effects.put(c, effect);
    // With effect null, effectFor may build a new factory effect here.
    if (showing && effectFor(c) != null)
    {
      instance.shown = effectFor(c);
      instance.shown.attach(c);
    }
  }

  /** Gives c its own effect and shows it whenever c has the focus. */
  public static void attachEffect(Component c, Effect effect)
  {
    setEffect(c, effect);
    install(c);
  }

  /** Sets the painter of c's shape for the glow. */
  public static void addBlurListener(JComponent c, Painter painter)
  {
    c.putClientProperty(Effect.PAINTER_PROPERTY, painter);
  }

  public static void install(Component c)
  {
    // Removing the listener first keeps a repeated install from adding it twice.
    c.removeFocusListener(instance);
    c.addFocusListener(instance);
  }

  public static void uninstall(Component c)
  {
    c.removeFocusListener(instance);
    if (instance.focused == c)
    {
      instance.hide();
      instance.focused = null;
    }
    effects.remove(c);
    // The component's own effect is dropped too, so after install it needs setEffect again.
    madeEffects.remove(c);
  }

  /** Uninstalls c and every component inside it. */
  public static void uninstallEffects(Component c)
  {
    uninstall(c);
    if (c instanceof Container)
    {
      for (Component child : ((Container) c).getComponents())
        uninstallEffects(child);
    }
  }

  /** After a theme change: effects made from the old theme are dropped and the focused one is redone. */
  public static void refresh()
  {
    instance.hide();
    madeEffects.clear();
    Component c = instance.focused;
    // The effect is shown again only if the component is still on screen.
    if (c != null && c.isShowing() && effectFor(c) != null)
    {
      instance.shown = effectFor(c);
      instance.shown.attach(c);
    }
  }
}
