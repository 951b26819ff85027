/*
 * Supplies the dark theme's floating focus effect: DarkUiDefaults registers an instance under
 * "FloatingFocus.effectFactory", and every getEffect call builds a new GlowShadowEffect from
 * whatever theme ThemeManager reports as current at that moment.
 */
package obtator.jtscomponents.plaf.dark;

import obtator.jtscomponents.effect.EffectFactory;
import obtator.jtscomponents.effect.Effect;
import obtator.jtscomponents.effect.GlowShadowEffect;
import obtator.jtscomponents.plaf.ThemeManager;

class DarkFocusEffectFactory implements EffectFactory
{
    final DarkUiDefaults owner;

    DarkFocusEffectFactory( final DarkUiDefaults owner)
    {
        this.owner = owner;
    }
    
    @Override
    public Effect getEffect()
    {
        return new GlowShadowEffect( ThemeManager.getCurrent(), 1, 1, 1, 5, 5, 5);
    }
}
