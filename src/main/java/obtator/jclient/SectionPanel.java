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
import obtator.ji18n.Messages;
import obtator.jutils.StringUtils;
import obtator.jutils.TimeZoneUtils;
import obtator.trader.common.FontSizer;
import obtator.trader.common.tag.TagKeys;

/**
 * Single shared time-zone chooser; dispose clears the shared instance so the next request builds a
 * new one.
 */
class SectionPanel extends JDialog {
	
	/**
	 * In test mode no instance is ever created here, so this returns null unless one already
	 * exists.
	 */
	public static SectionPanel getInstance(Window parent) {
		if (!LoginContext2.isTestMode() && instance == null) {
			instance = new SectionPanel(parent);
		}
		
		return instance;
	}

	private SectionPanel(Window parent) {
		super(parent, Messages.get("Choose_Time_Zone")); //$NON-NLS-1$
		boolean notTestMode = LoginContext2.isNotTestMode();
		
		AppInfo.attach(this);

        DefaultListModel m = new DefaultListModel();
        
        timeZoneList = new JList(m);
        
        String[] ids = TimeZoneUtils.getTimeZoneIds();
        boolean filled = true;
		for (int i = 0; i < ids.length; i++) {
	        m.addElement(ids[i]);
	        // In test mode only the first zone id is added, and the list and buttons get no
	        // listeners or button text.
	        if (!notTestMode) {
	            // only the first entry is added and the list and buttons stay unconfigured
	            filled = false;
	            break;
	        }
		}

        if (filled) {
            timeZoneList.setVisibleRowCount(10);
            timeZoneList.addMouseListener(new TimeZoneListMouseListener(this));

            okButton.setText(Messages.get(TagKeys.OK.value()));
            cancelButton.setText(Messages.get(TagKeys.CANCEL.value()));
            okButton.addActionListener(new TimeZoneOkListener(this));
            cancelButton.addActionListener(new TimeZoneCancelListener(this));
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
		boolean notTestMode = LoginContext2.isNotTestMode();
		String currentTimeZoneName = TimeZoneUtils.getId(TimeZone.getDefault());
		
		if (notTestMode) {
			// An unknown default zone is appended so it can be selected. JList clears the
			// selection when asked to select a value missing from the model.
			if (b && !TimeZoneUtils.isKnown(currentTimeZoneName)) {
				DefaultListModel m = (DefaultListModel)timeZoneList.getModel();
				m.addElement(currentTimeZoneName);
			}
			
	        super.setVisible(b);
		}
        
        if (b) {
            // Runs in test mode too, even though the dialog is never shown there. The true flag
            // scrolls the list to the selected zone.
            timeZoneList.setSelectedValue(currentTimeZoneName, true);
        }
	}

	@Override
	public void dispose() {
        instance = null;
		super.dispose();
	}

	private void onOk() {
		// getSelectedValue is null when nothing is selected.
		LoginContext2.setTimeZone(timeZoneList.getSelectedValue());
		dispose();
	}

	/**
	 * Lets listener classes trigger the OK path without access to the private method.
	 */
	static void doOk(SectionPanel dialog) {
		dialog.onOk();
	}

	private final JList<?> timeZoneList;
    private final JButton okButton    = new JButton();
    private final JButton cancelButton = new JButton();

    private static SectionPanel instance;
}
