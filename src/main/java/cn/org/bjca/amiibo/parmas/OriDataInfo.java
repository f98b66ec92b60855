/*
 * Mutable holder of an original string, a SecuritySymMode, an IV string and an SM4 key string,
 * each null until set.
 */
package cn.org.bjca.amiibo.parmas;

import cn.org.bjca.amiibo.enums.SecuritySymMode;

public class OriDataInfo {
    private String originString;

    public String getOriginString() {
        return originString;
    }

    public void setOriginString(String originString) {
        this.originString = originString;
    }

    private SecuritySymMode symMode;

    public SecuritySymMode getSymMode() {
        return symMode;
    }

    public void setSymMode(SecuritySymMode symMode) {
        this.symMode = symMode;
    }

    /**
     * ivStr and sm4Prikey are kept exactly as given; this class checks neither their length nor
     * their format.
     */
    private String ivStr;

    public String getIvStr() {
        return ivStr;
    }

    public void setIvStr(String ivStr) {
        this.ivStr = ivStr;
    }

    private String sm4Prikey;

    public String getSm4Prikey() {
        return sm4Prikey;
    }

    public void setSm4Prikey(String sm4Prikey) {
        this.sm4Prikey = sm4Prikey;
    }

}
