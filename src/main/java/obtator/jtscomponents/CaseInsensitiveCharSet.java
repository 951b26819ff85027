/*
 * A HashSet of Characters whose addChar and containsChar upper-case each character first, so 'a'
 * and 'A' match one entry.
 */
package obtator.jtscomponents;

import java.util.HashSet;

class CaseInsensitiveCharSet extends HashSet {
    static Character toUpperCaseChar(Character ch) {
        return new Character(Character.toUpperCase(ch.charValue()));
    }


    public void addChar(Character ch) {
        super.add(toUpperCaseChar(ch));
    }


    public boolean containsChar(Character ch) {
        return super.contains(toUpperCaseChar(ch));
    }
}
