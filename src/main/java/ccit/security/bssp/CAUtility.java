/*
 * Static helpers for RSA key generation, digests, RSA signing and verification, RSA and symmetric
 * encryption, certificate checks, digital envelopes and certificate field and extension reading.
 * Before use, most byte inputs go through MiscTools.checkPEM; a non-null result is Base64-decoded
 * and replaces the input, and a null result leaves the input as given. Integer codes from
 * TypeConstant are mapped to algorithm names, and the work is passed to the base and util classes.
 * Errors are raised as CrypException with ErrorConstant codes. The seal methods write a
 * length-prefixed byte envelope that openEnvelop reads back with the same key-length rules.
 */
package ccit.security.bssp;

import ccit.security.bssp.base.CertParseBase;
import ccit.security.bssp.base.DigestBase;
import ccit.security.bssp.base.EcryptBase;
import ccit.security.bssp.base.RandomBase;
import ccit.security.bssp.base.SignBase;
import ccit.security.bssp.bean.CERT_INFO;
import ccit.security.bssp.bean.RSAKeyPair;
import ccit.security.bssp.common.ErrorConstant;
import ccit.security.bssp.common.TypeConstant;
import ccit.security.bssp.ex.CrypException;
import ccit.security.bssp.key.RSAKey;
import ccit.security.bssp.util.BaseSoft;
import ccit.security.bssp.util.MiscTools;
import ccit.security.bssp.util.ParseCertExtUtil;
import ccit.security.bssp.util.ParseCertUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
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
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.util.encoders.Base64;

public class CAUtility {

	public CAUtility() {
	}

	/**
	 * 获取工具类实例。
	 * @return 工具类实例
	 */
	public static CAUtility getInstance() {
		// The class has no fields and every method is static, so each call returns a new instance
		// that holds no state.
		return new CAUtility();
	}

	/**
	 * 生成RSA密钥对。
	 * @param modulusLen 模长
	 * @return 产生的RSA密钥对
	 * @throws CrypException
	 */
	public static RSAKeyPair generateRSAKeyPair(int modulusLen)
		throws CrypException {
		RSAKeyPair keypair = new RSAKeyPair();
		KeyPairGenerator keygen = null;
		try {
			keygen = KeyPairGenerator.getInstance("RSA");
			// An unsupported modulus length surfaces here as InvalidParameterException, which is
			// reported below as CE_MODULUS_UNSPPORT instead of the generic CE_FAIL.
			keygen.initialize(modulusLen);
			KeyPair keys = keygen.generateKeyPair();
			RSAPublicKey pubkey = (RSAPublicKey) keys.getPublic();
			RSAPrivateKey prikey = (RSAPrivateKey) keys.getPrivate();

			byte[] pubkeybyte = pubkey.getEncoded();

			byte[] prikeybyte = prikey.getEncoded();

			// The public key encodes as an X.509 SubjectPublicKeyInfo, SEQUENCE {
			// AlgorithmIdentifier, BIT STRING }, so element 1 is the bit string whose content is
			// the PKCS#1 RSAPublicKey DER.
			ByteArrayInputStream bIn = new ByteArrayInputStream(pubkeybyte);

			ASN1InputStream ais = new ASN1InputStream(bIn);
			DERObject dobj = ais.readObject();
			DERSequence ass = (DERSequence) dobj;
			bIn.close();
			bIn = null;
			DERBitString pubOct = DERBitString.getInstance(ass.getObjectAt(1));

			// The private key encodes as PKCS#8 PrivateKeyInfo, SEQUENCE { version,
			// AlgorithmIdentifier, OCTET STRING }, so element 2 holds the PKCS#1 RSAPrivateKey
			// DER.
			bIn = new ByteArrayInputStream(prikeybyte);

			ASN1InputStream ais1 = new ASN1InputStream(bIn);
			DERObject dobj1 = ais1.readObject();
			DERSequence ass1 = (DERSequence) dobj1;
			bIn.close();
			bIn = null;
			ASN1OctetString priOct =
				DEROctetString.getInstance(ass1.getObjectAt(2));

			// The stored byte forms are the inner PKCS#1 structures, not the wrapped X.509 or
			// PKCS#8 encodings, while the JCA public key object is kept alongside them.
			keypair.setPrikeyDERString(priOct.getOctets());
			keypair.setPubkeyDERString(pubOct.getBytes());
			keypair.setPubkey(pubkey);
			return keypair;
		} catch (InvalidParameterException ex) {
			throw new CrypException(
				ErrorConstant.CE_MODULUS_UNSPPORT,
				"Don't Support Your Modulus Length!" + ex.getMessage());
		} catch (Exception exc) {
			// Any other failure, such as an ASN.1 shape that does not match the casts above,
			// becomes CE_FAIL with the cause's message appended.
			throw new CrypException(
				ErrorConstant.CE_FAIL,
				"Operation Fail!" + exc.getMessage());
		}
	}

