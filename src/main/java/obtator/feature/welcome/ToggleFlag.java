package obtator.feature.welcome;

class ToggleFlag {
    
    private boolean state;
    
    /**
     * Stores the new state and tells whether it differs from the previous one.
     */
    public synchronized boolean update(final boolean newState) {
        // Starts false. Synchronized, so concurrent callers each see one consistent transition.
        boolean changed = state;
        state = newState;
        changed = (changed != state);
        return changed;
    }
}
