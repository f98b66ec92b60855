/*
 * Subclasses supply work. run posts the spinner to the UI thread, calls work on the current
 * thread, and turns a SignetException or RuntimeException into a failure result through
 * Notifier.notify. The helpers share the static SessionData maps: user builds the usual body, post
 * picks the server by request code, signInit keeps a job and its verify id for the PIN step, and
 * succeed writes the result and posts 2110. run never hides the spinner itself.
 */
package cn.org.bjca.amiibo.g;

import android.os.Handler;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.d.CertStore;
import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.h.DialogHelper;
import cn.org.bjca.amiibo.h.HttpHelper;
import cn.org.bjca.amiibo.h.Notifier;
import cn.org.bjca.amiibo.h.PrefsUtils;
import cn.org.bjca.amiibo.h.SignetException;

/**
 * A background step of SignetActivity: shows the spinner, does its work, and on failure ends the
 * request with the failure's code and message.
 */
public abstract class Task implements Runnable {
    protected final SignetActivity activity;
    protected final Handler handler;

    protected Task(SignetActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Dialogs must be created on the UI thread, so the spinner is posted there; it may appear
        // after work has already begun.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showLoading(activity);
            }
        });
        try {
            work();
        } catch (SignetException e) {
            Notifier.notify(e, handler);
        } catch (RuntimeException e) {
            Notifier.notify(new SignetException(String.valueOf(e)), handler);
        }
    }

    protected abstract void work() throws SignetException;

    /**
     * A call to the soft-certificate CA (request codes 2001-2003) or else to the co-signing server.
     */
    protected JsonObject post(String path, Map<String, Object> body) throws SignetException {
        // Codes above 2000 go to SOFT_SERV_URL, so 2003 posts to that URL plus /soft/reqCert,
        // while 1084 uses SIGNET_SERV_URL.
        boolean soft = SignetActivity.getReqCode(activity) > 2000;
        return HttpHelper.post(PrefsUtils.get(activity, soft ? "SOFT_SERV_URL" : "SIGNET_SERV_URL") + path, body);
    }

    protected String msspId() {
        return PrefsUtils.get(activity, "CURRENT_MSSP_ID");
    }

    /**
     * The current user's id and token, the start of every user call.
     */
    protected Map<String, Object> user() throws SignetException {
        Map<String, Object> body = new HashMap<>();
        body.put("msspId", msspId());
        // The token is read from CertStore for the current user under key _TOKEN.
        body.put("token", CertStore.getInstance(activity).get(msspId(), "_TOKEN"));
        return body;
    }

    /**
     * Opens a job on the server that the user's PIN will confirm; its answer (algorithm, signature
     * type, memo) is kept under key for the PIN step (message 2118).
     */
    protected void signInit(String path, String key, Map<String, Object> body) throws SignetException {
        JsonObject reply = post(path, body);
        SessionData.tempParams.put(key, reply.toString());
        // A reply without verifyId throws here, so 2118 is not sent.
        SessionData.tempParams.put("TEMP_REQ_VERIFYID", reply.get("verifyId").getAsString());
        Notifier.notify(2118, null, handler);
    }

    /**
     * Ends the request successfully, with value under key in the result.
     */
    protected void succeed(String key, String value) {
        SessionData.params.put(key, value);
        // Success fills the same ERR_CODE and ERR_MSG keys that a failure fills, so any earlier
        // error text in params is overwritten.
        SessionData.params.put("ERR_CODE", "0x00000000");
        SessionData.params.put("ERR_MSG", "成功");
        Notifier.notify(2110, null, handler);
    }
}
