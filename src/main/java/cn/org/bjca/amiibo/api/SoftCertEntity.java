/*
 * Implements CertEntity for software certificates. Most api methods read fields from a parameter
 * object and answer empty required fields at once with error code 0x12100000 through the callback;
 * otherwise they delegate to the shared SoftCertApi instance and pass the callback along. When the
 * CERT_POLICY config value is "true", signing first asks SoftCertApi for the certificate status.
 * Signing and envelope decryption open the SignetKeyBoardApi keyboard to collect a PIN when none
 * is supplied, and continue from its callback. Envelope operations call CertEnvHelper.init with
 * the context just before delegating, while initialisation only validates InitInfo and stores it
 * through InitHelper.
 */
package cn.org.bjca.amiibo.api;

import android.content.Context;

import cn.org.bjca.amiibo.b.InitHelper;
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
import cn.org.bjca.amiibo.f.CertEntity;
import cn.org.bjca.amiibo.h.CertEnvHelper;
import cn.org.bjca.amiibo.h.ConfigUtils;
import cn.org.bjca.amiibo.h.CertUtils;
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
import cn.org.bjca.amiibo.results.CertStatusResult;
import cn.org.bjca.amiibo.results.DataResult;
import cn.org.bjca.amiibo.results.OriDataResult;
import cn.org.bjca.amiibo.results.QueryUserCertResult;
import cn.org.bjca.amiibo.results.ReqCertResult;
import cn.org.bjca.amiibo.results.SignDataResult;
import cn.org.bjca.amiibo.results.SignetBaseResult;
import cn.org.bjca.amiibo.results.VerifyResult;
import cn.org.bjca.signet.component.keyboard.activity.SignetKeyBoardApi;
import cn.org.bjca.signet.component.keyboard.bean.KeyResultBean;
import cn.org.bjca.signet.component.keyboard.callback.KeyBoardBaseCallBack;
import cn.org.bjca.signet.component.keyboard.enums.BoardType;

public class SoftCertEntity implements CertEntity {
    /**
     * Fetched once when the class loads, and shared by every instance and by the anonymous
     * callbacks below, which reach it as SoftCertEntity.softCertApi.
     */
    private static SoftCertApi softCertApi = SoftCertApi.getInstance();

    @Override
    public void apiInit(Context context, InitInfo initInfo, InitCallBack initCallBack) {
        SignetBaseResult initResult = new SignetBaseResult();
        // Both server URL and app id must be non-empty, and only then is the InitInfo saved, so a
        // rejected init call leaves whatever InitHelper stored earlier untouched.
        if (CertUtils.isEmpty(initInfo.getServUrl()) || CertUtils.isEmpty(initInfo.getAppId())) {
            initResult.setErrCode("0x12100000");
            initResult.setErrMsg("\u53c2\u6570\u5f02\u5e38");
        } else {
            initResult.setErrCode("0x00000000");
            initResult.setErrMsg("\u6210\u529f");
            InitHelper.saveInitInfo(context, initInfo);
        }
        // The callback is invoked synchronously in both branches, before apiInit returns.
        initCallBack.onInitResult(initResult);
    }

    @Override
    public void apiGetCertList(final Context context, GetCertListInfo getCertListInfo, QueryUserCertCallBack queryUserCertCallBack) {
        final String soft_cert_sn = getCertListInfo.getSoftCertSn();
        QueryUserCertResult queryUserCertResult;
        // An empty serial number is answered here, without calling SoftCertApi.
        if (CertUtils.isEmpty(soft_cert_sn)) {
            queryUserCertResult = new QueryUserCertResult();
            queryUserCertResult.setErrCode("0x12100000");
            queryUserCertResult.setErrMsg("\u53c2\u6570\u5f02\u5e38");
            queryUserCertCallBack.onQueryCertResult(queryUserCertResult);
        } else {
            softCertApi.getCertList(context, queryUserCertCallBack, soft_cert_sn);
        }
    }

