package ccit.security.bssp;

import ccit.security.bssp.bean.CERT_INFO;
import ccit.security.bssp.bean.RSAKeyPair;
import ccit.security.bssp.common.TypeConstant;
import ccit.security.bssp.key.RSAKey;
import ccit.security.bssp.util.BaseSoft;
import ccit.security.bssp.util.Digest;
import ccit.security.bssp.util.PrivateKeyFromDER;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**  
 * Provide the realization of the BSSP interface.
 */
public class bssp {
	
	
	
	
    /**  
     * Generate a pair of RSA keys. 
     * @param modulusLen RSA modulus length.
     * @return The object of RSAKeyPair which has the RSA public key DER format, 
     * the DER format private key and the public key object.
     * @exception Exception
     */
	public static RSAKeyPair generateRSAKeyPair(int modulusLen)
	throws Exception
	{
		RSAKeyPair keypair = new RSAKeyPair();
		KeyPairGenerator keygen = KeyPairGenerator.getInstance("RSA");
		// Invalid modulus sizes are rejected by the provider's exception, which propagates to the
		// caller.
		keygen.initialize(modulusLen);
		KeyPair keys = keygen.generateKeyPair();	
		RSAPublicKey pubkey = (RSAPublicKey)keys.getPublic();
		RSAPrivateKey prikey = (RSAPrivateKey)keys.getPrivate();
		byte pubkeybyte[] = pubkey.getEncoded();
		byte prikeybyte[] = prikey.getEncoded();
		ByteArrayInputStream bIn = new ByteArrayInputStream(pubkeybyte);
		ASN1InputStream ais = new ASN1InputStream(bIn);
		DERObject dobj = ais.readObject();
		DERSequence ass = (DERSequence)dobj;
		bIn.close(); bIn = null;
		// getEncoded() on the public key is SubjectPublicKeyInfo {algorithm, BIT STRING}. Element
		// 1's bytes are the PKCS#1 RSAPublicKey, so the stored public "DER string" has no
		// algorithm wrapper.
		DERBitString pubOct = DERBitString.getInstance(ass.getObjectAt(1));	
		bIn = new ByteArrayInputStream(prikeybyte);
		ASN1InputStream ais1 = new ASN1InputStream(bIn);
		DERObject dobj1 = ais1.readObject();
		DERSequence ass1 = (DERSequence)dobj1;
		bIn.close(); bIn = null;
		// getEncoded() on the private key is PKCS#8 {version, algorithm, OCTET STRING}. Element
		// 2's octets are the PKCS#1 RSAPrivateKey, the form getRPKS and RSAKey are given
		// elsewhere.
		ASN1OctetString priOct = DEROctetString.getInstance(ass1.getObjectAt(2));		
		keypair.setPrikeyDERString(priOct.getOctets());
		keypair.setPubkeyDERString(pubOct.getBytes());
		keypair.setPubkey(pubkey);
		return keypair;
	}
	/**  
     * Sign method for signing the input data whith the key provided for output the digital signature/
     * @param type Signature algorithm identifier (257 MD2, 258 MD5, 259 SHA1), the default is SHA1 with RSA.
     * @param keyDERString Private key DER format to sign the input data.
     * @param indata Input data needed to sign.
     * @return Return byte[] the digital signature.
     * @exception Exception 
     */
	public static byte[] Sign(int type , byte[] keyDERString , byte[] indata) 
	throws Exception
	{		
		String Algorithms = "SHA1WITHRSA";
		// The key is parsed before the algorithm is chosen, so a bad key fails first. An unknown
		// type silently signs with SHA1WITHRSA.
		PrivateKey privatekey = PrivateKeyFromDER.getRPKS(keyDERString);	
		if(type == TypeConstant.CA_MD2WITHRSA)
			Algorithms = "MD2WITHRSA";
		else if(type == TypeConstant.CA_MD5WITHRSA)
			Algorithms = "MD5WITHRSA";
		else if(type == TypeConstant.CA_SHA1WITHRSA)
			Algorithms = "SHA1WITHRSA";
		Signature signet = Signature.getInstance(Algorithms);
		signet.initSign(privatekey);
		signet.update(indata); 
		byte[] signed=signet.sign();				
		return signed;		
	}  
	   
