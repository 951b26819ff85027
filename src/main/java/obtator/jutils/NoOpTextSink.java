/*
 * Text sink that discards everything written to it; it backs TextSink.NO_OP.
 */
package obtator.jutils;

final class NoOpTextSink implements TextSink {

    @Override
    public void write(final String text) {
    }
}
