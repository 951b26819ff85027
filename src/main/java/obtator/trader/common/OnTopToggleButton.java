/*
 * Toggle button that shows and changes a window's always-on-top state. Its selected state starts
 * from the OnTopAware window's onTop(), clicks go to an OnTopActionListener, and a listener on the
 * window's "tws_ontop" property keeps the button in step. Icons come from UIManager keys, with
 * bundled pin icons as fallback. Painting adds a magenta glow behind a selected button when the
 * mode flag is 0.
 */
package obtator.trader.common;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;

import javax.swing.JToggleButton;
import javax.swing.UIManager;

import trader.common.ImageProvider;

import obtator.ji18n.Messages;
import obtator.jtscomponents.OnTopAware;
import obtator.jutils.AppLog;

@SuppressWarnings("serial")
class OnTopToggleButton extends JToggleButton {

    public OnTopToggleButton(Window window) {
		super();
		int stateFlag = FontSizer.getStateFlag();

		Object pushInValue = IconResources.pinIcon;
		if (stateFlag != 0) {
	        if (!(window instanceof OnTopAware)) {
	            throw new IllegalArgumentException("not supported window [" + window + "]");
			}
	        ComponentUtils.decorate(this);
	        pushInValue = UIManager.get("RootPane.pushInIcon");
		}
		
        ImageProvider pushIn = (ImageProvider) pushInValue;
        ImageProvider pushOut = (ImageProvider) UIManager.get("RootPane.pushOutIcon");
		
		// With state flag 0 both icons become pinIcon; otherwise a missing UIManager key brings in
		// pinIcon and pinUpIcon. Either way both notices are logged.
		if (stateFlag == 0 || pushIn == null || pushOut == null) {
			if (stateFlag == 0) {
				pushOut = pushIn;
			} else {
				pushIn = IconResources.pinIcon;
				pushOut = IconResources.pinUpIcon;
			}
			AppLog.logInfoMessage("UIManager key \"RootPane.pushInIcon\" has not been set, using default.");
			AppLog.logInfoMessage("UIManager key \"RootPane.pushOutIcon\" has not been set, using default.");
		}
		
		setIcon(pushOut.getIcon());
		setRolloverIcon(pushOut.getRolloverIcon());
		setSelectedIcon(pushIn.getIcon());
		setRolloverSelectedIcon(pushIn.getRolloverIcon());
		setToolTipText(Messages.getString("")); //$NON-NLS-1$

        // The initial selection mirrors the window's current on-top state.
        setSelected(((OnTopAware) window).onTop());
		
        addActionListener(new OnTopActionListener(this, window));
		window.addPropertyChangeListener("tws_ontop", new OnTopSyncListener(this, window));
	}

	/**
	 * Paint the glow ....
	 */
	@Override
	public void paint(Graphics g) {
		int modeFlag = FontSizer.getModeFlag();
		
		// paint the glow behind for toggle state
		if (modeFlag == 0 && isSelected()) {
			int max = Math.min(getWidth(), getHeight());
			for (int i = 0; i < max; i++) {
				// Alpha rises from 0x0a toward the center; for max 20, ring 0 has alpha 10, ring
				// 10 has 132 and ring 19 has 242.
				Color rgba = new Color(0xff, 0x00, 0xff, 0x0a + (0xf5 * i) / max);
				g.setColor(rgba);
				g.drawOval(i, i, max - (i * 2), max - (i * 2));
			}
		}

		// The button is painted after the rings so it is drawn over the glow.
		super.paint(g);
	}
	


	
}
