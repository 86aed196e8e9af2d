/*
 * Standalone form of the certificate-info test. main reads a certificate from a fixed local path,
 * parses it with CAUtility.getCertInfo, and prints serial, issuer, validity dates, subject and
 * public key. Errors are printed, not rethrown.
 */
package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.bean.CERT_INFO;

import java.io.FileInputStream;

public class CertInfoTest {

	public CertInfoTest() {
	}
	
	public void testGetCertInfo() {
		FileInputStream cerf;
		try {
			cerf = new FileInputStream("E:/ceshi/cert.cer");
			// The buffer takes the size available() reports, and one read fills it.
			byte[] cer = new byte[cerf.available()];
			cerf.read(cer);
			cerf.close();
			CERT_INFO certinfo = CAUtility.getCertInfo(cer);
			System.out.println(certinfo.getSerialNumber());
			System.out.println(certinfo.getIssuerDN());
			System.out.println(certinfo.getNotAfter());
			System.out.println(certinfo.getNotBefore());
			System.out.println(certinfo.getSubjectDN());
			System.out.println(certinfo.getPublicKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		CertInfoTest test=new CertInfoTest();
		test.testGetCertInfo();
	}

}
