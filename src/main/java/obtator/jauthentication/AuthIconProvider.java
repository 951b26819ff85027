/*
 * Supplies one Swing icon, of the kind passed to AuthSession.showDialogWithIcon.
 */
package obtator.jauthentication;

import javax.swing.Icon;

public interface AuthIconProvider {

	Icon getIcon();

}
