package obtator.trader.common.document;

/**
 * Stores the accepted text unchanged; FilteredDocument tells it apart from PASS_THROUGH by
 * identity to choose the mask character.
 */
class NoOpFilter implements InputFilter {
    @Override
    public String apply(String text) {
        // Same output as PassThroughFilter; only the instance's identity carries meaning.
        return text;
    }
}
