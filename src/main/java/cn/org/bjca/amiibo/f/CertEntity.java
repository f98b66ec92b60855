/*
 * One interface of eleven calls, each given a Context and a parameter object. Calls whose callback
 * extends SignetBaseCallBack can run through SignetActivity via jump. Init, status, verify and the
 * SM3 and SM4 calls take plain interfaces instead.
 */
package cn.org.bjca.amiibo.f;

import android.content.Context;

import cn.org.bjca.amiibo.callback.DecDataCallBack;
import cn.org.bjca.amiibo.callback.EncDataCallBack;
import cn.org.bjca.amiibo.callback.GetCertStatusCallBack;
import cn.org.bjca.amiibo.callback.InitCallBack;
import cn.org.bjca.amiibo.callback.OriDataCallBack;
import cn.org.bjca.amiibo.callback.QueryUserCertCallBack;
import cn.org.bjca.amiibo.callback.ReqCertCallBack;
import cn.org.bjca.amiibo.callback.SignDataCallBack;
import cn.org.bjca.amiibo.callback.VerifyCallBack;
import cn.org.bjca.amiibo.parmas.EnelopeEncryptedInfo;
import cn.org.bjca.amiibo.parmas.EnelopeOriInfo;
import cn.org.bjca.amiibo.parmas.GetCertListInfo;
import cn.org.bjca.amiibo.parmas.GetCertStatusInfo;
import cn.org.bjca.amiibo.parmas.InitInfo;
import cn.org.bjca.amiibo.parmas.OriDataInfo;
import cn.org.bjca.amiibo.parmas.ReqCertInfo;
import cn.org.bjca.amiibo.parmas.SignDataInfo;
import cn.org.bjca.amiibo.parmas.SignatureInfo;
import cn.org.bjca.amiibo.parmas.UpdateCertInfo;

/**
 * The certificate SDK's calls, served by SignetEntity (co-signing) and SoftCertEntity (soft
 * certificates).
 */
public interface CertEntity {
    void apiInit(Context context, InitInfo initInfo, InitCallBack callback);

    /**
     * Listing answers through QueryUserCertCallBack, whose onSignetResult reads the certificates
     * from session params.
     */
    void apiGetCertList(Context context, GetCertListInfo info, QueryUserCertCallBack callback);

    /**
     * Takes a plain callback interface; SoftCertApi answers status from a worker thread and posts
     * the result to the main thread.
     */
    void apiGetCertStatus(Context context, GetCertStatusInfo info, GetCertStatusCallBack callback);

    void apiSign(Context context, SignDataInfo info, SignDataCallBack callback);

    void apiVerifySign(Context context, SignatureInfo info, VerifyCallBack callback);

    void apiReqCert(Context context, ReqCertInfo info, ReqCertCallBack callback);

    /**
     * The only call without a callback, so its outcome is not reported through this interface.
     */
    void apiUpdateCert(Context context, UpdateCertInfo info);

    void apiEnvelopeEncrypt(Context context, EnelopeOriInfo info, EncDataCallBack callback);

    void apiEnvelopeDecrypt(Context context, EnelopeEncryptedInfo info, DecDataCallBack callback);

    void apiSM3(Context context, OriDataInfo info, OriDataCallBack callback);

    /**
     * Same parameter and callback types as apiSM3; SoftCertApi's sm4 also needs a mode, an IV and
     * a key.
     */
    void apiSM4(Context context, OriDataInfo info, OriDataCallBack callback);
}
