/*
 * Turns DER-encoded RSA key material into JCA key objects. Each method parses the bytes with
 * Bouncy Castle's ASN.1 reader, pulls positional INTEGER fields out of a sequence, builds an RSA
 * key spec and hands it to the default "RSA" KeyFactory. Three input layouts are handled: a full
 * private key sequence with CRT fields, a SubjectPublicKeyInfo (as raw bytes or already parsed),
 * and a bare modulus/exponent sequence. The methods share no state and need no call order.
 */
package ccit.security.bssp.util;

import ccit.security.bssp.common.ErrorConstant;
import ccit.security.bssp.ex.CrypException;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * <p>Description: 从私钥DER流，公钥DER等流取得密钥对象</p>
 */
public class PrivateKeyFromDER
{
  /**
   * 从数字信封中的私钥原始数据取得私钥对象
   * @param keyder byte[]
   * @throws CrypException
   * @return  RSAPrivateKey
   */
  public static RSAPrivateKey getRPKS(byte[] keyder) throws CrypException
  {
    // Stays null only on the path that throws, so a normal return is never null.
    RSAPrivateKey rsaprivatekey = null;
    // decode private key
    try
    {
      ByteArrayInputStream bIn = new ByteArrayInputStream(keyder);
      ASN1InputStream encais = new ASN1InputStream(bIn);
      DERObject encdobj = encais.readObject();
      // The whole input must be one ASN.1 SEQUENCE, or the cast fails and the catch reports a
      // parse failure.
      ASN1Sequence encass = (ASN1Sequence) encdobj;
      // Index 0 holds the version in the PKCS#1 RSAPrivateKey layout and is not read; indexes 1 to
      // 8 are taken in that layout's order.
      DERInteger encdermod = DERInteger.getInstance(encass.getObjectAt(1));
      BigInteger mod = encdermod.getValue();
      DERInteger encderexp = DERInteger.getInstance(encass.getObjectAt(2));
      BigInteger pubexp = encderexp.getValue();
      DERInteger encderprivexp = DERInteger.getInstance(encass.getObjectAt(3));
      BigInteger privexp = encderprivexp.getValue();
      DERInteger encderprimep = DERInteger.getInstance(encass.getObjectAt(4));
      BigInteger primeP = encderprimep.getValue();
      DERInteger encderprimeq = DERInteger.getInstance(encass.getObjectAt(5));
      BigInteger primeQ = encderprimeq.getValue();
      DERInteger encderDP = DERInteger.getInstance(encass.getObjectAt(6));
      BigInteger DP = encderDP.getValue();
      DERInteger encderDQ = DERInteger.getInstance(encass.getObjectAt(7));
      BigInteger DQ = encderDQ.getValue();
      DERInteger encderQmodP = DERInteger.getInstance(encass.getObjectAt(8));
      BigInteger QmodP = encderQmodP.getValue();
      encais.close(); bIn.close(); bIn = null;  encais = null;
      BigInteger onepar = new BigInteger("1", 16);
      // The private exponent passed on is recomputed as e⁻¹ mod (p−1)(q−1). For p=5, q=11, e=3:
      // (4·10)=40 and 3·27=81≡1 mod 40, so it is 27. If e shares a factor with that product,
      // modInverse throws ArithmeticException.
      BigInteger priexp = pubexp.modInverse(primeP.subtract(onepar).
                                            multiply(primeQ.subtract(onepar)));
      KeySpec prikeyspec = new RSAPrivateCrtKeySpec(mod,
          pubexp, priexp, primeP, primeQ, DP, DQ, QmodP);
      KeyFactory prikeyfact = KeyFactory.getInstance("RSA");
      PrivateKey prikey = prikeyfact.generatePrivate(prikeyspec);
      rsaprivatekey = (RSAPrivateKey) prikey;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any failure, including a null or truncated input, a bad cast or a missing element, ends
      // here. The original exception is not attached to the CrypException.
      throw new CrypException(ErrorConstant.CE_KEYPARSE_FAIL, "Parse key failed!");
    }
    return rsaprivatekey;
  }

