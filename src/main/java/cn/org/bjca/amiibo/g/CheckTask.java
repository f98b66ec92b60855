/*
 * Picks the soft or co-signing server by request code, posts the app id to /check, stores the
 * reply's privacyMode and then sends 2112.
 */
package cn.org.bjca.amiibo.g;

import android.os.Handler;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.h.HttpHelper;
import cn.org.bjca.amiibo.h.Notifier;
import cn.org.bjca.amiibo.h.PrefsUtils;
import cn.org.bjca.amiibo.h.SignetException;

/**
 * Asks the server whether the app may use it (and whether it must ask for privacy consent,
 * SHOW_PRIVACY_MODE "0"); then message 2112.
 */
public class CheckTask extends Task {
    public CheckTask(SignetActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void work() throws SignetException {
        // Codes above 2000 are soft-certificate requests. For example, 2002 uses SOFT_SERV_URL and
        // SOFT_APP_ID, while 1085 uses SERV_URL and APP_ID.
        boolean soft = SignetActivity.getReqCode(activity) > 2000;
        Map<String, Object> body = new HashMap<>();
        body.put("appId", PrefsUtils.get(activity, soft ? "SOFT_APP_ID" : "APP_ID"));
        JsonObject reply = HttpHelper.post(PrefsUtils.get(activity, soft ? "SOFT_SERV_URL" : "SERV_URL") + "/check", body);
        PrefsUtils.put(activity, "SHOW_PRIVACY_MODE", reply.get("privacyMode").getAsString());
        // Sent only after the mode is stored, so the next step can read it.
        Notifier.notify(2112, null, handler);
    }
}
