/*
 * A non-resizable Swing frame that disposes on close and can take over another window's place.
 * attachTo copies the owner's title, icons and, on first attach, its location and preferred size,
 * then moves the owner's content pane into this frame. It also installs Escape and window-close
 * handlers that run the PanelOptions close action. installListeners calls removeListeners before
 * adding anything, and dispose calls it again, so the key dispatcher registered with the
 * KeyboardFocusManager goes away with the frame. Hiding the frame disposes it and then asks for
 * focus on the current connection's main window.
 */
package obtator.jtscomponents;

import java.awt.Color;
import java.awt.Container;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.WindowConstants;

import feature.search.recorder.RecorderListener;
import obtator.jconnection.ConnectionContext;
import obtator.jconnection.ConnectionRegistry;
import obtator.jutils.AppLog;
import obtator.trader.common.FontSizer;

public class BaseFrame extends JFrame implements RecorderListener, ProxyFrame {

    /**
     * Window this frame was attached to; null until attachTo runs, returned by getTopWindow and
     * handed to AppLog.releaseWindow on dispose.
     */
    protected Window owner;
    /**
     * Background color taken from PanelOptions in applyDecorations.
     */
    protected Color background;
    /**
     * Background image taken from PanelOptions in applyDecorations.
     */
    protected Image icon;
    /**
     * Kept so removeListeners can unregister exactly the dispatcher instance that was added to the
     * focus manager.
     */
    private KeyEventDispatcher keyDispatcher;
    /**
     * Kept so the previous close listener can be removed before a new one is installed.
     */
    private WindowAdapter closeListener;


    public Window getTopWindow() {
        return owner;
    }


    public BaseFrame() {
        super();
        initFrame();
    }


    /**
     * The cast selects the FontSizer overload for root-pane containers. DISPOSE_ON_CLOSE frees the
     * window on close, though attachTo may replace it with the close operation from PanelOptions.
     */
    private void initFrame() {
        FontSizer.apply((RootPaneContainer) this);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
    }


    @Override
    public void setVisible(boolean visible) {
        int[] flags = ButtonPanel.flags();
        super.setVisible(visible);
        if (flags != null) {
            if (visible) {
                return;
            }
            dispose();
        }
        
        ConnectionContext context = ConnectionRegistry.current();
        if ((flags != null) && (context == null)) {
            return;
        }
        
        Window w = context.getMainWindow();
        if ((flags != null) && (w == null)) {
            return;
        }
        
        w.requestFocus();
    }


    /**
     * The location and preferred size are copied only when owner is still null, so attaching again
     * keeps the frame where it is. owner is set before the title, icons, decorations and listeners
     * are applied, and cfg must be non-null. Each call adds a new OwnerMoveListener to ownerFrame,
     * even for the same owner.
     */
    public void attachTo(Window ownerFrame, PanelOptions cfg) {
        int[] flags = ButtonPanel.flags();
        Window target = owner;
        attach: {
            if (flags != null) {
                if (target == null) {
                    target = ownerFrame;
                    if (flags == null) {
                        break attach;
                    }
                    if (target.getLocation() != null) {
                        setLocation(ownerFrame.getLocation());
                        setPreferredSize(ownerFrame.getPreferredSize());
                    }
                }
                
                owner = ownerFrame;
                
                setDefaultCloseOperation(cfg.getCloseOperation());
                
                setTitle(this.titleOf(ownerFrame));
                setIconImages(ownerFrame.getIconImages());
                applyDecorations(ownerFrame, cfg);
                installListeners(cfg);
                target = ownerFrame;
            }
        }
        
        target.addComponentListener(new OwnerMoveListener(this));
        this.refreshLayout();
    }


    /**
     * Replacing the content pane with the owner's reparents the owner's components into this
     * frame. ownerFrame must be a RootPaneContainer: otherwise contentOf yields null, which Swing
     * rejects as a content pane.
     */
    protected void applyDecorations(Window ownerFrame, PanelOptions cfg) {
        icon = cfg.getBackgroundImage();
        background = cfg.getBackground();
        super.setContentPane(contentOf(ownerFrame));
    }


