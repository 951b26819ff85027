/*
 * Replaces branding placeholders such as %PRODNAME% in text with the constants from Branding, and
 * tests whether text holds any placeholder. Both methods treat null or empty text as having
 * nothing in it.
 */
package obtator.ji18n;

import obtator.jutils.StringUtils;

final class DefaultBranding implements Branding {

	@Override
	public String replaceBranding(final String data) {
		// Null and empty input come back unchanged and never reach the matchers.
		if (StringUtils.isEmpty(data)) {
			return data;
		}

		String result = data;
		// Each pass rescans the whole string, so "Call %SHORT_PRODNAME%" passes through this step
		// untouched and becomes "Call " plus SHORT_PRODUCT_NAME two steps later.
		result = Branding.PRODUCT_NAME_PATTERN.matcher(result).replaceAll(Branding.PRODUCT_NAME);
		result = Branding.COMPANY_NAME_PATTERN.matcher(result).replaceAll(Branding.COMPANY_NAME);
		result = Branding.SHORT_PRODUCT_NAME_PATTERN.matcher(result).replaceAll(Branding.SHORT_PRODUCT_NAME);
		result = Branding.SHORT_COMPANY_NAME_PATTERN.matcher(result).replaceAll(Branding.SHORT_COMPANY_NAME);
		result = Branding.COMPANY_NAME_PATTERN.matcher(result).replaceAll(Branding.SHORT_COMPANY_NAME);
		result = Branding.MODEL_MARKETPLACE_PATTERN.matcher(result).replaceAll(Branding.MODEL_MARKETPLACE_NAME);
		return result;
	}

	@Override
	public boolean containsBranding(final String data) {
		return !StringUtils.isEmpty(data) && (data.contains(Branding.PRODUCT_NAME_PATTERN.pattern())
			|| data.contains(Branding.COMPANY_NAME_PATTERN.pattern())
			|| data.contains(Branding.SHORT_PRODUCT_NAME_PATTERN.pattern())
			|| data.contains(Branding.SHORT_COMPANY_NAME_PATTERN.pattern())
			|| data.contains(Branding.MODEL_MARKETPLACE_PATTERN.pattern()));
	}



}
