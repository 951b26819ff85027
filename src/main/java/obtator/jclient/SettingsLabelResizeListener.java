/*
 * On every resize of the component it listens to, sets browserPathLabel's preferred width to the
 * root panel's current width, keeping the label's current height.
 */
package obtator.jclient;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SettingsLabelResizeListener extends ComponentAdapter
{
    final LoginFrame owner;

  SettingsLabelResizeListener(LoginFrame owner)
  {
    this.owner = owner;
  }

  @Override
  public void componentResized(ComponentEvent event)
  {
    this.owner.browserPathLabel.setPreferredSize(new Dimension(LoginFrame.getRootPanel(this.owner).getWidth(), this.owner.browserPathLabel.getHeight()));
  }

}
