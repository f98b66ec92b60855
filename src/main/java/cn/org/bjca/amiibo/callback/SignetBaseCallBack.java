/*
 * Base for callbacks whose results arrive through SignetActivity and SessionData.params.
 */
package cn.org.bjca.amiibo.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.results.SignetBaseResult;

/**
 * A callback whose request runs on SignetActivity: jump starts the activity with the request's
 * Bundle, and the activity calls onSignetResult when it finishes, the result being in
 * SessionData.params.
 */
public abstract class SignetBaseCallBack {

    public abstract void onSignetResult();

    public void jump(Context context, Bundle bundle) {
        // Clears the last request's results first, so none of them leak into this one.
        SessionData.params.clear();
        // A single static slot: a second jump before the first finishes replaces the pending
        // callback.
        SignetActivity.signetCallBack = this;
        Intent intent = new Intent(context, SignetActivity.class);
        intent.putExtras(bundle);
        // Without an Activity context, starting an activity requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Copies ERR_CODE and ERR_MSG, null if unset, and returns the same object.
     */
    protected static <T extends SignetBaseResult> T fill(T result) {
        result.setErrCode(SessionData.params.get("ERR_CODE"));
        result.setErrMsg(SessionData.params.get("ERR_MSG"));
        return result;
    }
}