	/**
	 * 摘要运算。
	 * @param src 数据源
	 * @param algorithm 摘要算法
	 * @return 摘要后的数据
	 * @throws CrypException
	 */
	public static byte[] digest(byte[] src, int algorithm)
		throws CrypException {
		// Only null is rejected here; whether the algorithm code is valid is left to DigestBase.
		if (src == null) {
			throw new CrypException(
				ErrorConstant.CE_DIGEST_FAIL,
				"Digest failed! Data to be digested cann't be null!");
		}

		byte[] digestdata = DigestBase.digest(src, algorithm);
		return digestdata;
	}

	/**
	 * 生成一个指定长度的随机字符串。
	 * @param length 生成字符串的长度
	 * @return 随机字符串
	 * @throws CrypException
	 */
	public static String getRandomString(int length) throws CrypException {
		RandomBase radomBase = new RandomBase();
		return radomBase.getRandomString(length);
	}

	/**
	 * 数据数字签名。
	 * @param type 签名算法
	 * @param privateKey 密钥
	 * @param indata 要签名的数据
	 * @return 签名结果
	 * @throws CrypException
	 */
	public static byte[] sign(int type, byte[] privateKey, byte[] indata)
		throws CrypException {
		if (privateKey == null) {
			throw new CrypException(
				ErrorConstant.CE_SIGN_FAIL,
				"Sign failed! Key cann't be null!");
		}
		if (indata == null) {
			throw new CrypException(
				ErrorConstant.CE_SIGN_FAIL,
				"Sign failed! The data to be signed cann't be null!");
		}

		// 获取签名算法指代
		String Algorithms = "";

		// The key may arrive as PEM text; in that case it is decoded to DER before SignBase sees
		// it.
		byte[] signaturepem = MiscTools.checkPEM(privateKey);
		if (signaturepem != null) {
			privateKey = Base64.decode(signaturepem);
		}

		// Only the MD2, MD5 and SHA1 with RSA codes are accepted; any other code fails with
		// CE_ALGRITHM_UNSPPORT after the PEM step has already run.
		if (type == TypeConstant.CA_MD2WITHRSA) {
			Algorithms = "MD2WITHRSA";
		} else if (type == TypeConstant.CA_MD5WITHRSA) {
			Algorithms = "MD5WITHRSA";
		} else if (type == TypeConstant.CA_SHA1WITHRSA) {
			Algorithms = "SHA1WITHRSA";
		} else {
			throw new CrypException(
				ErrorConstant.CE_ALGRITHM_UNSPPORT,
				"Algorithm unsupported!");
		}

		byte[] signdata = SignBase.sign(Algorithms, privateKey, indata);
		return signdata;
	}

