/*
 * Base of the result types here: an error code and a message, both null until set, which
 * subclasses inherit unchanged.
 */
package cn.org.bjca.amiibo.results;

public class SignetBaseResult {
    private String errCode;
    private String errMsg;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
