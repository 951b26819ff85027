/*
 * Checks the launcher's look and feel against the stored theme, with the settings folder pointed
 * at a temporary directory before each test and restored after it. The parameterized test saves
 * each theme, runs Launcher's private initLookAndFeel, then checks the installed UI classes, the
 * palette colours, the keys the login window reads, and that every component paints something. The
 * other test switches a frame to dark through WindowThemeManager, checks the saved name, the
 * palette and the updated component tree, then applies dark again and light directly.
 */
package obtator.jtscomponents.plaf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import jclient.Launcher;
import obtator.jsetting.Settings;
import obtator.jsetting.SettingsStore;
import obtator.jtscomponents.plaf.dark.DarkBasePalette;

public class ThemeLookAndFeelTest {

    @TempDir
    Path dir;
    /**
     * Holds the settings folder in use before the test, so it can be put back afterwards and later
     * tests read their own settings.
     */
    private String oldDir;

    @BeforeEach
    void useTempSettings() {
        oldDir = SettingsStore.getSettingsDir();
        SettingsStore.setSettingsDir(dir.toString());
    }

    @AfterEach
    void restore() {
        SettingsStore.setSettingsDir(oldDir);
        // Clearing the theme name keeps the theme chosen here out of later tests.
        ThemeManager.setThemeName(null);
    }

    public interface Step { void run() throws Exception; }

