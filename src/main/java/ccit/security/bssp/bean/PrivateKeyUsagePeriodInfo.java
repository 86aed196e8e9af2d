/*
 * Holds the start and end of a private key usage period as Timestamps, each null until set.
 */
package ccit.security.bssp.bean;

import java.sql.Timestamp;

public class PrivateKeyUsagePeriodInfo {
    private Timestamp notBefore;

    private Timestamp notAfter;

    public Timestamp getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(Timestamp notAfter) {
        this.notAfter = notAfter;
    }

    public Timestamp getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(Timestamp notBefore) {
        this.notBefore = notBefore;
    }
}
