package obtator.jtscomponents.plaf;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * Button UI for a combo box arrow; it is created per combo box, unlike the shared base instance.
 */
class LauncherComboBoxButtonUI extends LauncherBaseButtonUI {

    final LauncherComboBoxUI comboBoxUI;

    LauncherComboBoxButtonUI(LauncherComboBoxUI comboBoxUI) {
        this.comboBoxUI = comboBoxUI;
    }

    @Override
    public void update(Graphics g, JComponent c) {
        //we need to paint the background so the background of the combobox is covered properly
        g.setColor(c.getBackground());
        // The fill spans the whole button before painting, ignoring the content-area-filled and
        // enabled checks of the base class.
        g.fillRect(0, 0, c.getWidth(), c.getHeight());

        paint(g, c);
    }

    @Override
    protected void paintButtonPressed(Graphics g, AbstractButton b) {
        //we need to paint the background so the background of the combobox is covered properly
        g.setColor(b.getBackground());
        // The pressed state is only this plain fill; the base highlight and shadow are not drawn.
        g.fillRect(0, 0, b.getWidth(), b.getHeight());
    }
}
