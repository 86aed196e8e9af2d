/*
 * Tests the converters between DER bytes and Java objects: certificates and CRLs through DERToObj,
 * and RSA keys through DERToObj, KeyToDERUtil and PrivateKeyFromDER. The tests check round trips
 * and which exception each converter throws for input that is not the expected DER.
 */
package ccit.security.bssp;

import static ccit.security.bssp.TestCerts.CA;
import static ccit.security.bssp.TestCerts.CA_KEYS;
import static ccit.security.bssp.TestCerts.USER;
import static ccit.security.bssp.TestCerts.USER_DN;
import static ccit.security.bssp.TestCerts.USER_KEYS;
import static ccit.security.bssp.TestCerts.expect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import ccit.security.bssp.ex.CCITSecurityException;
import ccit.security.bssp.util.DERToObj;
import ccit.security.bssp.util.KeyToDERUtil;
import ccit.security.bssp.util.PrivateKeyFromDER;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;

import org.bouncycastle.x509.X509V2CRLGenerator;
import org.junit.Test;

public class DerObjectsTest {
	/**
	 * Reading USER_KEYS loads TestCerts, whose static block registers the Bouncy Castle provider
	 * that the CRL signing below asks for as "BC".
	 */
	private static final byte[] PRIVATE = USER_KEYS.getPrikeyDERString();
	private static final byte[] PUBLIC = USER_KEYS.getPubkeyDERString();
	private static final byte[] NOT_DER = { 1, 2, 3 };

	@Test
	public void certificateAndCrlFromDer() throws Exception {
		assertEquals(BigInteger.valueOf(0x1a2b), DERToObj.getX509CertificateFromDer(USER).getSerialNumber());
		assertEquals(USER_DN, DERToObj.getX509CertStructureFromDer(USER).getSubject().toString());
		// A CRL naming the CA's subject and signed with the CA key revokes the user certificate's
		// serial 0x1a2b; the lookup by that serial must find an entry.
		X509V2CRLGenerator gen = new X509V2CRLGenerator();
		gen.setIssuerDN(DERToObj.getX509CertificateFromDer(CA).getSubjectX500Principal());
		gen.setThisUpdate(new Date());
		gen.addCRLEntry(BigInteger.valueOf(0x1a2b), new Date(), 1);
		gen.setSignatureAlgorithm("SHA1WithRSAEncryption");
		byte[] crl = gen.generate(PrivateKeyFromDER.getRPKS(CA_KEYS.getPrikeyDERString()), "BC").getEncoded();
		assertNotNull(DERToObj.getX509CrlFromDer(crl).getRevokedCertificate(BigInteger.valueOf(0x1a2b)));
	}

	@Test
	public void keysGoFromDerToObjectsAndBack() throws Exception {
		RSAPublicKey publicKey = USER_KEYS.getPubkey();
		// the private exponent is recomputed from p and q, so the DER comes back equal after one round
		RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) DERToObj.getPrivateKeyFromDer(PRIVATE);
		assertEquals(publicKey.getModulus(), privateKey.getModulus());
		byte[] der = KeyToDERUtil.getPrivateKeyDER(privateKey);
		// DERToObj.getDerFromPrivateKey and KeyToDERUtil.getPrivateKeyDER must give identical
		// bytes for the same key.
		assertArrayEquals(der, DERToObj.getDerFromPrivateKey(privateKey));
		assertEquals(privateKey, PrivateKeyFromDER.getRPKS(der));
		assertArrayEquals(PUBLIC, DERToObj.getDerFromPublicKey(publicKey));
		assertEquals(publicKey, DERToObj.getPublicKeyFromDer(PUBLIC));
		// getPublicKeyFormSPK takes the SubjectPublicKeyInfo encoding from getEncoded, which
		// differs from the key pair's public DER. Given that DER instead, the PrivateKeyFromDER
		// version throws, as the end of the next test shows.
		assertEquals(publicKey, DERToObj.getPublicKeyFormSPK(publicKey.getEncoded()));
		assertEquals(publicKey, PrivateKeyFromDER.getPublicKeyFormSPK(publicKey.getEncoded()));
	}

	@Test
	public void inputThatIsNoDerObjectIsAnError() throws Exception {
		// DERToObj throws CCITSecurityException for null or non-DER input, while PrivateKeyFromDER
		// throws CrypException with a code.
		assertThrows(CCITSecurityException.class, () -> DERToObj.getX509CertificateFromDer(null));
		assertThrows(CCITSecurityException.class, () -> DERToObj.getX509CertificateFromDer(NOT_DER));
		assertThrows(CCITSecurityException.class, () -> DERToObj.getX509CrlFromDer(NOT_DER));
		assertThrows(CCITSecurityException.class, () -> DERToObj.getPrivateKeyFromDer(NOT_DER));
		assertThrows(CCITSecurityException.class, () -> DERToObj.getPublicKeyFromDer(NOT_DER));
		// A public key DER handed to the private key reader fails with the same code as bytes that
		// are not DER at all.
		expect(-2147450874, () -> PrivateKeyFromDER.getRPKS(PUBLIC));
		expect(-2147450874, () -> PrivateKeyFromDER.getPublicKey(NOT_DER));
		expect(-2147450874, () -> PrivateKeyFromDER.getPublicKeyFormSPK(PUBLIC));
	}
}
