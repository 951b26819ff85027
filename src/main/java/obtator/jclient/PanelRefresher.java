/*
 * Revalidates, repaints and packs the login frame, then resizes the header background, except in
 * test mode when the secondary layout is not in use.
 */
package obtator.jclient;

class PanelRefresher implements Runnable
{
  final BaseLoginHeaderPanel owner;
  
  PanelRefresher(BaseLoginHeaderPanel panel)
  {
    this.owner = panel;
  }

  @Override
  public void run()
  {
    this.owner.loginContext.revalidate();
    boolean bool = LoginFrame.isNotTestMode();

    this.owner.loginContext.repaint();
    this.owner.loginContext.pack();

    if ((!bool) && (!BaseLoginHeaderPanel.invokeIsSecondaryLayout(this.owner)))
      return;
    BaseLoginHeaderPanel.invokeResizeBackground(this.owner);
  }
}
