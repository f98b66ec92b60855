/*
 * Chains the identity flow on the handler's looper, so HTTP replies, which arrive on a worker
 * thread, only post messages here. A good auth-info reply arrives as MSG_IDENTIFY and opens the
 * identification UI. Its success arrives as MSG_REQUEST_AUTH_RESULT and triggers the result
 * request, and that reply ends as MSG_RESULT or MSG_FAIL, both passed to
 * IdentityVerifier.forwardIdentifyResult.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import cn.org.bjca.identifycore.enums.CtidActionType;
import cn.org.bjca.identifycore.enums.CtidModelEnum;
import cn.org.bjca.identifycore.impl.BJCAIdentifyAPI;
import cn.org.bjca.identifycore.params.BJCAAuthModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the verifier's steps on its looper, a case for each MSG_ code of IdentityVerifier.
 * Any other code, such as the 8 from IdentifyCallback, matches
 * no case and is ignored.
 */
@SuppressLint("HandlerLeak")
class IdentifyHandler extends Handler {

    final IdentityVerifier owner;

    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, so
     * IdentityVerifier must be built on a thread that has one.
     */
    public IdentifyHandler(IdentityVerifier owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case IdentityVerifier.MSG_REQUEST_AUTH_RESULT: // 请求鉴权结果
                Map map = new HashMap();
                // msg.obj is the value IdentifyCallback got from the identification library, and a
                // null obj would throw here.
                map.put("authInfo", msg.obj.toString());
                // Shown again for the result request, and AuthResponseCallback dismisses it when
                // the reply arrives.
                if (IdentityVerifier.getAuthDialog(owner) != null) IdentityVerifier.getAuthDialog(owner).show();
                IdentityHttpClient.post(IdentityVerifier.getContext(owner), AuthUrlConfig.getInstance().getServerUrl() + AuthUrlConfig.getInstance().getAuthResultPath(), map, new AuthResponseCallback(this));
                break;
            case IdentityVerifier.MSG_IDENTIFY: // 开始鉴权认证
                if (IdentityVerifier.getAuthDialog(owner) != null) IdentityVerifier.getAuthDialog(owner).dismiss();
                BJCAAuthModel ctidInitModel = new BJCAAuthModel();
                //设置预审信息
                ctidInitModel.setName(IdentityVerifier.getName(owner));
                ctidInitModel.setIdNumber(IdentityVerifier.getIdNumber(owner));
                //是否展示预审信息详情
                ctidInitModel.setShowPersonInfo(false);
                //进入鉴权后端认证流程
                BJCAIdentifyAPI.actionCtidIdentify(IdentityVerifier.getContext(owner), msg.obj.toString(), CtidModelEnum.MODEL_0X42, CtidActionType.AUTH_ACTION, ctidInitModel, new IdentifyCallback(this, IdentityVerifier.getContext(owner)));
                break;
            case IdentityVerifier.MSG_RESULT: // 鉴权结果
                // Only postResult puts an AuthResult in obj, so this code must be sent through
                // sendResult.
                IdentityVerifier.AuthResult authResult = (IdentityVerifier.AuthResult) msg.obj;
                IdentityVerifier.forwardIdentifyResult(owner, authResult.getResult(), authResult.getTransId());
                break;
            case IdentityVerifier.MSG_FAIL: // 鉴权失败
                if (IdentityVerifier.getAuthDialog(owner) != null) IdentityVerifier.getAuthDialog(owner).dismiss();
                // The text from postMessage becomes the result message, with FAIL as the result.
                IdentityVerifier.forwardIdentifyResult(owner, "FAIL", (String) msg.obj);
                break;
        }
    }
}
