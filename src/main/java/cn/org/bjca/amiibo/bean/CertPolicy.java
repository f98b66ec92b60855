/*
 * Getter-only holder for one entry of AppPolicy's list; its four policy values are strings and
 * stay null when absent from the input.
 */
package cn.org.bjca.amiibo.bean;

public class CertPolicy {
    private String certGenType;

    public String getCertGenType() {
        return certGenType;
    }

    private String algoPolicy;

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    private String signType;

    public String getSignType() {
        return signType;
    }

    private String usePINPolicy;

    public String getUsePINPolicy() {
        return usePINPolicy;
    }

}
