/*
 * Shows a message in a text pane. Text starting with "<html>" is parsed into an HTMLDocument and
 * gets a hyperlink listener, while any other text is converted with StringUtils.toHtml and gets
 * none. When a non-empty action map is given, an ActionLinkListener bound to those actions
 * replaces the default HyperlinkActivationListener. The suppressHyperlinks flag is read and
 * written through static helpers that take the pane.
 */
package obtator.jutils;

import java.awt.event.ActionListener;
import java.io.StringReader;
import java.util.Map;

import javax.swing.JTextPane;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

@SuppressWarnings("serial")
public class HtmlTextPane extends JTextPane {

    public static final int DEFAULT_WIDTH = 500;

    private boolean suppressHyperlinks = false;
	private final HyperlinkListener hyperlinkListener = new HyperlinkActivationListener(this);

    public HtmlTextPane(String html) {
        this(html, /*actions*/ null);
    }
    
    public HtmlTextPane(String text, final Map<String, ActionListener> actions) {
        super();
        // A null text is treated as plain text.
        boolean isHtml = text != null && text.startsWith("<html>");
        // Text that is not HTML goes through StringUtils.toHtml and gets no hyperlink
        // listener.
        if (isHtml) {
            setEditorKit(new HTMLEditorKit());
            // Makes the HTML rendering use the component's own font and foreground settings.
            putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
            
            loadHtml(this, text);
        } else {
            setText(StringUtils.toHtml(text));
            return;
        }
        
        HyperlinkListener listener = hyperlinkListener;
        // An empty map counts as no actions, so the default listener is kept.
        if ((actions != null) && (!actions.isEmpty())) {
            listener = new ActionLinkListener(this, actions, text);
        }
        addHyperlinkListener(listener);
    }
    
    private void loadHtml(JTextPane pane, String text) {
        StringReader reader = new StringReader(text);
        try {
            // Load failures are only logged, so construction still completes.
            pane.read(reader, new HTMLDocument());
        } catch (Exception e) {
        	AppLog.logError("Unable to load message document", e);
        }
    }

	static boolean isSuppressHyperlinks(HtmlTextPane pane) {
		return pane.suppressHyperlinks;
	}

	static boolean setSuppressHyperlinks(HtmlTextPane pane, boolean newValue) {
		pane.suppressHyperlinks = newValue;
		return newValue;
	}
	
}