    /**
     * Runs the step on the event thread and rethrows what it threw on the caller's thread: Errors
     * as they are, so a failed assertion inside still fails the test, and everything else cast to
     * Exception.
     */
    public static void onEdt(Step step) throws Exception {
        Throwable[] error = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> { try { step.run(); } catch (Throwable e) { error[0] = e; } });
        if (error[0] instanceof Error) throw (Error) error[0];
        if (error[0] != null) throw (Exception) error[0];
    }

    /** The launcher's look and feel, set up as the program does (Launcher.initLookAndFeel). */
    public static void initLookAndFeel() throws Exception {
        // The method is private, so it is reached by reflection; any exception it throws arrives
        // wrapped in an InvocationTargetException.
        Method m = Launcher.class.getDeclaredMethod("initLookAndFeel");
        m.setAccessible(true);
        m.invoke(null);
    }

    @ParameterizedTest
    @ValueSource(strings = { "classic", "dark", "light" })
    void launcherInstallsSavedThemeAndDelegatesPaint(String name) throws Exception {
        // The theme is saved first so that initLookAndFeel finds it in the temporary settings.
        SettingsStore.saveTheme(SettingsStore.current(), name);
        onEdt(() -> {
            initLookAndFeel();
            assertInstanceOf(LauncherLookAndFeel.class, UIManager.getLookAndFeel());
            assertEquals(name, ThemeManager.getCurrentName());
            assertEquals("dark".equals(name), ThemeManager.isDark());
            // cs and uis are parallel arrays: the UI class at each index is the one expected for
            // the component at the same index, and cs[8] is the JLabel whose foreground is
            // checked.
            JComponent[] cs = { new JButton("Log in"), new JComboBox<>(new String[] { "a" }), new JCheckBox("c"), new JRadioButton("r"),
                new JTextArea("t"), new JTextField("t"), new JTextPane(), new JPasswordField("p"), new JLabel("l"), new JToolTip() };
            Class<?>[] uis = { obtator.jtscomponents.plaf.modern.LauncherModernRoundedButtonUI.class, LauncherComboBoxUI.class,
                LauncherCheckBoxUI.class, LauncherRadioButtonUI.class, LauncherTextAreaUI.class, LauncherTextFieldUI.class,
                LauncherTextPaneUI.class, LauncherPasswordFieldUI.class, LauncherLabelUI.class, LauncherToolTipUI.class };
            JPanel panel = new JPanel();
            for (JComponent c : cs) panel.add(c);
            panel.setSize(panel.getPreferredSize());
            panel.doLayout();
            assertEquals(ThemeManager.getCurrentBasePalette().getBackground(), panel.getBackground());
            assertEquals(ThemeManager.getCurrentBasePalette().getForeground(), cs[8].getForeground());
            // the combo box arrow (Metal's control info colour) shows on the combo box
            assertNotEquals(cs[1].getBackground(), javax.swing.plaf.metal.MetalLookAndFeel.getControlInfo());
            assertNotEquals(ThemeManager.getCurrentTextPalette().getRadioFill(), ThemeManager.getCurrentTextPalette().getRadioDot());
            // keys the login window reads in every theme
            for (String key : new String[] { "ModernIBLogo", "ModernLoginusernameIcon", "ModernLogincaplock", "LoginButtonlive.background",
                "ModernLoginTradingMode.foreground", "ModernLogindefaultLive.backgroundimage" })
                assertNotNull(UIManager.get(key), key);
            for (int i = 0; i < cs.length; i++) {
                assertSame(uis[i], cs[i].getUI().getClass());
                assertTrue(paintedPixels(cs[i]) > 0, uis[i].getSimpleName() + " painted nothing");
            }
        });
    }

    /**
     * Paints the component at its preferred size into a transparent image and counts the pixels
     * whose alpha is above zero; a zero size is raised to one pixel because an image cannot be
     * created empty.
     */
    static int paintedPixels(JComponent c) {
        c.setSize(c.getPreferredSize());
        BufferedImage img = new BufferedImage(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()), BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        c.paint(g);
        g.dispose();
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if (img.getRGB(x, y) >>> 24 != 0) n++;
        return n;
    }

    @Test
    void switchingThemeSavesReloadsAndUpdatesTree() throws Exception {
        // a fresh settings folder stores no theme: the login window's combo still gets a palette
        assertSame(IPalletManager$Palette.CLASSIC, IPalletManager$Palette.getPalette(Settings.getPaletteName(Settings.getProfileName())));
        // Arrays of one element let the lambdas store and read the frame that is built on the
        // event thread.
        JFrame[] frame = new JFrame[1];
        JPanel panel = new JPanel();
        onEdt(() -> {
            initLookAndFeel();
            frame[0] = new JFrame();
            panel.add(new JButton("b"));
            frame[0].add(panel);
            frame[0].pack();
        });
        assertFalse(ThemeManager.isDark());
        try {
            CountDownLatch done = new CountDownLatch(1);
            // The switch finishes asynchronously; the test waits up to 20 seconds for the callback
            // to count the latch down.
            new WindowThemeManager().showWindowLater(frame[0], IPalletManager$Palette.DARK.paletteName(), done::countDown);
            assertTrue(done.await(20, TimeUnit.SECONDS));
            onEdt(() -> {
                // The switch must have stored "dark" both as the theme name and as the profile's
                // palette.
                assertEquals("dark", SettingsStore.getThemeName(SettingsStore.getCurrent()));
                assertSame(IPalletManager$Palette.DARK, IPalletManager$Palette.getPalette(Settings.getPaletteName(Settings.getProfileName())));
                assertTrue(ThemeManager.isDark());
                assertInstanceOf(DarkBasePalette.class, ThemeManager.getCurrentBasePalette());
                assertEquals(ThemeManager.getCurrentBasePalette().getBackground(), panel.getBackground());
                assertEquals(UIManager.getColor("Button.foreground"), panel.getComponent(0).getForeground());
                // the same name again: no reload, the component keeps its UI
                Object ui = ((JButton) panel.getComponent(0)).getUI();
                WindowThemeManager.applyTheme(frame[0], "dark", false);
                assertSame(ui, ((JButton) panel.getComponent(0)).getUI());
                // Switching to light must turn dark off and give the panel the new palette's
                // background.
                WindowThemeManager.applyTheme(frame[0], "light", false);
                assertFalse(ThemeManager.isDark());
                assertEquals(ThemeManager.getCurrentBasePalette().getBackground(), panel.getBackground());
            });
        } finally {
            // The frame is disposed even when an assertion fails.
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }
}
