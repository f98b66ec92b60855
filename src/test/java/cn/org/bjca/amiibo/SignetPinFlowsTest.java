/*
 * Runs the PIN-confirmed operations for a user activated before each test: listing certificates,
 * signing, envelope encryption and decryption, server sign jobs, the routed request codes, and how
 * the PIN is asked for under each app's policy. Each operation starts from an SDK entry point; the
 * test waits for SignetActivity, gives consent where the flow asks for it, and polls the shared
 * result field that the callbacks set. Signatures are checked independently through the JCA, with
 * the public key of the certificate the SDK stored for the user.
 */
package cn.org.bjca.amiibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.velmetia.kydys.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.signet.component.keyboard.activity.KeyBoardActivity;

import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.X509Certificate;

import cn.org.bjca.amiibo.api.CertJumper;
import cn.org.bjca.amiibo.api.SignetEntity;
import cn.org.bjca.amiibo.api.SignetToolApi;
import cn.org.bjca.amiibo.callback.DecDataCallBack;
import cn.org.bjca.amiibo.callback.EncDataCallBack;
import cn.org.bjca.amiibo.callback.QueryUserCertCallBack;
import cn.org.bjca.amiibo.callback.SignDataCallBack;
import cn.org.bjca.amiibo.enums.AlgoType;
import cn.org.bjca.amiibo.enums.CertType;
import cn.org.bjca.amiibo.enums.SignResultType;
import cn.org.bjca.amiibo.h.CertEnvHelper;
import cn.org.bjca.amiibo.h.CertUtils;
import cn.org.bjca.amiibo.parmas.EnelopeEncryptedInfo;
import cn.org.bjca.amiibo.parmas.EnelopeOriInfo;
import cn.org.bjca.amiibo.parmas.GetCertListInfo;
import cn.org.bjca.amiibo.parmas.SignDataInfo;
import cn.org.bjca.amiibo.results.DataResult;
import cn.org.bjca.amiibo.results.QueryUserCertResult;
import cn.org.bjca.amiibo.results.ReqCertResult;
import cn.org.bjca.amiibo.results.SignDataResult;

/**
 * The PIN-confirmed co-signing flows, from SignetEntity through SignetActivity to the loopback
 * co-signing server, for a user activated with PIN 123456.
 */
@RunWith(RobolectricTestRunner.class)
public class SignetPinFlowsTest extends SignetScreenBase {
    /**
     * The activated user's id; pinIsAskedAsThePolicySays later points it at a second user of a
     * no-PIN app.
     */
    String id;

    @Before
    public void activateUser() {
        server.addApp("app1", true, "0");
        init("app1");
        id = activate(server.issueAuthCode("app1", "13900000000", "李四"), "123456");
    }

    String cert(CertType type) {
        // Reads the stored certificate of one type from the local store; HashMap.get gives null if
        // that type is missing.
        return SignetToolApi.getUserCert(ctx, id, type).getUserCertMap().get(type);
    }

    static boolean verifies(String cert, String data, String signature) throws Exception {
        X509Certificate c = CertEnvHelper.toCert(cert);
        // Chooses the verifier from the certificate's own signature algorithm: names starting with
        // SHA are verified with SHA256withRSA and anything else with SM3withSM2, both through the
        // CertEnvHelper.BC provider.
        Signature s = Signature.getInstance(c.getSigAlgName().startsWith("SHA") ? "SHA256withRSA" : "SM3withSM2", CertEnvHelper.BC);
        s.initVerify(c.getPublicKey());
        // The data is checked as UTF-8 bytes, the same encoding the signed text must have used for
        // the check to pass.
        s.update(data.getBytes(StandardCharsets.UTF_8));
        // The signature arrives as text and is decoded by CertUtils.decode before verification.
        return s.verify(CertUtils.decode(signature));
    }

    SignDataCallBack signCallBack() {
        // Clearing result before the request lets await wait for this call's answer rather than
        // for an earlier one.
        result = null;
        return new SignDataCallBack() {
            @Override
            public void onSignDataResult(SignDataResult r) {
                result = r;
            }
        };
    }

