/*
 * Provides RSA operations on top of Bouncy Castle and the JCA. It checks signatures against a raw
 * public key or an X.509 certificate, and checks one certificate against an issuer supplied as a
 * single certificate, a PKCS#7 bundle or a bare sequence of certificates. It also generates random
 * bytes and does PKCS#1 v1.5 encryption and decryption with an RSAKey. Every method is static and
 * no state is kept between calls. Key bytes are decoded by position from PKCS#1-shaped DER
 * sequences. VerifySignature and VerifyCert report outcomes as numeric codes, while verify,
 * encrypt and decrypt throw.
 */
package ccit.security.bssp.util;

import ccit.security.bssp.ex.CryptionException;
import ccit.security.bssp.key.KeyData;
import ccit.security.bssp.key.RSAKey;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.spec.RSAPublicKeySpec;
import java.util.Random;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.jce.provider.JDKDigestSignature;
import org.bouncycastle.util.encoders.Base64;

public class BaseSoft {

	/**
	 * Verifies with a public key encoded as DER SEQUENCE { modulus, exponent }. A wrong but
	 * well-formed signature yields false, while a malformed key or an unknown alg throws.
	 */
	public static boolean verify(String alg,byte[] pubkey,byte[] plain,byte[] signdata) throws Exception{
		boolean rc=false;
		ByteArrayInputStream in=new ByteArrayInputStream(pubkey);
		ASN1InputStream ais=new ASN1InputStream(in);
		DERObject dobj=ais.readObject();
		// The cast throws ClassCastException unless the key bytes begin with a SEQUENCE.
		ASN1Sequence seq=(ASN1Sequence)dobj;
		in.close();
		in=null;
		DERInteger dermod=DERInteger.getInstance(seq.getObjectAt(0));
		BigInteger mod=dermod.getValue();
		DERInteger derexp=DERInteger.getInstance(seq.getObjectAt(1));
		BigInteger exp=derexp.getValue();
		RSAPublicKeySpec pubkeyspec=new RSAPublicKeySpec(mod,exp);
		KeyFactory pubkeyfact=KeyFactory.getInstance("RSA");
		PublicKey publickey=pubkeyfact.generatePublic(pubkeyspec);
		// When MiscTools.checkPEM returns non-null, that result is Base64-decoded and replaces
		// signdata before verification.
		byte[] signaturepem=MiscTools.checkPEM(signdata);
		if(signaturepem!=null){
			signdata=Base64.decode(signaturepem);
		}
		// Names are matched exactly and case-sensitively, so "SHA1withRSA" reaches the code-4
		// exception.
		if(alg.equals("MD5WITHRSA")){
		JDKDigestSignature.MD5WithRSAEncryption jd=new JDKDigestSignature.MD5WithRSAEncryption();
		jd.initVerify(publickey);
		jd.update(plain);
		rc=jd.verify(signdata);
		}else if(alg.equals("SHA1WITHRSA")){
			JDKDigestSignature.SHA1WithRSAEncryption jd=new JDKDigestSignature.SHA1WithRSAEncryption();
			jd.initVerify(publickey);
			jd.update(plain);
			rc=jd.verify(signdata);
		}else{
			throw new CryptionException(4,"wrong sign algorithm or key type not match");
		}
		
		return rc;
	}
	