	/**
	 * 数据数字签名验证。
	 * @param type 签名算法
	 * @param publicKey 密钥
	 * @param indata 跟签名有关的数据
	 * @param sd 签名结果
	 * @return 签名是否有效
	 * @throws CrypException
	 */
	public static int verify(int type, byte[] publicKey, byte[] indata, byte[] sd)
		throws CrypException {
		if (publicKey == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Verify failed! Key cann't be null!");
		}
		if (indata == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Verify failed! The data to be signed cann't be null!");
		}
		if (sd == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Verify failed! The signed data cann't be null!");
		}
		// The key and the signature may each be PEM, but indata is never decoded, so the signed
		// data is always checked as the raw bytes given.
		byte[] signaturepem = MiscTools.checkPEM(publicKey);
		if (signaturepem != null) {
			publicKey = Base64.decode(signaturepem);
		}

		signaturepem = MiscTools.checkPEM(sd);
		if (signaturepem != null) {
			sd = Base64.decode(signaturepem);
		}

		String Algorithms = "";

		if (type == TypeConstant.CA_MD2WITHRSA) {
			Algorithms = "MD2WITHRSA";
		} else if (type == TypeConstant.CA_MD5WITHRSA) {
			Algorithms = "MD5WITHRSA";
		} else if (type == TypeConstant.CA_SHA1WITHRSA) {
			Algorithms = "SHA1WITHRSA";
		} else {
			throw new CrypException(
				ErrorConstant.CE_ALGRITHM_UNSPPORT,
				"Don't Support Your Algorithms");
		}

		// SignBase's int result is passed back unchanged, so its meaning for valid and invalid
		// signatures is set there.
		int nFlag = SignBase.verify(Algorithms, publicKey, indata, sd);
		return nFlag;
	}

	/**
	 * 数据数字签名验证。
	 * @param type 签名算法
	 * @param cert 证书
	 * @param indata 跟签名有关的数据
	 * @param sd 签名结果
	 * @return 签名是否有效
	 * @throws CrypException
	 */
	public static int verifyWithCert(int type, byte[] cert, byte[] indata, byte[] sd)
		throws CrypException {
		if (cert == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Verify failed! Key cann't be null!");
		}
		if (indata == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Verify failed! The data to be signed cann't be null!");
		}
		if (sd == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Verify failed! The signed data cann't be null!");
		}
		// The certificate and signature get the same PEM handling as the key and signature in
		// verify; only the final SignBase call differs.
		byte[] signaturepem = MiscTools.checkPEM(cert);
		if (signaturepem != null) {
			cert = Base64.decode(signaturepem);
		}

		signaturepem = MiscTools.checkPEM(sd);
		if (signaturepem != null) {
			sd = Base64.decode(signaturepem);
		}

		String Algorithms = "";

		if (type == TypeConstant.CA_MD2WITHRSA) {
			Algorithms = "MD2WITHRSA";
		} else if (type == TypeConstant.CA_MD5WITHRSA) {
			Algorithms = "MD5WITHRSA";
		} else if (type == TypeConstant.CA_SHA1WITHRSA) {
			Algorithms = "SHA1WITHRSA";
		} else {
			throw new CrypException(
				ErrorConstant.CE_ALGRITHM_UNSPPORT,
				"Don't Support Your Algorithms");
		}

		int nFlag = SignBase.verifyWithCert(Algorithms, cert, indata, sd);
		return nFlag;
	}

	/**
	 * 数据加密/解密。
	 * @param type 算法类型
	 * @param key 密钥
	 * @param bEncryption 是否是加密操作
	 * @param inData 进行操作的数据
	 * @return 加密或解密过的数据
	 * @throws CrypException
	 */
	public static byte[] cryption(
		int type,
		byte[] key,
		boolean bEncryption,
		byte[] inData)
		throws CrypException {
		if (key == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Operation failed! Key cann't be null!");
		}
		if (inData == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Operation failed! The data to be encrypted or decrypted cann't be null!");
		}

		// Only ciphertext being decrypted is PEM-checked; plaintext to encrypt is always used as
		// given, even if it looks like PEM.
		if (bEncryption == false) {
			byte[] signaturepem = MiscTools.checkPEM(inData);
			if (signaturepem != null) {
				inData = Base64.decode(signaturepem);
			}
		}

		byte[] signaturepem = MiscTools.checkPEM(key);
		if (signaturepem != null) {
			key = Base64.decode(signaturepem);
		}

		String alg = "";
		// RSA with PKCS#1 v1.5 padding is the only choice; sealEnvelop and openEnvelop use this
		// path to wrap and unwrap the symmetric key.
		if (type == TypeConstant.CA_RSA) {
			alg = "RSA/ECB/PKCS1Padding";
		} else {
			throw new CrypException(
				ErrorConstant.CE_ALGRITHM_UNSPPORT,
				"Don't Support Your Algorithms");
		}

		byte[] outdata = EcryptBase.crypto(alg, key, bEncryption, inData);
		return outdata;
	}