    @Test
    public void certificateListComesFromTheServer() {
        GetCertListInfo q = new GetCertListInfo();
        q.setMsspId(id);
        q.setAlgoType(AlgoType.SM2);
        q.setPin("123456");
        result = null;
        new SignetEntity().apiGetCertList(ctx, q, new QueryUserCertCallBack() {
            @Override
            public void onQueryCertResult(QueryUserCertResult r) {
                result = r;
            }
        });
        started();
        consent();
        await(() -> result != null);
        assertEquals("0x00000000", result.getErrCode());
        // The server's entry under SM2_SIGN_CERT equals the certificate stored locally, and the
        // list holds four entries, as the local store does.
        assertEquals(cert(CertType.SM2_SIGN_CERT), ((QueryUserCertResult) result).getCertMap().get("SM2_SIGN_CERT"));
        assertEquals(4, ((QueryUserCertResult) result).getCertMap().size());
    }

    SignDataResult sign(String pin) {
        // Signs with the SM2 sign certificate and has no answer step.
        return sign(pin, null);
    }

    SignDataResult sign(String pin, java.util.function.Consumer<SignetActivity> answer) {
        return sign(pin, CertType.SM2_SIGN_CERT, answer);
    }

    /** Signs with the certificate; with no PIN given, answer is what the user does when asked (keyboard or tip). */
    SignDataResult sign(String pin, CertType with, java.util.function.Consumer<SignetActivity> answer) {
        SignDataInfo s = new SignDataInfo();
        s.setMsspId(id);
        s.setSignData("to be signed");
        s.setSignCert(cert(with));
        s.setSignCertSn("sn");
        s.setPin(pin);
        s.setAlgoType(AlgoType.SM2);
        s.setResultType(SignResultType.PKCS1);
        new SignetEntity().apiSign(ctx, s, signCallBack());
        SignetActivity a = started();
        consent();
        // answer runs after consent, while the activity waits for the user, so it can press keys
        // or confirm a dialog.
        if (answer != null) {
            answer.accept(a);
        }
        await(() -> result != null);
        return (SignDataResult) result;
    }

    @Test
    public void signatureVerifiesAndAWrongPinIsRefused() throws Exception {
        SignDataResult r = sign("123456");
        assertEquals("0x00000000", r.getErrCode());
        assertTrue(verifies(cert(CertType.SM2_SIGN_CERT), "to be signed", r.getSignature()));
        r = sign("123456", CertType.SM2_AUTH_CERT, null); // the key of the certificate named
        assertTrue(verifies(cert(CertType.SM2_AUTH_CERT), "to be signed", r.getSignature()));
        r = sign("654321");
        // A wrong PIN gives 0x13100002 and the PIN error message instead of a signature.
        assertEquals("0x13100002", r.getErrCode());
        assertEquals("PIN码错误", r.getErrMsg());
    }

    @Test
    public void envelopeMadeHereIsOpenedForTheUser() {
        EnelopeOriInfo e = new EnelopeOriInfo();
        // The envelope is made for the auth certificate. Encrypting needs neither PIN nor consent,
        // but decrypting below needs both.
        e.setEncCert(cert(CertType.SM2_AUTH_CERT));
        e.setOriginString("secret 秘密");
        result = null;
        new SignetEntity().apiEnvelopeEncrypt(ctx, e, new EncDataCallBack() {
            @Override
            public void onEncDataResult(DataResult r) {
                result = r;
            }
        });
        started();
        await(() -> result != null);
        assertEquals("0x00000000", result.getErrCode());

        EnelopeEncryptedInfo d = new EnelopeEncryptedInfo();
        d.setMsspID(id);
        d.setEncCert(cert(CertType.SM2_AUTH_CERT));
        d.setEncCertSN("sn");
        // The encrypted output is passed on unchanged as the input to decryption.
        d.setEncData(((DataResult) result).getData());
        d.setPin("123456");
        d.setAlgoType(AlgoType.SM2);
        result = null;
        new SignetEntity().apiEnvelopeDecrypt(ctx, d, new DecDataCallBack() {
            @Override
            public void onDecDataResult(DataResult r) {
                result = r;
            }
        });
        started();
        consent();
        await(() -> result != null);
        assertEquals("0x00000000", result.getErrCode());
        // Non-ASCII text comes back intact after the round trip.
        assertEquals("secret 秘密", ((DataResult) result).getData());
    }

