package obtator.jutils.inputmethod;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jauthentication.UiDispatcher;

class MaxYearResetAction implements ActionListener {
    
    final YearPicker owner;
    
    MaxYearResetAction(YearPicker owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
        YearPicker.getMaxSpinner(owner).
                setValue(2199);
        UiDispatcher.dispatch(UiDispatcher.getInstance(), 
                new MaxYearResetListener(this));                        
    }
}
