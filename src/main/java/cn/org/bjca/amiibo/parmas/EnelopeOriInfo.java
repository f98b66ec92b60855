/*
 * Mutable pair of an encryption certificate and an original string. Both fields are null until
 * their setters run.
 */
package cn.org.bjca.amiibo.parmas;

public class EnelopeOriInfo {
    private String encCert;

    public String getEncCert() {
        return encCert;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    private String originString;

    public String getOriginString() {
        return originString;
    }

    public void setOriginString(String originString) {
        this.originString = originString;
    }

}
