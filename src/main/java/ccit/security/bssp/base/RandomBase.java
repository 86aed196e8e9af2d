package ccit.security.bssp.base;

import ccit.security.bssp.common.ErrorConstant;
import ccit.security.bssp.ex.CrypException;

import java.security.SecureRandom;
import java.util.Random;

import org.bouncycastle.util.encoders.Base64;

/**Random base class.*/ 

public class RandomBase {
    /**
     * SecureRandom is held under the Random type, so nextBytes draws from SecureRandom.
     */
    private Random random = new SecureRandom();

    /**  
     * Generate a byte[] of random bytes with the length of 'length'
     * @param length
     * @return the byte array containing random bytes.
     */
    private byte[] generateRandom(int length){
    	byte[] bytes = new byte[length];
    	random.nextBytes(bytes);
    	return bytes;
    }

    /**  
     * Generate a random string.
     * @param length Number of random bytes and of characters returned.
     * @return the base64 encoding of the random bytes, cut to 'length' characters
     * @throws CrypException 
     */

    public String getRandomString(int length) throws CrypException{
    	if(length <= 0)
    		throw new CrypException(ErrorConstant.CE_GETRANDOM_FAIL, "The length can't be 0 or negative! ");    		
 	    byte[] src = generateRandom(length);
 	    byte[] random = Base64.encode(src);
    	// Base64 of n bytes has 4*ceil(n/3) characters, which is always at least n for n >= 1, so
    	// substring never runs past the end. For example, 10 bytes give 16 characters, cut to 10.
    	// Each character carries 6 random bits and may be '+' or '/'.
    	return new String(random).substring(0, length);
    }
       
}
