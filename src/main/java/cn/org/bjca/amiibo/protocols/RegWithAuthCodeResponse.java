/*
 * Getter-only holder of msspId, mobile, name, accessToken and appPolicy. The private fields stay
 * null unless something sets them reflectively.
 */
package cn.org.bjca.amiibo.protocols;

public class RegWithAuthCodeResponse {
    private String msspId;

    /**
     * The getter is named getMsspID while the field is msspId.
     */
    public String getMsspID() {
        return msspId;
    }

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    private String name;

    public String getName() {
        return name;
    }

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    private String appPolicy;

    public String getAppPolicy() {
        return appPolicy;
    }

}
