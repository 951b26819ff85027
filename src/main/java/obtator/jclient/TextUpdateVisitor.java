/*
 * Visits the components of a keyboard panel and relabels each key label with its key's text for
 * the panel's current shift state.
 */
package obtator.jclient;

import java.awt.Component;

import obtator.trader.common.traverse.ComponentVisitor;

class TextUpdateVisitor
  implements ComponentVisitor
{
  final KeyboardPanel owner;
  
  TextUpdateVisitor(KeyboardPanel paramKeyboardPanel)
  {
    this.owner = paramKeyboardPanel;
  }

  @Override
  public void visit(Component paramComponent)
  {
    boolean bool = LoginFrame.isNotTestMode();
    // Non-key components are skipped in every mode.
    if (!(paramComponent instanceof StyledLabel)) {
      return;
    }
    StyledLabel localLabel = (StyledLabel)paramComponent;
    VirtualKey localVirtualKey = localLabel.getItem();
    if (!bool) {
      // In test mode, fixed-label keys keep their text; outside test mode, every key label with a
      // non-null key is relabelled.
      if (localVirtualKey instanceof FixedLabelKey) {
        return;
      }
      localVirtualKey = localLabel.getItem();
    }
    if (localVirtualKey == null) {
      return;
    }
    localLabel.setText(localLabel.getItem().getLabel(KeyboardPanel.isShifted(this.owner)));
  }

  @Override
  public void leave(Component paramComponent)
  {
  }
}
