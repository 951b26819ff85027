/*
 * Label that hands each tooltip mouse event to the LoginFrame's TooltipRedispatcher before
 * returning the normal tooltip text.
 */
package obtator.jclient;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

class TooltipLabel extends JLabel {
    TooltipLabel(LoginFrame manager) {
        super();
        this.manager = manager;
    }
            
    @Override
    public String getToolTipText(MouseEvent ev) {
        TooltipRedispatcher.assignEvent(LoginFrame.getTooltipRedispatcher(manager), ev);
        return super.getToolTipText(ev);
    }
    
    final LoginFrame manager;
}
