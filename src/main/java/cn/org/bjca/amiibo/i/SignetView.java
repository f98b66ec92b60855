/*
 * Builds a FrameLayout holding one WebView that fills it. The WebView gets the id R.id.signet_web,
 * so it can be found with findViewById.
 */
package cn.org.bjca.amiibo.i;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.velmetia.kydys.R;

/**
 * SignetActivity's screen: the WebView that shows the SDK's pages (id signet_web).
 */
public class SignetView extends FrameLayout {
    public SignetView(Context context, int reqCode) {
        super(context);
        WebView webView = new WebView(context);
        webView.setId(R.id.signet_web);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
