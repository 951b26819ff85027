/*
 * Immutable description of a login option: a name, required, hidden, read-only and forced flags,
 * and an untyped extra value. The shorter constructors chain to the six-argument one, which sets
 * readOnly and forced to false and extra to null unless they are given.
 */
package obtator.jauthentication;

import obtator.jutils.StringUtils;

public class LoginOptions {

    private final String name;
    private final boolean required;
    private final boolean hidden;
    private final boolean readOnly;
    private final boolean forced;
    
    private final Object extra;


	public final String getName() {
		return name;
	}

	public final boolean isRequired() {
		return required;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final boolean isReadOnly() {
		return readOnly;
	}

	public final boolean isForced() {
		return forced;
	}
	
	public final Object getExtra() {
		return extra;
	}
	
	/**
	 * Compares extra with the Integer 2099 through StringUtils.equal; the constructors that take
	 * no extra leave it null.
	 */
	public final boolean isVersion2099() {
		return StringUtils.equal(extra, Integer.valueOf(2099));
	}

	public LoginOptions(String name, boolean required, boolean hidden) {
		this(name, required, hidden, false);
	}

	public LoginOptions(String name, boolean required, boolean hidden,
                        boolean readOnly) {
		this(name, required, hidden, readOnly, null, false);
	}

	
	public LoginOptions(String name, boolean required, boolean hidden,
                        boolean readOnly, Object extra) {
		this(name, required, hidden, readOnly, extra, false);		
	}
	    
	/**
	 * The only constructor that assigns fields; every other constructor passes its defaults here.
	 */
	public LoginOptions(String name, boolean required, boolean hidden,
			boolean readOnly, Object extra, boolean forced) {
		this.name = name;
		this.required = required;
		this.hidden = hidden;
		this.readOnly = readOnly;
		this.extra = extra;
		this.forced = forced;
	}

}
