package obtator.jutils.ibgzenc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Objects;

public class FileEncryption {
	
	public static final String EXTENSION = ".ibgzenc";
	
	private FileEncryption() { }

	/**
	 * Encripta el flux d'entrada i el desa en el flux de sortida.
	 *
	 * @param  in    flux d'entrada (no fa falta que sigui buffered)
	 * @param  out   fluxi de sortida (no fa falta que sigui buffered)
	 * @param  key   clau de codificació
	 * @param  keyId ID de la clau de codificació
	 * @throws IOException si hi ha algun error escrivint el fitxer de sortida
	 */
	public static void encrypt(InputStream in, OutputStream out, byte[] key, String keyId) throws IOException {
		Objects.requireNonNull(in, "in is null");
		Objects.requireNonNull(out, "out is null");
		Objects.requireNonNull(key, "key is null");
		Objects.requireNonNull(keyId, "keyId is null");
		
		// Copies one byte per read call. The encrypting stream is closed when the loop ends or
		// throws.
		try (OutputStream cos = new EncryptingOutputStream(out, key, keyId)) {
			int c;
			while ((c = in.read()) != -1) {
				cos.write(c);
			}
		}
	}

	/**
	 * Desencripta el flux d'entrada i el desa en el flux de sortida.
	 *
	 * @param  in   flux d'entrada (no fa falta que sigui buffered)
	 * @param  out  fluxi de sortida (no fa falta que sigui buffered)
	 * @param  key  clau de desencriptació
	 * @throws IOException si hi ha algun error llegint o escrivint els fitxers
	 */
	public static void decrypt(InputStream in, OutputStream out, byte[] key) throws IOException {
		Objects.requireNonNull(in, "in is null");
		Objects.requireNonNull(out, "out is null");
		Objects.requireNonNull(key, "key is null");

		// Reads one byte at a time until end of stream. The decrypting stream is closed afterwards
		// even on error. out is not closed here.
		try (InputStream decompressIn = new DecryptingInputStream(in, key)) {
			int c;
			while ((c = decompressIn.read()) != -1) {
				out.write(c);
			}
		}
	}

	/**
	 * Comprova si el fitxer està encriptat.
	 * 
	 * @param file el fitxer a comprovar
	 * @return true si està xifrat, fals en cas contrari.
	 */ 
	public static boolean isEncryptedFile(Path file) {
		// header stays null if readFrom throws. Any IOException (file missing, too short, wrong
		// magic, negative key id length) therefore counts as not encrypted.
		EncryptionHeader header = null;
		Objects.requireNonNull(file, "file is null");
		try {
			// Only the header is checked. No key is used, so a true result does not mean the file
			// can be decrypted.
			header = EncryptionHeaderReader.create().readFrom(file).toHeader();
		} catch (IOException ex) {
			// No és un fitxer xifrat.
		}
		
		return header != null;
	}

}
