/*
 * Runs SoftCertEntity against a loopback SoftCaServer. Before each test the app "soft1" is
 * registered with the CA and the entity is initialised against it; afterwards both servers are
 * stopped. reqCert obtains a fresh certificate of a given type with PIN 123456 and returns its
 * serial. The tests then sign, verify, query, revoke and open envelopes with that serial. Every
 * call reports through the inherited static result field, so each helper clears it, makes the
 * call, and pumps the looper until a callback fills it or until an activity has been started that
 * the test must drive.
 */
package cn.org.bjca.amiibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.org.bjca.amiibo.api.SoftCertEntity;
import cn.org.bjca.amiibo.callback.DecDataCallBack;
import cn.org.bjca.amiibo.callback.EncDataCallBack;
import cn.org.bjca.amiibo.callback.QueryUserCertCallBack;
import cn.org.bjca.amiibo.d.SoftCertStore;
import cn.org.bjca.amiibo.enums.ModeType;
import cn.org.bjca.amiibo.enums.SecuritySymMode;
import cn.org.bjca.amiibo.enums.SoftCertType;
import cn.org.bjca.amiibo.parmas.EnelopeEncryptedInfo;
import cn.org.bjca.amiibo.parmas.EnelopeOriInfo;
import cn.org.bjca.amiibo.parmas.GetCertListInfo;
import cn.org.bjca.amiibo.parmas.GetCertStatusInfo;
import cn.org.bjca.amiibo.parmas.InitInfo;
import cn.org.bjca.amiibo.parmas.OriDataInfo;
import cn.org.bjca.amiibo.parmas.ReqCertInfo;
import cn.org.bjca.amiibo.parmas.SignDataInfo;
import cn.org.bjca.amiibo.parmas.SignatureInfo;
import cn.org.bjca.amiibo.results.CertStatusResult;
import cn.org.bjca.amiibo.results.DataResult;
import cn.org.bjca.amiibo.results.OriDataResult;
import cn.org.bjca.amiibo.results.QueryUserCertResult;
import cn.org.bjca.amiibo.results.ReqCertResult;
import cn.org.bjca.amiibo.results.SignDataResult;
import cn.org.bjca.amiibo.results.SignetBaseResult;
import cn.org.bjca.signet.component.keyboard.activity.KeyBoardActivity;
import host.signet.SoftCaServer;

