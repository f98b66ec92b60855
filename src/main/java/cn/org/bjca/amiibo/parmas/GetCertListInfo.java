/*
 * Mutable parameter holder with PIN, msspId, AlgoType and softCertSn, each null until its setter
 * runs. It has only the default constructor.
 */
package cn.org.bjca.amiibo.parmas;

import cn.org.bjca.amiibo.enums.AlgoType;

public class GetCertListInfo {
    private String pin;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    private String msspId;

    /**
     * Unlike EnelopeEncryptedInfo, the accessors here are getMsspId/setMsspId, so the bean
     * property is msspId.
     */
    public String getMsspId() {
        return msspId;
    }

    public void setMsspId(String msspId) {
        this.msspId = msspId;
    }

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
