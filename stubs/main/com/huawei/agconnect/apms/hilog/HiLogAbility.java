// Stand-in for Huawei APMS's com.huawei.agconnect.apms.hilog.HiLogAbility (the HiLog file writer
// of the vendor SDK, not served): it keeps the lines written through it, writes each to
// android.util.Log under its tag, and forgets them on release.
package com.huawei.agconnect.apms.hilog;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HiLogAbility {
    public final String tag;
    public final int maxLength;
    public final String domain;
    public final boolean debuggable;
    public final List<String> lines = new ArrayList<>();
    public final StringBuilder pending = new StringBuilder();

    public HiLogAbility(String tag, int maxLength, String domain, boolean debuggable) {
        this.tag = tag;
        this.maxLength = maxLength;
        this.domain = domain;
        this.debuggable = debuggable;
    }

    /** Writes one formatted line. */
    public synchronized void h(String line) {
        lines.add(line);
        Log.i(String.valueOf(tag), line);
    }

    /** Appends raw text, written at the next flush. */
    public synchronized void f(String text) {
        pending.append(text);
    }

    /** Flush: writes the appended text as one line. */
    public synchronized void e() {
        if (pending.length() > 0) {
            h(pending.toString());
            pending.setLength(0);
        }
    }

    /** Release. */
    public synchronized void g() {
        lines.clear();
        pending.setLength(0);
    }
}
