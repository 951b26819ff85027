package obtator.jutils.inputmethod;

import obtator.jauthentication.UiDispatcher;

class MinYearResetTask implements Runnable {

    final YearPicker owner;
    
    MinYearResetTask(YearPicker owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        YearPicker.getMinSpinner(owner).
                setValue(1999);
        UiDispatcher.dispatch(UiDispatcher.getInstance(), 
                new MinYearResetRunnable(this));                        
    }
}
