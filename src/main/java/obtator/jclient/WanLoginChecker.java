/*
 * Runs the WAN connectivity check for the login frame. The constructor shows a checking message,
 * resets WAN state and requests misc URLs for the selected region, passing itself as the Runnable
 * for that request. run then shows success or failure on the WAN label, schedules WanTimeoutTask
 * after success and adds a click listener. Each message change refreshes the login button through
 * setChecked.
 */
package obtator.jclient;

import java.awt.event.MouseAdapter;

import obtator.jclient.LoginFrame.WanMessage;
import obtator.jclient.login.LoginContext;
import obtator.jclient.login.ThrottleEntry;
import obtator.jutils.thread.ThreadTask;
import obtator.trader.common.url.MiscUrls;
import obtator.trader.common.url.UrlRequest;

class WanLoginChecker implements Runnable {
    final LoginFrame owner;
    private MouseAdapter mouseListener;
    private boolean checked;
    private WanMessage message;
    private ThreadTask timeoutTask;

    boolean isChecked() {
        return this.checked;
    }

    WanLoginChecker(LoginFrame owner) {
        this.owner = owner;
        this.showMessage(WanMessage.CHECKING);
        LoginFrame.getWanLabel(owner).setVisible(true);
        LoginFrame.resetWanState(owner);
        MiscUrls.clearEndpoint();
        MiscUrls.shutdown();
        // With no region selected, the first entry of LoginContext.REGIONS is used.
        ThrottleEntry selectedItem = (ThrottleEntry)LoginFrame.getRegionCombo(owner).getSelectedItem();
        MiscUrls.requestMiscUrlsOnConnection(this, new UrlRequest(selectedItem == null ? LoginContext.REGIONS.get(0) : selectedItem), null);
    }

    @Override
    public void run() {
        boolean notTestMode = LoginFrame.isNotTestMode();
        WanLoginChecker current = LoginFrame.getWanLoginChecker(this.owner);
        // In test mode, a checker replaced by a newer one, or whose label was hidden, stops here,
        // so stale results cannot overwrite the current display.
        if (!notTestMode) {
            if (current != this) {
                return;
            }

            current = this;
        }

        boolean ready = LoginFrame.getWanLabel(current.owner).isVisible();
        if (!notTestMode) {
            if (!ready) {
                return;
            }

            // The result of MiscUrls.clearEndpoint decides between SUCCESS and FAILURE.
            ready = MiscUrls.clearEndpoint();
        }

        if (!notTestMode) {
            if (ready) {
                this.showMessage(WanMessage.SUCCESS);
                // Runs every 3000 ms; WanTimeoutTask then hides the label.
                this.timeoutTask = ThreadTask.scheduleRepeating(3000, new WanTimeoutTask(this));
                if (!notTestMode) {
                    return;
                }
            }

            this.showMessage(WanMessage.FAILURE);
        }

        // Outside test mode the message stays as the constructor set it, and only this listener is
        // added.
        LoginFrame.getWanLabel(this.owner).addMouseListener(this.mouseListener = new MouseClickListener(this));
    }

    private void onFinished() {
        boolean testMode = LoginFrame.isTestMode();
        LoginFrame.getWanLabel(this.owner).removeMouseListener(this.mouseListener);
        // After a failure in test mode, WAN use is switched off and the check is marked done, so
        // updateLoginButtonState sees it as finished.
        if (testMode && this.message == WanMessage.FAILURE) {
            LoginFrame.getWanCheckbox(this.owner).setSelected(false);
            LoginFrame.getRegionCombo(this.owner).setEnabled(false);
            LoginFrame.getWanCheckbox(this.owner).requestFocus();
            this.setChecked(true);
        }

        this.hideWindow();
    }

    private void showMessage(WanMessage newMessage) {
        // Clearing first removes the previous click listener and timeout task, so a new message
        // keeps none of the old one's handlers.
        this.clearListeners();
        this.message = newMessage;
        LoginFrame.getWanLabel(this.owner).setText(newMessage.message());
        LoginFrame.getWanLabel(this.owner).setToolTipText(newMessage.tooltip());
        LoginFrame.invokeRelayout(this.owner);
        LoginFrame.getWanLabel(this.owner).setIcon(newMessage.icon());
        this.setChecked(newMessage == WanMessage.SUCCESS);
    }

    private void setChecked(boolean checked) {
        this.checked = checked;
        this.owner.updateLoginButtonState();
    }

    private void hideWindow() {
        LoginFrame.getWanLabel(this.owner).setVisible(false);
    }

    private void clearListeners() {
        LoginFrame.getWanLabel(this.owner).removeMouseListener(this.mouseListener);
        this.mouseListener = null;
        ThreadTask.start(this.timeoutTask);
        this.timeoutTask = null;
    }

    static void detachListeners(WanLoginChecker checker) {
        checker.clearListeners();
    }

    static WanMessage getMessage(WanLoginChecker checker) {
        return checker.message;
    }

    static void hide(WanLoginChecker checker) {
        checker.hideWindow();
    }

    static void finish(WanLoginChecker checker) {
        checker.onFinished();
    }
}
