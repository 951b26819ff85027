/*
 * Places the owner's held dialog with StringUtils.placeWindow and then displays it; showDialog
 * schedules it when the parent window has no size yet.
 */
package obtator.jutils;

class DelayedDialogShowTask implements Runnable
{

  final MessageDialogs owner;

  final MessageDialogBuilder request;

  DelayedDialogShowTask( MessageDialogs messagedialogs, MessageDialogBuilder messagedialogbuilder )
  {
    owner = messagedialogs;
    request = messagedialogbuilder;
  }

  public void run()
  {
    StringUtils.placeWindow( owner.dialog );
    owner.displayDialog( request );
  }
}
