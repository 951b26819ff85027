/*
 * Text-pane counterpart of the text-area delegate, one instance per pane with BlurEffects hooks.
 * Before painting, it swaps a theme-default foreground for the palette's read-only color or
 * "TextPane.foreground". It fills the background according to whether the color was set explicitly
 * and the pane's enabled and editable state.
 */
package obtator.jtscomponents.plaf;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextPaneUI;
import javax.swing.text.JTextComponent;

import mivalia.DontObfuscate;
import obtator.jtscomponents.effect.BlurEffects;

public class LauncherTextPaneUI extends BasicTextPaneUI implements DontObfuscate {

	public static ComponentUI createUI(JComponent c) {
		return new LauncherTextPaneUI();
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		BlurEffects.install(c);
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		BlurEffects.uninstall(c);
	}

	@Override
	public void update(Graphics g, JComponent c) {
		JTextComponent tc = (JTextComponent) c;
		// Colors the application set directly are not ColorUIResource and pass through untouched.
		if (tc.getForeground() instanceof ColorUIResource) {
			if (!tc.isEditable()) {
				// The read-only color is wrapped as a UI resource so this check still applies if
				// the pane later becomes editable.
				tc.setForeground(new ColorUIResource(ThemeManager.getCurrentTextPalette().getReadOnlyForeground()));
			} else {
				tc.setForeground(UIManager.getColor("TextPane.foreground"));
			}
		}
		super.update(g, c);
	}

	@Override
	protected void paintBackground(Graphics g) {
		// An explicit background always wins; otherwise a disabled pane takes the palette's
		// disabled color, a read-only one blends into its parent, and an editable one keeps its
		// theme background.
		JTextComponent comp = getComponent();
		if (!(comp.getBackground() instanceof ColorUIResource)) {
			g.setColor(comp.getBackground());
			g.fillRect(0, 0, comp.getWidth(), comp.getHeight());
			return;
		}
		if (!comp.isEnabled()) {
			g.setColor(ThemeManager.getCurrentTextPalette().getDisabledBackground());
			g.fillRect(0, 0, comp.getWidth(), comp.getHeight());
			return;
		}
		if (!comp.isEditable()) {
			g.setColor(comp.getParent().getBackground());
			g.fillRect(0, 0, comp.getWidth(), comp.getHeight());
			return;
		}
		g.setColor(comp.getBackground());
		g.fillRect(0, 0, comp.getWidth(), comp.getHeight());
	}

}
