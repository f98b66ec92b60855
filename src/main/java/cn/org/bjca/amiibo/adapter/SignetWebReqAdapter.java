/*
 * Maps a page's bridge call to one handler message for SignetActivity, and checks any PIN sent
 * with activation before confirming it. The adapter keeps only the activity and the handler. Each
 * transmit leads to one handle call, which either posts at most one message or reports an error
 * and posts none.
 */
package cn.org.bjca.amiibo.adapter;

import android.os.Handler;
import android.webkit.WebView;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.bean.ParamActiveUser;
import cn.org.bjca.amiibo.callback.SignetBaseCallBack;
import cn.org.bjca.amiibo.h.JsonUtils;
import cn.org.bjca.amiibo.h.Notifier;
import cn.org.bjca.amiibo.h.StringUtils;

/**
 * Turns what a page sends through window.signet.transmit(origin, function, info) into
 * SignetActivity's messages: "activeUser" (activation confirmed, info {"pinOne":...}, the PIN set
 * on the page if any) registers the user; "softActive" (the soft-certificate PIN page) signs;
 * "cancel" is the back key.
 */
public class SignetWebReqAdapter {
    private final SignetActivity activity;
    private final Handler handler;

    public SignetWebReqAdapter(SignetActivity activity, WebView webView, SignetBaseCallBack callBack, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void handle(String function, String info) {
        if ("activeUser".equals(function)) {
            // Parses info into ParamActiveUser; an empty PIN means the page set none, so
            // activation goes ahead without one.
            String pin = JsonUtils.fromJson(info, ParamActiveUser.class).getPinOne();
            if (!StringUtils.isEmpty(pin)) {
                // A PIN that fails isValidPin is reported and returns before 2116, so activation
                // is never confirmed.
                if (!StringUtils.isValidPin(pin)) {
                    SignetActivity.notifyError(activity, "0x12100000", "参数异常:PIN码须为6-12位字母或数字");
                    return;
                }
                SignetActivity.setGenCertPin(activity, pin);
            }
            Notifier.notify(2116, null, handler);
        } else if ("softActive".equals(function)) {
            Notifier.notify(2050, info, handler);
        } else if ("cancel".equals(function)) {
            Notifier.notify(2115, null, handler);
        } else {
            // Any other function name falls through to 2035, with the name in the message text.
            Notifier.notify(2035, "不支持的操作:" + function, handler);
        }
    }
}
