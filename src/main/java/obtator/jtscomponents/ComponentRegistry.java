package obtator.jtscomponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

/**
 * Finds the open window, or the component inside one, of a given type.
 */
public final class ComponentRegistry {

    private ComponentRegistry() {
    }

    /**
     * The first match in Window.getWindows() order, each window before its components; null when
     * there is none.
     */
    public static <T> T find(Class<T> type) {
        // Hidden windows are listed by Window.getWindows() too, so they can match.
        for (Window window : Window.getWindows()) {
            T found = find(type, window);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Same search as find, with the same null when nothing matches.
     */
    public static <T> T get(Class<T> type) {
        return find(type);
    }

    private static <T> T find(Class<T> type, Component component) {
        // The first child subtree holding a match wins over later siblings.
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(type, child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
