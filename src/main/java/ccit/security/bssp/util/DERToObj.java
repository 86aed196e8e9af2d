package ccit.security.bssp.util;

import ccit.security.bssp.ex.CCITSecurityException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * This class is used for parse a Der date to a certificate or key
 *
 */
public class DERToObj {
	
	
	/**
	 * parse the der certificate to X509Certificate object
	 * @param cert The date of the der format certificate
	 * @return X509Certificate object
	 * @throws CCITSecurityException when parse failed
	 */
	public static X509Certificate getX509CertificateFromDer(byte[] cert) throws CCITSecurityException{
		
		// Null is rejected up front, so callers see CCITSecurityException rather than a failure
		// from the stream.
		if(cert==null) throw new CCITSecurityException("DER certificate can not be null!");
		
		ByteArrayInputStream in= new ByteArrayInputStream(cert);
		try {
			CertificateFactory cf=CertificateFactory.getInstance("X.509");
			// Only the first certificate in the bytes is read.
			Certificate ccert =cf.generateCertificate(in);
			X509Certificate x509cert=(X509Certificate)ccert;
			return x509cert;
			
		}catch (CertificateException e){
			throw new CCITSecurityException("Parse certificate failed!", e);
		}
	}
	
	/**
	 * parse the der certificate to X509CertificateStructure object
	 * @param cert The date of the der format certificate
	 * @return X509CertificateStructure object
	 * @throws CCITSecurityException when parse failed
	 */
	public static X509CertificateStructure getX509CertStructureFromDer(byte[] cert) throws CCITSecurityException{
		
		if(cert==null) throw new CCITSecurityException("DER certificate can not be null!");
		
		try {
			ASN1Sequence seq=getASN1Sequence(cert);
			X509CertificateStructure x509cert = new X509CertificateStructure(seq);
			return x509cert;
			
		}catch (CCITSecurityException e){
			throw new CCITSecurityException("Parse certificate failed!",e);			
		}catch(Exception e){
			throw new CCITSecurityException("Parse certificate failed!", e);
		}
	}
	
	/**
	 * parse the bytes to X509CRL object.
	 * @param crl The date of the crl
	 * @return X509CRL object
	 * @throws CCITSecurityException when parse failed
	 */
	public static X509CRL getX509CrlFromDer(byte[] crl) throws CCITSecurityException{
		
		if(crl==null) throw new CCITSecurityException("DER crl can not be null!");
		
		ByteArrayInputStream in=null;
		in= new ByteArrayInputStream(crl);

		
		try{
			CertificateFactory cf=CertificateFactory.getInstance("X.509");
			// Only the first CRL in the bytes is read.
			CRL  ccrl=cf.generateCRL(in);
			X509CRL x509crl=(X509CRL)ccrl;
			return x509crl;
			
		}catch(CertificateException e){
			throw new CCITSecurityException("Parse crl failed!", e);		
		}catch(CRLException e){
			throw new CCITSecurityException("Parse crl failed!", e);
		}catch(Exception e){
			throw new CCITSecurityException("Parse crl failed!", e);
		}
		
	}
	
	/**
	 * parse the PrivateKey object to bytes.
	 * @param privatekey The PrivateKey object to be parsed 
	 * @return The date of the DER format of private key
	 * @throws CCITSecurityException when parse failed
	 */
	public static byte[] getDerFromPrivateKey(PrivateKey privatekey) throws CCITSecurityException{
		
		if(privatekey==null)throw new CCITSecurityException("PrivateKey can not be null!");
		
		try{
			// getEncoded on an RSA private key gives PKCS#8 PrivateKeyInfo: version, algorithm
			// identifier, then an OCTET STRING at index 2 holding the PKCS#1 RSAPrivateKey.
			// Returning those octets gives the layout that getPrivateKeyFromDer and
			// BaseSoft.decrypt read.
			byte[] prikeybyte=privatekey.getEncoded();
			ASN1Sequence seq=getASN1Sequence(prikeybyte);
			ASN1OctetString priOct= DEROctetString.getInstance(seq.getObjectAt(2));
			byte[] prikey =priOct.getOctets();
			return prikey;

		}catch (CCITSecurityException e){
			throw new CCITSecurityException("Parse key failed!", e);
		} catch (Exception e){
			throw new CCITSecurityException("Parse key failed!", e);
		}

	}
	
