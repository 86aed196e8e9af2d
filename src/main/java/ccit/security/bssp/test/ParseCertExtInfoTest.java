/*
 * Reads a certificate from a fixed local path and prints the value CAUtility.getCertExtInfoString
 * returns for one dotted extension OID.
 */
package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;

import java.io.FileInputStream;

public class ParseCertExtInfoTest {
	public void testGetCertExtInfo() {
		try {
			FileInputStream cerf = new FileInputStream("D:/temp/用户.cer");

			byte[] cer = new byte[cerf.available()];
			cerf.read(cer);
			cerf.close();
			String oid ="1.3.6.1.4.1.5315.100.5.1";
			byte[] res = CAUtility.getCertExtInfoString(cer, oid);
			// new String decodes with the platform default charset, so how non-ASCII extension
			// text prints depends on that charset.
			System.out.println(new String(res));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		ParseCertExtInfoTest test = new ParseCertExtInfoTest();
		test.testGetCertExtInfo();

	}

}
