/*
 * Runnable that builds the login window for the parsed login mode and session, gives it a window
 * theme manager, and shows it with the SSL choice Launcher computed; Launcher runs it through
 * NotifyTask after the Misc URL reload.
 */
package jclient;

import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginParams;
import obtator.jclient.login.LoginRecord;
import obtator.jtscomponents.plaf.WindowThemeManager;
import obtator.jutils.StringUtils;

final class LoginTask implements Runnable {
    final LoginParams loginInfo;
    final LoginRecord session;
    final boolean useSsl;

    LoginTask(final LoginParams login, final LoginRecord sess, final boolean useSsl) {
        loginInfo = login;
        session = sess;
        this.useSsl = useSsl;
    }

    @Override
    public void run() {
        final LoginWindow lw = new LoginWindow(loginInfo.getLoginMode(), session);
        lw.setThemeManager(new WindowThemeManager());
        LauncherProperties.getArgs();
        lw.onShown(useSsl);
        if (StringUtils.getGuard() != null) {
            LauncherProperties.setArgs(new String[4]);
        }
    }
}
