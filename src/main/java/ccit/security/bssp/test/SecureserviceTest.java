/*
 * Round-trips a symmetric key through RSA. getKeybagserver parses an embedded certificate,
 * encrypts the eight-byte symkey with its public key through CAUtility.cryption, and returns the
 * Base64 ciphertext. main decrypts that string with an embedded private key and prints the
 * recovered bytes, which match symkey only when the two keys form a pair. After any failure
 * getKeybagserver prints the error and returns null.
 */
package ccit.security.bssp.test;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.bean.CERT_INFO;
import ccit.security.bssp.common.TypeConstant;
import ccit.security.bssp.ex.CrypException;

import org.bouncycastle.util.encoders.Base64;

public class SecureserviceTest {
	private String symkey="12345678";
	public String getKeybagserver(){
		String param=null;
		try {
		    // The certificate reaches getCertInfo as the ASCII bytes of its Base64 text, not as
		    // decoded DER.
		    String cert="MIIC6jCCAlOgAwIBAgICRKYwDQYJKoZIhvcNAQEFBQAwazELMAkGA1UEBhMCQ04xEDAOBgNVBAgMB2JlaWppbmcxEDAOBgNVBAcMB2JlaWppbmcxDTALBgNVBAoMBENDSVQxFzAVBgNVBAsMDnNlY3VyaXR5IGRlcHQuMRAwDgYDVQQDDAdDQ0lUIENBMB4XDTA3MDMxNDAxMjEyM1oXDTE3MDMxNDAxMjEyM1owHjEPMA0GA1UEAwwGc2VydmVyMQswCQYDVQQGEwJDTjCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEA7KfhkhC4eKjjAuu6/rML4AaQ67OljFbdo5hi0APRaAEsQjVZL2WjvU7Vn1pSbszlUSjTnErwHjEjsa3Iz3YHjOZIMIWH4TqyJom+Tp9MUxarwi1/5ME0Fd7KIeWA9B2EQf23KtsZY0sMzOYw3zEf1a3q381sq1fiUeYG6Cqwh5sCAwEAAaOB6TCB5jAOBgNVHQ8BAf8EBAMCBPAwOgYDVR0fBDMwMTAvoC2gK4YpaHR0cDovL3d3dy5jY2l0LmNvbS5jbi9idXNpbmVzc2NhL2NybC5jcmwwSwYIKwYBBQUHAQEEPzA9MDsGCCsGAQUFBzABhi9odHRwOi8vd3d3LmNjaXQuY29tLmNuL2J1c2luZXNzY2Evb2NzcHJlc3BvbmRlcjBLBgNVHSAERDBCMEAGBCoDBAUwODA2BggrBgEFBQcCARYqaHR0cDovL3d3dy5jY2l0LmNvbS5jbi9idXNpbmVzc2NhL2Nwcy5odG1sMA0GCSqGSIb3DQEBBQUAA4GBACQ0mf2rcYQYKbLAVOpXmdciNrJjJqwA8tbX3HoEbbSCw1K43aiLVJWi43YuJNDaPxbIA/JNi84dSF5ChaRvjhWu3M2QljzVeZAYWN2659WF194AQp9BAQk8cxYI2w41KirwjuqJRjPCkRtazErxPPBzGQzxNRGVWod6RI132EwC";			
		    CERT_INFO certinfo = CAUtility.getCertInfo(cert.getBytes());
		    // CA_RSA with true encrypts under the public key that getPublicKey returns.
		    byte[] paramb=CAUtility.cryption(TypeConstant.CA_RSA, certinfo.getPublicKey(), true,this.symkey.getBytes());
		    paramb=Base64.encode(paramb);
		    param=new String(paramb);
		    System.out.println(param);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		return param;
	}
	
	public static void main(String[] args){
		SecureserviceTest test=new SecureserviceTest();
		String keybagserver=test.getKeybagserver();
		// The private key is passed to cryption as Base64 text bytes, the same way the certificate
		// is passed above.
		String serverkey="MIICXAIBAAKBgQDsp+GSELh4qOMC67r+swvgBpDrk8XFQw0zzISCR9ZbOMsTUSlwJyM8SfQbVnBczKSFWTYfInAiTNLynnnNirqR1ljhoZgaAeCqsk7Ak8cBBdvJLV/ftYOL2zah7PJ9HHMZ/uac3lseVccU7pIsSS/NveacwUmoH+SS1ucqAtEUexWDCLIZSuMNItYygsAZJb9jmzSUuCqh+AAdqG/0ZxzdPACgRoOB5fVXuOF/Y/TaygXvLMKYNNgFCEi+g3LnKqmlD8NVZYAMXZlwEcKi9i7BT4pWXj5kaHhCqGlotAFjphsbWZLtegHtHLsg5M1LwL3PyJAj1mJgPCyQJjF0t3kuh17jWwHi94IEZDQ3kWjIybPLMswIyZxddMEOi3Ky3cTf+V+VNl66NL+nYZZHqb1VjihXjIbSHG4bvLA5VbxdfRKuCIP/xbApspXjMcPH35Yw9x0F/dflKr0Xo2HyIn95tHcpRX/GgE1OT0ZzJUfdKotYFdrgipLx0QS09ZgK5dduG3BgJWfXemZsLiBLxDOMZT21Y64sKBdHKKWowyiVeGscHsI0W3ZqVc4xIQRbPAnsiGJxTHgUjw9klfdDAhhsVdUtcFkvsP9e3fH4V4SdhWGPJNG9sNuPG/P3NOFZS5hlAfP+MbR0h4eGnH41bUlhcPaBgaX5hEAr7+MNP7hh3SzvDrmKST+Bq3TDpQDErSw54mIJVGvv01B2OpCV7bivsaGJjQQ1UgnE8ebGyPzsh0tthKd2GJoKNTh0+lKwLr8wKLwRj2ZErf9P0+hridOpCoc3Jtd=";
		try {
			// Decrypt mode on the Base64 string from getKeybagserver. If that string is null,
			// keybagserver.getBytes() throws NullPointerException, which this catch does not
			// handle.
			byte[] symkey=CAUtility.cryption(TypeConstant.CA_RSA, serverkey.getBytes(), false, keybagserver.getBytes());
			System.out.println(new String(symkey));
		} catch (CrypException e) {
			e.printStackTrace();
		}
		
		
	}

}
