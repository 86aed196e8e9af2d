/*
 * Tests signing and verification for types 257 to 259, using keys or the signer's certificate, raw
 * or Base64. It also checks how each facade reports a mismatch: CAUtility returns a negative code,
 * while bssp returns -1 from Verify and 1 from VerifyWithCert.
 */
package ccit.security.bssp;

import static ccit.security.bssp.TestCerts.USER;
import static ccit.security.bssp.TestCerts.USER_KEYS;
import static ccit.security.bssp.TestCerts.expect;
import static org.junit.Assert.assertEquals;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

public class SignVerifyTest {
	private static final byte[] DATA = "data to be signed".getBytes();
	/**
	 * Differs from DATA only in the case of its last letter.
	 */
	private static final byte[] OTHER = "data to be signeD".getBytes();
	private static final byte[] PRIVATE = USER_KEYS.getPrikeyDERString();
	private static final byte[] PUBLIC = USER_KEYS.getPubkeyDERString();

	@Test
	public void signatureOfEachTypeVerifiesWithThePublicKey() throws Exception {
		for (int type = 257; type <= 259; type++) {
			byte[] signature = CAUtility.sign(type, PRIVATE, DATA);
			assertEquals(0, CAUtility.verify(type, PUBLIC, DATA, signature));
		}
	}

	@Test
	public void bsspSignatureVerifiesThroughBothFacadesButNotForOtherData() throws Exception {
		// Only types 258 and 259 are signed through bssp here.
		for (int type = 258; type <= 259; type++) {
			byte[] signature = bssp.Sign(type, PRIVATE, DATA);
			assertEquals(0, bssp.Verify(type, PUBLIC, DATA, signature));
			assertEquals(0, CAUtility.verify(type, PUBLIC, DATA, signature));
			assertEquals(-1, bssp.Verify(type, PUBLIC, OTHER, signature));
			// CAUtility.verify returns this mismatch code rather than throwing it.
			assertEquals(-2147483647, CAUtility.verify(type, PUBLIC, OTHER, signature));
		}
	}

	@Test
	public void signatureVerifiesWithTheSignersCertificate() throws Exception {
		byte[] signature = CAUtility.sign(259, PRIVATE, DATA);
		assertEquals(0, CAUtility.verifyWithCert(259, USER, DATA, signature));
		assertEquals(0, bssp.VerifyWithCert(259, USER, DATA, signature));
		assertEquals(-2147483647, CAUtility.verifyWithCert(259, USER, OTHER, signature));
		assertEquals(1, bssp.VerifyWithCert(259, USER, OTHER, signature));
	}

	@Test
	public void pemKeysCertificateAndSignatureAreDecoded() throws Exception {
		// The private key and the signature are given as Base64, and verification takes the public
		// key or the certificate as Base64 too.
		byte[] signature = Base64.encode(CAUtility.sign(258, Base64.encode(PRIVATE), DATA));
		assertEquals(0, CAUtility.verify(258, Base64.encode(PUBLIC), DATA, signature));
		assertEquals(0, CAUtility.verifyWithCert(258, Base64.encode(USER), DATA, signature));
	}

	@Test
	public void unknownTypeNullInputAndBadKeyAreRefused() throws Exception {
		byte[] signature = CAUtility.sign(259, PRIVATE, DATA);
		expect(-2147483643, () -> CAUtility.sign(260, PRIVATE, DATA));
		expect(-2147483643, () -> CAUtility.verify(260, PUBLIC, DATA, signature));
		expect(-2147483643, () -> CAUtility.verifyWithCert(260, USER, DATA, signature));
		// sign reports a null key with a different code from the one verify gives for a null
		// signature, and it gives that same code for a public key.
		expect(-2147450878, () -> CAUtility.sign(259, null, DATA));
		expect(-2147483641, () -> CAUtility.verify(259, PUBLIC, DATA, null));
		expect(-2147483641, () -> CAUtility.verifyWithCert(259, null, DATA, signature));
		expect(-2147450878, () -> CAUtility.sign(259, PUBLIC, DATA));
		// A private key passed to verify gets the same code as a null argument.
		expect(-2147483641, () -> CAUtility.verify(259, PRIVATE, DATA, signature));
	}
}
