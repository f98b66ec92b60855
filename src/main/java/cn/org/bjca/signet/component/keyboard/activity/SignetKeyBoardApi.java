/*
 * Stores the request in static fields and starts KeyBoardActivity, which reads them in onCreate
 * and hands the result to callBack. A second call made before the first keyboard finishes
 * overwrites the fields, so the earlier callback is replaced.
 */
package cn.org.bjca.signet.component.keyboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.org.bjca.signet.component.keyboard.callback.KeyBoardBaseCallBack;
import cn.org.bjca.signet.component.keyboard.enums.BoardType;

/**
 * Shows the secure keyboard that boardType names over the callback's context and hands the PIN
 * (minLength..maxLength characters) or a cancel to the callback. One keyboard at a time.
 */
public class SignetKeyBoardApi {
    static BoardType boardType;
    static int minLength;
    static int maxLength;
    static KeyBoardBaseCallBack callBack;

    /**
     * flag1 and flag2: their meaning is not in the tree; every caller passes false and the
     * keyboard does not read them.
     */
    public static void useKeyBoardFunc(BoardType type, int min, int max, boolean flag1, boolean flag2,
                                       KeyBoardBaseCallBack keyBoardCallBack) {
        boardType = type;
        minLength = min;
        maxLength = max;
        callBack = keyBoardCallBack;
        Context context = keyBoardCallBack.getContext();
        Intent intent = new Intent(context, KeyBoardActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
