/*
 * Dialog that asks for a security code, showing an icon, a code field beside an arrow OK button, a
 * waiting note, a link to request a new code and a help link. The constructors create the field
 * and the actions, then buildLayout hands the panel to layoutContent. Afterwards it queues a step
 * that focuses the field and makes OK the default button. Submitting stores the normalized code
 * and disposes; the request-new-code link disposes with skipFlag set in the result. Static bridges
 * expose the private submit and cancel steps to other classes in the package.
 */
package obtator.jauthentication;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import obtator.AppInfo;
import obtator.ji18n.Messages;
import obtator.jclient.AuthWindow;
import obtator.jclient.LoginFrame;
import obtator.jclient.ModernLoginUIConstants;
import obtator.jclient.StrutSizes;
import obtator.jclient.readonly.ReadOnlyMode;
import obtator.jtscomponents.html.HtmlLinkPanes;
import obtator.jtscomponents.plaf.BaseTheme;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;
import obtator.jutils.inputmethod.NumericCodeOptionPaneUI;
import obtator.trader.action.TraderAction;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.FontSizer;
import obtator.trader.common.IconResources;
import obtator.trader.common.document.LauncherTextField;
import obtator.trader.common.tag.TagKeys;
import obtator.trader.common.url.MiscUrls;

public class SmsCodeDialog extends AuthDialogBase {
   private static final int ICON_WIDTH = 140;
   private JPanel inputRow;
   /**
    * Created in createInputPanel. buildLayout and focusAndSetDefault make it the root pane's
    * default button, so Enter activates OK.
    */
   private JButton okButton;
   protected final JTextField codeField;
   protected final TraderAction okAction;
   protected final TraderAction requestNewCodeAction;

   @Override
   protected MiscUrls getHelpUrl() {
      return MiscUrls.LOGIN_HELP;
   }

   @Override
   protected boolean isInputRequired() {
      return true;
   }

   public static SmsCodeDialog create(Window var0, AuthDialogConfig var1) {
      return (SmsCodeDialog)(var0 instanceof Dialog ? new SmsCodeDialog((Dialog)var0, var1) : new SmsCodeDialog((Frame)var0, var1));
   }

   private SmsCodeDialog(Dialog var1, AuthDialogConfig var2) {
      super(var1, var2.setTag(TagKeys.SECURITY_CODE_DIALOG_TITLE));
      // The field and okAction must exist before buildLayout, because createInputPanel reads both.
      this.codeField = createCodeField(var2);
      this.okAction = new PrimaryAction(this, Messages.get("OK"));
      this.requestNewCodeAction = new SecondaryAction(this, Messages.get("Request_new_Security_Code"));
      this.buildLayout();
   }

   private SmsCodeDialog(Frame var1, AuthDialogConfig var2) {
      super(var1, var2.setTag(TagKeys.SECURITY_CODE_DIALOG_TITLE));
      this.codeField = createCodeField(var2);
      this.okAction = new PrimaryAction(this, Messages.get("OK"));
      this.requestNewCodeAction = new SecondaryAction(this, Messages.get("Request_new_Security_Code"));
      this.buildLayout();
   }

   /** The code field of the dialog's numeric code UI, which lets only digits in. */
   private static JTextField createCodeField(AuthDialogConfig config) {
      // A NumericCodeOptionPaneUI is created for the config only to produce the field, and the
      // hint shows the dialog title text.
      LauncherTextField field = new NumericCodeOptionPaneUI(config).createInputField();
      field.setHint(TagKeys.SECURITY_CODE_DIALOG_TITLE.text());
      return field;
   }

   private void buildLayout() {
      JPanel var2 = this.createContentPanel();
      // Columns are first taken from the config's retry count, then set to 15 in createInputPanel
      // before the preferred size is measured.
      this.codeField.setColumns(this.builder.getRetries());
      this.inputRow = this.createInputPanel();
      var2.add(this.inputRow);
      // Set as soon as createInputPanel has created okButton; focusAndSetDefault sets it again on
      // a later event, using the button's own root pane.
      this.getRootPane().setDefaultButton(this.okButton);
      this.layoutContent(var2);
      // Queued after layoutContent returns, so focus is requested on a later event.
      SwingUtilities.invokeLater(this::focusAndSetDefault);
   }

