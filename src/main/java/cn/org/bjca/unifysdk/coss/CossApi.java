/*
 * Keeps one process-wide CossApi holding one SignetEntity. getInstance must come first, since it
 * creates that instance and starts the SDK's init, whose result is only logged. reqCert and
 * signData forward to the SDK and relay its answer to the caller's own callback type. getCert and
 * clearCert call SignetToolApi directly; getCert still answers through a callback before it
 * returns.
 */
package cn.org.bjca.unifysdk.coss;

import android.app.Activity;
import android.util.Log;

import cn.org.bjca.amiibo.api.CertJumper;
import cn.org.bjca.amiibo.api.SignetEntity;
import cn.org.bjca.amiibo.api.SignetToolApi;
import cn.org.bjca.amiibo.callback.SignDataCallBack;
import cn.org.bjca.amiibo.enums.CertType;
import cn.org.bjca.amiibo.parmas.InitInfo;
import cn.org.bjca.amiibo.parmas.ReqCertInfo;
import cn.org.bjca.amiibo.results.GetCertResult;
import cn.org.bjca.amiibo.results.ReqCertResult;
import cn.org.bjca.amiibo.results.SignDataResult;
import cn.org.bjca.amiibo.results.SignetBaseResult;

/**
 * The app's co-signing certificate API over the certificate SDK (cn.org.bjca.amiibo): set up with
 * the app id and the co-signing server's address, then request a user's certificates with an auth
 * code, read them, confirm the server's sign jobs and clear them, by the user's MSSP id.
 */
public class CossApi {
    public interface ReqCertCallBack {
        void onResult(ReqCertResult result);
    }

    public interface GetCertCallBack {
        void onResult(GetCertResult result);
    }

    public interface SignCallBack {
        void onResult(SignDataResult result);
    }

    private static CossApi instance;
    private final SignetEntity signet = new SignetEntity();

    /** Sets the SDK up for appId and the server at url; each call does it again. */
    public static synchronized CossApi getInstance(Activity activity, String appId, String url) {
        // The instance is created lazily under the class lock, so concurrent first calls share one
        // instance.
        if (instance == null) {
            instance = new CossApi();
        }
        InitInfo info = new InitInfo();
        info.setAppId(appId);
        info.setServUrl(url);
        // The same address serves as both server URLs.
        info.setSignetServUrl(url);
        // The init outcome is only logged, so the returned instance says nothing about whether
        // init succeeded.
        instance.signet.apiInit(activity, info, r -> Log.i("coss", "init: " + r.getErrCode() + " " + r.getErrMsg()));
        return instance;
    }

    /** Activates the user the auth code names; an empty PIN is asked on the SDK's page. */
    public void reqCert(Activity activity, String authCode, String pin, ReqCertCallBack callBack) {
        ReqCertInfo info = new ReqCertInfo();
        info.setAuthCode(authCode);
        info.setPin(pin);
        signet.apiReqCert(activity, info, new cn.org.bjca.amiibo.callback.ReqCertCallBack() {
            @Override
            public void onReqCertResult(ReqCertResult result) {
                callBack.onResult(result);
            }
        });
    }

    public void getCert(Activity activity, String msspId, CertType certType, GetCertCallBack callBack) {
        // The callback runs before getCert returns.
        callBack.onResult(SignetToolApi.getUserCert(activity, msspId, certType));
    }

    /**
     * Confirms the sign job the server holds for the user (an empty PIN is asked on the SDK's
     * page). attach only concerns signing given data: a server's job carries its own form.
     */
    public void signData(Activity activity, String msspId, String signJobId, String pin, boolean attach, SignCallBack callBack) {
        // Goes through CertJumper rather than the held SignetEntity; msspId, signJobId and pin are
        // forwarded, and attach is not.
        CertJumper.getInstance().jumpToSignJob(activity, new SignDataCallBack() {
            @Override
            public void onSignDataResult(SignDataResult result) {
                callBack.onResult(result);
            }
        }, msspId, signJobId, pin);
    }

    /** Clears all the user's co-signing certificates here, answering at once. */
    public SignetBaseResult clearCert(Activity activity, String msspId) {
        return SignetToolApi.clearCert(activity, msspId, CertType.ALL_CERT);
    }
}