/**
 * Soft certificates from SoftCertEntity, against the loopback soft-certificate CA.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftCertTest extends SignetScreenBase {
    final SoftCaServer ca = new SoftCaServer();
    final SoftCertEntity soft = new SoftCertEntity();

    @Before
    public void initSoft() {
        ca.addApp("soft1", true);
        InitInfo info = new InitInfo();
        info.setServUrl(ca.url());
        info.setAppId("soft1");
        soft.apiInit(ctx, info, r -> { });
    }

    @After
    public void stopCa() {
        ca.stop();
    }

    String reqCert(SoftCertType type) {
        ReqCertInfo info = new ReqCertInfo();
        // The CA's activation code for this app serves as the certificate id.
        info.setCertId(ca.issueActivationCode("soft1", "王五"));
        info.setPin("123456");
        info.setCertType(type);
        info.setModeType(ModeType.Android);
        soft.apiReqCert(ctx, info, reqCertCallBack());
        // Builds the activity the request started; the wait below relies on that activity running.
        started();
        await(() -> result != null);
        // "0x00000000" is the success code throughout these tests.
        assertEquals("0x00000000", result.getErrCode());
        return ((ReqCertResult) result).getSoftCertSn();
    }

    SignetBaseResult awaitResult(Runnable call) {
        // Cleared first so that the wait cannot pass on an earlier call's result.
        result = null;
        call.run();
        await(() -> result != null);
        return result;
    }

    SignetBaseResult sign(String sn, String pin) {
        SignDataInfo s = new SignDataInfo();
        s.setSignData("abc");
        s.setSoftCertSn(sn);
        s.setPin(pin);
        result = null;
        soft.apiSign(ctx, s, signCallBack());
        // The signing call either answers at once or starts an activity, either the keyboard or
        // SignetActivity.
        await(() -> result != null || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // When KeyBoardActivity was started, the test presses seven of its views by id; the later
        // verify shows that a signature made this way checks out.
        if (result == null && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName().equals(KeyBoardActivity.class.getName())) {
            Activity keys = Robolectric.buildActivity(KeyBoardActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            for (int id : new int[]{805371905, 805371906, 805371907, 805371908, 805371909, 805371910, 805306373}) {
                keys.findViewById(id).performClick();
            }
        }
        // If there is still no result, the next started intent is built as a SignetActivity so the
        // call can finish.
        await(() -> result != null || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        if (result == null) {
            started();
        }
        await(() -> result != null);
        return result;
    }

    cn.org.bjca.amiibo.callback.SignDataCallBack signCallBack() {
        return new cn.org.bjca.amiibo.callback.SignDataCallBack() {
            @Override
            public void onSignDataResult(SignDataResult r) {
                result = r;
            }
        };
    }

    String verify(String sn, String data, String signature) {
        SignatureInfo v = new SignatureInfo();
        v.setSignData(data);
        v.setSoftCertSn(sn);
        v.setSignature(signature);
        // Returns only the error code: success, or the code for a signature that does not match
        // the data.
        return awaitResult(() -> soft.apiVerifySign(ctx, v, r -> result = r)).getErrCode();
    }

    @Test
    public void reqCertStoresTheCertificateAndKeysUnderItsSn() throws Exception {
        for (SoftCertType type : SoftCertType.values()) {
            String sn = reqCert(type);
            SoftCertStore store = SoftCertStore.getInstance(ctx);
            // RSA certificates carry RSA public keys; every other type is expected to carry an EC
            // key.
            assertEquals(type == SoftCertType.SOFT_RSA ? "RSA" : "EC",
                    cn.org.bjca.amiibo.h.CertEnvHelper.toCert(store.get(sn, "_SIGN_CERT")).getPublicKey().getAlgorithm());
            // The serial returned by the request is the certificate's serial number written in
            // upper-case hexadecimal.
            assertEquals(sn, cn.org.bjca.amiibo.h.CertEnvHelper.toCert(store.get(sn, "_SIGN_CERT")).getSerialNumber().toString(16).toUpperCase());
        }
    }

    @Test
    public void certListAndStatus() {
        String sn = reqCert(SoftCertType.SOFT_SM2);
        GetCertListInfo list = new GetCertListInfo();
        list.setSoftCertSn(sn);
        QueryUserCertResult certs = (QueryUserCertResult) awaitResult(() -> {
            soft.apiGetCertList(ctx, list, new QueryUserCertCallBack() {
                @Override
                public void onQueryCertResult(QueryUserCertResult r) {
                    result = r;
                }
            });
            // The list arrives only after the started SignetActivity runs, so the activity is
            // built inside the same call.
            started();
        });
        // loadSoftCerts reports with SignetActivity's blanked ERR_CODE ""
        assertEquals("", certs.getErrCode());
        // Three certificates are expected under the one serial.
        assertEquals(3, certs.getCertMap().size());
        GetCertStatusInfo st = new GetCertStatusInfo();
        st.setSoftCertSn(sn);
        // The status is "0" before revocation and "1" after ca.revoke.
        assertEquals("0", ((CertStatusResult) awaitResult(() -> soft.apiGetCertStatus(ctx, st, r -> result = r))).getCertStatus());
        ca.revoke(sn);
        assertEquals("1", ((CertStatusResult) awaitResult(() -> soft.apiGetCertStatus(ctx, st, r -> result = r))).getCertStatus());
    }

    @Test
    public void signWithPinOrKeyboardVerifiesAndStatusIsCheckedFirst() {
        String sn = reqCert(SoftCertType.SOFT_RSA);
        SignDataResult signed = (SignDataResult) sign(sn, "123456");
        assertEquals("0x00000000", signed.getErrCode());
        assertEquals("0x00000000", verify(sn, "abc", signed.getSignature()));
        // Changing the data from abc to abd makes verification fail with 0x12200000.
        assertEquals("0x12200000", verify(sn, "abd", signed.getSignature()));
        // An empty PIN takes the keyboard path in sign.
        signed = (SignDataResult) sign(sn, "");
        assertEquals("0x00000000", verify(sn, "abc", signed.getSignature()));
        // A two-digit PIN is refused with its own error code, not with the wrong-PIN message
        // checked next.
        assertEquals("0x12100000", sign(sn, "12").getErrCode());
        assertEquals("PIN码错误", sign(sn, "654321").getErrMsg());
        // CERT_POLICY "true" (the CA's): a revoked certificate does not sign
        ca.revoke(sn);
        // The revoked certificate gives a result that holds no signature.
        assertNull(((SignDataResult) sign(sn, "123456")).getSignature());
    }

    @Test
    public void envelopeOpensWithTheSoftKeyAndPin() {
        String sn = reqCert(SoftCertType.SOFT_SM2);
        EnelopeOriInfo e = new EnelopeOriInfo();
        // The envelope is sealed to the encryption certificate stored under the serial.
        e.setEncCert(encCert(sn));
        e.setOriginString("机密 data");
        EncDataCallBack enc = new EncDataCallBack() {
            @Override
            public void onEncDataResult(DataResult r) {
                result = r;
            }
        };
        String envelope = ((DataResult) awaitResult(() -> soft.apiEnvelopeEncrypt(ctx, e, enc))).getData();
        EnelopeEncryptedInfo d = new EnelopeEncryptedInfo();
        d.setSoftCertSn(sn);
        d.setEncData(envelope);
        d.setPin("123456");
        DecDataCallBack dec = new DecDataCallBack() {
            @Override
            public void onDecDataResult(DataResult r) {
                result = r;
            }
        };
        // Decrypting with the serial and the right PIN gives back the original text, Chinese
        // characters included.
        assertEquals("机密 data", ((DataResult) awaitResult(() -> soft.apiEnvelopeDecrypt(ctx, d, dec))).getData());
        d.setPin("654321");
        // The same envelope opened with a wrong PIN fails with the wrong-PIN message.
        assertEquals("PIN码错误", awaitResult(() -> soft.apiEnvelopeDecrypt(ctx, d, dec)).getErrMsg());
    }

    String encCert(String sn) {
        try {
            // Any exception from the store is rethrown unchecked, so the helper can be used inside
            // an expression.
            return SoftCertStore.getInstance(ctx).get(sn, "_EN_CERT");
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Test
    public void sm3AndSm4AsForwarded() {
        OriDataInfo d = new OriDataInfo();
        d.setOriginString("abc");
        // Known-answer checks: the SM3 digest of "abc", and SM4 encryption of "hello" under a
        // 16-character key and IV, each compared as Base64.
        assertEquals("Zsfw9GLu7dnR8tRr3BDk4kFnxIdc8veiKX2gK49LqOA=",
                ((OriDataResult) awaitResult(() -> soft.apiSM3(ctx, d, r -> result = r))).getData());
        d.setOriginString("hello");
        d.setSymMode(SecuritySymMode.SM4ENCRYPT);
        d.setIvStr("fedcba0987654321");
        d.setSm4Prikey("1234567890abcdef");
        assertEquals("bE44SLBeaa0LHfpvV6TbAg==", ((OriDataResult) awaitResult(() -> soft.apiSM4(ctx, d, r -> result = r))).getData());
    }
}
