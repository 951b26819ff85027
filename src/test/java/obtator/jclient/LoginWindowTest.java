/*
 * Drives LoginWindow on the Swing event thread through static helpers that other login tests also
 * import. Each test opens the window on a JUnit temp folder, whose jts.ini the assertions read
 * back to check what was saved. Tests that never log in pass port 1; the others start a local
 * Gateway and read its log to see which requests arrived. The window field lets the @AfterEach
 * close dispose whatever a test left open. The component finders walk the Swing tree depth first,
 * so tests reach dialogs and fields without holding references to them.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jclient.Launcher;
import obtator.feature.configure.language.LocaleManager;
import obtator.jclient.login.LoginArgs;
import obtator.jclient.login.LoginParams;
import obtator.jclient.login.StartupSupport;
import obtator.jconnection.ConnectionEndpoint;
import obtator.jsetting.JtsSettings;
import obtator.jsetting.Settings;
import obtator.jsetting.SettingsDirs;
import obtator.jtscomponents.plaf.LauncherLookAndFeel;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.jtscomponents.plaf.WindowThemeManager;
import obtator.trader.common.url.MiscUrls;
import obtator.trader.common.url.Region;
import obtator.trader.common.url.RegionManager;
import stubs.gateway.Gateway;

/** Drives the real login window (as jclient.LoginTask opens it) under Xvfb. */
class LoginWindowTest {
    /**
     * A new empty folder for each test; open passes it as the first program argument, and tests
     * write or read jts.ini there.
     */
    @TempDir
    Path dir;
    /**
     * Set by each test so that close runs even when an assertion fails; close() clears it, so a
     * test that closed early is not closed twice.
     */
    LoginWindow window;

    /** Opens the window on a fresh settings folder, pointed at localhost:port. */
    static LoginWindow open(Path dir, int port) throws Exception {
        Settings.reload();
        JtsSettings.getInstance().setEndpoint(new ConnectionEndpoint()); // one program, one window: a fresh endpoint
        // Parsed like a real command line: the folder, then host and remote port, so the window
        // connects to the given local port.
        LoginParams params = LoginArgs.parse(new String[] { dir.toString(), "host=localhost", "rmtport=" + port });
        JtsSettings.getInstance().getConnection().setSslRequired(Boolean.FALSE); // as the misc URLs (nossl=1) leave it
        // The test runner's own loader must be the event thread's context loader, or the look and
        // feel's UI classes are not found.
        ClassLoader loader = LoginWindowTest.class.getClassLoader();
        // invokeAndWait makes sure the loader is set before the look and feel below is installed.
        edt(() -> Thread.currentThread().setContextClassLoader(loader));
        Launcher.applyLookAndFeelTheme();
        MetalLookAndFeel.setCurrentTheme(ThemeManager.getMetalTheme(ThemeManager.getCurrentName()));
        UIManager.setLookAndFeel(LauncherLookAndFeel.class.getName());
        // Built off the event thread from the parsed user and server, before the window, because
        // the constructor takes the session.
        var session = StartupSupport.configureSession(params.getUserName(), params.getServer());
        // Construction, theming and onShown run in one event-thread task, and the window comes
        // back through the Callable form of edt.
        return edt(() -> {
            LoginWindow w = new LoginWindow(params.getLoginMode(), session);
            w.setThemeManager(new WindowThemeManager());
            w.onShown(StartupSupport.isSslRequired(params.getUserName(), params.getServer()));
            return w;
        });
    }

