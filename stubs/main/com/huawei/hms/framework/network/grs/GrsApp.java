// Stand-in for the HMS GRS SDK's GrsApp (HMS Core, not served): the device brand's asset folder (""
// on a plain device).
package com.huawei.hms.framework.network.grs;

public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getBrand(String separator) {
        return "";
    }
}
