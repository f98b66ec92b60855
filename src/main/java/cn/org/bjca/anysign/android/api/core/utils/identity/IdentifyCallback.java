/*
 * Receives the outcome of the identification UI that IdentifyHandler starts under MSG_IDENTIFY and
 * forwards it to the verifier's handler.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import android.content.Context;

import cn.org.bjca.identifycore.callback.IdentifyCallBack;
import cn.org.bjca.identifycore.params.CtidReturnParams;

class IdentifyCallback extends IdentifyCallBack {
    final IdentifyHandler handler;

    public IdentifyCallback(IdentifyHandler handler, Context context) {
        super(context);
        this.handler = handler;
    }

    @Override
    public void onIdentifyCallBack(CtidReturnParams ctidReturnParams) {
        String result;
        int what;
        // On the verifier's success code, the returned value becomes the authInfo of the
        // auth-result request, and any other status fails the flow with the library's message.
        if (IdentityVerifier.getSuccessCode(handler.owner).equals(ctidReturnParams.getStatus())) {
            what = IdentityVerifier.MSG_REQUEST_AUTH_RESULT; // 请求鉴权结果
            result = ctidReturnParams.getValue();
        } else {
            what = IdentityVerifier.MSG_FAIL; // 鉴权失败
            result = ctidReturnParams.getMessage();
        }
        IdentityVerifier.sendMessage(handler.owner, what, result);
    }

    @Override
    public void onPreExecute() {
        handler.owner.handler.sendEmptyMessage(8);
    }
}
