package ccit.security.bssp.base;

import ccit.security.bssp.common.ErrorConstant;
import ccit.security.bssp.common.TypeConstant;
import ccit.security.bssp.ex.CrypException;

import java.security.MessageDigest;

/**Digest base class.*/ 
public class DigestBase {
   
    /**  
     * Digest.
     * @param src Input data.
     * @param algorithm Algorithm identifier: 1025 MD2, 1026 MD5, 1027 SHA-1; others are rejected.
     * @return The byte[] digest value.
     * @exception CrypException 
     */
    public static byte[] digest(byte[] src, int algorithm) throws CrypException {
		 // Only these three identifiers map to an algorithm. Any other value throws
		 // CE_ALGRITHM_UNSPPORT rather than falling back to a default.
		 if (algorithm == TypeConstant.CA_MD2) {
			    return digestGeneral("MD2", src);
		 }
		 else if (algorithm == TypeConstant.CA_MD5) {
			    return digestGeneral("MD5", src);
		 }
		 else if (algorithm == TypeConstant.CA_SHA1) {
			    // Output sizes: MD2 and MD5 give 16 bytes, SHA-1 gives 20.
			    return digestGeneral("SHA-1", src);
		 }
		 throw new CrypException(ErrorConstant.CE_ALGRITHM_UNSPPORT, 
	                                "Algorithm unsupported!" );
    }
    
    /**  
     * Digest for SHA1
     * @param src Input data.
     * @return The byte[] digest value.
     * @exception CrypException 
     */
    public static byte[] digestWithSHA1(byte[] src) throws CrypException {
                return digestGeneral("SHA-1", src);
     }
    
    /**  
     * Digest for SHA1
     * @param src Input data.
     * @return The byte[] digest value.
     * @exception CrypException 
     */
    public static byte[] digestWithSHA1(String src) throws CrypException {
                // getBytes() uses the platform default charset, so the same text can give
                // different digests on JVMs with different defaults.
                return digestGeneral("SHA-1", src.getBytes());
     }
    
    /**  
     * Digest for MD2
     * @param src Input data.
     * @return The byte[] digest value.
     * @exception CrypException 
     */
    public static byte[] digestWithMD2(byte[] src) throws CrypException {
    	 return digestGeneral("MD2", src);
    }
    
    /**  
     * Digest for MD2
     * @param src Input data.
     * @return The byte[] digest value.
     * @exception CrypException 
     */
    public static byte[] digestWithMD2(String src) throws CrypException {
    	 return digestGeneral("MD2", src.getBytes());
    }

        
    /**  
     * Digest for MD5
     * @param src Input data.
     * @return The byte[] digest value.
     * @exception CrypException 
     */
    public static byte[] digestWithMD5(byte[] src) throws CrypException {
    	 return digestGeneral("MD5", src);
    }
    
    /**  
     * Digest for MD5
     * @param src Input data.
     * @return The byte[] digest value.
     * @exception CrypException 
     */
    public static byte[] digestWithMD5(String src) throws CrypException {
    	 return digestGeneral("MD5", src.getBytes());
    }
    
    /**  
     * General Digest.
     * @param algorithm Digest algorithm name.
     * @param src Input data.
     * @return The byte[] digest value.
     * @exception CrypException 
     */
    private static byte[] digestGeneral(String algorithm, byte[] src) throws CrypException{
    	byte[] result = null;
		try{
			// A new MessageDigest is made per call, so the static methods share no digest state. A
			// null src, or an algorithm the JVM lacks, ends as CE_DIGEST_FAIL.
			MessageDigest digest = MessageDigest.getInstance(algorithm);
		    result = digest.digest(src);
		}catch(Exception e)    {
			throw new CrypException(ErrorConstant.CE_DIGEST_FAIL, 
                    "Digest failed! " + e.getMessage());
		}
		return result;
    } 
        
}
