/*
 * Time zone helpers built on java.util.TimeZone. They look up and validate ids against the JVM's
 * sorted id list, build labels for choosers, and turn a server-style value such as '-18000
 * (America/New_York) DST' into one of a fixed set of ids. The singleton holds two comma-joined
 * label strings: one built from the fixed set at construction, and one from whatever setZones last
 * received. resolveTimeZoneId tries an exact id match, then a raw-offset match narrowed by the
 * daylight flag, then the nearest offset, and otherwise falls back to America/New_York.
 */
package obtator.jutils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import obtator.iserver.ServerBridgeProvider;
import obtator.jsetting.Settings;
import obtator.jsetting.SettingsStore;

public class TimeZones {
	public static final int SHOWN_ZONE_COUNT = 5;
	public static final String ROLLING_LABEL = "(rolling)";
	/**
	 * Fixed set used for zoneList and for matching in resolveTimeZoneId; its order settles ties,
	 * since the first equal offset or strictly closer offset wins.
	 */
	private static String[] ZONE_IDS = new String[] {
			"Pacific/Midway", "Pacific/Honolulu", "Pacific/Marquesas", "America/Anchorage",
			"America/Los_Angeles", "America/Denver", "America/Chicago",
			"America/New_York", "America/Halifax", "America/Argentina/Buenos_Aires",
			"America/Sao_Paulo", "Atlantic/Cape_Verde", "Europe/London",
			"Africa/Casablanca", "Europe/Paris", "Africa/Tripoli", "Africa/Algiers",
			"Europe/Helsinki", "Asia/Baghdad", "Europe/Moscow", "Asia/Karachi",
			"Asia/Almaty", "Asia/Bangkok", "Asia/Hong_Kong", "Asia/Tokyo",
			"Australia/Sydney", "Pacific/Noumea", "Pacific/Fiji",
			};
	
	private static final String GMT_PLUS_ZERO = "GMT+0:00";
	private static final String GMT_ID = "GMT";

	private String zones;
	private static final String DST_TOKEN = "DST";
	private String zoneList;
	
	/**
	 * Must stay below ZONE_IDS: static fields initialize in order and the constructor reads
	 * ZONE_IDS.
	 */
	private static TimeZones INSTANCE = new TimeZones();
	private static final String DEFAULT_ZONE_ID = "America/New_York";
	public static final String EST_LABEL = "EST (America/New_York)";
	private static final String DST_FORMAT = "%d (%s) DST";
	private static final String ZONE_FORMAT = "%d (%s)";
	
	public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * Sorted once so isKnown can binary-search it; getTimeZoneIds hands out copies so callers
	 * cannot reorder it.
	 */
	private static final String[] KNOWN_IDS = sortedIds();

	private static String[] displayNames;

	private static String[] sortedIds() {
		String[] ids = TimeZone.getAvailableIDs();
		Arrays.sort(ids);
		return ids;
	}

	/** The ids of all zones the JVM knows, sorted. */
	public static String[] getTimeZoneIds() {
		return KNOWN_IDS.clone();
	}

	public static String getId(TimeZone timeZone) {
		return timeZone.getID();
	}

	public static boolean isKnown(String id) {
		return id != null && Arrays.binarySearch(KNOWN_IDS, id) >= 0;
	}

	/** The zone of a known id, else null. */
	public static TimeZone getTimeZone(String id) {
		return isKnown(id) ? TimeZone.getTimeZone(id) : null;
	}

	/** Same as isValid. */
	public static boolean matches(String id, TimeZone tz) {
		return isValid(id, tz);
	}

	/**
	 * Records whether a custom zone id is known: an unknown one joins [Logon]UnknownTimeZones, a
	 * known one leaves it.
	 */
	public static void update(String id) {
		Set<String> unknown = Settings.getUnknownTimeZones();
		// The setting is rewritten as the comma-joined set only when add or remove reports a
		// change, so repeating an already-listed unknown id writes nothing.
		boolean changed = isKnown(id) ? unknown.remove(id) : unknown.add(id);
		if (changed) {
			SettingsStore.setValue("Logon", "UnknownTimeZones", String.join(",", unknown));
		}
	}

