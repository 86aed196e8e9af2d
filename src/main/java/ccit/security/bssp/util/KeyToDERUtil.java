package ccit.security.bssp.util;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class KeyToDERUtil {
	/**
	 * Extracts the inner private key octets (third element of the encoded
	 * key sequence).
	 * 
	 * @param privatekey
	 * @return the inner private key DER bytes
	 * @throws Exception
	 */
	public static byte[] getPrivateKeyDER(PrivateKey privatekey)
			throws Exception {
		// Expects a PrivateKeyInfo sequence: version, algorithm identifier, then an OCTET STRING
		// holding the key. Element 2 is that key. Any other encoding fails the cast or
		// getInstance, and the exception propagates.
		byte[] prikey = null;
		try {
			byte[] prikeybyte = privatekey.getEncoded();
			ByteArrayInputStream bIn = new ByteArrayInputStream(prikeybyte);
			ASN1InputStream ais = new ASN1InputStream(bIn);
			DERObject dobj = ais.readObject();
			DERSequence ass = (DERSequence) dobj;
			bIn.close();
			bIn = null;
			ASN1OctetString priOct = DEROctetString.getInstance(ass
					.getObjectAt(2));
			prikey = priOct.getOctets();
		} catch (Exception ex) {
			throw ex;
		}
		return prikey;
	}

}
