/*
 * Sends the certificate-generation PIN held by the activity, with the user's id and token, to
 * /register. Every entry of the reply's certs object is then stored in CertStore under the current
 * user.
 */
package cn.org.bjca.amiibo.g;

import android.os.Handler;

import com.google.gson.JsonElement;

import java.util.Map;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.d.CertStore;
import cn.org.bjca.amiibo.h.Notifier;
import cn.org.bjca.amiibo.h.SignetException;

/**
 * Activates the user with the PIN: the server makes their keys and certificates, which are stored
 * as "_" + type; then message 2117.
 */
public class RegisterTask extends Task {
    public RegisterTask(SignetActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void work() throws SignetException {
        Map<String, Object> body = user();
        body.put("pin", SignetActivity.getGenCertPin(activity));
        CertStore store = CertStore.getInstance(activity);
        // Each key of certs gets a leading underscore, so a key SIGN would be stored as _SIGN. A
        // missing certs object throws, ending the request before 2117.
        for (Map.Entry<String, JsonElement> cert : post("/register", body).getAsJsonObject("certs").entrySet()) {
            store.put(msspId(), "_" + cert.getKey(), cert.getValue().getAsString());
        }
        Notifier.notify(2117, null, handler);
    }
}
