/*
 * Runnable that sets the owner's pane value to 1999, then dispatches a MinYearResetRunnable
 * wrapping this task through the UiDispatcher instance.
 */
package obtator.jutils.inputmethod;

import obtator.jauthentication.UiDispatcher;

class MinYearResetTask implements Runnable {

    final LoginOptionPaneUI owner;
    
    MinYearResetTask(LoginOptionPaneUI owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        LoginOptionPaneUI.paneOf(owner).
                setValue(1999);
        UiDispatcher.dispatch(UiDispatcher.getInstance(), 
                new MinYearResetRunnable(this));                        
    }
}
