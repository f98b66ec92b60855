/*
 * login posts the current user's body to /login and replaces their stored "_TOKEN" with the new
 * accessToken; work then reports success with the user's id.
 */
package cn.org.bjca.amiibo.g;

import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.d.CertStore;
import cn.org.bjca.amiibo.h.SignetException;

/**
 * Signs the current user in again: the server exchanges their token for a new one (request code
 * 1087 ends there, with the user's id).
 */
public class AuthTask extends Task {
    protected final Bundle extras;

    public AuthTask(SignetActivity activity, Handler handler, Bundle extras) {
        super(activity, handler);
        this.extras = extras;
    }

    /**
     * Protected and callable on its own; a failed post throws before any token is stored.
     */
    protected void login() throws SignetException {
        String token = post("/login", user()).get("accessToken").getAsString();
        CertStore.getInstance(activity).put(msspId(), "_TOKEN", token);
    }

    @Override
    protected void work() throws SignetException {
        login();
        succeed("USER_MSSPID", msspId());
    }
}
