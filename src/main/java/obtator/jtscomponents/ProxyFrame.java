package obtator.jtscomponents;

import java.awt.Window;

/**
 * A frame that stands in for an owner window: it takes over the owner's content, title and icons.
 */
public interface ProxyFrame {
    /**
     * ownerFrame is the window whose content, title and icons this frame takes over.
     */
    void attachTo(Window ownerFrame, PanelOptions cfg);

    Window getTopWindow();
}
