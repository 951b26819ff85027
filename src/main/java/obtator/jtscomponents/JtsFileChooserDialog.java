/*
 * The modal chooser dialog, which describes itself to the window bookkeeping with fixed answers.
 * It is tagged by JtsFileChooser.WINDOW_TAG plus its own sequence number and reports itself on
 * top. It is never minimized, snapped or destroyed, and has no internal frame, container marker or
 * desktop tab. onCreate does nothing.
 */
package obtator.jtscomponents;

import java.awt.Dialog;
import java.awt.Frame;

import obtator.jclient.BaseGroupDialog;
import obtator.jclient.WindowDescriptor;

class JtsFileChooserDialog extends BaseGroupDialog implements WindowDescriptor {
    /**
     * Taken once at construction from the shared counter, so successive dialogs get "0", "1", "2"
     * and so on.
     */
    private final String windowId = String.valueOf(JtsFileChooser.getSharedCounter().getAndIncrement());


    @Override
    public final int frameState(){
        return 0;
    }

    @Override
    public String windowTag() {
        return JtsFileChooser.WINDOW_TAG;
    }
    
    @Override
    public String windowTagSecondary() {
        return windowId;
    }


    @Override
    public Object internalFrame() {
        return null;
    }


    @Override
    public boolean isMinimized() {
        return false;
    }


    @Override
    public boolean onTop() {
        return true;
    }


    @Override
    public boolean groupSnapped() {
        return false;
    }


    @Override
    public String containerMarker() {
        return null;
    }


    @Override
    public String desktopTabName() {
        return null;
    }


    @Override
    public boolean destroyed() {
        return false;
    }


    public JtsFileChooserDialog(Frame _frame, String _title, boolean _modal) {
        super(_frame, _title, _modal);
    }


    public JtsFileChooserDialog(Dialog _frame, String _title, boolean _modal) {
        super(_frame, _title, _modal);
    }


    @Override
    protected void onCreate() {}
}
