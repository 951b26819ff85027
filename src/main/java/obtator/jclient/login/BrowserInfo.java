/*
 * Pairs a browser executable's path with whether it is Firefox; both are fixed at construction and
 * never change afterwards.
 */
package obtator.jclient.login;

/**
 * A browser executable found on the PATH.
 */
class BrowserInfo {
    private final String path;
    private final boolean firefox;

    BrowserInfo(String path, boolean firefox) {
        this.path = path;
        this.firefox = firefox;
    }

    String getPath() {
        return path;
    }

    boolean isFirefox() {
        return firefox;
    }
}
