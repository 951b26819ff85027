/*
 * Paint effect that redraws a radio button by passing the component, cast to JComponent, to its
 * UI's paint method.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;

import obtator.jtscomponents.effect.PaintEffect;

class LauncherRadioButtonEffect extends PaintEffect {

    final LauncherRadioButtonUI radioButtonUI;

    LauncherRadioButtonEffect(LauncherRadioButtonUI radioButtonUI) {
        this.radioButtonUI = radioButtonUI;
    }

    @Override
    public void paintEffect(Graphics g, Component c) {
       radioButtonUI.paint(g, (JComponent) c);
    }
}
