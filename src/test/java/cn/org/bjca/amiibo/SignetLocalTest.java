/*
 * Exercises the SDK calls that run without a screen: init of the co-signing and soft-cert
 * entities, the SM3 digest and SM4 cipher, the certificate store tools, certificate parsing, and
 * the checks that refuse incomplete requests. Every callback stores its result in the one-element
 * array last, and the test reads it right after the call returns, so these calls must report
 * before returning. StandInCa issues RSA and SM2 certificates, so analyzeCert can be checked
 * against known subject, serial, validity and issuer values.
 */
package cn.org.bjca.amiibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import cn.org.bjca.amiibo.api.SignetEntity;
import cn.org.bjca.amiibo.api.SignetToolApi;
import cn.org.bjca.amiibo.api.SoftCertEntity;
import cn.org.bjca.amiibo.d.CertStore;
import cn.org.bjca.amiibo.enums.CertType;
import cn.org.bjca.amiibo.enums.SecuritySymMode;
import cn.org.bjca.amiibo.h.PrefsUtils;
import cn.org.bjca.amiibo.parmas.InitInfo;
import cn.org.bjca.amiibo.parmas.OriDataInfo;
import cn.org.bjca.amiibo.results.OriDataResult;
import cn.org.bjca.amiibo.results.SignetBaseResult;
import cn.org.bjca.amiibo.callback.*;
import cn.org.bjca.amiibo.parmas.*;
import cn.org.bjca.amiibo.results.*;
import cn.org.bjca.amiibo.enums.SignResultType;
import host.signet.StandInCa;

