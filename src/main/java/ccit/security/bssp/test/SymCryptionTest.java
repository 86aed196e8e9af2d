/*
 * Encrypts six ASCII bytes with CA_DES and a fixed ASCII key through CAUtility.symCrypto and
 * prints the ciphertext length; any CrypException is printed.
 */
package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.common.TypeConstant;
import ccit.security.bssp.ex.CrypException;

public class SymCryptionTest {
	public static void main(String[] args){
		int type=TypeConstant.CA_DES;
		byte[]key="1111111111111114".getBytes();
		byte[] indata="111155".getBytes();
		try {
			byte[] cryto=CAUtility.symCrypto(type, key, true, indata);
			System.out.println(cryto.length);
		} catch (CrypException e) {
			e.printStackTrace();
		}
		
	}

}
