/*
 * Encrypts the session data for the certificate in extras right here, without a server call, and
 * reports the envelope under RESULT_DATA.
 */
package cn.org.bjca.amiibo.g;

import android.os.Bundle;
import android.os.Handler;

import java.nio.charset.StandardCharsets;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.h.CertEnvHelper;
import cn.org.bjca.amiibo.h.SignetException;

/**
 * Seals the request's data in an envelope for the given certificate (request code 1086), here.
 */
public class DownloadTask extends Task {
    private final Bundle extras;

    public DownloadTask(SignetActivity activity, Handler handler, Bundle extras) {
        super(activity, handler);
        this.extras = extras;
    }

    @Override
    protected void work() throws SignetException {
        try {
            // Missing TEMP_SESSION_DATA makes getBytes throw on null, which the catch turns into a
            // SignetException.
            succeed("RESULT_DATA", CertEnvHelper.encrypt(extras.getString("BUNDLE_KEY_ENC_CERT"),
                    SessionData.tempParams.get("TEMP_SESSION_DATA").getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Every failure keeps only its message; the original exception type is dropped.
            throw new SignetException(e.getMessage());
        }
    }
}
