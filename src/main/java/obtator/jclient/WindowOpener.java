/*
 * Callback that opens a window of a given type, owned by a dialog.
 */
package obtator.jclient;

import java.awt.Dialog;

import obtator.trader.common.BaseUICommon$WindowType;

public interface WindowOpener {
    void openWindow(Dialog owner, BaseUICommon$WindowType windowType);
}
