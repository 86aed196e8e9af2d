/*
 * Passes short fixed byte strings as certificate and signature to CAUtility.verifyWithCert under
 * CA_MD2WITHRSA and prints the returned integer; a CrypException is printed instead.
 */
package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.common.TypeConstant;
import ccit.security.bssp.ex.CrypException;

import org.bouncycastle.util.encoders.Base64;

public class SignVerifyWithCert {

	public static void main(String[] args){
		int type=TypeConstant.CA_MD2WITHRSA;
		byte[] cert="jkhkhkh".getBytes();
		byte[] indata="1234".getBytes();
		byte[] sd="0".getBytes();
		try {
			// Arrays use Object.toString, so this prints the decoded array's identity string, not
			// its bytes.
			System.out.println(Base64.decode(sd));
			int i=CAUtility.verifyWithCert(type, cert, indata, sd);
			System.out.println(i);
		} catch (CrypException e) {
			e.printStackTrace();
		}
	}
}
