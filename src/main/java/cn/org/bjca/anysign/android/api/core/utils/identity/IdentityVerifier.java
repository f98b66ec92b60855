/*
 * Drives an identity check before signing and settles its outcome into the signing module's shared
 * state. startAuth must run first. It shows a dialog, asks the identification library for init
 * data and posts that data to the auth-info path. Every later step comes back through handler as a
 * message. The flow ends in onIdentifyResult, which either marks matching IdentifyRecord entries
 * and opens the signature screen, or reports the failure to the registered result listener.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.AnySignMemcache;
import cn.org.bjca.anysign.android.api.core.AnySignSealMemcache;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.CommonUtils;
import cn.org.bjca.identifycore.enums.CtidActionType;
import cn.org.bjca.identifycore.enums.CtidModelEnum;
import cn.org.bjca.identifycore.impl.BJCAIdentifyAPI;
import cn.org.bjca.identifycore.params.CtidReturnParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Drives one identity check for one signature position: local init, the auth-info request, the
 * identification UI, then the auth-result request. Each step hands over through messages on
 * handler, under the MSG_ codes below, which IdentifyHandler and the callbacks share.
 */
public class IdentityVerifier {

    /**
     * The same Context goes to the identification library, the HTTP layer, the dialog and the
     * signature screen.
     */
    private Context context;

    private String name = "";
    private String idNumber = "";
    /**
     * Compared as a string against the status from initialCtidIdentify and the status
     * IdentifyCallback receives.
     */
    private String successCode = "0x0000";
    /**
     * Shown as the failure text for any transport error, in place of the text the HTTP layer
     * reports.
     */
    private String networkErrorMessage = "网络异常";
    /**
     * Null until startAuth runs, which is why the other users check it for null first.
     */
    private AuthDialog authDialog;

    /**
     * Values of 200 or more carry an offset of 200 that onIdentifyResult removes before matching
     * records.
     */
    private int index;//电子签名的签名位置索引
    private String bizType;//电子签名的签名类型

    /**
     * Codes 0 to 3 are the only what values IdentifyHandler acts on, so each must stay distinct.
     */
    static final int MSG_IDENTIFY = 0;
    static final int MSG_REQUEST_AUTH_RESULT = 1;
    static final int MSG_RESULT = 2;
    static final int MSG_FAIL = 3;

    Handler handler = new IdentifyHandler(this);

    /**
     * 开始鉴权
     */
    public void startAuth() {
        // setAuthUrl receives only the server URL, while the auth-info and auth-result requests
        // append their own paths to it.
        String authUrl = AuthUrlConfig.getInstance().getServerUrl();
        BJCAIdentifyAPI.setAuthUrl(context, authUrl);
        /**
         * 加载dialog
         */
        authDialog = new AuthDialog(context, "");
        // The dialog stays open across the auth-info request, and IdentifyHandler dismisses it
        // under MSG_IDENTIFY or MSG_FAIL.
        authDialog.show();
        /**
         * 获取鉴权参数
         */
        CtidReturnParams ctidReturnParams = BJCAIdentifyAPI.initialCtidIdentify(context, CtidModelEnum.MODEL_0X42, CtidActionType.AUTH_ACTION);
        // An init failure skips the network and fails at once via MSG_FAIL, which is still handled
        // on the looper after startAuth returns.
        if (ctidReturnParams.getStatus().equals(successCode)) {
            Map map = new HashMap();
            map.put("authInfo", ctidReturnParams.getValue());
            IdentityHttpClient.post(context, AuthUrlConfig.getInstance().getServerUrl() + AuthUrlConfig.getInstance().getAuthInfoPath(), map, new AuthHttpCallback(this));
        } else {
            postMessage(MSG_FAIL, ctidReturnParams.getMessage());
        }
    }

    private void postResult(int what, AuthResult authResult) {
        // sendMessage only queues the message, so handleMessage runs later on the handler's
        // looper, never inside this call.
        Message message = Message.obtain();
        message.what = what;
        message.obj = authResult;
        handler.sendMessage(message);
    }

    private void postMessage(int what, String message) {
        Message m = Message.obtain();
        m.what = what;
        m.obj = message;
        handler.sendMessage(m);
    }

