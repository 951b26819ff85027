/*
 * Shared base for modal authentication dialogs that collect a code, record the outcome in flags
 * and hand it out as a LoginOptions through a CompletableFuture. A subclass builds its panel with
 * createContentPanel, which also sets the scale factor used by scale, createPadding and
 * createVerticalSpacer. It then passes the panel to layoutContent, which adds the message and
 * read-only panels, packs and shows the dialog. In login mode setVisible routes display through
 * LoginDialogManager, and dispose completes resultFuture with buildResult, which awaitResult
 * blocks on. The closing flag makes dispose act once in that mode and stops show from reopening a
 * closed dialog.
 */
package obtator.jauthentication;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import obtator.AppInfo;
import obtator.autoupdate.InstallerType;
import obtator.feature.welcome.WelcomeContext;
import obtator.ji18n.Messages;
import obtator.jclient.AuthWindow;
import obtator.jclient.ConnectionStateSink;
import obtator.jclient.LoginDialogManager;
import obtator.jclient.LoginFrame;
import obtator.jclient.readonly.ReadOnlyMode;
import obtator.jsetting.JtsSettings;
import obtator.jtscomponents.PanelOptions;
import obtator.jtscomponents.html.HtmlLinkPanes;
import obtator.jtscomponents.plaf.BaseTheme;
import obtator.jtscomponents.plaf.modern.ComponentDecorator;
import obtator.jtscomponents.plaf.modern.FontDefaults;
import obtator.jtscomponents.plaf.modern.ModernUIUtils;
import obtator.jutils.AppLog;
import obtator.jutils.BooleanListener;
import obtator.jutils.StringUtils;
import obtator.trader.action.TraderAction;
import obtator.trader.common.FontSizer;
import obtator.trader.common.TraderResource;
import obtator.trader.common.tag.TagKeys;
import obtator.trader.common.url.MiscUrls;

abstract class AuthDialogBase extends JDialog implements BooleanListener, TraderResource {
   private static final int DEFAULT_SIZE = 100;
   private static final int OFFSET_Y = -150;
   /**
    * Ratio of the chosen dialog font size to the content panel's own font size, set by
    * createContentPanel; it stays 1.0 until then, so sizes scaled before that call are not
    * enlarged.
    */
   protected float scale = 1.0F;
   protected final AuthDialogConfig builder;
   /**
    * Entered code, stored on submit and copied into the LoginOptions by buildResult.
    */
   protected String resultText;
   protected boolean closing;
   protected boolean cancelled;
   protected boolean dismissed;
   protected boolean skipFlag;
   protected boolean skipped;
   /**
    * Stays null unless onDismiss sets it, and is passed to LoginOptions as it is.
    */
   private Integer errorCode;
   /**
    * Completed by dispose in login mode; awaitResult waits on it only in that mode.
    */
   protected CompletableFuture<LoginOptions> resultFuture = new CompletableFuture();
   protected final TraderAction helpAction;
   /**
    * One listener instance shared by the message panel and the help pane links; any action through
    * it goes to onDismiss.
    */
   private final ActionListener actionListener;
   /**
    * Owner given to the constructor; isLoginMode tests it against AuthWindow, and the read-only
    * panel receives it.
    */
   protected Window parentWindow;

   /**
    * Links open relative to the login dialog host while LoginDialogManager shows one, otherwise
    * relative to this dialog.
    */
   public Window getOwnerWindow() {
      return LoginDialogManager.isDialogVisible() ? LoginDialogManager.getDialog() : this;
   }

   /**
    * Subclasses that take a code return true here, which is the first condition of isLoginMode.
    */
   protected boolean isInputRequired() {
      return false;
   }

   /**
    * With no control flags, login mode holds only when the subclass needs input and the owner is
    * an AuthWindow. This decides whether showing and disposing go through LoginDialogManager and
    * the future.
    */
   protected final boolean isLoginMode() {
      String[] flags = ControlFlags.get();
      boolean var2 = this.isInputRequired();
      if (flags == null) {
         if (!var2) {
            return false;
         }

         var2 = this.parentWindow instanceof AuthWindow;
      }

      return var2;
   }

