/*
 * Combo box model of the enabled update channels in enum order, with the service's preferred
 * channel selected.
 */
package obtator.autoupdate;

import javax.swing.DefaultComboBoxModel;

import obtator.jutils.StringUtils;

public class PreferredChannelModel extends DefaultComboBoxModel<PreferredChannel>
{

    public PreferredChannelModel()
    {
        StringUtils[] guard = PreferredChannel.getGuard();
        PreferredChannel[] channels = PreferredChannel.values();
        int length = channels.length;
        int index = 0;

        while (index < length) {
            PreferredChannel channel = channels[index];
            // A non-null guard ends the constructor at once, leaving the model empty with nothing
            // selected.
            if (guard != null) {
                return;
            }

            // NIGHTLY is skipped unless the service enables it.
            if (channel.isEnabled()) {
                this.addElement(channel);
            }

            ++index;
        }

        this.setSelectedItem(AutoUpdateServices.get().getPreferredChannel());
    }
}
