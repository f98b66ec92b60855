// Stand-in for the BJCA identity-check SDK (cn.org.bjca.identifycore), which is not served:
// the callback the SDK's identification UI reports to.
package cn.org.bjca.identifycore.callback;

import android.content.Context;

import cn.org.bjca.identifycore.params.CtidReturnParams;

public abstract class IdentifyCallBack {
    protected final Context context;

    public IdentifyCallBack(Context context) {
        this.context = context;
    }

    public abstract void onIdentifyCallBack(CtidReturnParams ctidReturnParams);

    public abstract void onPreExecute();
}
