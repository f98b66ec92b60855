/*
 * Mutable holder of signed data, a soft certificate serial and a signature string, all null until
 * set. Nothing checks one against another.
 */
package cn.org.bjca.amiibo.parmas;

public class SignatureInfo {
    private String signData;

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    private String softCertSn;

    public String getSoftCertSn() {
        return softCertSn;
    }

    public void setSoftCertSn(String softCertSn) {
        this.softCertSn = softCertSn;
    }

    private String signature;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

}