	/**
	 * 数据对称加密/解密。
	 * @param type 算法类型
	 * @param key 密钥
	 * @param bEncrypto 是否是加密操作
	 * @param inData 进行操作的数据
	 * @return 加密或解密过的数据
	 * @throws CrypException
	 */
	public static byte[] symCrypto(
		int type,
		byte[] key,
		boolean bEncrypto,
		byte[] inData)
		throws CrypException {
		if (key == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Operation failed! Key cann't be null!");
		}
		if (inData == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Operation failed! The data to be encrypted or decrypted cann't be null!");
		}

		// As in cryption, only input to be decrypted may be PEM; here the key is passed on as raw
		// bytes with no PEM step.
		if (bEncrypto == false) {
			byte[] signaturepem = MiscTools.checkPEM(inData);
			if (signaturepem != null) {
				inData = Base64.decode(signaturepem);
			}
		}

		byte[] outdata = null;
		String alg = "";
		try {
			// Each algorithm has its own EcryptBase entry point; for SDBI the key bytes are turned
			// into a String using the platform default charset.
			if (type == TypeConstant.CA_3DES) {
				alg = "DESEDE";
				outdata =
					EcryptBase.symCrypto3DES(alg, key, bEncrypto, inData);
			} else if (type == TypeConstant.CA_DES) {
				alg = "DES";
				outdata = EcryptBase.symCryptoDES(alg, key, bEncrypto, inData);
			} else if (type == TypeConstant.CA_SDBI) {
				alg = "SDBI";
				outdata =
					EcryptBase.SymCryptoSDBI(
						alg,
						new String(key),
						bEncrypto,
						inData);
			} else if (type == TypeConstant.CA_IDEA) {
				alg = "IDEA";
				outdata = EcryptBase.SymCryptoIDEA(alg, key, bEncrypto, inData);
			} else {
				throw new CrypException(
					ErrorConstant.CE_ALGRITHM_UNSPPORT,
					"Don't Support Your Algorithms");
			}
		} catch (CrypException exc) {
			throw exc;
		} catch (Exception exc) {
			throw new CrypException(
				ErrorConstant.CE_DECRYPT_FAIL,
				"Encryption or decryption failed!" + exc.getMessage());
		}

		return outdata;
	}

	/**
	 * 验证证书。
	 * @param cert 证书
	 * @param caCert 用于验证的证书
	 * @return 证书是否是可信的
	 * @throws CrypException
	 */
	public static int verifyCert(byte[] cert, byte[] caCert)
		throws CrypException {
		if (cert == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Operation failed! certificat to be verified cann't be null!");
		}

		if (caCert == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Operation failed! The verify cert cann't be null!");
		}

		int nFlag = -1;

		CertParseBase certbase = new CertParseBase();

		// Both certificates go to CertParseBase with no PEM step here, and its int result is
		// returned unchanged.
		nFlag = certbase.VerifyCert(cert, caCert);
		return nFlag;
	}