    /**
     * Runs c on the event thread and waits for it. An Exception from c is stored and rethrown on
     * the caller's thread, so the test sees it unwrapped. Errors such as a failed assertion still
     * come back wrapped by invokeAndWait. This must not be called on the event thread itself,
     * because invokeAndWait throws an Error there.
     */
    static <T> T edt(Callable<T> c) throws Exception {
        AtomicReference<T> r = new AtomicReference<>();
        AtomicReference<Exception> ex = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try { r.set(c.call()); } catch (Exception e) { ex.set(e); }
        });
        if (ex.get() != null) throw ex.get();
        return r.get();
    }

    /**
     * Lambdas that return nothing resolve to this overload; their exceptions arrive wrapped in
     * InvocationTargetException.
     */
    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Runs after every test, so a window left open by a failed assertion does not stay on screen
     * for the next test.
     */
    @AfterEach
    void close() throws Exception {
        if (window != null) close(window);
        window = null;
    }

    /** Disposes the window and closes the session a Log in in it opened. */
    static void close(LoginWindow window) throws Exception {
        // Closing the window exits the program (FrameWindowListener); the test only disposes it.
        edt(() -> {
            for (var l : window.getWindowListeners()) window.removeWindowListener(l);
            window.dispose();
        });
        // Stops a session a Log in opened, so it does not reconnect into the next tests.
        var helper = LoginWindow.class.getDeclaredField("connectionHelper");
        // The helper field is private to LoginWindow, so it is read by reflection.
        helper.setAccessible(true);
        var session = ((LoginConnection) helper.get(window)).getSession();
        // The session is null when the test never pressed Log in.
        if (session != null) session.closeSession(session.getSessionId(), "test end");
        MiscUrls.shutdown();
    }

    @Test
    void enterWithAnEmptyFieldShowsTheErrorLine() throws Exception {
        // Port 1 is never contacted here: the test only checks the form's validation.
        window = open(dir, 1);
        // With both fields empty the login button starts out disabled.
        assertTrue(edt(() -> window.isShowing() && !window.getLoginButton().isEnabled()));
        // postActionEvent acts like Enter in the password field; with empty fields it shows the
        // error line instead of logging in.
        edt(() -> window.getPasswordField().postActionEvent());
        assertTrue(edt(() -> window.getErrorPanel().isShowing()));
        // With only the user name filled, Enter still shows the error and the button stays
        // disabled, so both fields are required.
        edt(() -> {
            window.reset();
            window.getUserField().setText("alice");
            window.getPasswordField().postActionEvent();
        });
        assertTrue(edt(() -> window.getErrorPanel().isShowing() && !window.getLoginButton().isEnabled()));
    }

    /** Polls on the event thread until the condition holds, for at most 20 s. */
    static boolean await(Callable<Boolean> c) throws Exception {
        // 400 tries with a 50 ms pause gives the 20 s limit. Each check runs on the event thread,
        // so it sees Swing state after pending events. An exception from c ends the wait at once.
        for (int i = 0; i < 400; i++) {
            if (edt(c)) return true;
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    void logInConnectsAuthenticatesAndSavesTheTradingMode() throws Exception {
        try (Gateway gw = new Gateway(0, Path.of("stubs/gateway-users.txt"), false)) {
            window = open(dir, gw.getPort());
            edt(() -> {
                // The second button selects paper trading, saved below as TradingMode=p.
                window.getTradingModeSwitch().getSecondButton().doClick();
                window.getUserField().setText("demo1");
                window.getPasswordField().setText("demo1pass");
                window.getLoginButton().doClick();
            });
            // The connect request reaching the gateway shows the click started a login; the mode
            // is already saved by then and is checked without waiting.
            assertTrue(await(() -> gw.log().stream().anyMatch(l -> l.startsWith("recv 521"))), gw.log().toString());
            assertTrue(Files.readString(dir.resolve("jts.ini")).contains("TradingMode=p"));
            // The gateway stand-in accepts demo1; on success the password field is cleared.
            assertTrue(await(() -> gw.log().contains("auth ok demo1")), gw.log().toString());
            assertTrue(await(() -> window.getPasswordField().getPassword().length == 0));
            close(); // before the gateway goes, so the session does not try again
        }
    }

    @Test
    void moreOptionsShowsAndHidesTheOptionRows() throws Exception {
        window = open(dir, 1);
        // The region row is hidden until "more" is pressed.
        assertFalse(edt(() -> window.getRegionCombo().isShowing()));
        edt(() -> window.getLoginView().getHeader().moreButton.doClick());
        // The rows may appear only after later event-thread work, so the test polls instead of
        // checking once.
        assertTrue(await(() -> window.isShowingAllFields() && window.getRegionCombo().isShowing()));
        edt(() -> window.getLoginView().getHeader().moreButton.doClick());
        assertTrue(await(() -> !window.isShowingAllFields() && !window.getRegionCombo().isShowing()));
    }

    @Test
    void tradingModeSwitchRestylesTheWindowAndIsRestored() throws Exception {
        window = open(dir, 1);
        edt(() -> window.getTradingModeSwitch().getSecondButton().doClick());
        // Paper mode puts a JLabel as the first component of the first login-mode panel; live mode
        // removes it.
        assertTrue(edt(() -> window.isPaperTrading() && window.getFirstLoginMode().getComponent(0) instanceof javax.swing.JLabel));
        assertEquals("Paper log in", edt(() -> window.getLoginButton().getText()));
        edt(() -> window.getTradingModeSwitch().getFirstButton().doClick());
        assertTrue(edt(() -> window.isLiveTrading() && !(window.getFirstLoginMode().getComponent(0) instanceof javax.swing.JLabel)));
        assertEquals("Log in", edt(() -> window.getLoginButton().getText()));
        // Closing and reopening on a jts.ini that says TradingMode=p shows the mode is read back
        // from the settings at start.
        close();
        Files.writeString(dir.resolve("jts.ini"), "[Logon]\nTradingMode=p\n");
        window = open(dir, 1);
        assertTrue(edt(() -> window.isPaperTrading()));
    }

    @Test
    void repeatedFailuresMakeTheNextLoginWait() throws Exception {
        try (Gateway gw = new Gateway(0, Path.of("stubs/gateway-users.txt"), false)) {
            window = open(dir, gw.getPort());
            // Writes the failure record: a time 30 s in the past and a count of 5, each followed
            // by CRLF.
            Files.writeString(dir.resolve("loginFailFrequency.txt"), (System.currentTimeMillis() - 30000) + "\r\n5\r\n");
            edt(() -> {
                window.getUserField().setText("demo1");
                window.getPasswordField().setText("demo1pass");
            });
            // invokeLater instead of invokeAndWait: the click opens a modal dialog that blocks the
            // event task until it closes, so waiting for it would hang the test.
            SwingUtilities.invokeLater(() -> window.getLoginButton().doClick());
            assertTrue(await(() -> findDialog() != null));
            String text = edt(() -> texts(findDialog()));
            // 29 is accepted in case a second passes between writing the record and computing the
            // message.
            assertTrue(text.matches("(?s).*wait (30|29) Seconds.*"), text);
            edt(() -> findDialog().dispose());
            Thread.sleep(1000);
            // A second after the dialog closes, no connect request has reached the gateway, so the
            // wait stopped the login.
            assertFalse(gw.log().stream().anyMatch(l -> l.startsWith("recv 521")));
        }
    }

    /** The newest showing dialog. */
    static javax.swing.JDialog findDialog() {
        // Keeps the last showing JDialog in getWindows order; it returns null when no dialog is
        // showing.
        javax.swing.JDialog found = null;
        for (java.awt.Window w : java.awt.Window.getWindows())
            if (w instanceof javax.swing.JDialog && w.isShowing()) found = (javax.swing.JDialog) w;
        return found;
    }

    /**
     * Collects the text of every label and text component, depth first and one per line, so the
     * dialog message can be matched as one string.
     */
    static String texts(java.awt.Container c) {
        StringBuilder b = new StringBuilder();
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof javax.swing.JLabel) b.append(((javax.swing.JLabel) k).getText()).append('\n');
            if (k instanceof javax.swing.text.JTextComponent) b.append(((javax.swing.text.JTextComponent) k).getText()).append('\n');
            if (k instanceof java.awt.Container) b.append(texts((java.awt.Container) k));
        }
        return b.toString();
    }

    @Test
    void regionChoiceSetsTheEndpointAndSslBoxSetsItsSslUse() throws Exception {
        window = open(dir, 1);
        Region before = RegionManager.getInstance().getSelectedRegion();
        try {
            // The selected region lives in the RegionManager singleton, so it is restored in
            // finally to keep later tests on the old region.
            edt(() -> window.getRegionCombo().setSelectedItem(Region.CH));
            // Choosing a region rewrites the login type's endpoint host and port.
            assertEquals("zdc1.broker.example:4000", edt(() -> window.getLoginType().getEndpoint().getHost() + ":" + window.getLoginType().getEndpoint().getPort()));
            assertEquals(Region.CH, RegionManager.getInstance().getSelectedRegion());
        } finally {
            RegionManager.getInstance().select(before);
        }
        // The box starts unchecked because open sets SSL as not required.
        assertFalse(edt(() -> window.getSslCheckBox().isSelected()));
        edt(() -> window.getSslCheckBox().doClick());
        // The user's choice is not the server's requirement: the switch stays offered.
        assertTrue(edt(() -> window.getLoginType().getEndpoint().isSslEnabled() && window.isSslOptional()));
        // Unchecking turns SSL off on the endpoint again.
        edt(() -> window.getSslCheckBox().doClick());
        assertFalse(edt(() -> window.getLoginType().getEndpoint().isSslEnabled()));
    }

    @Test
    void languageChoiceSavesTheLocaleAndRefreshesTheTexts() throws Exception {
        window = open(dir, 1);
        Locale before = LocaleManager.getCurrentLocale();
        try {
            edt(() -> {
                // Overwriting the text first proves that changing the language rewrote it.
                window.getLoginButton().setText("x");
                window.getLoginView().getHeader().getLanguageSelector().selectLanguage(Locale.GERMANY);
            });
            assertEquals("de", LocaleManager.getCurrentLocale().getLanguage());
            assertTrue(Files.readString(dir.resolve("jts.ini")).contains("Locale=de"));
            assertEquals("Log in", edt(() -> window.getLoginButton().getText()));
        } finally {
            // Restored through the window, on the event thread, so later tests get the old locale
            // and texts back.
            edt(() -> window.changeLocale(before));
        }
    }

    @Test
    void timeZoneChoiceAppliesSavesAndWarnsOfUnknownZones() throws Exception {
        TimeZone before = TimeZone.getDefault();
        // Listing Asia/Tokyo as unknown makes choosing it show a warning icon on the time zone
        // label.
        Files.writeString(dir.resolve("jts.ini"), "[Logon]\nUnknownTimeZones=Asia/Tokyo\n");
        window = open(dir, 1);
        try {
            edt(() -> {
                JComboBox<?> combo = LoginFrame.timeZoneComboOf(window);
                // Items are matched by how their text ends, because the shown text has more before
                // the zone ID; choosing one sets the JVM default zone.
                for (int i = 0; i < combo.getItemCount(); i++)
                    if (combo.getItemAt(i).toString().endsWith("Asia/Tokyo")) combo.setSelectedIndex(i);
            });
            assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
            assertTrue(Files.readString(dir.resolve("jts.ini")).contains("TimeZone=Asia/Tokyo"));
            assertNotNull(edt(() -> window.getTimeZoneValueLabel().getIcon()));
            TimeZoneDialog dialog = edt(() -> TimeZoneDialog.create(window));
            edt(() -> dialog.setVisible(true));
            assertTrue(edt(() -> dialog.isShowing()));
            edt(() -> {
                ((JList<?>) find(dialog, JList.class::isInstance)).setSelectedValue("Europe/Paris", true);
                ((JButton) find(dialog, k -> k instanceof JButton && "OK".equals(((JButton) k).getText()))).doClick();
            });
            assertEquals("Europe/Paris", TimeZone.getDefault().getID());
            // Running the clock task directly refreshes the label; Paris is not listed as unknown,
            // so the icon goes.
            edt(() -> new ClockUpdateTask(window).run());
            assertNull(edt(() -> window.getTimeZoneValueLabel().getIcon()));
        } finally {
            // TimeZone.setDefault changes the zone for the whole JVM, so the old default is put
            // back.
            TimeZone.setDefault(before);
        }
    }

    /**
     * Depth-first search that checks each component before its children and returns the first
     * match, or null.
     */
    static java.awt.Component find(java.awt.Container c, java.util.function.Predicate<java.awt.Component> p) {
        for (java.awt.Component k : c.getComponents()) {
            if (p.test(k)) return k;
            if (k instanceof java.awt.Container) {
                java.awt.Component f = find((java.awt.Container) k, p);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    void beeUserChoiceAndEditorUpdateTheStoredList() throws Exception {
        Files.writeString(dir.resolve("jts.ini"), "[Logon]\nBeeUsersEnabled=true\nBeeUsers=bob@srv1,amy@srv2\n");
        window = open(dir, 1);
        JComboBox<?> combo = edt(() -> window.getBeeUserCombo());
        // Two stored users plus two other entries, one of them BeeUserStore.EDIT_LABEL, which is
        // chosen below.
        assertEquals(4, edt(() -> combo.getItemCount()));
        edt(() -> combo.setSelectedItem("amy@srv2"));
        assertEquals("amy@srv2", SettingsDirs.getBeeUser().toLoginString());
        // The chosen user is saved first in the stored list.
        assertTrue(Files.readString(dir.resolve("jts.ini")).contains("BeeUsers=amy@srv2,bob@srv1"));
        // invokeLater because choosing the edit entry opens a modal editor; the same applies to
        // the Add click below.
        SwingUtilities.invokeLater(() -> combo.setSelectedItem(BeeUserStore.EDIT_LABEL));
        assertTrue(await(() -> findDialog() instanceof BeeUserEditDialog));
        javax.swing.JDialog editor = edt(() -> findDialog());
        SwingUtilities.invokeLater(() -> button(editor, "Add").doClick());
        assertTrue(await(() -> findDialog() instanceof BeeEntryDialog));
        edt(() -> {
            javax.swing.JDialog entry = findDialog();
            java.util.List<java.awt.Component> fields = new java.util.ArrayList<>();
            // Text fields are collected in tree order; the first is saved before the "@" and the
            // second after it, giving carl@7.
            collect(entry, javax.swing.JTextField.class::isInstance, fields);
            ((javax.swing.JTextField) fields.get(0)).setText("carl");
            ((javax.swing.JTextField) fields.get(1)).setText("7");
            button(entry, "OK").doClick();
        });
        // Closing the entry dialog leaves the editor as the showing dialog again.
        assertTrue(await(() -> findDialog() == editor));
        edt(() -> button(editor, "OK").doClick());
        // After OK the combo has one more entry and no dialog is left.
        assertTrue(await(() -> combo.getItemCount() == 5 && findDialog() == null));
        assertTrue(Files.readString(dir.resolve("jts.ini")).contains("carl@7"));
    }

    /**
     * Returns the first button with exactly this text. When none is found it returns null, and the
     * caller's doClick fails.
     */
    static JButton button(java.awt.Container c, String text) {
        return (JButton) find(c, k -> k instanceof JButton && text.equals(((JButton) k).getText()));
    }

    /**
     * Adds every match, including a matching container before the matches inside it.
     */
    static void collect(java.awt.Container c, java.util.function.Predicate<java.awt.Component> p, java.util.List<java.awt.Component> out) {
        for (java.awt.Component k : c.getComponents()) {
            if (p.test(k)) out.add(k);
            if (k instanceof java.awt.Container) collect((java.awt.Container) k, p, out);
        }
    }

    @Test
    void onScreenKeyboardTypesIntoTheFocusedField() throws Exception {
        window = open(dir, 1);
        edt(() -> {
            ((JButton) find(window, k -> k instanceof JButton && ((JButton) k).getActionListeners().length > 0
                    && ((JButton) k).getActionListeners()[0] instanceof PanelResizeListener)).doClick();
            window.getUserField().requestFocus();
        });
        assertTrue(await(() -> window.getBrowserPanelView().isShowing() && window.getUserField().isFocusOwner()));
        // Key A types a lowercase "a".
        edt(() -> click(key(KeyEvent.VK_A)));
        assertTrue(await(() -> "a".equals(window.getUserField().getText())), () -> window.getUserField().getText());
        // Clicking the showing StyledIconLabel in the keyboard makes the next key, B, arrive as an
        // uppercase "B".
        edt(() -> click((javax.swing.JComponent) find(window.getBrowserPanelView(), k -> k instanceof StyledIconLabel && k.isShowing())));
        edt(() -> click(key(KeyEvent.VK_B)));
        assertTrue(await(() -> "aB".equals(window.getUserField().getText())), () -> window.getUserField().getText());
    }

    /**
     * Finds the showing key label whose item has the given key code; it works only while the
     * keyboard panel is open.
     */
    javax.swing.JComponent key(int code) {
        return (javax.swing.JComponent) find(window.getBrowserPanelView(),
                k -> k instanceof StyledLabel && k.isShowing() && ((StyledLabel) k).getItem() != null && ((StyledLabel) k).getItem().getKeyCode() == code);
    }

    /**
     * Calls every mouse listener directly with a release at (2,2), click count 1, time and
     * modifiers 0, bypassing the event queue. Handlers that only react to press or click events
     * are not triggered.
     */
    static void click(javax.swing.JComponent c) {
        for (var l : c.getMouseListeners())
            l.mouseReleased(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false));
    }

    @Test
    void demoRequestNeedsTheGdprAnswerBeforeItConnects() throws Exception {
        try (Gateway gw = new Gateway(0, Path.of("stubs/gateway-users.txt"), false)) {
            // The gateway serves demo=email among its misc URLs, which makes MiscUrls report demo
            // mode after the reload.
            gw.miscUrls().put("demo", "email");
            window = open(dir, gw.getPort());
            CountDownLatch loaded = new CountDownLatch(1);
            // The reload is asynchronous; the latch waits up to 10 s for its callback.
            MiscUrls.reloadAsync(loaded::countDown);
            assertTrue(loaded.await(10, TimeUnit.SECONDS) && MiscUrls.isDemo());
            edt(() -> { window.updateTexts(); window.rebuild(); }); // the misc URLs came after the window was built
            assertTrue(await(() -> window.getDemoPane().isShowing()));
            edt(() -> click(window.getDemoPane())); // "Try the demo"
            assertTrue(edt(() -> window.getLoginPanel().isEmailMode()));
            assertEquals(2, edt(() -> window.getLoginPanel().getDemoTypeCombo().getItemCount())); // additionalDemoUsers
            edt(() -> {
                window.getUserField().setText("me@mail.example");
                window.getLoginButton().doClick();
            });
            Thread.sleep(1000);
            // Without a GDPR answer the click sends nothing, so no connect request arrives within
            // a second.
            assertFalse(gw.log().stream().anyMatch(l -> l.startsWith("recv 521")));
            edt(() -> {
                // Answering yes lets the same button start the connection.
                window.getGdprYesRadio().doClick();
                window.getLoginButton().doClick();
            });
            assertTrue(await(() -> gw.log().stream().anyMatch(l -> l.startsWith("recv 521"))), gw.log().toString());
            // The demo account name is blanked in LoginRecord: the request ends in a login error.
            assertTrue(await(() -> findDialog() != null));
            edt(() -> findDialog().dispose());
            // The GDPR answer is not written to jts.ini.
            assertFalse(Files.readString(dir.resolve("jts.ini")).contains("GDPRQuestion"));
        }
    }

    @Test
    void proxyLookupFindsTheSystemProxyAndSavingInstallsIt() throws Exception {
        window = open(dir, 1);
        // The lookup button reads the proxy from these system properties.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "3128");
        try {
            edt(() -> window.getLookupButton().doClick());
            assertEquals("localhost", edt(() -> window.getHostField().getText()));
            assertEquals("3128", edt(() -> window.getPortField().getText()));
            edt(() -> window.saveProxySettings());
            String ini = Files.readString(dir.resolve("jts.ini"));
            assertTrue(ini.contains("ProxyHost=localhost") && ini.contains("ProxyPort=3128"), ini);
            // The property is cleared before the lookup, so the address found can only come from
            // the selector that saving installed.
            System.clearProperty("http.proxyHost");
            var proxy = java.net.ProxySelector.getDefault().select(java.net.URI.create("http://www.example.com")).get(0);
            assertEquals("localhost:3128", ((java.net.InetSocketAddress) proxy.address()).getHostString() + ":" + ((java.net.InetSocketAddress) proxy.address()).getPort());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            // The properties are cleared and the installed proxy removed, so later tests make
            // direct connections.
            ProxyConfig.getInstance().clearHttpProxy("test done");
        }
    }

    @Test
    void chosenSettingsFolderIsCreatedAndBecomesActive() throws Exception {
        window = open(dir, 1);
        // profile2 does not exist yet; it is checked afterwards to prove the choice created it.
        java.io.File chosen = dir.resolve("profile2").toFile();
        edt(() -> window.getLoginView().getHeader().moreButton.doClick());
        assertTrue(await(() -> window.settingsBrowseButton.isShowing()));
        // invokeLater because the file chooser is modal and blocks the event task.
        SwingUtilities.invokeLater(() -> window.settingsBrowseButton.doClick());
        assertTrue(await(() -> findDialog() != null && find(findDialog(), javax.swing.JFileChooser.class::isInstance) != null));
        edt(() -> {
            javax.swing.JFileChooser chooser = (javax.swing.JFileChooser) find(findDialog(), javax.swing.JFileChooser.class::isInstance);
            chooser.setSelectedFile(chosen);
            // approveSelection closes the chooser as if OK had been pressed.
            chooser.approveSelection();
        });
        assertTrue(await(() -> findDialog() == null));
        assertEquals(chosen.getAbsolutePath(), edt(() -> ((javax.swing.JTextField) window.getSettingsDirComponent()).getText()));
        // Applying the choice creates the folder and makes it the settings folder for the whole
        // program.
        edt(() -> window.applySettingsDirSelection());
        assertTrue(chosen.isDirectory());
        assertEquals(chosen.getAbsolutePath(), new java.io.File(obtator.jsetting.SettingsStore.getSettingsDir()).getAbsolutePath());
    }

    @Test
    void storeSettingsOnServerFollowsTheServerDefaultUnlessLocalOnly() throws Exception {
        try (Gateway gw = new Gateway(0, Path.of("stubs/gateway-users.txt"), false)) {
            // The gateway's misc URLs give s3store=1 as the server default; it arrives after
            // opening, so the box is polled for.
            gw.miscUrls().put("s3store", "1");
            window = open(dir, gw.getPort());
            assertTrue(await(() -> window.getStoreSettingsCheckBox().isSelected()));
            // Choosing local only unchecks and disables storing settings on the server, whatever
            // the server default.
            edt(() -> window.getNoInternetCheck().doClick());
            assertTrue(edt(() -> !window.getStoreSettingsCheckBox().isEnabled() && !window.getStoreSettingsCheckBox().isSelected()));
        }
    }
}
