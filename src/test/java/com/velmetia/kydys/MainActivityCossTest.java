/*
 * Runs the certificate channel methods against a loopback MsspServer. activate registers an app,
 * sends initSxyyCA and cossReqCert with a fresh auth code, and finishes activation on the SDK's
 * SignetActivity page; the tests then fetch, sign with or clear the certificate behind the
 * returned id. Methods that open the SDK's screen reply only after the user acts, so send keeps
 * the reply list and await pumps the main looper until it fills. The server is stopped after each
 * test.
 */
package com.velmetia.kydys;

import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.org.bjca.amiibo.activity.SignetActivity;
import host.signet.MsspServer;
import io.flutter.plugin.common.MethodCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The certificate methods (CossApi over the co-signing SDK) against the loopback co-signing server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityCossTest extends ChannelCase {
    final MsspServer server = new MsspServer();

    @After
    public void stop() {
        server.stop();
    }

    /** Sends a call whose reply comes later, from the SDK's screen; returns where it lands. */
    List<Object> send(String method, Object... kv) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        List<Object> replies = new ArrayList<>();
        activity.getFlutterEngine().getDartExecutor().handleMessageFromDart("com.velmetia.kydys", new MethodCall(method, args), replies::add);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the live list, so a reply sent later by the SDK's screen is added to it after
        // this returns.
        return replies;
    }

    /**
     * Pumps the main looper every 10 ms, up to 3000 times (about 30 seconds), then fails with
     * timed out if the condition still does not hold.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static Map<?, ?> answer(Object reply) {
        // A reply is a one-element list holding the answer map.
        return (Map<?, ?>) ((List<?>) reply).get(0);
    }

    /** Starts the SDK's screen Android was asked for. */
    SignetActivity screen() {
        // The intent is taken from the application's shadow because the SDK asks the application
        // to start its screen. The activity is then built from that intent, since Robolectric does
        // not launch it.
        return Robolectric.buildActivity(SignetActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** initSxyyCA, then cossReqCert with an auth code the server issued; the user activates on the page. */
    String activate() throws Exception {
        server.addApp("app1", false, "1");
        assertEquals(Arrays.asList(true), call("initSxyyCA", "appId", "app1", "url", server.url()));
        List<Object> replies = send("cossReqCert", "code", server.issueAuthCode("app1", "13900000000", "李四"));
        SignetActivity page = screen();
        // String.valueOf turns a URL that has not loaded yet into the text null, so endsWith does
        // not throw while the test waits.
        await(() -> String.valueOf(shadowOf((WebView) page.findViewById(R.id.signet_web)).getLastLoadedUrl()).endsWith("active_nopin.html"));
        // Sends the page's activeUser message the way the page itself would.
        page.transmit("active_nopin", "activeUser", "{}");
        await(() -> !replies.isEmpty());
        assertEquals("", answer(replies.get(0)).get("code")); // the SDK's screens answer success with an empty code
        // The data is the id that later methods pass as id.
        return (String) answer(replies.get(0)).get("data");
    }

    @Test
    public void reqCertAndGetCert() throws Exception {
        String id = activate();
        assertEquals("M1", id);
        Map<?, ?> r = answer(call("cossGetCert", "id", id));
        assertEquals("0x00000000", r.get("code"));
        // The certificate arrives as Base64 of its encoded form, and its subject carries the name
        // given to issueAuthCode during activation.
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode((String) r.get("data"), Base64.DEFAULT)));
        assertTrue(cert.getSubjectX500Principal().getName().contains("李四"));
    }

    @Test
    public void signJobAlsoAfterADeclinedReactivation() throws Exception {
        String id = activate();
        // a second code for the user; the question whether to replace the stored certificates is
        // declined (back), so the earlier token stays in use
        List<Object> declined = send("cossReqCert", "code", server.issueAuthCode("app1", "13900000000", "李四"));
        SignetActivity page = screen();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // With the alert dismissed, the back key on the page declines, and this request then ends
        // with some reply.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> !declined.isEmpty());
        String job = server.addSignJob(id, "job data");
        List<Object> replies = send("cossSign", "id", id, "jobId", job);
        // The screen must be built for the signing dialog to appear, though the test never touches
        // the activity itself.
        screen();
        // Looking for signet_ok skips the dismissed alert, which may still be the latest dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.signet_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.signet_ok).performClick();
        await(() -> !replies.isEmpty());
        assertEquals("0x00000000", answer(replies.get(0)).get("code"));
        // A signed job answers success with the job id as its data.
        assertEquals(job, answer(replies.get(0)).get("data"));
    }

    @Test
    public void clearCert() throws Exception {
        String id = activate();
        Map<?, ?> r = answer(call("cossClearCert", "id", id));
        assertEquals("0x00000000", r.get("code"));
        // Clearing answers success with empty data, and afterwards cossGetCert finds no
        // certificate.
        assertEquals("", r.get("data"));
        assertNull(answer(call("cossGetCert", "id", id)).get("data"));
    }
}