	  /**
	   * verify the signature.
	   * @param signature
	   * @param plain
	   * @param cert
	   * @param algorithm
	   * @return success return 0 , false return 1
	   */
	  public static int VerifySignature(byte[] signature, byte[] plain, byte[] cert, int algorithm)
	  {
		// Only the certificate's public key is used. Any exception, including a certificate that
		// fails to parse, becomes code 5.
		boolean rc=false;
	      ByteArrayInputStream in=new ByteArrayInputStream(cert);
	    try
	    {
	    	CertificateFactory fact=CertificateFactory.getInstance("X.509");
	    	X509Certificate certobj=(X509Certificate)fact.generateCertificate(in);
	    	PublicKey k=certobj.getPublicKey();
	      in.close();
	      in = null;
	      // A value of 2 selects MD5 and 1 selects SHA-1. Any other value returns 4 before the
	      // signature is read.
	      if(algorithm==2){
	    	  JDKDigestSignature.MD5WithRSAEncryption jd=new JDKDigestSignature.MD5WithRSAEncryption();
	    	  jd.initVerify(k);
	    	  jd.update(plain);
	    	  rc=jd.verify(signature);
	      }else if(algorithm==1){
	    	  JDKDigestSignature.SHA1WithRSAEncryption jd=new JDKDigestSignature.SHA1WithRSAEncryption();
	    	  jd.initVerify(k);
	    	  jd.update(plain);
	    	  rc=jd.verify(signature);
	      }else{
	          return 4;
	      }
	      if(rc){
	          return 0;
	      }else{
	          return 1;
	      }
	    }
	    catch (Exception e)
	    {
	      // This also catches verify throwing on malformed signature bytes; the stream is closed
	      // before returning 5.
	      try
	      {
	        if (in != null)
	          in.close();
	      }
	      catch (Exception ignored)
	      {
	      }
	      e.printStackTrace();
	      return 5;
	    }
		
	  }
	  
	  
	  /**
	   * Result codes: 0 valid, 1 signature mismatch, 2 expired or not yet valid, 3 issuer name
	   * mismatch, 5 other failure, 6 no issuer certificate decoded, 7 checked certificate
	   * unparsable.
	   */
	  public static int VerifyCert(byte[] certToBeCheck, byte[] rootCert)
	  {

	    // Each input is Base64-decoded independently when checkPEM returns non-null for it.
	    byte[] certpem = MiscTools.checkPEM(certToBeCheck);
	    if (certpem != null) {
	      certToBeCheck = Base64.decode(certpem);
	    }
	    byte[] rcertpem = MiscTools.checkPEM(rootCert);
	    if (rcertpem != null) {
	      rootCert = Base64.decode(rcertpem);
	    }
	    ByteArrayInputStream in = new ByteArrayInputStream(certToBeCheck);
	    X509Certificate certobj = null;
	    X509Certificate rcertobj = null;
	    PublicKey k = null;
	    boolean singlecert = false;
	    boolean p7list = false;
	    try {
	      CertificateFactory fact = CertificateFactory.getInstance("X.509");
	      try {
	        certobj = (X509Certificate)fact.generateCertificate(in);
	        in.close();
	        in = null;
	      }
	      catch (Exception e) {
	        if (in != null)
	          in.close();
	        in = null;

	        return 7;
	      }
	      // First attempt reads rootCert as one certificate. Success sets singlecert, which skips
	      // both list formats.
	      try {
	        in = new ByteArrayInputStream(rootCert);
	        rcertobj = (X509Certificate)fact.generateCertificate(in);
	        k = rcertobj.getPublicKey();
	        singlecert = true;
	        if (in != null)
	          in.close();
	        in = null;
	      }
	      catch (Exception e) {
	        if (in != null)
	          in.close();
	        in = null;
	      }
	      if (!singlecert) {
	        // Second attempt reads rootCert as a PKCS#7 ContentInfo carrying SignedData
	        // certificates. Any failure, even one undecodable entry, leaves p7list false.
	        try {
	          in = new ByteArrayInputStream(rootCert);
	          ASN1InputStream asn1in = new ASN1InputStream(in);
	          DERObject inobj = asn1in.readObject();
	          ASN1Sequence inSeq = (ASN1Sequence)inobj;
	          ContentInfo conobj = new ContentInfo(inSeq);
	          SignedData asndata = SignedData.getInstance(conobj.getContent());
	          ASN1Set listdata = asndata.getCertificates();
	          in.close();
	          in = null;
	          int certaccount = listdata.size();
	          int certindex = 0;
	          X509Certificate[] objarray = new X509Certificate[certaccount];
	          for (int i = 0; i < certaccount; i++) {
	            // Wrapping the element in a DERBitString yields its DER encoding through getBytes,
	            // which the JCA factory can parse.
	            DERBitString listderbit = new DERBitString(listdata.getObjectAt(i));
	            in = new ByteArrayInputStream(listderbit.getBytes());
	            objarray[i] = ((X509Certificate)fact.generateCertificate(in));
	            in.close();
	            in = null;
	          }
	          // the trusted certificate is the one that issued the certificate to check
	          for (int i = 0; i < certaccount; i++) {
	            if (objarray[i].getSubjectDN().equals(certobj.getIssuerDN()))
	              certindex = i;
	          }
	          // If no subject matches, index 0 is used and the issuer check later returns 3. If
	          // several match, the last one wins. An empty set throws here and control falls to
	          // the next attempt.
	          rcertobj = objarray[certindex];
	          k = rcertobj.getPublicKey();
	          p7list = true;
	        }
	        catch (Exception exception)
	        {
	          if (in != null)
	            in.close();
	          in = null;
	        }
	        // Third attempt reads rootCert as a bare SEQUENCE of certificates. An empty sequence
	        // leaves rcertobj null, which gives code 6.
	        if ((!p7list) && (!singlecert))
	          try {
	            in = new ByteArrayInputStream(rootCert);
	            ASN1InputStream asn1in = new ASN1InputStream(in);
	            DERObject inobj = asn1in.readObject();
	            ASN1Sequence inSeq = (ASN1Sequence)inobj;
	            in.close();
	            in = null;
	            int certaccount = inSeq.size();
	            int certindex = 0;
	            X509Certificate[] objarray = new X509Certificate[certaccount];
	            for (int i = 0; i < certaccount; i++) {
	              DERBitString listderbit = new DERBitString(inSeq.getObjectAt(i));
	              in = new ByteArrayInputStream(listderbit.getBytes());
	              objarray[i] = ((X509Certificate)fact.generateCertificate(in));
	              in.close();
	              in = null;
	            }
	            for (int i = 0; i < certaccount; i++) {
	              if (objarray[i].getSubjectDN().equals(certobj.getIssuerDN()))
	                certindex = i;
	            }
	            rcertobj = objarray[certindex];
	            k = rcertobj.getPublicKey();
	          }
	          catch (Exception e) {
	            if (in != null) {
	              in.close();
	            }
	            in = null;
	          }
	      }
	      if (rcertobj == null) {
	        return 6;
	      }
	      // Dates are checked against the current time before names are compared, so an expired
	      // certificate returns 2 even when its issuer also differs.
	      certobj.checkValidity();
	      if (!certobj.getIssuerDN().equals(rcertobj.getSubjectDN())) {
	        return 3;
	      }
	      // A mismatched signature throws SignatureException, which gives code 1.
	      certobj.verify(k);
	      return 0;
	    }

	    catch (CertificateExpiredException e)
	    {
	      return 2;
	    } catch (CertificateNotYetValidException e) {
	      return 2;
	    } catch (SignatureException e) {
	      return 1;
	    }
	    catch (Exception e) {
	      // Other failures, such as verify rejecting the key algorithm, end with code 5.
	      e.printStackTrace();
	    }
	    return 5;
	  }
	  
