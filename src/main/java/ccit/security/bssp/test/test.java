/*
 * Constructing an instance prints a marker line. testDigest then prints the byte length of a
 * CA_SHA1 digest of a fixed string, computed by CAUtility.digest.
 */
package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.common.TypeConstant;
import ccit.security.bssp.ex.CrypException;

public class test {
  
	public test() {
		try{
			 System.out.println("ok");
		 }catch(Exception e){}
    }

    public void testDigest() {
        try{
     	  byte[] b = CAUtility.digest("kienei".getBytes(), TypeConstant.CA_SHA1);
     	  System.out.println(b.length);
       }catch(CrypException e){
     	  e.printStackTrace();
       }
    }

    public static void main(String[] args) {
		test test1 = new test();
		test1.testDigest();
	}
}
