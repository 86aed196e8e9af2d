/*
 * Requests a random string of length 10 from CAUtility, discarding it and printing any
 * CrypException.
 */
package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.ex.CrypException;

public class GetRandomStringTest {

	public static void main(String[] args) {
		int length=10;
		try {
			CAUtility.getRandomString(length);
		} catch (CrypException e) {
			e.printStackTrace();
		}
	}

}
