/*
 * Exposes algoPolicy, signType and memo through getters only. With no setters, the private fields
 * stay null unless something sets them reflectively.
 */
package cn.org.bjca.amiibo.protocols;

public class AddSignDataJobResponse {
    private String algoPolicy;

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    private String signType;

    public String getSignType() {
        return signType;
    }

    private String memo;

    public String getMemo() {
        return memo;
    }

}
