/*
 * A JFileChooser that opens in its own JtsFileChooserDialog. createDialog finds the nearest Frame
 * or Dialog above the parent and builds a modal dialog on it through newDialog. It puts the
 * chooser in the center and lets subclasses adjust the dialog in onDialogCreated. Then it packs
 * the dialog, places it relative to the parent and keeps it always on top. A static counter shared
 * with JtsFileChooserDialog gives each dialog its own number.
 */
package obtator.jtscomponents;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import obtator.jutils.WindowUtils;

public class JtsFileChooser extends JFileChooser {
    /**
     * Tag that every chooser dialog reports from windowTag; the per-dialog counter value tells
     * them apart.
     */
    protected static final String WINDOW_TAG = "JTS_FILE_CHOOSER";
    /**
     * Starts at 0; each JtsFileChooserDialog takes the current value as its id and increments it.
     * getCounter and getSharedCounter both return this instance.
     */
    private static AtomicInteger counter = new AtomicInteger();


    protected static AtomicInteger getCounter() {
        return counter;
    }


    public JtsFileChooser(){
        
    }


    public JtsFileChooser(String s){
        super(s);
    }


    public JtsFileChooser(File p){
        super(p);
    }


    @Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
        // The dialog title comes from the UI delegate and is also stored as the accessible
        // description.
        String title = getUI().getDialogTitle(this);
        int[] flags = ButtonPanel.flags();
        putClientProperty("AccessibleDescription", title);
        JDialog dialog = newDialog(title, findWindow(parent));
        dialog.setComponentOrientation(getComponentOrientation());
        Container contentPane = dialog.getContentPane();
        
        try {
            contentPane.setLayout(new BorderLayout());
            contentPane.add(this, "Center");
            boolean windowDecorated = JDialog.isDefaultLookAndFeelDecorated();
            if (flags != null) {
                // Decorations are set only when JDialog defaults to look-and-feel decoration and
                // the current look and feel supports it.
                if (windowDecorated) {
                    windowDecorated = UIManager.getLookAndFeel().getSupportsWindowDecorations();
                    if (flags != null) {
                        if (windowDecorated) {
                            dialog.getRootPane().setWindowDecorationStyle(6);
                        }
                    }
                }
                
                // The hook runs before pack, so anything a subclass adds counts toward the packed
                // size.
                onDialogCreated(dialog);
                dialog.pack();
                // With a null parent the dialog is centered on the screen.
                dialog.setLocationRelativeTo(parent);
                WindowUtils.setAlwaysOnTop(dialog, true);
            }
            
            return dialog;
        } catch (HeadlessException headlessException) {
            // unwrap returns the exception unchanged, so callers see the original
            // HeadlessException.
            throw unwrap(headlessException);
        }
    }


    /**
     * Frames use the Frame constructor; any other window is cast to Dialog, so the window must be
     * a Frame or a Dialog.
     */
    protected JDialog newDialog(String title, Window window) {
        int[] flags = ButtonPanel.flags();
        JDialog result;
        if (window instanceof Frame) {
            result = new JtsFileChooserDialog((Frame) window, title, true);
            if (flags != null) {
                return result;
            }
        }
        result = new JtsFileChooserDialog((Dialog) window, title, true);
        
        return result;
    }


    /**
     * No-op by default; called after the chooser is added and before the dialog is packed.
     */
    protected void onDialogCreated(JDialog dialog){}


    /**
     * Walks up the parents until a Frame or Dialog is found, falling back to the JOptionPane root
     * frame when it reaches null. For a button in a JPanel inside a JFrame this recurses twice and
     * returns the JFrame. In a headless environment getRootFrame throws HeadlessException.
     */
    private static Window findWindow(Component component) throws HeadlessException {
        int[] flags = ButtonPanel.flags();
        
        try {
            if (flags == null) {
                return (Window) component;
            }
            
            if (component == null) {
                return JOptionPane.getRootFrame();
            }
            
            if ((component instanceof Frame)) {
                return (Window) component;
            }
            
            if ((component instanceof Dialog)) {
                return (Window) component;
            }
            
            return findWindow(component.getParent());
            
        } catch (HeadlessException headlessException) {
            throw unwrap(headlessException);
        }
    }


    /**
     * Package-level access to the same counter for JtsFileChooserDialog.
     */
    static AtomicInteger getSharedCounter() {
        return counter;
    }


    private static HeadlessException unwrap(HeadlessException headlessException) {
        return headlessException;
    }
}