	/**
	 * parse the DER format of private key to PrivateKey object.
	 * @param keyder The bytes of the DER format of private key
	 * @return PrivateKey object.
	 * @throws CCITSecurityException when parse failed
	 */
	public static PrivateKey getPrivateKeyFromDer(byte[] keyder) throws CCITSecurityException{
		
		if(keyder==null)throw new CCITSecurityException("DER private key can not be null!");
		
		try {
			// Expects PKCS#1 RSAPrivateKey order, index 0 version through index 8 qInv. The
			// private exponent at index 3 is never read. It is recomputed from e, p and q, so a
			// stored value that disagrees has no effect.
			ASN1Sequence encass = getASN1Sequence(keyder);
			DERInteger encdermod=DERInteger.getInstance(encass.getObjectAt(1));
			BigInteger mod=encdermod.getValue();
			DERInteger encderexp=DERInteger.getInstance(encass.getObjectAt(2));
			BigInteger pubexp=encderexp.getValue();
			DERInteger encderprimeP=DERInteger.getInstance(encass.getObjectAt(4));
			BigInteger primeP=encderprimeP.getValue();
			DERInteger encderprimeQ=DERInteger.getInstance(encass.getObjectAt(5));
			BigInteger primeQ=encderprimeQ.getValue();
			DERInteger encderprimeExponentP=DERInteger.getInstance(encass.getObjectAt(6));
			BigInteger dP=encderprimeExponentP.getValue();
			DERInteger encderprimeExponentQ=DERInteger.getInstance(encass.getObjectAt(7));
			BigInteger dQ=encderprimeExponentQ.getValue();
			DERInteger encderCrt=DERInteger.getInstance(encass.getObjectAt(8));
			BigInteger qmodP=encderCrt.getValue();
			BigInteger onepar=new BigInteger("1",16);
			BigInteger aa=primeP.subtract(onepar);
			BigInteger bb=primeQ.subtract(onepar);
			BigInteger cc=aa.multiply(bb);
			// modInverse throws ArithmeticException when e and (p-1)(q-1) share a factor. It
			// surfaces as "Parse key failed!".
			BigInteger priexp=pubexp.modInverse(cc);
			
			KeySpec prikeyspec=new RSAPrivateCrtKeySpec(mod, pubexp, priexp, primeP, primeQ, dP, dQ, qmodP);
			KeyFactory prikeyfact=KeyFactory.getInstance("RSA");
			PrivateKey prikey=prikeyfact.generatePrivate(prikeyspec);
			return prikey;
		}catch (CCITSecurityException e){
			throw new CCITSecurityException("Parse key failed!", e);
		}catch (Exception e){
			throw new CCITSecurityException("Parse key failed!", e);
		}
		
	}
	
	/**
	 * parse the SubjectPublicKeyInfo of der bytes to PublicKey object.
	 * @param keyder The DER Format of the public key in X509CertificateStructure
	 * @return PublicKey object.
	 * @throws CCITSecurityException when parse failed
	 */
	public static PublicKey getPublicKeyFormSPK(byte[] keyder) throws CCITSecurityException{
		if (keyder==null) throw new CCITSecurityException("DER keyder can not be null!");
		
		try{
		ASN1Sequence inSeq = getASN1Sequence(keyder);
		// getPublicKey parses the bit-string contents as ASN.1. Only keys whose contents are a
		// SEQUENCE of modulus and exponent get through; other key types fail here or at the cast
		// and are wrapped.
		SubjectPublicKeyInfo info=SubjectPublicKeyInfo.getInstance (inSeq);
		
		DERObject dobj=info.getPublicKey();
		ASN1Sequence seq=(ASN1Sequence)dobj;
			DERInteger dermod=DERInteger.getInstance(seq.getObjectAt(0));
			BigInteger mod=dermod.getValue();
			DERInteger derexp=DERInteger.getInstance(seq.getObjectAt(1));
			BigInteger exp=derexp.getValue();
			RSAPublicKeySpec pubkeyspec=new RSAPublicKeySpec(mod,exp);
			KeyFactory pubkeyfact=KeyFactory.getInstance("RSA");
			PublicKey publickey=pubkeyfact.generatePublic(pubkeyspec);

			return publickey;
		}catch (CCITSecurityException e){
			throw new CCITSecurityException("Parse key failed!", e);
		}catch (Exception e){
			throw new CCITSecurityException("Parse key failed!", e);
		}
		
	}
	
