/*
 * Implements the SignetApi operations as thin checks in front of a shared CertJumper. Most calls
 * read their fields from the parameter object. When a required string is empty or a required enum
 * is null, the call sends the parameter-error result 0x12100000 straight to the callback on the
 * calling thread. Otherwise it hands the values to CertJumper, usually with enums turned into
 * strings, and CertJumper is then responsible for answering. Either the error callback fires or
 * CertJumper is called, never both. Init differs: it configures SignetInitializer itself and
 * answers its callback directly.
 */
package cn.org.bjca.amiibo.api;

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
import cn.org.bjca.amiibo.enums.SecuritySymMode;
import cn.org.bjca.amiibo.init.SignetInitializer;
import cn.org.bjca.amiibo.service.SignetApi;
import cn.org.bjca.amiibo.util.StringUtil;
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
import cn.org.bjca.amiibo.results.DataResult;
import cn.org.bjca.amiibo.results.OriDataResult;
import cn.org.bjca.amiibo.results.QueryUserCertResult;
import cn.org.bjca.amiibo.results.ReqCertResult;
import cn.org.bjca.amiibo.results.SignDataResult;
import cn.org.bjca.amiibo.results.SignetBaseResult;

public class SignetEntity implements

        SignetApi {

    /**
     * One CertJumper instance from getInstance is held statically, so every SignetEntity shares it
     * and all delegated operations go through the same object.
     */
    private static CertJumper certJumper = CertJumper.getInstance();

    @Override
    public void apiEnvelopeDecrypt(Context context, EnelopeEncryptedInfo enelopeEncryptedInfo, DecDataCallBack callback) {

        // The parameter object must be non-null; a null one throws NullPointerException here
        // before any callback is reached.
        String msspID = enelopeEncryptedInfo.getMsspID();
        String encCertSN = enelopeEncryptedInfo.getEncCertSN();
        String encCert = enelopeEncryptedInfo.getEncCert();
        String encData = enelopeEncryptedInfo.getEncData();
        String pin = enelopeEncryptedInfo.getPin();

        // Id, certificate, serial number, encrypted data and algorithm type are required, while
        // the PIN is not checked and is forwarded even if empty. For example, an info with every
        // string set but no algorithm type gets the parameter error and CertJumper is never
        // called.
        if(StringUtil.isEmpty(msspID)||StringUtil.isEmpty(encCert)||StringUtil.isEmpty(encCertSN)||StringUtil.isEmpty(encData)||enelopeEncryptedInfo.getAlgoType()==null){
            DataResult ret = new DataResult();
            ret.setErrCode("0x12100000");
            ret.setErrMsg("参数异常");
            callback.onDecDataResult(ret);
        }else{
            // toString is reached only after the null check above, so the algorithm enum is always
            // present here.
            String algoType = enelopeEncryptedInfo.getAlgoType().toString();
            certJumper.jumpToDecrypt(context, callback, msspID, encCertSN, encCert, encData, pin,algoType );
        }

    }

    @Override
    public void apiEnvelopeEncrypt(Context context, EnelopeOriInfo enelopeOriInfo, EncDataCallBack callback) {

        String encCert = enelopeOriInfo.getEncCert();
        String oriInfo = enelopeOriInfo.getOriginString();

        // Encryption needs only the recipient certificate and the plaintext; no id, PIN or
        // algorithm type takes part.
        if(StringUtil.isEmpty(encCert)||StringUtil.isEmpty(oriInfo)){
            DataResult ret = new DataResult();
            ret.setErrCode("0x12100000");
            ret.setErrMsg("参数异常");
            callback.onEncDataResult(ret);
        }else{
            certJumper.jumpToEncrypt(context, callback, encCert, oriInfo );
        }

    }

    @Override
    public void apiGetCertList(Context context, GetCertListInfo getCertInfo, QueryUserCertCallBack callback) {

        String pin = getCertInfo.getPin();
        String mssp = getCertInfo.getMsspId();

        // Only the id and algorithm type are required; the PIN may be empty and is forwarded as
        // is.
        if(StringUtil.isEmpty(mssp)||getCertInfo.getAlgoType()==null){
            QueryUserCertResult ret = new QueryUserCertResult();
            ret.setErrCode("0x12100000");
            ret.setErrMsg("参数异常");
            callback.onQueryCertResult(ret);
        }else{
            String algoType = getCertInfo.getAlgoType().toString();
            certJumper.jumpToQueryCert(context, callback, pin, mssp, algoType);

        }

    }

    @Override
    public void apiGetCertStatus(Context context, GetCertStatusInfo getCertStatusInfo, GetCertStatusCallBack callback) {

    }

    @Override
    public void apiInit(Context context, InitInfo initInfo, InitCallBack callback) {

        // The result is built first and filled by either branch, so the single callback below
        // fires once whether the input is valid or not.
        SignetBaseResult ret = new SignetBaseResult();

        // The service URL, signet service URL and app id must all be non-empty.
        if(StringUtil.isEmpty(initInfo.getServUrl())||StringUtil.isEmpty(initInfo.getSignetServUrl())||StringUtil.isEmpty(initInfo.getAppId())){
            ret.setErrCode("0x12100000");
            ret.setErrMsg("参数异常");
        }else{
            // The success code is set before SignetInitializer.init runs; if init throws, the
            // exception escapes and the callback below is skipped.
            ret.setErrCode("0x00000000");
            ret.setErrMsg("成功");
            SignetInitializer.init(context, initInfo);
        }

        callback.onInitResult( ret);

    }

    @Override
    public void apiReqCert(Context context, ReqCertInfo reqInfo, ReqCertCallBack callback) {

        String pin = reqInfo.getPin();
        String authCode = reqInfo.getAuthCode();
        // Only the auth code is required; the PIN is forwarded unchecked.
        if(StringUtil.isEmpty(authCode)){
            ReqCertResult ret = new ReqCertResult();
            ret.setErrCode("0x12100000");
            ret.setErrMsg("参数异常");
            callback.onReqCertResult(ret);
        }else{
            certJumper.jumpToReqCert(context, callback, pin, authCode);

        }

    }

    @Override
    public void apiSM3(Context context, OriDataInfo oriDataInfo, OriDataCallBack callBack) {
        String oriData = oriDataInfo.getOriginString();

        if(StringUtil.isEmpty(oriData)){
            OriDataResult ret = new OriDataResult();
            ret.setErrCode("0x12100000");
            ret.setErrMsg("参数异常");
            callBack.onOriDataResult(ret);
        }else{
            // The digest call takes no Context, so the one given here is not passed on.
            certJumper.sm3Digest(oriData,callBack);

        }

    }

    @Override
    public void apiSM4(Context context, OriDataInfo oriDataInfo, OriDataCallBack callBack) {

        SecuritySymMode symMode = oriDataInfo.getSymMode();
        String oriData = oriDataInfo.getOriginString();
        String iv = oriDataInfo.getIvStr();
        String sm4Key = oriDataInfo.getSm4Prikey();


        // Mode, data, IV and key must all be present, or the call is rejected before any
        // cryptography starts.
        if(symMode==null||StringUtil.isEmpty(oriData)||StringUtil.isEmpty(iv)||StringUtil.isEmpty(sm4Key)){
            OriDataResult ret = new OriDataResult();
            ret.setErrCode("0x12100000");
            ret.setErrMsg("参数异常");
            callBack.onOriDataResult(ret);
        }else{
            // The symmetric operation receives the mode enum itself rather than its string form,
            // unlike the algorithm types elsewhere in this class.
            certJumper.symmetricCrypt(symMode,oriData,iv,sm4Key,callBack );
        }

    }

    @Override
    public void apiSign(Context context, SignDataInfo signDataInfo, SignDataCallBack callback) {

        String msspID = signDataInfo.getMsspId();
        String signData = signDataInfo.getSignData();
        String signCertSn = signDataInfo.getSignCertSn();
        String signCert = signDataInfo.getSignCert();
        String pin = signDataInfo.getPin();
        // The attach flag is a primitive, so it always has a value and is not validated.
        boolean attach = signDataInfo.isAttach();

        // Four strings plus both the result type and the algorithm type are required; the PIN is
        // not.
        if(StringUtil.isEmpty(msspID)||StringUtil.isEmpty(signData)||StringUtil.isEmpty(signCertSn)||StringUtil.isEmpty(signCert)||signDataInfo.getResultType()==null||signDataInfo.getAlgoType()==null){
            SignDataResult ret = new SignDataResult();
            ret.setErrCode("0x12100000");
            ret.setErrMsg("参数异常");
            callback.onSignDataResult(ret);
        }else{
            // The result and algorithm types are checked for null above, so these conversions cannot fail on them.
            String signedMethod = signDataInfo.getResultType().toString();
            String algoType = signDataInfo.getAlgoType().toString();
            // Argument order matters: id, data, serial number, certificate, PIN, attach flag,
            // result-type string, then algorithm string.
            certJumper.jumpToSign(context,callback,msspID,signData,signCertSn,signCert,pin,attach,signedMethod,algoType);

        }

    }

    @Override
    public void apiUpdateCert(Context context, UpdateCertInfo updateCertInfo) {

    }

    @Override
    public void apiVerifySign(Context context, SignatureInfo signatureInfo, VerifyCallBack verifyCallBack) {

    }


}
