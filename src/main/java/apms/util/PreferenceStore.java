/*
 * Wraps one private SharedPreferences file per app package. All writes go through a single shared
 * editor under a reentrant lock, and each write is applied asynchronously. Reads skip the lock and
 * fall back to false or an empty string. The tracker is touched on construction and after each
 * clear, but not after puts.
 */
package apms.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PreferenceStore extends BaseStore {
    public final StateTracker tracker = new StateTracker();
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;
    public final Lock lock;

    @SuppressLint("CommitPrefEdits")
    public PreferenceStore(Context context) {
        tracker.touch();
        lock = new ReentrantLock();
        // The package name gives each app its own file.
        prefs = context.getSharedPreferences("com.huawei.agconnect.apms.v1_" + context.getPackageName(), Context.MODE_PRIVATE);
        // One editor is made here and reused by every writer; the lock keeps each put-and-apply
        // pair from interleaving with another thread's.
        editor = prefs.edit();
    }

    @Override
    public void clear() {
        this.lock.lock();
        try {
            this.editor.clear();
            this.editor.apply();
            this.tracker.touch();
        } finally {
            this.lock.unlock();
        }
    }

    public void putString(String key, String value) {
        this.lock.lock();
        try {
            this.editor.putString(key, value);
            this.editor.apply();
        } finally {
            this.lock.unlock();
        }
    }


    public final void putBoolean(String key, boolean value) {
        this.lock.lock();
        try {
            this.editor.putBoolean(key, value);
            this.editor.apply();
        } finally {
            this.lock.unlock();
        }
    }

    public void setDisabledByUser(boolean disabledByUser) {
        putBoolean("apms.disabled_by_user", disabledByUser);
    }

    public final boolean getBoolean(String key) {
        try {
            return prefs.getBoolean(key, false);
        } catch (Throwable e) {
            return false;
        }
    }

    public String getString(String key) {
        // Absent keys return the empty string, so callers cannot tell a missing key from a stored
        // empty value.
        if (!prefs.contains(key)) {
            return "";
        }
        try {
            return prefs.getString(key, "");
        } catch (Throwable e) {
            return "";
        }
    }
}
