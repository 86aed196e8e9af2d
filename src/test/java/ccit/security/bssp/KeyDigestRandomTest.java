/*
 * Tests RSA key generation through both facades, digests of "abc" for three type codes, and random
 * strings, each with the CrypException code for a bad argument.
 */
package ccit.security.bssp;

import static ccit.security.bssp.TestCerts.expect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import ccit.security.bssp.bean.RSAKeyPair;
import ccit.security.bssp.util.PrivateKeyFromDER;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class KeyDigestRandomTest {
	private static final byte[] ABC = "abc".getBytes();

	@Test
	public void keyPairGivesTheDerKeysOfOnePair() throws Exception {
		RSAKeyPair[] pairs = { CAUtility.generateRSAKeyPair(1024), bssp.generateRSAKeyPair(1024) };
		for (RSAKeyPair pair : pairs) {
			// The public DER must parse back to the pair's own key object, and the private DER
			// must share its modulus.
			assertEquals(pair.getPubkey(), PrivateKeyFromDER.getPublicKey(pair.getPubkeyDERString()));
			assertEquals(pair.getPubkey().getModulus(),
					PrivateKeyFromDER.getRPKS(pair.getPrikeyDERString()).getModulus());
		}
		expect(-2147483642, () -> CAUtility.generateRSAKeyPair(100));
	}

	@Test
	public void digestsGiveTheStandardValues() throws Exception {
		// Each type code is pinned to a fixed hex digest, so a change in what a code selects fails
		// here.
		assertEquals("da853b0d3f88d99b30283a69e6ded6bb", new String(Hex.encode(CAUtility.digest(ABC, 1025))));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", new String(Hex.encode(CAUtility.digest(ABC, 1026))));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", new String(Hex.encode(CAUtility.digest(ABC, 1027))));
		expect(-2147483643, () -> CAUtility.digest(ABC, 1028));
		expect(-2147450877, () -> CAUtility.digest(null, 1027));
	}

	@Test
	public void randomStringHasTheLengthAsked() throws Exception {
		String random = CAUtility.getRandomString(20);
		assertEquals(20, random.length());
		// Two random strings could in principle match; the test takes that chance as negligible.
		assertNotEquals(random, CAUtility.getRandomString(20));
		expect(-2147450876, () -> CAUtility.getRandomString(0));
	}
}
