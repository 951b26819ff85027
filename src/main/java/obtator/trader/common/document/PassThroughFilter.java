package obtator.trader.common.document;

/** Stores the accepted text unchanged. */
class PassThroughFilter implements InputFilter {
    @Override
    public String apply(String text) {
        // Returns the same string; no trimming or length check happens here.
        return text;
    }
}
