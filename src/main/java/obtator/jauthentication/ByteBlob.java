/*
 * Wraps a byte array and serializes it as an encoded length prefix followed by the bytes.
 */
package obtator.jauthentication;

class ByteBlob {

	private int length;
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	ByteBlob(byte[] data) {
		this.length = data.length;
		this.data = data;
	}

	/**
	 * Builds a new array of prefix size plus length. For example, with an N-byte prefix, 3 data
	 * bytes give N + 3 bytes.
	 */
	byte[] concatWithSalt() {
		byte[] lengthAsBytes = WireFormat.encodeInt(length);
		
		byte[] result = new byte[lengthAsBytes.length + length];

		for (int i = 0; i < lengthAsBytes.length; i++)
			result[i] = lengthAsBytes[i];

		for (int i = 0; i < length; i++)
			result[lengthAsBytes.length + i] = data[i];

		return result;
	}
}