	/**  
     * Verify the signed data.
     * @param type Signature algorithm identifier (257 MD2, 258 MD5, 259 SHA1), the default is SHA1 with RSA.
     * @param keyDERString Public key DER format for verifying the signed data.
     * @param indata Input data.
     * @param sd Signature value.
     * @return Return the int.If it is 0, it successes. Others show errors.
     * @exception Exception 
     */
	public static int Verify(int type ,byte[] keyDERString,byte[] indata,byte[] sd) 
	throws Exception {	
		int nFlag = -1;	
		String Algorithms = "SHA1WITHRSA";
		if(type == TypeConstant.CA_MD2WITHRSA)
			Algorithms = "MD2WITHRSA";
		else if(type == TypeConstant.CA_MD5WITHRSA)
			Algorithms = "MD5WITHRSA";
		else if(type == TypeConstant.CA_SHA1WITHRSA)
			Algorithms = "SHA1WITHRSA";		
		// true maps to 0 and false to -1. Exceptions from BaseSoft propagate rather than becoming
		// a return code.
		boolean bFlag = BaseSoft.verify(Algorithms, keyDERString, indata, sd);
		if (bFlag)
			nFlag = 0;		
		else
			nFlag = -1;	
		return nFlag;
	}
	
	/**  
     * RSA cryption.
     * @param type Unused.
     * @param keyDERString Key for encryption and decryption. It can be the public key to encryption and the private key to decryption.
     * @param bEncryption Cryption flag.
     * True is for encryption by the public key, false is for decryption by the private key.	
     * @param inData Input data.
     * @return Return byte[]  output data.
     * @exception Exception
     */		  
	public static byte[] Cryption(int type,byte[] keyDERString,boolean bEncryption,byte[] inData) 
	throws Exception 
	{	
		RSAKey key = new RSAKey();
		// The same bytes go to both setters, so one argument serves either direction: the
		// RSAPubKey path for encryption and the RSAPriKey path for decryption.
		key.setPrivatekey(keyDERString, null);
		key.setPublickey(keyDERString);
		byte [] outdata;
		if ( bEncryption) 
			outdata = BaseSoft.encrypt("RSAPubKey",key, inData);
		else
			outdata = BaseSoft.decrypt("RSAPriKey",key, inData);
		return outdata;			
	}
	
    /**  
     * Verify the specified signature data.
     * @param type Signature algorithm identifier (258 MD5, 259 SHA1).
     * @param certDERString Signer certificate.
     * @param indata The original data.
     * @param sd Signature value.
     * @return Return integer. If it is 0, it successes. Others show errors.
     * @exception Exception 
     */
	public static int VerifyWithCert(int type ,byte[] certDERString,byte[] indata,byte[] sd)
	throws Exception 
	{
		int nFlag = -1;
		int Algorithms =0;
        // MD5 maps to 2 and SHA1 to 1. Any other type, MD2 included, passes 0 to
        // BaseSoft.VerifySignature.
        if(type == TypeConstant.CA_MD5WITHRSA)
        	Algorithms = 2;
        else if(type == TypeConstant.CA_SHA1WITHRSA)
        	Algorithms = 1;
		nFlag = BaseSoft.VerifySignature(sd ,indata ,certDERString ,Algorithms);
		return nFlag;
	}

    /**  
     * Verify the specified certificate if it has been signed by the CA.
     * @param certDERString Certificate to be verified.
     * @param caCertDERString The CA certificate.
     * @return Return int. If it is 0, it successes. Others show errors.
     */
	public static int VerifyCert(byte[] certDERString,byte[] caCertDERString)
	{
		int nFlag = -1;
		// The result code comes straight from BaseSoft, and this method declares no exception.
		nFlag = BaseSoft.VerifyCert(certDERString, caCertDERString);
		return nFlag;
	}	
	
