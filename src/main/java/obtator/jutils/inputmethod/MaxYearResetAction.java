/*
 * Action listener that, when fired, sets the value of the pane LoginOptionPaneUI.paneOf returns
 * for the owner to 2199, then passes a MaxYearResetListener built around itself to
 * UiDispatcher.dispatch.
 */
package obtator.jutils.inputmethod;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jauthentication.UiDispatcher;

class MaxYearResetAction implements ActionListener {
    
    final LoginOptionPaneUI owner;
    
    MaxYearResetAction(LoginOptionPaneUI owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
        LoginOptionPaneUI.paneOf(owner).
                setValue(2199);
        UiDispatcher.dispatch(UiDispatcher.getInstance(), 
                new MaxYearResetListener(this));                        
    }
}
