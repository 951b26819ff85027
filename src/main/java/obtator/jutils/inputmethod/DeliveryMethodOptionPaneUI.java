/*
 * Shows a message above two radio buttons so the user can pick SMS or voice delivery, and
 * getDeliveryMethod reports the choice. The constructor treats deliveryMethodCode as a bit mask: a
 * method whose bit is clear is disabled and deselected, and SMS is the default pick. getMessage
 * builds the content. createMessageArea, createButtonArea and update paint both areas with the
 * login screen's background colour.
 */
package obtator.jutils.inputmethod;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import obtator.jauthentication.AuthenticationMessageSWTK.DeliveryMethod;
import obtator.trader.common.FontSizer;
import obtator.trader.common.tag.TagKeys;

public class DeliveryMethodOptionPaneUI extends BasicOptionPaneUI {

	private final JRadioButton smsButton = new JRadioButton(TagKeys.TEXT.value()), voiceButton = new JRadioButton(TagKeys.VOICE.value());
	private String message;

	public DeliveryMethodOptionPaneUI(final String message, final int deliveryMethodCode) {
		super();
		smsButton.setSelected(true);		
		this.message = message;
		// With only the voice bit set, SMS is disabled and voice is selected; with neither bit
		// set, both buttons end up disabled and unselected.
		if ((deliveryMethodCode & DeliveryMethod.SMS.code()) == 0) {
			smsButton.setEnabled(false);
			smsButton.setSelected(false);
			voiceButton.setSelected(true);
		}
		if ((deliveryMethodCode & DeliveryMethod.VOICE.code()) == 0) {
			voiceButton.setEnabled(false);
			voiceButton.setSelected(false);
		}					
	}

	public DeliveryMethod getDeliveryMethod() {
		DeliveryMethod result = DeliveryMethod.SMS;
		// Any state other than a selected voice button reports SMS, including no selection at all.
		if (voiceButton.isSelected()) {
			result = DeliveryMethod.VOICE;
		}
		return result;
	}

	@Override
	protected Object getMessage() {
		ButtonGroup methodGroup = new ButtonGroup();
		methodGroup.add(smsButton);
		methodGroup.add(voiceButton);
		// Five equal columns: the blank labels before, between and after the radios space them out
		// evenly.
		JPanel methodPanel = new JPanel(new GridLayout(1, 5));
		methodPanel.setOpaque(false);
		methodPanel.setAlignmentX(0.5f);
		methodPanel.add(new JLabel());
		methodPanel.add(smsButton);
		methodPanel.add(new JLabel());
		methodPanel.add(voiceButton);
		methodPanel.add(new JLabel());
		JLabel messageLabel = new JLabel(message);
		messageLabel.setAlignmentX(0.5f);
		JPanel result = new JPanel();
		result.setOpaque(false);
		result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
		result.add(messageLabel);
		result.add(Box.createVerticalStrut(5));
		result.add(methodPanel);
		return result;
	}

	@Override
	protected Container createMessageArea() {
		Container result = super.createMessageArea();
		FontSizer.setDeepBackground(result, UIManager.getColor("LoginAuthenticationScreen.background"));
		return result;
	}
	
	protected Container createButtonArea() {
		JPanel panel = (JPanel)super.createButtonArea();
		panel.setBorder(null);
		Container result = panel;
		((JPanel)result).setOpaque(false);
		result.setBackground(UIManager.getColor("LoginAuthenticationScreen.background"));
		return result;
	}

	@Override
	public void update(final Graphics g, final JComponent c) {
		// Takes the second child's background before painting; with fewer than two children the
		// pane keeps its own.
		if (c.getComponentCount() > 1) {
			c.setBackground(c.getComponent(1).getBackground());
		}
		super.update(g, c);
	}
}
