/*
 * Reads individual X.509 v3 extensions out of one X509Extensions object and turns each into a
 * plain bean, string, string array or byte array. The constructor stores the extensions once. Each
 * getExt method then looks up its own extension OID and returns null when that extension is
 * absent. Otherwise it decodes the value with Bouncy Castle ASN.1 classes and copies the fields it
 * needs. Identifiers and serial numbers become lowercase hex, OIDs become dotted strings, and
 * GeneralName entries go through parseGeneralName, which relies on ParseCertUtil to render
 * directory names. Decoding failures are wrapped in CCITSecurityException with a message naming
 * the extension.
 */
package ccit.security.bssp.util;

import ccit.security.bssp.bean.AuthorityKeyIdentifierInfo;
import ccit.security.bssp.bean.BasicConstraintInfo;
import ccit.security.bssp.bean.DNInfo;
import ccit.security.bssp.bean.DistributionPointInfo;
import ccit.security.bssp.bean.PolicyConstraintInfo;
import ccit.security.bssp.bean.PolicyInfo;
import ccit.security.bssp.bean.PolicyMapping;
import ccit.security.bssp.bean.PolicyQualifierInfo;
import ccit.security.bssp.bean.PrivateKeyUsagePeriodInfo;
import ccit.security.bssp.ex.CCITSecurityException;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PrivateKeyUsagePeriod;
import org.bouncycastle.asn1.x509.ReasonFlags;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;

public class ParseCertExtUtil {

    /**
     * Set once by the constructor and only read afterwards, so the getters can be called any
     * number of times and in any order.
     */
    private X509Extensions extensions = null;

    /**
     * Accepts Object but requires an X509Extensions, such as the value returned by
     * ParseCertUtil.getExtensions(). A null argument is rejected with CCITSecurityException, while
     * any other type fails the cast below with a ClassCastException instead.
     */
    public ParseCertExtUtil(Object extensions) throws CCITSecurityException {
	if (extensions == null)
	    throw new CCITSecurityException("Parameter input can't be null!");
	this.extensions = (X509Extensions) extensions;
    }

    /**
     * get the AuthorityKeyIdentifier Extension.
     * 
     * @return
     * @throws CCITSecurityException
     */
    public AuthorityKeyIdentifierInfo getExtAuthorityKeyId()
	    throws CCITSecurityException {
	try {
	    // get extension from extensions type with where
	    // X509Extensions.AuthorityKeyIdentifier oid
	    X509Extension extension = extensions
		    .getExtension(X509Extensions.AuthorityKeyIdentifier);
	    if (extension == null)
		return null;
	    // get ASN1Object from extension
	    // i.e. resolving the ASN1Object
	    ASN1Object ao = X509Extension.convertValueToObject(extension);
	    // get ASN1Sequence from ASN1Object
	    ASN1Sequence as = (ASN1Sequence) ao;
	    // get the AuthorityKeyIdentifier object from ASN1Sequenc
	    AuthorityKeyIdentifier aki = new AuthorityKeyIdentifier(as);
	    AuthorityKeyIdentifierInfo info = new AuthorityKeyIdentifierInfo();
	    // get key identifier
	    byte[] keyidByte = aki.getKeyIdentifier();
	    // DERInteger reads the bytes as signed big-endian, and getPositiveValue reinterprets them
	    // as unsigned so a set high bit does not give a negative number. For example, bytes 0x80
	    // 0x01 give "8001", and bytes 0x00 0x1A give "1a" because toString(16) drops leading
	    // zeros.
	    if (keyidByte != null) {
		// store the key identifier as a positive hex number
		String keyidString = (new DERInteger(keyidByte)).getPositiveValue().toString(16);
		info.setKeyIdentifier(keyidString);
	    }
	    // get gernal names
	    GeneralNames gns = aki.getAuthorityCertIssuer();
	    // All three parts of this extension are optional, so each bean field is set only when its
	    // part is present and is left unset otherwise.
	    if (gns != null) {
		GeneralName[] gn = gns.getNames();
		// The array keeps the order of the names, and an entry stays null when parseGeneralName
		// does not handle that kind of name.
		String[] authorityCertIssuer = new String[gn.length];
		for (int i = 0; i < authorityCertIssuer.length; i++)
		    authorityCertIssuer[i] = parseGeneralName(gn[i]);
		info.setAuthorityCertIssuer(authorityCertIssuer);
	    }
	    // get serial number
	    BigInteger asn = aki.getAuthorityCertSerialNumber();
	    if (asn != null) {
		DERInteger snDERInteger = new DERInteger(asn);
		// Uses the same unsigned hex form as the key identifier, so a serial of 255 gives "ff".
		String authorityCertsn = snDERInteger.getPositiveValue().toString(16);
		info.setAuthorityCertSerialNumber(authorityCertsn);
	    }
	    return info;
	} catch (CCITSecurityException e) {
	    throw e;
	} catch (Exception e) {
	    throw new CCITSecurityException("get Ext AuthorityKeyId error!", e);
	}
    }

