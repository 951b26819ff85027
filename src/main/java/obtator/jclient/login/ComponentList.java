/*
 * Keeps an ordered list of ComponentEntry objects and hands it out either as KeyProvider views or
 * as legacy-encoded names. EMPTY is a shared instance whose methods do nothing.
 */
package obtator.jclient.login;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import obtator.jtscomponents.KeyProvider;

/**
 * Represents a list of component entries.
 */
public class ComponentList {
    public final static ComponentList EMPTY = new EmptyComponentList();
    private final List<ComponentEntry> entries = new ArrayList<>();

    public void setEntry(String name) {
        // Replaces any existing entries, so the list never holds more than one name after this
        // call.
        this.entries.clear();
        this.entries.add(new ComponentEntry(name));
    }

    public void removeEntry(KeyProvider key) {
        // List.remove calls equals on the given key, so a ComponentEntry key matches by name; when
        // nothing matches, the list is left unchanged.
        this.entries.remove(key);
    }

    public int size() {
        return this.entries.size();
    }

    public List<KeyProvider> getComponents() {
        return this.entries.stream()
                .map(ComponentList::toComponent)
                .collect(Collectors.toList());
    }

    public List<String> getComponentNames() {
        return this.entries.stream()
                .map(ComponentEntry::getEncodedName)
                .collect(Collectors.toList());
    }

    private static ComponentEntry toComponent(final ComponentEntry entry) {
        return entry;
    }
}
