/*
 * Builds a read-only Swing panel that lays out an X.509 certificate as labelled rows. It shows an
 * Issued To block from the subject name and an Issued By block from the issuer name, then serial
 * number, validity dates, alternative names and fingerprints. createLayout sets up one
 * GroupLayout: vertically a single sequential group of rows, horizontally a full-width header
 * group beside a label column and a value column 15 pixels apart. Each add helper both adds a
 * component and registers it in those groups, so the groups must exist before any helper runs. If
 * reading the certificate throws, rows already added stay and an error header is appended.
 */
package obtator.jconnection.ssl;

import java.awt.Font;
import java.security.cert.X509Certificate;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import obtator.jutils.AppLog;
import obtator.trader.common.tag.LocalizedTag;

public class CertificateDetailPanel
  extends JPanel
{
  /**
   * Groups created once by createLayout and extended by every add helper; rowGroup orders rows top
   * to bottom, while the column groups align labels and values.
   */
  private GroupLayout layout;
  private GroupLayout.Group headerGroup;
  private GroupLayout.Group labelColumn;
  private GroupLayout.Group valueColumn;
  private GroupLayout.Group rowGroup;
  private final Font baseFont;
  /**
   * Keys are distinguished-name attribute names, looked up through the extractor returned by
   * CertificateUtil.parseDistinguishedName for the subject or the issuer.
   */
  private final CertificateField[] subjectFields = {
    new CertificateField(
    "CN", new LocalizedTag("Common_Name")), new CertificateField(
    "O", new LocalizedTag("Organization")), new CertificateField(
    "OU", new LocalizedTag("Organizational_Unit")) };
  /**
   * Keys are enum constants, looked up through the extractor that CertificateUtil.extractorFor
   * builds from the whole certificate.
   */
  private final CertificateField[] detailFields = {
    new CertificateField(
    SslCertificateParserUtility$CertificateDetailProperties.SERIAL_NUMBER_KEY, 
    new LocalizedTag("Serial_Number")), new CertificateField(
    SslCertificateParserUtility$CertificateDetailProperties.ISSUED_ON_KEY, 
    new LocalizedTag("Issued_On")), new CertificateField(
    SslCertificateParserUtility$CertificateDetailProperties.EXPIRES_ON_KEY, 
    new LocalizedTag("Expires_On")), new CertificateField(
    SslCertificateParserUtility$CertificateDetailProperties.SAN_KEY, 
    new LocalizedTag("Subject_Alternative_Name")) };
  private final CertificateField[] fingerprintFields = {
    new CertificateField(
    SslCertificateParserUtility$CertificateDetailProperties.FINGER_PRINT_SHA1_KEY, 
    new LocalizedTag("Certificate_Fingerprint_SHA1")), new CertificateField(
    SslCertificateParserUtility$CertificateDetailProperties.FINGER_PRINT_MD5_KEY, 
    new LocalizedTag("Certificate_Fingerprint_MD5")) };
  
  public CertificateDetailPanel(X509Certificate paramX509Certificate)
  {
    super(null);
    setLayout(createLayout());
    // The font is read after createLayout but before any add helper, all of which use it.
    this.baseFont = CertificateFrame.getPlafTheme().getDefaultFont();
    try
    {
      int smallGap = 5;
      int largeGap = 10;
      addHeader(new LocalizedTag(
        "Issued_To").translate() + ":");
      addSeparator();
      this.rowGroup.addGap(5);
      addFields(this.subjectFields, 
        CertificateUtil.parseDistinguishedName(paramX509Certificate.getSubjectDN()));
      this.rowGroup.addGap(10);
      addHeader(new LocalizedTag(
        "Issued_By").translate() + ":");
      addSeparator();
      this.rowGroup.addGap(5);
      addFields(this.subjectFields, 
        CertificateUtil.parseDistinguishedName(paramX509Certificate.getIssuerDN()));
      this.rowGroup.addGap(10);
      
      // One extractor serves both the detail rows and the fingerprint rows.
      ValueExtractor localValueExtractor = CertificateUtil.extractorFor(paramX509Certificate);
      addFields(this.detailFields, localValueExtractor);
      this.rowGroup.addGap(10);
      addFields(this.fingerprintFields, localValueExtractor);
    }
    catch (Exception localException)
    {
      // Any failure lands here, including a null certificate failing at getSubjectDN; rows added
      // so far remain, and the error text follows as another header.
      AppLog.logThrowableInfo(localException);
      addHeader(new LocalizedTag(
        "Unable_to_parse_certificate").translate());
    }
  }
  
  /**
   * Adds one row per field: a label with a trailing colon, and the looked-up value or, when the
   * extractor returns null, the translated Not_Part_of_Certificate text in angle brackets. The
   * pair shares a baseline-aligned vertical group, and each label and value joins its column group
   * so all values start at the same x position.
   */
  private void addFields(CertificateField[] paramArrayOfCertificateField, ValueExtractor<?, ?> paramValueExtractor)
  {
    int[] arrayOfInt = HostCertificateException.getState();
    for (CertificateField localCertificateField : paramArrayOfCertificateField)
    {
      JLabel localJLabel = new JLabel(localCertificateField.getLabel() + ":");
      localJLabel.setFont(this.baseFont);
      Object localObject = paramValueExtractor.extract(localCertificateField.getValue());
      JLabel localJLabel1 = new JLabel(
        localObject != null ? localObject.toString() : 
        "<" + new LocalizedTag("Not_Part_of_Certificate").translate() + ">");
      localJLabel1.setFont(this.baseFont);
      
      add(localJLabel);
      add(localJLabel1);
      this.rowGroup.addGroup(this.layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(localJLabel).addComponent(localJLabel1));
      this.labelColumn.addComponent(localJLabel);
      this.valueColumn.addComponent(localJLabel1);
      if (arrayOfInt == null) {
        break;
      }
    }
  }
  
  /**
   * Headers use the base font one point larger and join headerGroup, so they span the width
   * instead of sitting in the label column.
   */
  private void addHeader(String paramString)
  {
    JLabel localJLabel = new JLabel(paramString);
    add(localJLabel);
    localJLabel.setFont(this.baseFont.deriveFont((float) (this.baseFont.getSize() + 1)));
    this.rowGroup.addComponent(localJLabel);
    this.headerGroup.addComponent(localJLabel);
  }
  
  private void addSeparator()
  {
    // Separators also join headerGroup for the same full-width placement.
    JComponent localJComponent = CertificateFrame.createSeparator();
    add(localJComponent);
    this.rowGroup.addComponent(localJComponent);
    this.headerGroup.addComponent(localJComponent);
  }
  
  private GroupLayout createLayout()
  {
    this.layout = new GroupLayout(this);
    this.layout.setAutoCreateContainerGaps(true);
    this.rowGroup = this.layout.createSequentialGroup();
    this.headerGroup = this.layout.createParallelGroup();
    GroupLayout.Group localGroup = this.layout.createSequentialGroup();
    this.labelColumn = this.layout.createParallelGroup();
    this.valueColumn = this.layout.createParallelGroup();
    
    localGroup.addGroup(this.labelColumn).addGap(15).addGroup(this.valueColumn);
    this.layout.setHorizontalGroup(this.layout.createParallelGroup()
      .addGroup(this.headerGroup).addGroup(localGroup));
    this.layout.setVerticalGroup(this.rowGroup);
    return this.layout;
  }
}
