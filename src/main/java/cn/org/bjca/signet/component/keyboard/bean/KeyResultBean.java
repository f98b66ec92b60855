/*
 * An immutable value handed once to onKeyResult: on a cancel keyCode is empty, and on success
 * errMsg is empty.
 */
package cn.org.bjca.signet.component.keyboard.bean;

/**
 * What the keyboard hands its callback: errCode "0x00000000" and the entered PIN in keyCode, or
 * another code and a message (cancel).
 */
public class KeyResultBean {
    private final String errCode;
    private final String errMsg;
    private final String keyCode;

    public KeyResultBean(String errCode, String errMsg, String keyCode) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.keyCode = keyCode;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getKeyCode() {
        return keyCode;
    }
}
