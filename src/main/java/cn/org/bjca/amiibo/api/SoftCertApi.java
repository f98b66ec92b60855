/*
 * Entry point for soft-certificate work, reached through one shared instance. Requests that need
 * screens pack a Bundle with a request code and hand it to the callback's jump, so their results
 * come back later through SignetActivity. Status runs on a worker thread and answers on the main
 * thread. Verifying, envelopes and key unsealing run synchronously on the caller's thread. Private
 * keys are stored sealed under a key derived from the SN and PIN, and privateKey reverses exactly
 * what seal does.
 */
package cn.org.bjca.amiibo.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import cn.org.bjca.amiibo.callback.DecDataCallBack;
import cn.org.bjca.amiibo.callback.EncDataCallBack;
import cn.org.bjca.amiibo.callback.GetCertStatusCallBack;
import cn.org.bjca.amiibo.callback.OriDataCallBack;
import cn.org.bjca.amiibo.callback.QueryUserCertCallBack;
import cn.org.bjca.amiibo.callback.ReqCertCallBack;
import cn.org.bjca.amiibo.callback.SignDataCallBack;
import cn.org.bjca.amiibo.callback.VerifyCallBack;
import cn.org.bjca.amiibo.d.SoftCertStore;
import cn.org.bjca.amiibo.enums.SecuritySymMode;
import cn.org.bjca.amiibo.h.CertEnvHelper;
import cn.org.bjca.amiibo.h.CertUtils;
import cn.org.bjca.amiibo.h.CryptoHelper;
import cn.org.bjca.amiibo.h.HttpHelper;
import cn.org.bjca.amiibo.h.PrefsUtils;
import cn.org.bjca.amiibo.h.SessionHelper;
import cn.org.bjca.amiibo.h.SignetException;
import cn.org.bjca.amiibo.results.CertStatusResult;
import cn.org.bjca.amiibo.results.DataResult;
import cn.org.bjca.amiibo.results.VerifyResult;

/**
 * Soft certificates: keys made and kept here (sealed with the PIN), certificates from the
 * soft-certificate CA. Requesting (2003), listing (2002) and signing (2001) run on SignetActivity;
 * status asks the CA; verifying and envelopes are done here.
 */
public class SoftCertApi {
    private static final SoftCertApi INSTANCE = new SoftCertApi();