  /**
   * 从DER公钥流获取RSA公钥对象
   * @param keyder byte[]
   * @throws CrypException
   * @return RSAPublicKey
   */
  public static RSAPublicKey getPublicKeyFormSPK(byte[] keyder) throws
      CrypException
  {
    RSAPublicKey rsapublickey = null;
    // Built outside the try, so a null argument raises a NullPointerException here, not a
    // CrypException.
    ByteArrayInputStream bIn = new ByteArrayInputStream(keyder);
    try
    {
      ASN1InputStream asn1in = new ASN1InputStream(bIn);
      // Closing a ByteArrayInputStream has no effect, so the ASN.1 reader can still read from it
      // afterwards.
      bIn.close();bIn = null;
      DERObject inobj = asn1in.readObject();
      asn1in.close();
      ASN1Sequence inSquen = (ASN1Sequence) inobj;
      SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(inSquen);

      // Returns the contents of the key bit string parsed as DER. For RSA this is a sequence of
      // modulus then public exponent.
      DERObject dobj = info.getPublicKey();
      ASN1Sequence ass = (ASN1Sequence) dobj;
      DERInteger dermod = DERInteger.getInstance(ass.getObjectAt(0));
      BigInteger mod = dermod.getValue();
      DERInteger derexp = DERInteger.getInstance(ass.getObjectAt(1));
      BigInteger exp = derexp.getValue();
      RSAPublicKeySpec pubkeyspec = new RSAPublicKeySpec(mod, exp);
      KeyFactory pubkeyfact = KeyFactory.getInstance("RSA");
      PublicKey publickey = pubkeyfact.generatePublic(pubkeyspec);

      rsapublickey = (RSAPublicKey) publickey;
    }
    catch (Exception e)
    {
      // Converts every parse or key-building error to a CrypException with the key-parse error
      // code.
      throw new CrypException(ErrorConstant.CE_KEYPARSE_FAIL, "Parse key failed!");
    }
    return rsapublickey;
  }


  /**
   * 从SubjectPublicKeyInfo获取RSA公钥对象，失败时返回null
   * @param info SubjectPublicKeyInfo
   * @return RSAPublicKey
   */
  public static RSAPublicKey getPublicKeyFormSPK(SubjectPublicKeyInfo info)
  {
    RSAPublicKey rsapublickey = null;
    try
    {
      DERObject dobj = info.getPublicKey();
      ASN1Sequence ass = (ASN1Sequence) dobj;
      DERInteger dermod = DERInteger.getInstance(ass.getObjectAt(0));
      BigInteger mod = dermod.getValue();
      DERInteger derexp = DERInteger.getInstance(ass.getObjectAt(1));
      BigInteger exp = derexp.getValue();
      RSAPublicKeySpec pubkeyspec = new RSAPublicKeySpec(mod, exp);
      KeyFactory pubkeyfact = KeyFactory.getInstance("RSA");
      PublicKey publickey = pubkeyfact.generatePublic(pubkeyspec);
      rsapublickey = (RSAPublicKey) publickey;
    }
    catch (Exception e)
    {
      // Errors are only printed. Callers must check for a null result.
      e.printStackTrace();
    }
    return rsapublickey;
  }


  /**
   * 从模数和指数数据流中获取RSA公钥对象
   * @param pubkeybyte byte[]
   * @throws CrypException
   * @return RSAPublicKey
   */
  public static RSAPublicKey getPublicKey(byte[] pubkeybyte) throws
      CrypException
  {
    RSAPublicKey rsapublickey = null;
    try
    {
      ByteArrayInputStream bIn = new ByteArrayInputStream(pubkeybyte);
      ASN1InputStream ais = new ASN1InputStream(bIn);
      DERObject dobj = ais.readObject();
      ASN1Sequence ass = (ASN1Sequence) dobj;
      ais.close();
      bIn.close(); bIn = null;
      DERInteger dermod = DERInteger.getInstance(ass.getObjectAt(0));
      BigInteger mod = dermod.getValue();
      DERInteger derexp = DERInteger.getInstance(ass.getObjectAt(1));
      BigInteger exp = derexp.getValue();
      RSAPublicKeySpec pubkeyspec = new RSAPublicKeySpec(mod, exp);
      KeyFactory pubkeyfact = KeyFactory.getInstance("RSA");
      PublicKey publickey = pubkeyfact.generatePublic(pubkeyspec);
      rsapublickey = (RSAPublicKey) publickey;

    }
    catch (Exception e)
    {
      throw new CrypException(ErrorConstant.CE_KEYPARSE_FAIL, "Parse key failed!");
    }
    return rsapublickey;
  }
}
