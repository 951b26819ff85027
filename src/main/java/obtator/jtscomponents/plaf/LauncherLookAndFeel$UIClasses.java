/*
 * String list where addPair appends its two arguments one after another.
 */
package obtator.jtscomponents.plaf;

import jutils.ArString;

@SuppressWarnings( "serial")
final class LauncherLookAndFeel$UIClasses extends ArString {
    public void addPair( String a, String b) {
        add( a);
        add( b);
    }

    private LauncherLookAndFeel$UIClasses() {
    }

}
