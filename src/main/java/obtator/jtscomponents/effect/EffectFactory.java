package obtator.jtscomponents.effect;

/**
 * Makes the focus effect for a component that has none of its own; the look and feel keeps one
 * under "FloatingFocus.effectFactory".
 */
public interface EffectFactory
{
  /**
   * Returns the effect to use; BaseTheme installs a ThemedEffectFactory holding the theme.
   */
  Effect getEffect();
}
