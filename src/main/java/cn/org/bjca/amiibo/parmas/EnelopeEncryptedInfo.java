/*
 * Mutable holder of request parameters: encrypted data with its encryption certificate and that
 * certificate's serial, plus msspId, PIN, AlgoType and softCertSn. Every field starts null and is
 * set only through its setter.
 */
package cn.org.bjca.amiibo.parmas;

import cn.org.bjca.amiibo.enums.AlgoType;

public class EnelopeEncryptedInfo {
    private String msspId;

    /**
     * The accessor pair is spelled getMsspID/setMsspID while the field is msspId, so bean-style
     * introspection sees a property named msspID.
     */
    public String getMsspID() {
        return msspId;
    }

    public void setMsspID(String msspId) {
        this.msspId = msspId;
    }

    private String encCertSN;

    public String getEncCertSN() {
        return encCertSN;
    }

    public void setEncCertSN(String encCertSN) {
        this.encCertSN = encCertSN;
    }

    private String encCert;

    public String getEncCert() {
        return encCert;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    private String encData;

    public String getEncData() {
        return encData;
    }

    public void setEncData(String encData) {
        this.encData = encData;
    }

    private String pin;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * algoType stays null until it is set; nothing here picks a default.
     */
    private AlgoType algoType;

    public AlgoType getAlgoType() {
        return algoType;
    }

    public void setAlgoType(AlgoType algoType) {
        this.algoType = algoType;
    }

    private String softCertSn;

    public String getSoftCertSn() {
        return softCertSn;
    }

    public void setSoftCertSn(String softCertSn) {
        this.softCertSn = softCertSn;
    }

}
