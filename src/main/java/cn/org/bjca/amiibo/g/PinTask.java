/*
 * Builds the user's id-and-token body with request code 1083 and the algorithm from the launching
 * extras. Task.signInit then opens the job, keeps its reply under TEMP_SIGNINIT_RESULT and posts
 * 2118.
 */
package cn.org.bjca.amiibo.g;

import android.os.Handler;

import java.util.Map;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.h.SignetException;

/**
 * Opens a job to list the user's certificates (request code 1083), to be confirmed with the PIN.
 */
public class PinTask extends Task {
    public PinTask(SignetActivity activity, Handler handler, String msspId) {
        super(activity, handler);
    }

    @Override
    protected void work() throws SignetException {
        Map<String, Object> body = user();
        body.put("reqCode", 1083);
        body.put("algo", SignetActivity.getExtras(activity).getString("BUNDLE_KEY_REQ_VERIFY_ALGO"));
        signInit("/signInit", "TEMP_SIGNINIT_RESULT", body);
    }
}
