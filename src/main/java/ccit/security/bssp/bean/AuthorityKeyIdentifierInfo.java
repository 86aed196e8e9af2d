/*
 * Holds the parts of an authority key identifier as plain strings, each null until its setter is
 * called.
 */
package ccit.security.bssp.bean;

public class AuthorityKeyIdentifierInfo {
    /**
     * The setters store the given array reference itself, so a caller that changes the array
     * afterwards also changes what the getter returns.
     */
    private String keyIdentifier=null;
    private String[] authorityCertIssuer=null;
    private String authorityCertSerialNumber=null;
	
    public String[] getAuthorityCertIssuer() {
        return authorityCertIssuer;
    }

    public void setAuthorityCertIssuer(String[] authorityCertIssuer) {
        this.authorityCertIssuer = authorityCertIssuer;
    }

    public String getAuthorityCertSerialNumber() {
        return authorityCertSerialNumber;
    }

    public void setAuthorityCertSerialNumber(String authorityCertSerialNumber) {
        this.authorityCertSerialNumber = authorityCertSerialNumber;
    }
 
    public String getKeyIdentifier() {
        return keyIdentifier;
    }

    public void setKeyIdentifier(String keyIdentifier) {
        this.keyIdentifier = keyIdentifier;
    }
}
