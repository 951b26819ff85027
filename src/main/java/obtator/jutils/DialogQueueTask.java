/*
 * Posted by MessageDialogs.enqueue through SwingUtilities.invokeLater, so showDialog handles each
 * request on the event dispatch thread in posting order.
 */
package obtator.jutils;

class DialogQueueTask implements Runnable
{

  final MessageDialogs owner;

  final MessageDialogBuilder request;

  DialogQueueTask( MessageDialogs messagedialogs, MessageDialogBuilder messagedialogbuilder )
  {
    owner = messagedialogs;
    request = messagedialogbuilder;
  }

  public void run()
  {
    owner.showDialog( request );
  }
}
