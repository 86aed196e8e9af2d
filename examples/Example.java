/*
 * Generates a 1024-bit RSA key pair, then signs and verifies a UTF-8 text with it. It then seals
 * that text in an envelope for the public key and opens it with the private key, printing the
 * sizes and results.
 */
import ccit.security.bssp.CAUtility;
import ccit.security.bssp.bean.RSAKeyPair;
import ccit.security.bssp.common.TypeConstant;

/** Makes an RSA key pair, signs and verifies a text, seals and opens a digital envelope. */
public class Example {
	public static void main(String[] args) throws Exception {
		byte[] text = "Hello from CCIT Security".getBytes("UTF-8");

		RSAKeyPair keys = CAUtility.generateRSAKeyPair(1024);
		System.out.println("private key: " + keys.getPrikeyDERString().length + " DER bytes, public key: "
				+ keys.getPubkeyDERString().length + " DER bytes");

		byte[] signature = CAUtility.sign(TypeConstant.CA_SHA1WITHRSA, keys.getPrikeyDERString(), text);
		// verify returns an int rather than a boolean, and the tests expect 0 when the signature
		// matches the text.
		int verified = CAUtility.verify(TypeConstant.CA_SHA1WITHRSA, keys.getPubkeyDERString(), text, signature);
		System.out.println("signature: " + signature.length + " bytes, verified: " + verified);

		byte[] envelope = CAUtility.sealEnvelop(TypeConstant.CA_3DESWITHRSA, keys.getPubkeyDERString(), text);
		// The envelope must be opened with the same type constant it was sealed with.
		byte[] opened = CAUtility.openEnvelop(TypeConstant.CA_3DESWITHRSA, keys.getPrikeyDERString(), envelope);
		System.out.println("envelope: " + envelope.length + " bytes, opened: " + new String(opened, "UTF-8"));
	}
}
