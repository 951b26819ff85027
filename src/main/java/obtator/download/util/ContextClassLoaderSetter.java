package obtator.download.util;

/**
 * Sets the context class loader of the thread it runs on (the event dispatch thread).
 */
class ContextClassLoaderSetter implements Runnable {
    private final ClassLoader classLoader;

    ContextClassLoaderSetter(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    @Override
    public void run() {
        // Changes only the current thread, so this must run on the thread that is to get the
        // loader.
        Thread.currentThread().setContextClassLoader(classLoader);
    }
}
