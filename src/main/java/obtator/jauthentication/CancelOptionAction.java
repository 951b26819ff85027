/*
 * Button action that closes the enclosing JOptionPane with a CANCEL_OPTION result, found by
 * walking up from the component that fired the event.
 */
package obtator.jauthentication;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import obtator.trader.action.TraderAction;
import obtator.trader.common.tag.LocalizedTag;

final class CancelOptionAction extends TraderAction {
  CancelOptionAction( LocalizedTag tag ) {
    super( tag );
  }

  @Override
  public void performAction( ActionEvent e ) {
    // Precondition: the source is a Component inside a JOptionPane. If it is not, the lookup
    // yields null and setValue fails.
    JOptionPane pane = ( JOptionPane ) SwingUtilities
        .getAncestorOfClass( javax.swing.JOptionPane.class, ( Component ) e.getSource() );

    pane.setValue( new Integer( JOptionPane.CANCEL_OPTION ) );
  }
}
