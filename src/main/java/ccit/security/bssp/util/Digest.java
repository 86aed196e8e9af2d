package ccit.security.bssp.util;

import java.security.MessageDigest;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Digest {

	static {
		// Registers Bouncy Castle once, when the class loads. digestGeneral asks for the "BC"
		// provider by name, so without this every digest call would return null.
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * <p>
	 * There are three algorithm:<br>
	 * 1) MD2<br>
	 * 2) MD5<br>
	 * 3) SHA1
	 * </p>
	 * 
	 * @param src
	 * @param algorithm ( 1=MD2, 2=MD5, 3=SHA1 ) any other value returns null
	 * @return the digest, or null if the algorithm is unknown or fails.
	 */
	public static byte[] digest(byte[] src, int algorithm) {
		// Codes other than 1, 2 and 3 fall through to null. The digest is not computed in that
		// case.
		if (algorithm == 1)
			return digestGeneral("MD2", src);
		if (algorithm == 2)
			return digestGeneral("MD5", src);
		if (algorithm == 3)
			return digestGeneral("SHA-1", src);
		return null;
	}

	/**
	 * 
	 * @param src
	 * @return the SHA1 result.
	 */
	public static byte[] digestWithSHA1(byte[] src) {
		return digestGeneral("SHA-1", src);
	}

	/**
	 *
	 * @param src
	 * @return the SHA1 result.
	 */
	public static byte[] digestWithSHA1(String src) {
		// The String overloads encode with the platform default charset. The same text can
		// therefore give different digests on machines with different defaults.
		return digestGeneral("SHA-1", src.getBytes());
	}

	/**
	 *
	 * @param src
	 * @return the MD2 result.
	 */
	public static byte[] digestWithMD2(byte[] src) {
		return digestGeneral("MD2", src);
	}

	/**
	 *
	 * @param src
	 * @return the MD2 result.
	 */
	public static byte[] digestWithMD2(String src) {
		return digestGeneral("MD2", src.getBytes());
	}

	/**
	 *
	 * @param src
	 * @return the MD5 result.
	 */
	public static byte[] digestWithMD5(byte[] src) {
		return digestGeneral("MD5", src);
	}

	/**
	 *
	 * @param src
	 * @return the MD5 result.
	 */
	public static byte[] digestWithMD5(String src) {
		return digestGeneral("MD5", src.getBytes());
	}

	/**
	 * @param src
	 * @return the result, or null on failure.
	 */
	private static byte[] digestGeneral(String algorithm, byte[] src) {
		// Every failure becomes null, including a missing provider or algorithm. Callers must
		// null-check instead of catching.
		try {
			final MessageDigest digest = MessageDigest.getInstance(algorithm,
					"BC");
			return digest.digest(src);
		} catch (final Exception e) {
			return null;
		}
	}

}
