/*
 * Messages reach SignetActivity's handler with what as the code and obj as the payload. A failure
 * is written into SessionData.params before the closing 2110, so the result reads it from there.
 */
package cn.org.bjca.amiibo.h;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.org.bjca.amiibo.adapter.SignetWebReqAdapter;
import cn.org.bjca.amiibo.e.SessionData;

/**
 * Messages to SignetActivity's handler and to its page.
 */
public class Notifier {

    public static void bindWebView(WebView webView, Activity activity) {
        // JavaScript is enabled for the page, and a plain WebViewClient keeps page navigation
        // inside the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient());
    }

    public static void notify(int what, Object obj, Handler handler) {
        // obtainMessage takes a pooled Message and sendToTarget queues it on the handler's thread,
        // so notify returns at once from any thread.
        handler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * Ends the request with the failure: its code and message go to the result.
     */
    public static void notify(SignetException e, Handler handler) {
        // Task.succeed fills the same two keys on success, so 2110 finds a code and a message
        // either way.
        SessionData.params.put("ERR_CODE", e.getErrCode());
        SessionData.params.put("ERR_MSG", e.getMessage());
        notify(2110, null, handler);
    }

    public static void sendToWeb(SignetWebReqAdapter adapter, String function, String info) {
        adapter.handle(function, info);
    }
}
