package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.ex.CrypException;

public class SignVerifyTest {
	public static void main(String[] args) {
		int type=257;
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
