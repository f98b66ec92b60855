/*
 * Drives HandwritingView, the dialog in which a sentence is written one character at a time, by
 * sending touch events to its drawing board and pumping the main looper. open shows the view for a
 * given text in a fresh activity and records confirm and cancel calls in calls. write draws
 * strokes and waits past the pen-rest delay so that each character is taken; press and find reach
 * the buttons by their text. The recognition tests point the shared BJCAAnySignOCRObj at a local
 * HandwritingOcrServer, and the @After step clears it again.
 */
package cn.org.bjca.anysign.android.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

import host.HandwritingOcrServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HandwritingViewTest {
    /**
     * Listener calls in order, compared as a list string such as "[confirm]".
     */
    final List<String> calls = new ArrayList<>();
    /**
     * Board settings that a test changes before calling open.
     */
    final BJCAAnySignSignatureObj config = new BJCAAnySignSignatureObj();
    HandwritingView view;

    HandwritingView open(String text) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new HandwritingView(activity, config, text, new BJCAAnySignOnConfirmListener() {
            public void onConfirm() { calls.add("confirm"); }
            public void onDismiss() { }
            public void onCancel() { calls.add("cancel"); }
            public void onCameraConfirm(byte[] pic) { }
            public void onVideoConfirm(String content) { }
        });
        view.show();
        // Runs the work queued by show, so the dialog is laid out before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Draws the strokes (each x0,y0,x1,y1) and lets the pen rest. */
    void write(float... lines) {
        View board = HandwritingView.getDrawView(view);
        for (int i = 0; i < lines.length; i += 4) {
            long t = SystemClock.uptimeMillis();
            // Each stroke is a down at the start, one move at the midpoint 20 ms later, and an up
            // at the end after 40 ms.
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, lines[i], lines[i + 1], 0));
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (lines[i] + lines[i + 2]) / 2, (lines[i + 1] + lines[i + 3]) / 2, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, lines[i + 2], lines[i + 3], 0));
        }
        // Advances the looper clock past IDLE_MILLIS, so the pause after the last stroke takes
        // effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HandwritingView.IDLE_MILLIS + 100));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 10 ms sleep and a looper pass, about three seconds, for the
        // recognition answers to arrive.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    int cells() {
        // The helper counts four editor characters for each written character.
        return HandwritingView.getInputEditor(view).length() / 4;
    }

    void press(String word) {
        View b = find(HandwritingView.getDrawView(view).getRootView(), word);
        long t = SystemClock.uptimeMillis();
        // The press is delivered as touch events at (5, 5) inside the button.
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View v, String word) {
        ArrayList<View> out = new ArrayList<>();
        v.findViewsWithText(out, word, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
        // The last match is taken; when nothing matches, get throws IndexOutOfBoundsException.
        return out.get(out.size() - 1);
    }

    @Test
    public void doubleBoardGivesTheFinalBitmap() {
        config.signatureBoardType = BJCASignatureBoardType.BJCAAnySignDoubleViewType;
        open("本人");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View decor = dialog.getWindow().getDecorView();
        View board = SignatureActivityTest.find(decor, BJCAAnySignCmd526TouchViewForApi.class, null);
        for (String button : new String[]{"下一字", "确定"}) {
            long t = SystemClock.uptimeMillis();
            // One stroke of a down and an up, then a button: 下一字 after the first stroke and 确定
            // after the second.
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 120, 0));
            SignatureActivityTest.find(decor, TextView.class, button).performClick();
        }
        assertEquals("[confirm]", calls.toString());
        // Two characters on the double board give a final bitmap 240 wide, 120 per character.
        assertEquals(2 * 120, view.getFinalBitmap().getWidth());
        assertFalse(dialog.isShowing());
    }

    @After
    public void recognitionOff() {
        // The OCR object is a singleton, so the server URL is cleared to keep recognition off in
        // later tests.
        BJCAAnySignOCRObj.getSingleton().setServerUrl(null);
    }

    @Test
    public void writeDeleteAndConfirmTheSentence() {
        open("本人已阅读");
        write(20, 20, 120, 120);
        write(30, 30, 90, 140);
        // Two strokes, each followed by a pause, make two characters.
        assertEquals(2, cells());
        press("删除");
        assertEquals(1, cells());
        assertEquals(1, HandwritingView.getCharList(view).size());
        press("确定");
        // Confirming with one of five characters written gives a toast and no confirm call.
        assertEquals("请您将确认信息输入完毕", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) write(20 + i * 10, 20, 140, 130);
        assertEquals(5, cells());
        // All five characters are written, and the status line reports that input is complete.
        assertEquals("输入完成！", HandwritingView.getStatusView(view).getText().toString());
        write(20, 20, 120, 120);
        // A sixth character is refused with a toast.
        assertEquals("您已输入完毕", ShadowToast.getTextOfLatestToast());
        press("确定");
        assertEquals("[confirm]", calls.toString());
        // Five characters come out four per row, giving a bitmap 4 × 120 wide and 2 × 120 high.
        assertEquals(4 * 120, view.getFinalBitmap().getWidth());
        assertEquals(2 * 120, view.getFinalBitmap().getHeight());
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenBackspaceAndEarlyConfirm() {
        open("本人");
        write(20, 20, 120, 120);
        ((TextView) find(HandwritingView.getDrawView(view).getRootView(), "确定")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请您将确认信息输入完毕", ShadowToast.getTextOfLatestToast());
        // 退格 removes the one character, and no listener call has been made.
        press("退格");
        assertEquals(0, cells());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void recognitionAcceptsRefusesAndResets() throws Exception {
        HandwritingOcrServer server = new HandwritingOcrServer();
        BJCAAnySignOCRObj.getSingleton().setServerUrl(server.url());
        // With recognition on, each character goes to the server, which counts its answers.
        config.isdistinguish = true;
        config.distinguishErrorText = "请按要求书写";
        open("本人");
        write(20, 20, 150, 20); // 本: (0x672C % 4) + 1 = 1 stroke
        waitFor(() -> cells() == 1);
        write(20, 20, 150, 20); // 人 wants 3 strokes
        // Waits until the second answer has come and the view is no longer busy before reading the
        // toast.
        waitFor(() -> server.answered() == 2 && !HandwritingView.isBusy(view));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("笔画数不符"));
        // The refused character is not added, so the count stays at 1.
        assertEquals(1, cells());
        write(20, 20, 22, 22); // a dot is no character: "-1" empties the input
        waitFor(() -> server.answered() == 3 && !HandwritingView.isBusy(view));
        assertEquals("请按要求书写", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cells());
        server.stop();
    }

    @Test
    public void givesUpAfterTheFailuresAndNeedsANetwork() throws Exception {
        HandwritingOcrServer server = new HandwritingOcrServer();
        BJCAAnySignOCRObj.getSingleton().setServerUrl(server.url());
        config.isdistinguish = true;
        config.ocrErrorTime = 2;
        open("人");
        write(20, 20, 150, 20);
        waitFor(() -> server.answered() == 1 && !HandwritingView.isBusy(view));
        // The one-stroke 人 fails recognition and is not added.
        assertEquals(0, cells());
        write(20, 20, 150, 20); // after ocrErrorTime - 1 failures the character goes in unchecked
        assertEquals(1, cells());
        // The server was not asked about the second character.
        assertEquals(1, server.answered());

        press("删除");
        ConnectivityManager cm = (ConnectivityManager) HandwritingView.getContext(view).getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the view has to refuse before contacting the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        write(20, 20, 150, 20);
        assertEquals("当前没有可用网络无法识别！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cells());
        // Nothing is added, and the view is not left busy.
        assertFalse(HandwritingView.isBusy(view));
        server.stop();
    }
}
