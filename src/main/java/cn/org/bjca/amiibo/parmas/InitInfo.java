/*
 * Carries the three values SignetInitializer.init stores, each null until set.
 */
package cn.org.bjca.amiibo.parmas;

public class InitInfo {
    /**
     * A field left null reaches SharedPreferences.Editor.putString as null, which removes the key,
     * so PrefsUtils.get later reads it as "".
     */
    private String servUrl;

    public String getServUrl() {
        return servUrl;
    }

    public void setServUrl(String servUrl) {
        this.servUrl = servUrl;
    }

    private String signetServUrl;

    public String getSignetServUrl() {
        return signetServUrl;
    }

    public void setSignetServUrl(String signetServUrl) {
        this.signetServUrl = signetServUrl;
    }

    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

}