    public static SoftCertApi getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the extras SignetActivity reads; the SN slot also carries reqCert's activation code,
     * and pin is null for listing.
     */
    private static Bundle bundle(int reqCode, String certSn, String pin) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", reqCode);
        bundle.putString("BUNDLE_KEY_SOFT_CERTSN", certSn);
        bundle.putString("BUNDLE_KEY_GEN_CERT_PIN", pin);
        return bundle;
    }

    public void getCertList(Context context, QueryUserCertCallBack callBack, String certSn) {
        callBack.jump(context, bundle(2002, certSn, null));
    }

    public void getCertStatus(final Context context, final String certSn, final GetCertStatusCallBack callBack) {
        // Bound to the main looper, so the callback runs on the UI thread whatever thread made the
        // call.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CertStatusResult result = new CertStatusResult();
                Map<String, Object> body = new HashMap<>();
                body.put("sn", certSn);
                try {
                    // Posts {"sn": certSn} to the stored soft server URL plus /soft/status and
                    // keeps the reply's certStatus string; a SignetException keeps its own code
                    // and message.
                    result.setCertStatus(HttpHelper.post(PrefsUtils.get(context, "SOFT_SERV_URL") + "/soft/status", body).get("certStatus").getAsString());
                    result.setErrCode("0x00000000");
                    result.setErrMsg("成功");
                } catch (SignetException e) {
                    result.setErrCode(e.getErrCode());
                    result.setErrMsg(e.getMessage());
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCertStatusResult(result);
                    }
                });
            }
        }).start();
    }

    public void sign(Context context, SignDataCallBack callBack, String data, String certSn, String pin) {
        // The data goes to SessionHelper before the jump, because the Bundle built here holds only
        // the code, SN and PIN.
        SessionHelper.save(context, data);
        callBack.jump(context, bundle(2001, certSn, pin));
    }

    public void verifySign(Context context, VerifyCallBack callBack, String data, String certSn, String signature) {
        VerifyResult result = new VerifyResult();
        try {
            // Reads the stored "_SIGN_CERT" of certSn; an unknown SN throws inside the try and
            // ends as 0x12200000.
            X509Certificate cert = CertEnvHelper.toCert(SoftCertStore.getInstance(context).get(certSn, "_SIGN_CERT"));
            // The algorithm follows the certificate's key, with the BC provider: an "RSA" key
            // gives SHA256withRSA and any other key gives SM3withSM2.
            Signature verifier = Signature.getInstance(sigAlg(cert.getPublicKey().getAlgorithm()), CertEnvHelper.BC);
            verifier.initVerify(cert.getPublicKey());
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            boolean valid = verifier.verify(CertUtils.decode(signature));
            // A false verify and any exception share 0x12200000; only the message tells them
            // apart.
            result.setErrCode(valid ? "0x00000000" : "0x12200000");
            result.setErrMsg(valid ? "成功" : "验签失败");
        } catch (Exception e) {
            result.setErrCode("0x12200000");
            result.setErrMsg("异常:" + e.getMessage());
        }
        callBack.onVerifyDataResult(result);
    }

    public void reqCert(Context context, ReqCertCallBack callBack, String activeCode, String pin, String alg, String mode) {
        // The activation code travels in the SN slot; algorithm and mode are added as their own
        // extras.
        Bundle bundle = bundle(2003, activeCode, pin);
        bundle.putString("BUNDLE_KEY_SOFT_CERT_ALG", alg);
        bundle.putString("BUNDLE_KEY_SOFT_CERT_MODE", mode);
        callBack.jump(context, bundle);
    }

    public void envelopeEncrypt(EncDataCallBack callBack, String data, String encCert) {
        DataResult result = new DataResult();
        try {
            // Encrypts the UTF-8 bytes of data for encCert; no store or PIN is involved.
            result.setData(CertEnvHelper.encrypt(encCert, data.getBytes(StandardCharsets.UTF_8)));
            result.setErrCode("0x00000000");
            result.setErrMsg("成功");
        } catch (Exception e) {
            result.setErrCode("0x12200000");
            result.setErrMsg("异常:" + e.getMessage());
        }
        callBack.onEncDataResult(result);
    }

    public void envelopeDecrypt(Context context, DecDataCallBack callBack, String encData, String certSn, String pin) {
        DataResult result = new DataResult();
        try {
            // Unseals "_EN_KEY" with the PIN, decrypts the envelope, then reads the plaintext as
            // UTF-8.
            result.setData(new String(CertEnvHelper.decrypt(privateKey(context, certSn, "_EN_KEY", pin), encData), StandardCharsets.UTF_8));
            result.setErrCode("0x00000000");
            result.setErrMsg("成功");
        } catch (SignetException e) {
            result.setErrCode(e.getErrCode());
            result.setErrMsg(e.getMessage());
        } catch (Exception e) {
            result.setErrCode("0x12200000");
            result.setErrMsg("异常:" + e.getMessage());
        }
        callBack.onDecDataResult(result);
    }

    public void sm3(String data, OriDataCallBack callBack) {
        // Delegates to CertJumper and passes callBack on unchanged.
        CertJumper.getInstance().sm3Digest(data, callBack);
    }

    public void sm4(SecuritySymMode mode, String data, String iv, String key, OriDataCallBack callBack) {
        CertJumper.getInstance().symmetricCrypt(mode, data, iv, key, callBack);
    }

    /**
     * Anything but "RSA", e.g. "EC", selects SM3withSM2.
     */
    public static String sigAlg(String keyAlgorithm) {
        return "RSA".equals(keyAlgorithm) ? "SHA256withRSA" : "SM3withSM2";
    }

    /**
     * A private key sealed with SM4 under SM3(sn + pin), and the PIN's check value.
     */
    public static String seal(String certSn, String pin, byte[] key) throws Exception {
        // SM3 gives 32 bytes: bytes 0-15 become the SM4 key and bytes 16-31 the IV. privateKey
        // repeats this derivation, so both places must change together.
        byte[] k = CryptoHelper.sm3((certSn + pin).getBytes(StandardCharsets.UTF_8));
        return CertUtils.encode(CryptoHelper.symCrypt(SecuritySymMode.SM4ENCRYPT, Arrays.copyOf(k, 16), Arrays.copyOfRange(k, 16, 32), key));
    }

    /**
     * The "PIN" prefix makes this digest differ from the sealing digest SM3(sn + pin), so the
     * stored check value is not the sealing key itself.
     */
    public static String pinCheck(String certSn, String pin) {
        return CertUtils.encode(CryptoHelper.sm3(("PIN" + certSn + pin).getBytes(StandardCharsets.UTF_8)));
    }

    public static PrivateKey privateKey(Context context, String certSn, String name, String pin) throws SignetException {
        SoftCertStore store = SoftCertStore.getInstance(context);
        // The PIN is checked against the stored "_PIN" before any decryption; an unknown SN throws
        // from the store first.
        if (!pinCheck(certSn, pin).equals(store.get(certSn, "_PIN"))) {
            throw new SignetException("PIN码错误");
        }
        try {
            byte[] k = CryptoHelper.sm3((certSn + pin).getBytes(StandardCharsets.UTF_8));
            // Decrypts the named sealed entry ("_SIGN_KEY" or "_EN_KEY") to PKCS#8 DER bytes.
            byte[] der = CryptoHelper.symCrypt(SecuritySymMode.SM4DECRYPT, Arrays.copyOf(k, 16), Arrays.copyOfRange(k, 16, 32), CertUtils.decode(store.get(certSn, name)));
            // The key type comes from the signing certificate, also when the encryption key is
            // being unsealed.
            String alg = CertEnvHelper.toCert(store.get(certSn, "_SIGN_CERT")).getPublicKey().getAlgorithm();
            // "RSA" uses an RSA key factory; any other algorithm uses EC under BC.
            return KeyFactory.getInstance("RSA".equals(alg) ? "RSA" : "EC", CertEnvHelper.BC).generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (Exception e) {
            // Any unsealing failure is rewrapped as a SignetException that keeps only the message.
            throw new SignetException(e.getMessage());
        }
    }
}
