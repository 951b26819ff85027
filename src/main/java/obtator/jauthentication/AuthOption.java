/*
 * Immutable pairing of a label with a strict flag; NONE has no label and is not strict.
 */
package obtator.jauthentication;

import obtator.jutils.StringUtils;

public class AuthOption {
	public static final AuthOption NONE = new AuthOption(null, false);
	
	private final String label;
	private final boolean strict;
	
	public boolean isStrict() {
		return strict;
	}

	public AuthOption(String label, boolean strict) {
		super();
		this.label = label;
		this.strict = strict;
	}
	
	/**
	 * A null label, as in NONE, prints as an empty string through StringUtils.nullToEmpty.
	 */
	@Override
	public String toString() {
		return StringUtils.nullToEmpty(label);
	}
	

}