	/**
	 * Same RSA-only conversion, for an already parsed SubjectPublicKeyInfo.
	 */
	public static PublicKey getPublicKeyFormSPK(SubjectPublicKeyInfo info) throws CCITSecurityException{
		if (info==null) throw new CCITSecurityException("DER SubjectPublicKeyInfo can not be null!");
		
		DERObject dobj;
		try {
			dobj = info.getPublicKey();
			ASN1Sequence seq=(ASN1Sequence)dobj;
			DERInteger dermod=DERInteger.getInstance(seq.getObjectAt(0));
			BigInteger mod=dermod.getValue();
			DERInteger derexp=DERInteger.getInstance(seq.getObjectAt(1));
			BigInteger exp=derexp.getValue();
			RSAPublicKeySpec pubkeyspec=new RSAPublicKeySpec(mod,exp);
			KeyFactory pubkeyfact=KeyFactory.getInstance("RSA");
			PublicKey publickey=pubkeyfact.generatePublic(pubkeyspec);
			return publickey;
		}catch (Exception e) {
			throw new CCITSecurityException("Parse key failed!", e);
		}
		
	}
	
	
	/**
	 * parse the PublicKey object to bytes.
	 * @param publicKey The PublicKey object to be parsed
	 * @return The bytes of the DER format of the public key.
	 * @throws CCITSecurityException when parse failed
	 */
	public static byte[] getDerFromPublicKey(PublicKey publicKey)throws CCITSecurityException{
		
		if(publicKey==null) throw new CCITSecurityException("PublicKey can not be null!"); 
		
		try{
			// getEncoded gives X.509 SubjectPublicKeyInfo, with the algorithm identifier at index
			// 0 and the key bit string at index 1. Its bytes are the PKCS#1 RSAPublicKey that
			// getPublicKeyFromDer and BaseSoft.verify/encrypt read, so the two methods round-trip.
			byte[] pubkeybyte=publicKey.getEncoded();
			ASN1Sequence seq=getASN1Sequence(pubkeybyte);
			DERBitString pubOct= DERBitString.getInstance(seq.getObjectAt(1));
			byte[] ret =pubOct.getBytes();
			return ret;

		} catch (Exception e){
			throw new CCITSecurityException("Parse key failed!", e);
		}	
	}
	
	/**
	 * parse the DER format of an RSA public key (modulus, exponent) to PublicKey object.
	 * @param pubkeybyte The bytes of the DER format of the public key
	 * @return PublicKey object.
	 * @throws CCITSecurityException when parse failed
	 */
	public static PublicKey getPublicKeyFromDer(byte[] pubkeybyte)throws CCITSecurityException{
		if(pubkeybyte==null) throw new CCITSecurityException("PublicKey can not be null!"); 
		
		try{
			ASN1Sequence seq = getASN1Sequence(pubkeybyte);
			DERInteger dermod=DERInteger.getInstance(seq.getObjectAt(0));
			BigInteger mod=dermod.getValue();
			DERInteger derexp=DERInteger.getInstance(seq.getObjectAt(1));
			BigInteger exp=derexp.getValue();
			RSAPublicKeySpec pubkeyspec=new RSAPublicKeySpec(mod,exp);
			KeyFactory pubkeyfact=KeyFactory.getInstance("RSA");
			PublicKey publickey=pubkeyfact.generatePublic(pubkeyspec);

			return publickey;
		}catch (Exception e){
			throw new CCITSecurityException("Parse key failed!", e);
		}
	}
	
	/**
	 * Get the ASN1Sequence of der bytes.
	 * @param data The der format bytes.
	 * @return ASN1Sequence
	 * @throws CCITSecurityException when parse failed
	 */
	public static ASN1Sequence getASN1Sequence(byte[] data) throws CCITSecurityException{
		
		if(data==null) throw new CCITSecurityException("DER data can not be null!");
		
		try{
		ByteArrayInputStream in= new ByteArrayInputStream(data);
		ASN1InputStream	encais= new ASN1InputStream(in);
		// Only the first object is read and trailing bytes are ignored. A top-level element that
		// is not a SEQUENCE raises ClassCastException, wrapped with its message.
		DERObject encdobj = encais.readObject();
		ASN1Sequence encass = (ASN1Sequence)encdobj;
		return encass;
		}catch(IOException e){
			throw new CCITSecurityException(e.getMessage(),e);
		}catch (Exception e) {
			throw new CCITSecurityException(e.getMessage(),e);
		}
		
		
	}


}
