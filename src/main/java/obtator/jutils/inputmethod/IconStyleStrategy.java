/*
 * Decorates a text field by registering an IconStyler on its document when that document is a
 * FilteredDocument; other fields come back unchanged.
 */
package obtator.jutils.inputmethod;

import javax.swing.JTextField;

import obtator.trader.common.document.FilteredDocument;

final class IconStyleStrategy implements StyleStrategy {

    @Override
    public JTextField decorate(JTextField target) {
        IconStyler iconStyler = new IconStyler(this, target, target);
        if (target.getDocument() instanceof FilteredDocument) {
            ((FilteredDocument) target.getDocument()).addChangeListener(iconStyler);
        } 
        return target;
    }
    
}
