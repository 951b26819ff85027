/*
 * Sets the running thread's context class loader to the system class loader when that loader is
 * null or when LoginRecord's guard array is unset, logging a warning only in the first case.
 */
package obtator.jclient.login;

final class AwtClassLoaderFixer implements Runnable {
    @Override
    public void run() {
        Thread me = Thread.currentThread();
        ClassLoader cl = me.getContextClassLoader();
        if (LoginRecord.getGuard() == null || cl == null) {
            if (LoginRecord.getGuard() != null) {
                LoginPaths.getLogger().warn("Setting the context class loader for the AWT thread (it is null)");
            }
            me.setContextClassLoader(ClassLoader.getSystemClassLoader());
        }
    }
}
