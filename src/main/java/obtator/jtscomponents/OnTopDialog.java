/*
 * A JDialog that carries an on-top flag, a WindowButtons helper and a component name taken from
 * its WindowTitle. The constructors feed into two full ones, for a Frame or a Dialog owner, which
 * set the title text, create the helper and name the dialog. Both then call initWindowListener,
 * which marks modal dialogs on top and gives the others a DialogWindowListener. setModal(true)
 * also raises the flag. Showing a modal dialog logs it and reports when not on the event dispatch
 * thread.
 */
package obtator.jtscomponents;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import obtator.jclient.WindowDescriptor;
import obtator.jutils.AppLog;
import obtator.trader.common.BrowserLauncher;
import obtator.trader.common.WindowButtons;

public class OnTopDialog extends JDialog implements OnTopAware, WindowDescriptor {
    /**
     * False until setOnTop is called.
     */
    private boolean onTopFlag;
    /**
     * Created right after super with this dialog and the launcher, which is null from the shorter
     * constructors.
     */
    private final WindowButtons helper;


    @Override
    public boolean onTop() {
        return onTopFlag;
    }


    @Override
    public WindowButtons getHelper() {
        return helper;
    }


    public OnTopDialog(Frame _frame) {
        // Casting null to WindowTitle picks that overload; a bare null would be ambiguous with the
        // String one.
        this(_frame, (WindowTitle) null, false);
    }


    public OnTopDialog(Frame _frame, boolean _modal) {
        this(_frame, (WindowTitle) null, _modal);
    }


    public OnTopDialog(Frame _frame, WindowTitle _title) {
        this(_frame, _title, false);
    }


    public OnTopDialog(Frame _frame, String _title) {
        this(_frame, _title, false);
    }


    /**
     * The string is wrapped with empty prefix and suffix, so "Orders" gives name "Orders" and text
     * "Orders", and a null string gives a null name and text "".
     */
    public OnTopDialog(Frame _frame, String _title, boolean _modal) {
        this(_frame, new WindowTitle(_title), _modal);
    }


    public OnTopDialog(Frame _frame, WindowTitle _title, boolean _modal) {
        this(_frame, _title, _modal, null);
    }


    public OnTopDialog(Frame _frame, WindowTitle _title, boolean _modal, BrowserLauncher _launcher) {
        // toString gives the built title text; a null WindowTitle leaves the dialog untitled.
        super(_frame, _title != null ? _title.toString() : null, _modal);
        helper = new WindowButtons(this, _launcher);
        int[] flags = ButtonPanel.flags();
        if (flags != null) {
            if (_title != null) {
                // The name comes from WindowTitle.getName, not the displayed text, so a prefix or
                // suffix doesn't change it.
                setName(_title.getName());
            }
            
            initWindowListener();
        }
    }


    public OnTopDialog(Dialog _dialog) {
        this(_dialog, (WindowTitle) null, false);
    }


    public OnTopDialog(Dialog _dialog, boolean _modal) {
        this(_dialog, (WindowTitle) null, _modal);
    }


    public OnTopDialog(Dialog _dialog, WindowTitle _title, boolean _modal) {
        this(_dialog, _title, _modal, null);
    }


    public OnTopDialog(Dialog _dialog, String _title, boolean _modal) {
        this(_dialog, _title, _modal, null);
    }


    public OnTopDialog(Dialog _dialog, String _title, boolean _modal, BrowserLauncher _launcher) {
        this(_dialog, new WindowTitle(_title), _modal, _launcher);
    }


    public OnTopDialog(Dialog _dialog, WindowTitle _title, boolean _modal, BrowserLauncher _launcher) {
        super(_dialog, _title != null ? _title.toString() : null, _modal);
        helper = new WindowButtons(this, _launcher);
        int[] flags = ButtonPanel.flags();
        if (flags != null) {
            if (_title != null) {
                setName(_title.getName());
            }
            
            initWindowListener();
        }
    }


    @Override
    public final void setTitle(String _title) {
        setName(_title);
        super.setTitle(_title);
    }


    /**
     * Names the dialog from the WindowTitle name but shows its full built text; _title must be
     * non-null.
     */
    public final void setTitleFrom(WindowTitle _title) {
        setName(_title.getName());
        super.setTitle(_title.toString());
    }


    // Modal dialogs are kept on top; the others track their window state
    private void initWindowListener() {
        int[] flags = ButtonPanel.flags();
        OnTopDialog dialog = this;
        if (flags != null) {
            if (dialog.isModal()) {
                setOnTop(true);
                if (flags != null) {
                    return;
                }
            }
            
            dialog = this;
        }
        
        dialog.addWindowListener(new DialogWindowListener(this));
    }


    @Override
    public void setVisible(boolean _visible) {
        super.setVisible(_visible);
    }


    @Override
    public void setModal(boolean _modal) {
        int[] flags = ButtonPanel.flags();
        boolean value = _modal;
        if (flags != null) {
            super.setModal(value);
            if (!_modal) {
                return;
            }
            
            value = true;
        }
        
        setOnTop(value);
    }


    @Override
    public void setOnTop(boolean _onTop) {
        boolean oldval = onTopFlag;
        onTopFlag = _onTop;
        firePropertyChange("tws_ontop", oldval, onTopFlag);
    }


    @Override
    public void show() {
        int[] flags = ButtonPanel.flags();
        if (flags != null) {
            if (isModal()) {
                assertEventThread();
                AppLog.logModalDialog();
            }
        }
        
        super.show();
    }


    /**
     * Logs a stack trace instead of throwing, so the caller carries on even off the event thread.
     */
    public static void assertEventThread() {
        if (!SwingUtilities.isEventDispatchThread()) {
            AppLog.logStackTrace("this method should be called only from event dispatcher thread");
        }
    }
}