    @Override
    public void apiGetCertStatus(final Context context, GetCertStatusInfo getCertStatusInfo, GetCertStatusCallBack getCertStatusCallBack) {
        final String soft_cert_sn = getCertStatusInfo.getSoftCertSn();
        CertStatusResult certStatusResult;
        // Same rule as apiGetCertList: an empty serial number never reaches
        // SoftCertApi.getCertStatus.
        if (CertUtils.isEmpty(soft_cert_sn)) {
            certStatusResult = new CertStatusResult();
            certStatusResult.setErrCode("0x12100000");
            certStatusResult.setErrMsg("\u53c2\u6570\u5f02\u5e38");
            getCertStatusCallBack.onCertStatusResult(certStatusResult);
        } else {
            softCertApi.getCertStatus(context, soft_cert_sn, getCertStatusCallBack);
        }
    }

    @Override
    public void apiSign(final Context context, SignDataInfo signDataInfo, final SignDataCallBack signDataCallBack) {
        SignDataResult signDataResult;
        final String signData = signDataInfo.getSignData();
        final String soft_cert_sn = signDataInfo.getSoftCertSn();
        final String gen_cert_pin = signDataInfo.getPin();
        // The PIN is not required at this point; an empty PIN is handled later by softSign, which
        // opens the keyboard.
        if (CertUtils.isEmpty(signData) || CertUtils.isEmpty(soft_cert_sn)) {
            signDataResult = new SignDataResult();
            signDataResult.setErrCode("0x12100000");
            signDataResult.setErrMsg("\u53c2\u6570\u5f02\u5e38");
            signDataCallBack.onSignDataResult(signDataResult);
            return;
        }
        // Only signs when the certificate status check reports "0"
        GetCertStatusCallBack certStatusCallBack = new GetCertStatusCallBack() {
            @Override
            public void onCertStatusResult(CertStatusResult certStatusResult) {
                // The comparison is case-insensitive and tolerates null: a null or non-zero status
                // skips signing, and the status result's own error code and message are passed on
                // as the sign result.
                if ("0".equalsIgnoreCase(certStatusResult.getCertStatus())) {
                    SoftCertEntity.this.softSign(context, signDataCallBack, signData, soft_cert_sn, gen_cert_pin);
                    return;
                }
                SignDataResult signDataResult = new SignDataResult();
                signDataResult.setErrCode(certStatusResult.getErrCode());
                signDataResult.setErrMsg(certStatusResult.getErrMsg());
                signDataCallBack.onSignDataResult(signDataResult);
            }
        };
        // With CERT_POLICY equal to "true" in any letter case, signing waits for the asynchronous
        // status answer; any other value signs straight away with no status check.
        if ("true".equalsIgnoreCase(ConfigUtils.getValue(context, "CERT_POLICY"))) {
            softCertApi.getCertStatus(context, soft_cert_sn, certStatusCallBack);
        } else {
            softSign(context, signDataCallBack, signData, soft_cert_sn, gen_cert_pin);
        }
    }

    /**
     * PIN handling has three cases: an empty PIN opens the keyboard, a PIN that passes
     * CertUtils.isValidPin signs directly, and anything else is rejected with the parameter error
     * code and its own message.
     */
    private void softSign(final Context context, final SignDataCallBack signDataCallBack, final String originData, final String certSn, String pin) {
        SignDataResult signDataResult;
        if (CertUtils.isEmpty(pin)) {
            // No PIN given: ask for it with the secure keyboard
            KeyBoardBaseCallBack keyBoardCallBack = new KeyBoardBaseCallBack(context) {
                @Override
                public void onKeyResult(KeyResultBean keyResultBean) {
                    // Only the keyboard's success code leads to signing, with the entered key code
                    // used as the PIN; any other code is forwarded with the keyboard's message
                    // unchanged.
                    if ("0x00000000".equalsIgnoreCase(keyResultBean.getErrCode())) {
                        SoftCertEntity.softCertApi.sign(context, signDataCallBack, originData, certSn, keyResultBean.getKeyCode());
                        return;
                    }
                    SignDataResult signDataResult = new SignDataResult();
                    signDataResult.setErrCode(keyResultBean.getErrCode());
                    signDataResult.setErrMsg(keyResultBean.getErrMsg());
                    signDataCallBack.onSignDataResult(signDataResult);
                }
            };
            // apiEnvelopeDecrypt opens the keyboard with the same arguments, so the two PIN
            // prompts behave alike.
            SignetKeyBoardApi.useKeyBoardFunc(BoardType.NORMAL, 6, 12, false, false, keyBoardCallBack);
        } else if (CertUtils.isValidPin(pin)) {
            // A caller-supplied PIN skips the keyboard but must pass isValidPin first.
            softCertApi.sign(context, signDataCallBack, originData, certSn, pin);
        } else {
            signDataResult = new SignDataResult();
            signDataResult.setErrCode("0x12100000");
            signDataResult.setErrMsg("\u53c2\u6570\u5f02\u5e38:\u4f20\u5165\u7684pin\u7801\u957f\u5ea6\u4e0d\u80fd\u5c0f\u4e8e6\u6216\u5927\u4e8e12\uff0c\u4e14\u4e0d\u80fd\u5305\u542b\u7279\u6b8a\u5b57\u7b26");
            signDataCallBack.onSignDataResult(signDataResult);
        }
    }

