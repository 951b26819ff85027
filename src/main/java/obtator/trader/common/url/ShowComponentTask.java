/*
 * Runnable that passes its stored MiscUrls, text and component to MiscUrls.openUrl with false as
 * the third argument, then resets MiscUrls' shared request state once that call returns.
 */
package obtator.trader.common.url;

import java.awt.Component;

class ShowComponentTask implements Runnable {

   final String text;
   final Component component;
   final MiscUrls parent;

   ShowComponentTask(MiscUrls parent, String text, Component component) {
      this.parent = parent;
      this.text = text;
      this.component = component;
   }

   @Override
   public void run() {
      MiscUrls.openUrl(this.parent, this.text, false, this.component);
      MiscUrls.resetRequestState();
   }
}
