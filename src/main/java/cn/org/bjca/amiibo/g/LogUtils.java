/*
 * Copies the request code and the error code and message, left in SessionData.params by succeed or
 * Notifier.notify, into a body with the current user's id, and posts it to /log. No token is sent,
 * and success posts no message.
 */
package cn.org.bjca.amiibo.g;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.h.SignetException;

/**
 * Reports the request's code and outcome to the server's log.
 */
public class LogUtils extends Task {
    public LogUtils(SignetActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void work() throws SignetException {
        Map<String, Object> body = new HashMap<>();
        body.put("msspId", msspId());
        body.put("reqCode", SessionData.params.get("REQ_CODE"));
        body.put("errCode", SessionData.params.get("ERR_CODE"));
        body.put("errMsg", SessionData.params.get("ERR_MSG"));
        post("/log", body);
    }
}