	/**
	 * 制作数字信封。
	 * @param type 数字信封算法
	 * @param cert 证书
	 * @param inData 要封装的数据
	 * @return 封装后的数字信封
	 * @throws CrypException
	 */
	public static byte[] sealEnvelopWithCert(int type, byte[] cert, byte[] inData)
		throws CrypException {

		if (cert == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Operation failed! certificat cann't be null!");
		}
		if (inData == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Operation failed! Data to be seal envelop cann't be null!");
		}

		byte[] signaturepem = MiscTools.checkPEM(cert);
		if (signaturepem != null) {
			cert = Base64.decode(signaturepem);
		}

		byte[] btArr = null;
		int alglen = 0;
		String Algorithms = "DES";

		try {
			// The key length in bytes follows the cipher: 8 for single DES, 24 for triple DES
			// (DESede).
			if (type == TypeConstant.CA_DESWITHRSA) {
				alglen = 8;
				Algorithms = "DES";
			} else if (type == TypeConstant.CA_3DESWITHRSA) {
				alglen = 24;
				Algorithms = "DESEDE";
			} else {
				throw new CrypException(
					ErrorConstant.CE_ALGRITHM_UNSPPORT,
					"Don't Support Your Algorithms");
			}
			RandomBase radomBase = new RandomBase();

			// A 50-character random string is the key source; only its first alglen bytes key the
			// cipher, but all 50 bytes are RSA-wrapped. For 3DES, bytes 0 to 23 become the key,
			// and openEnvelop takes the same prefix.
			byte[] t_randomkey = radomBase.getRandomString(50).getBytes();
			byte[] rankey = new byte[alglen];
			System.arraycopy(t_randomkey, 0, rankey, 0, alglen);

			SecretKey deskey2 = new SecretKeySpec(rankey, Algorithms);
			// The bare name leaves mode and padding to the provider default; openEnvelop uses the
			// same bare name, so both sides match.
			Cipher c1 = Cipher.getInstance(Algorithms);
			c1.init(Cipher.ENCRYPT_MODE, deskey2);

			byte[] cipherByte = c1.doFinal(inData);
			PublicKey k = null;
			// Certificate parsing errors are caught on their own so they report a fixed
			// certificate-parse message rather than the generic text below.
			try {
				ByteArrayInputStream bIn = new ByteArrayInputStream(cert);
				CertificateFactory fact =
					CertificateFactory.getInstance("X.509");
				X509Certificate certobj =
					(X509Certificate) fact.generateCertificate(bIn);

				bIn.close();
				bIn = null;
				k = certobj.getPublicKey();

			} catch (Exception e) {
				throw new CrypException(
					ErrorConstant.CE_FAIL,
					"Operation Fail!Certificate parse failed!");
			}

			// The same SubjectPublicKeyInfo unwrapping as in generateRSAKeyPair: element 1's bit
			// string gives the PKCS#1 public key that RSAKey expects.
			ByteArrayInputStream bIn = new ByteArrayInputStream(k.getEncoded());
			ASN1InputStream ais = new ASN1InputStream(bIn);
			DERObject dobj = ais.readObject();
			DERSequence ass = (DERSequence) dobj;
			DERBitString pubOct = DERBitString.getInstance(ass.getObjectAt(1));

			RSAKey key = new RSAKey();
			key.setPublickey(pubOct.getBytes());
			// The whole 50-byte random string is wrapped, not just the key prefix.
			byte[] outdata =
				BaseSoft.encrypt("RSAPubKey", key, t_randomkey);

			ByteArrayOutputStream btOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(btOut);

			// Envelope layout is a 4-byte type, a 4-byte length and the symmetric ciphertext, then
			// a 4-byte length and the wrapped key, all big-endian. For example, a 16-byte
			// ciphertext and a 128-byte wrapped key give 4+4+16+4+128 = 156 bytes.
			dataOut.writeInt(type);
			dataOut.writeInt(cipherByte.length);
			dataOut.write(cipherByte);
			dataOut.writeInt(outdata.length);
			dataOut.write(outdata);
			dataOut.flush();
			btArr = btOut.toByteArray();

			return btArr;
		} catch (CrypException xe) {
			throw xe;
		} catch (Exception xe) {

			throw new CrypException(
				ErrorConstant.CE_FAIL,
				"Operation Fail!" + xe.getMessage());
		}
	}

