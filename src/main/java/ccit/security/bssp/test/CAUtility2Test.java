/*
 * JUnit 3 case for CAUtility in which most methods are empty and pass trivially. Only
 * testSymCrypto and testGetCertInfo call the library. Both print their results instead of
 * asserting, so they fail only when an exception escapes.
 */
package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.bean.CERT_INFO;
import ccit.security.bssp.common.TypeConstant;
import ccit.security.bssp.ex.CrypException;

import java.io.FileInputStream;

import junit.framework.TestCase;

import org.bouncycastle.util.encoders.Base64;

public class CAUtility2Test extends TestCase {

	/**
	 * setUp and tearDown only delegate to TestCase, so the tests share no fixture.
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testGenerateRSAKeyPair() {

	}

	/*
	 * Class under test for byte[] digest(byte[], int)
	 */
	public void testDigest() {
	}

	public void testGetRandomString() {
	}

	/*
	 * Class under test for byte[] sign(int, byte[], byte[])
	 */
	public void testSign() {
	}

	/*
	 * Class under test for int verify(int, byte[], byte[], byte[])
	 */
	public void testVerify() {
	}

	/*
	 * Class under test for int verifyWithCert(int, byte[], byte[], byte[])
	 */
	public void testVerifyWithCert() {
	}

	public void testCryption() {

	}

	public void testSymCrypto() {
		String initdata="akdjfiekdjfie";
		// Encrypts a fixed short string under CA_DES with a repeated-digit ASCII key, using
		// encryption mode true.
		int type=TypeConstant.CA_DES;
		String key="111111111111111111111111";
		try {
			byte[] crytodata=CAUtility.symCrypto(type, key.getBytes(), true, initdata.getBytes());
			// Prints the ciphertext as Base64; no expected value is compared.
			System.out.println(new String(Base64.encode(crytodata)));
		} catch (CrypException e) {
			fail(e.toString());
		}	
	}

	public void testVerifyCert() {
	}

	public void testSealEnvelopWithCert() {
	}

	public void testSealEnvelop() {
	}

	public void testOpenEnvelop() {
	}

	public void testGetCertInfo() {
		FileInputStream cerf;
		try {
			// Reads a certificate from a fixed local path. The buffer takes the size available()
			// reports, and a single read fills it.
			cerf = new FileInputStream("E:/ceshi/cert.cer");
			byte[] cer = new byte[cerf.available()];
			cerf.read(cer);
			cerf.close();
			// Prints each parsed field. A missing file or a parse error fails the test through the
			// catch below.
			CERT_INFO certinfo = CAUtility.getCertInfo(cer);
			System.out.println(certinfo.getSerialNumber());
			System.out.println(certinfo.getIssuerDN());
			System.out.println(certinfo.getNotAfter());
			System.out.println(certinfo.getNotBefore());
			System.out.println(certinfo.getSubjectDN());
			System.out.println(certinfo.getPublicKey());
		} catch (Exception e) {
			fail(e.toString());
		}
	}
}
