/*
 * Keeps the BaseTheme it was created for as owner. On each getEffect call it builds a new
 * GlowShadowEffect from ThemeManager's current theme at that moment.
 */
package obtator.jtscomponents.plaf;

import obtator.jtscomponents.effect.Effect;
import obtator.jtscomponents.effect.EffectFactory;
import obtator.jtscomponents.effect.GlowShadowEffect;

class ThemedEffectFactory
  implements EffectFactory
{
  final BaseTheme owner;

  ThemedEffectFactory(BaseTheme paramBaseTheme)
  {
    this.owner = paramBaseTheme;
  }

  @Override
  public Effect getEffect()
  {
    return new GlowShadowEffect(ThemeManager.getCurrent(), 1, 2, 2, 5, 3, 3);
  }
}
