/*
 * Holds basic-constraint values for a certificate.
 */
package ccit.security.bssp.bean;

import java.math.BigInteger;

public class BasicConstraintInfo {
    /**
     * cA starts as false, and pathLenConstraint stays null until it is set, so null means no limit
     * was recorded.
     */
    private boolean cA=false;
    private BigInteger pathLenConstraint;
    public boolean isCA() {
        return cA;
    }

    public void setCA(boolean ca) {
        cA = ca;
    }

    public BigInteger getPathLenConstraint() {
        return pathLenConstraint;
    }

    public void setPathLenConstraint(BigInteger pathLenConstraint) {
        this.pathLenConstraint = pathLenConstraint;
    }
}
