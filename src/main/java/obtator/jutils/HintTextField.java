package obtator.jutils;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import obtator.trader.common.ComponentUtils;

@SuppressWarnings("serial")
public class HintTextField extends JTextField {
    
    private String hint;
    /**
     * @see javax.swing.JTextField#JTextField()
     */
    public HintTextField() {
        this(null /*doc*/,null /*text*/,0 /*columns*/);
    }
    /**
     * @see javax.swing.JTextField#JTextField(String)
     */
    public HintTextField(String text) {
        this(null /*doc*/,text /*text*/,0 /*columns*/);
    }
    /**
     * @see javax.swing.JTextField#JTextField(int)
     */
    public HintTextField(int columns) {
        this(null /*doc*/,null /*text*/,columns);
    }
    /**
     * @see javax.swing.JTextField#JTextField(String, int)
     */
    public HintTextField(String text, int columns) {
        this(null /*doc*/,text,columns);
    }
    /**
     * @see javax.swing.JTextField#JTextField(Document, String, int)
     */
    public HintTextField(Document doc, String text, int columns) {
        this(doc, text, columns, null /*hint*/);
    }

    /**
     * Creates a new <code>HintTextField</code> initialized with the
     * specified document, text, columns and hint.
     *
     * @param text the text to be displayed, or <code>null</code>
     * @param hint text to display when the field is not focused
     */
    public HintTextField(Document doc, String text, int columns, String hint) {
        super(doc,text,columns);
        this.hint = hint;
    }

    /**
     * Sets the hint that will be displayed when the field is empty
     * and unfocused
     */
    public void setHint(String hint) {
    	// Outside debug mode the hint is always stored and repainted.
    	if (AppLog.isDebugMode()) {
    		// An unchanged hint skips the repaint.
    		if (AppLog.isSameText(hint, this.hint)) {
    			return;
    		}
    	}
    	this.hint = hint;
        
        repaint();
    }
    
    /**
     * Clears the hint.
     */
    public void clearHint() {
        setHint(null);
    }

	@Override
    public void paint(Graphics g) {
    	boolean debug = AppLog.isDebugMode();
        // Let graphics repaint first
        super.paint(g);
        
        try {
            // Get hold of the entire text in the box
            String text = getDocument().getText(0, getDocument().getLength());
             
            // If the text box is empty,
            // and the box is not focused,
            // and we have a hint set
            // Then show the hint
            if (debug && (hint == null)) {
                // With no hint set nothing is drawn.
                return;
            }
            boolean hasFocus = hasFocus();
            boolean showHint;
            if (debug) {
                if (hasFocus) {
                    return;
                }
                showHint = text.trim().length() == 0;
            } else {
                // Outside debug mode the hint is drawn when unfocused, empty and set.
                showHint = !hasFocus && hint != null && text.trim().length() == 0;
            }
            if (showHint) {
            	ComponentUtils.drawHint((Graphics2D)g, this, hint);
            }
        } catch (BadLocationException e) {
        }
    }
    
}
