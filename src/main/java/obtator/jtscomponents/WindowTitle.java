/*
 * An immutable window title made of a name with an optional prefix, suffix and owning frame. The
 * name is kept apart for component naming, while toString gives the display text. buildTitle adds
 * the prefix and suffix only when the text doesn't already start or end with them. The copying
 * constructor wraps another title's text and keeps its frame and name.
 */
package obtator.jtscomponents;

import javax.swing.JFrame;

import obtator.jutils.StringUtils;

public class WindowTitle {
    private final JFrame frame;
    private final String name;
    private final String title;


    public String getName() {
        return name;
    }


    public JFrame getFrame() {
        return frame;
    }


    /**
     * No frame and empty prefix and suffix, so the text equals the name, or "" when the name is
     * null.
     */
    public WindowTitle(String _title) {
        this(null, _title);
    }


    public WindowTitle(JFrame _frame, String _title) {
        this(_frame, "", _title, "");
    }


    public WindowTitle(String _prefix, String _name, String _suffix) {
        this(null, _prefix, _name, _suffix);
    }


    public WindowTitle(JFrame _frame, String _prefix, String _name, String _suffix) {
        frame = _frame;
        name = _name;
        title = buildTitle(_prefix, _name, _suffix);
    }


    /**
     * A key with text "Orders", prefix "[" and suffix "]" gives "[Orders]" while the name stays
     * "Orders"; _key must be non-null.
     */
    public WindowTitle(String _prefix, WindowTitle _key, String _suffix) {
        frame = _key.frame;
        name = _key.name;
        title = buildTitle(_prefix, _key.title, _suffix);
    }


    // Adds the prefix and suffix unless the key already has them
    private String buildTitle(String prefix, String key, String suffix) {
        // A null key becomes "" so startsWith and endsWith can run. With prefix "Live: ", key
        // "Live: Orders" and suffix " *", the prefix is already there and only the suffix is
        // added, giving "Live: Orders *". A null or empty prefix or suffix is skipped.
        String result = StringUtils.nullToEmpty(key);
        int[] flags = ButtonPanel.flags();
        boolean present = StringUtils.isNotEmpty(prefix);
        String value;
        check: {
            if (flags != null) {
                if (present) {
                    present = result.startsWith(prefix);
                    if (flags == null) {
                        break check;
                    }
                    
                    if (!present) {
                        result = prefix + result;
                    }
                }
                value = suffix;
                if (flags == null) {
                    return value;
                }
                present = StringUtils.isNotEmpty(value);
            }
        }
        
        if (present) {
            value = result;
            if (flags == null) {
                return value;
            }
            if (!value.endsWith(suffix)) {
                result += suffix;
            }
        }
        
        value = result;
        return value;
    }


    @Override
    public String toString() {
        return title;
    }
}
