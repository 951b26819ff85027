package obtator.trader.common.document;

/** Gives a watermark password field the background of its validation state. */
class PasswordFieldValidationHandler implements ValidationListener {
    final WatermarkPasswordField field;

    PasswordFieldValidationHandler(WatermarkPasswordField field) {
        this.field = field;
    }

    @Override
    public void validationChanged(ValidationEvent event) {
        // The field class chooses the colour from the event; the repaint then shows it without
        // waiting.
        field.setBackground(WatermarkPasswordField.resolveBackground(field, event));
        field.repaint();
    }
}