    @Override
    public void apiVerifySign(Context context, final SignatureInfo signatureInfo, final VerifyCallBack verifyCallBack) {
        VerifyResult verifyResult;
        String origin_data = signatureInfo.getSignData();
        String soft_cert_sn = signatureInfo.getSoftCertSn();
        String signature = signatureInfo.getSignature();
        // Data, serial number and signature are all required; verification has no PIN step, so no
        // keyboard is ever shown for it.
        if (CertUtils.isEmpty(origin_data) || CertUtils.isEmpty(soft_cert_sn) || CertUtils.isEmpty(signature)) {
            verifyResult = new VerifyResult();
            verifyResult.setErrCode("0x12100000");
            verifyResult.setErrMsg("\u53c2\u6570\u5f02\u5e38");
            verifyCallBack.onVerifyDataResult(verifyResult);
            return;
        }
        softCertApi.verifySign(context, verifyCallBack, origin_data, soft_cert_sn, signature);
    }

    @Override
    public void apiReqCert(Context context, ReqCertInfo reqCertInfo, ReqCertCallBack reqCertCallBack) {
        ReqCertResult reqCertResult;
        String certIDMode;
        String activeCode = reqCertInfo.getCertId();
        String gen_cert_pin = reqCertInfo.getPin();
        // The certificate id field serves as the activation code, and both enums are checked for
        // null here because switching on a null enum would throw a NullPointerException.
        if (CertUtils.isEmpty(activeCode) || reqCertInfo.getCertType() == null || reqCertInfo.getModeType() == null) {
            reqCertResult = new ReqCertResult();
            reqCertResult.setErrCode("0x12100000");
            reqCertResult.setErrMsg("\u53c2\u6570\u5f02\u5e38");
            reqCertCallBack.onReqCertResult(reqCertResult);
            return;
        }
        // Starts empty, so a cert type other than SOFT_RSA or SOFT_SM2 is passed on as an empty
        // algorithm string.
        String gen_cert_alg = "";
        switch (reqCertInfo.getCertType()) {
            case SOFT_RSA:
                gen_cert_alg = "SOFT_RSA";
                break;
            case SOFT_SM2:
                gen_cert_alg = "SOFT_SM2";
                break;
        }
        // The mode type becomes a digit string: for example RSU gives "1" and Android gives "3".
        // Any mode not listed gives an empty string.
        switch (reqCertInfo.getModeType()) {
            case OBU:
                certIDMode = "0";
                break;
            case RSU:
                certIDMode = "1";
                break;
            case iOS:
                certIDMode = "2";
                break;
            case Android:
                certIDMode = "3";
                break;
            default:
                certIDMode = "";
                break;
        }
        // The PIN is passed as given, possibly empty, with no keyboard prompt or isValidPin check,
        // unlike signing.
        softCertApi.reqCert(context, reqCertCallBack, activeCode, gen_cert_pin, gen_cert_alg, certIDMode);
    }

    @Override
    public void apiUpdateCert(Context context, UpdateCertInfo updateCertInfo) {
    }

    @Override
    public void apiEnvelopeEncrypt(Context context, EnelopeOriInfo enelopeOriInfo, EncDataCallBack encDataCallBack) {
        DataResult dataResult;
        String originString = enelopeOriInfo.getOriginString();
        String encCert = enelopeOriInfo.getEncCert();
        // Encryption needs only the recipient certificate and the data; no PIN or serial number is
        // involved.
        if (CertUtils.isEmpty(encCert) || CertUtils.isEmpty(originString)) {
            dataResult = new DataResult();
            dataResult.setErrCode("0x12100000");
            dataResult.setErrMsg("\u53c2\u6570\u5f02\u5e38");
            encDataCallBack.onEncDataResult(dataResult);
            return;
        }
        // Environment init runs only after validation, so rejected calls never touch
        // CertEnvHelper.
        CertEnvHelper.init(context);
        softCertApi.envelopeEncrypt(encDataCallBack, originString, encCert);
    }

