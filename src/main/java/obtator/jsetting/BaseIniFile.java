package obtator.jsetting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import obtator.jutils.IniSection;

/**
 * An .ini file: "[Section]" lines followed by "key=value" lines. Section and key names ignore case.
 */
public class BaseIniFile {

	/** Fields of one ';'-separated record of [Communication]lan. */
	public enum SupportsLANToken { PEER_HOST, PEER_IPV4, LAST_SEEN }

	/** Fields of one ';'-separated record of [Logon]SupportsSSL. */
	public enum SupportsSslToken { SSL_RECORD_ID, SSL_RECORD_AVAILABILITY, SSL_RECORD_LAST_CHECKED, SSL_RECORD_LAST_USED }

	/**
	 * Keyed by lowercased section name. Insertion order keeps the sections in file order when
	 * written back.
	 */
	private final Map<String, IniSection> sections = new LinkedHashMap<>();

	/** Reads the file (a directory means its jts.ini); false when it does not exist or cannot be read. */
	public synchronized boolean load(String path) {
		// Cleared first, so a failed load leaves no sections rather than the previous content.
		sections.clear();
		File file = SettingsStore.toIniFile(path);
		if (file == null || !file.isFile()) {
			return false;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			IniSection section = null;
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				// A repeated header, in any case, adds to the section already read, because names
				// are matched lowercased.
				if (line.startsWith("[") && line.endsWith("]")) {
					section = section(line.substring(1, line.length() - 1).trim(), true);
				} else if (section != null && line.indexOf('=') > 0 && !line.startsWith(";") && !line.startsWith("#")) {
					// Split at the first '=', so a value may hold '='; for example, "a=b=c" gives
					// key a and value b=c.
					int ix = line.indexOf('=');
					section.putValue(line.substring(0, ix).trim(), line.substring(ix + 1).trim());
				}
			}
			return true;
		} catch (IOException e) {
			SettingsStore.getLogger().error("Cannot read settings file " + file, e);
			return false;
		}
	}

	/** Writes the file, creating its folder when needed. */
	public synchronized boolean store(String path) {
		File file = SettingsStore.toIniFile(path);
		if (file == null) {
			return false;
		}
		if (file.getParentFile() != null) {
			// If the folder cannot be made, opening the file fails and store returns false.
			file.getParentFile().mkdirs();
		}
		// Rewrites the whole file from memory. Comments and skipped lines of the old file are not
		// kept, so load before store.
		try (OutputStream out = new FileOutputStream(file)) {
			for (IniSection section : sections.values()) {
				section.write(out);
			}
			return true;
		} catch (IOException e) {
			SettingsStore.getLogger().error("Cannot write settings file " + file, e);
			return false;
		}
	}

	private IniSection section(String name, boolean create) {
		// The lookup uses the lowercased name; a new section keeps the name as given for writing.
		IniSection section = sections.get(name.toLowerCase());
		if (section == null && create) {
			section = new IniSection(name);
			sections.put(name.toLowerCase(), section);
		}
		return section;
	}

	public synchronized String get(String section, String key) {
		IniSection s = section(section, false);
		// A missing section gives null, the same as a missing key.
		return s == null ? null : s.getValue(key);
	}

	/** A null value removes the entry. */
	public synchronized void put(String section, String key, String value) {
		// The section is created even when the value is null.
		section(section, true).putValue(key, value);
	}
}
