/*
 * Refreshes the UI delegates across the frame's component tree first, then calls the frame's
 * applyPalette.
 */
package obtator.jclient;

import obtator.jtscomponents.plaf.ComponentUtils;

/**
 * Refresh look and feel of the client.
 */
class PaletteAppliedTask implements Runnable {

    final LoginFrame owner;

    PaletteAppliedTask(final LoginFrame owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        ComponentUtils.updateComponentUI(owner);
        owner.applyPalette();
    }
}
