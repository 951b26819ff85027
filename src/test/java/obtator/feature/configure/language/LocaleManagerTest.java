/*
 * Builds a locales folder with a verified de entry, an unverified fr entry, a flag image and two
 * message files, serves it over HTTP and has StartupSupport.configureLocale store it and apply
 * German. A background thread then picks French in LanguageDialog and fires its apply action, the
 * test saves and applies that choice, and a later init must keep it against a de argument. After
 * each test the properties, settings folder and saved locale are reset and both bundles reloaded,
 * so en_US is current again.
 */
package obtator.feature.configure.language;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import feature.configure.language.SupportedLocale;
import obtator.jtscomponents.plaf.ThemeLookAndFeelTest;
import obtator.ji18n.Branding;
import obtator.ji18n.LocaleSupport;
import obtator.ji18n.Messages;
import obtator.jclient.login.StartupSupport;
import obtator.jsetting.JtsSettings;
import obtator.jsetting.SettingsStore;
import stubs.http.HttpStandIn;

class LocaleManagerTest {

    /** The launcher's look and feel, set up before any window as the program does. */
    @BeforeAll
    static void launcherLook() throws Exception {
        ThemeLookAndFeelTest.onEdt(ThemeLookAndFeelTest::initLookAndFeel);
    }

    @TempDir
    Path dir;

    @AfterEach
    void restore() {
        System.clearProperty("internalJarsUrl");
        // en_US is put back instead of leaving the property unset.
        System.setProperty(LocaleSupport.LOCALE_PROPERTY, "en_US");
        JtsSettings.getInstance().putSetting("Locale", null);
        SettingsStore.setSettingsDir(null);
        LocaleManager.reload();
        Messages.reload();
    }

    @Test
    void localesJarIsDownloadedParsedAndTheChosenLocaleSavedAndApplied() throws Exception {
        Path src = dir.resolve("srv/locales");
        Files.createDirectories(src.resolve("images"));
        Files.createDirectories(src.resolve("ji18n"));
        // de is verified and lists country DE; fr is unverified and lists no countries.
        Files.writeString(src.resolve("locales.xml"), "<SupportedLocales>"
                + "<SupportedLocale><name>de</name><verified>true</verified><ArString varName=\"countries\"><String>DE</String></ArString></SupportedLocale>"
                + "<SupportedLocale><name>fr</name><verified>false</verified></SupportedLocale></SupportedLocales>");
        // A 4 by 3 image, so an icon width of 4 proves the flag came from this file.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", src.resolve("images/mnTempFlag_DE.png").toFile());
        // The %PRODNAME% placeholder must come back replaced by the product name.
        Files.writeString(src.resolve("ji18n/Language_de.properties"), "Trader_workstation=%PRODNAME% auf Deutsch\n");
        // The doubled backslash writes a properties escape into the file, which the loader turns
        // into a c with cedilla.
        Files.writeString(src.resolve("ji18n/Language_fr.properties"), "Trader_workstation=%PRODNAME% en fran\\u00e7ais\n");
        HttpStandIn http = new HttpStandIn(0, dir.resolve("srv").toFile());
        http.start();
        try {
            SettingsStore.setSettingsDir(dir.resolve("jts").toString());
            System.setProperty("internalJarsUrl", http.baseUrl());
            Properties args = new Properties();
            args.setProperty("locale", "de");
            args.setProperty("language", http.baseUrl());
            StartupSupport.configureLocale(JtsSettings.getInstance(), false, SettingsStore.getCurrent(), args);
        } finally {
            // The server stops right after configuration, so the checks below rely only on what
            // was stored locally.
            http.stop();
        }
        // The locale files end up packed as locales.jar in the jars folder of the settings
        // directory.
        assertTrue(Files.isRegularFile(dir.resolve("jts/jars/locales.jar")));
        // Both locales are listed in the order of locales.xml, the unverified one included.
        assertEquals(List.of("de", "fr"), Arrays.stream(LocaleManager.getSupportedLocales()).map(SupportedLocale::getName).toList());
        assertEquals(4, LocaleManager.getFlagIcon("de").getIconWidth());
        assertEquals("de", System.getProperty(LocaleSupport.LOCALE_PROPERTY));
        assertEquals(Branding.PRODUCT_NAME + " auf Deutsch", Messages.get("Trader_workstation"));
        // A key absent from the German file comes back as the English text with the short product
        // name filled in.
        assertEquals("Downloading " + Branding.SHORT_PRODUCT_NAME + " files", Messages.get("Downloading_tws_jars"));

        // the language dialog lists both, the user picks the unverified one and applies
        LanguageDialog dialog = new LanguageDialog((JFrame) null, LocaleManager.getCurrentLocale());
        // getSelection is called on this thread and returns after the dialog is done, so the
        // clicks come from a separate thread.
        new Thread(() -> clickWhenShown(dialog)).start();
        Locale chosen = dialog.getSelection();
        assertEquals(Locale.FRENCH.getLanguage(), chosen.getLanguage());
        LocaleManager.saveLocale(chosen);
        LocaleManager.setLocale(chosen);
        Messages.reload();
        assertEquals("fr", LocaleManager.readSavedLocale());
        assertEquals(Branding.PRODUCT_NAME + " en fran\u00e7ais", Messages.get("Trader_workstation"));
        // The confirmed choice for fr is recorded at the start of the ConfirmedTranslations
        // setting.
        assertTrue(JtsSettings.getInstance().getSetting("ConfirmedTranslations").startsWith("fr/U;"));

        // at the next login the ini choice wins over the argument
        Properties args = new Properties();
        args.setProperty("locale", "de");
        LocaleManager.init(true, SettingsStore.getCurrent(), args);
        assertEquals("fr", System.getProperty(LocaleSupport.LOCALE_PROPERTY));
    }

    private static void clickWhenShown(LanguageDialog dialog) {
        try {
            // Waits up to 800 rounds of 25 ms, about 20 s, for the dialog to show.
            for (int i = 0; i < 800 && !dialog.isShowing(); i++) {
                Thread.sleep(25);
            }
            SwingUtilities.invokeAndWait(() -> {
                List<AbstractButton> buttons = new ArrayList<>();
                collect(dialog, buttons);
                // One radio button per supported locale, two in all.
                assertEquals(2, buttons.stream().filter(b -> b instanceof JRadioButton).count());
                // The French radio is found by the label LocaleBundles gives French in French.
                buttons.stream().filter(b -> b instanceof JRadioButton && LocaleBundles.translate(Locale.FRENCH, "fr").equals(b.getText())).findFirst().get().doClick();
                // the apply button's action, fired as its click does (its painting needs the launcher's theme)
                AbstractButton apply = buttons.stream().filter(b -> b.getAction() instanceof WbDisclaimerAction).findFirst().get();
                apply.getAction().actionPerformed(new ActionEvent(apply, ActionEvent.ACTION_PERFORMED, null));
            });
        } catch (Exception e) {
            // On any failure the trace is printed and the dialog disposed so it does not stay
            // open.
            e.printStackTrace();
            dialog.dispose();
        }
    }

    private static void collect(Container c, List<AbstractButton> out) {
        // Walks the tree depth first and collects every button, including buttons nested inside
        // other buttons' containers.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton) {
                out.add((AbstractButton) child);
            }
            if (child instanceof Container) {
                collect((Container) child, out);
            }
        }
    }
}
