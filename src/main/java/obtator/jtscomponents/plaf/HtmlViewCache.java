/*
 * Keeps one HTML view from BasicHTML together with the title it was built from, letting a border
 * repaint an HTML title without rebuilding the view each time.
 */
package obtator.jtscomponents.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import obtator.jutils.StringUtils;

class HtmlViewCache {
    private View view;
    private String cachedTitle;

    public HtmlViewCache(String initialTitle) {
        this.cachedTitle = initialTitle;
    }

    /**
     * Reuses the view while the cached title equals the new one.
     * A different title rebuilds the view for the given component.
     */
    public View getView(String title, JComponent c) {
        int n = RenderFlags.active();
        if (n != 0) {
            // The first call builds a view whatever title the constructor stored, and records the
            // title it used.
            if (this.view == null) {
                this.cachedTitle = title;
                this.view = BasicHTML.createHTMLView(c, title);
                return this.view;
            } else {
                if (!StringUtils.isEqual(this.cachedTitle, title)) {
                    this.cachedTitle = title;
                    this.view = BasicHTML.createHTMLView(c, title);
                    return this.view;
                }
            }
            return this.view;
        }
        // When RenderFlags.active() is zero the cache is bypassed and every call builds a new
        // view.
        this.view = BasicHTML.createHTMLView(c, title);
        return this.view;
    }
}