	  /**
	   * Digests 100 SecureRandom bytes through Digest.digestWithMD5. If that call throws, the
	   * 16-byte array allocated at the start is returned unchanged.
	   */
	  public static byte[] creatRandomKey1(){
		    byte[] randomkey=new byte[16];
		    byte[] randombytes=new byte[100];
		    Random random=new SecureRandom();
		    random.nextBytes(randombytes);
		    try {
				randomkey=Digest.digestWithMD5(randombytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    return randomkey;
	  }
	  
	  /**
	   * Returns 100 SecureRandom bytes without hashing.
	   */
	  public static byte[] creatRandomKey(){
		    byte[] randombytes=new byte[100];
		    Random random=new SecureRandom();
		    random.nextBytes(randombytes);
		    return randombytes;
	  }
	  
	/**
	 * Decrypts one PKCS#1 v1.5 block. alg must be exactly "RSAPriKey". A wrong alg, a non-RSAKey
	 * key or a missing private key all throw code 2006.
	 */
	public static byte[] decrypt(String alg,KeyData enckey,byte[] indata) throws Exception{
		if (alg.equals("RSAPriKey")){
			if(enckey instanceof RSAKey){
				if(((RSAKey)enckey).getPrivatekey()!=null){
					ByteArrayInputStream in = new ByteArrayInputStream(((RSAKey)enckey).getPrivatekey());
					ASN1InputStream encais=new ASN1InputStream(in);
					DERObject encdobj=encais.readObject();
					ASN1Sequence encass=(ASN1Sequence)encdobj;
					// Element 0 (version) is skipped. Elements 1 to 8 are modulus, public
					// exponent, private exponent, p, q, dP, dQ and the CRT coefficient.
					DERInteger encdermod=DERInteger.getInstance(encass.getObjectAt(1));
					BigInteger mod=encdermod.getValue();
					DERInteger encderexp=DERInteger.getInstance(encass.getObjectAt(2));
					BigInteger pubexp=encderexp.getValue();
					DERInteger encderpriexp=DERInteger.getInstance(encass.getObjectAt(3));
					BigInteger priexp=encderpriexp.getValue();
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
					in.close();
					in=null;
					// private exponent recomputed as e^-1 mod (p-1)(q-1)
					BigInteger onepar=new BigInteger("1",16);
					BigInteger aa=primeP.subtract(onepar);
					BigInteger bb=primeQ.subtract(onepar);
					BigInteger cc=aa.multiply(bb);
					// For p=5, q=11, e=3: (4)(10)=40 and 3·27=81≡1 mod 40, so priexp becomes 27.
					// modInverse throws ArithmeticException when e shares a factor with
					// (p-1)(q-1).
					priexp=pubexp.modInverse(cc);
					RSAPrivateCrtKeyParameters parameters=new RSAPrivateCrtKeyParameters(mod,pubexp,priexp,primeP,primeQ,dP,dQ,qmodP);
					AsymmetricBlockCipher engine=new RSAEngine();
				    // With init(false), the engine decrypts and strips type 2 padding.
				    // processBlock throws InvalidCipherTextException on bad padding and rejects
				    // input longer than one modulus-sized block.
				    engine=new PKCS1Encoding(engine);
				    engine.init(false,parameters);
				    return engine.processBlock(indata,0,indata.length);
				}else{
					throw new CryptionException(2006,"wrong alg or key type not adopt to the alg");
				}
			}else{
				throw new CryptionException(2006,"wrong alg or key type not adopt to the alg");
			}
		}else{
			throw new CryptionException(2006,"wrong alg or key type not adopt to the alg");
		}
	}
	
	/**
	 * Encrypts with the RSAKey public key, stored as SEQUENCE { modulus, exponent }. alg must be
	 * exactly "RSAPubKey"; any mismatch throws code 2006.
	 */
	public static byte[] encrypt(String alg,KeyData enckey,byte[] indata)throws Exception{
		if(alg.equals("RSAPubKey")){
			if(enckey instanceof RSAKey){
				if(((RSAKey)enckey).getPublickey()!=null){
					ByteArrayInputStream in=new ByteArrayInputStream(((RSAKey)enckey).getPublickey());
					ASN1InputStream ais=new ASN1InputStream(in);
					DERObject dobj=ais.readObject();
					ASN1Sequence seq=(ASN1Sequence)dobj;
					in.close();
					in=null;
					DERInteger dermod=DERInteger.getInstance(seq.getObjectAt(0));
					BigInteger mod=dermod.getValue();
					DERInteger derexp=DERInteger.getInstance(seq.getObjectAt(1));
					BigInteger exp=derexp.getValue();
					// The false flag marks these as public rather than private parameters.
					RSAKeyParameters pubParameters=new RSAKeyParameters(false,mod,exp);
					AsymmetricBlockCipher engine=new RSAEngine();
				    engine=new PKCS1Encoding(engine);
				    // Plaintext may be at most modulus length minus 11 bytes: for a 1024-bit key
				    // that is 117 bytes in and one 128-byte block out. Random padding makes
				    // repeated calls give different ciphertexts.
				    engine.init(true,pubParameters);
				    return engine.processBlock(indata,0,indata.length);
				}else{
					throw new CryptionException(2006,"wrong alg or key type not adopt to the alg");
				}
			}else{
				throw new CryptionException(2006,"wrong alg or key type not adopt to the alg");
			}
		}else{
			throw new CryptionException(2006,"wrong alg or key type not adopt to the alg");
		}
		
	}
	
	

}