   /**
    * Product name used inside dialog texts: the white-label name when the installer is
    * white-labeled, the default name otherwise.
    */
   protected String getTitleKey() {
      return this.isWhiteLabeled() ? TagKeys.WHITE_LABEL_NAME.text() : TagKeys.DEFAULT_PRODUCT_NAME.text();
   }

   protected boolean isWhiteLabeled() {
      return InstallerType.getInstance().isInstall4jWhiteLabeled();
   }

   /**
    * Calls JDialog's dispose directly and bypasses this class's dispose override, so closing is
    * not set and the future is not completed.
    */
   @Override
   public void destroy() {
      super.dispose();
   }

   /**
    * The product is truncated toward zero: with scale 1.25, 10 gives 12.5, which becomes 12.
    */
   protected int scale(int var1) {
      return (int)((float)var1 * this.scale);
   }

   /**
    * Snapshot of the current flags; the second argument is the negation of cancelled, read at call
    * time.
    */
   public LoginOptions buildResult() {
      return new LoginOptions(this.resultText, !this.cancelled, this.skipped, this.dismissed, this.errorCode, this.skipFlag);
   }

   protected boolean isOptionSet() {
      return this.builder.isShowLogo();
   }

   /**
    * BooleanListener callback whose value becomes the skipped flag reported by buildResult.
    */
   @Override
   public void onChanged(boolean var1) {
      this.skipped = var1;
   }

   protected abstract MiscUrls getHelpUrl();

   /**
    * Creates a modal dialog titled by the config's tag text. The LoginFrame decorator, when one
    * exists, is applied only after all fields are assigned.
    */
   protected AuthDialogBase(Dialog var1, AuthDialogConfig var2) {
      super(var1, var2.getTag().text(), true);
      String[] flags = ControlFlags.get();
      this.helpAction = new DelegatingAction(this, Messages.get("Help"));
      // Bound once, so every component wired to actionListener shares the same instance.
      this.actionListener = this::onDismiss;
      this.parentWindow = var1;
      this.builder = var2;
      ComponentDecorator var3 = LoginFrame.getDecorator();
      if (flags == null) {
         if (var3 == null) {
            return;
         }

         var3 = LoginFrame.getDecorator();
      }

      var3.decorate(this);
   }

   /**
    * Same steps as the Dialog-owner constructor, for a Frame owner.
    */
   protected AuthDialogBase(Frame var1, AuthDialogConfig var2) {
      super(var1, var2.getTag().text(), true);
      String[] flags = ControlFlags.get();
      this.helpAction = new DelegatingAction(this, Messages.get("Help"));
      this.actionListener = this::onDismiss;
      this.parentWindow = var1;
      this.builder = var2;
      ComponentDecorator var3 = LoginFrame.getDecorator();
      if (flags == null) {
         if (var3 == null) {
            return;
         }

         var3 = LoginFrame.getDecorator();
      }

      var3.decorate(this);
   }

   protected void showHelpPage() {
      this.openUrl(this.getHelpUrl());
   }

   /**
    * Walks up the parent chain to the first ConnectionStateSink and returns its settings font;
    * returns null when no ancestor is one.
    */
   private static Font findContainerFont(Container var0) {
      String[] flags = ControlFlags.get();
      while(var0 != null) {
         if (flags == null) {
            if (var0 instanceof ConnectionStateSink) {
               return ((ConnectionStateSink)var0).getSettings().getFont();
            }

            var0 = var0.getParent();
         }

         if (flags != null) {
            break;
         }
      }

      return null;
   }

   /**
    * Takes the font size from an ancestor's settings, or the application default when there is
    * none, and applies it to a new vertical panel. A size of zero or less returns the panel
    * unchanged and leaves scale as it was.
    */
   protected JPanel createContentPanel() {
      String[] flags = ControlFlags.get();
      JPanel var1 = FontSizer.createVerticalPanel();
      Font var2 = findContainerFont(this.getParent());
      int var4;
      if (flags == null && var2 == null) {
         var4 = AppInfo.getDefaultFontSize();
      } else {
         var4 = var2.getSize();
      }

      if (flags == null) {
         if (var4 <= 0) {
            return var1;
         }

         // For example, an ancestor size of 18 over a panel font of 12 gives a scale of 1.5, so a
         // 10-pixel padding becomes 15.
         this.scale = (float)var4 / var1.getFont().getSize2D();
      }

      AppInfo.applyFontSize(var1, var4);
      return var1;
   }

