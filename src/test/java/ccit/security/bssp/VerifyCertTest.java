/*
 * Tests certificate chain checking by CAUtility.verifyCert and bssp.VerifyCert. A certificate
 * verifies against its issuer alone or inside a PKCS7 or plain DER SEQUENCE bundle. Each kind of
 * failure gets its own bssp code, while CAUtility throws one code for all of them.
 */
package ccit.security.bssp;

import static ccit.security.bssp.TestCerts.CA;
import static ccit.security.bssp.TestCerts.CA_DN;
import static ccit.security.bssp.TestCerts.CA_KEYS;
import static ccit.security.bssp.TestCerts.USER;
import static ccit.security.bssp.TestCerts.USER_DN;
import static ccit.security.bssp.TestCerts.USER_KEYS;
import static ccit.security.bssp.TestCerts.expect;
import static ccit.security.bssp.TestCerts.generator;
import static ccit.security.bssp.TestCerts.sign;
import static org.junit.Assert.assertEquals;

import ccit.security.bssp.bean.RSAKeyPair;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERSequence;
import org.junit.Test;

public class VerifyCertTest {

	@Test
	public void userCertificateVerifiesAgainstItsCaInEachForm() throws Exception {
		String subDn = "CN=Sub CA,O=CCIT,C=CN";
		// The sub-CA reuses the existing key pairs: it holds USER_KEYS and signs a certificate for
		// CA_KEYS, so no new keys are generated.
		byte[] subCa = sign(generator(CA_DN, subDn, USER_KEYS, -1, 36500), CA_KEYS);
		byte[] fromSubCa = sign(generator(subDn, USER_DN, CA_KEYS, -1, 36500), USER_KEYS);
		// bundles of the root and a sub-CA: each certificate is checked against the CA in it that issued it
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		// The same two certificates are encoded once as a PKCS7 cert path and once as a bare
		// SEQUENCE.
		byte[] pkcs7 = factory.generateCertPath(Arrays.asList(factory.generateCertificate(new ByteArrayInputStream(CA)),
				factory.generateCertificate(new ByteArrayInputStream(subCa)))).getEncoded("PKCS7");
		byte[] sequence = new DERSequence(new ASN1Encodable[] { new ASN1InputStream(CA).readObject(),
				new ASN1InputStream(subCa).readObject() }).getEncoded();
		byte[][][] pairs = { { USER, CA }, { USER, pkcs7 }, { USER, sequence }, { fromSubCa, pkcs7 }, { fromSubCa, sequence } };
		for (byte[][] pair : pairs) {
			assertEquals(0, CAUtility.verifyCert(pair[0], pair[1]));
			assertEquals(0, bssp.VerifyCert(pair[0], pair[1]));
		}
	}

	@Test
	public void eachFailureHasItsCode() throws Exception {
		RSAKeyPair otherKeys = CAUtility.generateRSAKeyPair(1024);
		// Validity runs from 3650 days ago to yesterday, so the certificate has expired.
		byte[] expired = sign(generator(CA_DN, USER_DN, USER_KEYS, -3650, -1), CA_KEYS);
		byte[] otherCa = sign(generator("CN=Other CA,C=CN", "CN=Other CA,C=CN", otherKeys, -1, 36500), otherKeys);
		// Names CA_DN as issuer but is signed by another key, so only the signature check can
		// fail.
		byte[] badSignature = sign(generator(CA_DN, USER_DN, USER_KEYS, -1, 36500), otherKeys);
		byte[] notACertificate = { 1, 2, 3 };
		byte[][][] cases = { { expired, CA }, { USER, otherCa }, { badSignature, CA }, { notACertificate, CA } };
		// bssp codes for the cases in order: expired 2, foreign CA 3, bad signature 1, not a
		// certificate 7.
		int[] bsspCodes = { 2, 3, 1, 7 };
		for (int i = 0; i < cases.length; i++) {
			byte[][] pair = cases[i];
			assertEquals(bsspCodes[i], bssp.VerifyCert(pair[0], pair[1]));
			expect(-2147450875, () -> CAUtility.verifyCert(pair[0], pair[1]));
		}
	}
}
