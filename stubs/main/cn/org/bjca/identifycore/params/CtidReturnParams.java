// Stand-in for the BJCA identity-check SDK (cn.org.bjca.identifycore): a step's status, value and message.
package cn.org.bjca.identifycore.params;

public class CtidReturnParams {
    private final String status;
    private final String value;
    private final String message;

    public CtidReturnParams(String status, String value, String message) {
        this.status = status;
        this.value = value;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }
}