    @Test
    public void signJobAndSignInAgainRunAsRouted() throws Exception {
        String job = server.addSignJob(id, "job data");
        // The PIN is passed in, so no consent step follows; the result carries the job id and a
        // signature over the data the server holds for the job.
        CertJumper.getInstance().jumpToSignJob(ctx, signCallBack(), id, job, "123456");
        started();
        await(() -> result != null);
        assertEquals("0x00000000", result.getErrCode());
        assertEquals(job, ((SignDataResult) result).getSignJobId());
        assertTrue(verifies(cert(CertType.SM2_SIGN_CERT), "job data", ((SignDataResult) result).getSignature()));

        // 1042 (a document) as SignTask routes it: with the PIN given it signs the job
        Bundle doc = new Bundle();
        doc.putInt("BUNDLE_KEY_REQ_CODE", 1042);
        doc.putString("BUNDLE_KEY_MSSP_ID", id);
        doc.putString("BUNDLE_KEY_SIGN_JOB_ID", server.addSignJob(id, "document"));
        doc.putString("BUNDLE_KEY_GEN_CERT_PIN", "123456");
        // jump is called on a fresh callback from signCallBack, which has already cleared result.
        signCallBack().jump(ctx, doc);
        started();
        await(() -> result != null);
        assertTrue(verifies(cert(CertType.SM2_SIGN_CERT), "document", ((SignDataResult) result).getSignature()));

        // 1087 (AuthTask, direct): the server swaps the user's token
        Bundle b = new Bundle();
        b.putInt("BUNDLE_KEY_REQ_CODE", 1087);
        b.putString("BUNDLE_KEY_MSSP_ID", id);
        reqCertCallBack().jump(ctx, b);
        started();
        await(() -> result != null);
        assertEquals("0x00000000", result.getErrCode());
        assertEquals(id, ((ReqCertResult) result).getMsspID());
        // Signing still succeeds with the same PIN after the token swap.
        assertEquals("0x00000000", sign("123456").getErrCode());
    }

    @Test
    public void pinIsAskedAsThePolicySays() throws Exception {
        // USE_PIN, no PIN given: the secure keyboard; its success code meets the blanked "" in
        // startSignFlow, so the PIN is not submitted and the request ends without a signature
        SignDataResult r = sign("", a -> {
            await(() -> shadowOf(a).peekNextStartedActivity() != null);
            // The keyboard is built from the intent SignetActivity started, so it gets the same
            // extras.
            Activity keys = Robolectric.buildActivity(KeyBoardActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            // Clicks each key view by its id, in this order.
            for (int key : new int[]{805371905, 805371906, 805371907, 805371908, 805371909, 805371910, 805306373}) {
                keys.findViewById(key).performClick();
            }
        });
        assertNull(r.getSignature());

        // NO_PIN: a tip to confirm, then the job is confirmed without a PIN
        server.addApp("app2", false, "0");
        init("app2");
        // The no-PIN app's user is activated with an empty PIN, and id refers to this user for the
        // rest of the test.
        id = activate(server.issueAuthCode("app2", "13600000000", "钱七"), "");
        r = sign("", a -> {
            // Waits until the latest dialog is showing and has the OK button, so the click reaches
            // the tip and not an earlier dialog.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.signet_ok) != null);
            click(R.id.signet_ok);
        });
        assertEquals("0x00000000", r.getErrCode());
        // The signature is checked against the new user's certificate.
        assertTrue(verifies(cert(CertType.SM2_SIGN_CERT), "to be signed", r.getSignature()));
    }
}
