/*
 * Holds the two policy-constraint values as BigIntegers.
 */
package ccit.security.bssp.bean;

import java.math.BigInteger;

public class PolicyConstraintInfo {
    /**
     * Both fields stay null until set, which lets null mean that no value was recorded, kept apart
     * from zero.
     */
    private BigInteger requireExplicitPolicy;
    private BigInteger inhibitPolicyMapping;

    public BigInteger getInhibitPolicyMapping() {
        return inhibitPolicyMapping;
    }

    public void setInhibitPolicyMapping(BigInteger inhibitPolicyMapping) {
        this.inhibitPolicyMapping = inhibitPolicyMapping;
    }

    public BigInteger getRequireExplicitPolicy() {
        return requireExplicitPolicy;
    }

    public void setRequireExplicitPolicy(BigInteger requireExplicitPolicy) {
        this.requireExplicitPolicy = requireExplicitPolicy;
    }
}
