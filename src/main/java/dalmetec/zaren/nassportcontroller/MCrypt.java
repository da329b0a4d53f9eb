/*
 * Builds one key spec and one IV spec per instance from two string constants and reuses them for
 * every encrypt and decrypt call. encrypt returns raw bytes, which bytesToHex turns into text.
 * decrypt takes that text back through hexToBytes before deciphering.
 */
package dalmetec.zaren.nassportcontroller;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifrado simétrico AES/CBC de la configuración. El texto se rellena con espacios hasta un bloque
 * completo, así que el texto descifrado conserva ese relleno al final y quien lo usa lo recorta.
 * Los datos cifrados viajan y se guardan en hexadecimal.
 */
public class MCrypt {

	private static final String iv = "nassport-vector0";
	private static final String secretKey = "zaren-dalmetec16";

	/**
	 * Each constant is 16 ASCII characters, which gives the 16-byte IV and a 128-bit AES key.
	 */
	private final IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
	private final SecretKeySpec keyspec = new SecretKeySpec(secretKey.getBytes(), "AES");

	public byte[] encrypt(String text) throws Exception {
		// NoPadding makes the cipher reject input that is not a whole number of 16-byte blocks,
		// which is why padString runs first.
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
		// Example: a 20-character ASCII text is padded to 32 characters and encrypts to 32 bytes,
		// or 64 hex digits.
		return cipher.doFinal(padString(text).getBytes("UTF-8"));
	}

	/**
	 * Lanza una excepción cuando el texto no es hexadecimal, como el "-" que se guarda por defecto.
	 */
	public byte[] decrypt(String code) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
		// If the decoded bytes are not a multiple of 16 long, doFinal throws.
		return cipher.doFinal(hexToBytes(code));
	}

	public static String bytesToHex(byte[] data) {
		StringBuilder str = new StringBuilder();
		for (byte b : data) {
			// Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff". %02x
			// keeps the leading zero, so 10 prints as "0a".
			str.append(String.format("%02x", b & 0xff));
		}
		return str.toString();
	}

	private static byte[] hexToBytes(String str) {
		// Null and odd lengths fail here. A pair that is not hex fails later, in parseInt, with
		// NumberFormatException.
		if (str == null || str.length() % 2 != 0) {
			throw new IllegalArgumentException("Texto hexadecimal no válido");
		}
		byte[] buffer = new byte[str.length() / 2];
		for (int i = 0; i < buffer.length; i++) {
			// Each pair parses to a value from 0 to 255, and the cast wraps anything above 127, so
			// "ff" becomes -1.
			buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return buffer;
	}

	private static String padString(String source) {
		StringBuilder padded = new StringBuilder(source);
		// An empty text, or one already a multiple of 16, gets no padding.
		while (padded.length() % 16 != 0) {
			padded.append(' ');
		}
		return padded.toString();
	}
}
