/*
 * Describes a server region by code, display label, host, port and internal flag, and holds the
 * known regions as constants grouped into lists. matches compares a host exactly and, while
 * UrlBase.getCachedArgs returns non-null, falls back to a HostMatcher built at construction. In
 * that same state equals compares regions by code, and toString translates a key built from the
 * code.
 */
package obtator.trader.common.url;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import obtator.feature.configure.language.LocaleBundles;
import obtator.jutils.StringUtils;

public class Region {

	private final String code;
	private final String label;

	private final String host;
	private final HostMatcher matcher;
	private final int port;

	private final boolean internal;

	public String getCode() {
		return code;
	}

	public boolean isInternal() {
		return internal;
	}

	/**
	 * Example: US gives ndc1.broker.example:4000, and CUSTOM, with an empty host and port 0, gives
	 * :0.
	 */
	public String getAddress() {
		return host + ":" + port;
	}
	
	public String getHost() {
		return host;
	}
	
	public int getPort() {
		return port;
	}

	Region(String _code, String _label, String _host, int _port) {
		this(_code, _label, _host, _port, false);
	}

	Region(String _code, String _label, String _host, int _port, boolean _internal) {
		code = _code;
		label = _label;
		host = _host;
		// Only broker.example or broker-cn.example hosts starting with g, z or h get a matcher. CH
		// and HK do, while US (letter n), CN (letter m) and the other hosts keep null and can
		// match exactly only.
		matcher = HostMatcher.isMatchable(_host) ? new HostMatcher(_host) : null;
		port = _port;
		internal = _internal;
	}

	/**
	 * Precondition: _host is non-null, since equals is called on it. Hosts repeat, so one host can
	 * match several regions; for example, INTERNAL and SATELLITE share entndc1.broker.example.
	 */
	public boolean matches(String _host) {
		String[] sentinel = UrlBase.getCachedArgs();
		boolean result = _host.equals(host);
		if (sentinel != null && !result && matcher != null) {
			result = HostMatcher.matches(matcher, _host);
		}
		return result;
	}

	/**
	 * The three Tallinn regions share this host and differ only in code and port (4000, 4080,
	 * 4040), so the host alone cannot tell them apart.
	 */
	private static final String DCGW_HOST = "tallinn-gw.example";
	public static final Set<String> DCGW_HOSTS = Collections.unmodifiableSet(
			new HashSet<String>(Arrays.asList(DCGW_HOST)));

	public static final Region US = new Region("us", "America", "ndc1.broker.example", 4000);
	public static final Region CH = new Region("ch", "Europe", "zdc1.broker.example", 4000);
	public static final Region HK = new Region("hk", "Asia", "hdc1.broker.example", 4000);
	public static final Region CN = new Region("cn", "China", "mcgw1.broker-cn.example", 4000);

	public static final Region SATELLITE = new Region("stl", "Satellite", "entndc1.broker.example",
			4000, true);

	public static final Region INTERNAL = new Region("int", "Internal", "entndc1.broker.example", 4000,
			true);
	public static final Region INTERNAL_ASIA = new Region("inthk", "Internal-Asia", "hk-internal.example",
			4000, true);
	public static final Region INTERNAL_TALLINN = new Region("inttlnprod", "Internal-Tallinn",
			DCGW_HOST, 4000, true);
	public static final Region INTERNAL_SWITZERLAND = new Region("intch", "Internal-Switzerland",
			"ch-internal.example", 4000, true);

	public static final Region DEVELOPMENT = new Region("dev", "Development", "dev.example", 4000, true);
	public static final Region DEVELOPMENT_TALLINN = new Region("inttln", "Development-Tallinn",
			DCGW_HOST, 4080, true);

	public static final Region QA = new Region("qa", "QA", "qa.example", 4040, true);
	public static final Region QA_TALLINN = new Region("qatln", "QA-Tallinn", DCGW_HOST, 4040,
			true);

	public static final Region WAN_US = new NewYorkRegion("uswan", "WAN (US)", "192.168.40.29", 4000, true);
	public static final Region WAN_CH = new SwitzerlandRegion("chwan", "WAN (CH)", "203.0.113.1",
			4000, true);
	public static final Region WAN_HK = new HongKongRegion("hkwan", "WAN (HK)", "192.168.65.1", 4000,
			true);

	/**
	 * CUSTOM is in none of the lists below, so ALL_REGIONS leaves it out.
	 */
	public static final Region CUSTOM = new CustomRegion("usr", "Custom", "", 0);
	/** The region a login uses when none is chosen. */
	public static final Region DEFAULT = US;

	public static final List<Region> MAIN_REGIONS = Collections.unmodifiableList(Arrays.asList(US,
			CH, HK, CN));
	public static final List<Region> WAN_REGIONS = Collections.unmodifiableList(Arrays.asList(WAN_US,
			WAN_CH, WAN_HK));
	public static final List<Region> INTERNAL_REGIONS = Collections.unmodifiableList(Arrays
			.asList(INTERNAL, INTERNAL_ASIA, INTERNAL_SWITZERLAND, INTERNAL_TALLINN, SATELLITE));
	public static final List<Region> DEVELOPMENT_REGIONS = Collections.unmodifiableList(Arrays
			.asList(DEVELOPMENT, DEVELOPMENT_TALLINN, QA, QA_TALLINN));
	public static final Collection<Region> ALL_REGIONS;
	static {
		Collection<Region> tmp = new LinkedHashSet<Region>();
		tmp.addAll(MAIN_REGIONS);
		tmp.addAll(WAN_REGIONS);
		tmp.addAll(INTERNAL_REGIONS);
		tmp.addAll(DEVELOPMENT_REGIONS);
		ALL_REGIONS = Collections.unmodifiableCollection(tmp);
	}
	public static final List<Region> TALLINN_REGIONS = Collections.unmodifiableList(
			Arrays.asList(INTERNAL_TALLINN, DEVELOPMENT_TALLINN, QA_TALLINN));

	/**
	 * When getCachedArgs is non-null, regions are equal exactly when their codes are equal,
	 * whatever their host or port.
	 */
	@Override
	public boolean equals(Object obj) {
		String[] sentinel = UrlBase.getCachedArgs();
		if (sentinel != null && obj == this)
			return true;
		boolean result = obj instanceof Region;
		if (sentinel != null) {
			if (!result)
				return false;
			result = StringUtils.equals(code, ((Region) obj).code);
		}
		return result;
	}

	/**
	 * The key is Region_ plus the code, e.g. Region_us for US, with the label as the second
	 * argument.
	 */
	@Override
	public String toString() {
		return LocaleBundles.translate("Region_"+code, label);
	}
}
