import ccit.security.bssp.CAUtility;
import ccit.security.bssp.bean.RSAKeyPair;

/** Makes an RSA key pair, signs and verifies a text, seals and opens a digital envelope. */
public class Example {
	public static void main(String[] args) throws Exception {
		byte[] text = "Hello from CCIT Security".getBytes("UTF-8");

		RSAKeyPair keys = CAUtility.generateRSAKeyPair(1024);
		System.out.println("private key: " + keys.getPrikeyDERString().length + " DER bytes, public key: "
				+ keys.getPubkeyDERString().length + " DER bytes");

		byte[] signature = CAUtility.sign(259, keys.getPrikeyDERString(), text); // SHA1 with RSA
		int verified = CAUtility.verify(259, keys.getPubkeyDERString(), text, signature);
		System.out.println("signature: " + signature.length + " bytes, verified: " + verified);

		byte[] envelope = CAUtility.sealEnvelop(514, keys.getPubkeyDERString(), text); // 3DES
		byte[] opened = CAUtility.openEnvelop(514, keys.getPrikeyDERString(), envelope);
		System.out.println("envelope: " + envelope.length + " bytes, opened: " + new String(opened, "UTF-8"));
	}
}
