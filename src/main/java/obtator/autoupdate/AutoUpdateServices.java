/*
 * Picks the update service once, when the class is initialized. The class named by
 * LauncherProperties.getAutoUpdateServiceImpl is loaded and instantiated reflectively.
 * DummyAutoUpdateService takes its place when no name is given or creation fails, and get returns
 * that one shared instance.
 */
package obtator.autoupdate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jclient.LauncherProperties;

public class AutoUpdateServices {
    private static final Logger LOGGER = LogManager.getLogger(AutoUpdateServices.class);

    private static final String IMPL_CLASS_NAME = "com.ib.tws.obtator.install4j.Install4jAutoUpdateService";

    /**
     * Set only by initService and never null after class initialization.
     */
    private static IAutoUpdateService service;

    static {
        initService();
    }

    public static IAutoUpdateService get() {
        return service;
    }

    private AutoUpdateServices() {}

    private static void initService() {
        String autoUpdateServiceImplClassName = LauncherProperties.getAutoUpdateServiceImpl();

        LOGGER.debug("autoUpdateServiceImplClassName: {}", autoUpdateServiceImplClassName);

        if (autoUpdateServiceImplClassName != null) {
            try {
                final Class<?> aClass = Class.forName(autoUpdateServiceImplClassName);
                // This needs an accessible no-argument constructor. Any failure, including a
                // ClassCastException from the cast, is logged and leaves service null for the
                // fallback.
                service = (IAutoUpdateService) aClass.newInstance();
            } catch (Exception e) {
                LOGGER.error("Error creating an instance of '{}' class. Using the default implementation.",
                        autoUpdateServiceImplClassName, e);
            }
        }

        if (service == null) {
            service = new DummyAutoUpdateService();
        }
    }

    /**
     * Compares the exact runtime class name, so a subclass or the dummy gives false.
     */
    public static boolean isInstall4jService() {
        return IMPL_CLASS_NAME.equals(service.getClass().getName());
    }
}
