/*
 * Builds the decryption job request from the user's body, the extras and the session data saved
 * earlier, and hands it to signInit with TEMP_SIGNINIT_RESULT as the result key.
 */
package cn.org.bjca.amiibo.g;

import android.os.Bundle;
import android.os.Handler;

import java.util.Map;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.h.SignetException;

/**
 * Opens a job to decrypt an envelope made for the user's certificate (request code 1085), to be
 * confirmed with the PIN.
 */
public class CertTask extends Task {
    private final Bundle extras;

    public CertTask(SignetActivity activity, Handler handler, Bundle extras, String msspId) {
        super(activity, handler);
        this.extras = extras;
    }

    @Override
    protected void work() throws SignetException {
        Map<String, Object> body = user();
        // The request code is fixed at 1085, whatever the extras say.
        body.put("reqCode", 1085);
        body.put("algo", extras.getString("BUNDLE_KEY_REQ_VERIFY_ALGO"));
        body.put("cert", extras.getString("BUNDLE_KEY_DEC_CERT"));
        body.put("certSn", extras.getString("BUNDLE_KEY_AUTOSIGN_CERTSN"));
        // Reads TEMP_SESSION_DATA from tempParams; absent data goes into the body as null.
        body.put("data", SessionData.tempParams.get("TEMP_SESSION_DATA"));
        signInit("/signInit", "TEMP_SIGNINIT_RESULT", body);
    }
}
