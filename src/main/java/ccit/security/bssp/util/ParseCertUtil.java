/*
 * Parses one DER-encoded X.509 certificate once in the constructor and exposes its basic fields in
 * simple forms. The version and serial come back as strings, the names as DNInfo beans, the
 * validity dates as Timestamps, the public key bits as bytes, plus the raw extensions. The static
 * getDnFromX509name helper is also used by ParseCertExtUtil to render directory names.
 */
package ccit.security.bssp.util;

import ccit.security.bssp.bean.DNInfo;
import ccit.security.bssp.ex.CCITSecurityException;

import java.sql.Timestamp;
import java.util.Vector;

import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;

public class ParseCertUtil {
    private X509CertificateStructure x509cert = null;

    public ParseCertUtil(byte[] cert) throws CCITSecurityException {
	x509cert = DERToObj.getX509CertStructureFromDer(cert);
    }

    public String getVersion() {
	int version = x509cert.getVersion();
	return String.valueOf(version);
    }

    public String getSerialNumber() {
	// Gives unsigned lowercase hex without leading zeros, so a serial of 4096 gives "1000".
	String sn = x509cert.getSerialNumber().getPositiveValue().toString(16);
	return sn;
    }

    public DNInfo getIssuerDN() {
	X509Name x509name = x509cert.getIssuer();
	DNInfo dn = getDnFromX509name(x509name);
	return dn;
    }

    /**
     * Copies only the first value of each of E, CN, O, OU, L, ST and C, because indexOf finds the
     * first match. A second OU and any other attribute type are dropped.
     */
    static DNInfo getDnFromX509name(X509Name x509name) {
	DNInfo dn = new DNInfo();
	Vector oids = x509name.getOIDs();
	Vector values = x509name.getValues();
	if (oids.indexOf(X509Name.E) != -1)
	    dn.setEMail(values.get(oids.indexOf(X509Name.E)).toString());
	if (oids.indexOf(X509Name.CN) != -1)
	    dn.setCN(values.get(oids.indexOf(X509Name.CN)).toString());
	if (oids.indexOf(X509Name.O) != -1)
	    dn.setO(values.get(oids.indexOf(X509Name.O)).toString());
	if (oids.indexOf(X509Name.OU) != -1)
	    dn.setOU(values.get(oids.indexOf(X509Name.OU)).toString());
	if (oids.indexOf(X509Name.L) != -1)
	    dn.setL(values.get(oids.indexOf(X509Name.L)).toString());
	if (oids.indexOf(X509Name.ST) != -1)
	    dn.setS(values.get(oids.indexOf(X509Name.ST)).toString());
	if (oids.indexOf(X509Name.C) != -1)
	    dn.setC(values.get(oids.indexOf(X509Name.C)).toString());
	return dn;
    }

    public Timestamp getNotBefore() {
	long time = x509cert.getStartDate().getDate().getTime();
	Timestamp notBefore = new Timestamp(time);
	return notBefore;
    }

    public Timestamp getNotAfter() {
	long time = x509cert.getEndDate().getDate().getTime();
	Timestamp notBefore = new Timestamp(time);
	return notBefore;
    }

    public DNInfo getSubjectDN() {
	X509Name x509name = x509cert.getSubject();
	DNInfo dn = getDnFromX509name(x509name);
	return dn;
    }

    public byte[] getPublicKey() {
	// Returns only the subject key bits, without the algorithm identifier.
	byte[] publicKey = x509cert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
	return publicKey;
    }

    public X509Extensions getExtensions() {
	// Returns null when the certificate has no extensions block, and the ParseCertExtUtil
	// constructor rejects such a null.
	X509Extensions exts = x509cert.getTBSCertificate().getExtensions();
	return exts;
    }

}
