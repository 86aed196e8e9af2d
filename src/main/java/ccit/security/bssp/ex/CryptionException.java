/*
 * Checked exception whose integer error code is set by both constructors; the single-argument form
 * leaves the message null.
 */
package ccit.security.bssp.ex;

public class CryptionException extends Exception{
	private static final long serialVersionUID = -6091452825878278015L;
	private int errorcode;
	public CryptionException(int errorcode){
		this.errorcode=errorcode;
	}
	public CryptionException(int errorcode,String msg){
		super(msg);
		this.errorcode=errorcode;
	}
	public int getErrorcode() {
		return errorcode;
	}

}
