/*
 * Target of the activeUser info JSON; pinOne is null when absent.
 */
package cn.org.bjca.amiibo.bean;

public class ParamActiveUser {
    private String pinOne;

    public String getPinOne() {
        return pinOne;
    }

}
