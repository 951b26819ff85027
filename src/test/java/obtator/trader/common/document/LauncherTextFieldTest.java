/*
 * Tests the launcher's filtered text fields. Characters are filtered and the length capped as text
 * is set. The background turns to the error colour while a strict field is blank, and a
 * FilteredDocument reports validation events to listeners.
 */
package obtator.trader.common.document;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import obtator.trader.common.FontSizer;

class LauncherTextFieldTest {

    @Test
    void loginFieldRejectsNonAsciiAndCapsLength() {
        LauncherTextField field = LauncherTextField.createWithWatermark(8, 15, false, "User name");
        field.setText("j\u00f6e\u20ac\tsmith-jones");
        // The ö, the € and the tab are dropped, leaving "jesmith-jones", which the cap cuts to
        // eight characters.
        assertEquals("jesmith-", field.getText());
        assertNotEquals(FontSizer.ERROR_BACKGROUND, field.getBackground());
    }

    @Test
    void strictFieldRaisesValidationAndShowsErrorBackgroundWhileBlank() {
        // This field is strict, so it starts blank and already shows the error background.
        LauncherTextField field = LauncherTextField.createWithWatermark(5, 10, true, "Code");
        List<ValidationEvent> events = new ArrayList<>();
        ((FilteredDocument) field.getDocument()).addValidationListener(events::add);
        assertEquals(FontSizer.ERROR_BACKGROUND, field.getBackground());
        field.setText("ab");
        assertNotEquals(FontSizer.ERROR_BACKGROUND, field.getBackground());
        field.setText("");
        assertEquals(FontSizer.ERROR_BACKGROUND, field.getBackground());
        // One event comes from setting "ab" (valid) and one from clearing it (error, dirty).
        assertEquals(2, events.size());
        assertTrue(events.get(0).isValid());
        assertTrue(events.get(1).hasError() && events.get(1).isDirty());
    }

    @Test
    void passwordFieldFiltersCapsAndShowsError() {
        WatermarkPasswordField field = new WatermarkPasswordField(4, 10, true, "Password");
        assertEquals(FontSizer.ERROR_BACKGROUND, field.getBackground());
        field.setText("p\u00e4ss12");
        // "päss12" loses the ä to become "pss12", then the cap of four gives "pss1".
        assertEquals("pss1", new String(field.getPassword()));
        assertNotEquals(FontSizer.ERROR_BACKGROUND, field.getBackground());
    }

    @Test
    void portFieldTakesDigitsOnly() {
        LauncherTextField port = LauncherTextField.createNumeric(5, false);
        port.setText("4x0-01234");
        // Only the digits "4001234" survive, and the cap of five leaves "40012".
        assertEquals("40012", port.getText());
        assertEquals(40012, port.getIntValue());
        port.setText("");
        // An empty field reads as Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, port.getIntValue());
    }
}
