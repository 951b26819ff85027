/*
 * Wraps text as an NS_SECURE_MESSAGE whose encoding is the base encoding, then the text, then a
 * semicolon; the one-argument constructor uses version 38.
 */
package obtator.jauthentication;

public class SecureTextMessage extends NsMessage {

	@Override
	public boolean isEncrypted() {
		return false;
	}

	private String text;

	public SecureTextMessage(final String text, final int version) {
		super(NsMessageType.NS_SECURE_MESSAGE, version);
		this.text = text;
	}

	public SecureTextMessage(final String text) {
		super(NsMessageType.NS_SECURE_MESSAGE, 38);
		this.text = text;
	}

	@Override
	public String encode() {
		final StringBuilder builder = new StringBuilder(super.encode());
		builder.append(this.text);
		builder.append(';');
		return builder.toString();
	}

	@Override
	public String toString() {
		return this.encode();
	}
}