    // parse format
    // rfc822Name [1] IA5String,
    // dNSName [2] IA5String,
    // directoryName [4] Name,
    // uniformResourceIdentifier [6] IA5String,
    private String parseGeneralName(GeneralName name)
	    throws CCITSecurityException {
	// A directory name is re-encoded to DER, parsed back as an X509Name and rendered through
	// ParseCertUtil.getDnFromX509name, so only the attributes that method copies reach the DN
	// string.
	if (name.getTagNo() == GeneralName.directoryName) {
	    byte[] certissuer = name.getName().getDERObject().getDEREncoded();
	    ASN1Sequence certissueras = DERToObj.getASN1Sequence(certissuer);
	    X509Name x509name = new X509Name(certissueras);
	    DNInfo dnInfo = ParseCertUtil.getDnFromX509name(x509name);
	    String dn = dnInfo.getDN();
	    return dn;
	} else if (name.getTagNo() == GeneralName.rfc822Name
		|| name.getTagNo() == GeneralName.dNSName
		|| name.getTagNo() == GeneralName.uniformResourceIdentifier) {
	    DERIA5String dis = DERIA5String.getInstance(name.getName());
	    return dis.getString();
	}
	// Other kinds of name, such as otherName, x400Address, ediPartyName, iPAddress and
	// registeredID, give null rather than an error.
	return null;
    }

    /**
     * get The SubjectKeyIdentifier Extension.
     * 
     * @return
     * @throws CCITSecurityException
     */
    public String getExtSubjectKeyId() throws CCITSecurityException {
	try {
	    X509Extension extension = extensions
		    .getExtension(X509Extensions.SubjectKeyIdentifier);
	    if (extension == null)
		return null;
	    ASN1Object ao = X509Extension.convertValueToObject(extension);
	    SubjectKeyIdentifier ski = SubjectKeyIdentifier.getInstance(ao);
	    byte[] keyidByte = ski.getKeyIdentifier();
	    // Converted to unsigned lowercase hex exactly as the authority key identifier is.
	    String keyidString = (new DERInteger(keyidByte)).getPositiveValue().toString(16);
	    return keyidString;
	} catch (Exception e) {
	    throw new CCITSecurityException("get Ext SubjectKeyId error!", e);
	}
    }

    /**
     * get the keyUsage Extension, this Extension is a DERBitString
     * 
     * @return
     * @throws CCITSecurityException
     */
    public byte[] getExtKeyUsage() throws CCITSecurityException {
	try {
	    X509Extension extension = extensions
		    .getExtension(X509Extensions.KeyUsage);
	    if (extension == null)
		return null;
	    DERBitString keyUsageBitString = KeyUsage.getInstance(X509Extension
		    .convertValueToObject(extension));
	    // Returns the bit string's data bytes without the unused-bits count, so the first usage
	    // bit is the high bit of the first byte.
	    return keyUsageBitString.getBytes();
	} catch (Exception e) {
	    throw new CCITSecurityException("get Ext KeyUsage error!", e);
	}
    }

