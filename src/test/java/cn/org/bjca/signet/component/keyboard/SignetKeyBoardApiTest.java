/*
 * Uses the keyboard only through SignetKeyBoardApi.useKeyBoardFunc and a KeyBoardBaseCallBack,
 * then clicks views by id on the KeyBoardActivity that the host was asked to start. Every callback
 * result lands in the results list. A test shares that list across all the boards it opens, so
 * results from later boards sit at higher indexes.
 */
package cn.org.bjca.signet.component.keyboard;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.signet.component.keyboard.activity.KeyBoardActivity;
import cn.org.bjca.signet.component.keyboard.activity.SignetKeyBoardApi;
import cn.org.bjca.signet.component.keyboard.bean.KeyResultBean;
import cn.org.bjca.signet.component.keyboard.callback.KeyBoardBaseCallBack;
import cn.org.bjca.signet.component.keyboard.enums.BoardType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The keyboard as SignetActivity and SoftCertEntity use it: SignetKeyBoardApi and a callback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SignetKeyBoardApiTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    private final List<KeyResultBean> results = new ArrayList<>();

    /** Starts the keyboard through the API from a host activity and returns the screen it shows. */
    private Activity open(BoardType type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SignetKeyBoardApi.useKeyBoardFunc(type, 6, 12, false, false, new KeyBoardBaseCallBack(host) {
            @Override
            public void onKeyResult(KeyResultBean keyResultBean) {
                results.add(keyResultBean);
            }
        });
        // The API only asks the host to start KeyBoardActivity, and Robolectric does not launch
        // it. The screen is therefore built here from the intent the host recorded.
        return Robolectric.buildActivity(KeyBoardActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void click(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void eachLayoutBuildsAndShowsItsDigits() {
        for (BoardType type : BoardType.values()) {
            Activity a = open(type);
            // The six-cell dialogs number their digits 536875009.., the keyboards 805371905..
            int first = type == BoardType.SECURE || type == BoardType.PIN ? 536875009 : 805371905;
            for (int i = 0; i < 10; i++) {
                assertTrue(type + " " + i, a.findViewById(first + i).isShown());
                // Digit keys run 1 to 9 and then 0: at i = 9, (9 + 1) % 10 gives 0.
                assertEquals(type + " " + i, String.valueOf((i + 1) % 10), text(a, first + i));
            }
        }
        // The PIN dialog's forget-password key shows below its cells.
        assertTrue(open(BoardType.PIN).findViewById(536870916).isShown());
        Activity phone = open(BoardType.NORMAL);
        assertEquals("q", text(phone, 805437440));
        assertEquals("m", text(phone, 805437465));
    }

    @Test
    public void pinEnteredByClicksReachesCallback() {
        Activity a = open(BoardType.NORMAL);
        // 1 2 3 4 5 6, shift, q, shift, w, delete (w), done
        click(a, 805371905, 805371906, 805371907, 805371908, 805371909, 805371910,
                805306371, 805437440, 805306371, 805437441, 805306372);
        // Seven bullets stand for seven characters: six digits plus Q, since w was deleted. The
        // shift before q gives the upper case, and the second shift turns it off again before w.
        assertEquals("\u25CF\u25CF\u25CF\u25CF\u25CF\u25CF\u25CF", text(a, 805306370));
        // Success comes back with error code 0x00000000 and the entered text, and the board
        // finishes itself.
        click(a, 805306373);
        assertEquals(1, results.size());
        assertEquals("0x00000000", results.get(0).getErrCode());
        assertEquals("123456Q", results.get(0).getKeyCode());
        assertTrue(a.isFinishing());

        // The password dialog: digits, over to letters with ABC, back with 123, eye shows the PIN.
        a = open(BoardType.PASSWORD);
        click(a, 805371914, 805371913, 268501004);
        assertTrue(a.findViewById(805306368).isShown());
        click(a, 805437464, 805306376, 805371905, 805371905, 805371905, 268501002, 805371906, 1073741826);
        assertEquals("09n112", text(a, 805306370));
        click(a, 268501003);
        // This is the second entry of results because the NORMAL board's result is still the
        // first.
        assertEquals("09n112", results.get(1).getKeyCode());

        // The six-cell PIN dialog has no done key: the sixth digit hands the PIN over.
        a = open(BoardType.PIN);
        // Counting from the first digit id, +9 shows 0 and +8 shows 9. After these clicks no third
        // result exists yet, and the cell shows a bullet.
        click(a, 536875009, 536875018, 536875017, 536875017, 536879106, 536875012, 536875013);
        assertEquals(2, results.size());
        assertEquals("\u25CF", text(a, 553648132));
        click(a, 536875014);
        // The third result belongs to the PIN board and holds the six digits it kept.
        assertEquals("109456", results.get(2).getKeyCode());
    }

    @Test
    public void tooShortPinIsRefused() {
        Activity a = open(BoardType.NORMAL);
        // Five digits and done are refused with a toast: nothing reaches the callback and the
        // board stays open. One more digit and done are then accepted as 123456.
        click(a, 805371905, 805371906, 805371907, 805371908, 805371909, 805306373);
        assertTrue(results.isEmpty());
        assertFalse(a.isFinishing());
        assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
        click(a, 805371910, 805306373);
        assertEquals("123456", results.get(0).getKeyCode());
    }

    @Test
    public void cancelReachesCallback() {
        Activity a = open(BoardType.PASSWORD);
        // A click on the password board and the back button on the normal board must both end the
        // same way: a non-success code, the cancel message and an empty key code.
        click(a, 805371905, 1073741825);
        assertTrue(a.isFinishing());
        a = open(BoardType.NORMAL);
        a.onBackPressed();
        assertEquals(2, results.size());
        for (KeyResultBean r : results) {
            assertNotNull(r.getErrCode());
            assertFalse("0x00000000".equals(r.getErrCode()));
            assertEquals("用户取消操作", r.getErrMsg());
            assertEquals("", r.getKeyCode());
        }
    }
}
