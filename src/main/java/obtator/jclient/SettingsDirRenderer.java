/*
 * Wraps another list cell renderer. Index -1, which combo boxes use for the value shown in the
 * closed box, is drawn from the ConfigDirectory's display value, while list rows get the entry
 * object unchanged.
 */
package obtator.jclient;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import obtator.jclient.login.ConfigDirectory;

class SettingsDirRenderer
implements ListCellRenderer {
    final ListCellRenderer delegate;
    final LoginFrame owner;

    SettingsDirRenderer(LoginFrame loginFrame, ListCellRenderer listCellRenderer) {
        this.owner = loginFrame;
        this.delegate = listCellRenderer;
    }

    @Override
    public Component getListCellRendererComponent(JList jList, Object object, int n, boolean bl, boolean bl2) {
        return n != -1 ? this.delegate.getListCellRendererComponent(jList, object, n, bl, bl2) : this.delegate.getListCellRendererComponent(jList, ((ConfigDirectory)object).getDisplayValue(), n, bl, bl2);
    }
}
