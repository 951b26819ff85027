/*
 * Frame whose setVisible and toFront requests go through the shared WindowGroupManager, which acts
 * on the whole group and reaches JFrame's own behavior through internalSetVisible and
 * internalToFront. setVisibleJts shows or hides only this frame, and toFrontJts hands a per-frame
 * runnable to WindowGroupManager.toFront.
 */
package obtator.jclient;

import java.awt.Frame;

import javax.swing.JFrame;

import obtator.jutils.WindowGroupManager;

/**
 * Base class for frames that are shown and brought to front together with their window group.
 */
public abstract class BaseGroupFrame extends JFrame implements IToFrontAsGroupWindow {    
    /**
     * Create an untitled frame.
     */
    protected BaseGroupFrame() {
        super();
    }

    /**
     * Create a frame with a title.
     * 
     * @param title
     */
    protected BaseGroupFrame(String title) {
        super(title);
    }

    @Override
    public final void setVisibleJts(boolean b) {
        internalSetVisible(b);
    }

    @Override
    public void toFront() {
        WindowGroupManager.getInstance().toFrontInGroup((IToFrontAsGroupWindow) this);
    }

    @Override
    public final void toFrontJts() {
        WindowGroupManager.toFront(this, toFrontRunnable);
    }

    @Override
    public void setVisible(boolean b) {
        WindowGroupManager.getInstance().setVisibleInGroup((IToFrontAsGroupWindow) this, b);
    }

    @Override
    public void internalSetVisible(boolean b) {
        super.setVisible(b);
    }

    @Override
    public void internalToFront() {
        super.toFront();
    }

    @Override
    public boolean isMinimized() {
        final boolean notTestMode = LoginFrame.isDialogNotTestMode();
        // Frame.ICONIFIED is 1, so masking yields 0 or 1, e.g. state MAXIMIZED_BOTH plus ICONIFIED
        // (7) gives 1 and counts as minimized.
        int iconified = getExtendedState() & Frame.ICONIFIED;
        if (notTestMode) {
            iconified = iconified == 1 ? 1 : 0;
        }
		return iconified != 0;
    }

    private final Runnable toFrontRunnable = new FrameToFrontRunnable(this);
}
