/*
 * Queued after a theme change: re-packs the window for the new UI sizes, applies FontSizer
 * adjustments, then repaints.
 */
package obtator.jtscomponents.plaf;

import java.awt.Window;

import obtator.trader.common.FontSizer;

final class WindowRefresher implements Runnable {
    @Override
    public void run() {
        this.window.pack();
        FontSizer.adjust(this.window);
        this.window.repaint();
    }

    WindowRefresher(final Window window) {
        this.window = window;
    }

    final Window window;
}
