/*
 * Tests digital envelopes of types 513 and 514, sealed for a recipient's certificate or public key
 * and opened with the private key. Both bssp and CAUtility are covered, along with the Base64
 * input CAUtility accepts and the codes it throws for bad arguments.
 */
package ccit.security.bssp;

import static ccit.security.bssp.TestCerts.CA_KEYS;
import static ccit.security.bssp.TestCerts.USER;
import static ccit.security.bssp.TestCerts.USER_KEYS;
import static ccit.security.bssp.TestCerts.expect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

public class EnvelopeTest {
	private static final byte[] SECRET = "secret".getBytes();
	private static final byte[] USER_PRIVATE = USER_KEYS.getPrikeyDERString();

	@Test
	public void bsspEnvelopeOfDesAnd3DesOpensOnlyWithTheRecipientsKey() throws Exception {
		for (int type = 513; type <= 514; type++) {
			byte[] envelope = bssp.SealEnvelopWithCert(type, USER, SECRET);
			assertArrayEquals(SECRET, bssp.OpenEnvelop(type, USER_PRIVATE, envelope));
			// bssp.OpenEnvelop returns null for the wrong private key, whereas
			// CAUtility.openEnvelop throws in that case, as the last test shows.
			assertNull(bssp.OpenEnvelop(type, CA_KEYS.getPrikeyDERString(), envelope));
		}
	}

	@Test
	public void caUtilityEnvelopeWithCertificateOrKeyOpensAlsoFromPem() throws Exception {
		for (int type = 513; type <= 514; type++) {
			// CAUtility.sealEnvelopWithCert takes the certificate Base64-encoded, while
			// bssp.SealEnvelopWithCert takes the raw DER.
			byte[] withCert = CAUtility.sealEnvelopWithCert(type, Base64.encode(USER), SECRET);
			assertArrayEquals(SECRET, CAUtility.openEnvelop(type, USER_PRIVATE, withCert));
			byte[] withKey = CAUtility.sealEnvelop(type, USER_KEYS.getPubkeyDERString(), SECRET);
			assertArrayEquals(SECRET, CAUtility.openEnvelop(type, Base64.encode(USER_PRIVATE), Base64.encode(withKey)));
		}
	}

	@Test
	public void caUtilityEnvelopeRefusesUnknownTypeAndMissingInput() throws Exception {
		// One valid envelope is sealed up front, so each open call below fails only on its own bad
		// argument.
		byte[] envelope = CAUtility.sealEnvelop(513, USER_KEYS.getPubkeyDERString(), SECRET);
		expect(-2147483643, () -> CAUtility.sealEnvelopWithCert(515, USER, SECRET));
		expect(-2147483643, () -> CAUtility.sealEnvelop(515, USER_KEYS.getPubkeyDERString(), SECRET));
		expect(-2147483643, () -> CAUtility.openEnvelop(515, USER_PRIVATE, envelope));
		expect(-2147483641, () -> CAUtility.sealEnvelopWithCert(513, null, SECRET));
		expect(-2147483641, () -> CAUtility.sealEnvelop(513, USER_KEYS.getPubkeyDERString(), null));
		expect(-2147483641, () -> CAUtility.openEnvelop(513, USER_PRIVATE, null));
		// Two bytes that are no certificate give a different code from a null certificate.
		expect(-2147483647, () -> CAUtility.sealEnvelopWithCert(513, new byte[] { 1, 2 }, SECRET));
		expect(-2147483640, () -> CAUtility.openEnvelop(513, CA_KEYS.getPrikeyDERString(), envelope));
	}
}
