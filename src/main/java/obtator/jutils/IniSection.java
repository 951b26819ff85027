/*
 * Holds one named section of an .ini file as a table keyed by the lower-cased entry name, while
 * each Entry keeps the name as given. Lookups, removal and containment lower-case the key first,
 * so they ignore case, and write emits a "[name]" header, one key=value line per entry and a blank
 * line, with CRLF line ends.
 */
package obtator.jutils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Section in .ini file, contains data for the whole section/group
 *
 */
public class IniSection extends Hashtable<String, Entry> {
    public static final String NEWLINE = "\r\n";

    private String sectionName;

    public IniSection(String key) {
        this.sectionName = key;
    }

    /**
     * write stream
     *
     * @param fos stream
     */
    public void write(OutputStream fos) throws IOException {
        String secStr = "[" + sectionName + "]" + NEWLINE;
        fos.write(secStr.getBytes());
        // Hashtable enumeration order is unspecified, so entries are written in no fixed order.
        Enumeration<obtator.jutils.Entry> enu = elements();
        while (enu.hasMoreElements()) {
            obtator.jutils.Entry e = enu.nextElement();
            String entryStr = e.key + "=" + e.value + NEWLINE;
            // getBytes uses the platform default charset.
            fos.write(entryStr.getBytes());
        }
        fos.write(NEWLINE.getBytes());
    }

    public obtator.jutils.Entry getEntry(String key) {
        return super.get(key.toLowerCase());
    }

    public String getValue(String key) {
        obtator.jutils.Entry e = getEntry(key);
        return (e == null) ? null : e.value;
    }

    public Object removeEntry(String key) {
        return super.remove(key.toLowerCase());
    }

    public boolean containsEntry(String key) {
        return super.containsKey(key.toLowerCase());
    }

    public void putValue(String key, String value) {
        // A null value removes the entry instead of storing null.
        if (value == null) {
            removeEntry(key);
            return;
        }
        if (key == null) {
            // A null key gets a random numeric name so the value is still stored.
            key = String.valueOf(Math.random());
        }
        obtator.jutils.Entry e = new obtator.jutils.Entry(key, value);
        super.put(key.toLowerCase(), e);
    }

    public void renameEntry(String oldName, String newName) {
        String val = getValue(oldName);
        if (val == null) {
            return;
        }
        // An existing entry under newName is replaced; a missing oldName leaves the section
        // unchanged.
        removeEntry(oldName);
        putValue(newName, val);
    }

    public Vector<String> getValues() {
        Vector<String> result = new Vector<String>();
        Enumeration<obtator.jutils.Entry> enu = elements();
        while (enu.hasMoreElements()) {
            obtator.jutils.Entry e = enu.nextElement();
            result.add(e.value);
        }
        return result;
    }

    /**
     * Returns the names with their original case, not the lower-cased table keys.
     */
    public Vector<String> getNames() {
        Vector<String> result = new Vector<String>();
        Enumeration<obtator.jutils.Entry> enu = elements();
        while (enu.hasMoreElements()) {
            obtator.jutils.Entry e = enu.nextElement();
            result.add(e.key);
        }
        return result;
    }

    public Vector<obtator.jutils.Entry> getEntries() {
        Vector<obtator.jutils.Entry> result = new Vector<obtator.jutils.Entry>();
        Enumeration<obtator.jutils.Entry> enu = elements();
        while (enu.hasMoreElements()) {
            obtator.jutils.Entry e = enu.nextElement();
            result.add(e);
        }
        return result;
    }

}
