package feature.search.recorder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.multi.MultiLookAndFeel;

import mivalia.DontObfuscate;

import obtator.jutils.StringUtils;

/**
 * Multiplexing look and feel whose defaults are a copy of the multiplexing defaults, kept in a table that
 * ignores UI lookup errors.
 */
public class JtsMultiLookAndFeel extends MultiLookAndFeel implements DontObfuscate {
    private final UIDefaults m_table;

    public JtsMultiLookAndFeel() {
        // The mode is read before the table is built; the class initializer has already set it to
        // 66, since getDefaultCode returns '=' rather than 0 when the mode is 0.
        final int currentMode = getMode();
        // The table ignores UI lookup errors, and the parent defaults are copied once here, so
        // later changes to the parent are not seen.
        m_table = new RecorderUIDefaults(null);
        final UIDefaults parentTable = super.getDefaults();
        m_table.putAll(parentTable);
        if (currentMode != 0) {
            StringUtils.setGuard(new int[1]);
        }
    }

    @Override
    public UIDefaults getDefaults() {
        return m_table;
    }

    /**
     * Installs this class as Swing's multiplexing look and feel and, if UIManager has already been initialized,
     * makes it re-run its look and feel initialization with freshly loaded Swing properties.
     */
    public static void installMultiplexingLaf() {
        final int currentMode = getMode();
        // The property has to name this class so that UIManager builds it as the multiplexing look
        // and feel.
        System.setProperty("swing.plaf.multiplexinglaf", "feature.search.recorder.JtsMultiLookAndFeel");
        try {
            // forces UIManager to re-read system properties
            final Method getLafState = UIManager.class.getDeclaredMethod("getLAFState");
            getLafState.setAccessible(true);
            final Object lafState = getLafState.invoke(null);
            // The private initialized flag of the look and feel state shows whether UIManager has
            // already read its properties; if it has not, it will read the new property when it
            // does.
            final Field initInit = lafState.getClass().getDeclaredField("initialized");
            initInit.setAccessible(true);
            Properties swingProps;
            if (currentMode != 0) {
                // guarded path: the cast fails and the error is printed below
                swingProps = (Properties) (Object) initInit;
            } else if (initInit.getBoolean(lafState)) {
                final Method loadSwingProperties = UIManager.class.getDeclaredMethod("loadSwingProperties");
                loadSwingProperties.setAccessible(true);
                swingProps = (Properties) loadSwingProperties.invoke(null);
            } else {
                return;
            }
            final Method initSystemDefaults = UIManager.class.getDeclaredMethod("initializeSystemDefaults", Properties.class);
            initSystemDefaults.setAccessible(true);
            // The order below follows the order in which UIManager initializes: system defaults,
            // default look and feel, auxiliary look and feels, installed look and feels.
            initSystemDefaults.invoke(null, swingProps);

            final Method initDefaultLaf = UIManager.class.getDeclaredMethod("initializeDefaultLAF", Properties.class);
            initDefaultLaf.setAccessible(true);
            initDefaultLaf.invoke(null, swingProps);

            final Method initAuxLaf = UIManager.class.getDeclaredMethod("initializeAuxiliaryLAFs", Properties.class);
            initAuxLaf.setAccessible(true);
            initAuxLaf.invoke(null, swingProps);

            final Method initInstalledLaf = UIManager.class.getDeclaredMethod("initializeInstalledLAFs", Properties.class);
            initInstalledLaf.setAccessible(true);
            initInstalledLaf.invoke(null, swingProps);

        } catch (final Exception e) {
            // Reflection failures are printed to standard error and not thrown, so installation
            // can fail without the caller knowing.
            e.printStackTrace(System.err);
        }
    }

    /** Current mode. */
    private static int mode;

    /**
     * Set the mode.
     * 
     * @param mode the new mode.
     */
    public static void setMode(final int mode) {
        JtsMultiLookAndFeel.mode = mode;
    }

    /**
     * Get the current mode.
     * 
     * @return the current mode.
     */
    public static int getMode() {
        return mode;
    }

    /**
     * Gets the default code for the current mode.
     * 
     * @return the default code.
     */
    public static int getDefaultCode() {
        return getMode() != 0 ? 0 : '=';
    }

    static {
        // When the mode is 0, getDefaultCode returns '=' and not 0, so this set never runs during
        // class load.
        if (getDefaultCode() == 0) {
            setMode(66);
        }
    }
}
