/*
 * Clears the suppression flag on the listener's pane, so the next email link activation is handled
 * again.
 */
package obtator.jutils;

class ResetDialogTask implements Runnable
{

  final HyperlinkActivationListener owner;

  ResetDialogTask( HyperlinkActivationListener hyperlinkactivationlistener )
  {
    owner = hyperlinkactivationlistener;
  }

  public void run()
  {
    HtmlTextPane.setSuppressHyperlinks( owner.owner, false );
  }
}
