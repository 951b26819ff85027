/*
 * Key listener that submits the card challenge code through CardChallengeDialog.submitCode when
 * Enter is released; all other keys are ignored.
 */
package obtator.jauthentication;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter {

   final CardChallengeDialog panel;

   EnterKeyListener( CardChallengeDialog panel ) {
      this.panel = panel;
   }

   public void keyReleased( KeyEvent e ) {
      if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
         CardChallengeDialog.submitCode( panel );
      }
   }
}