	/**
	 * 制作数字信封。
	 * @param type 数字信封算法
	 * @param key 公钥
	 * @param inData 要封装的数据
	 * @return 封装后的数字信封
	 * @throws CrypException
	 */
	public static byte[] sealEnvelop(int type, byte[] key, byte[] inData)
		throws CrypException {

		if (key == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Operation failed! Public key cann't be null!");
		}
		if (inData == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Operation failed! Data to be seal envelop cann't be null!");
		}

		// The public key is PEM-decoded once here; cryption below would also accept it, but by
		// then it is already DER.
		byte[] signaturepem = MiscTools.checkPEM(key);
		if (signaturepem != null) {
			key = Base64.decode(signaturepem);
		}

		byte[] btArr = null;
		int alglen = 0;
		String Algorithms = "DES";

		try {
			if (type == TypeConstant.CA_DESWITHRSA) {
				alglen = 8;
				Algorithms = "DES";
			} else if (type == TypeConstant.CA_3DESWITHRSA) {
				alglen = 24;
				Algorithms = "DESEDE";
			} else {
				throw new CrypException(
					ErrorConstant.CE_ALGRITHM_UNSPPORT,
					"Don't Support Your Algorithms");
			}
			RandomBase radomBase = new RandomBase();
			byte[] t_randomkey = radomBase.getRandomString(50).getBytes();

			byte[] rankey = new byte[alglen];
			System.arraycopy(t_randomkey, 0, rankey, 0, alglen);

			SecretKey deskey2 = new SecretKeySpec(rankey, Algorithms);
			Cipher c1 = Cipher.getInstance(Algorithms);
			c1.init(Cipher.ENCRYPT_MODE, deskey2);

			byte[] cipherByte = c1.doFinal(inData);

			// The key is wrapped through cryption with CA_RSA, so it uses RSA/ECB/PKCS1Padding
			// through EcryptBase rather than BaseSoft as in sealEnvelopWithCert.
			byte[] outdata =
				cryption(TypeConstant.CA_RSA, key, true, t_randomkey);

			ByteArrayOutputStream btOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(btOut);

			// Same layout as sealEnvelopWithCert: type, ciphertext length and bytes, wrapped key
			// length and bytes.
			dataOut.writeInt(type);
			dataOut.writeInt(cipherByte.length);
			dataOut.write(cipherByte);
			dataOut.writeInt(outdata.length);
			dataOut.write(outdata);
			dataOut.flush();
			btArr = btOut.toByteArray();

			return btArr;
		} catch (CrypException xe) {
			throw xe;
		} catch (Exception xe) {
			xe.printStackTrace();
			throw new CrypException(
				ErrorConstant.CE_FAIL,
				"Operation Fail!" + xe.getMessage());
		}
	}

