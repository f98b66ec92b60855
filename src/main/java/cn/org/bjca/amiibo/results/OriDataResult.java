/*
 * Extends SignetBaseResult with one data string, the same shape as DataResult.
 */
package cn.org.bjca.amiibo.results;

public class OriDataResult extends SignetBaseResult {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
