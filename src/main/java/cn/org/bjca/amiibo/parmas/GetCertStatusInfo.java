/*
 * Holds only a soft certificate serial number, which is null until setSoftCertSn is called.
 */
package cn.org.bjca.amiibo.parmas;

public class GetCertStatusInfo {
    private String softCertSn;

    public String getSoftCertSn() {
        return softCertSn;
    }

    public void setSoftCertSn(String softCertSn) {
        this.softCertSn = softCertSn;
    }

}
