package obtator.jutils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A set that does not keep its elements alive: an element no longer used elsewhere leaves it.
 */
public class ElementSet<T> implements Iterable<T> {

    private final Set<T> elements = Collections.newSetFromMap(new WeakHashMap<>());

    public boolean add(T element) {
        return elements.add(element);
    }

    public boolean remove(T element) {
        return elements.remove(element);
    }

    public boolean contains(T element) {
        return elements.contains(element);
    }

    public void clear() {
        elements.clear();
    }

    /** Iterates over a copy, so the set may change meanwhile. */
    @Override
    public Iterator<T> iterator() {
        return new ArrayList<>(elements).iterator();
    }
}
