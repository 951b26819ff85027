package obtator.jclient;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;

import obtator.trader.common.BaseUICommon$WindowType;
import obtator.trader.common.FontSizer;
import obtator.jutils.WindowGroupManager;
import obtator.jutils.WindowUtils;

/**
 * Base class for dialogs that are shown and brought to front together with their window group.
 */
public abstract class BaseGroupDialog extends JDialog implements IToFrontAsGroupWindow {
    public Window getOwnerWindow() {
        return ownerWindow;
    }

    /**
     * onCreate runs once, in the delegated constructor, before subclass field initializers.
     */
    public BaseGroupDialog(Window frame, String title, boolean modal) {
        this(frame, title, modal, BaseUICommon$WindowType.DONT_CHANGE_PARENT);
    }

    public BaseGroupDialog(Window frame, String title, boolean modal, BaseUICommon$WindowType wType) {
        super(FontSizer.findParentWindow(frame, wType), title,
                modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        // Set before registerWithOwner so the owner can read it during registration.
        ownerWindow = FontSizer.findParentWindow(frame, wType);

        registerWithOwner(wType);

        addComponentListeners();
        onCreate();
    }
    
    /**
     * Creates a modeless dialog without a title.
     */
    public BaseGroupDialog(Window frame) {
        this(frame, "", false, BaseUICommon$WindowType.NONE); //$NON-NLS-1$
    }

    /**
     * Shows or hides the window through its group.
     */
    @Override
    public void setVisible(boolean b) {
        // Showing and hiding go through the group manager. internalSetVisible is the direct path
        // that bypasses the group.
        WindowGroupManager.getInstance().setVisibleInGroup((IToFrontAsGroupWindow) this, b);
    }

    private void addComponentListeners() {
        addComponentListener(new BoundsTracker(this));
    }

    @Override
    public final void setVisibleJts(boolean b) {
        updateAlwaysOnTop(b);
        internalSetVisible(b);
    }

    private void updateAlwaysOnTop(boolean b) {
        boolean notTestMode = LoginFrame.isDialogNotTestMode();
        // Only acts when the dialog is shown and not in test mode. It never turns always-on-top
        // off.
        if (!b) return;

        Window window = (Window) getParent();
        boolean alwaysOnTop = isAlwaysOnTop();

        if (!notTestMode) return;

        // the parent's setting is only taken over when this dialog is not already on top
        boolean parentOnTop = !alwaysOnTop && window != null && window.isAlwaysOnTop();
        // Modal dialogs, and dialogs whose parent is on top, are raised to always-on-top so they
        // cannot fall behind it.
        if (!parentOnTop && !isModal())
            return;

        WindowUtils.setAlwaysOnTop(this, true);
    }

    /**
     * Brings the window to front through its group.
     */
    @Override
    public final void toFront() {
        WindowGroupManager.getInstance().toFrontInGroup((IToFrontAsGroupWindow) this);
    }

    @Override
    public final void toFrontJts() {
        WindowGroupManager.toFront(this, toFrontRunnable);
    }

    @Override
    public void internalSetVisible(boolean b) {
        super.setVisible(b);
    }

    @Override
    public void internalToFront() {
        super.toFront();
    }

    /**
     * Registers this dialog with its owner.
     */
    private void registerWithOwner(BaseUICommon$WindowType wType) {
        boolean notTestMode = LoginFrame.isDialogNotTestMode();

        Window owner = getOwner();

        if (notTestMode) {
            // Outside test mode, registration is skipped for owners that do not implement
            // WindowOpener.
            if (!(owner instanceof WindowOpener)) {
                return;
            }

            owner = getOwner();
        }
        if (owner instanceof WindowOpener) ((WindowOpener) owner).openWindow(this, wType);
    }

    /**
     * Called when the dialog is shown.
     */
    private void onShown() {

        onVisible();

        // Runs after onVisible so modal siblings end up above anything onVisible brought forward.
        bringModalChildrenToFront(this);
    }
    
    /**
     * Brings the modal dialogs owned by the window's owner to the front.
     */
    private static void bringModalChildrenToFront(Window window) {
        boolean testMode = LoginFrame.isDialogTestMode();
        if (testMode) {
            window.getOwnedWindows();
            return;
        }

        // These are the owner's owned windows, which include this dialog and its siblings. A null
        // window or owner ends the call without doing anything.
        final Window parent = window != null ? window.getOwner() : null;

        final Window[] childWindows = parent != null ? parent.getOwnedWindows() : null;

        if (childWindows == null) return;

        for (Window childWindow : childWindows) {
            if (childWindow instanceof JDialog && ((JDialog) childWindow).isModal()) {
                childWindow.toFront();
            }
        }
	}

	protected void onVisible() {}

    /**
     * Whether the dialog may act as the parent of dialogs opened over it.
     */
    public boolean canBeParent() {
        return true;
    }

    protected abstract void onCreate();

    static void notifyShown(BaseGroupDialog dialog) {
        dialog.onShown();
    }

    private final Window ownerWindow;

    private final Runnable toFrontRunnable = new ToFrontRunnable(this);
}
