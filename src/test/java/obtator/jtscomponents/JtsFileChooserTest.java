/*
 * Checks that JtsFileChooser.createDialog builds a JtsFileChooserDialog that is owned by the frame
 * of the given component, is modal and always on top, and carries the chooser's title, with the
 * chooser as its first content component and the chosen starting folder kept.
 */
package obtator.jtscomponents;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JtsFileChooserTest {

    @Test
    void chooserOpensInNumberedModalOnTopDialog(@TempDir Path dir) throws Exception {
        JFrame owner = new JFrame();
        JtsFileChooser chooser = new JtsFileChooser(dir.toFile());
        chooser.setDialogTitle("Pick");
        JDialog[] dialogs = new JDialog[2];
        try {
            SwingUtilities.invokeAndWait(() -> {
                dialogs[0] = chooser.createDialog(owner.getContentPane());
                // A second dialog with no parent is there only to show that two dialogs get
                // different secondary window tags.
                dialogs[1] = new JtsFileChooser().createDialog(null);
            });
            JtsFileChooserDialog dialog = (JtsFileChooserDialog) dialogs[0];
            assertSame(owner, dialog.getOwner());
            assertTrue(dialog.isModal());
            assertTrue(dialog.isAlwaysOnTop());
            assertEquals("Pick", dialog.getTitle());
            assertSame(chooser, dialog.getContentPane().getComponent(0));
            assertEquals(dir.toFile(), chooser.getCurrentDirectory());
            assertNotEquals(dialog.windowTagSecondary(), ((JtsFileChooserDialog) dialogs[1]).windowTagSecondary());
        } finally {
            // Disposal runs in finally, even after a failed assertion; entries left null because
            // createDialog threw are skipped.
            SwingUtilities.invokeAndWait(() -> {
                for (JDialog d : dialogs) {
                    if (d != null) {
                        d.dispose();
                    }
                }
                owner.dispose();
            });
        }
    }
}
