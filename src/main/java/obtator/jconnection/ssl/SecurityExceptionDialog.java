/*
 * Modal dialog warning that a connection's certificate is untrusted, letting the user cancel or
 * continue anyway. The constructor finds a HostCertificateException in the given exception's cause
 * chain. It builds a message with the host and a bullet per detected problem, above accept and
 * cancel buttons whose listeners receive this dialog. Subclasses decide what acceptance does in
 * onSecurityExceptionAccepted, and showing the dialog starts a one-shot timeout timer. Two
 * package-level static helpers build a certificate view dialog and dispose the window enclosing a
 * component.
 */
package obtator.jconnection.ssl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import obtator.jtscomponents.html.HtmlLinkPanes;
import obtator.jutils.StringUtils;
import obtator.trader.common.tag.LocalizedTag;
import obtator.trader.common.tag.TagKeys;

public abstract class SecurityExceptionDialog
  extends JDialog
{
  /**
   * Timeout in milliseconds, 180000 being three minutes, used for every dialog of this kind.
   */
  private static int timeoutMillis = 180000;
  private final JPanel contentPanel = new JPanel(new BorderLayout());
  
  public SecurityExceptionDialog(Window paramWindow, Exception paramException)
  {
    super(paramWindow);
    int[] arrayOfInt = HostCertificateException.getState();
    // Null when no HostCertificateException appears in the cause chain.
    HostCertificateException localHostCertificateException = StringUtils.findCause(paramException, HostCertificateException.class);
    this.contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    this.contentPanel.add(createMessageBox(localHostCertificateException), "Center");
    this.contentPanel.add(createButtonPanel(), "South");
    
    setTitle(new LocalizedTag("Untrusted_Connection").translate());
    setContentPane(this.contentPanel);
    // Packing after all content is added sizes the dialog to fit it, and centring on the parent
    // comes afterwards so it uses the final size.
    pack();
    setLocationRelativeTo(getParent());
    setResizable(false);
    setModal(true);
    if (arrayOfInt == null) {
      StringUtils.setState(new int['\003']);
    }
  }
  
  protected abstract void onSecurityExceptionAccepted();
  
  @Override
  public void setVisible(boolean paramBoolean)
  {
    // The timer starts before the superclass call because the dialog is modal, and showing it
    // blocks until it closes; a new timer is created on every call.
    startTimeoutTimer(timeoutMillis);
    super.setVisible(paramBoolean);
  }
  
  private JPanel createButtonPanel()
  {
    JPanel localJPanel = new JPanel(new FlowLayout());
    JButton localJButton1 = new JButton(new LocalizedTag("I_understand_the_risks_continue_login").translate());
    JButton localJButton2 = new JButton(TagKeys.CANCEL.translate());
    localJPanel.add(localJButton1);
    localJPanel.add(localJButton2);
    
    localJButton2.addActionListener(new CancelButtonListener(this));
    localJButton1.addActionListener(new AcceptButtonListener(this));
    localJButton1.setToolTipText(new LocalizedTag("Security_exception_will_be_remembered_while_open").translate());
    
    return localJPanel;
  }
  
  private Box createMessageBox(HostCertificateException paramHostCertificateException)
  {
    int[] arrayOfInt1 = HostCertificateException.getState();
    BulletBox localBulletBox = new BulletBox();
    
    // The translated headline is a format string that receives the host name, or "Unknown" when no
    // certificate exception was found.
    localBulletBox.addLabel(3, 
      String.format(
      new LocalizedTag("This_Connection_is_Untrusted").translate(), new Object[] {arrayOfInt1 != null ? paramHostCertificateException == null ? "Unknown" : paramHostCertificateException.getHost() : paramHostCertificateException.getHost() }));
    
    localBulletBox.addDivider();
    
    if (arrayOfInt1 != null)
    {
      localBulletBox.addSpacer(3);
      
      if (paramHostCertificateException != null)
      {
        // Each check adds its own bullet, so several problems can be listed; an expired
        // certificate issued for another name, for example, gets both the expired and the hostname
        // bullets.
        if (paramHostCertificateException instanceof CertificateValidationException) {
          localBulletBox.addBullet(
            new LocalizedTag("The_certificate_issuer_is_missing_or_invalid").translate());
        }
        switch (SslCertificateValidity.evaluateValidity(paramHostCertificateException.getCertificate()))
        {
        case EXPIRED: 
          localBulletBox.addBullet(
            new LocalizedTag("The_certificate_has_expired").translate());
          break;
        case NOT_YET_VALID: 
          localBulletBox.addBullet(
            new LocalizedTag("The_certificate_is_not_yet_valid").translate());
          break;
        default:
          break;
        }
        if (!CertificateUtil.certificateMatchesHost(paramHostCertificateException.getCertificate(), paramHostCertificateException.getHost())) {
          localBulletBox.addBullet(new LocalizedTag("Hostname_does_not_match").translate());
        }
      }
      // fall back to a generic reason when no specific problem was found
      if (localBulletBox.getBulletCount() == 0) {
        localBulletBox.addBullet(
          new LocalizedTag("General_problem_verifying_certificate").translate());
      }
    }
    localBulletBox.addSpacer(10);
    if (arrayOfInt1 != null)
    {
      if (paramHostCertificateException != null)
      {
        // The View Certificate link is offered only when there is a certificate exception to show.
        JComponent localJComponent = HtmlLinkPanes.getInstance().createWrappedLinkPane(
          new LocalizedTag("View_Certificate").translate(), 
          new ViewCertificateListener(this, paramHostCertificateException));
        // Left alignment and a maximum size equal to the preferred size keep the box layout from
        // centring or stretching the link.
        localJComponent.setAlignmentX(0.0F);
        localJComponent.setMaximumSize(localJComponent.getPreferredSize());
        localBulletBox.add(localJComponent);
      }
      localBulletBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
    }
    
    return localBulletBox;
  }
  
  private Timer startTimeoutTimer(int paramInt)
  {
    Timer localTimer = new Timer(paramInt, new TimeoutListener(this));
    
    addWindowListener(new TimerWindowListener(this, localTimer));
    
    // Non-repeating, so each timer fires its timeout action at most once.
    localTimer.setRepeats(false);
    localTimer.start();
    return localTimer;
  }
  
  /**
   * Builds a modal dialog with the certificate details and an OK button, titled through
   * CertificateFrame.buildTitle with the host. A null exception passes a null certificate, which
   * the detail panel's constructor catches and shows as a parse error.
   */
  private static JDialog buildCertificateDialog(Window paramWindow, HostCertificateException paramHostCertificateException)
  {
    JPanel localJPanel1 = new JPanel(new FlowLayout());
    JButton localJButton = new JButton(TagKeys.OK.translate());
    
    localJPanel1.add(localJButton);
    
    JPanel localJPanel2 = new JPanel(new BorderLayout());
    localJPanel2.add(
      new JScrollPane(new CertificateDetailPanel(paramHostCertificateException != null ? paramHostCertificateException.getCertificate() : null)), 
      "Center");
    localJPanel2.add(localJPanel1, "South");
    
    localJButton.addActionListener(new CloseButtonListener());
    
    JDialog localJDialog = new JDialog(paramWindow, 
      CertificateFrame.buildTitle(paramHostCertificateException != null ? paramHostCertificateException.getHost() : null));
    localJDialog.setContentPane(localJPanel2);
    localJDialog.pack();
    // The packed size becomes the minimum, so the dialog cannot be shrunk below its content.
    localJDialog.setMinimumSize(localJDialog.getPreferredSize());
    localJDialog.setLocationRelativeTo(paramWindow);
    localJDialog.setModal(true);
    
    return localJDialog;
  }
  
  // Walks up the component hierarchy and disposes the first enclosing window.
  private static boolean disposeWindow(Object paramObject)
  {
    int[] arrayOfInt = HostCertificateException.getState();
    boolean bool = paramObject instanceof Component;
    if (arrayOfInt != null)
    {
      // The walk starts at the component itself, so a Window passed in is disposed directly; a
      // component with no Window ancestor, or an object that is not a Component, gives false.
      if (bool)
      {
        for (Component localComponent = (Component)paramObject; localComponent != null; localComponent = localComponent.getParent()) {
          if (localComponent instanceof Window) {
            ((Window)localComponent).dispose();
            return true;
          }
        }
      }
      bool = false;
    }
    return bool;
  }
  
  static boolean closeEnclosingWindow(Object paramObject)
  {
    return disposeWindow(paramObject);
  }
  
  static JDialog createCertificateDialog(Window paramWindow, HostCertificateException paramHostCertificateException)
  {
    return buildCertificateDialog(paramWindow, paramHostCertificateException);
  }
}
