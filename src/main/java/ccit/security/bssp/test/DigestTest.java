/*
 * Computes a CA_SHA1 digest of four ASCII bytes through CAUtility.digest, discarding the result
 * and printing any CrypException.
 */
package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.common.TypeConstant;
import ccit.security.bssp.ex.CrypException;

public class DigestTest {
	public static void main(String[] args) {
		byte[] srcData="1234".getBytes();
		int alg=TypeConstant.CA_SHA1;
		try {
			CAUtility.digest(srcData, alg);
		} catch (CrypException e) {
			e.printStackTrace();
		}
	}
}
