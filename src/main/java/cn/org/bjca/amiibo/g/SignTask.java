/*
 * Chooses between two kinds of job opening by request code and hands both to Task.signInit, which
 * stores the reply and posts 2118 for the PIN step.
 */
package cn.org.bjca.amiibo.g;

import android.os.Bundle;
import android.os.Handler;

import java.util.Map;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.h.SignetException;

/**
 * Opens a signing job, to be confirmed with the PIN: the request's data (1084), or a sign job
 * the server already holds, by its id (1036/1050; a document, 1042).
 */
public class SignTask extends Task {
    private final Bundle extras;

    public SignTask(SignetActivity activity, Handler handler, String msspId, Bundle extras) {
        super(activity, handler);
        this.extras = extras;
    }

    @Override
    protected void work() throws SignetException {
        Map<String, Object> body = user();
        int reqCode = SignetActivity.getReqCode(activity);
        // Code 1084 sends the data to be signed, which an earlier step left in tempParams as
        // TEMP_SESSION_DATA, along with the certificate and output options from the extras.
        if (reqCode == 1084) {
            body.put("reqCode", reqCode);
            body.put("algo", extras.getString("BUNDLE_KEY_REQ_VERIFY_ALGO"));
            body.put("data", SessionData.tempParams.get("TEMP_SESSION_DATA"));
            body.put("certSn", extras.getString("BUNDLE_KEY_AUTOSIGN_CERTSN"));
            body.put("cert", extras.getString("BUNDLE_KEY_AUTOSIGN_CERT"));
            body.put("attach", extras.getBoolean("BUNDLE_KEY_AUTOSIGN_ATTACH"));
            body.put("resultType", extras.getString("BUNDLE_KEY_AUTOSIGN_TYPE"));
            signInit("/signInit", "TEMP_SIGNINIT_RESULT", body);
        } else {
            body.put("signJobId", extras.getString("BUNDLE_KEY_SIGN_JOB_ID"));
            // The storage key tells the PIN step where to find the reply: 1042 uses
            // TEMP_SIGNDOC_INIT_RESULT, and 1036 and 1050 use TEMP_ADD_SIGN_RESULT.
            signInit("/signJob", reqCode == 1042 ? "TEMP_SIGNDOC_INIT_RESULT" : "TEMP_ADD_SIGN_RESULT", body);
        }
    }
}
