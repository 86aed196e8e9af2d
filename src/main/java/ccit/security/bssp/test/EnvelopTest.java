/*
 * Calls CAUtility.sealEnvelop with CA_DESWITHRSA, a null certificate and four ASCII bytes. The
 * sealed result is discarded and any CrypException is printed.
 */
package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.common.TypeConstant;
import ccit.security.bssp.ex.CrypException;

public class EnvelopTest {
	public static void main(String[] args) {
		int alg=TypeConstant.CA_DESWITHRSA;
		byte[] cert=null;
		byte[] indata="1234".getBytes();
		try {
			CAUtility.sealEnvelop(alg, cert, indata);
		} catch (CrypException e) {
			e.printStackTrace();
		}
	}

}