	/**
	 * The zones for a chooser, ordered by offset: "(GMT-05:00) America/New York" names
	 * America/New_York.
	 */
	public static synchronized String[] getDisplayNames() {
		// Built once under the class lock and cached. It keeps ids with a slash after the first
		// character, except Etc/ and SystemV/ ones, sorted by raw offset and then id; each call
		// returns a copy.
		if (displayNames == null) {
			List<TimeZone> list = new ArrayList<TimeZone>();
			for (String id : TimeZone.getAvailableIDs()) {
				if (id.indexOf('/') > 0 && !id.startsWith("Etc/") && !id.startsWith("SystemV/")) {
					list.add(TimeZone.getTimeZone(id));
				}
			}
			list.sort((a, b) -> a.getRawOffset() != b.getRawOffset() ? Integer.compare(a.getRawOffset(), b.getRawOffset())
					: a.getID().compareTo(b.getID()));
			displayNames = new String[list.size()];
			for (int i = 0; i < displayNames.length; i++) {
				displayNames[i] = getDisplayName(list.get(i));
			}
		}
		return displayNames.clone();
	}

	public static String getDisplayName(TimeZone tz) {
		// Uses the raw offset and ignores daylight time: -18000000 ms gives 300 minutes and
		// '(GMT-05:00) America/New York'.
		int minutes = Math.abs(tz.getRawOffset()) / 60000;
		return String.format("(GMT%s%02d:%02d) %s", tz.getRawOffset() < 0 ? "-" : "+", minutes / 60, minutes % 60,
				tz.getID().replace('_', ' '));
	}

	public static boolean isListed(String displayName) {
		return Arrays.asList(getDisplayNames()).contains(displayName);
	}

	/** The zone's name at the date (daylight or standard) in the style TimeZone.SHORT or LONG. */
	public static String format(TimeZone tz, Date date, int style) {
		return tz.getDisplayName(tz.inDaylightTime(date), style, Locale.getDefault());
	}

	/** Whether the zone is the one the id names (an unknown id gives GMT). */
	public static boolean isValid(String id, TimeZone tz) {
		return tz != null && tz.getID().equals(id);
	}

	public static TimeZones getInstance() {
		return INSTANCE;
	}

	public String getZoneList() {
		return zoneList;
	}
	
	public String getZones() {
		return zones;
	}
	
	private TimeZones() {		
		zoneList = formatZoneIds(ZONE_IDS);
	}
	
	/**
	 * Joins formatZone labels with commas, for example 'EST (America/New_York)' in an English
	 * locale; an empty array gives an empty string.
	 */
	public static String formatZoneIds(String[] zoneIds) {
		StringBuilder zSb = new StringBuilder();
		for (String s : zoneIds) {
			String z = formatZone(s);
			if (zSb.length() > 0) {
				zSb.append(',');
			}
			zSb.append(z);
		}
		return zSb.toString();
	}
	
	public void setZones(String[] zList) {
		// A null list leaves the previous zones string in place.
		if (zList != null) {
			zones = formatZoneIds(zList);
		}
	}
	
	public static String formatZone(String zId) {
		// TimeZone.getTimeZone turns an unrecognised id into GMT, so the label then names GMT
		// rather than the given id.
		TimeZone tz = TimeZone.getTimeZone(zId);
		return describeZone(tz);
	}
	
	private static String describeZone(TimeZone tz) {
		String tzId = tz.getID();
		String label = tz.getDisplayName(false, TimeZone.SHORT, Locale.getDefault());
		return label + " (" + tzId + ")";
	}
	
	/**
	 * Returns the text between the first '(' and the first ')', so 'EST (America/New_York)' gives
	 * America/New_York; without '(' the source comes back as is.
	 */
	public static String extractZoneId(String source) {
		String parsedZoneId = source;
		int start = source.indexOf('(');
		int end = source.indexOf(')');
		if (start == -1 || (AppLog.isReleaseMode() && end == -1)) {
			return parsedZoneId;
		} else {
			parsedZoneId = source.substring(start + 1, end);
		}		
		return parsedZoneId;
	}
	
	/**
	 * The offset is in raw seconds, for example '-18000 (America/New_York) DST' for a zone that
	 * observes daylight time; this is the shape resolveTimeZoneId parses.
	 */
	public static String describeOffset(TimeZone tz) {
		if (tz.useDaylightTime()) {
			return String.format(DST_FORMAT, tz.getRawOffset()/1000, tz.getID());
		}
		return String.format(ZONE_FORMAT, tz.getRawOffset()/1000, tz.getID());
	}
	
	public static String resolveTimeZone(String value) {
		boolean useDefaultZoneWhenNotMatched = 
				ServerBridgeProvider.getInstance().useDefaultZoneWhenNotMatched();
		return resolveTimeZoneId(value, useDefaultZoneWhenNotMatched);
	}

