/*
 * Deferred job that SmartLineBorder queues through SwingUtilities.invokeLater when insets change,
 * so the window holding the component is refreshed later on the event dispatch thread.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;

class BorderRefreshTask implements Runnable {
    final Component component;
    final SmartLineBorder border;

    BorderRefreshTask(SmartLineBorder border, Component c) {
        this.border = border;
        this.component = c;
    }

    public void run() {
        SmartLineBorder.repaintWindowOf(this.border, this.component);
    }
}
