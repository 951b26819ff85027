/*
 * Pairs a lookup key for a certificate value with a localized label, which getLabel translates
 * anew on each call.
 */
package obtator.jconnection.ssl;

import obtator.trader.common.tag.LocalizedTag;

class CertificateField
{
  private Object value;
  private LocalizedTag label;
  
  public Object getValue()
  {
    return this.value;
  }
  
  public String getLabel()
  {
    return this.label.translate();
  }
  
  public CertificateField(Object paramObject, LocalizedTag paramLocalizedTag)
  {
    this.value = paramObject;
    this.label = paramLocalizedTag;
  }
}