   /**
    * The message panel, the read-only panel and the border are added before pack, so the packed
    * size includes them.
    */
   protected void layoutContent(JPanel var1) {
      UiDispatcher.addMessagePanel(var1, this.builder, this.actionListener, this.createPadding(10, 0, 10, 0));
      this.applyReadonlyLayout(var1);
      var1.setBorder(this.createPadding(5, 10, 5, 10));
      this.setContentPane(var1);
      Container var2 = this.getContentPane();
      var2.setBackground(UIManager.getColor("LoginAuthenticationScreen.background"));
      // 2 is DISPOSE_ON_CLOSE, so closing the window goes through the dispose override below.
      this.setDefaultCloseOperation(2);
      FontSizer.configureRootPane(this);
      this.pack();
      // Queued before setVisible, which for a modal JDialog outside login mode blocks until the
      // dialog closes.
      StringUtils.runLater(new WindowRevealTask(this));
      this.setVisible(true);
   }

   /**
    * Moves a window vertically by the given number of pixels; a null window is ignored.
    */
   private void shiftWindow(Window var1, int var2) {
      String[] flags = ControlFlags.get();
      if (flags != null || var1 != null) {
         Point var3 = var1.getLocation();
         var3.y += var2;
         var1.setLocation(var3);
      }
   }

   protected void openUrl(MiscUrls var1) {
      var1.loadWithComponent(this.getOwnerWindow());
   }

   /**
    * Every side goes through scale, so padding grows with the dialog font.
    */
   protected Border createPadding(int var1, int var2, int var3, int var4) {
      return BorderFactory.createEmptyBorder(this.scale(var1), this.scale(var2), this.scale(var3), this.scale(var4));
   }

   protected Component createVerticalSpacer(int var1) {
      return Box.createVerticalStrut(this.scale(var1));
   }

   /**
    * Does nothing once closing is set, so a disposed dialog is not shown again.
    */
   @Override
   public void show() {
      String[] flags = ControlFlags.get();
      if (flags != null || !this.closing) {
         super.show();
      }
   }

   /**
    * In login mode only the first call acts: it hides the dialog, reopens the welcome window when
    * one exists and the setting allows it, completes resultFuture, then disposes and sets closing.
    * Outside login mode every call hides and disposes, and the future is left uncompleted.
    */
   @Override
   public void dispose() {
      String[] flags = ControlFlags.get();
      if (flags == null) {
         if (this.isLoginMode()) {
            if (!this.closing) {
               this.setVisible(false);
               // The future is completed in both branches; only the welcome-window step differs.
               if (WelcomeContext.getWindow() != null) {
                  if (JtsSettings.getInstance().getLoginSettings().isShowWelcome()) {
                     WelcomeContext.getWindow().setVisible(true);
                  }

                  this.resultFuture.complete(this.buildResult());
               } else {
                  this.resultFuture.complete(this.buildResult());
               }

               super.dispose();
               this.closing = true;
            }

            return;
         }

         this.setVisible(false);
         super.dispose();
      }

      this.closing = true;
   }

   /**
    * Marks the outcome as both cancelled and dismissed before closing.
    */
   protected void cancelDialog() {
      this.cancelled = true;
      this.dismissed = true;
      this.dispose();
   }

   /**
    * The read-only panel receives a cancel callback that ends in cancelDialog.
    */
   protected void applyReadonlyLayout(JPanel var1) {
      ReadOnlyMode.addReadOnlyPanel(this.builder, var1, this.parentWindow, this::onCancelAction, this.createPadding(10, 0, 10, 0));
   }

