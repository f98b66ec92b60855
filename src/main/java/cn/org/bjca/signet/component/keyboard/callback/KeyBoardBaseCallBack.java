/*
 * Subclasses implement onKeyResult. The context is fixed at construction and used by
 * useKeyBoardFunc to build and start the keyboard's intent.
 */
package cn.org.bjca.signet.component.keyboard.callback;

import android.content.Context;

import cn.org.bjca.signet.component.keyboard.bean.KeyResultBean;

/**
 * The caller's end of SignetKeyBoardApi. Its context is where the keyboard is started from.
 */
public abstract class KeyBoardBaseCallBack {
    private final Context context;

    public KeyBoardBaseCallBack(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void onKeyResult(KeyResultBean keyResultBean);
}
