/*
 * Shows an application-modal message with an icon and a single OK button. The constructor builds
 * the content, packs to its preferred size and centers over the parent; the static close hook lets
 * other code in the package dispose a given dialog.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import obtator.AppInfo;
import obtator.jtscomponents.ButtonListPanel;
import obtator.jtscomponents.plaf.Theme;
import obtator.jutils.DialogUtils;
import obtator.trader.action.ButtonAction;
import obtator.trader.common.FontSizer;
import obtator.trader.common.ScaledIconImage;
import obtator.trader.common.tag.TagKeys;

public class MessageDialog extends JDialog {
    public MessageDialog(Window parent, String title, String message, Icon icon) {
        super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);

        layoutContent(message, icon);
        pack();
        setLocationRelativeTo(parent);
    }
    
    private void layoutContent(String message, Icon icon) {
		JPanel container = (JPanel)getContentPane(); 
        container.setLayout(new BorderLayout());

        // Gaps of 10 horizontally and 20 vertically separate the message from the button row; the
        // empty border adds 20 pixels above, 10 below and 15 at each side.
        JPanel body = new JPanel(new BorderLayout(10,20));
        container.add(body, BorderLayout.CENTER);
        body.setBorder(BorderFactory.createEmptyBorder(20, 15, 10, 15));

        JPanel messagePanel = createBody(message, icon);
        body.add(messagePanel,BorderLayout.CENTER);
        
        JPanel buttonPanel = createButtonPanel();
        body.add(buttonPanel, BorderLayout.SOUTH);
    }
    
    private JPanel createBody(String message, Icon icon) {
    	JPanel messagePanel = new JPanel(new BorderLayout(10,20));
        JTextArea messageArea = createMessageArea(message);
        JLabel iconLabel = createIconLabel(icon);
        
        // The icon argument goes in the WEST slot beside the message. When no icon is passed,
        // the "error" image at 48 pixels scaled by AppInfo is shown there instead.
        ScaledIconImage errorIcon = new ScaledIconImage("error", AppInfo.scaled(48));
        JLabel iconComp = icon != null ? iconLabel : new JLabel(errorIcon.getIcon());
        messagePanel.add(iconComp,BorderLayout.WEST);
        
        messagePanel.add(messageArea, BorderLayout.CENTER);

        return messagePanel;
    }

    private JTextArea createMessageArea(String message) {

        // A read-only text area keeps the message's line breaks, and with no border, the theme's
        // colors and the dialog font it reads like plain label text.
        JTextArea messageArea = new JTextArea(message);

        Theme theme = DialogUtils.getTheme();

        messageArea.setEditable(false);

        messageArea.setBorder(null);

        messageArea.setForeground(theme.getColors().getForeground());
        messageArea.setBackground(theme.getColors().getBackground());

        messageArea.setFont(DialogUtils.getFont());
        
        return messageArea;
    }

    private JLabel createIconLabel(Icon icon) {

        JLabel iconLabel = new JLabel(icon);

        return iconLabel;
    }

	private JPanel createButtonPanel() {
	    
		ButtonAction closeAction = new MessageCloseAction(this, TagKeys.OK);
        FontSizer.bindAction(this, closeAction);
        ButtonListPanel panel = new ButtonListPanel();
        // The single button is centered below the message.
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));

        panel.add(closeAction.createButton());
    	
        // Called after the button is added so it is included when mnemonics are assigned.
        panel.assignMnemonics();
        return panel;
    }
    
    private void disposeDialog() {
    	super.dispose();
    }

    /**
     * Package-private entry that disposes the given dialog through JDialog's dispose.
     */
    static void close(MessageDialog dialog) {
        dialog.disposeDialog();
    }
}
