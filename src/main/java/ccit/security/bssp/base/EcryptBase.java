package ccit.security.bssp.base;

import ccit.security.bssp.common.ErrorConstant;
import ccit.security.bssp.ex.CrypException;
import ccit.security.bssp.util.Encrypt;
import ccit.security.bssp.util.PrivateKeyFromDER;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

/** Encryption and decryption base class.*/ 
public class EcryptBase {


    /**  
     * Asymmetric encryption and decryption with RSA/ECB/PKCS1Padding.
     * @param alg Unused.
     * @param keyDERString Key for encryption and decryption. In decryption operation, It's a private key DER format.In encryption operation, It's a public key DER format.
     * @param bEncrypto Operation Identifier. True is for encryption，false is for decryption.
     * @param inData Input data
     * @return The byte[] output data
     * @exception CrypException 
     */
     public static byte[] crypto(String alg, byte[] keyDERString,boolean bEncrypto, byte[] inData) throws CrypException{
    	 byte[] processAfter = null;
    	 int blockSize, outputSize;
    	 try {
			// RSA/ECB/PKCS1Padding handles a single block, so doFinal accepts at most the modulus
			// length minus 11 bytes. For a 1024-bit key that is 117 bytes in, 128 bytes out.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    	    if(bEncrypto) {
    	    	PublicKey publickey = null;
				try {
					// Key parse failures in both directions use CE_DECRYPT_FAIL with a key
					// message. The catch below rethrows them unchanged.
					publickey = PrivateKeyFromDER.getPublicKey(keyDERString);
				} catch (Exception e) {
					throw new CrypException(ErrorConstant.CE_DECRYPT_FAIL, 
                       	"A error input key! " + e.getMessage());
				}
    	    	cipher.init(Cipher.ENCRYPT_MODE,publickey);
    	    	blockSize = cipher.getBlockSize();
    	    	outputSize = cipher.getOutputSize(blockSize);
    	    	processAfter = new byte[outputSize];
    	    	processAfter = cipher.doFinal(inData);
    	    }else {
    	    	PrivateKey privatekey = null;
				try {
					privatekey = PrivateKeyFromDER.getRPKS(keyDERString);
				} catch (Exception e) {
					throw new CrypException(ErrorConstant.CE_DECRYPT_FAIL, 
                        	"A error input key! " + e.getMessage());
				}
    	    	cipher.init(Cipher.DECRYPT_MODE,privatekey);
    	    	blockSize = cipher.getBlockSize();
    	    	outputSize = cipher.getOutputSize(blockSize);
    	    	processAfter = new byte[outputSize];
    	    	processAfter = cipher.doFinal(inData);
    	    }
    	    return processAfter;
    	    
    	 } catch(CrypException e) {  		 
    		 throw e;
    	 } catch(Exception e2) {      	 
    		 throw new CrypException(ErrorConstant.CE_DECRYPT_FAIL, 
    	                   "encryption or decryption failed! " + e2.getMessage());
    	 }        
     }

    /**  
     * Symmetric encryption and decryption for 3DES.
     * @param alg JCE algorithm name for the key factory and cipher.
     * @param keyDERString Key for Encrption and decryption
     * @param bEncrypto Operation Identifier. True is for encryption，false is for decryption.
     * @param inData Input data
     * @return The byte[] output data
     * @exception CrypException 
     */
     public static byte[] symCrypto3DES(String alg,byte[] keyDERString,boolean bEncrypto, byte[] inData) throws CrypException{
    	 byte[] outdata = null;
    	 SecretKey sk = null;

         try {
        	 // DESedeKeySpec needs at least 24 key bytes and uses the first 24. A shorter or null
        	 // key ends in the key-error CrypException.
        	 DESedeKeySpec deskey = new DESedeKeySpec(keyDERString);
        	 // alg names both the key factory and the cipher, so it must be a bare name such as
        	 // "DESede". A full transformation string would fail the factory lookup.
        	 SecretKeyFactory skf = SecretKeyFactory.getInstance(alg);
        	 sk = skf.generateSecret(deskey);
        	 
           
         } catch (Exception e) {
           	 throw new CrypException(ErrorConstant.CE_DECRYPT_FAIL, "A error input key! " + e.getMessage());
         }

         try {
        	 // No mode, padding or IV is given, so the provider's default mode and padding apply.
        	 Cipher c = Cipher.getInstance(alg);
        	 if (bEncrypto) {
        	    c.init(Cipher.ENCRYPT_MODE, sk);
        	 } else {
        	    c.init(Cipher.DECRYPT_MODE, sk);
        	 }
        	 outdata = c.doFinal(inData);
        	 
          } catch (Exception exc) {
        	  throw new CrypException(ErrorConstant.CE_DECRYPT_FAIL, "Encryption or decryption failed!" + exc.getMessage());
         }
         return outdata;
     }

    /**  
     * Symmetric encryption and decryption for DES.
     * @param alg JCE algorithm name for the key factory and cipher.
     * @param keyDERString Key for Encrption and decryption
     * @param bEncrypto Operation Identifier. True is for encryption，false is for decryption.
     * @param inData Input data
     * @return The byte[] output data
     * @exception CrypException 
     */
    public static byte[] symCryptoDES(String alg,byte[] keyDERString,boolean bEncrypto, byte[] inData) throws CrypException{
    	    	
    	byte[] outdata = null;
    	SecretKey sk = null;

        try {
        	// DESKeySpec needs at least 8 key bytes and uses the first 8.
        	DESKeySpec deskey = new DESKeySpec(keyDERString);
        	SecretKeyFactory skf = SecretKeyFactory.getInstance(alg);
        	sk = skf.generateSecret(deskey);
        	
         } catch (Exception e) {
          	throw new CrypException(ErrorConstant.CE_DECRYPT_FAIL, "A error input key! " + e.getMessage());
   	     }
   
        try {
            // As with 3DES, alg serves as both the factory name and the cipher transformation,
            // with the provider's default mode and padding.
            Cipher c = Cipher.getInstance(alg);

            if (bEncrypto) {
                c.init(Cipher.ENCRYPT_MODE, sk);
            } else {
                c.init(Cipher.DECRYPT_MODE, sk);
            }
            outdata = c.doFinal(inData);
        
        } catch (Exception exc) {
        	exc.printStackTrace();
           throw new CrypException(ErrorConstant.CE_DECRYPT_FAIL, "Encryption or decryption failed!"+exc.getMessage());
        }
        return outdata;
    }
    
   
    /**  
     * Symmetric encryption and decryption.
     * @param alg Unused.
     * @param keyDERString Key for Encrption and decryption
     * @param bEncrypto Operation Identifier. True is for encryption，false is for decryption.
     * @param inData Input data
     * @return The byte[] output data
     * @exception CrypException 
     */
    public static byte[] SymCryptoIDEA(String alg,byte[] keyDERString,boolean bEncrypto, byte[] inData) throws CrypException{
    	// The algorithm, key format and data layout all come from Encrypt, and alg is ignored. Any
    	// failure there becomes CE_DECRYPT_FAIL.
    	Encrypt encobj = new Encrypt();
		byte[] encryptdata;
    	 try {
             if(bEncrypto)
                 encryptdata = encobj.encrypt(keyDERString,inData);
             else
                  encryptdata = encobj.decrypt(keyDERString,inData);           
    	 } catch (Exception exc) {
           throw new CrypException(ErrorConstant.CE_DECRYPT_FAIL, "Encryption or decryption failed!" + exc.getMessage());
    	 }
    	 return encryptdata;
    }
    
    /**
     * Works like SymCryptoIDEA, but hands the key to Encrypt's String-key overload; alg is not
     * used.
     */
    public static byte[] SymCryptoSDBI(String alg,String keyDERString,boolean bEncrypto, byte[] inData) throws CrypException{
    	Encrypt encobj = new Encrypt();
		byte[] encryptdata;
    	 try {
             if(bEncrypto)
                 encryptdata = encobj.encrypt(keyDERString,inData);
             else
                  encryptdata = encobj.decrypt(keyDERString,inData);           
    	 } catch (Exception exc) {
           throw new CrypException(ErrorConstant.CE_DECRYPT_FAIL, "Encryption or decryption failed!" + exc.getMessage());
    	 }
    	 return encryptdata;
    }

    public static void main(String[] args) {
                return;
    }
}
