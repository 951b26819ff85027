/*
 * Loose host comparison used by Region. It keeps the first letter of a region's host and the part
 * after its first dot. Another host matches when its domain is the same and, while
 * UrlBase.getCachedArgs returns non-null, the first letters agree or both are g or c. Region
 * builds a matcher only for hosts that isMatchable accepts.
 */
package obtator.trader.common.url;

import obtator.jutils.StringUtils;

final class HostMatcher {

	private final String prefix;
	private final String domain;

	private static final boolean isGatewayCode(String code) {
        String[] sentinel = UrlBase.getCachedArgs();
		if (sentinel == null)
			return (code.length() & 1) != 0;
		if (code.length() != 1)
			return false;
		return "g".equals(code) || "c".equals(code);
	}

	/**
	 * Precondition: host is non-empty, since charAt(0) throws on an empty string.
	 */
	private static final String firstLetter(String host) {
		return String.valueOf(host.charAt(0)).toLowerCase();
	}

	private static final String domainOf(String host) {
		int n = host != null ? host.indexOf(".") : -1;
		if (n < 0)
			return null;
		return host.substring(n + 1);
	}

	/**
	 * Example: zdc1.broker.example gives domain broker.example and letter z, so it qualifies.
	 * ndc1.broker.example fails on the letter n, and an empty host fails earlier because domainOf
	 * returns null.
	 */
	private static final boolean isMatchableHost(String host) {
		String domain = domainOf(host);
		if (domain == null || !(domain.equals("broker.example") || domain.equals("broker-cn.example")))
			return false;
		String prefix = firstLetter(host);
		return "g".equals(prefix) || "z".equals(prefix) || "h".equals(prefix);
	}

	static boolean isMatchable(String host) {
		return isMatchableHost(host);
	}

	HostMatcher(String host) {
		prefix = firstLetter(host);
		domain = domainOf(host);
	}

	/**
	 * Example: with a matcher built from zdc1.broker.example, zdc2.broker.example matches,
	 * ndc2.broker.example does not, and any broker-cn.example host fails on the domain.
	 */
	private boolean matchesHost(String host) {
		String letter = firstLetter(host);
		String[] sentinel = UrlBase.getCachedArgs();
		boolean result = StringUtils.equals(domainOf(host), domain);
		if (sentinel != null && result) {
			result = StringUtils.equals(letter, prefix)
					|| (isGatewayCode(letter) && isGatewayCode(prefix));
		}
		return result;
	}

	static boolean matches(HostMatcher matcher, String host) {
		return matcher.matchesHost(host);
	}
}
