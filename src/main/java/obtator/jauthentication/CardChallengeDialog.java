/*
 * Dialog that shows a card image and asks for the values found at the index numbers it displays,
 * returning the typed code through the base-class result. buildLayout stacks the instruction text,
 * the index label, the image, the code row, an optional help pane, an indicator label and a row of
 * actions. In login mode the actions are buttons; otherwise they are link components. Static
 * bridges at the end expose the private submitCode and updateSubmitState to other classes in the
 * package, and setCardImage replaces the image after construction.
 */
package obtator.jauthentication;

import obtator.jutils.AppContext;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import obtator.ji18n.Messages;
import obtator.jclient.ClientMessage;
import obtator.jclient.LoginDialogManager;
import obtator.jclient.readonly.ReadOnlyMode;
import obtator.jsetting.SettingsStore;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;
import obtator.jutils.inputmethod.IndicatorStyler;
import obtator.jutils.inputmethod.LoginFieldStyler;
import obtator.trader.action.TraderAction;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.FontSizer;
import obtator.trader.common.document.LauncherTextField;
import obtator.trader.common.tag.TagKeys;
import obtator.trader.common.tag.TagLabel;
import obtator.trader.common.url.MiscUrls;

public class CardChallengeDialog extends AuthDialogBase {
   /**
    * Created once per dialog; the indicator label built in buildLayout is tied to this field.
    */
   private final JTextField codeField = LoginFieldStyler.INDICATOR_STRATEGY.apply(LauncherTextField.createWithColumns(100, 10, false));
   private ImagePanel cardImagePanel;
   private final TraderAction submitAction = new SubmitAction(this, Messages.get("Submit"));
   protected final TraderAction cancelAction = new CancelCodeAction(this, Messages.get("Cancel"));

   @Override
   protected MiscUrls getHelpUrl() {
      return MiscUrls.BINGO_HELP;
   }

   /**
    * Returning true enables login mode whenever the owner is an AuthWindow.
    */
   @Override
   protected boolean isInputRequired() {
      return true;
   }

   /**
    * The owner must be a Dialog or a Frame; any other Window fails the cast to Frame.
    */
   public static CardChallengeDialog create(Window var0, AuthDialogConfig var1) {
      return (CardChallengeDialog)(var0 instanceof Dialog ? new CardChallengeDialog((Dialog)var0, var1) : new CardChallengeDialog((Frame)var0, var1));
   }

   private CardChallengeDialog(Dialog var1, AuthDialogConfig var2) {
      // The passcode title tag is set on the config before the super constructor reads it for the
      // window title.
      super(var1, var2.setTag(TagKeys.PASSCODE_CARD_TITLE));
      this.buildLayout(var2.getBanner());
   }

   private CardChallengeDialog(Frame var1, AuthDialogConfig var2) {
      super(var1, var2.setTag(TagKeys.PASSCODE_CARD_TITLE));
      this.buildLayout(var2.getBanner());
   }

