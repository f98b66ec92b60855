/*
 * Keeps two candidate strings and the latest non-empty value on which both agreed; reset empties
 * all three fields.
 */
package apms.util;

import android.text.TextUtils;

public class ValuePair {
    public String matched;
    public String first;
    public String second;

    public void reset() {
        matched = "";
        first = "";
        second = "";
    }

    public void setPair(String f, String s) {
        this.first = f;
        this.second = s;
        if (!TextUtils.isEmpty(f) && f.equals(s)) {
            // A mismatch leaves the old match in place, so setting (a,a) and then (a,b) keeps
            // matched as "a" and makes isResolved false.
            matched = f;
        }
    }

    /**
     * 两个值一致且非空，或尚未获得主值时返回 true
     */
    public boolean isResolved() {
        String f = first;
        String s = second;
        // 一致 并且 非空
        if (!TextUtils.isEmpty(f) && f.equals(s)) {
            return true;
        } else {
            // 主值尚未获得
            if (TextUtils.isEmpty(matched)) {
                return true;
            }
        }
        return false;
    }
}
