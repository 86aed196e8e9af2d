/*
 * Checked exception for security failures, built from a message alone or with a causing exception
 * kept as its cause.
 */
package ccit.security.bssp.ex;

public class CCITSecurityException extends Exception{
	private static final long serialVersionUID = 3405781204126453271L;
	public CCITSecurityException(String message){
		super(message);
	}
	public CCITSecurityException(String message,Exception ex){
		super(message,ex);
	}

}
