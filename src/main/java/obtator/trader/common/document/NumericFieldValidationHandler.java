package obtator.trader.common.document;

import javax.swing.UIManager;

/** Shows invalid input of a numeric field on a light red background. */
class NumericFieldValidationHandler implements ValidationListener {
    final NumericTextField field;

    NumericFieldValidationHandler(NumericTextField field) {
        this.field = field;
    }

    @Override
    public void validationChanged(ValidationEvent event) {
        // A valid state goes back to the look-and-feel text field colour, so the error colour
        // never lingers.
        field.setBackground(event.hasError() ? NumericTextField.getInvalidColor()
                : UIManager.getColor("TextField.background"));
        field.repaint();
    }
}
