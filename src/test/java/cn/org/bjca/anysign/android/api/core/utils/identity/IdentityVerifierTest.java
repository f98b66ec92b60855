/*
 * Drives IdentityVerifier against a local IdentityAuthServer in three rounds on one activity. A
 * passing identity opens SignatureActivity and fills the cached IdentifyRecord. A refused
 * identity, and one sent after the server stops, each reach the result listener instead. The
 * server URL goes to AuthUrlConfig, and the record and listener go to the AnySignMemcache
 * singleton, before any call, so the verifier finds them there.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.AnySignMemcache;
import cn.org.bjca.anysign.android.api.core.SignatureActivity;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import host.IdentityAuthServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IdentityVerifierTest {
    private final List<SignResult> results = new ArrayList<>();

    /**
     * Pumps the main looper every 10 ms, at most 500 times (about five seconds), until resultCount
     * results have arrived or a started activity is pending. It peeks at that activity rather than
     * taking it, so the caller can still read it; once getNextStartedActivity has taken it, the
     * next call waits on results again. At the bound it returns without failing and leaves the
     * verdict to the assertions.
     */
    private void runUntil(Activity activity, int resultCount) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < resultCount && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void successMarksTheRecordAndOpensTheBoardRefusalAndNetworkErrorReachTheListener() throws Exception {
        IdentityAuthServer server = new IdentityAuthServer();
        AuthUrlConfig.getInstance().setServerUrl(server.url());
        // The singleton outlives this test method, so the record added here is cleared at the end.
        AnySignMemcache cache = AnySignMemcache.getInstance();
        IdentifyRecord record = new IdentifyRecord();
        record.index = 1;
        cache.getIdenfityObjs().add(record);
        cache.setOnSignatureResultListener(new OnSignatureResultListener() {
            public void onSignResult(SignResult r) { results.add(r); }
            public void onCancel(int index, SignatureType t) { }
            public void onDismiss(int index, SignatureType t) { }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The verifier is given 201 and sps, and both come back as the started intent's extras.
        new IdentityVerifier(activity, "张三", "11010519491231002X", 201, "sps").startAuth();
        runUntil(activity, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SignatureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(201, started.getIntExtra("index", 0));
        assertEquals("sps", started.getStringExtra("type"));
        assertEquals("SUCCESS", record.identityResult);
        assertEquals("T1", record.transId);

        // This ID number differs only in its last character and the server refuses it, so no
        // activity starts and one FAIL result arrives carrying the record's index 1, not 201.
        new IdentityVerifier(activity, "张三", "110105194912310021", 201, "sps").startAuth();
        runUntil(activity, 1);
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).signIndex);
        assertEquals("FAIL", results.get(0).bjcaIdentityResult);
        assertEquals("身份证号码校验失败", results.get(0).bjcaIdentityResultMsg);

        // With the server stopped, the second result carries the network-error message rather than
        // a refusal.
        server.stop();
        new IdentityVerifier(activity, "张三", "11010519491231002X", 201, "sps").startAuth();
        runUntil(activity, 2);
        assertEquals("网络异常", results.get(1).bjcaIdentityResultMsg);
        cache.getIdenfityObjs().clear();
    }
}
