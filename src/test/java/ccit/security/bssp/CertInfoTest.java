/*
 * Tests the certificate readers: the basic fields through both CAUtility and bssp, a raw extension
 * value looked up by OID, and the parsed forms of the standard X.509 extensions. Each test builds
 * its certificate with TestCerts.generator, adds extensions through the Bouncy Castle generator,
 * signs it with the CA keys and reads it back, so every expected value follows from what was
 * added.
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
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ccit.security.bssp.bean.AuthorityKeyIdentifierInfo;
import ccit.security.bssp.bean.CERT_INFO;
import ccit.security.bssp.bean.DistributionPointInfo;
import ccit.security.bssp.bean.PolicyInfo;
import ccit.security.bssp.util.ParseCertExtUtil;
import ccit.security.bssp.util.ParseCertUtil;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import org.bouncycastle.asn1.x509.ReasonFlags;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

public class CertInfoTest {
	/**
	 * Two extensions are stored, under this OID and under it plus ".2", so the two lookups show
	 * that each OID returns its own value and not the other's.
	 */
	private static final String OWN_OID = "1.3.6.1.4.1.5315.100.5.1";

	@Test
	public void certificateFieldsThroughBothFacades() throws Exception {
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(USER));
		// CAUtility.getCertInfo is given the certificate Base64-encoded and bssp.GetCertInfo the
		// raw DER; both must yield the same fields.
		for (CERT_INFO info : new CERT_INFO[] { CAUtility.getCertInfo(Base64.encode(USER)), bssp.GetCertInfo(USER) }) {
			// The serial is the generator's 0x1a2b written as lowercase hex without a prefix.
			assertEquals("1a2b", info.getSerialNumber());
			assertEquals(CA_DN, info.getIssuerDN());
			assertEquals(USER_DN, info.getSubjectDN());
			// Times are compared, as milliseconds, with those the JDK parser reads from the same
			// bytes.
			assertEquals(cert.getNotBefore().getTime(), info.getNotBefore().getTime());
			assertEquals(cert.getNotAfter().getTime(), info.getNotAfter().getTime());
			// The public key comes back as the same DER bytes the key pair gives.
			assertArrayEquals(USER_KEYS.getPubkeyDERString(), info.getPublicKey());
		}
		// Three bytes that are no certificate make getCertInfo throw a CrypException with this
		// code.
		expect(-2147483647, () -> CAUtility.getCertInfo(new byte[] { 1, 2, 3 }));
	}

	@Test
	public void extensionByOidGivesItsValueOrNull() throws Exception {
		X509V3CertificateGenerator gen = generator(CA_DN, USER_DN, USER_KEYS, -1, 36500);
		gen.addExtension(OWN_OID, false, new DERUTF8String("own value"));
		// 200 'v' characters are more than 127 bytes, so the UTF8String's DER length takes the
		// long form, and the lookup must still return only the text.
		String longValue = new String(new char[200]).replace('\0', 'v');
		gen.addExtension(OWN_OID + ".2", false, new DERUTF8String(longValue));
		byte[] cert = sign(gen, CA_KEYS);
		// The returned bytes are the string's content alone, without the DER tag and length.
		assertEquals("own value", new String(CAUtility.getCertExtInfoString(cert, OWN_OID)));
		assertEquals(longValue, new String(CAUtility.getCertExtInfoString(cert, OWN_OID + ".2")));
		// An OID the certificate lacks gives null. A certificate with no extension block at all
		// throws instead, as the next line checks.
		assertNull(CAUtility.getCertExtInfoString(cert, "1.2.3.4"));
		expect(0, () -> CAUtility.getCertExtInfoString(CA, OWN_OID)); // no extensions at all
	}

	@Test
	public void standardExtensionsAreRead() throws Exception {
		X509V3CertificateGenerator gen = generator(CA_DN, USER_DN, USER_KEYS, -1, 36500);
		gen.addExtension(X509Extensions.SubjectKeyIdentifier, false, new SubjectKeyIdentifier(new byte[] { 1, 2, 3 }));
		gen.addExtension(X509Extensions.AuthorityKeyIdentifier, false, new AuthorityKeyIdentifier(new byte[] { 4, 5 },
				new GeneralNames(new GeneralName(new X509Name(CA_DN))), BigInteger.ONE));
		gen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
		// PrivateKeyUsagePeriod is built by hand as a SEQUENCE of implicitly tagged
		// GeneralizedTimes, with [0] for notBefore and [1] for notAfter.
		gen.addExtension(X509Extensions.PrivateKeyUsagePeriod, false, new DERSequence(new ASN1Encodable[] {
				new DERTaggedObject(false, 0, new DERGeneralizedTime("20260101000000Z")),
				new DERTaggedObject(false, 1, new DERGeneralizedTime("20360101000000Z")) }));
		gen.addExtension(X509Extensions.CertificatePolicies, false, new DERSequence(new PolicyInformation(
				new DERObjectIdentifier("1.2.3.4"), new DERSequence(new PolicyQualifierInfo("http://cps.example/")))));
		gen.addExtension(X509Extensions.PolicyMappings, false, new DERSequence(new DERSequence(new ASN1Encodable[] {
				new DERObjectIdentifier("1.2.3.4"), new DERObjectIdentifier("1.2.3.5") })));
		gen.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(2));
		// PolicyConstraints is also hand-built: [0] requireExplicitPolicy = 1 and [1]
		// inhibitPolicyMapping = 3.
		gen.addExtension(X509Extensions.PolicyConstraints, true, new DERSequence(new ASN1Encodable[] {
				new DERTaggedObject(false, 0, new DERInteger(1)), new DERTaggedObject(false, 1, new DERInteger(3)) }));
		gen.addExtension(X509Extensions.ExtendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth));
		gen.addExtension(X509Extensions.CRLDistributionPoints, false, new DERSequence(new DistributionPoint(
				new DistributionPointName(DistributionPointName.FULL_NAME, new GeneralNames(new GeneralName(
						GeneralName.uniformResourceIdentifier, "http://crl.example/ca.crl"))),
				new ReasonFlags(ReasonFlags.keyCompromise), null)));
		// The signed certificate is parsed by ParseCertUtil, and its extension block is handed to
		// ParseCertExtUtil, which the getters below read.
		ParseCertExtUtil ext = new ParseCertExtUtil(new ParseCertUtil(sign(gen, CA_KEYS)).getExtensions());

		// The key identifier bytes 01 02 03 come back as "10203", the hex of one number with its
		// leading zero dropped; 04 05 likewise gives "405".
		assertEquals("10203", ext.getExtSubjectKeyId());
		AuthorityKeyIdentifierInfo aki = ext.getExtAuthorityKeyId();
		assertEquals("405", aki.getKeyIdentifier());
		assertArrayEquals(new String[] { CA_DN }, aki.getAuthorityCertIssuer());
		assertEquals("1", aki.getAuthorityCertSerialNumber());
		// Bouncy Castle puts digitalSignature at 0x80 and keyEncipherment at 0x20 in the first
		// byte, so the getter returns the single byte 0xa0.
		assertArrayEquals(new byte[] { (byte) 0xa0 }, ext.getExtKeyUsage());
		// These millisecond constants are the two GeneralizedTime strings above read as UTC;
		// changing either string means changing its constant.
		assertEquals(1767225600000L, ext.getExtPriKeyUsagePeriod().getNotBefore().getTime());
		assertEquals(2082758400000L, ext.getExtPriKeyUsagePeriod().getNotAfter().getTime());
		PolicyInfo policy = ext.getExtCertPolicies()[0];
		assertEquals("1.2.3.4", policy.getPolicyIdentifier());
		// A PolicyQualifierInfo built from a bare string carries the CPS qualifier OID, which the
		// parser reports as a dotted string.
		assertEquals("1.3.6.1.5.5.7.2.1", policy.getPolicyQualifiers()[0].getPolicyQualifierId());
		// Only the end is compared, so the check holds whatever header bytes the returned
		// qualifier keeps before the URI.
		assertTrue(new String(policy.getPolicyQualifiers()[0].getQualifier()).endsWith("http://cps.example/"));
		assertEquals("1.2.3.4", ext.getExtPolicyMappings()[0].getIssuerDomainPolicyId());
		assertEquals("1.2.3.5", ext.getExtPolicyMappings()[0].getSubjectDomainPolicy());
		// BasicConstraints(2) marks the subject as a CA with a path length of 2.
		assertTrue(ext.getExtBasicConstraints().isCA());
		assertEquals(BigInteger.valueOf(2), ext.getExtBasicConstraints().getPathLenConstraint());
		assertEquals(BigInteger.ONE, ext.getExtPolicyConstraints().getRequireExplicitPolicy());
		assertEquals(BigInteger.valueOf(3), ext.getExtPolicyConstraints().getInhibitPolicyMapping());
		// The clientAuth purpose comes back as its dotted OID.
		assertArrayEquals(new String[] { "1.3.6.1.5.5.7.3.2" }, ext.getExtExtKeyUsage());
		DistributionPointInfo point = ext.getExtCrlDistributionPoint()[0];
		assertArrayEquals(new String[] { "http://crl.example/ca.crl" }, point.getFullName());
		// The reasons are the BIT STRING's DER in hex behind a '#': tag 03, length 02, 6 unused
		// bits, then 0x40 for keyCompromise.
		assertEquals("#03020640", point.getReasons());
	}

	@Test
	public void optionalPartsOfPoliciesAndPolicyConstraintsMayBeMissing() throws Exception {
		X509V3CertificateGenerator gen = generator(CA_DN, USER_DN, USER_KEYS, -1, 36500);
		gen.addExtension(X509Extensions.CertificatePolicies, false, new DERSequence(new PolicyInformation(
				new DERObjectIdentifier("1.2.3.4"))));
		gen.addExtension(X509Extensions.PolicyConstraints, true, new DERSequence(new DERTaggedObject(false, 1,
				new DERInteger(3))));
		ParseCertExtUtil ext = new ParseCertExtUtil(new ParseCertUtil(sign(gen, CA_KEYS)).getExtensions());

		assertEquals("1.2.3.4", ext.getExtCertPolicies()[0].getPolicyIdentifier());
		// A policy without qualifiers gives an empty qualifier array rather than null.
		assertEquals(0, ext.getExtCertPolicies()[0].getPolicyQualifiers().length);
		// With only the [1] element present, requireExplicitPolicy is null while
		// inhibitPolicyMapping is still read.
		assertNull(ext.getExtPolicyConstraints().getRequireExplicitPolicy());
		assertEquals(BigInteger.valueOf(3), ext.getExtPolicyConstraints().getInhibitPolicyMapping());
	}
}
