/*
 * A shared tooltip delegate that applies AppInfo.applyToolTipStyle each time a size is requested,
 * before Metal measures the tooltip, so the styling is included in the computed size.
 */
package obtator.jtscomponents.plaf;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalToolTipUI;

import mivalia.DontObfuscate;
import obtator.AppInfo;

public class LauncherToolTipUI extends MetalToolTipUI implements DontObfuscate {

	private static final LauncherToolTipUI sharedInstance = new LauncherToolTipUI();

	public static ComponentUI createUI(JComponent c) {
		return sharedInstance;
	}

	public static void styleToolTip(JComponent c) {
		// Components other than tooltips are left unchanged.
		if (!(c instanceof JToolTip))
			return;
		JToolTip tt = (JToolTip) c;
		AppInfo.applyToolTipStyle(tt);
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		styleToolTip(c);
		return super.getPreferredSize(c);
	}
}
