/*
 * Destination for written text, with a shared discarding instance, NO_OP.
 */
package obtator.jutils;

public interface TextSink {
    TextSink NO_OP = new NoOpTextSink();

    void write(String text);
}
