/*
 * Single-file chooser for a browser path. It opens at the given setting, is passed to
 * AppInfo.attach and takes the caller's title, and it keeps the login frame that opened it in
 * settingsManager.
 */
package obtator.jclient;

import javax.swing.JFileChooser;

import obtator.AppInfo;
import obtator.jtscomponents.JtsFileChooser;

class BrowserPathChooser extends JtsFileChooser {
    public BrowserPathChooser(LoginFrame manager, String initialSetting, String title) {
        super(initialSetting);
    
        settingsManager = manager;
        setFileSelectionMode(JFileChooser.FILES_ONLY);
        setMultiSelectionEnabled(false);
        
        AppInfo.attach(this);

        setDialogTitle(title);
    }
    
    final LoginFrame settingsManager;
}
