/*
 * Action listener that closes its container when triggered. A container that is a Window is
 * disposed, and any other RootPaneContainer, such as a JInternalFrame, only produces a warning in
 * the log.
 */
package obtator.trader.common;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.RootPaneContainer;

/**
 * <p>
 * Disposes the container when it is a window.
 */
final class DisposeListener implements ActionListener {
          final RootPaneContainer container;

          DisposeListener(RootPaneContainer _container) {
            container = _container;
          }

          @Override
          public void actionPerformed(ActionEvent e) {
            if (container instanceof Window) {
              ((Window)container).dispose();
            } else {
              FontSizer.getLogger().warn("unexpected class type [" + container + "]");
            }
          }

        }
