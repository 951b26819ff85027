package obtator.jtscomponents;

/** Marker interface. */
public interface PlainTag {
}
