package obtator.ji18n;

import java.util.regex.Pattern;

public interface Branding {

    /** The company name. */
    String COMPANY_NAME = "Northwind Markets";

    String SHORT_COMPANY_NAME = "NM";

    /** The product name. This is used as a template/placeholder in locale properties. */
    String PRODUCT_NAME = "Trader Workstation";

    /** The mobile product name. */
    String MOBILE_PRODUCT_NAME = "NM Pocket";

    /** The short product name. This is used as a template/placeholder in locale properties. */
    String SHORT_PRODUCT_NAME = "TWS";

    /** The support phone. */
    String SUPPORT_PHONE = "(555) 010-0100";

    /** The Model Marketplace name. */
    String MODEL_MARKETPLACE_NAME = "Model Marketplace";

    /**
     * Placeholders are literal text with no regex metacharacters, so contains(pattern()) matches
     * them exactly.
     */
    Pattern COMPANY_NAME_PATTERN = Pattern.compile("%COMPNAME%");

    Pattern SHORT_COMPANY_NAME_PATTERN = Pattern.compile("%SHORT_COMPNAME%");

    Pattern PRODUCT_NAME_PATTERN = Pattern.compile("%PRODNAME%");

    Pattern SHORT_PRODUCT_NAME_PATTERN = Pattern.compile("%SHORT_PRODNAME%");

    Pattern MODEL_MARKETPLACE_PATTERN = Pattern.compile("%MODEL_MARKETPLACE%");

    /**
     * Shared default instance used by all callers.
     */
    Branding BRANDING = new DefaultBranding();

    /**
     * Replaces the string product/company names with the constants.
     *
     * @param data The text to be edited.
     * @return The updated text.
     */
    String replaceBranding(String data);

    /**
     * Whether the text contains any branding.
     *
     * @param data The text to be tested.
     * @return Whether the text contains any branding.
     */
    boolean containsBranding(String data);

}
