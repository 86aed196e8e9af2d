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
import java.util.Collections;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERSequence;
import org.junit.Test;

public class VerifyCertTest {

	@Test
	public void userCertificateVerifiesAgainstItsCaInEachForm() throws Exception {
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		byte[] pkcs7 = factory.generateCertPath(Collections.singletonList(
				factory.generateCertificate(new ByteArrayInputStream(CA)))).getEncoded("PKCS7");
		byte[] sequence = new DERSequence(new ASN1InputStream(CA).readObject()).getEncoded();
		for (byte[] ca : new byte[][] { CA, pkcs7, sequence }) {
			assertEquals(0, CAUtility.verifyCert(USER, ca));
			assertEquals(0, bssp.VerifyCert(USER, ca));
		}
	}

	@Test
	public void bundleOfRootAndSubCaVerifiesCertificatesOfEither() throws Exception {
		String subDn = "CN=Sub CA,O=CCIT,C=CN";
		byte[] subCa = sign(generator(CA_DN, subDn, USER_KEYS, -1, 36500), CA_KEYS);
		byte[] fromSubCa = sign(generator(subDn, USER_DN, CA_KEYS, -1, 36500), USER_KEYS);
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		byte[] pkcs7 = factory.generateCertPath(Arrays.asList(factory.generateCertificate(new ByteArrayInputStream(CA)),
				factory.generateCertificate(new ByteArrayInputStream(subCa)))).getEncoded("PKCS7");
		byte[] sequence = new DERSequence(new ASN1Encodable[] { new ASN1InputStream(CA).readObject(),
				new ASN1InputStream(subCa).readObject() }).getEncoded();
		for (byte[] bundle : new byte[][] { pkcs7, sequence }) {
			for (byte[] cert : new byte[][] { USER, fromSubCa }) {
				assertEquals(0, CAUtility.verifyCert(cert, bundle));
				assertEquals(0, bssp.VerifyCert(cert, bundle));
			}
		}
	}

	@Test
	public void eachFailureHasItsCode() throws Exception {
		RSAKeyPair otherKeys = CAUtility.generateRSAKeyPair(1024);
		byte[] expired = sign(generator(CA_DN, USER_DN, USER_KEYS, -3650, -1), CA_KEYS);
		byte[] otherCa = sign(generator("CN=Other CA,C=CN", "CN=Other CA,C=CN", otherKeys, -1, 36500), otherKeys);
		byte[] badSignature = sign(generator(CA_DN, USER_DN, USER_KEYS, -1, 36500), otherKeys);
		byte[] notACertificate = { 1, 2, 3 };
		byte[][][] cases = { { expired, CA }, { USER, otherCa }, { badSignature, CA }, { notACertificate, CA } };
		int[] bsspCodes = { 2, 3, 1, 7 };
		for (int i = 0; i < cases.length; i++) {
			byte[][] pair = cases[i];
			assertEquals(bsspCodes[i], bssp.VerifyCert(pair[0], pair[1]));
			expect(-2147450875, () -> CAUtility.verifyCert(pair[0], pair[1]));
		}
	}
}
