package ccit.security.bssp;

import static org.junit.Assert.assertEquals;

import ccit.security.bssp.bean.RSAKeyPair;

import org.junit.Test;

public class SignVerifyTest {
	private static final byte[] DATA = "data to be signed".getBytes();

	@Test
	public void signatureOfEachTypeVerifiesWithThePublicKey() throws Exception {
		RSAKeyPair keys = CAUtility.generateRSAKeyPair(1024);
		for (int type = 257; type <= 259; type++) {
			byte[] signature = CAUtility.sign(type, keys.getPrikeyDERString(), DATA);
			assertEquals(0, CAUtility.verify(type, keys.getPubkeyDERString(), DATA, signature));
		}
	}
}
