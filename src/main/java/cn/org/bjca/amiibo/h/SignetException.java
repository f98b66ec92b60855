/*
 * Checked exception that carries an error code beside its message; the one-argument constructor
 * uses the default code.
 */
package cn.org.bjca.amiibo.h;

/**
 * A failed step, with the code the result reports (0x12200000 when none is given).
 */
public class SignetException extends Exception {
    private final String errCode;

    public SignetException(String msg) {
        this("0x12200000", msg);
    }

    public SignetException(String errCode, String msg) {
        super(msg);
        this.errCode = errCode;
    }

    public String getErrCode() {
        return errCode;
    }
}
