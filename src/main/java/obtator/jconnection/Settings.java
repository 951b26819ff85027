package obtator.jconnection;

import obtator.gstat.GstatMessageMgr;
import obtator.jclient.LoginMode;

/**
 * What a LauncherLoginThread needs of the login it runs for: whether the welcome screen is shown,
 * the attempt count and the hot backup choice.
 */
final class Settings {
    private final ConnectionCallback callback;
    private final boolean showUI;

    Settings(ConnectionCallback callback, boolean showUI) {
        this.callback = callback;
        this.showUI = showUI;
    }

    boolean isShowUI() {
        return showUI;
    }

    /**
     * The count lives in the callback, so every Settings over the same callback sees and raises
     * one shared count.
     */
    int getLoginAttempt() {
        return callback.getConnectCount();
    }

    void incrementLoginAttempt() {
        callback.incrementConnectCount();
    }

    HotBackupStrategy getHotBackupStrategy() {
        return callback.getHotBackupStrategy();
    }

    LoginMode getConnectionMode() {
        return callback.getLoginMode();
    }

    GstatMessageMgr getStats() {
        return callback.getStats();
    }

    String getTitle() {
        return callback.getDisplayName();
    }
}