    /**
     * Removing a dispatcher or listener that is no longer registered has no effect, so calling
     * this twice, as installListeners and then dispose can, does no harm.
     */
    protected void removeListeners() {
        int[] flags = ButtonPanel.flags();
        if (flags != null) {
            if (this.keyDispatcher != null) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this.keyDispatcher);
            }
        }
        
        if (flags != null) {
            if (this.closeListener == null) {
                return;
            }
        }
        
        removeWindowListener(this.closeListener);
    }


    /**
     * Old handlers are removed first so repeated attaches don't stack Escape dispatchers. A null
     * close action leaves no handlers at all, and both new handlers share the one Runnable read
     * from cfg.
     */
    protected void installListeners(PanelOptions cfg) {
        int[] flags = ButtonPanel.flags();
        removeListeners();
        
        Runnable closeRun = cfg.getCloseAction();
        if (flags != null) {
            if (cfg.getCloseAction() == null) {
                return;
            }
            // A dispatcher on the focus manager sees key events for every window, and handleEscape
            // doesn't check the source. While this is registered, Escape pressed anywhere runs the
            // close action.
            this.keyDispatcher = evt -> handleEscape(closeRun, evt);
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this.keyDispatcher);
            this.closeListener = new CloseWindowAdapter(this, closeRun);
            addWindowListener(this.closeListener);
        }
    }


    /**
     * Returns the owner's content pane for any RootPaneContainer, otherwise null.
     */
    protected Container contentOf(Window ownerFrame) {
        int[] flags = ButtonPanel.flags();
        Container contentPane = ownerFrame;
        if (flags != null) {
            contentPane = contentPane instanceof RootPaneContainer ? ((RootPaneContainer)ownerFrame).getContentPane() : null;
        }
        

        return contentPane;
    }


    /**
     * Tries JFrame first, then JDialog; any other window kind gives a null title.
     */
    private String titleOf(Window ownerFrame) {
        int[] flags = ButtonPanel.flags();
        boolean isType = ownerFrame instanceof JFrame;
        
        if (flags != null) {
            if (isType) {
                JFrame frm = (JFrame)ownerFrame;
                return frm.getTitle();
            }
            isType = ownerFrame instanceof JDialog;
        }
        
        if (!isType) {
            return null;
        }
        
        JDialog dlg = (JDialog)ownerFrame;
        return dlg.getTitle();
    }


    public void refreshLayout() {
        ((Runnable) this::repack).run();
    }


    /**
     * Listeners are removed before super.dispose so the process-wide dispatcher doesn't outlive
     * the frame. owner is null here if attachTo never ran.
     */
    @Override
    public void dispose() {
        removeListeners();
        AppLog.releaseWindow(owner);
        
        super.dispose();
    }


    @Override
    protected JRootPane createRootPane() {
        // Uses a BackgroundRootPane as the root pane.
        return new BackgroundRootPane(this);
    }


    /**
     * invalidate marks the layout stale so pack recomputes the size from the current preferred
     * sizes.
     */
    private void repack() {
        invalidate();
        pack();
    }


    // Runs the close action on Escape and reports whether the key was consumed
    private static boolean handleEscape(Runnable closeRun, KeyEvent evt) {
        int[] flags = ButtonPanel.flags();
        int handled = 0;
        int keyCode = evt.getKeyCode();
        
        if (flags != null) {
            // Only KEY_PRESSED runs the close action, so the release of the same Escape keystroke
            // doesn't close again.
            if (keyCode == KeyEvent.VK_ESCAPE && evt.getID() == KeyEvent.KEY_PRESSED) {
                closeRun.run();
                handled = 1;
            }
            // handled replaces the key code so the bit test reads a plain 0 or 1. An Escape press
            // gives 1 and true, while VK_A (65) gives 0 and false, even though 65 itself is odd.
            keyCode = handled;
        }
        
        // True only for an Escape press, which consumes the event; other key events pass on to
        // normal dispatch.
        return (keyCode & 1) != 0;
    }
}
