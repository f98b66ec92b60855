/*
 * Adds the msspID and a soft certificate serial to SignetBaseResult's error code and message. Both
 * stay null until their setters run.
 */
package cn.org.bjca.amiibo.results;

public class ReqCertResult extends SignetBaseResult {
    private String msspID;

    public String getMsspID() {
        return msspID;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }

    private String softCertSn;

    public String getSoftCertSn() {
        return softCertSn;
    }

    public void setSoftCertSn(String softCertSn) {
        this.softCertSn = softCertSn;
    }

}
