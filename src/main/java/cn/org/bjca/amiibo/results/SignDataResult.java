/*
 * Adds a signature string and a sign job id to SignetBaseResult. Either one stays null if only the
 * other is set.
 */
package cn.org.bjca.amiibo.results;

public class SignDataResult extends SignetBaseResult {
    private String signature;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    private String signJobId;

    public String getSignJobId() {
        return signJobId;
    }

    public void setSignJobId(String signJobId) {
        this.signJobId = signJobId;
    }

}
