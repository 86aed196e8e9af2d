/*
 * Calls CAUtility.verifyCert with a null certificate and a null CA certificate, ignoring the
 * result and printing any CrypException.
 */
package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.ex.CrypException;

public class VerifyCertTest {
	public static void main(String[] args) {
		byte[] cert=null;
		byte[] caCert=null;
		try {
			CAUtility.verifyCert(cert, caCert);
		} catch (CrypException e) {
			e.printStackTrace();
		}
	}

}
