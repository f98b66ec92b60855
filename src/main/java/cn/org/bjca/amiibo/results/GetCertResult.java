/*
 * Adds a map from CertType to certificate string to SignetBaseResult. The getter returns the same
 * map object that was set, or null before that.
 */
package cn.org.bjca.amiibo.results;

import java.util.HashMap;

import cn.org.bjca.amiibo.enums.CertType;

public class GetCertResult extends SignetBaseResult {
    private HashMap<CertType, String> userCertMap;

    public HashMap<CertType, String> getUserCertMap() {
        return userCertMap;
    }

    public void setUserCertMap(HashMap<CertType, String> userCertMap) {
        this.userCertMap = userCertMap;
    }

}