   /**
    * createContentPanel runs first, so scale is set before any spacer or padding is created.
    */
   private void buildLayout(BufferedImage var1) {
      JPanel var2 = this.createContentPanel();
      FontSizer.styleTextField(this.codeField);
      this.codeField.addKeyListener(new EnterKeyListener(this));
      String[] flags = ControlFlags.get();
      this.codeField.getDocument().addDocumentListener(new DocumentChangeHandler(this));
      // Uses the plain passcode text in login mode and the HTML variant otherwise.
      JTextPane var5 = ComponentUtils.createTextPane(this.isLoginMode() ? TagKeys.PASSCODE_TEXT : TagKeys.PASSCODE_TEXT_HTML);
      this.cardImagePanel = new ImagePanel(this, var1);
      JPanel var4 = FontSizer.createRow(new Component[]{new TagLabel("Card_Values"), FontSizer.createGap(), this.codeField});
      var4.setOpaque(false);
      JPanel var6 = ComponentUtils.center(var4);
      JPanel var3 = FontSizer.createRow(new Component[]{new TagLabel("Index_Numbers")});
      JPanel var7;
      // In login mode the row holds submit, cancel and help buttons separated by gaps. Otherwise
      // var8 is reused as the array length 3, for the submit link, a gap and the help link.
      int var8 = this.isLoginMode() ? 1 : 0;
      label31: {
         if (flags == null) {
            if (var8 != 0) {
               var7 = FontSizer.createRow(new Component[]{FontSizer.createGap(), this.submitAction.createButton(false), FontSizer.createGap(), this.cancelAction.createButton(false), FontSizer.createGap(), this.helpAction.createButton(false), FontSizer.createGap()});
               break label31;
            }

            var8 = 3;
         }

         Component[] var15 = new Component[var8];
         var15[0] = this.submitAction.createLinkComponent();
         var15[1] = FontSizer.createGap();
         var15[2] = this.helpAction.createLinkComponent();
         var7 = FontSizer.createRow(var15);
      }

      JPanel var10 = ComponentUtils.wrapIn(var5, "Center");
      var2.add(var10);
      var2.add(this.createVerticalSpacer(10));
      var2.add(var3);
      var2.add(this.createVerticalSpacer(10));
      var2.add(this.cardImagePanel);
      JPanel var12 = var2;
      label32: {
         if (flags == null) {
            var2.add(this.createVerticalSpacer(10));
            // Without the logo option, only the centered code row is added. With it, a
            // BorderLayout panel puts the code row in the center and the change-device help pane
            // below it.
            if (!this.isOptionSet()) {
               JPanel var11 = new JPanel(new BorderLayout(0, 10));
               var11.add(var6);
               var11.setOpaque(false);
               var2.add(var11, "North");
               break label32;
            }

            var12 = new JPanel(new BorderLayout(0, 10));
         }

         JPanel var13 = FontSizer.wrapAligned(var6, 0, 0, 1);
         var12.add(var13, "Center");
         JComponent var14 = this.createHelpPane();
         JPanel var16 = FontSizer.wrapAligned(var14, 0, 0, 1);
         var12.add(var16, "South");
         var12.setOpaque(false);
         var13.setOpaque(false);
         var16.setOpaque(false);
         var2.add(var12);
      }

      // Indicator label tied to the code field, with a scaled 5-pixel padding above and below.
      JLabel var17 = IndicatorStyler.createIndicatorLabel(this.codeField, false);
      var17.setBorder(this.createPadding(5, 0, 5, 0));
      var2.add(this.createVerticalSpacer(10));
      var2.add(var17);
      var2.add(this.createVerticalSpacer(10));
      var2.add(var7);
      // With auto-login, the authenticator-app note is added and the client message is prepared
      // and saved. Otherwise a config that allows cancelling only gets an extra 15-pixel spacer.
      boolean var19 = this.builder.isAutoLogin();
      if (flags == null) {
         if (var19) {
            ReadOnlyMode.addAuthAppNote(var2);
            ClientMessage var18 = AppContext.current().getClientMessage();
            var18.prepare();
            SettingsStore.save(var18);
         } else if (this.builder.isAllowCancel()) {
            var2.add(this.createVerticalSpacer(15));
         }

         var5.setOpaque(false);
         var10.setOpaque(false);
         this.cardImagePanel.setOpaque(false);
         var17.setOpaque(false);
         var6.setOpaque(false);
         var3.setOpaque(false);
         var7.setOpaque(false);
         // Sets the submit action's initial enabled state from the still-empty field before the
         // dialog is shown.
         this.updateSubmitState();
         // layoutContent shows the modal dialog, so the lines after it can run only once showing
         // returns.
         this.layoutContent(var2);
         // var19 is reused here, so focus is requested only when LoginDialogManager is enabled.
         var19 = LoginDialogManager.isEnabled();
      }

      if (!var19) {
         return;
      }

      SwingUtilities.invokeLater(this::focusCodeField);
   }

   /**
    * Blank or whitespace-only input is ignored and the dialog stays open. Otherwise the trimmed
    * code is stored and the dialog disposed, which completes the result in login mode.
    */
   private void submitCode() {
      String[] flags = ControlFlags.get();
      String var1 = this.codeField.getText().trim();
      if (flags == null) {
         if (!StringUtils.hasText(var1)) {
            return;
         }

         this.cancelled = true;
         this.resultText = var1;
      }

      this.dispose();
   }

   /**
    * Closes without storing a code, so resultText keeps its previous value.
    */
   protected void cancelCode() {
      this.cancelled = false;
      this.dispose();
   }

   /**
    * Replaces the displayed image and invalidates the dialog, so the next validation lays it out
    * again for any size change.
    */
   public void setCardImage(BufferedImage var1) {
      this.cardImagePanel.setImage(var1);
      this.invalidate();
   }

   /**
    * Called before the dialog is shown and reachable through the static bridge below; the enabled
    * state follows AppLog.isNotEmpty of the trimmed text.
    */
   private void updateSubmitState() {
      this.submitAction.setEnabled(AppLog.isNotEmpty(this.codeField.getText().trim()));
   }

   private void focusCodeField() {
      this.codeField.requestFocus();
   }

   /**
    * Static bridges that let other classes in the package reach the private submitCode and
    * updateSubmitState.
    */
   static void submitCode(CardChallengeDialog var0) {
      var0.submitCode();
   }

   static void updateSubmitState(CardChallengeDialog var0) {
      var0.updateSubmitState();
   }
}
