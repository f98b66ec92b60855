/*
 * Adds a signature image source string to SignetBaseResult; it is null until set.
 */
package cn.org.bjca.amiibo.results;

public class SignImageResult extends SignetBaseResult {
    private String signImageSrc;

    public String getSignImageSrc() {
        return signImageSrc;
    }

    public void setSignImageSrc(String signImageSrc) {
        this.signImageSrc = signImageSrc;
    }

}
