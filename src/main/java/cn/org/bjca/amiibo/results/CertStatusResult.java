/*
 * Adds a certificate status string to SignetBaseResult's error code and message.
 */
package cn.org.bjca.amiibo.results;

public class CertStatusResult extends SignetBaseResult {
    private String certStatus;

    public String getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }

}
