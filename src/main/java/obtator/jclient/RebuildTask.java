package obtator.jclient;

/**
 * Fill the window's content again after a rebuild.
 */
class RebuildTask implements Runnable {

    final LoginFrame owner;

    /**
     * Holds the frame whose content is built each time this runs.
     */
    RebuildTask(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Builds the content that rebuild() cleared.
        owner.buildContent();
    }
}
