/*
 * Looks up the activated link's description in the actions map and fires the ActionListener found
 * there, with the owner pane as the event source.
 */
package obtator.jutils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Runs the action registered for an activated link of the message.
 */
class ActionLinkListener implements HyperlinkListener
{

  final HtmlTextPane owner;

  final String message;

  final Map actions;

  ActionLinkListener( HtmlTextPane htmltextpane, Map map, String s )
  {
    owner = htmltextpane;
    actions = map;
    message = s;
  }

  public void hyperlinkUpdate( HyperlinkEvent hle )
  {
    if ( HyperlinkEvent.EventType.ACTIVATED.equals( hle.getEventType() ) )
    {
      String link = hle.getDescription();

      ActionListener action = ( ActionListener )actions.get( link );
      if ( action != null )
      {
        // Event id 1001 is ActionEvent.ACTION_PERFORMED, and the command string is "#action".
        action.actionPerformed( new ActionEvent( owner, 1001, "#action" ) );
      } else {
        // A description missing from the map only logs a warning that includes the whole message
        // text.
        AppLog.logWarning( "Unknown url action in the message:" + message );
      }
    }
  }
}
