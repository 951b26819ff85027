/*
 * Shows message boxes through one chain of private helpers that ends in showOptionDialogCore. The
 * public methods differ only in their thread handling. showMessage logs a stack trace when it is
 * called off the event dispatch thread but still shows the box, and showInfo and showMessageDirect
 * skip that check. showMessageSafely hands the call to the event dispatch thread with
 * invokeAndWait. Every public call passes option value -1, no options array, a null initial
 * selection, selectionMode false and b true.
 */
package obtator.jutils;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;


public class MessageBoxes
{

  /**
   * Shows a message, warning first when not called from the event dispatch thread.
   */
  public static void showMessage(
      Component component,
      String message,
      int messageType )
  {
    checkEventDispatchThread();

    showMessageDirect( component, message, messageType );
  }


  public static void showMessage( Component component, String message )
  {
    showMessage( component, message, JOptionPane.INFORMATION_MESSAGE );
  }


  public static void showInfo( Component component, String message )
  {
    showMessageDirect( component, message, JOptionPane.INFORMATION_MESSAGE );
  }


  /**
   * Same as showMessage, but does not check whether we're running in the
   * event dispatch thread.
   */
  public static void showMessageDirect(
      Component component,
      String message,
      int messageType )
  {
    // With selectionMode false and b true, a type that LoginTask.isComboSelector accepts goes to
    // MessageDialogs.MODAL; any other type is shown and disposed as a LoginTask in
    // showOptionDialogCore.
    showOptionDialogSimple(
        component, message, messageType, -1, null, false );
  }


  /**
   * Same as showMessage, but will work even when we're not running in the
   * event dispatch thread.
   */
  public static void showMessageSafely(
      Component component,
      String message,
      int messageType )
  {
    // On the event dispatch thread the call runs directly, because invokeAndWait cannot be called
    // from that thread.
    if ( SwingUtilities.isEventDispatchThread() )
    {
      showMessageDirect( component, message, messageType );
      return;
    }

    try
    {
      Runnable task = new MessageBoxTask(
          component, message, messageType );

      // Blocks the calling thread until the task has run on the event dispatch thread.
      SwingUtilities.invokeAndWait( task );
    }
    catch ( Exception e )
    {
      // An interrupted wait or an exception thrown by the task is logged here and not passed on to
      // the caller.
      AppLog.logThrowable( e );
    }
  }


  private static Object showOptionDialogSimple(Component component, String message, int messageType,
      int options, String initialSelectionValue, boolean selectionMode) {
      return showOptionDialogWithOptions(component, message, messageType, options, null, initialSelectionValue,
          selectionMode);
  }

  private static Object showOptionDialogWithOptions(Component component, String message, int messageType,
      int options, Object[] args1, String initialSelectionValue, boolean selectionMode) {
      return showOptionDialogCore(component, message, messageType, options, args1, initialSelectionValue,
          selectionMode, true);
  }

  private static Object showOptionDialogCore( Component component,
                                              String message,
                                              int messageType,
                                              int options,
                                              Object[] args1,
                                              String initialSelectionValue,
                                              boolean selectionMode,
                                              boolean b )
  {
    // Stays null in the MessageDialogs branch, which only queues the dialog and returns no answer.
    Object result = null;

    boolean isComboSelectorDialog = LoginTask.isComboSelector( messageType );


    if ( !isComboSelectorDialog )
    {
      LoginTask comboDialog = LoginTask.create(
          component, message, messageType, options, args1, initialSelectionValue, selectionMode, b );
      // The answer from display is kept, and the dialog is disposed within the same call.
      result = comboDialog.display();
      comboDialog.dispose();
    }
    else if ( selectionMode )
    {
      LoginTask comboDialog = LoginTask.create(
          component, message, messageType, options, args1, initialSelectionValue, selectionMode, b );
      result = comboDialog.display();
      comboDialog.dispose();
    }
    else
    {
      // b chooses between the shared modal queue and the shared non-modal queue.
      if ( b )
      {
        MessageDialogs.MODAL.show(
            component, message, messageType, options, initialSelectionValue, selectionMode );
      }
      else
      {
        MessageDialogs.NON_MODAL.show(
            component, message, messageType, options, initialSelectionValue, selectionMode );
      }
    }

    // JOptionPane.UNINITIALIZED_VALUE is returned to the caller as null.
    return ( result == JOptionPane.UNINITIALIZED_VALUE ) ? null : result;
  }


  public static void checkEventDispatchThread()
  {
    if (!SwingUtilities.isEventDispatchThread())
    {
      // Only logs; the caller keeps running on the same thread.
      AppLog.logStackTrace( "this method should be called only from event dispatcher thread" );
    }
  }
}
