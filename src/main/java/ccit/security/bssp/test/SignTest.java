/*
 * Signs four ASCII bytes with CA_MD2WITHRSA and a null private key through CAUtility.sign,
 * discarding the signature and printing any CrypException.
 */
package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.common.TypeConstant;
import ccit.security.bssp.ex.CrypException;

public class SignTest {

	public static void main(String[] args){
		int type=TypeConstant.CA_MD2WITHRSA;
		byte[] privateKey=null;
		byte[] indata="1234".getBytes();
		try {
			CAUtility.sign(type, privateKey, indata);
		} catch (CrypException e) {
			e.printStackTrace();
		}
	}
}
