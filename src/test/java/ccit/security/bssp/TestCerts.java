package ccit.security.bssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ccit.security.bssp.bean.RSAKeyPair;
import ccit.security.bssp.ex.CrypException;
import ccit.security.bssp.util.PrivateKeyFromDER;

import java.math.BigInteger;
import java.security.Security;
import java.util.Date;

import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Test helper: key pairs from CAUtility, certificates from the Bouncy Castle 1.38 generator, and
 * the check of a CrypException's code.
 */
final class TestCerts {
	static final String CA_DN = "CN=Test CA,O=CCIT,C=CN";
	static final String USER_DN = "CN=user,O=CCIT,C=CN";
	static final long DAY = 24L * 3600 * 1000;
	static final RSAKeyPair CA_KEYS;
	static final RSAKeyPair USER_KEYS;
	/** the self-signed CA and a user certificate it signed, both valid for a century */
	static final byte[] CA;
	static final byte[] USER;

	static {
		// Registered before any key or certificate work, since sign names the "BC" provider.
		Security.addProvider(new BouncyCastleProvider());
		try {
			CA_KEYS = CAUtility.generateRSAKeyPair(1024);
			USER_KEYS = CAUtility.generateRSAKeyPair(1024);
			// The CA is self-signed: issuer and subject are CA_DN and it signs with its own keys.
			CA = sign(generator(CA_DN, CA_DN, CA_KEYS, -1, 36500), CA_KEYS);
			USER = sign(generator(CA_DN, USER_DN, USER_KEYS, -1, 36500), CA_KEYS);
		} catch (Exception e) {
			// Any failure here stops every test class that reads these fields from loading.
			throw new ExceptionInInitializerError(e);
		}
	}

	/** A generator for a certificate of serial 1a2b, valid from and to the given days from now. */
	static X509V3CertificateGenerator generator(String issuer, String subject, RSAKeyPair subjectKeys,
			int fromDays, int toDays) {
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		// Every certificate, the CA included, gets this serial, and the tests expect it.
		gen.setSerialNumber(BigInteger.valueOf(0x1a2b));
		gen.setIssuerDN(new X509Principal(issuer));
		gen.setSubjectDN(new X509Principal(subject));
		// Truncated to whole seconds, as certificate times hold, so read-back times match: 1234567
		// ms gives 1234000.
		long now = System.currentTimeMillis() / 1000 * 1000;
		// DAY is long, so fromDays * DAY cannot overflow: 36500 days is 3153600000000 ms.
		gen.setNotBefore(new Date(now + fromDays * DAY));
		gen.setNotAfter(new Date(now + toDays * DAY));
		gen.setPublicKey(subjectKeys.getPubkey());
		gen.setSignatureAlgorithm("SHA1WithRSAEncryption");
		return gen;
	}

	static byte[] sign(X509V3CertificateGenerator gen, RSAKeyPair issuerKeys) throws Exception {
		return gen.generate(PrivateKeyFromDER.getRPKS(issuerKeys.getPrikeyDERString()), "BC").getEncoded();
	}

	interface Call {
		Object run() throws Exception;
	}

	/** Runs the call and checks that it throws a CrypException with the code. */
	static void expect(int code, Call call) throws Exception {
		try {
			call.run();
			// fail throws an AssertionError, which the catch below lets through.
			fail("no CrypException " + code);
		} catch (CrypException e) {
			assertEquals(code, e.getErrorcode());
		}
	}
}
