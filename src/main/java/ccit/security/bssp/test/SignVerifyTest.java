/*
 * Calls CAUtility.verify with CA_MD2WITHRSA, four ASCII bytes, and a null public key and
 * signature. It ignores the integer result and prints any CrypException.
 */
package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.common.TypeConstant;
import ccit.security.bssp.ex.CrypException;

public class SignVerifyTest {
	public static void main(String[] args) {
		int type=TypeConstant.CA_MD2WITHRSA;
		byte[] publicKey=null;
		byte[] indata="1234".getBytes();
		byte[] sd=null;
		try {
			CAUtility.verify(type, publicKey, indata, sd);
		} catch (CrypException e) {
			e.printStackTrace();
		}
	}

}
