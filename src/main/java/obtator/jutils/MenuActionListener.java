package obtator.jutils;

import java.awt.event.ActionListener;

/**
 * Listener of translated menu items; each item registers its key with it.
 */
public interface MenuActionListener extends ActionListener {

    void register(String key);
}