    /**
     * get the PriKeyUsagePeriod Extension
     * 
     * @return
     * @throws CCITSecurityException
     */
    public PrivateKeyUsagePeriodInfo getExtPriKeyUsagePeriod()
	    throws CCITSecurityException {
	try {
	    X509Extension extension = extensions
		    .getExtension(X509Extensions.PrivateKeyUsagePeriod);
	    if (extension == null)
		return null;
	    ASN1Object ao = X509Extension.convertValueToObject(extension);
	    PrivateKeyUsagePeriod period = PrivateKeyUsagePeriod
		    .getInstance(ao);
	    Timestamp notBefore = null;
	    Timestamp notAfter = null;
	    // Both bounds are read here, so an extension that lacks either one ends in the outer catch
	    // and surfaces as a CCITSecurityException.
	    try {
		long notBeforeTime = period.getNotBefore().getDate().getTime();
		notBefore = new Timestamp(notBeforeTime);
		long notAfterTime = period.getNotAfter().getDate().getTime();
		notAfter = new Timestamp(notAfterTime);
	    } catch (ParseException e) {
		throw new CCITSecurityException("get Ext PriKeyUsagePeriod error!",
			e);
	    }
	    // Both times are kept as millisecond Timestamps, the same form ParseCertUtil uses for the
	    // validity dates.
	    PrivateKeyUsagePeriodInfo info = new PrivateKeyUsagePeriodInfo();
	    info.setNotAfter(notAfter);
	    info.setNotBefore(notBefore);
	    return info;
	} catch (CCITSecurityException e) {
	    throw e;
	} catch (Exception e) {
	    throw new CCITSecurityException("get Ext PriKeyUsagePeriod error!", e);
	}
    }

    /**
     * get the CertPolicies Extension
     * 
     * @return
     * @throws CCITSecurityException
     */
    public PolicyInfo[] getExtCertPolicies() throws CCITSecurityException {
	try {
	    PolicyInfo[] infos = null;
	    X509Extension extension = extensions
		    .getExtension(X509Extensions.CertificatePolicies);
	    if (extension == null)
		return null;
	    ASN1Object ao = X509Extension.convertValueToObject(extension);
	    ASN1Sequence as = (ASN1Sequence) ao;
	    // Builds one PolicyInfo per policy in certificate order, and an empty sequence yields an
	    // empty array rather than null.
	    int size = as.size();
	    infos = new PolicyInfo[size];
	    for (int i = 0; i < size; i++) {
		PolicyInfo policyInfo = new PolicyInfo();
		// Each element is round-tripped through its DER bytes into an ASN1Sequence before
		// PolicyInformation is built from it.
		ASN1Sequence policyInformationas = DERToObj
			.getASN1Sequence(as.getObjectAt(i).getDERObject()
				.getDEREncoded());
		PolicyInformation policyInformation = new PolicyInformation(
			policyInformationas);
		policyInfo.setPolicyIdentifier(policyInformation
			.getPolicyIdentifier().getId());
		ASN1Sequence policyQualifiersas = policyInformation
			.getPolicyQualifiers();
		// Policy qualifiers are optional, and putting an empty sequence in their place makes
		// setPolicyQualifiers receive a zero-length array rather than null.
		if (policyQualifiersas == null)
		    policyQualifiersas = new DERSequence();
		PolicyQualifierInfo[] pqinfos = new PolicyQualifierInfo[policyQualifiersas
			.size()];
		for (int j = 0; j < policyQualifiersas.size(); j++) {
		    PolicyQualifierInfo pQInfo = new PolicyQualifierInfo();
		    ASN1Sequence policyQualifierInfoas = DERToObj
			    .getASN1Sequence(policyQualifiersas.getObjectAt(j)
				    .getDERObject().getDEREncoded());
		    org.bouncycastle.asn1.x509.PolicyQualifierInfo policyQualifierInfo = new org.bouncycastle.asn1.x509.PolicyQualifierInfo(
			    policyQualifierInfoas);
		    pQInfo.setPolicyQualifierId(policyQualifierInfo
			    .getPolicyQualifierId().getId());
		    // The qualifier is kept as raw DER because its type depends on the qualifier id, for
		    // example an IA5String URI or a user notice sequence.
		    pQInfo.setQualifier(policyQualifierInfo.getQualifier()
			    .getDERObject().getDEREncoded());
		    pqinfos[j] = pQInfo;
		}
		policyInfo.setPolicyQualifiers(pqinfos);
		infos[i] = policyInfo;
	    }
	    return infos;
	} catch (Exception e) {
	    throw new CCITSecurityException("get Ext CertPolicies error!", e);
	}
    }

