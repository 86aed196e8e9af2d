/*
 * Holds a policy qualifier: an identifier string paired with raw qualifier bytes, set through
 * setters. The byte array is stored and returned as the same reference.
 */
package ccit.security.bssp.bean;

public class PolicyQualifierInfo {
    private String policyQualifierId;
    private byte[] qualifier;

    public String getPolicyQualifierId() {
        return policyQualifierId;
    }

    public void setPolicyQualifierId(String policyQualifierId) {
        this.policyQualifierId = policyQualifierId;
    }

    public byte[] getQualifier() {
        return qualifier;
    }

    public void setQualifier(byte[] qualifier) {
        this.qualifier = qualifier;
    }
}
