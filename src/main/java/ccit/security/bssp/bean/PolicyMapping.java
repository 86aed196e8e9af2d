/*
 * Pairs an issuer-domain policy identifier with a subject-domain policy, both held as strings and
 * null until their setters are called.
 */
package ccit.security.bssp.bean;

public class PolicyMapping {
    private String issuerDomainPolicyId;
    private String subjectDomainPolicy;

    public String getIssuerDomainPolicyId() {
        return issuerDomainPolicyId;
    }

    public void setIssuerDomainPolicyId(String issuerDomainPolicyId) {
        this.issuerDomainPolicyId = issuerDomainPolicyId;
    }

    public String getSubjectDomainPolicy() {
        return subjectDomainPolicy;
    }

    public void setSubjectDomainPolicy(String subjectDomainPolicy) {
        this.subjectDomainPolicy = subjectDomainPolicy;
    }
}
