/*
 * Signs data and checks signatures with the standard java.security.Signature API, taking keys as
 * DER-encoded bytes that PrivateKeyFromDER turns into key objects. sign and verify each run the
 * fixed JCA order of getInstance, init, update, then sign or verify. Every exception is wrapped in
 * a CrypException tagged CE_SIGN_FAIL or CE_VERIFY_FAIL. verifyWithCert pulls the public key bytes
 * out of a certificate through CERT_INFO and hands them to verify, so it returns and throws
 * exactly as verify does.
 */
package ccit.security.bssp.base;

import ccit.security.bssp.bean.CERT_INFO;
import ccit.security.bssp.common.ErrorConstant;
import ccit.security.bssp.ex.CrypException;
import ccit.security.bssp.util.PrivateKeyFromDER;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

public class SignBase {

    /**
     * Algorithms is a JCA signature name such as SHA1withRSA. A bad key and a failed signing both
     * carry CE_SIGN_FAIL, so only the message prefix tells them apart.
     */
    public static byte[] sign(String Algorithms, byte[] keyDERString, byte[] indata) throws CrypException {
        PrivateKey privatekey = null;
        try {
            privatekey = PrivateKeyFromDER.getRPKS(keyDERString);
        } catch (Exception e) {
            throw new CrypException(ErrorConstant.CE_SIGN_FAIL, "A error input key! "
                    + e.getMessage());
        }
        try {
            Signature signet = Signature.getInstance(Algorithms);
            signet.initSign(privatekey);
            signet.update(indata);
            byte[] signed = signet.sign();
            return signed;
        } catch (Exception exc) {
            throw new CrypException(ErrorConstant.CE_SIGN_FAIL, "Sign failed! "
                    + exc.getMessage());
        }
    }

    public static int verify(String Algorithms, byte[] keyDERString, byte[] indata, byte[] sd) throws CrypException {
        PublicKey publickey = null;
        boolean bFlag = false;
        int nFlag = -1;
        try {
            publickey = PrivateKeyFromDER.getPublicKey(keyDERString);
        } catch (Exception e) {
            throw new CrypException(ErrorConstant.CE_VERIFY_FAIL, "A error input key! "
                    + e.getMessage());
        }

        try {
            Signature signet = Signature.getInstance(Algorithms);
            signet.initVerify(publickey);
            signet.update(indata);
            // A signature that does not match yields false here and becomes CE_FAIL below, while a
            // signature that cannot be processed throws, so callers must handle both an int result
            // and an exception.
            bFlag = signet.verify(sd);
        } catch (Exception exc) {
            throw new CrypException(ErrorConstant.CE_VERIFY_FAIL, "Verify failed! "
                    + exc.getMessage());
        }

        if (bFlag) nFlag = ErrorConstant.CE_OK;
        else nFlag = ErrorConstant.CE_FAIL;
        return nFlag;
    }

    public static int verifyWithCert(String Algorithms, byte[] certDERString, byte[] indata, byte[] sd) throws CrypException {
        CERT_INFO certinfo = new CERT_INFO(certDERString);
        byte[] publickey = certinfo.getPublicKey();
        int nFlag = verify(Algorithms, publickey, indata, sd);
        return nFlag;
    }
}
