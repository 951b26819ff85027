package obtator.jutils.ibgzenc;

/**
 * Capçalera d'un fitxer IBGZenc.
 *
 */
public class EncryptionHeader {
	/** Versió IBGZenc del procés de codificació. */
	private final int writerVersion;
	/** Versió IBGZenc mínima per a llegir el resultat. */
	private final int minReaderVersion;
	/** Nonce de la capçalera. */
	private final byte[] nonce = new byte[16];
	/** Identificador de la clau de xifratge (v3 o superior). */
	private final String keyId;
	/** Longitud en bytes de la capçalera IBGZenc. */
	private final int headerLength;
	
	/**
	 * Crea un nou objecte EncryptionHeader a partir del valor retornat per 
	 * {@link EncryptionHeaderReader#readFrom(java.io.InputStream) } 
	 * {@link EncryptionHeaderReader#readFrom(java.nio.file.Path) } 
	 * 
	 * @param reader el lector de la capçalera
	 */
	EncryptionHeader(EncryptionHeaderReader reader) {
		writerVersion = reader.getWriterVersion();
		minReaderVersion = reader.getMinReaderVersion();
		keyId = reader.getKeyId();
		// This is every byte the reader consumed: HEADER_SIZE, plus 4 length bytes and the key id
		// bytes for version 3. For example, an 8-byte key id gives HEADER_SIZE + 12.
		headerLength = reader.getBytesRead();
		// The nonce is copied, so a later readFrom on the same reader does not change this header.
		// The reader's nonce is always 16 bytes.
		System.arraycopy(reader.getNonce(), 0, nonce, 0, nonce.length);
	}
	
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("[");
		
		s.append("writerVersion=").append(writerVersion);
		s.append(",minReaderVersion=").append(minReaderVersion);
		s.append(",keyId=").append(keyId);
		
		return s.append("]").toString();
	}
	
	/**
	 * Versió IBGZenc del procés de codificació
	 * @return la versió
	 */
	public int getWriterVersion() {
		return writerVersion;
	}

	/**
	 * Versió mínima de IBGZenc capaç de llegir el fitxer codificat amb
	 * {@link #getWriterVersion()  getWriterVersion()}
	 * @return la versió mínima
	 */
	public int getMinReaderVersion() {
		return minReaderVersion;
	}

	/**
	 * Nonce llegit de la capçalera (16 bytes).
	 * 
	 * @return el nonce.
	 */
	public byte[] getNonce() {
		// The returned array is this header's own storage, so writing to it changes the header.
		return nonce;
	}

	/**
	 * L'identificador de la clau de xifratge.
	 * 
	 * @return l'ID de la clau
	 * 
	 * @see #getWriterVersion()
	 */
	public String getKeyId() {
		return keyId;
	}
	
	/**
	 * Longitud de la capçalera en bytes
	 * @return la longitud
	 */
	public int getHeaderLength() {
		return headerLength;
	}
}
