/*
 * Generates a 512-bit RSA key pair through CAUtility and reads both DER string forms without using
 * them; a CrypException is printed.
 */
package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.bean.RSAKeyPair;
import ccit.security.bssp.ex.CrypException;

public class GenerateRSAKeyPairTest {

	public static void main(String[] args) {
		int keySizeInBits=512;
		RSAKeyPair rsakeypair;
		try {
			rsakeypair = CAUtility.generateRSAKeyPair(keySizeInBits);
			rsakeypair.getPrikeyDERString();
			rsakeypair.getPubkeyDERString();
		} catch (CrypException e) {
			e.printStackTrace();
		}
	}
}
