/*
 * Keeps one shared AuthWindow in static state and attaches it to a target window on request. The
 * feature flag is computed once when the class loads: IbgConnect must be available and the
 * installer must not be white-labeled. While the flag is off, the show, hide and close calls
 * change nothing, and showDialog only logs a warning. showDialog runs on the event thread and
 * creates the window lazily. It stores the target and options only for a request that asks to
 * show, and closeDialog and isDialogFor later compare against those stored values.
 */
package obtator.jclient;

import java.awt.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.autoupdate.InstallerType;
import obtator.ibgconnect.IbgConnect;
import obtator.jtscomponents.BaseFrame;
import obtator.jtscomponents.PanelOptions;
import obtator.jutils.AppUtils;
import obtator.trader.common.IconResources;

public class LoginDialogManager {
  private static final Logger logger = LogManager.getLogger(LoginDialogManager.class);
  private static final boolean ibgEnabled = isIbgEnabled();
  private static AuthWindow dialog;
  /**
   * Target the dialog was last shown for; it is set only on show and never cleared, so isDialogFor
   * stays true for that target after the dialog is hidden.
   */
  private static Window window = null;
  /**
   * Options of the last request that asked to show; because only those are stored, closeDialog
   * disposes only if the same options object also reports shouldHide.
   */
  private static PanelOptions attribs = null;

  public static BaseFrame getDialog() {
    return dialog;
  }

  public static boolean isEnabled() {
    return ibgEnabled;
  }

  /**
   * Login contents are scaled to the split login window while it is in use.
   */
  public static boolean isScalingEnabled() {
    return isEnabled();
  }

  public static boolean isDialogFor(final Window target) {
      return isEnabled() && (dialog != null) && (window == target);
  }

  public static boolean isDialogVisible() {
    return isEnabled() && (dialog != null) && dialog.isVisible();
  }

  public static void showDialog(final Window target, final PanelOptions attribs) {
    AppUtils.invokeOnEdt(() -> showDialogNow(target, attribs));
  }

  private static void showDialogNow(final Window target, final PanelOptions attribs) {
    showDialogImpl(target, attribs);
  }

  private static void showDialogImpl(final Window target, final PanelOptions attribs) {
    // Reached with the flag on and both arguments present; anything else falls through to the
    // warning below.
    if (isEnabled() && (target != null) && (attribs != null)) {
      if (dialog == null) {
        dialog = createDialog();
      }
      logger.trace(target.getClass().getName() + ", attribs=" + attribs);
      // Attaching and relayout happen only for show requests. The second check then makes the
      // window visible if it is hidden, and options that neither show nor hide leave visibility
      // unchanged.
      if (attribs.shouldShow()) {
        window = target;
        LoginDialogManager.attribs = attribs;
        dialog.attachTo(target, attribs);
        dialog.refreshLayout();
      }
      if (attribs.shouldShow()) {
        if (!dialog.isVisible()) {
          dialog.setVisible(true);
        }
      } else if (attribs.shouldHide()) {
        dialog.setVisible(false);
      }
      return;
    }
    logger.warn("LoginDialogsMgr: Login dialog or other contents cannot be added into universe container: content=" + target);
  }

  public static void closeDialog(final Window target) {
    if (isDialogFor(target) && (attribs != null) && attribs.shouldHide()) {
      // The disposed window stays in the static field, so a later show reuses this instance
      // instead of creating a new one.
      dialog.dispose();
    }
  }

  private static AuthWindow createDialog() {
    final AuthWindow dialog = new AuthWindow();
    dialog.setIconImage(IconResources.getAppIcon());
    return dialog;
  }

  public static void hideDialog() {
    if (isEnabled() && (dialog != null)) {
      dialog.setVisible(false);
    }
  }

  private static boolean isIbgEnabled()  {
    return IbgConnect.isAvailable() && !InstallerType.getInstance().isInstall4jWhiteLabeled();
  }
}
