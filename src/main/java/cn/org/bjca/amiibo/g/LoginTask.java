/*
 * Runs AuthTask's login on this thread, then picks the next message from the request code: 1083
 * gives 2037, 1085 gives 2039.
 */
package cn.org.bjca.amiibo.g;

import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.h.Notifier;
import cn.org.bjca.amiibo.h.SignetException;

/**
 * Signs the user in again (as AuthTask), then takes up the request's first step again: the
 * certificate list (2037), signing (2038) or decrypting (2039).
 */
public class LoginTask extends AuthTask {
    public LoginTask(SignetActivity activity, Handler handler, Bundle extras) {
        super(activity, handler, extras);
    }

    @Override
    protected void work() throws SignetException {
        login();
        int reqCode = SignetActivity.getReqCode(activity);
        // Any other code, 1084 for example, falls through to 2038.
        Notifier.notify(reqCode == 1083 ? 2037 : reqCode == 1085 ? 2039 : 2038, null, handler);
    }
}
