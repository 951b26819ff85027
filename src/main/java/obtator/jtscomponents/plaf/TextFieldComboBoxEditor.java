/*
 * Combo box editor whose editing field is a borderless JTextField.
 */
package obtator.jtscomponents.plaf;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class TextFieldComboBoxEditor
        extends BasicComboBoxEditor {

    public TextFieldComboBoxEditor() {
        // An override of createEditorField runs here, before the subclass's own fields are
        // initialized.
        editor = createEditorField();
    }

    protected JTextField createEditorField() {
        final JTextField field = new JTextField();
        field.setBorder(null);
        return field;
    }

}