    /**
     * get the PolicyMappings Extension
     * 
     * @return
     * @throws CCITSecurityException
     */
    public PolicyMapping[] getExtPolicyMappings() throws CCITSecurityException {
	try {
	    PolicyMapping[] infos = null;
	    X509Extension extension = extensions
		    .getExtension(X509Extensions.PolicyMappings);
	    if (extension == null)
		return null;
	    ASN1Object ao = X509Extension.convertValueToObject(extension);
	    ASN1Sequence as = (ASN1Sequence) ao;
	    int size = as.size();
	    infos = new PolicyMapping[size];
	    for (int i = 0; i < size; i++) {
		PolicyMapping pm = new PolicyMapping();
		ASN1Sequence policyMappingas = (ASN1Sequence) as.getObjectAt(i);
		// Each mapping is a two-element sequence, and j reads index 0 for the issuer domain policy
		// and then index 1 for the subject domain policy.
		int j = 0;
		DERObjectIdentifier issuerDomainPolicyId = (DERObjectIdentifier) policyMappingas
			.getObjectAt(j++);
		pm.setIssuerDomainPolicyId(issuerDomainPolicyId.getId());
		DERObjectIdentifier subjectDomainPolicyId = (DERObjectIdentifier) policyMappingas
			.getObjectAt(j++);
		pm.setSubjectDomainPolicy(subjectDomainPolicyId.getId());
		infos[i] = pm;
	    }
	    return infos;
	} catch (Exception e) {
	    throw new CCITSecurityException("get Ext PolicyMappings error!", e);
	}
    }

    /**
     * get the BasicConstraints Extension
     * 
     * @return
     * @throws CCITSecurityException
     */
    public BasicConstraintInfo getExtBasicConstraints()
	    throws CCITSecurityException {
	try {
	    X509Extension extension = extensions
		    .getExtension(X509Extensions.BasicConstraints);
	    if (extension == null)
		return null;
	    ASN1Object ao = X509Extension.convertValueToObject(extension);
	    ASN1Sequence as = (ASN1Sequence) ao;
	    BasicConstraints basicConstraints = new BasicConstraints(as);
	    BasicConstraintInfo info = new BasicConstraintInfo();
	    info.setCA(basicConstraints.isCA());
	    info.setPathLenConstraint(basicConstraints.getPathLenConstraint());
	    return info;
	} catch (Exception e) {
	    throw new CCITSecurityException("get Ext BasicConstraints error!", e);
	}
    }

    /**
     * get the PolicyConstraints Extension
     * 
     * @return
     * @throws CCITSecurityException
     */
    public PolicyConstraintInfo getExtPolicyConstraints()
	    throws CCITSecurityException {
	try {
	    X509Extension extension = extensions
		    .getExtension(X509Extensions.PolicyConstraints);
	    if (extension == null)
		return null;
	    ASN1Object ao = X509Extension.convertValueToObject(extension);
	    ASN1Sequence as = (ASN1Sequence) ao;
	    PolicyConstraintInfo info = new PolicyConstraintInfo();
	    // Both fields are optional and tagged. Tag 0 is stored as requireExplicitPolicy and any
	    // other tag as inhibitPolicyMapping, so when only one is present the other bean field
	    // stays unset.
	    for (int i = 0; i < as.size(); i++) {
		ASN1TaggedObject tagged = (ASN1TaggedObject) as.getObjectAt(i);
		if (tagged.getTagNo() == 0)
		    info.setRequireExplicitPolicy((DERInteger
			    .getInstance(tagged)).getValue());
		else
		    info.setInhibitPolicyMapping((DERInteger
			    .getInstance(tagged)).getValue());
	    }
	    return info;
	} catch (Exception e) {
	    throw new CCITSecurityException("get Ext Policy Constraints error!", e);
	}
    }

    /**
     * get the ExtKeyUsage Extension
     * 
     * @return
     * @throws CCITSecurityException
     */
    public String[] getExtExtKeyUsage() throws CCITSecurityException {
	try {
	    X509Extension extension = extensions
		    .getExtension(X509Extensions.ExtendedKeyUsage);
	    if (extension == null)
		return null;
	    ASN1Object ao = X509Extension.convertValueToObject(extension);
	    ASN1Sequence as = (ASN1Sequence) ao;
	    ExtendedKeyUsage extendedKeyUsage = new ExtendedKeyUsage(as);
	    // Each usage is an OID, and the usages are returned as dotted strings in the order the
	    // Vector holds them.
	    Vector vector = extendedKeyUsage.getUsages();
	    String[] keyusages = new String[vector.size()];
	    for (int i = 0; i < vector.size(); i++) {
		DERObjectIdentifier element = (DERObjectIdentifier) vector
			.get(i);
		keyusages[i] = element.getId();
	    }
	    return keyusages;
	} catch (Exception e) {
	    throw new CCITSecurityException("get Ext ExtKeyUsage error!", e);
	}
    }

