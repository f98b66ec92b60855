/*
 * Mutable holder of the parameters for one signing call. It names who signs (msspId), the data,
 * the signing certificate and its serial, the PIN and whether to attach the data. It also holds
 * the result and algorithm types and the soft certificate serial.
 */
package cn.org.bjca.amiibo.parmas;

import cn.org.bjca.amiibo.enums.AlgoType;
import cn.org.bjca.amiibo.enums.SignResultType;

public class SignDataInfo {
    private String msspId;

    public String getMsspId() {
        return msspId;
    }

    public void setMsspId(String msspId) {
        this.msspId = msspId;
    }

    private String signData;

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    /**
     * Both signCertSn and signCert are kept; nothing here checks that they describe the same
     * certificate.
     */
    private String signCertSn;

    public String getSignCertSn() {
        return signCertSn;
    }

    public void setSignCertSn(String signCertSn) {
        this.signCertSn = signCertSn;
    }

    private String signCert;

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    private String pin;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * attach is a primitive boolean, so unlike the other fields it defaults to false rather than
     * null.
     */
    private boolean attach;

    public boolean isAttach() {
        return attach;
    }

    public void setAttach(boolean attach) {
        this.attach = attach;
    }

    /**
     * resultType and algoType default to null; this class chooses no fallback.
     */
    private SignResultType resultType;

    public SignResultType getResultType() {
        return resultType;
    }

    public void setResultType(SignResultType resultType) {
        this.resultType = resultType;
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
