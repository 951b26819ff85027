package obtator.trader.common.document;

/**
 * Last step of an insert into a FilteredDocument: turns the accepted text into the text stored.
 */
public interface InputFilter {
    /**
     * Returns the text to store; an empty result stores nothing.
     */
    String apply(String text);
}