	/**
	 * 开启数字信封。
	 * @param type 数字信封算法
	 * @param key 密钥
	 * @param envelop 数字信封
	 * @return 原始数据
	 * @throws CrypException
	 */
	public static byte[] openEnvelop(int type, byte[] key, byte[] envelop)
		throws CrypException {

		if (key == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Operation failed! certificat cann't be null!");
		}

		if (envelop == null) {
			throw new CrypException(
				ErrorConstant.CE_VERIFY_FAIL,
				"Operation failed! Data to be open envelop cann't be null!");
		}

		byte[] signaturepem = MiscTools.checkPEM(key);
		if (signaturepem != null) {
			key = Base64.decode(signaturepem);
		}
		signaturepem = MiscTools.checkPEM(envelop);
		if (signaturepem != null) {
			envelop = Base64.decode(signaturepem);
		}

		int cipLen = 0;
		int specLen = 0;

		byte[] clearByte = null;
		String Algorithms = "DES";
		int alglen = 0;
		// The algorithm and key length come from the type argument, chosen before the envelope is
		// parsed.
		if (type == TypeConstant.CA_DESWITHRSA) {
			alglen = 8;
			Algorithms = "DES";
		} else if (type == TypeConstant.CA_3DESWITHRSA) {
			alglen = 24;
			Algorithms = "DESEDE";
		} else {
			throw new CrypException(
				ErrorConstant.CE_ALGRITHM_UNSPPORT,
				"Don't Support Your Algorithms");
		}
		try {
			byte[] cipherByte = null;
			byte[] secdata = null;
			try {

				ByteArrayInputStream btIn =
					new ByteArrayInputStream(envelop);
				DataInputStream dataIn = new DataInputStream(btIn);

				// The type stored in the envelope is read into the parameter only to move past the
				// header; the cipher was already chosen from the caller's argument.
				type = dataIn.readInt();
				cipLen = dataIn.readInt();

				// Array sizes come straight from the envelope's length fields; a negative length
				// throws, which is caught below and reported as a parse failure.
				cipherByte = new byte[cipLen];
				dataIn.read(cipherByte);

				specLen = dataIn.readInt();

				secdata = new byte[specLen];
				dataIn.read(secdata);
			} catch (Exception e) {
				throw new CrypException(
					ErrorConstant.CE_FAIL,
					"Operation Fail!Parse envelop data failed!");
			}

			// Unwrapping the stored key returns the 50-byte random string; its first alglen bytes
			// rebuild the symmetric key, mirroring the sealing side. A result shorter than alglen
			// makes arraycopy throw, which ends as CE_FAIL.
			byte[] pSecdata =
				cryption(TypeConstant.CA_RSA, key, false, secdata);
			byte[] rankey = new byte[alglen];
			System.arraycopy(pSecdata, 0, rankey, 0, alglen);

			// The bare algorithm name matches the sealing side, so the provider defaults for mode
			// and padding line up.
			Cipher c1 = Cipher.getInstance(Algorithms);
			SecretKey deskey = new SecretKeySpec(rankey, Algorithms);
			c1.init(Cipher.DECRYPT_MODE, deskey);

			clearByte = c1.doFinal(cipherByte);
			return clearByte;

		} catch (CrypException xe) {
			throw xe;
		} catch (Exception xe) {
			// Failures such as a wrong RSA key or bad padding end here with a fixed message; the
			// detail appears only in the printed stack trace.
			xe.printStackTrace();
			throw new CrypException(
				ErrorConstant.CE_FAIL,
				"Operation Fail!");
		}
	}

	/**
	 * 获取证书信息。
	 * @param cert 证书
	 * @return 证书信息
	 * @throws CrypException
	 */
	public static CERT_INFO getCertInfo(byte[] cert) throws CrypException {
		if (cert == null) {
			throw new CrypException(
				ErrorConstant.CE_FAIL,
				"Operation failed! certificat cann't be null!");
		}
		byte[] signaturepem = MiscTools.checkPEM(cert);
		if (signaturepem != null) {
			cert = Base64.decode(signaturepem);
		}

		// Parsing of the DER bytes is done inside the CERT_INFO constructor, so any parse error
		// comes from there.
		CERT_INFO certinfo = new CERT_INFO(cert);
		return certinfo;
	}

         /**
	 * 获取证书扩展信息。
	 * @param cert 证书
	 * @param oid 扩展项OID
	 * @return 证书扩展信息
	 * @throws CrypException
	 */
    public static byte[] getCertExtInfoString(byte[] cert,String oid) throws CrypException {
    	byte[] ret=null;
    	
    	if (cert == null) {
    		throw new CrypException(
				ErrorConstant.CE_FAIL,
				"Operation failed! certificat cann't be null!");
    	}
    	byte[] signaturepem = MiscTools.checkPEM(cert);
    	if (signaturepem != null) {
    		cert = Base64.decode(signaturepem);
    	}
    	try {
    		// The certificate is parsed, its extensions taken, and the extension with the given
    		// OID looked up; whatever getExtSelfDefineExt returns is passed back.
    		ParseCertUtil parseCertUtil = new ParseCertUtil(cert);
            X509Extensions x509Extensions = parseCertUtil.getExtensions();
            ParseCertExtUtil parseCertExtUtil = new ParseCertExtUtil(x509Extensions);
    		ret=parseCertExtUtil.getExtSelfDefineExt(oid);
    	}catch (Exception e) {
    		// Any parse or lookup error is wrapped with the original exception kept as the cause.
    		throw new CrypException("Operation failed! Parse Certificate Extension error",e);
    	}
    	return ret;
    }

}
