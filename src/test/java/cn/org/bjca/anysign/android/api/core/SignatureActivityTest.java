/*
 * Runs SignatureActivity for signature ("sps") and seal ("sds") requests. Each request's objects
 * are placed in the AnySignMemcache and AnySignSealMemcache singletons before the activity is
 * built from an intent carrying the index and type. Before each test both caches are emptied and
 * given listeners that collect results and cancelled indexes, so the tests read what the activity
 * reported from results and cancels. Strokes go to the BJCAAnySignCmd526TouchViewForApi board as
 * touch events, and buttons are found by their text. answer plays Android's reply to a permission
 * request.
 */
package cn.org.bjca.anysign.android.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.BJCAIdentityType;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentifyRecord;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignatureActivityTest {
    final List<Object> results = new ArrayList<>();
    final List<Integer> cancels = new ArrayList<>();

    @Before
    public void caches() {
        // The caches are singletons shared by all tests, so they are emptied here.
        AnySignMemcache cache = AnySignMemcache.getInstance();
        cache.getSignatureObjs().clear();
        cache.getIdenfityObjs().clear();
        cache.setOnSignatureResultListener(new OnSignatureResultListener() {
            public void onSignResult(SignResult r) { results.add(r); }
            // A cancel keeps only its index, which is all the tests compare.
            public void onCancel(int index, SignatureType t) { cancels.add(index); }
            public void onDismiss(int index, SignatureType t) { }
        });
        AnySignSealMemcache seal = AnySignSealMemcache.getInstance();
        seal.getSealSignObjs().clear();
        seal.getIdenfityObjs().clear();
        seal.setOnSignatureResultListener(new OnSealSignResultListener() {
            public void onSignResult(SealSignResult r) { results.add(r); }
            public void onCancel(int index, SignatureType t) { cancels.add(index); }
        });
    }

    static SignatureActivity start(int index, String type) {
        // setup runs the activity through create, start and resume.
        return controller(index, type).get();
    }

    static ActivityController<SignatureActivity> controller(int index, String type) {
        Intent intent = new Intent().putExtra("index", index).putExtra("type", type);
        return Robolectric.buildActivity(SignatureActivity.class, intent).setup();
    }

    /** Finds the first view of the class, or with the text when text is not null. */
    static <T extends View> T find(View v, Class<T> type, String text) {
        // Searches depth-first, parent before children; the text test casts to TextView, so text
        // may only be given for TextView types.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(SignatureActivity a, String label) {
        // Throws NullPointerException when no view has the label.
        find(a.getWindow().getDecorView(), TextView.class, label).performClick();
    }

    static void stroke(SignatureActivity a, float... xy) {
        View board = find(a.getWindow().getDecorView(), BJCAAnySignCmd526TouchViewForApi.class, null);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first point is a down, the last an up, and the rest are moves, so a two-point
            // stroke is just a down and an up; times rise 16 ms per point because i steps by two.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 8, action, xy[i], xy[i + 1], 0));
        }
    }

    @Test
    public void signOnTheSingleBoardGivesBitmapTrackAndIdentityOrCancels() {
        SignatureObj obj = new SignatureObj();
        obj.Cid = 201;
        obj.Signer.UName = "张三";
        AnySignMemcache.getInstance().getSignatureObjs().add(obj);
        IdentifyRecord record = new IdentifyRecord();
        record.index = 1;
        record.identityType = BJCAIdentityType.BJCAID2F;
        record.transId = "T9";
        record.identityResult = "SUCCESS";
        AnySignMemcache.getInstance().getIdenfityObjs().add(record);

        SignatureActivity a = start(201, "sps");
        click(a, "确定");
        // Pressing 确定 before any stroke reports nothing.
        assertTrue(results.isEmpty());
        stroke(a, 20, 20, 80, 60, 140, 30);
        stroke(a, 30, 90, 150, 95);
        click(a, "确定");
        SignResult r = (SignResult) results.get(0);
        // The result carries signIndex 1 together with the identity record's transaction id and
        // result.
        assertEquals(1, r.signIndex);
        assertEquals(0, r.resultCode);
        assertNotNull(r.signature);
        assertEquals("T9", r.transId);
        assertEquals("SUCCESS", r.bjcaIdentityResult);
        assertTrue(a.isFinishing());
        // The track is Base64 text whose lines start with the first point's x and y; Count holds
        // the number of lines.
        String track = new String(Base64.decode(obj.Points.BioFeature.Script.Data, Base64.NO_WRAP));
        assertTrue(track.startsWith("20,20,"));
        assertEquals(String.valueOf(track.split("\n").length), obj.Points.BioFeature.Script.Count);
        assertEquals("bjca-online", obj.Points.IdentityType);
        // signatureData is JSON holding the signer's name, and the signature field stays null.
        assertTrue(obj.signatureData.contains("\"UName\":\"张三\""));
        assertNull(obj.signature);

        click(start(201, "sps"), "取消");
        // Cancel on a new board reports index 1.
        assertEquals(Integer.valueOf(1), cancels.get(0));
    }

    @Test
    public void sealSignGivesScriptAndHashEvidenceOrCancels() {
        SealSignObj obj = new SealSignObj();
        obj.signIndex = 3;
        obj.penColor = 0xFFFF0000;
        AnySignSealMemcache.getInstance().getSealSignObjs().add(obj);

        SignatureActivity a = start(3, "sds");
        stroke(a, 20, 20, 80, 60, 140, 30);
        click(a, "确定");
        SealSignResult r = (SealSignResult) results.get(0);
        assertEquals(3, r.signIndex);
        assertNotNull(r.signature);
        // The colour is stored as the decimal of 0xFF0000, the red without its alpha byte.
        assertEquals("16711680", obj.Script.Color);
        assertEquals("4", obj.Script.Count); // three points and the pen-up
        // Two hashes of the script, hash/script and hash/scriptdata, with the first at index 1.
        assertEquals(2, obj.Points.CertOID.BioHash.size());
        assertEquals(1, obj.Points.CertOID.BioHash.get(0).index);
        assertEquals("hash/script", obj.Points.CertOID.BioHash.get(0).HashType);
        assertEquals("hash/scriptdata", obj.Points.CertOID.BioHash.get(1).HashType);

        click(start(3, "sds"), "取消");
        // Cancel reports the seal's signIndex, 3.
        assertEquals(Integer.valueOf(3), cancels.get(0));
        // an index with no seal object shows no board (as for a signature)
        assertNull(find(start(5, "sds").getWindow().getDecorView(), TextView.class, "确定"));
    }

    /**
     * Native graphics give real text layout, so the button labels can be checked to fit on one
     * line.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doubleBoardPutsTheCharactersInARowForSignatureAndSeal() {
        SignatureObj obj = new SignatureObj();
        obj.Cid = 202;
        obj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignDoubleViewType;
        AnySignMemcache.getInstance().getSignatureObjs().add(obj);
        IdentifyRecord record = new IdentifyRecord();
        record.index = 2;
        record.identityType = BJCAIdentityType.CustomizeIdentity;
        AnySignMemcache.getInstance().getIdenfityObjs().add(record);
        SignatureActivity a = start(202, "sps");
        for (String label : new String[]{"下一字", "删除", "取消", "确定"}) {
            // Each label must lay out on a single line.
            assertEquals(label, 1, find(a.getWindow().getDecorView(), TextView.class, label).getLayout().getLineCount());
        }
        stroke(a, 20, 20, 80, 60);
        click(a, "下一字");
        stroke(a, 30, 30, 90, 90);
        click(a, "确定");
        SignResult r = (SignResult) results.get(0);
        assertEquals(2, r.signIndex);
        // Two characters side by side give a bitmap 240 by 120.
        assertEquals(240, r.signature.getWidth());
        assertEquals(120, r.signature.getHeight());
        // The track kept for the pending signature holds a "-1,0," entry once the second character
        // has been written.
        assertTrue(SignatureActivity.getPendingTrack(a).pointStrackString.contains("-1,0,"));
        // A CustomizeIdentity record marks the points "custom", where the BJCAID2F record above
        // gave "bjca-online".
        assertEquals("custom", obj.Points.IdentityType);

        SealSignObj seal = new SealSignObj();
        seal.signIndex = 4;
        seal.signatureBoardType = BJCASignatureBoardType.BJCAAnySignDoubleViewType;
        AnySignSealMemcache.getInstance().getSealSignObjs().add(seal);
        a = start(4, "sds");
        stroke(a, 20, 20, 80, 60);
        click(a, "确定");
        assertEquals(4, ((SealSignResult) results.get(1)).signIndex);
        // One character on the seal's double board gives a bitmap 120 wide.
        assertEquals(120, ((SealSignResult) results.get(1)).signature.getWidth());
    }

    /** Android's answer to the permission request started last: the activity pauses, hears it, resumes. */
    static void answer(ActivityController<SignatureActivity> c, int grant) {
        // The permission request appears as a started-activity intent; every name it lists gets
        // the same grant.
        Intent ask = shadowOf(c.get()).getNextStartedActivity();
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] grants = new int[names.length];
        Arrays.fill(grants, grant);
        // Pauses before delivering the result and resumes after, as Android does, so code that
        // runs on resume sees the answer.
        c.pause();
        shadowOf(c.get()).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants));
        c.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraPermissionGrantedOnceAddsThePhotoDeniedOnceOffersTheSettings() {
        SignatureObj obj = new SignatureObj();
        obj.Cid = 205;
        obj.openCamera = true;
        obj.isAddEvidence = true;
        AnySignMemcache.getInstance().getSignatureObjs().add(obj);
        ActivityController<SignatureActivity> c = controller(205, "sps");
        // Building the activity with openCamera set asks for the permission at once, with request
        // code 202.
        assertEquals(202, shadowOf(c.get()).getLastRequestedPermission().requestCode);
        answer(c, PackageManager.PERMISSION_GRANTED);
        View cameraArea = find(c.get().getWindow().getDecorView(), TextView.class, "相机");
        // Granted: the camera area is shown.
        assertEquals(View.VISIBLE, cameraArea.getVisibility());
        stroke(c.get(), 20, 20, 80, 60);
        click(c.get(), "确定");
        // The photo evidence is added with BioType 1040, and the result carries the picture.
        assertEquals(1040, obj.Points.BioFeature.PhotoArray.get(0).BioType);
        assertNotNull(((SignResult) results.get(0)).eviPic);

        // The same object is put back so that the second activity can find it.
        AnySignMemcache.getInstance().getSignatureObjs().add(obj);
        c = controller(205, "sps");
        answer(c, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Denied: a dialog offers the settings page.
        assertTrue(dialog.isShowing());
        cameraArea = find(c.get().getWindow().getDecorView(), TextView.class, "相机");
        assertEquals(View.GONE, cameraArea.getVisibility());
        assertNull(shadowOf(c.get()).getNextStartedActivity()); // a denial is not asked again on each resume
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(c.get()).getNextStartedActivity().getAction());
        // granted on the settings page: back on the board it is asked, and the grant shows the camera area
        shadowOf(c.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and resuming after the grant leads to a new request, which is answered granted.
        c.pause().resume();
        answer(c, PackageManager.PERMISSION_GRANTED);
        // cameraArea is the same view found before, and it is now shown again.
        assertEquals(View.VISIBLE, cameraArea.getVisibility());
    }
}
