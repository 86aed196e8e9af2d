/*
 * Calls CAUtility.cryption in encrypt mode with CA_RSA, a null key and four ASCII bytes. It
 * discards the result and prints any CrypException.
 */
package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.common.TypeConstant;
import ccit.security.bssp.ex.CrypException;

public class CryptionTest {

	public static void main(String[] args){
		int type=TypeConstant.CA_RSA;
		byte[] key=null;
		boolean bEncryption=true;
		byte[] indata="1234".getBytes();
		try {
			CAUtility.cryption(type, key, bEncryption, indata);
		} catch (CrypException e) {
			e.printStackTrace();
		}
	}
}
