/*
 * Carries an RSA key pair as DER bytes for each key, plus a decoded RSAPublicKey.
 */
package ccit.security.bssp.bean;

import java.security.interfaces.RSAPublicKey;

public class RSAKeyPair {
	/**
	 * The three fields are set independently and none is derived from another, so pubkeyDERString
	 * and pubkey describe the same key only if the caller sets them that way.
	 */
	private byte[] prikeyDERString;

	private byte[] pubkeyDERString;

	private RSAPublicKey pubkey;

	public void setPrikeyDERString(byte[] prikeyDERString) {
		this.prikeyDERString = prikeyDERString;
	}

	public void setPubkeyDERString(byte[] pubkeyDERString) {
		this.pubkeyDERString = pubkeyDERString;
	}

	public void setPubkey(RSAPublicKey pubkey) {
		this.pubkey = pubkey;
	}

	public byte[] getPrikeyDERString() {
		return prikeyDERString;
	}

	public byte[] getPubkeyDERString() {
		return pubkeyDERString;
	}

	public RSAPublicKey getPubkey() {
		return pubkey;
	}
}
