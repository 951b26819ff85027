/*
 * File chooser for picking one directory, opened at the given initial setting, that keeps the
 * LoginFrame it works for in settingsManager.
 */
package obtator.jclient;

import javax.swing.JFileChooser;

import obtator.AppInfo;
import obtator.ji18n.Messages;
import obtator.jtscomponents.JtsFileChooser;

class SettingsDirChooser extends JtsFileChooser {
    public SettingsDirChooser(LoginFrame manager, String initialSetting) {
        super(initialSetting);
    
        settingsManager = manager;
        setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        setMultiSelectionEnabled(false);
        
        AppInfo.attach(this);

        setDialogTitle(Messages.get("Select_Settings_Directory")); //$NON-NLS-1$
    }
    
    final LoginFrame settingsManager;
}
