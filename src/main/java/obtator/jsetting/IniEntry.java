package obtator.jsetting;

/**
 * One key of a section of a settings file, with the value used when the key is missing.
 */
public class IniEntry {

	private final BaseIniFile file;
	private final String section;
	private final String key;
	private final String defaultValue;

	public IniEntry(BaseIniFile file, String section, String key, String defaultValue) {
		this.file = file;
		this.section = section;
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public String getValue() {
		String value = file.get(section, key);
		// The default applies only when the key is absent, not when its value is empty.
		return value != null ? value : defaultValue;
	}

	public void setValue(String value) {
		file.put(section, key, value);
	}

	public String getStringValue() {
		return getValue();
	}

	public int getIntValue() {
		try {
			// Missing, blank or non-numeric values give 0. A null default makes getValue null, and
			// that is caught here too.
			return Integer.parseInt(getValue().trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public boolean getBooleanValue() {
		// Only "true" in any case is true; "1" gives false here, unlike SettingValue.asBoolean.
		return Boolean.parseBoolean(getValue());
	}
}
