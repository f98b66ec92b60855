/*
 * Mutable holder of a PIN, an auth code, a certificate id, a SoftCertType and a ModeType, each
 * null until set.
 */
package cn.org.bjca.amiibo.parmas;

import cn.org.bjca.amiibo.enums.SoftCertType;
import cn.org.bjca.amiibo.enums.ModeType;

public class ReqCertInfo {
    private String pin;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    private String authCode;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    private String certId;

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    /**
     * certType and modeType are enum references, so a caller that never sets them leaves null
     * rather than a first constant.
     */
    private SoftCertType certType;

    public SoftCertType getCertType() {
        return certType;
    }

    public void setCertType(SoftCertType certType) {
        this.certType = certType;
    }

    private ModeType modeType;

    public ModeType getModeType() {
        return modeType;
    }

    public void setModeType(ModeType modeType) {
        this.modeType = modeType;
    }

}
