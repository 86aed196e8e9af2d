package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.ex.CrypException;

public class SignTest {

	public static void main(String[] args){
		int type=257;
		byte[] privateKey=null;
		byte[] indata="1234".getBytes();
		try {
			CAUtility.sign(type, privateKey, indata);
		} catch (CrypException e) {
			e.printStackTrace();
		}
	}
}
