/*
 * Runs as a Task's work step: posts the app id and the auth code from extras, then parses the
 * reply. It then either stops at message 21140, storing nothing, or records the new user and
 * session values before message 2114.
 */
package cn.org.bjca.amiibo.g;

import android.os.Bundle;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.d.CertStore;
import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.h.JsonUtils;
import cn.org.bjca.amiibo.h.Notifier;
import cn.org.bjca.amiibo.h.PrefsUtils;
import cn.org.bjca.amiibo.h.SignetException;
import cn.org.bjca.amiibo.protocols.RegWithAuthCodeResponse;

/**
 * Redeems the auth code: the server names the user. A user already stored here goes to the
 * question whether to replace their certificates (message 21140); a new one is stored and goes
 * on to activation (message 2114).
 */
public class ActivationTask extends Task {
    private final Bundle extras;

    public ActivationTask(SignetActivity activity, Handler handler, Bundle extras) {
        super(activity, handler);
        this.extras = extras;
    }

    @Override
    protected void work() throws SignetException {
        Map<String, Object> body = new HashMap<>();
        body.put("appId", PrefsUtils.get(activity, "APP_ID"));
        body.put("authCode", extras.getString("BUNDLE_KEY_ACTIVE_CODE"));
        // The reply is re-serialised and parsed into RegWithAuthCodeResponse.
        RegWithAuthCodeResponse reg = JsonUtils.fromJson(post("/regWithAuthCode", body).toString(), RegWithAuthCodeResponse.class);
        CertStore store = CertStore.getInstance(activity);
        if (store.contains(reg.getMsspID())) {
            // The response object itself goes with 21140, so the handler has the user's details
            // for the question.
            Notifier.notify(21140, reg, handler);
            return;
        }
        // Each put commits on its own; the first also writes the id's marker key.
        store.put(reg.getMsspID(), "_USER_PHONE", reg.getMobile());
        store.put(reg.getMsspID(), "_USER_NAME", reg.getName());
        store.put(reg.getMsspID(), "_TOKEN", reg.getAccessToken());
        // The policy is kept per app id; for example, id "a1" gives the key "APP_POLICYa1".
        PrefsUtils.put(activity, "APP_POLICY" + PrefsUtils.get(activity, "APP_ID"), reg.getAppPolicy());
        PrefsUtils.put(activity, "CURRENT_MSSP_ID", reg.getMsspID());
        // Session params for the result callback; ReqCertCallBack reads USER_MSSPID.
        SessionData.params.put("USER_MSSPID", reg.getMsspID());
        SessionData.params.put("USER_MOBILE", reg.getMobile());
        SessionData.params.put("USER_NAME", reg.getName());
        Notifier.notify(2114, null, handler);
    }
}