    /**
     * 处理鉴权结果：成功时标记对应的鉴权记录并跳转页面，失败时回调签名结果监听
     *
     * @param bjcaIdentityResult
     * @param resultMessage
     */
    private void onIdentifyResult(String bjcaIdentityResult, String resultMessage) {
        // From IdentifyHandler the result is either SUCCESS, with resultMessage holding the
        // transId, or FAIL, with resultMessage holding the failure text.
        if (bjcaIdentityResult.equals("SUCCESS")) {
            /**
             * 200以上的索引减去偏移量200
             */
            int postIndex = index >= 200 ? index - 200 : index;
            // bizType must be non-null: sps selects the signature memcache, and any other value
            // selects the seal memcache.
            if (bizType.equals("sps")) {//数字签名
                ArrayList<IdentifyRecord> idenfityObjs = AnySignMemcache.getInstance().getIdenfityObjs();
                for (IdentifyRecord idenfityRecord : idenfityObjs) {
                    // Every record with the matching index is marked, not only the first.
                    if (idenfityRecord.index == postIndex) {
                        idenfityRecord.transId = resultMessage;
                        idenfityRecord.identityResult = "SUCCESS";
                    }
                }
            } else {//电子印章
                ArrayList<IdentifyRecord> idenfityObjs = AnySignSealMemcache.getInstance().getIdenfityObjs();
                for (IdentifyRecord idenfityRecord : idenfityObjs) {
                    if (idenfityRecord.index == postIndex) {
                        idenfityRecord.transId = resultMessage;
                        idenfityRecord.identityResult = "SUCCESS";
                    }
                }
            }
            //页面跳转
            CommonUtils.startSignatureActivity(context, index, bizType);
        } else {
            if (bizType.equals("sps")) {
                OnSignatureResultListener onSignatureResultListener = null;
                AnySignMemcache memcache = AnySignMemcache.getInstance();
                // With no listener registered, the failure reaches no one.
                if (memcache != null) onSignatureResultListener = memcache.getOnSignatureResultListener();
                if (onSignatureResultListener != null) {
                    SignResult result = new SignResult();
                    /**
                     * 200以上的索引减去偏移量200
                     */
                    this.index = index >= 200 ? index - 200 : index;
                    result.signType = SignatureType.SIGN_TYPE_SIGN;
                    result.signIndex = this.index;
                    result.bjcaIdentityResult = bjcaIdentityResult;
                    result.bjcaIdentityResultMsg = resultMessage;
                    onSignatureResultListener.onSignResult(result);
                }
            } else {
                OnSealSignResultListener onSignatureResultListener = null;
                AnySignSealMemcache memcache = AnySignSealMemcache.getInstance();
                if (memcache != null) onSignatureResultListener = memcache.getOnSignatureResultListener();
                if (onSignatureResultListener != null) {
                    SealSignResult result = new SealSignResult();
                    result.signType = SignatureType.SIGN_TYPE_SIGN;
                    result.signIndex = this.index;
                    result.bjcaIdentityResult = bjcaIdentityResult;
                    result.bjcaIdentityResultMsg = resultMessage;
                    onSignatureResultListener.onSignResult(result);
                }
            }
        }
    }

    /**
     * These static accessors let IdentifyHandler and the callbacks, which are separate package
     * classes, reach this verifier's private state and methods.
     */
    public static AuthDialog getAuthDialog(IdentityVerifier verifier) {
        return verifier.authDialog;
    }

    public static void sendResult(IdentityVerifier verifier, int what, AuthResult authResult) {
        verifier.postResult(what, authResult);
    }

    public static void sendMessage(IdentityVerifier verifier, int what, String message) {
        verifier.postMessage(what, message);
    }

    public static void forwardIdentifyResult(IdentityVerifier verifier, String bjcaIdentityResult, String resultMessage) {
        verifier.onIdentifyResult(bjcaIdentityResult, resultMessage);
    }

    public static String getName(IdentityVerifier verifier) {
        return verifier.name;
    }

    public static String getIdNumber(IdentityVerifier verifier) {
        return verifier.idNumber;
    }

    public static Context getContext(IdentityVerifier verifier) {
        return verifier.context;
    }

    public static String getSuccessCode(IdentityVerifier verifier) {
        return verifier.successCode;
    }

    public static String getNetworkErrorMessage(IdentityVerifier verifier) {
        return verifier.networkErrorMessage;
    }

    /**
     * A non-static inner class, so it is created through a verifier instance as owner.new
     * AuthResult(). The flow shown fills only result, resultMessage and transId.
     */
    public class AuthResult {
        private String result;
        private String resultMessage;
        private String authSerial;
        private String transId;
        private String certId;
        private String signData;
        private String userName;
        private String idNumber;
        private String phone;
        private String extraK;
        private String extraL;

        public String getResult() {
            return result;
        }

        public String getResultMessage() {
            return resultMessage;
        }

        public String getAuthSerial() {
            return authSerial;
        }

        public String getTransId() {
            return transId;
        }

        public String getCertId() {
            return certId;
        }

        public String getSignData() {
            return signData;
        }

        public String getUserName() {
            return userName;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public String getPhone() {
            return phone;
        }

        public String getExtraK() {
            return extraK;
        }

        public String getExtraL() {
            return extraL;
        }

        public void setResultMessage(String resultMessage) {
            this.resultMessage = resultMessage;
        }

        public void setAuthSerial(String authSerial) {
            this.authSerial = authSerial;
        }

        public void setTransId(String transId) {
            this.transId = transId;
        }

        public void setCertId(String certId) {
            this.certId = certId;
        }

        public void setSignData(String signData) {
            this.signData = signData;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setExtraK(String extraK) {
            this.extraK = extraK;
        }

        public void setExtraL(String extraL) {
            this.extraL = extraL;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    /**
     * name and idNumber go unchanged into the identification model under MSG_IDENTIFY, while index
     * and bizType decide which records onIdentifyResult updates and which screen it opens.
     */
    public IdentityVerifier(Context context, String name, String idNumber, int index, String bizType) {
        this.context = context;
        this.name = name;
        this.idNumber = idNumber;
        this.index = index;
        this.bizType = bizType;
    }
}
