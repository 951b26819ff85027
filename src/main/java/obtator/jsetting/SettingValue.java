/*
 * Holds one raw setting string and converts it on demand; a null value reads as 0 and false, and
 * only "true" in any case or "1" counts as true.
 */
package obtator.jsetting;

/**
 * A value read from a settings file, with its conversions.
 */
public class SettingValue {

	private final String value;

	public SettingValue(String value) {
		this.value = value;
	}

	public String asString() {
		return value;
	}

	public int asInt() {
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean asBoolean() {
		return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
