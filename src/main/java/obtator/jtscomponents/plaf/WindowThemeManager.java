/*
 * Switches the application's look and feel to a named theme and re-skins an open window.
 * showWindowLater queues a FocusRestoreTask, which calls applyTheme on the event thread.
 * applyTheme syncs the login view's palette name, then loadLookAndFeel saves the theme setting,
 * installs the Metal theme and LauncherLookAndFeel, and refreshes blur effects. Only when that
 * load ran does refreshWindow update each component's UI and queue a WindowRefresher.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalComboBoxButton;
import javax.swing.plaf.metal.MetalLookAndFeel;

import obtator.jsetting.SettingsStore;
import obtator.jtscomponents.ComponentRegistry;
import obtator.jtscomponents.effect.BlurEffects;
import obtator.jutils.StringUtils;
import obtator.jutils.AppLog;
import obtator.trader.common.PaletteOwner;

public class WindowThemeManager implements ThemeApplier {

    /**
     * Theming is deferred to the event thread, and username is passed on as the theme name.
     */
    @Override
    public void showWindowLater( Window window, final String username, Runnable postLoginTask) {
        SwingUtilities.invokeLater( new FocusRestoreTask(window, username, postLoginTask));
    }
    /**
     * Takes no action when a window becomes ready.
     */
    @Override
    public void onWindowReady( Window window) {
    }

    public static void applyTheme(Window window, String username, boolean force) {
        // The login window may be absent; when present its palette name is kept in step with the
        // theme name before the theme loads.
        PaletteOwner loginView = ComponentRegistry.get(PaletteOwner.class);
        if (loginView != null && !StringUtils.matches(loginView.getPaletteName(), username)) {
            loginView.setPaletteName(username);
        }
        // False when the theme was already current and not forced, in which case the window is
        // left untouched.
        boolean needRefresh = loadLookAndFeel(username, force);

        if (needRefresh && window != null) {
            refreshWindow(window);
        }
    }

    private static boolean loadLookAndFeel(String username, boolean force) {
        String currentName = ThemeManager.getCurrentName();
        // Skips all work unless forced, or unless StringUtils.matches finds that the requested
        // name differs from the current one.
        boolean shouldApply = force || !StringUtils.matches(username, currentName);
        
        if (!shouldApply) {
            return false;
        }

        // The setting is saved and the theme name set before the look and feel loads, so both
        // happen even if loading fails below.
        SettingsStore.saveTheme(SettingsStore.current(), username);
        ThemeManager.setThemeName(username);
        
        try {
            MetalLookAndFeel.setCurrentTheme(ThemeManager.getMetalTheme(username));
            UIManager.setLookAndFeel(LauncherLookAndFeel.class.getName());
        } catch (Exception ex) {
            AppLog.logCatching(ex);
            AppLog.logInfoMessage("Error setting Look&Feel: " + ex);
        }
        
        BlurEffects.refresh();
        return true;
    }

    private static void refreshWindow(Window window) {
        updateComponentUI(window);
        // Component UIs are updated now; pack, font adjustment and repaint wait for a later
        // event-queue step.
        SwingUtilities.invokeLater(new WindowRefresher(window));
    }

    /**
     * Recurses into children before handling the component itself, so containers update after
     * their contents.
     */
    private static void updateComponentUI(Component component) {
        if (component instanceof Container) {
            for (int i = 0; i < ((Container) component).getComponentCount(); i++) {
                updateComponentUI(((Container) component).getComponent(i));
            }
        }

        // Root panes, combo box arrow buttons and protected components keep their UI
        if (!(component instanceof JComponent)
                || component instanceof JRootPane
                || component instanceof MetalComboBoxButton) {
            return;
        }

        JComponent jcomponent = (JComponent) component;

        // Any non-null JTS_COMPONENT_UI_PROTECTED value keeps the component's current UI; its
        // children were still visited above.
        if (jcomponent.getClientProperty("JTS_COMPONENT_UI_PROTECTED") == null) {
            jcomponent.updateUI();
        }
    }

}