/**
 * The certificate SDK's calls that need no screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignetLocalTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Holds only the latest callback result; each call overwrites it.
     */
    private final SignetBaseResult[] last = new SignetBaseResult[1];

    /**
     * The same URL fills both the server field and the signet server field, so one value serves
     * either entity's init.
     */
    private InitInfo init(String url, String appId) {
        InitInfo info = new InitInfo();
        info.setServUrl(url);
        info.setSignetServUrl(url);
        info.setAppId(appId);
        return info;
    }

    /**
     * Fills in a fixed 16-character IV and key, which give the 16 bytes that SM4 takes for its key
     * and block, runs the call, and casts whatever was stored in last.
     */
    private OriDataResult crypt(SignetEntityLike api, SecuritySymMode mode, String data) {
        OriDataInfo info = new OriDataInfo();
        info.setOriginString(data);
        info.setSymMode(mode);
        info.setIvStr("fedcba0987654321");
        info.setSm4Prikey("1234567890abcdef");
        api.call(info);
        return (OriDataResult) last[0];
    }

    /**
     * Lets one helper drive any crypt call passed as a lambda.
     */
    interface SignetEntityLike {
        void call(OriDataInfo info);
    }

    @Test
    public void initStoresTheServerAndRefusesAnEmptyField() {
        // Success is reported as 0x00000000, and the app id is saved in preferences under APP_ID.
        new SignetEntity().apiInit(ctx, init("http://127.0.0.1:1", "app1"), r -> last[0] = r);
        assertEquals("0x00000000", last[0].getErrCode());
        assertEquals("app1", PrefsUtils.get(ctx, "APP_ID"));
        // An empty app id is refused with 0x12100000, the code the other tests here expect for any
        // missing field.
        new SignetEntity().apiInit(ctx, init("http://127.0.0.1:1", ""), r -> last[0] = r);
        assertEquals("0x12100000", last[0].getErrCode());
        // The soft-cert entity saves its URL under SOFT_SERV_URL, a different key from the
        // co-signing settings.
        new SoftCertEntity().apiInit(ctx, init("http://127.0.0.1:2", "soft1"), r -> last[0] = r);
        assertEquals("0x00000000", last[0].getErrCode());
        assertEquals("http://127.0.0.1:2", PrefsUtils.get(ctx, "SOFT_SERV_URL"));
        // An empty URL is refused the same way as an empty app id.
        new SoftCertEntity().apiInit(ctx, init("", "soft1"), r -> last[0] = r);
        assertEquals("0x12100000", last[0].getErrCode());
    }

    @Test
    public void sm3GivesTheStandardDigest() {
        OriDataInfo info = new OriDataInfo();
        info.setOriginString("abc");
        new SignetEntity().apiSM3(ctx, info, r -> last[0] = r);
        // The digest comes back as base64 text and is compared with the known value for the input
        // "abc".
        assertEquals("Zsfw9GLu7dnR8tRr3BDk4kFnxIdc8veiKX2gK49LqOA=", ((OriDataResult) last[0]).getData());
        // Empty input is refused rather than hashed.
        info.setOriginString("");
        new SignetEntity().apiSM3(ctx, info, r -> last[0] = r);
        assertEquals("0x12100000", last[0].getErrCode());
    }

    @Test
    public void sm4RoundTripGivesTheEncodedPlainText() {
        SignetEntity api = new SignetEntity();
        OriDataResult enc = crypt(i -> api.apiSM4(ctx, i, r -> last[0] = r), SecuritySymMode.SM4ENCRYPT, "hello");
        // The 5-byte input comes out as one 16-byte block, which is 24 base64 characters.
        assertEquals("bE44SLBeaa0LHfpvV6TbAg==", enc.getData());
        OriDataResult dec = crypt(i -> api.apiSM4(ctx, i, r -> last[0] = r), SecuritySymMode.SM4DECRYPT, enc.getData());
        // Decryption gives the plain text back base64-encoded, not as a string.
        assertEquals("aGVsbG8=", dec.getData());
        // A null mode is refused with the missing-field code.
        assertEquals("0x12100000", crypt(i -> api.apiSM4(ctx, i, r -> last[0] = r), null, "hello").getErrCode());
    }

    @Test
    public void certToolsReadClearAndAnalyse() throws Exception {
        // CertStore keys each entry by user id plus a field suffix, and getUserCert returns the
        // stored strings without parsing them.
        CertStore store = CertStore.getInstance(ctx);
        store.put("m1", "_SM2_SIGN_CERT", "MIIB-sign");
        store.put("m1", "_RSA_AUTH_CERT", "MIIB-auth");
        store.put("m1", "_SM2_OFFLINE_SIGN_CERT", "MIIB-off");
        store.put("m1", "_HANDWRITE_IMG", "png");
        assertEquals("MIIB-sign", SignetToolApi.getUserCert(ctx, "m1", CertType.SM2_SIGN_CERT).getUserCertMap().get(CertType.SM2_SIGN_CERT));
        // ALL_CERT returns a map of four entries for this user.
        HashMap<CertType, String> all = SignetToolApi.getUserCert(ctx, "m1", CertType.ALL_CERT).getUserCertMap();
        assertEquals(4, all.size());
        assertEquals("MIIB-auth", all.get(CertType.RSA_AUTH_CERT));
        assertEquals("MIIB-off", SignetToolApi.getUserCert(ctx, "m1", CertType.ALL_OFFLINE_CERT).getUserCertMap().get(CertType.SM2_OFFLINE_SIGN_CERT));
        // A user with nothing stored gets 0x12100000 when asking for offline certificates but
        // 0x12200000 for ALL_CERT, so the two lookups fail with different codes.
        assertEquals("0x12100000", SignetToolApi.getUserCert(ctx, "nobody", CertType.ALL_OFFLINE_CERT).getErrCode());
        assertEquals("0x12200000", SignetToolApi.getUserCert(ctx, "nobody", CertType.ALL_CERT).getErrCode());
        // The handwriting image is read from the _HANDWRITE_IMG entry.
        assertEquals("png", SignetToolApi.getSignImage(ctx, "m1").getSignImageSrc());

        // Clearing this single type is refused here, yet the same call succeeds once ALL_CERT has
        // been cleared, so the order of these clear calls matters.
        assertEquals("0x12100000", SignetToolApi.clearCert(ctx, "m1", CertType.SM2_SIGN_CERT).getErrCode());
        assertEquals("0x00000000", SignetToolApi.clearCert(ctx, "m1", CertType.ALL_OFFLINE_CERT).getErrCode());
        // A cleared entry reads back as an empty string, and clearing the offline certificates
        // leaves the online sign certificate in place.
        assertEquals("", store.get("m1", "_SM2_OFFLINE_SIGN_CERT"));
        assertEquals("MIIB-sign", store.get("m1", "_SM2_SIGN_CERT"));
        assertEquals("0x00000000", SignetToolApi.clearCert(ctx, "m1", CertType.ALL_CERT).getErrCode());
        assertEquals("0x00000000", SignetToolApi.clearCert(ctx, "m1", CertType.SM2_SIGN_CERT).getErrCode());
        // After ALL_CERT is cleared, the lookup fails with the same code as for an unknown user.
        assertEquals("0x12200000", SignetToolApi.getUserCert(ctx, "m1", CertType.ALL_CERT).getErrCode());

        StandInCa ca = new StandInCa("Test CA");
        for (boolean sm2 : new boolean[]{false, true}) {
            // Runs once with an RSA key and once with an SM2 key. The algorithm is compared
            // upper-cased; for SM2 it comes back as a dotted OID rather than a name.
            java.security.cert.X509Certificate cert = ca.issue("UID=001,CN=abc", StandInCa.keyPair(sm2).getPublic());
            HashMap<String, String> info = SignetToolApi.analyzeCert(StandInCa.b64(cert)).getInfoMap();
            assertEquals(sm2 ? "1.2.156.10197.1.501" : "SHA256WITHRSA", info.get("algo").toUpperCase());
            // user comes from the subject's CN and UID from its UID attribute.
            assertEquals("abc", info.get("user"));
            assertEquals("001", info.get("UID"));
            assertEquals(cert.getSerialNumber().toString(), info.get("SN"));
            // The expected notAfter is formatted as yyyy-MM-dd HH:mm:ss in the default time zone.
            assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cert.getNotAfter()), info.get("notAfter"));
            // The issuer carries the key-type suffix that StandInCa adds to the name it was given.
            assertEquals(sm2 ? "CN=Test CA SM2" : "CN=Test CA RSA", info.get("issuer"));
        }
        // Input that is not a certificate gives 0x12200000 as the result's error code.
        assertEquals("0x12200000", SignetToolApi.analyzeCert("AAAA").getErrCode());
    }

    @Test
    public void requestsMissingAFieldAreRefusedBeforeAnythingStarts() {
        SignetEntity co = new SignetEntity();
        SoftCertEntity soft = new SoftCertEntity();
        // Each callback stores its result in last, so the loop can read it after every call.
        ReqCertCallBack reqCb = new ReqCertCallBack() {
            public void onReqCertResult(ReqCertResult r) { last[0] = r; }
        };
        QueryUserCertCallBack queryCb = new QueryUserCertCallBack() {
            public void onQueryCertResult(QueryUserCertResult r) { last[0] = r; }
        };
        SignDataCallBack signCb = new SignDataCallBack() {
            public void onSignDataResult(SignDataResult r) { last[0] = r; }
        };
        EncDataCallBack encCb = new EncDataCallBack() {
            public void onEncDataResult(DataResult r) { last[0] = r; }
        };
        DecDataCallBack decCb = new DecDataCallBack() {
            public void onDecDataResult(DataResult r) { last[0] = r; }
        };
        // sign is shared and changed by the calls: the first apiSign lacks data, and the next one
        // adds data but still has no algorithm type, so the order of the array matters.
        SignDataInfo sign = new SignDataInfo();
        sign.setMsspId("m1");
        sign.setSignCertSn("1");
        sign.setSignCert("MIIB");
        sign.setResultType(SignResultType.PKCS1);
        Runnable[] calls = {
                () -> co.apiReqCert(ctx, new ReqCertInfo(), reqCb),
                () -> co.apiGetCertList(ctx, new GetCertListInfo(), queryCb),
                () -> co.apiSign(ctx, sign, signCb),
                () -> { sign.setSignData("abc"); co.apiSign(ctx, sign, signCb); },  // no algorithm type
                () -> co.apiEnvelopeEncrypt(ctx, new EnelopeOriInfo(), encCb),
                () -> co.apiEnvelopeDecrypt(ctx, new EnelopeEncryptedInfo(), decCb),
                () -> soft.apiReqCert(ctx, new ReqCertInfo(), reqCb),
                () -> soft.apiGetCertList(ctx, new GetCertListInfo(), queryCb),
                () -> soft.apiGetCertStatus(ctx, new GetCertStatusInfo(), r -> last[0] = r),
                () -> soft.apiSign(ctx, new SignDataInfo(), signCb),
                () -> soft.apiVerifySign(ctx, new SignatureInfo(), r -> last[0] = r),
                () -> soft.apiEnvelopeEncrypt(ctx, new EnelopeOriInfo(), encCb),
                () -> soft.apiEnvelopeDecrypt(ctx, new EnelopeEncryptedInfo(), decCb),
                () -> soft.apiSM3(ctx, new OriDataInfo(), r -> last[0] = r),
                () -> soft.apiSM4(ctx, new OriDataInfo(), r -> last[0] = r),
        };
        for (Runnable call : calls) {
            // Clearing last first means a call that reports nothing fails on null instead of
            // passing on the previous result.
            last[0] = null;
            call.run();
            assertEquals("0x12100000", last[0].getErrCode());
        }
        // No activity was started, so every refusal happened before any screen opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
