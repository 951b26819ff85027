/*
 * Carries one message box request so that showMessageSafely can run showMessageDirect on the event
 * dispatch thread through invokeAndWait.
 */
package obtator.jutils;

import java.awt.Component;

final class MessageBoxTask implements Runnable
{
  final Component component;

  final String message;

  final int messageType;

  MessageBoxTask( Component component, String message, int messageType )
  {
    this.component = component;
    this.message = message;
    this.messageType = messageType;
  }

  public void run()
  {
    MessageBoxes.showMessageDirect( component, message, messageType );
  }
}
