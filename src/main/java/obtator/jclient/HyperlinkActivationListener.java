/*
 * Hyperlink listener for an HtmlMessagePanel: activating any link loads the SDSA_AD URL with the
 * panel as component, ignoring the link's own target, while hover events do nothing.
 */
package obtator.jclient;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import obtator.trader.common.url.MiscUrls;

class HyperlinkActivationListener implements HyperlinkListener {
   final HtmlMessagePanel owner;

   HyperlinkActivationListener(HtmlMessagePanel owner) {
      this.owner = owner;
   }

   @Override
   public void hyperlinkUpdate(HyperlinkEvent event) {
      if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
         MiscUrls.SDSA_AD.loadWithComponent(this.owner);
      }

   }
}
