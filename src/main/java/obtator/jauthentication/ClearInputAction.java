/*
 * Button action that commits the pane's current input and then closes the enclosing JOptionPane
 * with OK_OPTION.
 */
package obtator.jauthentication;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import obtator.jutils.AppLog;
import obtator.trader.action.TraderAction;
import obtator.trader.common.tag.LocalizedTag;

final class ClearInputAction extends TraderAction {
  ClearInputAction( LocalizedTag tag ) {
    super( tag );
  }

  @Override
  public void performAction( ActionEvent e ) {
    JOptionPane pane = ( JOptionPane ) SwingUtilities
        .getAncestorOfClass( javax.swing.JOptionPane.class, ( Component ) e.getSource() );

    // The cast requires a BasicOptionPaneUI-derived look and feel. Any other UI fails here, before
    // the try block.
    BasicOptionPaneUI ui = ( BasicOptionPaneUI ) pane.getUI();
    try {
      // the UI's input reset is not public, so it is reached by reflection
      Method m = BasicOptionPaneUI.class.getDeclaredMethod( "resetInputValue", new Class[] {} );

      m.setAccessible( true );
      // resetInputValue copies the input component's value into the pane's input value, so it must
      // run before setValue closes the pane.
      m.invoke( ui, new Object[] {} );
    } catch ( Exception ex ) {
      // A failed reflective call is only logged, and the pane still closes with OK.
      AppLog.logCatching( ex );
    }

    pane.setValue( new Integer( JOptionPane.OK_OPTION ) );
  }
}
