/*
 * Checks the PIN first, then makes two key pairs of the requested algorithm and posts both public
 * keys, with the activation code, to the soft-certificate server. The reply's certificates and
 * chain are stored under the serial number it returns, beside both private keys passed through
 * SoftCertApi.seal with the PIN and a PIN check value. The serial number goes into the result as
 * SOFT_CERTSN.
 */
package cn.org.bjca.amiibo.g.s;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.JsonObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.HashMap;
import java.util.Map;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.api.SoftCertApi;
import cn.org.bjca.amiibo.d.SoftCertStore;
import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.g.Task;
import cn.org.bjca.amiibo.h.CertEnvHelper;
import cn.org.bjca.amiibo.h.CertUtils;
import cn.org.bjca.amiibo.h.PrefsUtils;
import cn.org.bjca.amiibo.h.SignetException;

/**
 * Requests a soft certificate for an activation code (request code 2003): makes a signing and an
 * encryption key pair here, has the CA certify them, and stores certificates and sealed keys under
 * the certificate's SN.
 */
public class SoftCertTask extends Task {
    private final String activeCode;

    public SoftCertTask(SignetActivity activity, Handler handler, String activeCode) {
        super(activity, handler);
        this.activeCode = activeCode;
    }

    @Override
    protected void work() throws SignetException {
        Bundle extras = SignetActivity.getExtras(activity);
        String pin = extras.getString("BUNDLE_KEY_GEN_CERT_PIN");
        // The rule is CertUtils.isValidPin, so abc12, at five characters, is refused before
        // anything is generated or sent.
        if (!CertUtils.isValidPin(pin)) {
            throw new SignetException("0x12100000", "参数异常:PIN码须为6-12位字母或数字");
        }
        try {
            String alg = extras.getString("BUNDLE_KEY_SOFT_CERT_ALG");
            // Both pairs use the same algorithm; any value other than SOFT_RSA, null included,
            // gives SM2 pairs.
            KeyPair sign = keyPair(alg);
            KeyPair enc = keyPair(alg);
            Map<String, Object> body = new HashMap<>();
            body.put("appId", PrefsUtils.get(activity, "SOFT_APP_ID"));
            body.put("activeCode", activeCode);
            body.put("alg", alg);
            body.put("mode", extras.getString("BUNDLE_KEY_SOFT_CERT_MODE"));
            body.put("signKey", CertUtils.encode(sign.getPublic().getEncoded()));
            body.put("encKey", CertUtils.encode(enc.getPublic().getEncoded()));
            // Request code 2003 is above 2000, so Task.post sends this to SOFT_SERV_URL.
            JsonObject reply = post("/soft/reqCert", body);
            String sn = reply.get("sn").getAsString();
            SoftCertStore store = SoftCertStore.getInstance(activity);
            store.put(sn, "_SIGN_CERT", reply.get("signCert").getAsString());
            store.put(sn, "_EN_CERT", reply.get("encCert").getAsString());
            store.put(sn, "_CERT_CHAIN", reply.get("chain").getAsString());
            // Private keys are stored only as the output of SoftCertApi.seal for this serial
            // number and PIN.
            store.put(sn, "_SIGN_KEY", SoftCertApi.seal(sn, pin, sign.getPrivate().getEncoded()));
            store.put(sn, "_EN_KEY", SoftCertApi.seal(sn, pin, enc.getPrivate().getEncoded()));
            store.put(sn, "_PIN", SoftCertApi.pinCheck(sn, pin));
            // The certificate policy is kept in settings, where ConfigUtils.getValue can read it.
            PrefsUtils.put(activity, "CERT_POLICY", reply.get("certPolicy").getAsString());
            SessionData.params.put("SOFT_CERTSN", sn);
            succeed("USER_MSSPID", null);
        } catch (SignetException e) {
            throw e;
        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        }
    }

    /**
     * RSA keys are 2048 bits, and SM2 keys use the sm2p256v1 curve. Both come from the
     * BouncyCastle provider, which knows that curve name.
     */
    private static KeyPair keyPair(String alg) throws Exception {
        if ("SOFT_RSA".equals(alg)) {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", CertEnvHelper.BC);
            kpg.initialize(2048);
            return kpg.generateKeyPair();
        }
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", CertEnvHelper.BC);
        kpg.initialize(new ECGenParameterSpec("sm2p256v1"));
        return kpg.generateKeyPair();
    }
}
