/*
 * Shows a list of the ids from TimeZones.getTimeZoneIds. On OK or a double click, it sets the
 * chosen zone through StartupSupport and stores its id in Settings. create() hands out one shared
 * dialog held in the static instance field, and dispose() clears that field, so the next create
 * builds a fresh dialog. Two test-mode flags on LoginFrame cut construction and display short.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.TimeZone;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RootPaneContainer;

import obtator.AppInfo;
import obtator.jclient.login.StartupSupport;
import obtator.ji18n.Messages;
import obtator.jsetting.Settings;
import obtator.jutils.StringUtils;
import obtator.jutils.TimeZones;
import obtator.trader.common.FontSizer;
import obtator.trader.common.tag.TagKeys;

class TimeZoneDialog extends JDialog {
	
	public static TimeZoneDialog create(Window parent) {
		// In dialog test mode nothing is built, and the current instance, possibly null, is
		// returned.
		if (!LoginFrame.isDialogTestMode() && instance == null) {
			instance = new TimeZoneDialog(parent);
		}
		
		return instance;
	}

	private TimeZoneDialog(Window parent) {
		super(parent, Messages.get("Choose_Time_Zone")); //$NON-NLS-1$
		boolean notTestMode = LoginFrame.isDialogNotTestMode();
		
		AppInfo.attach(this);

        DefaultListModel m = new DefaultListModel();
        
        timeZoneList = new JList(m);
        
        String[] ids = TimeZones.getTimeZoneIds();
        boolean filled = true;
		for (int i = 0; i < ids.length; i++) {
	        m.addElement(ids[i]);
	        if (!notTestMode) {
	            // only the first entry is added and the list and buttons stay unconfigured
	            filled = false;
	            break;
	        }
		}

        if (filled) {
            timeZoneList.setVisibleRowCount(10);
            timeZoneList.addMouseListener(new DoubleClickListener(this));

            okButton.setText(Messages.get(TagKeys.OK.value()));
            cancelButton.setText(Messages.get(TagKeys.CANCEL.value()));
            okButton.addActionListener(new StaticActionListener(this));
            cancelButton.addActionListener(new DisposeListener(this));
        }

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        setContentPane(new JPanel(new BorderLayout()));
        getContentPane().add(new JScrollPane(timeZoneList), BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        pack();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        FontSizer.closeOnEscape((RootPaneContainer) this);
        StringUtils.trackWindow(this);
	}

	@Override
	public void setVisible(boolean b) {
		boolean notTestMode = LoginFrame.isDialogNotTestMode();
		String currentTimeZoneName = TimeZones.getId(TimeZone.getDefault());
		
		// When isDialogNotTestMode is false the dialog is never actually shown, yet the selection
		// below is still set.
		if (notTestMode) {
			// A default zone that is not among the known ids is appended, so that it can be
			// selected below.
			if (b && !TimeZones.isKnown(currentTimeZoneName)) {
				DefaultListModel m = (DefaultListModel)timeZoneList.getModel();
				m.addElement(currentTimeZoneName);
			}
			
	        super.setVisible(b);
		}
        
        if (b) {
            timeZoneList.setSelectedValue(currentTimeZoneName, true);
        }
	}

	@Override
	public void dispose() {
        instance = null;
		super.dispose();
	}

	private void onOk() {
		Object zoneId = timeZoneList.getSelectedValue();
		// With nothing selected no zone is stored, but the dialog is still disposed.
		if (zoneId != null) {
			// TimeZone.getTimeZone returns GMT for an id it does not recognise, so Settings
			// receives zone.getID() rather than the list value.
			TimeZone zone = TimeZone.getTimeZone(zoneId.toString());
			StartupSupport.setTimeZone(zone);
			Settings.setTimeZone(zone.getID());
		}
		dispose();
	}

	static void doOk(TimeZoneDialog dialog) {
		dialog.onOk();
	}

	/**
	 * A double click in the list accepts the zone clicked, like OK.
	 */
	static void handleDoubleClick(TimeZoneDialog dialog) {
		dialog.onOk();
	}

	private final JList<?> timeZoneList;
    private final JButton okButton    = new JButton();
    private final JButton cancelButton = new JButton();

    private static TimeZoneDialog instance;
}