   /**
    * Link pane for the change-device text. Its clicks go to the shared listener, so they close the
    * dialog with error code 2099.
    */
   protected JComponent createHelpPane() {
      JTextPane var1 = HtmlLinkPanes.getInstance().createPlainLinkPane(HtmlLinkPanes.linkify(StringUtils.toDisplayText(TagKeys.CHANGE_DEVICE.text())), this.actionListener);
      var1.setOpaque(false);
      BaseTheme.applyLinkStyle(var1);
      return var1;
   }

   /**
    * In login mode, display is delegated to LoginDialogManager without animation or delay. Its
    * close callback disposes this dialog, which completes the future.
    */
   @Override
   public void setVisible(boolean var1) {
      String[] flags = ControlFlags.get();
      if (flags == null && this.isLoginMode()) {
         PanelOptions var2 = new PanelOptions();
         var2.setShown(var1);
         var2.setAnimated(false);
         var2.setDelay(0);
         var2.setOnClose(this::onClose);
         LoginDialogManager.showDialog(this, var2);
      } else {
         super.setVisible(var1);
      }

   }

   /**
    * In login mode this blocks the calling thread until dispose completes the future, so a call on
    * the thread that must close the dialog would not return. A failed wait is only logged. Outside
    * login mode the future is returned as it is and may still be incomplete.
    */
   public CompletableFuture<LoginOptions> awaitResult() {
      String[] flags = ControlFlags.get();
      if (flags == null && this.isLoginMode()) {
         try {
            this.resultFuture.get();
         } catch (InterruptedException | ExecutionException var2) {
            AppLog.logInfoMessage("Error on input wait: " + var2);
         }
      }

      return this.resultFuture;
   }

   /**
    * The caller supplies the link listener; the pane uses the dialog font.
    */
   protected JTextPane createInfoPane(ActionListener var1) {
      JTextPane var2 = HtmlLinkPanes.getInstance().createLinkPaneWithFont(TagKeys.NEED_HELP.text(), this.getDialogFont(), var1);
      var2.setOpaque(false);
      StyleSheet var3 = new StyleSheet();
      // Added on top of the document's existing style sheet: links become 0.80em, gray and not
      // underlined.
      var3.addRule("a { font-size: 0.80em; text-decoration: none; color : " + BaseTheme.toCss(Color.GRAY) + "; }");
      ((HTMLDocument)var2.getDocument()).getStyleSheet().addStyleSheet(var3);
      var2.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 5));
      return var2;
   }

   /**
    * Falls back from the dialog's font to the Look and Feel label font, and then to a plain font
    * built from FontDefaults.
    */
   protected Font getDialogFont() {
      String[] flags = ControlFlags.get();
      Font var1 = this.getFont();
      if (flags == null && var1 == null) {
         var1 = UIManager.getFont("Label.font");
      }

      if (flags == null && var1 == null) {
         var1 = new Font(FontDefaults.getFontFamily(), 0, FontDefaults.getFontSize());
      }

      return var1;
   }

   /**
    * Replaces the action's label with an arrow glyph and uses the hand cursor (12). The font
    * becomes a bold (1) copy of the given font at the same size.
    */
   protected JButton createStyledButton(TraderAction var1, Font var2) {
      JButton var3 = var1.createStyledButton(var2, ModernUIUtils.ButtonStyle.DEFAULT);
      var3.setCursor(Cursor.getPredefinedCursor(12));
      var3.setText("\u2794");
      var3.setBackground(UIManager.getColor("LoginButtonlive.background"));
      var3.setForeground(Color.WHITE);
      var3.setFont(new Font(var2.getFontName(), 1, var2.getSize()));
      var3.setAlignmentY(0.5F);
      return var3;
   }

   private void onClose() {
      this.dispose();
   }

   private void onCancelAction() {
      this.cancelDialog();
   }

   /**
    * Records error code 2099 and cancelled, then closes the dialog through the dispose override.
    */
   private void onDismiss(ActionEvent var1) {
      this.errorCode = 2099;
      this.cancelled = true;
      this.dispose();
   }

   /**
    * Static bridge that lets other classes in the package call the private shiftWindow.
    */
   static void shiftWindow(AuthDialogBase var0, Window var1, int var2) {
      var0.shiftWindow(var1, var2);
   }
}
