package obtator.jclient;

import javax.swing.JFileChooser;

import obtator.AppInfo;
import obtator.jtscomponents.JtsFileChooser;

class TitledFileChooser extends JtsFileChooser {
    public TitledFileChooser(LoginContext2 manager, String initialSetting, String title) {
        super(initialSetting);
    
        settingsManager = manager;
        // Only single, regular files can be picked. The caller supplies the dialog title.
        setFileSelectionMode(JFileChooser.FILES_ONLY);
        setMultiSelectionEnabled(false);
        
        AppInfo.attach(this);

        setDialogTitle(title);
    }
    
    final LoginContext2 settingsManager;
}
