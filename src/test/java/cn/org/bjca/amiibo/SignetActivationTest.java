/*
 * Runs the certificate request flow against the loopback server from SignetScreenBase. Each test
 * registers an app on the server, initialises the SDK for it and starts a request with an auth
 * code. It then waits for SignetActivity, gives consent where the flow asks for it and polls the
 * shared result field. The cases are a successful activation followed by a second code for the
 * same user that the user cancels, a code the server does not know, and an app that requires live
 * checking when there is no plugin for it.
 */
package cn.org.bjca.amiibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.api.SignetEntity;
import cn.org.bjca.amiibo.api.SignetToolApi;
import cn.org.bjca.amiibo.enums.CertType;
import cn.org.bjca.amiibo.parmas.ReqCertInfo;
import cn.org.bjca.amiibo.results.ReqCertResult;

/**
 * Requesting a co-signing certificate with an auth code, on SignetActivity against the loopback
 * co-signing server; the pages are driven through their JavaScript interface, as the console
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public class SignetActivationTest extends SignetScreenBase {
    @Test
    public void authCodeGivesTheUserCertificates() {
        server.addApp("app1", true, "0");
        init("app1");
        // activate runs the whole request with the given PIN and returns the user's id.
        String msspId = activate(server.issueAuthCode("app1", "13800000000", "张三"), "123456");
        assertEquals("M1", msspId);
        // SignetActivity reports success with its blanked ERR_CODE "" (handleVerifyRequest)
        assertEquals("", result.getErrCode());
        // Only values starting with "MII", the usual start of a base64 DER certificate, are
        // counted, so blank entries are not.
        assertEquals(4, SignetToolApi.getUserCert(ctx, msspId, CertType.ALL_CERT).getUserCertMap().values().stream()
                .filter(c -> c.startsWith("MII")).count());

        // a second code for the same user: the question whether to replace the stored certificates
        ReqCertInfo info = new ReqCertInfo();
        info.setAuthCode(server.issueAuthCode("app1", "13800000000", "张三"));
        // This request goes through SignetEntity directly rather than activate, so the test can
        // stop at the question about replacing the certificates.
        new SignetEntity().apiReqCert(ctx, info, reqCertCallBack());
        SignetActivity a = started();
        consent();
        // The dialog appears asynchronously, so the test polls for it before reading its message.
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
        // No consent step follows; the server's refusal of the unknown code still comes back as
        // the result, with code 0x13100001.
        started();
        await(() -> result != null);
        assertEquals("0x13100001", result.getErrCode());
        assertEquals("授权码无效", result.getErrMsg());
    }

    @Test
    public void liveCheckWithoutItsPluginIsNotSupported() {
        server.addApp("app1", false, "1");
        // The app now requires live checking, and the request ends with the not-supported message.
        server.requireLiveCheck("app1", "blink;mouth");
        init("app1");
        ReqCertInfo info = new ReqCertInfo();
        info.setAuthCode(server.issueAuthCode("app1", "13700000000", "赵六"));
        new SignetEntity().apiReqCert(ctx, info, reqCertCallBack());
        started();
        await(() -> result != null);
        assertEquals("暂不支持此功能", result.getErrMsg());
    }
}