   /**
    * An empty result from AppLog.normalize keeps the dialog open. Otherwise the code is stored and
    * the dialog disposed.
    */
   private void submitCode() {
      String[] flags = ControlFlags.get();
      String var1 = AppLog.normalize(this.codeField.getText());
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
    * Reached from the request-new-code link. The LoginOptions ends up with skipFlag true and
    * skipped false, whatever onChanged set earlier.
    */
   private void cancelCode() {
      this.cancelled = true;
      this.skipFlag = true;
      this.skipped = false;
      this.dispose();
   }

   /**
    * Holds only the need-help pane, aligned east; createInputPanel places this row above the rest
    * of the content.
    */
   protected JPanel createButtonRow() {
      JPanel var1 = new JPanel(new BorderLayout());
      var1.setOpaque(false);
      JTextPane var2 = this.createInfoPane(this::onHelpClick);
      var1.add(var2, "East");
      return var1;
   }

   private JPanel createInputPanel() {
      // Modern-palette font at the application default size, shared by the field, the OK button
      // and the waiting note.
      Font var1 = LoginFrame.getModernPalette().deriveFont(this.getDialogFont(), AppInfo.getDefaultFontSize());
      JPanel var2 = new JPanel();
      var2.setLayout(new BoxLayout(var2, 1));
      var2.setBackground(UIManager.getColor("LoginAuthenticationScreen.background"));
      JPanel var3 = new JPanel(new BorderLayout());
      var3.setOpaque(false);
      JPanel var4 = new JPanel(new FlowLayout(1));
      var4.setOpaque(false);
      this.codeField.setEnabled(true);
      this.codeField.setFont(var1);
      this.codeField.setBackground(Color.white);
      this.codeField.setForeground(Color.black);
      this.codeField.setCaretColor(Color.black);
      this.codeField.setColumns(15);
      // The height is twice the font's line height. The width comes from the preferred size after
      // the 15 columns above, so setColumns must come before this line.
      this.codeField.setPreferredSize(new Dimension(this.codeField.getPreferredSize().width, this.getFontMetrics(var1).getHeight() * 2));
      ComponentUtils.setClientProperty(this.codeField, "JTS_COMPONENT_FONT_PROTECTED", Boolean.valueOf(true));
      // FlowLayout ignores the string constraints, so the gap, the field and the button line up
      // left to right, centered as a group.
      var4.add(FontSizer.createGap(), "West");
      var4.add(this.codeField, "Center");
      this.okButton = this.createStyledButton(this.okAction, var1);
      var4.add(this.okButton, "East");
      JPanel var5 = new JPanel(new BorderLayout());
      var5.add(var4, "Center");
      var5.setOpaque(false);
      JPanel var6 = new JPanel();
      var6.setOpaque(false);
      var6.setAlignmentX(0.5F);
      var6.setLayout(new BoxLayout(var6, 1));
      // The icon is 140 scaled by the AuthWindow factor and truncated, for example 175 at a factor
      // of 1.25.
      JLabel var7 = new JLabel(IconResources.AUTH_ICON.getIcon((int)(140.0F * AuthWindow.SCALE.getFactor())));
      var7.setAlignmentX(0.5F);
      var6.add(var7);
      var6.add(StrutSizes.verticalStrut(1));
      var6.add(var5);
      // The %s in the waiting note is replaced by the product name from getTitleKey.
      var6.add(ComponentUtils.center(ComponentUtils.createLabelPane(StringUtils.replace(TagKeys.WAITING_NOTE_HTML.text(), "%s", this.getTitleKey()), var1, UIManager.getColor("LoginAuthenticationSMSInstruction.foreground"))));
      var6.add(StrutSizes.verticalStrutScaled(ModernLoginUIConstants.Size.M));
      var6.add(this.createRequestNewCodePanel());
      var6.add(StrutSizes.verticalStrutScaled(ModernLoginUIConstants.Size.M));
      var3.add(var6);
      // The help row goes first, then the centered icon, code and note block.
      var2.add(this.createButtonRow());
      var2.add(var3);
      return var2;
   }

   private JPanel createRequestNewCodePanel() {
      // Link clicks go to onCancelLink and then cancelCode; requestNewCodeAction is not used here.
      JTextPane var1 = HtmlLinkPanes.getInstance().createPlainLinkPane(TagKeys.REQUEST_NEW_SECURITY_CODE.text(), this::onCancelLink);
      BaseTheme.applyLinkStyle(var1);
      var1.setOpaque(false);
      ReadOnlyMode.applyFont(var1, var1.getFont());
      JPanel var2 = new JPanel();
      var2.setOpaque(false);
      var2.add(var1);
      return var2;
   }

   private void onCancelLink(ActionEvent var1) {
      this.cancelCode();
   }

   private void onHelpClick(ActionEvent var1) {
      this.showHelpPage();
   }

   /**
    * Focus is requested first; the default button is set only when okButton is already inside a
    * root pane.
    */
   private void focusAndSetDefault() {
      this.codeField.requestFocus();
      String[] flags = ControlFlags.get();
      JRootPane var1 = SwingUtilities.getRootPane(this.okButton);
      if (flags != null || var1 != null) {
         var1.setDefaultButton(this.okButton);
      }

   }

   /**
    * Static bridges that let other classes in the package reach the private submitCode and
    * cancelCode.
    */
   static void submitCode(SmsCodeDialog var0) {
      var0.submitCode();
   }

   static void cancelCode(SmsCodeDialog var0) {
      var0.cancelCode();
   }
}
