/*
 * Adds a string-keyed certificate map to SignetBaseResult. The map is held and returned by
 * reference and is null until set.
 */
package cn.org.bjca.amiibo.results;

import java.util.HashMap;

public class QueryUserCertResult extends SignetBaseResult {
    private HashMap<String, String> certMap;

    public HashMap<String, String> getCertMap() {
        return certMap;
    }

    public void setCertMap(HashMap<String, String> certMap) {
        this.certMap = certMap;
    }

}
