/*
 * Handles an action fired by a JComboBox whose UI is a LauncherComboBoxUI, committing a choice.
 * With a nonzero switch value, a disabled box is ignored. An open popup commits its highlighted
 * row, or the typed text on an editable box with no row highlighted, and then closes. With the
 * popup closed, the current selection is applied again if the editor component is visible.
 */
package obtator.jtscomponents.plaf;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;

class ComboBoxArrowAction
    extends AbstractAction {

    ComboBoxArrowAction() {}

    public void actionPerformed(ActionEvent e) {
        int n = Switches.primary();
        final JComboBox box = (JComboBox) e.getSource();
		boolean testVal = box.isEnabled();
		if (n != 0) {
			if (!testVal) return;
			testVal = box.isPopupVisible();
		}
		if (testVal) {
			final LauncherComboBoxUI comboUI = (LauncherComboBoxUI)(box.getUI());
			final int index = LauncherComboBoxUI.getPopup(comboUI).getList().getSelectedIndex();
			int check = index;
			boolean useEditorText = true;
			if (n != 0) {
				if (check != -1) {
					box.setSelectedIndex(index);
					useEditorText = false;
				} else {
					final JComboBox comboBox = LauncherComboBoxUI.getComboBox(comboUI);
					check = comboBox.isEditable() ? 1 : 0;
				}
			}
			if (useEditorText && check != 0) {
				// The editor must be a JTextField, and its text is trimmed, so "  abc " selects
				// "abc" while blank text selects nothing.
				final String text = ((JTextField)LauncherComboBoxUI.getEditor(comboUI)).getText().trim();
				if (text.length() > 0) {
					box.setSelectedItem(text);
				}
				if (n == 0) box.setSelectedIndex(index);
			}
			box.hidePopup();
			if (n != 0) return;
		}
		ComboBoxEditor editor = box.getEditor();
		if (n != 0) {
			if (editor == null) return;
			editor = box.getEditor();
		}
		int selected = editor.getEditorComponent().isVisible() ? 1 : 0;
		if (n != 0) {
			if (selected == 0) return;
			// An index of -1 means nothing is selected, so nothing is applied again.
			selected = box.getSelectedIndex();
		}
		if (selected != -1) {
			box.setSelectedIndex(selected);
		}
    }
}
