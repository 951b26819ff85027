/*
 * Checks Messages after a reload for en_US: branding names placed into texts, a number formatted
 * into a message, and the key itself returned when a key has no text.
 */
package obtator.ji18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class MessagesTest {

    @Test
    void textOfTheCurrentLocaleWithBrandingAndArguments() {
        // The property is set before reload so that the reloaded texts are the en_US ones.
        System.setProperty(LocaleSupport.LOCALE_PROPERTY, "en_US");
        Messages.reload();
        assertEquals(Branding.PRODUCT_NAME, Messages.getString("Trader_workstation"));
        assertEquals("Downloading " + Branding.SHORT_PRODUCT_NAME + " files", Messages.translate("Downloading_tws_jars"));
        assertEquals("Attempt 3: connecting...", Messages.format("Connection_error_connecting", 3));
    }

    @Test
    void missingKeyGivesTheKey() {
        assertFalse(Messages.has("No_such_key_here"));
        assertEquals("No_such_key_here", Messages.get("No_such_key_here"));
    }
}
