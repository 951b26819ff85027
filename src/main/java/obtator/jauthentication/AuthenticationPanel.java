/*
 * Builds the Swing content shown for a MobileTokenDialog. The dialog's button panel sits on top,
 * then a centered column holds an image, a heading and instruction text built from the dialog's
 * subtitle, and the dialog's link panel. Outside login mode, a cancel button made from the
 * dialog's cancel action sits at the bottom and is given focus later on the event thread. All
 * layout happens once in the constructor, so the flow must already be able to supply its panels
 * and builder when the panel is created.
 */
package obtator.jauthentication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import obtator.AppInfo;
import obtator.jclient.LoginLayout;
import obtator.jclient.ModernLoginUIConstants;
import obtator.jclient.AuthWindow;
import obtator.jclient.StrutSizes;
import obtator.jclient.LoginFrame;
import obtator.jtscomponents.plaf.modern.ModernUIUtils;
import obtator.jutils.StringUtils;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.IconResources;
import obtator.trader.common.tag.TagKeys;

public class AuthenticationPanel extends JPanel {
   /**
    * Image width in pixels: 140 in narrow layouts and 240 otherwise. It is fixed when the class
    * loads.
    */
   private static final int panelWidth = LoginLayout.isNarrow()?140:240;
   /**
    * The dialog that supplies the button panel, link panel, subtitle, mode flags and cancel
    * action.
    */
   private MobileTokenDialog flow;

   public AuthenticationPanel(MobileTokenDialog flow) {
      this.flow = flow;
      this.buildLayout();
   }

   private void buildLayout() {
      // Axis 1 is BoxLayout.Y_AXIS, so the button panel stacks above the outer panel.
      this.setLayout(new BoxLayout(this, 1));
      this.setBackground(UIManager.getColor("LoginAuthenticationScreen.background"));
      this.add(this.flow.buildButtonPanel(false));
      JPanel outerPanel = new JPanel(new BorderLayout());
      String[] guard = Guard.getStrings();
      outerPanel.setOpaque(false);
      this.add(outerPanel);
      JPanel content = new JPanel();
      content.setOpaque(false);
      content.setLayout(new BoxLayout(content, 1));
      content.setAlignmentX(0.5F);
      // Narrow layouts use the narrow image scaled by AuthWindow.SCALE; for example, 140 times a
      // factor of 1.5 gives 210. Wider layouts pick the alternate or default image at 240 pixels,
      // depending on whether the dialog is white-labeled.
      JLabel imageLabel = new JLabel(!LoginLayout.isNarrow()?(this.flow.isWhiteLabeled()?IconResources.AUTH_ALTERNATE.forWidth(panelWidth):IconResources.AUTH_DEFAULT.forWidth(panelWidth)):IconResources.AUTH_NARROW.forWidth((int)(panelWidth * AuthWindow.SCALE.getFactor())));
      imageLabel.setAlignmentX(0.5F);
      content.add(imageLabel);
      // Three fonts derived from the app base size: the base size, a size 4 larger for the
      // heading, and a size 2 smaller for the instruction in login mode.
      Font baseFont = LoginFrame.getModernPalette().deriveFont(this.getFont(), AppInfo.getBaseFontSize());
      Font largeFont = LoginFrame.getModernPalette().deriveFont(baseFont, AppInfo.getBaseFontSize() + 4);
      Font smallFont = LoginFrame.getModernPalette().deriveFont(baseFont, AppInfo.getBaseFontSize() - 2);
      // Spacing used around the link panel: the smaller S size in login mode and XL otherwise.
      Component gap = StrutSizes.verticalStrutScaled(this.flow.isLoginMode()?ModernLoginUIConstants.Size.S:ModernLoginUIConstants.Size.XL);
      content.add(StrutSizes.verticalStrut(3));
      JPanel target = content;
      String text = TagKeys.HEADING.format(this.flow.builder.getSubtitle());
      Font textFont = largeFont;
      if(guard == null) {
         target.add(ComponentUtils.createLabel(text, textFont, UIManager.getColor("LoginAuthenticationSMS.foreground")));
         content.add(StrutSizes.verticalStrutScaled(ModernLoginUIConstants.Size.L));
         target = content;
         // The %s placeholder in the translated instruction is filled with the same subtitle the
         // heading shows.
         text = StringUtils.replace(TagKeys.INSTRUCTION.translate(), "%s", this.flow.builder.getSubtitle());
         textFont = this.flow.isLoginMode()?smallFont:baseFont;
      }

      target.add(ComponentUtils.centered(ComponentUtils.createLabel(text, textFont, UIManager.getColor("LoginAuthenticationSMSInstruction.foreground"))));
      content.add(gap);
      content.add(ComponentUtils.centered(this.flow.buildLinkPanel()));
      content.add(gap);
      outerPanel.add(content);
      MobileTokenDialog dialog = this.flow;
      if(guard == null) {
         // compact layouts have no action button
         if(dialog.isLoginMode()) {
            return;
         }

         dialog = this.flow;
      }

      // The cancel button is centered at the South edge of the outer panel, below the content
      // column.
      JButton button = dialog.cancelAction.createStyledButton(baseFont, ModernUIUtils.ButtonStyle.DEFAULT);
      button.setOpaque(false);
      LoginFrame.getModernPalette().styleButton(button);
      outerPanel.add(ComponentUtils.centered(button), "South");
      // Deferred with invokeLater so the request runs after the current event-thread work, by
      // which time the caller may have put the panel into a visible window. A focus request on a
      // component that is not yet displayable is refused.
      SwingUtilities.invokeLater(() -> {
         focusButton(button);
      });
   }

   private static void focusButton(JButton button) {
      button.requestFocus();
   }
}
