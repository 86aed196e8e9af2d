/*
 * Tests RSA encryption through CAUtility.cryption and bssp.Cryption, where the boolean picks
 * encryption when true and decryption when false. It also tests the symmetric symCrypto for four
 * type codes, including inputs longer than 4096 bytes, and the CrypException codes for bad
 * arguments.
 */
package ccit.security.bssp;

import static ccit.security.bssp.TestCerts.USER_KEYS;
import static ccit.security.bssp.TestCerts.expect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Random;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

public class CryptionTest {
	private static final byte[] DATA = "twenty-four bytes of it!".getBytes();
	private static final byte[] PRIVATE = USER_KEYS.getPrikeyDERString();
	private static final byte[] PUBLIC = USER_KEYS.getPubkeyDERString();

	@Test
	public void publicKeyEncryptsAndPrivateKeyDecryptsThroughBothFacades() throws Exception {
		// Type 1 encrypts with the public key DER; each facade then decrypts with the private key
		// DER.
		byte[] encrypted = CAUtility.cryption(1, PUBLIC, true, DATA);
		assertArrayEquals(DATA, CAUtility.cryption(1, PRIVATE, false, encrypted));
		assertArrayEquals(DATA, bssp.Cryption(1, PRIVATE, false, encrypted));
		encrypted = bssp.Cryption(1, PUBLIC, true, DATA);
		// CAUtility.cryption also accepts the key and the ciphertext as Base64 text.
		assertArrayEquals(DATA, CAUtility.cryption(1, Base64.encode(PRIVATE), false, Base64.encode(encrypted)));
	}

	@Test
	public void rsaCryptionRefusesUnknownTypeNullAndWrongKey() throws Exception {
		expect(-2147483643, () -> CAUtility.cryption(2, PUBLIC, true, DATA));
		expect(-2147483641, () -> CAUtility.cryption(1, null, true, DATA));
		// The private key is refused for encryption, and the same code comes back when it decrypts
		// bytes that are no ciphertext.
		expect(-2147483640, () -> CAUtility.cryption(1, PRIVATE, true, DATA));
		expect(-2147483640, () -> CAUtility.cryption(1, PRIVATE, false, DATA));
	}

	@Test
	public void eachSymmetricAlgorithmDecryptsWhatItEncrypted() throws Exception {
		int[] types = { 1281, 1282, 1283, 1284 };
		// Each type takes its own key: the first two get keys of exactly 8 and 24 bytes, and the
		// last two free-length passwords. The last test of this class shows the first two refusing
		// other lengths.
		String[] keys = { "8 bytes!", "a 3DES key of 24 bytes..", "a password", "an IDEA key" };
		for (int i = 0; i < types.length; i++) {
			byte[] encrypted = CAUtility.symCrypto(types[i], keys[i].getBytes(), true, DATA);
			assertFalse(Arrays.equals(DATA, encrypted));
			// Decryption also accepts the ciphertext Base64-encoded.
			assertArrayEquals(DATA, CAUtility.symCrypto(types[i], keys[i].getBytes(), false, Base64.encode(encrypted)));
		}
	}

	@Test
	public void encryptChainsBlocksPast4096BytesAndNeedsTheSameKey() throws Exception {
		for (int length : new int[] { 4096, 10000 }) {
			byte[] data = new byte[length];
			// The Random is seeded with the length, so every run uses the same data.
			new Random(length).nextBytes(data);
			for (int type = 1283; type <= 1284; type++) {
				byte[] encrypted = CAUtility.symCrypto(type, "secret".getBytes(), true, data);
				assertArrayEquals(data, CAUtility.symCrypto(type, "secret".getBytes(), false, encrypted));
				// A key differing only in the case of one letter decrypts without an exception,
				// but to other bytes.
				assertFalse(Arrays.equals(data, CAUtility.symCrypto(type, "Secret".getBytes(), false, encrypted)));
			}
		}
	}

	@Test
	public void symCryptoRefusesUnknownTypeNullAndBadKey() throws Exception {
		expect(-2147483643, () -> CAUtility.symCrypto(1285, "8 bytes!".getBytes(), true, DATA));
		expect(-2147483641, () -> CAUtility.symCrypto(1281, null, true, DATA));
		expect(-2147483640, () -> CAUtility.symCrypto(1281, "short".getBytes(), true, DATA));
		expect(-2147483640, () -> CAUtility.symCrypto(1282, "8 bytes!".getBytes(), true, DATA));
	}
}
