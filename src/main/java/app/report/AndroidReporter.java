/*
 * Implements ReportSink on Android. log writes to logcat at debug level with the type as tag, and
 * isConnected asks ConnectivityManager whether the active network is connected. One shared
 * instance is created lazily under LOCK.
 */
package app.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class AndroidReporter implements ReportSink {

    public static AndroidReporter instance;

    public final static Object LOCK = new Object();

    public final Context context;

    public AndroidReporter(Context ctx) {
        // The application context is preferred so the long-lived singleton does not keep a
        // shorter-lived context; ctx is used only when that returns null.
        Context appContext = ctx.getApplicationContext();
        context = appContext != null? appContext : ctx;
    }

    public static AndroidReporter getInstance(Context ctx) {
        synchronized(LOCK) {
            // Only the first caller's context is ever used; contexts passed on later calls are
            // ignored.
            if (instance == null) {
                instance = new AndroidReporter(ctx);
            }
            return instance;
        }
    }

    @Override
    public void log(String type, String msg) {
        Log.d(type, msg);
    }

    @Override
    public boolean isConnected() {
        if(context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    return true;
                }
            }
        }

        // A missing context, a missing service or no connected active network all report false.
        return false;
    }
}
