package obtator.jclient;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public interface LoginTabPanel {
    /**
     * Valid only when the implementing class extends JPanel; otherwise the cast throws
     * ClassCastException.
     */
    default JPanel asPanel() {
        return (JPanel) this;
    }

    BaseLoginHeaderPanel getHeader();

    LoginFormPanel getFooter();


    JScrollPane getScrollPane();

    void refresh();

    /** Returns the view to its initial state before a login is repeated. */
    default void reset() {
        refresh();
    }

    default LanguageSelector getLanguageSelector() {
        return getHeader() == null ? null : getHeader().getLanguageSelector();
    }

    /**
     * Does nothing by default; panels that need the frame override it.
     */
    default void attach(LoginFrame frame) {
        // 默认空实现，按需覆写
    }
}
