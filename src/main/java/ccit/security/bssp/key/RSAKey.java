/*
 * Holds RSA key parts as raw byte arrays plus size and exponent fields. setPrivatekey can first
 * decrypt the key with a password. setCert accepts PEM or DER and stores the DER form. It also
 * fills publickey from the certificate, but only while publickey is still null, so a key set
 * earlier through setPublickey is kept.
 */
package ccit.security.bssp.key;

import ccit.security.bssp.util.Encrypt;
import ccit.security.bssp.util.MiscTools;

import java.io.ByteArrayInputStream;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.util.encoders.Base64;

public class RSAKey implements KeyData {
	private int keySizeInBits;
	private int publicExponent;
	private byte[] publickey = null;
	private byte[] privatekey = null;
	private byte[] cert = null;

	public RSAKey() {
	}

	public int getKeySizeInBits() {
		return keySizeInBits;
	}

	public void setKeySizeInBits(int keySizeInBits) {
		this.keySizeInBits = keySizeInBits;
	}

	public byte[] getPublickey() {
		return publickey;
	}

	public void setPublickey(byte[] publickey) {
		this.publickey = publickey;
	}

	public byte[] getPrivatekey() {
		return privatekey;
	}

	/**
	 * A null pwd stores the bytes as given. Otherwise Encrypt.decrypt must return non-null or this
	 * throws, and privatekey is left null rather than at its old value.
	 */
	public void setPrivatekey(byte[] privatekey, String pwd) throws Exception {
		if (pwd == null) {
			this.privatekey = privatekey;
		} else {
			Encrypt enc = new Encrypt();
			this.privatekey = enc.decrypt(pwd, privatekey);
			if (this.privatekey == null)
				throw new Exception("wrong password!");
		}
	}

	public byte[] getCert() {
		return cert;
	}

	public void setCert(byte[] cert) {
		// A non-null checkPEM result is taken as the Base64 body of a PEM wrapper and decoded, so
		// the stored and parsed bytes are DER.
		byte[] signaturepem = MiscTools.checkPEM(cert);
		if (signaturepem != null) {
			cert = Base64.decode(signaturepem);
		}
		this.cert = cert;

		if (publickey == null) {
			try {

				ByteArrayInputStream bIn = new ByteArrayInputStream(cert);
				ASN1InputStream ais = new ASN1InputStream(bIn);
				DERObject dobj = ais.readObject();
				// The top-level element must be an ASN.1 SEQUENCE; any other type throws
				// ClassCastException, which the catch below absorbs.
				ASN1Sequence ass = (ASN1Sequence) dobj;
				ais.close();
				bIn.close();
				bIn = null;
				X509CertificateStructure certstruc = new X509CertificateStructure(
						ass);
				DERObject certobj = certstruc.getSubjectPublicKeyInfo()
						.getPublicKey();
				// publickey receives the DER bytes of the key inside SubjectPublicKeyInfo, without
				// its algorithm identifier.
				DERBitString certder = new DERBitString(certobj);

				this.setPublickey(certder.getBytes());

			} catch (Exception e) {
				// A parse failure is only printed: cert stays stored and publickey stays null.
				e.printStackTrace();
			}

		}
	}

	public int getPublicExponent() {
		return this.publicExponent;
	}

	public void setPublicExponent(int publicExponent) {
		this.publicExponent = publicExponent;
	}
}
