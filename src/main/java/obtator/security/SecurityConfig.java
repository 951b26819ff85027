/*
 * Static, non-instantiable helpers that change JVM-wide settings at startup. They write the Win32
 * graphics device's pfDisabled flag through reflection, set system properties for restricted HTTP
 * headers and high-density scaling, and log the running Java version against a minimum. Each
 * method first reads the shared configs array, and a null array changes which branches run.
 * configureHiDpi may replace that array and checkJavaFxVersion may set markers in StringUtils, so
 * call order matters. The Win32 step logs any failure instead of throwing.
 */
package obtator.security;

import java.lang.reflect.Field;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.StringUtils;
import obtator.jutils.Version;

/**
 * ObtaTor security configuration
 *
 */
public class SecurityConfig {
  
  /**
   * Reports unexpected pfDisabled values and reflective failures at info level, and a version
   * shortfall at fatal level.
   */
  private static final Logger log = LogManager.getLogger(SecurityConfig.class);
  
  /**
   * Starts as a four-slot array, so the null branches below are reached only after
   * setConfigs(null).
   */
  private static StringUtils[] configs = new StringUtils[4];

  private SecurityConfig() {
    //
    // No instances allowed
    //
  }

  /*
   * Sets the static pfDisabled flag of the Win32 graphics device through
   * reflection and logs its value when it did not take effect.
   */
  public static void disableWin32Pf() {
    StringUtils[] localConfigs = getConfigs();
    try {
      if (StringUtils.isWindows()) {
        String pfEnableProp = "";
          // Boolean.getBoolean is true only when the property text is "true", so the property is
          // written only when it is not already enabled.
          boolean pfProviderEnabled = Boolean.getBoolean(pfEnableProp);
        if (!pfProviderEnabled)
          System.setProperty(pfEnableProp, Boolean.TRUE.toString());

        // Class.forName throws rather than returning null when the class is absent, so on JVMs
        // without it control goes to the catch block.
        Class<?> win32GraphicsDeviceClazz = Class.forName("sun.awt.Win32GraphicsDevice");
        if (localConfigs != null && win32GraphicsDeviceClazz == null)
          return;
        Field pfDisabledField = win32GraphicsDeviceClazz.getDeclaredField("pfDisabled");
        if (pfDisabledField == null)
          return;

        Class<?> booleanClazz = boolean.class;
        Object pfDisabledValue = booleanClazz;
        if (localConfigs != null) {
          if (!booleanClazz.equals(pfDisabledField.getType()))
            return;

          // The field is private, so it must be made accessible before the static write; on
          // module-restricted JVMs this call can throw, and the catch below takes it.
          pfDisabledField.setAccessible(true);

          pfDisabledField.set(null, Boolean.TRUE);
          // Reads the flag back so the checks below log only when the write did not take effect.
          pfDisabledValue = pfDisabledField.get(null);
        }
        Boolean isPfDisabledValue = (Boolean) pfDisabledValue;
        if (localConfigs != null && isPfDisabledValue == null) {
          log.info("" + isPfDisabledValue);
          return;
        }
        
        if (isPfDisabledValue)
          return;
        
        log.info("" + isPfDisabledValue);
      }
    } catch (Throwable t) {
      // Catching Throwable keeps a missing class, a missing field or denied access from reaching
      // the caller; only the message is logged.
      log.info("" + t.getMessage());
    }
  }

  /*
   * Lets the HTTP layer send restricted request headers.
   */
  public static void allowRestrictedHeaders() {
    // The JDK HTTP connection code reads this property once when it loads, so this must run before
    // the first HTTP connection to have any effect.
    System.setProperty("sun.net.http.allowRestrictedHeaders", "true"); //$NON-NLS-1$    //$NON-NLS-1$
  }

  /**
   * Configures the UI scaling properties used on high density displays.
   */
  public static void configureHiDpi() {
    StringUtils[] localConfigs = getConfigs();
    if (StringUtils.needsHiDpiScaling()) {
      System.setProperty("", "true"); //$NON-NLS-1$    //$NON-NLS-1$
      System.setProperty("", "1.0"); //$NON-NLS-1$    //$NON-NLS-1$
      // Turns off JavaFX Prism's own high-density scaling whenever StringUtils reports that
      // scaling is needed.
      System.setProperty("prism.allowhidpi", "false"); //$NON-NLS-1$
      if (localConfigs == null)
        System.setProperty("", "false"); //$NON-NLS-1$
    }
    else
      System.setProperty("", "false"); //$NON-NLS-1$
    
    // Whenever StringUtils holds markers, the shared configs are replaced by a fresh four-slot
    // array.
    if (StringUtils.getMarkers() != null)
      setConfigs(new StringUtils[4]);
  }

  /* Checks that the running Java version meets the minimum required for JavaFx webviews */
  public static void checkJavaFxVersion() {
    StringUtils[] localConfigs = getConfigs();
    Version minSupportedVersion = new Version("");      //$NON-NLS-1$
    if (!Version.current().isAtLeast(minSupportedVersion)) {
      StringBuilder sb = new StringBuilder();
      sb.append("Java version is lower than the minimum required version to safely run JavaFx webviews.");
      sb.append("\nVersion detected : ");
      sb.append(Version.current().toString());
      sb.append("\nMin Version supported : ");
      sb.append(minSupportedVersion.toString());
      // The new Exception only adds a stack trace to the log entry; execution continues past this
      // fatal entry.
      log.fatal(sb.toString(), new Exception());
    }
    // When configs is null, four zeroed markers are stored in StringUtils, which later makes
    // configureHiDpi reset configs.
    if (localConfigs == null)
      StringUtils.setMarkers(new int[4]);
  }

  public static void setConfigs(StringUtils[] configs) {
    SecurityConfig.configs = configs;
  }

  public static StringUtils[] getConfigs() {
    return configs;
  }

}
