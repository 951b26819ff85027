/*
 * Contract for the window side of a connection. Besides showing, titling, refreshing and resetting
 * the window, it exposes the login model, headers, branding texts, font, locale and language code.
 * It also reports display state such as compact, modal, minimised, full-screen, online and debug.
 */
package obtator.jconnection;

import java.awt.Font;
import java.awt.Window;
import java.util.Locale;
import java.util.Map;
import obtator.jclient.login.LoginEnvironment;
import obtator.ji18n.Branding;

public interface ConnectionDisplay
{

    void setListener(DisconnectNotice notice);

    void reset();

    void refresh();

    void setVisible(boolean visible);

    String getTitle();

    boolean isEnabled();

    Window getWindow();

    void setTitle(String title);

    LoginEnvironment getLoginModel();

    boolean hasFlag(int i);

    boolean isAutoLogin();

    Map<String, String> getHeaders();

    Branding getMessages();

    boolean isCompact();

    Font getFont();

    boolean isResizable();

    boolean isModal();

    Locale getLocale();

    String getLanguageCode();

    boolean isDebug();

    boolean isOnline();

    boolean isMinimized();

    boolean isFullScreen();
}
