/*
 * Holds one shared address setting. The server URL starts empty and must be set before any request
 * is made. The two paths have getters only, so they stay fixed.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

/**
 * Address of the identity auth server: the server URL and the two request paths appended to it.
 */
public class AuthUrlConfig {
    /**
     * Built when the class loads, so getInstance never returns null and all callers share one set
     * of values.
     */
    private static final AuthUrlConfig instance = new AuthUrlConfig();
    private String serverUrl = "";
    private String authInfoPath = "/auth/info";
    private String authResultPath = "/auth/result";

    public static AuthUrlConfig getInstance() {
        return instance;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Overwrites the address for every caller of the shared instance.
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getAuthInfoPath() {
        return authInfoPath;
    }

    public String getAuthResultPath() {
        return authResultPath;
    }
}
