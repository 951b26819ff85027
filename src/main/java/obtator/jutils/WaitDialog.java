/*
 * A login dialog that cannot be closed by the user and lets other threads block in waitForInput
 * until dispose completes inputResult. Showing goes through LoginDialogManager with the close
 * button routed to dispose.
 */
package obtator.jutils;

import java.awt.Frame;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.WindowConstants;
import obtator.feature.welcome.WelcomeContext;
import obtator.jclient.LoginDialogManager;
import obtator.jsetting.JtsSettings;
import obtator.jtscomponents.PanelOptions;

final class WaitDialog extends LoginTask {

    private CompletableFuture inputResult = new CompletableFuture<>();

    WaitDialog(Frame parent, String title, boolean modal, JOptionPane options) {
        super(parent, title, modal, options, null);
    }

    @Override
    public void setVisible(boolean visible) {
        PanelOptions panelOptions = new PanelOptions();
        panelOptions.setVisible(visible);
        panelOptions.setCanBeClose(false);
        panelOptions.setCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        panelOptions.setCloseAction(this::onCloseRequested);
        LoginDialogManager.showDialog(this, panelOptions);
    }

    @Override
    public void waitForInput() {
        try {
            // Blocks until dispose completes the future; an interrupt or failure is only logged.
            inputResult.get();
        } catch (InterruptedException | ExecutionException e) {
            AppLog.logInfoMessage("Error on input wait" + e);
        }
    }

    @Override
    public void dispose() {
        // Completed first so waiting threads are released even when the method returns early
        // below.
        inputResult.complete(null);
        boolean isDebugMode = AppLog.isDebugMode();
        // In debug mode a second dispose stops here.
        if (isDebugMode == true && disposed == true) {
            return;
        }
        setVisible(false);
        if (WelcomeContext.getInstance() != null && JtsSettings.getInstance().getAuthContext() != null
                && JtsSettings.getInstance().getAuthContext().isSecondFactorRequired() == true) {
            //Show welcome panel when 2FA is required
            WelcomeContext.getInstance().setVisible(true);
        }
        super.dispose();
        disposed = true;
    }

    private void onCloseRequested() {
        dispose();
    }

}
