/*
 * Checks that an X.509 certificate was issued and signed by a given issuer, with both inputs
 * accepted as DER or PEM. The issuer bytes are tried in turn as a single certificate, then as
 * PKCS#7 SignedData whose certificates are searched, then as a bare ASN.1 sequence of
 * certificates. The first form that parses supplies the issuer certificate and its public key. The
 * checked certificate must then be within its validity period, name that issuer, and carry a
 * signature that verifies under the issuer's key.
 */
package ccit.security.bssp.base;

import ccit.security.bssp.common.ErrorConstant;
import ccit.security.bssp.ex.CrypException;
import ccit.security.bssp.util.MiscTools;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.util.encoders.Base64;

/** Certificate parsing class.*/ 
public class CertParseBase {
	
    /**  
     * Verify the specified certificate .
     * @param certToBeCheck Certificate to be verified, DER or PEM.
     * @param rootCert Issuer certificate, DER or PEM.
     * @return 0 on success, 6 if no issuer certificate was found.
     * @exception CrypException 
     */
    public int VerifyCert(byte[] certToBeCheck,byte[] rootCert) throws CrypException
    {

		// When MiscTools.checkPEM returns data, that data is Base64-decoded and replaces the
		// argument; otherwise the bytes are used as DER.
		byte[] certpem = MiscTools.checkPEM(certToBeCheck);
		if(certpem != null)
			certToBeCheck = Base64.decode(certpem);
		byte[] rcertpem = MiscTools.checkPEM(rootCert);
		if(rcertpem != null)
			rootCert = Base64.decode(rcertpem);     
       
		PublicKey k = null;
		boolean singlecert = false;
		boolean p7list = false;
        try{
		X509Certificate rcertobj = null;
		ByteArrayInputStream bIn = null;
		X509Certificate certobj = null; 
		  
		CertificateFactory fact = CertificateFactory.getInstance("X.509");
		try {
			bIn = new ByteArrayInputStream(certToBeCheck);
			certobj = (X509Certificate)fact.generateCertificate(bIn);
            bIn.close();bIn=null;
		} catch (Exception e) {
			// If the checked certificate cannot be parsed, the call ends here and no issuer form
			// is tried.
			if(bIn != null) bIn.close();bIn=null;
			throw new CrypException(ErrorConstant.CE_CERTVERIFY_FAIL,"Certificate verify failed!"+e.getMessage());
		}		
		// First attempt: the issuer bytes as one certificate. A failure is swallowed so the
		// container forms can be tried, and singlecert stays false.
		try{
				bIn = new ByteArrayInputStream(rootCert);       
				rcertobj = (X509Certificate)fact.generateCertificate(bIn);
				k = rcertobj.getPublicKey();
				singlecert = true;
				if(bIn != null) bIn.close();bIn=null;
		}catch(Exception e)
			{
				if(bIn != null) bIn.close();bIn=null;
			}
		if(!singlecert)
		{			
			ASN1Sequence inSquen;
			// Second attempt: the bytes as a ContentInfo holding SignedData. Any failure here,
			// including a missing certificate set, is swallowed and leaves p7list false.
			try{
				ContentInfo conobj;
				bIn = new ByteArrayInputStream(rootCert);			
				ASN1InputStream asn1in  = new ASN1InputStream(bIn);
				DERObject inobj = asn1in.readObject();	
				inSquen = (ASN1Sequence) inobj;
				conobj = new ContentInfo(inSquen);           
				SignedData asndata = SignedData.getInstance(conobj.getContent());
				ASN1Set listdata = asndata.getCertificates();
				bIn.close();bIn=null;
				int certaccount = listdata.size();	
				int certindex =0;
				X509Certificate[] objarray = new X509Certificate[certaccount];
				for (int i = 0; i < certaccount; i++)
				{
				    // Wrapping the entry in a DERBitString and taking its bytes gives the factory
				    // the entry's encoding.
				    DERBitString listderbit= new DERBitString(listdata.getObjectAt(i));
					bIn = new ByteArrayInputStream(listderbit.getBytes());
					objarray[i] = (X509Certificate)fact.generateCertificate(bIn);
					bIn.close();bIn=null;
				}
				// pick the certificate that issued the certificate to check
				for (int i = 0; i < certaccount; i++)
					if(objarray[i].getSubjectDN().equals(certobj.getIssuerDN())) certindex = i;
				// certindex keeps the last entry whose subject equals the checked certificate's
				// issuer, so three entries with a match at index 2 select objarray[2]. With no
				// match it stays 0, and the issuer-name check below rejects the first entry.
				rcertobj = objarray[certindex];
				k = rcertobj.getPublicKey();
				p7list = true;
			}catch(Exception xe) {if(bIn != null) bIn.close(); bIn=null;}
			if(!p7list && !singlecert)
			{
				// Last attempt: the bytes as a bare sequence of certificates, chosen the same way.
				// Unlike the earlier forms, a failure here is thrown.
				try{					
					bIn = new ByteArrayInputStream(rootCert);
					ASN1InputStream asn1in  = new ASN1InputStream(bIn);
					DERObject inobj = asn1in.readObject();
					inSquen = (ASN1Sequence) inobj;
					bIn.close();bIn=null;
					int certaccount = inSquen.size();	
					int certindex =0;
					X509Certificate[] objarray = new X509Certificate[certaccount];
					for (int i = 0; i < certaccount; i++)
					{
					    DERBitString listderbit= new DERBitString(inSquen.getObjectAt(i));
						bIn = new ByteArrayInputStream(listderbit.getBytes());
						objarray[i] = (X509Certificate)fact.generateCertificate(bIn);
						bIn.close();bIn=null;
					}
					for (int i = 0; i < certaccount; i++)
						if(objarray[i].getSubjectDN().equals(certobj.getIssuerDN())) certindex = i;
					rcertobj = objarray[certindex];
					k = rcertobj.getPublicKey();
				}catch(Exception e)
				{
					if(bIn != null) bIn.close(); bIn=null;
					throw new CrypException(ErrorConstant.CE_CERTVERIFY_FAIL,"Certificate verify failed!"+e.getMessage());
				}
			}
		}
		if(rcertobj == null) return 6; //Can't get issuer's certificate!
		// Validity is checked before the issuer name and signature, so an expired certificate
		// reports expiry even when its issuer does not match.
		certobj.checkValidity();		

		if(!certobj.getIssuerDN().equals(rcertobj.getSubjectDN())) 
			throw new CrypException(ErrorConstant.CE_CERTVERIFY_FAIL,"Certificate verify failed!");		
		// A signature mismatch throws SignatureException, handled below; other verify failures
		// reach the generic handler.
		certobj.verify(k);	
  }
     catch(CertificateExpiredException e)
   {
    throw new CrypException(ErrorConstant.CE_CERTVERIFY_FAIL,"Certificate verify failed!The certificate are expired!");
   }
  catch(CertificateNotYetValidException e)
   {
    throw new CrypException(ErrorConstant.CE_CERTVERIFY_FAIL,"Certificate verify failed!The certificate are not yet valid!");
   }
   catch(SignatureException e)
   {
    throw new CrypException(ErrorConstant.CE_CERTVERIFY_FAIL,"Certificate verify failed!"+e.getMessage());
   }
   catch(CrypException e)
   {
    // Rethrown unchanged so the generic handler does not wrap it again.
    throw e;
   }
   catch(Exception e)
   {	
    throw new CrypException(ErrorConstant.CE_CERTVERIFY_FAIL,"Certificate verify failed!"+e.getMessage());
   }	
		return 0;
    }


}
