package Recital;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES in ECB mode with an 8-character key; the input is padded with zero bytes to whole 8-byte
 * blocks. Used for the login when encryption is on.
 */
public class DesCipher {
	private SecretKeySpec key;

	public DesCipher(String key) {
		// The key is the string's bytes in the platform's default charset. Cipher.init rejects
		// fewer than 8 bytes, and that rejection surfaces as IllegalStateException.
		this.key = new SecretKeySpec(key.getBytes(), "DES");
	}

	public byte[] encrypt(byte[] data) {
		return run(Cipher.ENCRYPT_MODE, data);
	}

	/**
	 * Zero bytes added at encryption stay on the result.
	 */
	public byte[] decrypt(byte[] data) {
		return run(Cipher.DECRYPT_MODE, data);
	}

	private byte[] run(int mode, byte[] data) {
		// Rounds up to whole 8-byte blocks, zero-filled: 13 bytes give 16, 16 stay 16, 0 give 0.
		byte[] block = new byte[(data.length + 7) / 8 * 8];
		System.arraycopy(data, 0, block, 0, data.length);
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(mode, key);
			return cipher.doFinal(block);
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
