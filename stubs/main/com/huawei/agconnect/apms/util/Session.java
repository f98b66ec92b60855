// Stand-in for Huawei APMS's com.huawei.agconnect.apms.util.Session (vendor SDK, not served): one
// perf session, a() its id and d() whether gauges (memory samples) are taken in it.
package com.huawei.agconnect.apms.util;

public class Session {
    public final String id;
    public final boolean gauges;

    public Session(String id, boolean gauges) {
        this.id = id;
        this.gauges = gauges;
    }

    public String a() {
        return id;
    }

    public boolean d() {
        return gauges;
    }
}
