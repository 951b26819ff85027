package obtator.trader.common.document;

/** Stores nothing, so the document keeps its content. */
class RejectAllFilter implements InputFilter {
    @Override
    public String apply(String text) {
        // An empty result inserts nothing, whatever text passed the earlier checks.
        return "";
    }
}
