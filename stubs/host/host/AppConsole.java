// The app's console (Flutter and the phone can't be had here): starts MainActivity under Robolectric
// and reads lines from stdin. "method {json}" is what Flutter sends on channel com.velmetia.kydys;
// the reply and every call the plugin makes back to Flutter are printed. ':' lines are what the phone
// or a page does: :launch, :back, :click <id name>, :js <interface>.<method> <text>, :fix <lat> <lng>,
// :ring <bean> (an incoming video call: VideoNotifyUtils.show), :png <file>. See README.
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.velmetia.kydys.MainActivity;
import com.velmetia.kydys.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.notify.VideoNotifyUtils;
import host.signet.MsspServer;
import io.flutter.embedding.engine.dart.DartExecutor;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConsole {
    public static void main(String[] args) {
        for (Failure f : JUnitCore.runClasses(AppConsole.class).getFailures()) System.out.println(f.getTrace());
        System.exit(0);
    }

    /** A running activity, the one that started it and the request code it was started for. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Screen> screens = new ArrayDeque<>();
    private static final java.util.Set<Thread> idle = Thread.getAllStackTraces().keySet();
    /** ${name} in a line: the servers' addresses, the files folder, the last auth code and sign job, and each method's last reply data. */
    private final Map<String, String> vars = new java.util.TreeMap<>();
    private final List<ShadowActivity.IntentForResult> started = new ArrayList<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private List<Notification> shown = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private static <T> Class<T> cls(Intent intent) throws ClassNotFoundException {
        return (Class<T>) Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the phone: location on and allowed, overlays allowed, a ring tone it can play
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.avchat_ring)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ReviewPage page = new ReviewPage();
        MsspServer mssp = new MsspServer();
        mssp.addApp("app1", false, "1");

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        screens.push(new Screen(main, null, -1));
        DartExecutor dart = main.get().getFlutterEngine().getDartExecutor();
        dart.dart = (message, reply) -> System.out.println("flutter <- " + message);
        vars.put("review", page.url());
        vars.put("files", main.get().getFilesDir().getPath());
        vars.put("mssp", mssp.url());
        System.out.println("MainActivity started; " + vars + " (co-signing app: app1)");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            for (Map.Entry<String, String> v : vars.entrySet()) line = line.replace("${" + v.getKey() + "}", v.getValue());
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                String[] w = line.split(" ", 3);
                if (w[0].equals(":code")) {
                    vars.put("code", mssp.issueAuthCode("app1", w[1], w[2]));
                    System.out.println("${code} = " + vars.get("code"));
                } else if (w[0].equals(":job")) {
                    vars.put("job", mssp.addSignJob(w[1], w[2]));
                    System.out.println("${job} = " + vars.get("job"));
                } else if (line.startsWith(":")) command(line.substring(1).trim());
                else call(dart, line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
        }
        page.stop();
        mssp.stop();
    }

    private void call(DartExecutor dart, String line) throws Exception {
        int sp = line.indexOf(' ');
        String method = sp < 0 ? line : line.substring(0, sp);
        String json = sp < 0 ? "" : line.substring(sp + 1).trim();
        Object args = json.isEmpty() ? null : toJava(new JSONObject(json));
        boolean[] replied = {false};
        dart.handleMessageFromDart("com.velmetia.kydys", new io.flutter.plugin.common.MethodCall(method, args), reply -> {
            replied[0] = true;
            List<?> r = (List<?>) reply;
            if (r != null && r.size() == 1 && r.get(0) instanceof Map && ((Map<?, ?>) r.get(0)).get("data") instanceof String) {
                vars.put(method, (String) ((Map<?, ?>) r.get(0)).get("data"));
            }
            System.out.println("reply " + method + ": " + (r == null ? "notImplemented"
                    : r.size() == 1 ? "success " + show(r.get(0)) : "error " + show(r)));
        });
        shadowOf(Looper.getMainLooper()).idle();
        if (!replied[0]) System.out.println("reply " + method + ": none (yet)");
    }

    private void command(String line) throws Exception {
        String[] w = line.split(" ", 2);
        Activity top = screens.peek().controller.get();
        switch (w[0]) {
            case "launch": {
                // Robolectric only records a started activity, unlike Android, which starts it.
                // Here nothing starts until a :launch line, which takes the most recently recorded
                // intent first. An activity of the same class that is already running gets the
                // intent through newIntent instead of a second instance, whatever the intent's
                // flags say.
                ShadowActivity.IntentForResult next = started.isEmpty() ? null : started.remove(started.size() - 1);
                ComponentName c = next == null ? null : next.intent.getComponent();
                if (c == null) {
                    System.out.println("nothing to launch");
                    return;
                }
                Class<? extends Activity> cls = cls(next.intent);
                for (Screen s : screens) {
                    if (s.controller.get().getClass() == cls) { // running already: brought to the front
                        s.controller.newIntent(next.intent);
                        System.out.println(cls.getSimpleName() + " got the intent");
                        return;
                    }
                }
                ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, next.intent).setup();
                screens.push(new Screen(ctl, top, next.requestCode));
                System.out.println("launched " + cls.getSimpleName());
                WebView web = find(ctl.get().getWindow().getDecorView(), WebView.class);
                if (web != null && String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("http")) load(web);
                return;
            }
            case "back":
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            case "click": {
                int id = w[1].matches("\\d+") ? Integer.parseInt(w[1]) : top.getResources().getIdentifier(w[1], "id", top.getPackageName());
                if (id == 0) id = top.getResources().getIdentifier(w[1], "id", "android");
                List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
                for (int i = roots.size() - 1; i >= 0; i--) {
                    View v = roots.get(i).findViewById(id);
                    if (v != null && v.isShown()) {
                        System.out.println("clicked " + w[1] + ": " + v.performClick());
                        return;
                    }
                }
                System.out.println("no view " + w[1] + " shown");
                return;
            }
            case "js": {
                String[] a = w[1].split(" ", 2);
                String[] im = a[0].split("\\.");
                Object target = shadowOf(find(top.getWindow().getDecorView(), WebView.class)).getJavascriptInterface(im[0]);
                for (Method m : target.getClass().getMethods()) {
                    if (m.getName().equals(im[1])) {
                        Object[] args = m.getParameterCount() == 0 ? new Object[0] : (a.length > 1 ? a[1] : "").split(" ", m.getParameterCount());
                        m.invoke(target, args);
                        System.out.println("called " + a[0]);
                    }
                }
                return;
            }
            case "fix": {
                String[] ll = w[1].split(" ");
                Location l = new Location(LocationManager.GPS_PROVIDER);
                l.setLatitude(Double.parseDouble(ll[0]));
                l.setLongitude(Double.parseDouble(ll[1]));
                l.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) top.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
                return;
            }
            case "ring": {
                int before = WindowManagerGlobal.getInstance().getWindowViews().size();
                VideoNotifyUtils.Companion.obtain(top).show(w.length > 1 ? w[1] : "", (type, data) ->
                        System.out.println("ResultCallback.onResult(" + type + ", " + data + ")"));
                System.out.println(WindowManagerGlobal.getInstance().getWindowViews().size() > before ? "overlay shown" : "no overlay");
                return;
            }
            case "png": {
                List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
                View v = roots.get(roots.size() - 1);
                // The top window is laid out and drawn at a fixed 480 by 800 pixels, not at a
                // device screen's size.
                v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                v.layout(0, 0, 480, 800);
                Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
                v.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(w[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + w[1]);
                return;
            }
            default:
                System.out.println("unknown command " + w[0]);
        }
    }

    /** The WebView's part: fetch the page over HTTP, then tell the app it has loaded. */
    private void load(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        // Robolectric's WebView records the loaded URL but fetches nothing, so here the page is
        // fetched separately, and its bytes are only counted, never run as a real WebView would
        // run them.
        try (java.io.InputStream is = new URL(url).openStream()) {
            System.out.println("page " + url + ": " + is.readAllBytes().length + " bytes");
        } catch (Exception e) {
            System.out.println("page " + url + ": " + e);
        }
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        System.out.println("page ran: " + shadowOf(web).getLastEvaluatedJavascript());
    }

    /** After each line: run what is posted, note started activities, close finished ones. */
    private void settle() throws Exception {
        for (int i = 0; i < 300 && (i < 4 || working()); i++) { // the app's own threads at work
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Screen s : screens) {
            for (ShadowActivity.IntentForResult i; (i = shadowOf(s.controller.get()).getNextStartedActivityForResult()) != null; ) {
                started.add(i);
                System.out.println("started: " + i.intent.toUri(0) + (i.requestCode >= 0 ? " for result " + i.requestCode : ""));
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // Every recorded service start is run with flags 0 and start id 1, unlike Android,
            // which gives each start of a service a new, rising id.
            ServiceController<? extends Service> sc = Robolectric.buildService(cls(i), i).create().startCommand(0, 1);
            services.put(i.getComponent(), sc);
            Notification n = shadowOf(sc.get()).getLastForegroundNotification();
            System.out.println("service " + i.getComponent().getShortClassName() + " started" + (n == null ? "" : ", in the foreground: " + n.extras.get(Notification.EXTRA_TEXT)));
        }
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> sc = services.remove(i.getComponent());
            if (sc != null) sc.destroy();
            System.out.println("service " + i.getComponent().getShortClassName() + " stopped");
        }
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (!shown.contains(n)) System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " number " + n.number);
        }
        shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Iterator<Screen> it = screens.iterator(); it.hasNext(); ) {
            Screen s = it.next();
            Activity a = s.controller.get();
            // Only activities with a caller are closed here, so the first MainActivity stays on
            // the stack even when it finishes, unlike Android, which would destroy it.
            if (a.isFinishing() && s.caller != null) {
                it.remove();
                s.controller.pause().stop().destroy();
                System.out.println(a.getClass().getSimpleName() + " finished: result " + shadowOf(a).getResultCode()
                        + (shadowOf(a).getResultIntent() == null ? "" : " " + shadowOf(a).getResultIntent().getExtras()));
                if (s.requestCode >= 0) shadowOf(s.caller).callOnActivityResult(s.requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean working() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().matches("Thread-\\d+") && !t.isDaemon() && !idle.contains(t)) return true;
        }
        return false;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> m = new HashMap<>();
            for (Iterator<String> k = ((JSONObject) json).keys(); k.hasNext(); ) {
                String key = k.next();
                m.put(key, toJava(((JSONObject) json).get(key)));
            }
            return m;
        }
        if (json instanceof JSONArray) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) l.add(toJava(((JSONArray) json).get(i)));
            return l;
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static String show(Object o) {
        Object w = JSONObject.wrap(o);
        return w instanceof String ? JSONObject.quote((String) w) : String.valueOf(w);
    }
}
