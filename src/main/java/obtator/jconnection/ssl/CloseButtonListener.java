package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK of the certificate details: closes the window the button is in.
 */
class CloseButtonListener implements ActionListener {
  @Override
  public void actionPerformed(ActionEvent e) {
    // The window is found from the event source, so one listener serves any dialog holding the
    // button.
    SecurityExceptionDialog.closeEnclosingWindow(e.getSource());
  }
}
