/*
 * Wraps an AuthToken for display as a leading space plus its display name; getValue unwraps it and
 * maps a null holder to null.
 */
package obtator.jauthentication;

class ValueHolder {
	private final AuthToken value;

	ValueHolder(final AuthToken value) {
		super();
		this.value = value;
	}

	@Override
	public String toString() {
		return " " + this.value.getDisplayName();
	}

	static AuthToken getValue(final ValueHolder key) {
		return key == null ? null : key.value;
	}
}
