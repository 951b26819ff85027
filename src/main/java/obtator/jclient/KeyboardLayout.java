/*
 * Each constant holds a fixed grid of VirtualKey rows that callers read through getRows. LETTERS
 * has two rows built from letter strings, then a row with SHIFT_KEY, Z to M, backspace and
 * PLAIN_KEY. SPECIAL_CHARACTERS has digits, their shifted symbols, then punctuation ending in its
 * own backspace and PLAIN_KEY. All key objects are created once when the enum loads and are shared
 * by every use of the constant.
 */
package obtator.jclient;

import java.awt.event.KeyEvent;

/**
 * The key rows of the on-screen keyboard: the letters, and the digits with special characters.
 * The plain key switches between the two, the shift key toggles upper case.
 */
enum KeyboardLayout {
    LETTERS(new VirtualKey[][] {
        keys("QWERTYUIOP"),
        keys("ASDFGHJKL"),
        { VirtualKey.SHIFT_KEY, new VirtualKey(KeyEvent.VK_Z), new VirtualKey(KeyEvent.VK_X), new VirtualKey(KeyEvent.VK_C),
          new VirtualKey(KeyEvent.VK_V), new VirtualKey(KeyEvent.VK_B), new VirtualKey(KeyEvent.VK_N), new VirtualKey(KeyEvent.VK_M),
          new FixedLabelKey(KeyEvent.VK_BACK_SPACE, "\u2190", false), VirtualKey.PLAIN_KEY } }),
    SPECIAL_CHARACTERS(new VirtualKey[][] {
        { digit(KeyEvent.VK_1, "1"), digit(KeyEvent.VK_2, "2"), digit(KeyEvent.VK_3, "3"), digit(KeyEvent.VK_4, "4"),
          digit(KeyEvent.VK_5, "5"), digit(KeyEvent.VK_6, "6"), digit(KeyEvent.VK_7, "7"), digit(KeyEvent.VK_8, "8"),
          digit(KeyEvent.VK_9, "9"), digit(KeyEvent.VK_0, "0") },
        { shifted(KeyEvent.VK_1, "!"), shifted(KeyEvent.VK_2, "@"), shifted(KeyEvent.VK_3, "#"), shifted(KeyEvent.VK_4, "$"),
          shifted(KeyEvent.VK_5, "%"), shifted(KeyEvent.VK_6, "^"), shifted(KeyEvent.VK_7, "&"), shifted(KeyEvent.VK_8, "*"),
          shifted(KeyEvent.VK_9, "("), shifted(KeyEvent.VK_0, ")") },
        { digit(KeyEvent.VK_MINUS, "-"), shifted(KeyEvent.VK_MINUS, "_"), digit(KeyEvent.VK_EQUALS, "="),
          shifted(KeyEvent.VK_EQUALS, "+"), digit(KeyEvent.VK_PERIOD, "."), digit(KeyEvent.VK_COMMA, ","),
          digit(KeyEvent.VK_SLASH, "/"), shifted(KeyEvent.VK_SLASH, "?"),
          new FixedLabelKey(KeyEvent.VK_BACK_SPACE, "\u2190", false), VirtualKey.PLAIN_KEY } });

    private final VirtualKey[][] rows;

    KeyboardLayout(VirtualKey[][] rows) {
        this.rows = rows;
    }

    VirtualKey[][] getRows() {
        return rows;
    }

    private static VirtualKey[] keys(String letters) {
        VirtualKey[] row = new VirtualKey[letters.length()];
        for (int i = 0; i < row.length; i++) {
            // Each letter gets its key code from getExtendedKeyCodeForChar, so 'Q' gives VK_Q, and
            // the label is that same character.
            row[i] = new VirtualKey(KeyEvent.getExtendedKeyCodeForChar(letters.charAt(i)), String.valueOf(letters.charAt(i)));
        }
        return row;
    }

    /**
     * Digits and plain punctuation are always sent without shift, because FixedLabelKey ignores
     * the shift argument passed by its caller.
     */
    private static VirtualKey digit(int keyCode, String label) {
        return new FixedLabelKey(keyCode, label, false);
    }

    /**
     * These keys always send shift with the base key, so "!" goes out as VK_1 plus shift, which
     * gives the symbol on a US layout.
     */
    private static VirtualKey shifted(int keyCode, String label) {
        return new FixedLabelKey(keyCode, label, true);
    }
}