	/**
	 * Debug mode returns the value untouched; null, blank or single-token values fall back to the
	 * default zone with a warning.
	 */
	static String resolveTimeZoneId(String value, boolean useDefaultZoneWhenNotMatched)
	{
		if (AppLog.isDebugMode())
			return value;
		if (value == null) {
			AppLog.logWarning("Timezone not matched: " + value);
			return DEFAULT_ZONE_ID;
		}
		StringTokenizer st = new StringTokenizer(value);
		if (!st.hasMoreTokens()) {
			AppLog.logWarning("Timezone not matched: " + value);
			return DEFAULT_ZONE_ID;
		}
		String offsetString = st.nextToken();
		if (!st.hasMoreTokens()) {
			AppLog.logWarning("Timezone not matched: " + value);
			return DEFAULT_ZONE_ID;
		}

		// match by id like '... America/New_York'
		String idString = st.nextToken();
		boolean useDaylightTime = false;
		if (st.hasMoreTokens())
			useDaylightTime = st.nextToken().equalsIgnoreCase(DST_TOKEN);
		// Drops the first and last characters to strip parentheses, so '(America/New_York)'
		// becomes America/New_York; tokens of two characters or fewer are kept.
		if (idString.length() > 2)
			idString = idString.substring(1, idString.length() - 1);
		// without matching the id is taken as given
		if (!useDefaultZoneWhenNotMatched)
			return idString;
		for (String s : ZONE_IDS) {
			if (s.equals(idString)) {
				AppLog.logDebugMessage("Timezone " + value + "; matched by id " + s);
				return s;
			}
		}
		// match by offset like '-18000 (America/New_York)'
		TimeZone closestTimeZone = null;
		try {
			Integer offset;
			try {
				// Scales seconds to milliseconds to match getRawOffset: -18000 becomes -18000000.
				offset = Integer.parseInt(offsetString)*1000;
			}
			catch (NumberFormatException ex) {
				// offset is not a number -- simple tzId look up
				TimeZone TWSTtimeZone = TimeZone.getTimeZone(idString);
				// An unknown id resolves to GMT, so a GMT result is accepted only when the offset
				// token itself says GMT or GMT+0:00; otherwise the default zone is returned.
				if (TimeZone.getTimeZone(GMT_ID).equals(TWSTtimeZone) &&
						!(GMT_ID.equals(offsetString)
								|| GMT_PLUS_ZERO.equals(offsetString))) {
					AppLog.logWarning("Error matching timezone '" + value + "': ");
					return DEFAULT_ZONE_ID;
				}
				offset = TWSTtimeZone.getRawOffset();
				useDaylightTime = TWSTtimeZone.useDaylightTime();
			}
			List<TimeZone> zones = new ArrayList<TimeZone>();
			for (String id : ZONE_IDS) {
				TimeZone tz = TimeZone.getTimeZone(id);
				int tzOffset = tz.getRawOffset();
				// A single pass collects zones with an exactly equal raw offset and tracks the
				// nearest one; the strict comparison keeps the earlier entry on ties.
				if (offset == tzOffset)
					zones.add(tz);
				if (closestTimeZone == null)
					closestTimeZone = tz;
				else {
					Integer currentZoneRawOffset = closestTimeZone.getRawOffset();
					if (Math.abs(offset-tzOffset) < Math.abs(offset-currentZoneRawOffset))
						closestTimeZone = tz;
				}
			}
			int zoneNumber = zones.size();
			// One exact match wins outright. Several matches are narrowed by the daylight flag,
			// the first in ZONE_IDS order that agrees winning, else the first match. With none,
			// the nearest offset is used.
			if (zoneNumber == 1) {
				TimeZone timeZone = zones.get(0);
				AppLog.logDebugMessage("Timezone " + value + "; one matched timezone " + timeZone);
				return timeZone.getID();
			}
			else if (zoneNumber > 1) {
				for(TimeZone tz:zones) {
					if (useDaylightTime == tz.useDaylightTime()) {
						AppLog.logDebugMessage("Timezone " + value + "; matched timezone " + tz.getID() +
								" offset=" + tz.getRawOffset() + " useDaylight=" + tz.useDaylightTime());
						return tz.getID();
					}
				}
				AppLog.logDebugMessage("Timezone " + value + "; no matched by DST timezone, use first " + 
						zones.get(0));
				return zones.get(0).getID();
			}
			else {
				if (closestTimeZone != null) {
					AppLog.logDebugMessage("Timezone " + value + "; closest timezone " + closestTimeZone.getID() +
							" offset=" + closestTimeZone.getRawOffset() + " useDaylight=" + 
							closestTimeZone.useDaylightTime());
					return closestTimeZone.getID();
				}
			}
		}
		catch (Exception ex) {
			// Any other failure is logged and falls through to the default zone.
			AppLog.logWarningFormatted("Error matching timezone '" + value + "': " + ex, new Object[] {ex});
		}
		AppLog.logWarning("Timezone not matched: " + value);
		return DEFAULT_ZONE_ID;
	}
}
