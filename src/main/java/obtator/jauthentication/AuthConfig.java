/*
 * Holds a login's password and token settings: fixed password and soft-token lengths, user name,
 * password, flags, and a list of AuthToken types with one selected index. The packed-int
 * constructor unpacks three 4-bit fields. The selection changes only through selectType, which
 * ignores tokens that are not in the list.
 */
package obtator.jauthentication;

import java.util.ArrayList;
import java.util.List;

public class AuthConfig {

	private final int passwordLength;
	private final int softTokenLength;
	
	private boolean allowLongPassword;
	private String userName;
	private String password;
 	
	private final List<AuthToken> types = new ArrayList<>();
	/**
	 * Index into types. It starts at 0, so getSelectedType returns the first entry until
	 * selectType changes it, and it throws when the list is empty.
	 */
	private int selectedIndex = 0;
	private boolean passwordOnly;

	
	public int getPasswordLength() {
		return passwordLength;
	}

	public int getSoftTokenLength() {
		return softTokenLength;
	}

	public boolean isAllowLongPassword() {
		return allowLongPassword;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public List<AuthToken> getTypes() {
		return types;
	}

	public boolean isPasswordOnly() {
		return passwordOnly;
	}

	
	public void setAllowLongPassword(boolean allowLongPassword) {
		this.allowLongPassword = allowLongPassword;
	}
	
	public void setPasswordOnly(boolean passwordOnly) {
		this.passwordOnly = passwordOnly;
	}
	
	public void setUserName(String user) {
		this.userName = user;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	
	/**
	 * Matches with equals through indexOf; an unknown token only logs and keeps the previous
	 * selection.
	 */
	void selectType(AuthToken type) {
		final int idx = types.indexOf(type);
		if (0 <= idx) {
			selectedIndex = idx;
		} else {
			AuthLog.getLogger().info("AuthConfig.AuthConfig: attempt set {} which out of range {}", type, types);
		}
	}
	
	/**
	 * Splits val into 4-bit fields: bits 0-3 become the password length, bits 4-7 the soft-token
	 * length and bits 8-11 the token value. For example, 0x321 gives 1, 2 and a single
	 * AuthToken(3, 0, "").
	 */
	public AuthConfig(int val) {
		passwordLength = (val/0x01)    & 0x0f;
		softTokenLength = (val/0x10)    & 0x0f;
		int tokenValue  = (val/0x100)  & 0x0f;
		this.types.add(new AuthToken(tokenValue, 0, ""));
	}

	public AuthConfig(int passwordLength, int softTokenLength, List<AuthToken> types) {
		this.passwordLength = passwordLength;
		this.softTokenLength = softTokenLength;
		this.types.addAll(types);
	}

	public boolean hasNonDefaultType() {
		for (AuthToken entry : types) {
			if (!AuthToken.NONE.equals(entry)) return true;
		}

		return false;
	}

	public AuthToken getSelectedType() {
		return types.get(selectedIndex);
	}

	/**
	 * Returns the selected token's subtype, not passwordLength.
	 */
	public int getSelectedPasswordLength() {
		return getSelectedType().getSubtype();
	}

	@Override
	public String toString() {
		return "AuthConfig [pwd=" + passwordLength + ", soft=" + softTokenLength + types
				+ " ,m_allowLongPwd=" + allowLongPassword + "]";
	}
}
