/*
 * Opens email links from the owner pane with BrowserLauncher and blocks further openings until
 * ResetDialogTask clears the pane's suppression flag, scheduled once with a delay of 1000.
 */
package obtator.jutils;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import obtator.jutils.thread.ThreadTask;
import obtator.trader.common.BrowserLauncher;

class HyperlinkActivationListener implements HyperlinkListener
{

  final HtmlTextPane owner;

  HyperlinkActivationListener( HtmlTextPane htmltextpane )
  {
    owner = htmltextpane;
  }

  public void hyperlinkUpdate( HyperlinkEvent p_e )
  {
    if (  HyperlinkEvent.EventType.ACTIVATED.equals( p_e.getEventType() ) )
    {
      String href = p_e.getDescription();
      boolean isEmail = StringUtils.isEmailLink( href );
      if ( !isEmail )
      {
        // Links that are not email links are ignored by this listener.
        return;
      }
      // repeated activations are ignored until the reset task has run
      if ( HtmlTextPane.isSuppressHyperlinks( owner ) )
      {
        return;
      }
      // The flag is set before opening, so it also holds when opening fails; that failure is
      // logged and the reset is still scheduled.
      HtmlTextPane.setSuppressHyperlinks( owner, true );

      try {
        BrowserLauncher.openInBrowser( href );
      } catch ( Exception e ) {
        AppLog.logThrowable( e );
      }

      ThreadTask.scheduleOnce( 1000, new ResetDialogTask( this ) );
    }
  }
}
