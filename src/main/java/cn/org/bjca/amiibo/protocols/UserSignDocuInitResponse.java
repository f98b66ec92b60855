/*
 * Getter-only holder of signAlgo, which is null unless something sets it reflectively.
 */
package cn.org.bjca.amiibo.protocols;

public class UserSignDocuInitResponse {
    private String signAlgo;

    public String getSignAlgo() {
        return signAlgo;
    }

}
