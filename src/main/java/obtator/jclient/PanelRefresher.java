package obtator.jclient;

class PanelRefresher implements Runnable
{
  final LoginFormPanel2 owner;
  
  PanelRefresher(LoginFormPanel2 paramLoginFormPanel2)
  {
    this.owner = paramLoginFormPanel2;
  }

  @Override
  public void run()
  {
    this.owner.loginContext.revalidate();
    boolean bool = LoginFrame.isNotTestMode();

    this.owner.loginContext.repaint();
    this.owner.loginContext.pack();

    // In test mode the background is resized only for the secondary layout.
    if ((!bool) && (!LoginFormPanel2.invokeIsSecondaryLayout(this.owner)))
      return;
    LoginFormPanel2.invokeResizeBackground(this.owner);
  }
}
