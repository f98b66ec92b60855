package cn.org.bjca.amiibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.velmetia.kydys.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.api.SignetEntity;
import cn.org.bjca.amiibo.api.SignetToolApi;
import cn.org.bjca.amiibo.callback.ReqCertCallBack;
import cn.org.bjca.amiibo.enums.CertType;
import cn.org.bjca.amiibo.parmas.InitInfo;
import cn.org.bjca.amiibo.parmas.ReqCertInfo;
import cn.org.bjca.amiibo.results.ReqCertResult;
import cn.org.bjca.amiibo.results.SignetBaseResult;
import host.signet.MsspServer;

/**
 * Requesting a co-signing certificate with an auth code, on SignetActivity against the loopback
 * co-signing server; the pages are driven through their JavaScript interface, as the console
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public class SignetActivationTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final MsspServer server = new MsspServer();
    static SignetBaseResult result;

    @After
    public void stop() {
        server.stop();
    }

    static void await(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Starts the activity the SDK asked for, as Android would. */
    static SignetActivity started() {
        return Robolectric.buildActivity(SignetActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    static String pageOf(Activity a) {
        WebView web = a.findViewById(R.id.signet_web);
        String url = shadowOf(web).getLastLoadedUrl();
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
    }

    static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    void init(String appId) {
        InitInfo info = new InitInfo();
        info.setServUrl(server.url());
        info.setSignetServUrl(server.url());
        info.setAppId(appId);
        new SignetEntity().apiInit(ctx, info, r -> { });
    }

    static ReqCertCallBack reqCertCallBack() {
        result = null;
        return new ReqCertCallBack() {
            @Override
            public void onReqCertResult(ReqCertResult r) {
                result = r;
            }
        };
    }

    /** Asks for a certificate with code: consent, the page that sets the PIN, activation. */
    String activate(String code, String pin) {
        ReqCertInfo info = new ReqCertInfo();
        info.setAuthCode(code);
        new SignetEntity().apiReqCert(ctx, info, reqCertCallBack());
        SignetActivity a = started();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.signet_ok) != null);
        click(R.id.signet_ok);
        await(() -> pageOf(a).equals("active_pin.html"));
        a.transmit("active_pin", "activeUser", "{\"pinOne\":\"" + pin + "\"}");
        await(() -> result != null);
        return ((ReqCertResult) result).getMsspID();
    }

    @Test
    public void authCodeGivesTheUserCertificates() {
        server.addApp("app1", true, "0");
        init("app1");
        String msspId = activate(server.issueAuthCode("app1", "13800000000", "张三"), "123456");
        assertEquals("M1", msspId);
        // SignetActivity reports success with its blanked ERR_CODE "" (handleVerifyRequest)
        assertEquals("", result.getErrCode());
        assertEquals(4, SignetToolApi.getUserCert(ctx, msspId, CertType.ALL_CERT).getUserCertMap().values().stream()
                .filter(c -> c.startsWith("MII")).count());

        // a second code for the same user: the question whether to replace the stored certificates
        ReqCertInfo info = new ReqCertInfo();
        info.setAuthCode(server.issueAuthCode("app1", "13800000000", "张三"));
        new SignetEntity().apiReqCert(ctx, info, reqCertCallBack());
        SignetActivity a = started();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.signet_ok) != null);
        click(R.id.signet_ok);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("本地已存在"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // back: the user cancels
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> result != null);
        assertEquals("用户取消操作", result.getErrMsg());
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongAuthCodeGivesTheServersRefusal() {
        server.addApp("app1", false, "1");
        init("app1");
        ReqCertInfo info = new ReqCertInfo();
        info.setAuthCode("nosuchcode");
        new SignetEntity().apiReqCert(ctx, info, reqCertCallBack());
        started();
        await(() -> result != null);
        assertEquals("0x13100001", result.getErrCode());
        assertEquals("授权码无效", result.getErrMsg());
    }
}
