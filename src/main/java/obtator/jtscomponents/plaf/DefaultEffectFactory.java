/*
 * Supplies a new GlowShadowEffect on each call, built from whatever theme ThemeManager reports as
 * current at that moment.
 */
package obtator.jtscomponents.plaf;

import obtator.jtscomponents.effect.Effect;
import obtator.jtscomponents.effect.EffectFactory;
import obtator.jtscomponents.effect.GlowShadowEffect;

final class DefaultEffectFactory
  implements EffectFactory
{
  @Override
  public Effect getEffect()
  {
    return new GlowShadowEffect(ThemeManager.getCurrent(), 1, 2, 2, 5, 3, 3);
  }
}
