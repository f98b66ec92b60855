/*
 * Base for the channel tests. Before each test it builds MainActivity through its lifecycle,
 * redirects the engine's outgoing messages into toFlutter and keeps the application. Subclasses
 * then feed method calls into the engine's DartExecutor on the app's channel name and compare the
 * replies with envelopes built by ok.
 */
package com.velmetia.kydys;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

import static org.robolectric.Shadows.shadowOf;

/** MainActivity started as Android starts it, and calls sent to it as Flutter sends them. */
public abstract class ChannelCase {
    MainActivity activity;
    Application app;
    final List<MethodCall> toFlutter = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the executor's dart field replaced, messages the app sends towards Flutter are only
        // recorded here as MethodCall objects.
        activity.getFlutterEngine().getDartExecutor().dart = (m, r) -> toFlutter.add((MethodCall) m);
        app = RuntimeEnvironment.getApplication();
    }

    /** The reply envelope ([value], [code, msg, details] or null), or "none" when none came. */
    Object call(String method, Object... kv) {
        Map<String, Object> args = new HashMap<>();
        // Arguments come as alternating keys and values; an odd count throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        List<Object> replies = new ArrayList<>();
        activity.getFlutterEngine().getDartExecutor().handleMessageFromDart("com.velmetia.kydys", new MethodCall(method, args), replies::add);
        // Replies posted to the main looper run here, so a reply posted during the call is still
        // caught.
        shadowOf(Looper.getMainLooper()).idle();
        // The string none keeps a call that never replied apart from one that replied null.
        return replies.isEmpty() ? "none" : replies.get(0);
    }

    static List<Object> ok(Object data) {
        return ok("success", data);
    }

    /**
     * Builds the success envelope: a one-element list holding code "0", the message, the data and
     * a null ext. The one-argument overload uses the message success.
     */
    static List<Object> ok(String msg, Object data) {
        Map<String, Object> m = new HashMap<>();
        m.put("code", "0");
        m.put("msg", msg);
        m.put("data", data);
        m.put("ext", null);
        return Arrays.asList(m);
    }
}
