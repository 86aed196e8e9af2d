/*
 * JUnit 3 test that round-trips an RSA signature. It signs a fixed string with a private key read
 * from disk, verifies it with a separately stored public key, and then verifies it again with a
 * certificate. Results are printed, not asserted, so only exceptions fail it.
 */
package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.common.TypeConstant;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import junit.framework.TestCase;

import org.bouncycastle.util.encoders.Base64;

public class CAUtilityTest extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*
	 * Class under test for byte[] sign(int, byte[], byte[])
	 */
	public void testSign() {
		FileInputStream prif;
		try {
			prif = new FileInputStream(
					"E:\\workpath\\CAserver\\test\\userkey.db");
			byte[] prikey=new byte[prif.available()];
			prif.read(prikey);
			prif.close();
			prif=null;
			FileInputStream pubf=new FileInputStream("E:/ceshi/pubkey.txt");
			byte[] pubkey=new byte[pubf.available()];
			pubf.read(pubkey);
			pubf.close();
			
			// Signing and both verifications must use the same algorithm constant and the same
			// data bytes, or the signature cannot match.
			byte[] signdata=CAUtility.sign(TypeConstant.CA_SHA1WITHRSA, prikey, "jhfe".getBytes());
			int flag=CAUtility.verify(TypeConstant.CA_SHA1WITHRSA, pubkey, "jhfe".getBytes(), signdata);
			System.out.println("verify result===="+flag);
			FileInputStream certf=new FileInputStream("E:\\workpath\\CAserver\\test\\usercert.cer");
			byte[] cert=new byte[certf.available()];
			certf.read(cert);
			certf.close();
			certf=null;
			// verify above got the raw signature, but verifyWithCert is handed it Base64-encoded.
			flag=CAUtility.verifyWithCert(TypeConstant.CA_SHA1WITHRSA, cert, "jhfe".getBytes(), Base64.encode(signdata));
			System.out.println("verify with cert result===="+flag);		
		} catch (FileNotFoundException e) {
			fail(e.toString());
		} catch (IOException e) {
			fail(e.toString());
		} catch (Exception e){
			fail(e.toString());
		}
	}

	/**
	 * main is empty, so these tests run only through a JUnit runner.
	 */
	public static void main(String[] args) {
	}
}