    /**
     * get The CrlDistributionPoint Extension
     * 
     * @return
     * @throws CCITSecurityException
     */
    public DistributionPointInfo[] getExtCrlDistributionPoint()
	    throws CCITSecurityException {
	try {
	    X509Extension extension = extensions
		    .getExtension(X509Extensions.CRLDistributionPoints);
	    if (extension == null)
		return null;
	    ASN1Object ao = X509Extension.convertValueToObject(extension);
	    ASN1Sequence as = (ASN1Sequence) ao;
	    int size = as.size();
	    DistributionPointInfo[] infos = new DistributionPointInfo[size];
	    for (int i = 0; i < size; i++) {
		DistributionPointInfo dpi = new DistributionPointInfo();
		// Each distribution point is round-tripped through its DER bytes into an ASN1Sequence, in
		// the same way the policies are.
		ASN1Sequence dpas = DERToObj.getASN1Sequence(as.getObjectAt(i)
			.getDERObject().getDEREncoded());
		DistributionPoint point = new DistributionPoint(dpas);
		
		//set CRL Issuer
		GeneralNames CRLIssuerNames = point.getCRLIssuer();
		// cRLIssuer is optional, and when it is present each name is rendered through
		// parseGeneralName.
		if (CRLIssuerNames != null) {
		    GeneralName[] gn = CRLIssuerNames.getNames();
		    String[] dns = new String[gn.length];
		    for (int j = 0; j < dns.length; j++)
			dns[j] = parseGeneralName(gn[j]);
		    dpi.setCRLIssuer(dns);
		}
		
		DistributionPointName distributionPointName = point
			.getDistributionPoint();
		if (distributionPointName != null) {
		    // A point name is either a full name, rendered to strings like the issuer names, or a
		    // name relative to the CRL issuer, which is kept as the DER of the whole
		    // DistributionPointName. Only one of the two setters runs for each point.
		    if (distributionPointName.getType() == DistributionPointName.FULL_NAME) {
		        GeneralNames distributionPointNames = (GeneralNames)distributionPointName
			        .getName();
			GeneralName[] dpn = distributionPointNames
				.getNames();
			String[] dns = new String[dpn.length];
			for (int j = 0; j < dpn.length; j++)
			    dns[j] = parseGeneralName(dpn[j]);
			dpi.setFullName(dns);
		    } else if (distributionPointName.getType() == DistributionPointName.NAME_RELATIVE_TO_CRL_ISSUER) {
			dpi
				.setNameRelativeToCRLIssuer(distributionPointName
					.getDEREncoded());
		    }
		}
		ReasonFlags rf = point.getReasons();
		// Reasons are optional and are stored as the bit string's string form; when they are
		// absent the field is left unset.
		if (rf != null)
		    dpi.setReasons(rf.getString());
		infos[i] = dpi;
	    }
	    return infos;
	} catch (CCITSecurityException e) {
	    throw e;
	} catch (Exception e) {
	    throw new CCITSecurityException("get Ext Crl Distribution Point error!", e);
	}
    }

    /**
     * get the appointed Extension
     * 
     * @param oid
     * @return
     * @throws CCITSecurityException
     */
    public byte[] getExtSelfDefineExt(String oid) throws CCITSecurityException {
	try {
	    // Accepts any extension given by a dotted OID string, and a malformed OID string makes
	    // this constructor throw, which is reported as CCITSecurityException.
	    DERObjectIdentifier deroid = new DERObjectIdentifier(oid);
	    X509Extension extension = extensions.getExtension(deroid);
	    if (extension == null)
		return null;
	    ASN1Object ao = X509Extension.convertValueToObject(extension);
	    byte[] ext = ao.getDEREncoded();
	    // Strips the DER tag and length header so only the content bytes are returned. A
	    // short-form length, where the high bit of ext[1] is clear, means a 2-byte header, so 0x04
	    // 0x03 followed by data gives head 2. A long form such as 0x30 0x82 0x01 0x2C has 0x82 &
	    // 0x7f = 2 extra length bytes, which gives head 4.
	    int head = (ext[1] & 0x80) == 0 ? 2 : 2 + (ext[1] & 0x7f);
	    byte[] ret = new byte[ext.length - head];
	    System.arraycopy(ext, head, ret, 0, ext.length - head);
	    return ret;
	} catch (Exception e) {
	    throw new CCITSecurityException("get Ext SelfDefineExt error!", e);
	}
    }

}
