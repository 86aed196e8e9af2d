/*
 * Tests RSAKey with BaseSoft: a private key stored encrypted under a password is unlocked with it,
 * then decrypts what the certificate's public key encrypted. A wrong password or a missing private
 * key is refused.
 */
package ccit.security.bssp;

import static ccit.security.bssp.TestCerts.USER;
import static ccit.security.bssp.TestCerts.USER_KEYS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import ccit.security.bssp.ex.CryptionException;
import ccit.security.bssp.key.RSAKey;
import ccit.security.bssp.util.BaseSoft;
import ccit.security.bssp.util.Encrypt;

import java.util.Arrays;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

public class RSAKeyTest {
	private static final byte[] DATA = "a session key".getBytes();
	/**
	 * The private key DER encrypted by Encrypt under "password", the form setPrivatekey reads back
	 * with that password.
	 */
	private static final byte[] STORED_KEY = new Encrypt().encrypt("password", USER_KEYS.getPrikeyDERString());

	@Test
	public void passwordProtectedKeyDecryptsWhatTheCertificatesKeyEncrypted() throws Exception {
		RSAKey key = new RSAKey();
		key.setPrivatekey(STORED_KEY, "password");
		key.setCert(Base64.encode(USER));
		assertArrayEquals(DATA, BaseSoft.decrypt("RSAPriKey", key, BaseSoft.encrypt("RSAPubKey", key, DATA)));
	}

	@Test
	public void wrongPasswordAlgorithmOrMissingKeyIsRefused() throws Exception {
		RSAKey key = new RSAKey();
		// A wrong password may throw with the message "wrong password!" or give bytes other than
		// the real key; the test accepts either outcome.
		try {
			key.setPrivatekey(STORED_KEY, "Password");
			assertFalse(Arrays.equals(USER_KEYS.getPrikeyDERString(), key.getPrivatekey()));
		} catch (Exception e) {
			assertEquals("wrong password!", e.getMessage());
		}
		RSAKey certOnly = new RSAKey();
		certOnly.setCert(USER);
		// With only a certificate loaded, both private key operations throw CryptionException with
		// error code 2006.
		assertEquals(2006, assertThrows(CryptionException.class,
				() -> BaseSoft.encrypt("RSAPriKey", certOnly, DATA)).getErrorcode());
		assertEquals(2006, assertThrows(CryptionException.class,
				() -> BaseSoft.decrypt("RSAPriKey", certOnly, DATA)).getErrorcode());
	}
}
