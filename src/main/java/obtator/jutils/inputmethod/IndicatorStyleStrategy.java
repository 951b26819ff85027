/*
 * Registers a new IndicatorStyler for the field on its document only when the document is a
 * FilteredDocument, then returns the same field.
 */
package obtator.jutils.inputmethod;

import javax.swing.JTextField;

import obtator.trader.common.document.FilteredDocument;

final class IndicatorStyleStrategy implements StyleStrategy {

    @Override
    public JTextField decorate(JTextField target) {
        if (target.getDocument() instanceof FilteredDocument) {
            ((FilteredDocument) target.getDocument()).addChangeListener(new IndicatorStyler(target));
        } 
        return target;
    }
    
}