    /**  
     * Envelop seal.
     * @param type Symmetric encipher algorithm (513 DES, 514 3DES).
     * @param certDERString The opponent's Certificate.
     * @param inData Data to be encrypted.
     * @return Return byte[] Data after encryption, or null on failure.
     */
	public static byte[] SealEnvelopWithCert(int type ,byte[] certDERString,byte[] inData)
	{
		byte[] btArr = null;
    	int alglen = 0;
    	String Algorithms = "DES";	
		try {
			  // An unknown type leaves alglen at 0. The empty key then makes SecretKeySpec throw,
			  // and the method returns null.
			  if ( type == TypeConstant.CA_DESWITHRSA ) 
			  {
	                Algorithms = "DES";
	                alglen = 8;
	          } else if ( type == TypeConstant.CA_3DESWITHRSA ) 
	          {
	                Algorithms = "DESede";
	                alglen = 16;
	            }			    		    				
		      byte[] t_randomkey = BaseSoft.creatRandomKey();
		      // The symmetric key is the MD5 of a random seed. Of the 16 digest bytes, DES takes
		      // the first 8 and DESede takes all 16.
		      byte[] randomkey = Digest.digestWithMD5(t_randomkey);
	     	  byte[] rankey = new byte[alglen];
	          System.arraycopy(randomkey, 0, rankey, 0, alglen);
	          SecretKey deskey2 = new SecretKeySpec(rankey,Algorithms);
			  Cipher c1 = Cipher.getInstance(Algorithms);
		      c1.init(Cipher.ENCRYPT_MODE, deskey2);
		      byte[] cipherByte = c1.doFinal(inData);
		      ByteArrayInputStream bIn = new ByteArrayInputStream(certDERString);
			  CertificateFactory fact = CertificateFactory.getInstance("X.509");
			  X509Certificate certobj = (X509Certificate)fact.generateCertificate(bIn);
			  PublicKey k = certobj.getPublicKey();
			  // The public key is unwrapped as in generateRSAKeyPair: element 1 of
			  // SubjectPublicKeyInfo is the PKCS#1 key that RSAKey receives.
			  ByteArrayInputStream bIn1 = new ByteArrayInputStream(k.getEncoded());
			  ASN1InputStream ais = new ASN1InputStream(bIn1);
			  DERObject dobj = ais.readObject();
			  DERSequence ass = (DERSequence)dobj;
			  bIn.close(); bIn = null;
			  DERBitString pubOct = DERBitString.getInstance(ass.getObjectAt(1));	
			  RSAKey key = new RSAKey();
			  key.setPublickey(pubOct.getBytes());
			  // The seed, not the derived key, is RSA-encrypted. OpenEnvelop re-derives the key
			  // with the same MD5 step, so both sides must keep that derivation in step.
			  byte[] outdata = BaseSoft.encrypt("RSAPubKey",key, t_randomkey);
		      ByteArrayOutputStream btOut = new ByteArrayOutputStream();
		      DataOutputStream dataOut = new DataOutputStream(btOut);		      
              // Layout: int type, int cipher length, ciphertext, int key-block length, RSA key
              // block. Ints are 4-byte big-endian, so total length = 12 + cipher length +
              // key-block length.
              dataOut.writeInt(type);
              dataOut.writeInt(cipherByte.length);
              dataOut.write(cipherByte);
              dataOut.writeInt(outdata.length);
              dataOut.write(outdata);
              dataOut.flush(); 
              btArr =  btOut.toByteArray();
		      
		} catch ( Exception  xe ){xe.printStackTrace();}			
		return btArr;
	}	

    /**  
     * Envelop open.
     * @param type Symmetric encipher algorithm (513 DES, 514 3DES).
     * @param keyDERString The DER format private key.
     * @param envelopString The sealed envelope.	 
     * @return Return byte[] Data after decryption, or null on failure.
     */
	public static byte[] OpenEnvelop(int type,byte[] keyDERString,byte[] envelopString)
	{
	    byte[] clearByte;
	    int cipLen =0;
	    int specLen=0;
	    clearByte = null;
	    String Algorithms = "DES";
    	int alglen = 0;
		try {
			  if ( type == TypeConstant.CA_DESWITHRSA ) 
			  {
	                Algorithms = "DES";
	                alglen = 8;
	          } else if ( type == TypeConstant.CA_3DESWITHRSA ) 
	          {
	                Algorithms = "DESede";
	                alglen = 16;
	            }			
			  
		      ByteArrayInputStream btIn = new ByteArrayInputStream(envelopString);
		      DataInputStream dataIn = new DataInputStream(btIn);
		      // The type read from the envelope replaces the parameter only after the algorithm
		      // and key length were chosen, so the caller's type decides how to decrypt.
		      type = dataIn.readInt();
		      cipLen = dataIn.readInt();
		      // Lengths come from the envelope itself. A negative length makes the allocation
		      // throw, and the method returns null.
		      byte[] cipherByte = new byte[cipLen];
		      dataIn.read(cipherByte);
		      specLen = dataIn.readInt();
		      byte[] secdata = new byte[specLen];
		      dataIn.read(secdata);	
			  RSAKey key = new RSAKey();
			  key.setPrivatekey(keyDERString, null);
			  byte[] pSecdata = BaseSoft.decrypt("RSAPriKey",key, secdata);
			  // Hashing the decrypted seed with MD5 rebuilds the same key SealEnvelopWithCert
			  // derived, cut to alglen bytes.
			  byte[] randomkey = Digest.digestWithMD5(pSecdata);
		      byte[] rankey = new byte[alglen];
		      System.arraycopy(randomkey, 0, rankey, 0, alglen);
			  Cipher c1 = Cipher.getInstance(Algorithms);
			  SecretKey deskey = new SecretKeySpec(rankey,Algorithms);
			  c1.init(Cipher.DECRYPT_MODE, deskey);
		      clearByte = c1.doFinal(cipherByte);			    				
		     
		} catch ( Exception  xe ) {xe.printStackTrace(); }		
		return clearByte;
	}
	

	/**  
     * Get fields of the certificate.
     * @param certDERString DER format of certificate to be parsed.
     * @return Return CERT_INFO certificate information from this method.
     * @exception Exception 
     */
	public static CERT_INFO GetCertInfo(byte[] certDERString) 
	throws Exception
	{
		CERT_INFO certinfo = new CERT_INFO(certDERString);
		return certinfo;	
	}
	

}