    @Override
    public void apiEnvelopeDecrypt(final Context context, EnelopeEncryptedInfo enelopeEncryptedInfo, final DecDataCallBack decDataCallBack) {
        DataResult dataResult;
        final String soft_cert_sn = enelopeEncryptedInfo.getSoftCertSn();
        final String encData = enelopeEncryptedInfo.getEncData();
        final String pin = enelopeEncryptedInfo.getPin();
        // As in signing, the PIN is optional, but a supplied PIN here goes to SoftCertApi without
        // an isValidPin check.
        if (CertUtils.isEmpty(soft_cert_sn) || CertUtils.isEmpty(encData)) {
            dataResult = new DataResult();
            dataResult.setErrCode("0x12100000");
            dataResult.setErrMsg("\u53c2\u6570\u5f02\u5e38");
            decDataCallBack.onDecDataResult(dataResult);
            return;
        }
        if (CertUtils.isEmpty(pin)) {
            // No PIN given: ask for it with the secure keyboard
            KeyBoardBaseCallBack keyBoardCallBack = new KeyBoardBaseCallBack(context) {
                @Override
                public void onKeyResult(KeyResultBean keyResultBean) {
                    if ("0x00000000".equalsIgnoreCase(keyResultBean.getErrCode())) {
                        String keycode = keyResultBean.getKeyCode();
                        // Init is done inside the callback because the keyboard path returns
                        // before reaching the init further down.
                        CertEnvHelper.init(context);
                        SoftCertEntity.softCertApi.envelopeDecrypt(context, decDataCallBack, encData, soft_cert_sn, keycode);
                        return;
                    }
                    DataResult datadecryptedResult = new DataResult();
                    datadecryptedResult.setErrCode(keyResultBean.getErrCode());
                    datadecryptedResult.setErrMsg(keyResultBean.getErrMsg());
                    decDataCallBack.onDecDataResult(datadecryptedResult);
                }
            };
            SignetKeyBoardApi.useKeyBoardFunc(BoardType.NORMAL, 6, 12, false, false, keyBoardCallBack);
            // Returns so that the direct path below does not also run with the empty PIN.
            return;
        }
        CertEnvHelper.init(context);
        softCertApi.envelopeDecrypt(context, decDataCallBack, encData, soft_cert_sn, pin);
    }

    @Override
    public void apiSM3(Context context, OriDataInfo oriDataInfo, OriDataCallBack oriDataCallBack) {
        OriDataResult oridataResult;
        String originString = oriDataInfo.getOriginString();
        // An empty input is answered here; a non-empty one is digested by SoftCertApi, which
        // receives no context.
        if (CertUtils.isEmpty(originString)) {
            oridataResult = new OriDataResult();
            oridataResult.setErrCode("0x12100000");
            oridataResult.setErrMsg("\u53c2\u6570\u5f02\u5e38");
            oriDataCallBack.onOriDataResult(oridataResult);
            return;
        }
        softCertApi.sm3(originString, oriDataCallBack);
    }

    @Override
    public void apiSM4(Context context, OriDataInfo oriDataInfo, OriDataCallBack oriDataCallBack) {
        OriDataResult oridataResult;
        SecuritySymMode symMode = oriDataInfo.getSymMode();
        String originString = oriDataInfo.getOriginString();
        String ivStr = oriDataInfo.getIvStr();
        String sm4Prikey = oriDataInfo.getSm4Prikey();
        // Mode, data, IV and key are all required, but their lengths are not checked at this
        // layer.
        if (symMode == null || CertUtils.isEmpty(originString) || CertUtils.isEmpty(ivStr) || CertUtils.isEmpty(sm4Prikey)) {
            oridataResult = new OriDataResult();
            oridataResult.setErrCode("0x12100000");
            oridataResult.setErrMsg("\u53c2\u6570\u5f02\u5e38");
            oriDataCallBack.onOriDataResult(oridataResult);
            return;
        }
        softCertApi.sm4(symMode, originString, ivStr, sm4Prikey, oriDataCallBack);
    }
}
