/*
 * Holds the fields of one CRL distribution point, each null until its setter is called.
 */
package ccit.security.bssp.bean;

public class DistributionPointInfo {
    /**
     * The array fields are stored and returned as the same references the caller passed in, so
     * changes made to those arrays later show through the getters.
     */
    private String[] fullName=null;
    private byte[] nameRelativeToCRLIssuer=null;
    private String reasons=null;
	private String[] cRLIssuer=null;
	
	public String[] getCRLIssuer() {
		return cRLIssuer;
	}

	public void setCRLIssuer(String[] issuer) {
		cRLIssuer = issuer;
	}

	public String[] getFullName() {
        return fullName;
    }

    public void setFullName(String[] fullName) {
        this.fullName = fullName;
    }

    public byte[] getNameRelativeToCRLIssuer() {
        return nameRelativeToCRLIssuer;
    }

    public void setNameRelativeToCRLIssuer(byte[] nameRelativeToCRLIssuer) {
        this.nameRelativeToCRLIssuer = nameRelativeToCRLIssuer;
    }

    public String getReasons() {
        return reasons;
    }

    public void setReasons(String reasons) {
        this.reasons = reasons;
    }
}
