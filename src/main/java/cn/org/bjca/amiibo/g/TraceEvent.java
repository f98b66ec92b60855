/*
 * Posts the verify id given to the constructor, with the user's id and token, to /result, then
 * picks the reply field by request code and ends the request with it through succeed.
 */
package cn.org.bjca.amiibo.g;

import android.os.Handler;

import com.google.gson.JsonObject;

import java.util.Map;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.h.SignetException;

/**
 * Fetches the confirmed job's result and ends the request with it: the certificates (1083), the
 * signature (1084) or the decrypted data (1085).
 */
public class TraceEvent extends Task {
    private final String verifyId;

    public TraceEvent(SignetActivity activity, Handler handler, String verifyId) {
        super(activity, handler);
        this.verifyId = verifyId;
    }

    @Override
    protected void work() throws SignetException {
        Map<String, Object> body = user();
        body.put("verifyId", verifyId);
        JsonObject reply = post("/result", body);
        int reqCode = SignetActivity.getReqCode(activity);
        if (reqCode == 1083) {
            // The certs object is passed on as JSON text, not parsed further.
            succeed("CERT_MAP", reply.getAsJsonObject("certs").toString());
        } else if (reqCode == 1084) {
            succeed("SIGN_DATA", reply.get("signature").getAsString());
        } else {
            succeed("RESULT_DATA", reply.get("data").getAsString());
        }
    }
}
