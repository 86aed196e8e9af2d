package ccit.security.bssp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MiscTools {
    /**
     * This is for check the data is PEM format or not.
     * 
     * @param src
     * @return If the src is PEM format, then checkPEM() will return the
     *         data without spaces and line breaks, otherwise null.
     */
    public static byte[] checkPEM(byte[] src) {
	String charset = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789/+= \r\n-";
	// Every byte must be a Base64 character, '-', space, CR or LF. A byte passed to indexOf is
	// sign-extended, so non-ASCII bytes never match and the input is rejected.
	for (int i = 0; i < src.length; i++)
	    if (charset.indexOf(src[i]) == -1)
		return null;
	StringBuffer sb = new StringBuffer(src.length);
	String xx = new String(src);
	// Only spaces, CR and LF are removed. Dashes and header or footer words such as "BEGIN" stay
	// in the result.
	for (int i = 0; i < xx.length(); i++)
	    if (xx.charAt(i) != ' ' && xx.charAt(i) != '\r' && xx.charAt(i) != '\n')
		sb.append(xx.charAt(i));
	return sb.toString().getBytes();
    }

    public static byte[] readfile(String filename) {
	File keyfile = new File(filename);
	// A missing file has length 0, and opening it then throws. In that case readfile returns null.
	byte[] keybuff = new byte[(int) keyfile.length()];
	FileInputStream keyindata = null;
	try {
	    keyindata = new FileInputStream(keyfile);
	    keyindata.read(keybuff);
	} catch (Exception e) {
	    e.printStackTrace();
	    keybuff = null;
	} finally {
	    try {
		if (keyindata != null)
		    keyindata.close();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
	return keybuff;
    }

    /**
     * Failures are printed, not thrown. Callers get no signal that the file was not written.
     */
    public static void writefile(String filename, byte[] data) {
	File keyfile = new File(filename);
	FileOutputStream keyindata = null;
	try {
	    keyindata = new FileOutputStream(keyfile);
	    keyindata.write(data);
	    keyindata.close();
	} catch (Exception exception) {
	    exception.printStackTrace();
	} finally {
	    try {
		keyindata.close();
	    } catch (Exception e) {
	    }
	}
    }
}
