/*
 * Drives the activity's channel methods under Robolectric and checks the screens and services they
 * start. recipeApprove opens CheckActivity for a result with request code 221, and finished hands
 * that activity's result back to the main activity so the pending channel reply is sent. The
 * location, overlay and file-opening tests go through call and read outgoing messages from
 * toFlutter, both inherited from ChannelCase. overlays looks for the confirm button in every
 * window's root view, so the overlay checks rely on the layout keeping R.id.tv_confirm.
 */
package com.velmetia.kydys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.notify.VideoNotifyUtils;
import host.ReviewPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens and services the channel starts: review page, location, video overlay, opening files. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityScreensTest extends ChannelCase {

    /**
     * Robolectric does not pass a result from one activity to another, so this first asserts the
     * check activity is ending. It then replays that activity's result code and intent into the
     * main activity's onActivityResult under request code 221, the code the launch used.
     */
    void finished(Activity check) {
        assertTrue(check.isFinishing());
        shadowOf(activity).callOnActivityResult(221, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
    }

    @Test
    public void recipeApprove() throws Exception {
        ReviewPage page = new ReviewPage();
        List<Object> replies = new ArrayList<>();
        // Delivers recipeApprove as if Dart had sent it; each reply is collected in replies, which
        // is read only after the result has been replayed.
        activity.getFlutterEngine().getDartExecutor().handleMessageFromDart("com.velmetia.kydys",
                new io.flutter.plugin.common.MethodCall("recipeApprove", Map.of("appId", "A1", "appSecret", "S1", "url", page.url(), "data", "{\"rx\":1}")), replies::add);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The data argument is passed through unchanged as the appParam extra.
        assertEquals("{\"rx\":1}", started.intent.getStringExtra("appParam"));
        assertEquals(221, started.requestCode);
        // Builds the started CheckActivity from the captured intent; setup takes it through
        // create, start and resume.
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class, started.intent).setup().get();
        assertEquals(page.url(), shadowOf(check.webView).getLastLoadedUrl());
        // The WebView that shows the review page never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, check.webView.getSettings().getMixedContentMode());
        shadowOf(check.webView).getWebViewClient().onPageFinished(check.webView, page.url());
        // When the page finishes loading, the activity calls mcSetCheck with appId, appSecret and
        // data as quoted string arguments, in that order.
        assertEquals("javascript:mcSetCheck('A1','S1','{\"rx\":1}')", shadowOf(check.webView).getLastEvaluatedJavascript());

        // The bridge registered as mcProtocol is reached by reflection; its callBack receives the
        // result JSON, which ends the activity and becomes the success reply.
        shadowOf(check.webView).getJavascriptInterface("mcProtocol").getClass().getMethod("callBack", String.class)
                .invoke(check, "{\"taskResult\":1}");
        finished(check);
        assertEquals(ok("{\"taskResult\":1}"), replies.get(0));
        page.stop();
    }

    @Test
    public void exitDialogCancelsReview() throws Exception {
        ReviewPage page = new ReviewPage();
        List<Object> replies = new ArrayList<>();
        activity.getFlutterEngine().getDartExecutor().handleMessageFromDart("com.velmetia.kydys",
                new io.flutter.plugin.common.MethodCall("recipeApprove", Map.of("appId", "A1", "appSecret", "S1", "url", page.url(), "data", "{}")), replies::add);
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // A key other than back opens no dialog.
        check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(ShadowDialog.getLatestDialog());
        check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back asks for confirmation instead of leaving at once.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button only closes the dialog; idling the main looper lets the dismissal
        // run before the check that the dialog is gone and the activity is still open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing() || check.isFinishing());
        // A second back followed by the negative button ends the activity as cancelled, and the
        // reply's first element is a map whose code is "-1".
        check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        finished(check);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
        assertEquals("-1", ((Map<?, ?>) ((List<?>) replies.get(0)).get(0)).get("code"));
        page.stop();
    }

    @Test
    public void finishCheck() {
        // Port 1 serves nothing, because the test needs only an open CheckActivity and not a
        // loaded page.
        call("recipeApprove", "appId", "A1", "appSecret", "S1", "url", "http://127.0.0.1:1/", "data", "{}");
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // finishCheck ends the open check activity and replies with an empty success.
        assertEquals(ok(""), call("finishCheck"));
        assertTrue(check.isFinishing());
    }

    @Test
    public void location() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // without the permission nothing is asked of the LocationManager
        assertEquals(Arrays.asList(true), call("startLocation", "interval", 2000, "disFilter", 5.0));
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        // Once fine location is granted, the same call registers a listener for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(Arrays.asList(true), call("startLocation", "interval", 2000, "disFilter", 5.0));
        // The fix reaches Flutter as a locationListener call that carries lat and lng as doubles.
        shadowOf(lm).simulateLocation(fix(39.9, 116.4));
        call("appInfo");
        assertEquals("locationListener", toFlutter.get(0).method);
        assertEquals(Map.of("lat", 39.9, "lng", 116.4), toFlutter.get(0).arguments);

        // After stopLocation the listener is gone, so a later fix adds no second outgoing message.
        assertEquals(Arrays.asList(true), call("stopLocation"));
        shadowOf(lm).simulateLocation(fix(40.0, 116.5));
        call("appInfo");
        assertEquals(1, toFlutter.size());
    }

    /**
     * Builds a GPS fix at the given coordinates, stamped with the current time.
     */
    static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void videoOverlay() {
        // Lets the overlay permission check pass.
        ShadowSettings.setCanDrawOverlays(true);
        // ShadowMediaPlayer rejects a data source it has no MediaInfo for, so the ring resource is
        // registered with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://com.velmetia.kydys/" + R.raw.avchat_ring)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoNotifyUtils video = VideoNotifyUtils.Companion.obtain(activity);
        List<String> answers = new ArrayList<>();
        // The callback records each answer as its type and its data joined by a space.
        video.show("{\"id\":1}", (type, data) -> answers.add(type + " " + data));
        assertEquals(1, overlays().size());
        // With the default ringer mode, the ring starts playing as soon as the overlay shows.
        assertTrue(video.getMediaPlayer().isPlaying());
        // Tapping confirm reports toVideo with the shown data and starts an activity with that
        // data as the videoCall extra. It also removes the overlay and releases the player.
        overlays().get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("toVideo {\"id\":1}"), answers);
        assertEquals("{\"id\":1}", shadowOf(activity).getNextStartedActivity().getStringExtra("videoCall"));
        assertEquals(0, overlays().size());
        assertNull(video.getMediaPlayer());

        // showVideo answers "none" and starts MainActivity.
        assertEquals("none", call("showVideo"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // vibrate-only: no ring; a second call while the overlay is shown keeps the one overlay
        ((AudioManager) video.getContext().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        video.show("{\"id\":2}", null);
        video.show("{\"id\":3}", null);
        assertEquals(1, overlays().size());
        assertNull(video.getMediaPlayer());
        // In vibrate mode the vibrator runs in place of the ring.
        assertTrue(shadowOf(video.getVibrator()).isVibrating());
        // endVideo removes the overlay and answers "none".
        assertEquals("none", call("endVideo"));
        assertEquals(0, overlays().size());
    }

    /** The confirm buttons of the overlays on screen. */
    static List<View> overlays() {
        // WindowManagerGlobal holds the root view of every window, overlays included, so this also
        // finds buttons outside the activity's own view tree.
        List<View> found = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(R.id.tv_confirm) != null) found.add(root.findViewById(R.id.tv_confirm));
        }
        return found;
    }

    @Test
    public void intentSystemBrowser() {
        // A path inside the app's files directory, which the file provider can expose.
        String doc = new File(activity.getFilesDir(), "docs/report.doc").getPath();
        assertEquals("none", call("intentSystemBrowser", "url", doc));
        // The viewer is started for a result with request code 220.
        ShadowActivity.IntentForResult view = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(220, view.requestCode);
        assertEquals(Intent.ACTION_VIEW, view.intent.getAction());
        // The files-directory path is mapped to a content URI under the file provider's files
        // root, and the viewer is granted read access to it.
        assertEquals("content://com.velmetia.kydys.selfupdate.fileprovider/files/docs/report.doc", view.intent.getDataString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // A path outside the files directory gets a reply whose first element is "-1" and starts
        // no activity.
        assertEquals("-1", ((List<?>) call("intentSystemBrowser", "url", "/etc/hosts")).get(0));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
