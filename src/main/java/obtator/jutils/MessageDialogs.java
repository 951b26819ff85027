/*
 * Queues message dialogs so that each instance holds one dialog reference and adds later messages
 * to that dialog. show wraps its arguments in a MessageDialogBuilder, and enqueue posts it with
 * invokeLater. showDialog then drops the request if the session is closed, creates and shows a
 * dialog if none is held, or adds the message to the held one. The reference is cleared by hide or
 * replaced through setDialog.
 */
package obtator.jutils;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowListener;

import javax.swing.SwingUtilities;

import obtator.iserver.ServerBridgeProvider;
import obtator.ji18n.Messages;
import obtator.jutils.thread.ThreadTask;

public class MessageDialogs
{
  /**
   * Shared instances: MessageBoxes uses MODAL when b is true and NON_MODAL when it is false.
   */
  public static final MessageDialogs MODAL    = new MessageDialogs( true );

  public static final MessageDialogs NON_MODAL = new MessageDialogs( false );

  /**
   * Dialog that currently collects messages, or null; showDialog creates it when a request arrives
   * and none is held.
   */
  LoginTask dialog = null;

  private final boolean modal;

  public MessageDialogs( boolean p_modal )
  {
    modal = p_modal;
  }

  public void show( Component parent, String message, int messageType )
  {
    show( parent, message, messageType, -1, null, false );
  }

  public void show( Component parent, String message, int messageType,
                    int options, String initialSelectionValue, boolean selectionMode )
  {
    MessageDialogBuilder entry = null;

    entry = new MessageDialogBuilder( parent, message, messageType,
        options, initialSelectionValue, selectionMode );
    enqueue( entry );
  }

  public void enqueue( MessageDialogBuilder message )
  {
    DialogQueueTask v = new DialogQueueTask( this, message );
    SwingUtilities.invokeLater( v );
  }

  public void hide( String message )
  {
    // a dialog that is still visible is left in place
    if ( dialog != null &&
        ( (LoginTask) dialog ).removeMessage( message ) &&
        !dialog.isVisible() )
    {
      // Listeners are removed before the reference is dropped, so the old dialog's window events
      // no longer reach this instance.
      for ( WindowListener listener : dialog.getWindowListeners() ) {
        dialog.removeWindowListener( listener );
      }
      dialog = null;
    }
  }

  void showDialog( final MessageDialogBuilder builder )
  {
    // Requests that arrive after the session has closed are dropped without any dialog.
    if ( ServerBridgeProvider.getInstance().isSessionClosed() ) {
      return;
    }

    // if dialog displayed, show new message on same dialog
    if ( dialog == null )
    {
      dialog = builder.createDialog( modal );
      dialog.setModal( modal );
      // The listener is bound to this instance, which ties the dialog's window events back to it.
      dialog.addWindowListener( new DialogWindowListener( this ) );

      Component component = builder.getComponent();

      if ( component instanceof Window ) {
        int width = builder.getComponent().getBounds().width;
        // a parent window without a size yet gets the dialog a moment later
        if ( width == 0 || builder.getComponent().getBounds().height == 0 )
        {
          // the dialog is placed and shown from DelayedDialogShowTask 50 ms later
          ThreadTask.scheduleOnce( 50, new DelayedDialogShowTask( this, builder ) );
          return;
        }
      }
      // A parent that is not a Window, or a window that already has a size, gets the dialog at
      // once.
      displayDialog( builder );
      return;
    }
    ( (LoginTask) dialog ).addMessage( rejectionMessage( builder.getMessage() ),
        builder.getOptions() );
    // An existing dialog receives the message, passed through rejectionMessage, and is brought to
    // the front instead of opening a second dialog.
    dialog.toFront();
  }

  void displayDialog( MessageDialogBuilder dialogActionTask )
  {
    try
    {
      ( (LoginTask) dialog ).display();
    }
    catch ( ArrayIndexOutOfBoundsException e )
    {
      // The builder's text is logged along with the exception, and the dialog reference stays set.
      AppLog.logDetail( dialogActionTask.toString() );
      AppLog.logThrowable( e );
    }
  }

  static void setDialog( MessageDialogs owner, LoginTask dialog )
  {
    owner.dialog = dialog;
  }

  /**
   * Replaces the raw rejection text for field 207 with its localized message.
   */
  public static String rejectionMessage( String value )
  {
    // Only this exact text is replaced; any other value, including null, is returned unchanged.
    if ( !"Rejected - Invalid value in field # 207".equals( value ) ) {
      return value;
    }

    return Messages.getString( "Rejected_exchange_is_invalid" );
  }
}
