/*
 * Base for actions shown as clickable labels; subclasses supply onAction, and actionPerformed
 * forwards to it. An instance is built either from a VirtualKey model, which createLabelComponent
 * uses, or from a UIManager icon key, which getIcon uses in test mode, so the other field stays
 * null.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

import trader.common.ImageProvider;
import obtator.trader.action.BaseAction;

abstract class IconActionBase extends BaseAction
{
  private String iconKey;
  private VirtualKey model;
  /**
   * This one listener, built from this action, is attached to every label that either factory
   * method creates.
   */
  private final MouseListener mouseListener = new ClickActionListener(this);

  public JLabel createLabel()
  {
    JLabel localJLabel = new StyledIconLabel(this);
    localJLabel.addMouseListener(this.mouseListener);

    return localJLabel;
  }

  @Override
  public Icon getIcon()
  {
    boolean bool = LoginFrame.isNotTestMode();
    // In test mode the key's value may be an Icon or an ImageProvider; any other non-null type throws
    // ClassCastException.
    if ((!bool) && (this.iconKey != null))
    {
      Object localObject = UIManager.get(this.iconKey);
      if (localObject instanceof Icon) {
        return (Icon)localObject;
      }

      // A key with no UIManager entry yields null here and falls back to the base action's icon.
      ImageProvider localIconSource = (ImageProvider)localObject;
      return localIconSource == null ? super.getIcon() : localIconSource.getIcon();
    }

    return super.getIcon();
  }

  public StyledLabel createLabelComponent()
  {
    StyledLabel localLabel = new StyledLabel(this.model);
    localLabel.addMouseListener(this.mouseListener);
    return localLabel;
  }

  /** What the key does when its label is clicked. */
  public abstract void onAction(ActionEvent evt);

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    onAction(evt);
  }

  public IconActionBase(VirtualKey paramVirtualKey) {
    super((String)null);
    this.model = paramVirtualKey;
  }

  public IconActionBase(String paramString) {
    super((String)null);
    this.iconKey = paramString;
  }
}
