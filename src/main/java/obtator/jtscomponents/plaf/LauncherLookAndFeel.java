/*
 * Metal-based look and feel that maps the standard Swing UI keys to the launcher's own delegates
 * and adds launcher defaults. Swing calls initClassDefaults and initComponentDefaults while it
 * builds the defaults table. Each of these calls the Metal version first, so the launcher entries
 * replace Metal's under the same keys. Loading the class also sets a system property that stops
 * AWT from erasing backgrounds.
 */
package obtator.jtscomponents.plaf;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jtscomponents.plaf.modern.LauncherModernRoundedButtonUI;
import obtator.trader.common.IconResources;

public class LauncherLookAndFeel extends MetalLookAndFeel {

    private static final Logger logger = LogManager.getLogger(LauncherLookAndFeel.class);

    @SuppressWarnings("unused")
    public static PropertyChangeListener propertyChangeListener = null;

    static {
        // Runs once, when the class loads, so the property is set before any instance exists.
        setNoEraseBackground();
    }

    /* stops AWT from erasing the background before painting.
     */
    public static void setNoEraseBackground() {
        // System properties are JVM-wide, so this is not limited to components using this look and
        // feel.
        System.setProperty("sun.awt.noerasebackground", "true");
    }

    @Override
    public String getName() {
        return "TWS Launcher LAF";
    }

    @Override
    public String getID() {
        // The ID is the same string as the name.
        return "TWS Launcher LAF";
    }

    @Override
    public String getDescription() {
        return "The Look and Feel for Trader Work Station Launcher";
    }

    @Override
    public void initialize() {
        super.initialize();
        logger.info("LauncherJtsLookAndFeel initialized");
    }

    @Override
    public void uninitialize() {
        super.uninitialize();
        logger.info("LauncherJtsLookAndFeel uninitialized");
    }

    private static class UIClasses {

        /**
         * Keys and values alternate in this one list, which is the flat layout
         * UIDefaults.putDefaults expects.
         */
        List<Object> defaults;

        UIClasses() {
            defaults = new ArrayList<Object>();
        }

        /**
         * Adding the key and then the value keeps pairs aligned; a lone key would shift every
         * later pair.
         */
        void addPair(String key, String value) {
            defaults.add(key);
            defaults.add(value);
        }

        Object[] toArray() {
            return defaults.toArray();
        }

    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initClassDefaults(UIDefaults table) {
        // Metal's mappings go in first, so the entries below override matching keys while other
        // components keep their Metal delegates.
        super.initClassDefaults(table);


        UIClasses uiClasses = new UIClasses();

        uiClasses.addPair("ButtonUI", LauncherModernRoundedButtonUI.class.getName());
        uiClasses.addPair("ComboBoxUI", LauncherComboBoxUI.class.getName());
        uiClasses.addPair("CheckBoxUI", LauncherCheckBoxUI.class.getName());
        uiClasses.addPair("RadioButtonUI", LauncherRadioButtonUI.class.getName());
        uiClasses.addPair("TextAreaUI", LauncherTextAreaUI.class.getName());
        uiClasses.addPair("TextFieldUI", LauncherTextFieldUI.class.getName());
        uiClasses.addPair("TextPaneUI", LauncherTextPaneUI.class.getName());

        // Toggle buttons use the same rounded delegate as ordinary buttons.
        uiClasses.addPair("ToggleButtonUI", LauncherModernRoundedButtonUI.class.getName());
        uiClasses.addPair("PasswordFieldUI", LauncherPasswordFieldUI.class.getName());
        uiClasses.addPair("LabelUI", LauncherLabelUI.class.getName());
        uiClasses.addPair("ToolTipUI", LauncherToolTipUI.class.getName());


        // The values are class names; Swing loads the named class and calls its static createUI
        // when a component needs a delegate.
        table.putDefaults(uiClasses.toArray());
    }


    @Override
    protected void initComponentDefaults(UIDefaults table) {
        super.initComponentDefaults(table);
        addKeyboardIconDefaults(table);
        addFloatingFocusDefaults(table);
    }

    private static void addFloatingFocusDefaults(final UIDefaults table) {

        // A single factory instance is stored, and every lookup of the key returns that same
        // object.
        DefaultEffectFactory factory = new DefaultEffectFactory();


        Object[] defaults = {
                "FloatingFocus.effectFactory", factory,};
        table.putDefaults(defaults);


    }

    protected void addKeyboardIconDefaults(UIDefaults table) {
        // The table holds whatever these static icon fields contain when the defaults are built.
        table.put("Keyboard.icon.shift", IconResources.shiftIcon);
        table.put("Keyboard.icon.symbols", IconResources.symbolsIcon);
    }


    /**
     * The fully qualified class name, the form UIManager.setLookAndFeel(String) accepts.
     */
    public static final String className = LauncherLookAndFeel.class.getName();


}
