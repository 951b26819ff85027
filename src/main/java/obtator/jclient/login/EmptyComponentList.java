/*
 * Backs ComponentList.EMPTY. Each method logs a warning and leaves the inherited list untouched,
 * so size answers 0 and both list queries answer immutable empty lists.
 */
package obtator.jclient.login;

import java.util.Collections;
import java.util.List;

import obtator.jtscomponents.KeyProvider;
import obtator.jutils.AppLog;

/**
 * Represents special component list.
 */
final class EmptyComponentList extends ComponentList {

    @Override
    public void setEntry(String name) {
        AppLog.logWarning("must not be called");
    }

    @Override
    public void removeEntry(KeyProvider key) {
        AppLog.logWarning("must not be called");
    }

    @Override
    public int size() {
        AppLog.logWarning("must not be called");
        return 0;
    }

    @Override
    public List<KeyProvider> getComponents() {
        // Collections.emptyList is immutable, so a caller that adds to the result gets an
        // UnsupportedOperationException.
        AppLog.logWarning("must not be called");
        return Collections.emptyList();
    }

    @Override
    public List<String> getComponentNames() {
        AppLog.logWarning("must not be called");
        return Collections.emptyList();
    }
}
