package obtator.trader.common.document;

/** Gives a launcher text field the background of its validation state. */
class LauncherFieldValidationHandler implements ValidationListener {
    final LauncherTextField field;

    LauncherFieldValidationHandler(LauncherTextField field) {
        this.field = field;
    }

    @Override
    public void validationChanged(ValidationEvent event) {
        // LauncherTextField chooses the colour from the event; the repaint shows the new
        // background at once.
        field.setBackground(LauncherTextField.resolveBackground(field, event));
        field.repaint();
    }
}
