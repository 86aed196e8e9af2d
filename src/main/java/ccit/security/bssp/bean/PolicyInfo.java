/*
 * Pairs a policy identifier string with its array of PolicyQualifierInfo, both null until set; the
 * array is kept by reference.
 */
package ccit.security.bssp.bean;

public class PolicyInfo {
    private String policyIdentifier;
    private PolicyQualifierInfo[] policyQualifiers;

    public String getPolicyIdentifier() {
        return policyIdentifier;
    }

    public void setPolicyIdentifier(String policyIdentifier) {
        this.policyIdentifier = policyIdentifier;
    }

    public PolicyQualifierInfo[] getPolicyQualifiers() {
        return policyQualifiers;
    }

    public void setPolicyQualifiers(PolicyQualifierInfo[] policyQualifiers) {
        this.policyQualifiers = policyQualifiers;
    }
}
