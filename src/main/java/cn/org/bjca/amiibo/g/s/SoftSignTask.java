/*
 * Opens the signing key stored under the serial number from the extras, using the PIN passed in,
 * and signs the UTF-8 bytes of TEMP_SESSION_DATA. The request ends with the Base64 signature as
 * SIGN_DATA.
 */
package cn.org.bjca.amiibo.g.s;

import android.os.Bundle;
import android.os.Handler;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.api.SoftCertApi;
import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.g.Task;
import cn.org.bjca.amiibo.h.CertEnvHelper;
import cn.org.bjca.amiibo.h.CertUtils;
import cn.org.bjca.amiibo.h.SignetException;

/**
 * Signs the request's data with the soft certificate's key, opened with the PIN (request code
 * 2001).
 */
public class SoftSignTask extends Task {
    private final Bundle extras;
    private final String pin;

    public SoftSignTask(SignetActivity activity, Handler handler, Bundle extras, String pin) {
        super(activity, handler);
        this.extras = extras;
        this.pin = pin;
    }

    @Override
    protected void work() throws SignetException {
        // This call sits outside the try, so a SignetException from it keeps its own code;
        // failures inside the try keep only their message.
        PrivateKey key = SoftCertApi.privateKey(activity, extras.getString("BUNDLE_KEY_SOFT_CERTSN"), "_SIGN_KEY", pin);
        try {
            // The signature algorithm is whatever SoftCertApi.sigAlg names for the key's
            // algorithm, taken from the shared BouncyCastle provider.
            Signature signer = Signature.getInstance(SoftCertApi.sigAlg(key.getAlgorithm()), CertEnvHelper.BC);
            signer.initSign(key);
            signer.update(SessionData.tempParams.get("TEMP_SESSION_DATA").getBytes(StandardCharsets.UTF_8));
            succeed("SIGN_DATA", CertUtils.encode(signer.sign()));
        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        }
    }
}
