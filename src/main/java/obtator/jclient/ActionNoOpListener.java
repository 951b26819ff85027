/*
 * Action listener tied to an HtmlMessagePanel that ignores every action event it receives.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionNoOpListener implements ActionListener {
   final HtmlMessagePanel owner;

   ActionNoOpListener(HtmlMessagePanel owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
   }
}
