/*
 * Sends each plain channel method through ChannelCase.call and checks both its reply and what it
 * did on the device: intents started, notifications posted or removed, files deleted, a service
 * started and stopped. Reply shapes differ between methods. Some answer an ok envelope, appInfo a
 * bare map in a list, some a bare true and some nothing at all.
 */
package com.velmetia.kydys;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.velmetia.kydys.services.ForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plugin.CommonPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plain channel methods, sent as Flutter sends them to MainActivity's engine. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityChannelTest extends ChannelCase {
    @Test
    public void appInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("model", Build.MODEL);
        info.put("systemVersion", Build.VERSION.RELEASE);
        info.put("manufacturer", Build.MANUFACTURER);
        // appInfo answers the device map wrapped in a list, without the code and message envelope.
        assertEquals(Arrays.asList(info), call("appInfo"));
    }

    @Test
    public void hasOpenNotify() {
        assertEquals(ok("", true), call("hasOpenNotify"));
    }

    @Test
    public void openNotifyAndToAppDetail() {
        assertEquals(ok(""), call("openNotify"));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // Both settings screens open for the app's own package, the second one through a package:
        // URI.
        assertEquals("com.velmetia.kydys", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        assertEquals(ok(""), call("toAppDetail"));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, detail.getAction());
        assertEquals("package:com.velmetia.kydys", detail.getDataString());
    }

    /** An activity that keeps the intents it is asked to start. */
    public static class Rotated extends Activity {
        final List<Intent> started = new ArrayList<>();

        @Override
        public void startActivity(Intent intent) {
            // Recording instead of starting lets the test read the intent straight from the list,
            // not through a shadow.
            started.add(intent);
        }
    }

    @Test
    public void reattachedAfterConfigChange() {
        Rotated rotated = Robolectric.buildActivity(Rotated.class).setup().get();
        // After detaching and reattaching with the new activity, the next openNotify must start
        // through that activity, not through the one from setup.
        CommonPlugin.Companion.getInstance().onDetachedFromActivityForConfigChanges();
        CommonPlugin.Companion.getInstance().onReattachedToActivityForConfigChanges(() -> rotated);
        assertEquals(ok(""), call("openNotify"));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, rotated.started.get(0).getAction());
    }

    @Test
    public void badge() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // badge sends no reply. A count of 3 posts one notification numbered 3, and a count of 0
        // removes it again.
        assertEquals("none", call("badge", "count", 3));
        assertEquals(3, shadowOf(nm).getAllNotifications().get(0).number);
        call("badge", "count", 0);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void clearCookieAndCache() throws Exception {
        activity.openOrCreateDatabase("webview.db", 0, null).close();
        // clearCookie deletes the webview.db database created just before it.
        assertEquals(ok(true), call("clearCookie"));
        assertFalse(activity.getDatabasePath("webview.db").exists());

        File dir = new File(activity.getCacheDir(), "a");
        assertTrue(dir.mkdirs() && new File(dir, "b.txt").createNewFile() && new File(activity.getCacheDir(), "c.txt").createNewFile());
        assertEquals(ok(true), call("clearCache"));
        // clearCache deletes both the nested file and the top-level file, but keeps the directory
        // a itself.
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
        assertFalse(new File(activity.getCacheDir(), "c.txt").exists());
    }

    @Test
    public void plainAnswers() {
        for (String m : new String[]{"setUserId", "initMap", "initAnalytics", "startTrace", "stopTrace"}) {
            // These five answer a bare true, whatever arguments are sent.
            assertEquals(m, Arrays.asList(true), call(m, "userName", "u", "userId", "1"));
        }
        for (String m : new String[]{"getToken", "deleteToken", "cpuInfo", "pageStart", "pageEnd"}) {
            // These never reply, so call returns none.
            assertEquals(m, "none", call(m));
        }
        // An unknown method gets a null reply, which is not the same as no reply.
        assertEquals(null, call("noSuchMethod"));
    }

    @Test
    public void foregroundService() {
        assertEquals(ok(""), call("startForegroundService"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start, so the service is created and started by hand from
        // that intent. This lets the test see it go to the foreground.
        ForegroundService service = Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        assertEquals(ok(""), call("stopForegroundService"));
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
