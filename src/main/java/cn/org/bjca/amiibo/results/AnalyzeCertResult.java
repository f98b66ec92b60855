/*
 * Adds a string-to-string info map to SignetBaseResult's error code and message. The map is held
 * and returned by reference.
 */
package cn.org.bjca.amiibo.results;

import java.util.HashMap;

public class AnalyzeCertResult extends SignetBaseResult {
    private HashMap<String, String> infoMap;

    public HashMap<String, String> getInfoMap() {
        return infoMap;
    }

    public void setInfoMap(HashMap<String, String> infoMap) {
        this.infoMap = infoMap;
    }

}
