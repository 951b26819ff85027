package obtator.jutils;

/**
 * Gives the value of an object as text.
 */
public interface TextSource {

    /**
     * Return the text value.
     * 
     * @return the value
     */

    public abstract String text();


}
