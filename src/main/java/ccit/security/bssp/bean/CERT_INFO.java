/*
 * Parses a DER-encoded certificate once, in the constructor, through ParseCertUtil. It keeps the
 * serial number, issuer and subject DN strings, validity bounds and public key bytes in fields
 * that the getters return unchanged. A parse failure surfaces as a CrypException carrying CE_FAIL,
 * so an object exists only if parsing got through.
 */
package ccit.security.bssp.bean;

import ccit.security.bssp.common.ErrorConstant;
import ccit.security.bssp.ex.CCITSecurityException;
import ccit.security.bssp.ex.CrypException;
import ccit.security.bssp.util.ParseCertUtil;

import java.sql.Timestamp;

/** The fields of a DER certificate, read through ParseCertUtil. */
public class CERT_INFO {
	private String serialNumber;
	private String issuerDN;
	private String subjectDN;
	private Timestamp notBefore;
	private Timestamp notAfter;
	private byte[] publicKey;

	public CERT_INFO(byte[] derCert) throws CrypException {
		try {
			ParseCertUtil cert = new ParseCertUtil(derCert);
			this.serialNumber = cert.getSerialNumber();
			// Only the string form of the DN object is kept.
			this.issuerDN = cert.getIssuerDN().getDN();
			this.subjectDN = cert.getSubjectDN().getDN();
			this.notBefore = cert.getNotBefore();
			this.notAfter = cert.getNotAfter();
			this.publicKey = cert.getPublicKey();
		} catch (CCITSecurityException e) {
			throw new CrypException(ErrorConstant.CE_FAIL,
					"Operation Fail!Certificate parse failed!" + e.getMessage());
		}
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getIssuerDN() {
		return issuerDN;
	}

	public String getSubjectDN() {
		return subjectDN;
	}

	public Timestamp getNotBefore() {
		return notBefore;
	}

	public Timestamp getNotAfter() {
		return notAfter;
	}

	/** @return the PKCS#1 RSAPublicKey DER bytes of the subject's key */
	public byte[] getPublicKey() {
		// The stored array itself is returned, so changes by a caller alter this object's key.
		return publicKey;
	}
}
