/*
 * Builds the layout named by SignetKeyBoardApi's static boardType, puts it at the bottom of the
 * screen and walks the view tree so that every Button and ImageButton reports to onClick. onClick
 * maps the clicked view's id to a character, backspace, done, cancel, shift, the eye toggle or a
 * panel switch, and then show repaints the masked field and the cells. done and cancel both end in
 * finishWith, which hands the callback exactly one result.
 */
package cn.org.bjca.signet.component.keyboard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.signet.component.keyboard.bean.KeyResultBean;
import cn.org.bjca.signet.component.keyboard.callback.KeyBoardBaseCallBack;
import cn.org.bjca.signet.component.keyboard.consts.KeyboardConstants;
import cn.org.bjca.signet.component.keyboard.layout.KeyboardLayoutBuilder;

/**
 * The screen SignetKeyBoardApi starts: one of KeyboardLayoutBuilder's layouts at the bottom,
 * its keys handled by the view ids the builder sets. The PIN is only held here and shown masked.
 */
public class KeyBoardActivity extends Activity implements View.OnClickListener {
    /** The tree names no code for a cancel; this one is the keyboard's own. */
    static final String CANCEL_CODE = "0x12300000";
    private final StringBuilder pin = new StringBuilder();
    /**
     * The shift state: it changes both the letters that are appended and the labels on the keys.
     */
    private boolean upper;
    private boolean showPin;
    private View board;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (SignetKeyBoardApi.boardType) {
            case TABLET:
                board = KeyboardLayoutBuilder.createTabletKeyboard(this);
                break;
            case PASSWORD:
                board = KeyboardLayoutBuilder.createPasswordDialog(this);
                break;
            case SECURE:
                board = KeyboardLayoutBuilder.createSecureDialog(this);
                break;
            case PIN:
                board = KeyboardLayoutBuilder.createPinDialog(this);
                break;
            default:
                board = KeyboardLayoutBuilder.createLogoKeyboard(this);
        }
        LinearLayout holder = new LinearLayout(this);
        holder.setGravity(Gravity.BOTTOM);
        holder.addView(board);
        setContentView(holder);
        // Every Button and ImageButton, however deeply nested, is wired; other views such as the
        // text field are left alone.
        listen(board);
    }

    private void listen(View view) {
        if (view instanceof Button || view instanceof ImageButton) {
            view.setOnClickListener(this);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listen(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Null for any id that is not a digit key; the letter map and the six-cell range below may
        // replace it.
        String key = KeyboardConstants.NUMBER_KEYS.get(id);
        if (KeyboardConstants.LETTER_KEYS.containsKey(id)) {
            key = KeyboardConstants.LETTER_KEYS.get(id);
            key = upper ? key.toUpperCase() : key;
        } else if (id >= 536875009 && id <= 536875018) {
            // The six-cell dialogs' digits: 536875009..017 are 1..9, 536875018 is 0.
            key = String.valueOf((id - 536875008) % 10);
        }
        if (key != null) {
            // Input past maxLength is ignored without notice.
            if (pin.length() < SignetKeyBoardApi.maxLength) {
                pin.append(key);
            }
        } else if (id == 805306372 || id == 268501002 || id == 536879106) {
            if (pin.length() > 0) {
                pin.deleteCharAt(pin.length() - 1);
            }
        } else if (id == 805306373 || id == 268501003) {
            done();
            // Returning skips show; if done refused a short PIN, the display is unchanged anyway.
            return;
        } else if (id == 805306377 || id == 805306384 || id == 1073741825 || id == 536879104) {
            onBackPressed();
            // onBackPressed is overridden to report a cancel, so these ids and the system back key
            // end the same way.
            return;
        } else if (id == 805306371) {
            upper = !upper;
            // Relabels each letter key the layout has; ids it lacks give null and are skipped.
            for (int letter : KeyboardConstants.LETTER_KEYS.keySet()) {
                Button b = board.findViewById(letter);
                if (b != null) {
                    String label = KeyboardConstants.LETTER_KEYS.get(letter);
                    b.setText(upper ? label.toUpperCase() : label);
                }
            }
        } else if (id == 1073741826) {
            showPin = !showPin;
        } else if (id == 805306376 || id == 268501004) {
            View letters = board.findViewById(805306368);
            View numbers = board.findViewById(268435456);
            // 268501004 shows the letter panel and hides the number panel; the other id does the
            // reverse.
            boolean toLetters = id == 268501004;
            letters.setVisibility(toLetters ? View.VISIBLE : View.GONE);
            numbers.setVisibility(toLetters ? View.GONE : View.VISIBLE);
        }
        show();
    }

    /** The PIN field shows dots (or the PIN after the eye key); each cell one dot. */
    private void show() {
        TextView field = board.findViewById(805306370);
        // The regex "." matches each character, so a four-character PIN becomes four dots.
        String dots = pin.toString().replaceAll(".", "\u25CF");
        if (field != null) {
            field.setText(showPin ? pin : dots);
        }
        for (int i = 0; i < 6; i++) {
            TextView cell = board.findViewById(553648128 + i);
            // Stops at the first missing cell, so layouts without all six cells never reach the
            // automatic done below.
            if (cell == null) {
                return;
            }
            cell.setText(i < pin.length() ? "\u25CF" : "");
        }
        // The six-cell dialogs have no done key: the sixth digit finishes.
        if (pin.length() >= 6) {
            done();
        }
    }

    private void done() {
        // A PIN that is too short leaves the keyboard open with a toast.
        if (pin.length() < SignetKeyBoardApi.minLength) {
            Toast.makeText(this, "密码长度不能小于" + SignetKeyBoardApi.minLength + "位", Toast.LENGTH_SHORT).show();
            return;
        }
        // Success: the code "0x00000000", an empty message and the PIN in keyCode.
        finishWith(new KeyResultBean("0x00000000", "", pin.toString()));
    }

    @Override
    public void onBackPressed() {
        finishWith(new KeyResultBean(CANCEL_CODE, "用户取消操作", ""));
    }

    private void finishWith(KeyResultBean result) {
        KeyBoardBaseCallBack callBack = SignetKeyBoardApi.callBack;
        // The static callback is cleared before the call, so a later done or cancel finds null and
        // can't deliver a second result.
        SignetKeyBoardApi.callBack = null;
        finish();
        if (callBack != null) {
            callBack.onKeyResult(result);
        }
    }
}
