/*
 * Posts the verify id that Task.signInit stored, together with the PIN, to /verifyPin, so it must
 * run after signInit has filled TEMP_REQ_VERIFYID. The request code then decides whether the reply
 * already holds the result.
 */
package cn.org.bjca.amiibo.g;

import android.os.Handler;

import com.google.gson.JsonObject;

import java.util.Map;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.h.Notifier;
import cn.org.bjca.amiibo.h.SignetException;

/**
 * Confirms the open job with the PIN. A sign job (1036/1050/1042) is signed then and there and
 * ends the request; the others go on to fetch their result (message 2117).
 */
public class PinSubmitTask extends Task {
    private final String pin;

    public PinSubmitTask(SignetActivity activity, String pin, Handler handler) {
        super(activity, handler);
        this.pin = pin;
    }

    @Override
    protected void work() throws SignetException {
        Map<String, Object> body = user();
        body.put("verifyId", SessionData.tempParams.get("TEMP_REQ_VERIFYID"));
        body.put("pin", pin);
        JsonObject reply = post("/verifyPin", body);
        int reqCode = SignetActivity.getReqCode(activity);
        if (reqCode == 1036 || reqCode == 1050 || reqCode == 1042) {
            // The job id from the launching extras goes into the result next to the signature.
            SessionData.params.put("SIGN_JOB_ID", SignetActivity.getExtras(activity).getString("BUNDLE_KEY_SIGN_JOB_ID"));
            // A reply without a signature field throws here, and Task.run ends the request as a
            // failure.
            succeed("SIGN_DATA", reply.get("signature").getAsString());
        } else {
            // Every code other than the three sign-job codes, for example 1083 or 1084, takes this
            // path.
            Notifier.notify(2117, null, handler);
        }
    }
}
