/*
 * Shared fixture for the SignetActivity screen tests. Each test gets its own loopback MsspServer,
 * which is stopped after the test. Tests drive the SDK by calling a SignetEntity API, starting the
 * activity that call asked Android for, and pumping the main looper until a condition holds.
 * Results reach the tests through the static result field, which reqCertCallBack clears and its
 * callback sets. activate chains the steps in the order a user meets them: request, started
 * activity, optional privacy consent, the PIN page, and the activeUser message that ends with the
 * MSSP id.
 */
package cn.org.bjca.amiibo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.velmetia.kydys.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.api.SignetEntity;
import cn.org.bjca.amiibo.callback.ReqCertCallBack;
import cn.org.bjca.amiibo.parmas.InitInfo;
import cn.org.bjca.amiibo.parmas.ReqCertInfo;
import cn.org.bjca.amiibo.results.ReqCertResult;
import cn.org.bjca.amiibo.results.SignetBaseResult;
import host.signet.MsspServer;

/**
 * What the screen-flow tests share: the loopback co-signing server, waiting on the main looper,
 * starting the activity Android was asked for, and activating a user.
 */
public abstract class SignetScreenBase {
    final Context ctx = RuntimeEnvironment.getApplication();
    final MsspServer server = new MsspServer();
    /**
     * Static so that the callback built in the static reqCertCallBack can set it; it carries over
     * between tests unless a helper clears it first.
     */
    static SignetBaseResult result;

    @After
    public void stop() {
        server.stop();
    }

    static void await(BooleanSupplier done) {
        // Runs up to 1000 rounds of queued main-looper work, each followed by a 10 ms sleep, so
        // about ten seconds pass before the final assertion fails with "timed out"; the sleep
        // gives work off the main thread time to finish.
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
        // Takes the intent the SDK passed to startActivity and builds SignetActivity from it;
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(SignetActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    static String pageOf(Activity a) {
        WebView web = a.findViewById(R.id.signet_web);
        String url = shadowOf(web).getLastLoadedUrl();
        // Keeps only the file name after the last slash, so a URL ending in "/active_pin.html"
        // gives "active_pin.html"; when nothing has been loaded yet it gives "".
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
    }

    /** Accepts the privacy dialog. */
    static void consent() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.signet_ok) != null);
        click(R.id.signet_ok);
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
        return activate(code, pin, true);
    }

    String activate(String code, String pin, boolean consent) {
        ReqCertInfo info = new ReqCertInfo();
        info.setAuthCode(code);
        new SignetEntity().apiReqCert(ctx, info, reqCertCallBack());
        SignetActivity a = started();
        if (consent) {
            consent();
        }
        // An empty PIN means the no-PIN activation page is expected; otherwise the page that asks
        // for the PIN is expected.
        String page = pin.isEmpty() ? "active_nopin.html" : "active_pin.html";
        await(() -> pageOf(a).equals(page));
        // Sends the message the page itself would send; the PIN is placed into the JSON text as it
        // stands.
        a.transmit(page, "activeUser", "{\"pinOne\":\"" + pin + "\"}");
        await(() -> result != null);
        return ((ReqCertResult) result).getMsspID();
    }
}
