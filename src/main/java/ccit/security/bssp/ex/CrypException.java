/*
 * Checked exception with a message and an integer error code; only the (int, String) constructor
 * sets the code, so the other two constructors leave it 0.
 */
package ccit.security.bssp.ex;

public class CrypException extends Exception{
	private static final long serialVersionUID = -6292847150375240416L;
	private int errorcode;
	public CrypException(){
		
	}
	public CrypException(int errorcode,String message){
		super(message);
		this.errorcode=errorcode;
	}
	public CrypException(String message,Exception ex){
		super(message,ex);
	}
	public int getErrorcode() {
		return errorcode;
	}

}
