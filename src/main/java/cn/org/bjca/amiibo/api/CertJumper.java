/*
 * Packs operation parameters into an Android Bundle under fixed string keys and hands it to a
 * caller-supplied callback's jump method. There is one method per operation, and each tags the
 * Bundle with its own request code under BUNDLE_KEY_REQ_CODE. Sign, encrypt and decrypt also pass
 * one string to SessionHelper.save before the jump, so that value travels outside the Bundle. The
 * last two methods do not jump: they run SM4 or SM3 locally through CryptoHelper and report an
 * OriDataResult to the callback. That result holds either encoded output with a success code, or
 * an error code and message.
 */
package cn.org.bjca.amiibo.api;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.amiibo.callback.DecDataCallBack;
import cn.org.bjca.amiibo.callback.EncDataCallBack;
import cn.org.bjca.amiibo.callback.OriDataCallBack;
import cn.org.bjca.amiibo.callback.QueryUserCertCallBack;
import cn.org.bjca.amiibo.callback.ReqCertCallBack;
import cn.org.bjca.amiibo.callback.SignDataCallBack;
import cn.org.bjca.amiibo.enums.SecuritySymMode;
import cn.org.bjca.amiibo.h.SessionHelper;
import cn.org.bjca.amiibo.h.CryptoException;
import cn.org.bjca.amiibo.h.CertUtils;
import cn.org.bjca.amiibo.h.CryptoHelper;
import cn.org.bjca.amiibo.results.OriDataResult;

/**
 * Keeps no state besides the single lazily created instance; because the constructor is private,
 * callers reach it only through getInstance.
 */
public class CertJumper {
    private static CertJumper instance;

    private CertJumper() {
    }

    /**
     * The method lock and the inner class lock both guard the null check, so concurrent first
     * calls still create only one instance.
     */
    public static synchronized CertJumper getInstance() {
        synchronized (CertJumper.class) {
            if (instance == null) {
                instance = new CertJumper();
            }
            return instance;
        }
    }

    /**
     * 跳转到申请证书页面
     *
     * @param context            上下文
     * @param reqCertCallBack    申请证书回调
     * @param gen_cert_pin       PIN码
     * @param activeCode         激活码
     */
    public void jumpToReqCert(Context context, ReqCertCallBack reqCertCallBack,
                              String gen_cert_pin, String activeCode) {

        // Nothing is validated here: a null or empty PIN or activation code goes into the Bundle
        // as given, and the callback alone decides what the jump does with the Bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1005);
        bundle.putString("BUNDLE_KEY_GEN_CERT_PIN",gen_cert_pin);
        bundle.putString("BUNDLE_KEY_ACTIVE_CODE",activeCode);
        reqCertCallBack.jump(context, bundle);
    }

    /**
     * 跳转到查询证书信息页面
     *
     * @param context                 上下文
     * @param queryUserCertCallBack   查询证书信息回调
     * @param gen_cert_pin            PIN码
     * @param priv_data               透传字段
     * @param verifyAlgo              算法类型
     */
    public void jumpToQueryCert(Context context,
                                QueryUserCertCallBack queryUserCertCallBack, String gen_cert_pin, String priv_data, String verifyAlgo) {

        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1083);
        bundle.putString("BUNDLE_KEY_GEN_CERT_PIN", gen_cert_pin);
        // The pass-through value is stored under the MSSP_ID key, the same key that jumpToSign,
        // jumpToDecrypt and jumpToSignJob use for their priv_data.
        bundle.putString("BUNDLE_KEY_MSSP_ID", priv_data);
        bundle.putString("BUNDLE_KEY_REQ_VERIFY_ALGO", verifyAlgo);
        queryUserCertCallBack.jump(context, bundle);
    }

    /**
     * 跳转到签名页面
     *
     * @param context               上下文
     * @param signCallBack          签名回调
     * @param priv_data             透传字段
     * @param sessionData           交给SessionHelper保存的数据
     * @param certSn                证书SN
     * @param cert                  证书
     * @param gen_cert_pin          PIN码
     * @param multiSign             是否附加原文
     * @param certAttribute         签名类型
     * @param verifyAlgo            算法类型
     */
    public void jumpToSign(Context context, SignDataCallBack signCallBack,
                           String priv_data, String sessionData, String certSn,
                           String cert, String gen_cert_pin, boolean multiSign,
                           String certAttribute, String verifyAlgo) {

        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1084);
        bundle.putString("BUNDLE_KEY_MSSP_ID", priv_data);
        bundle.putString("BUNDLE_KEY_REQ_VERIFY_ALGO", verifyAlgo);
        bundle.putString("BUNDLE_KEY_AUTOSIGN_TYPE", certAttribute);
        // The session data is written to SessionHelper rather than the Bundle, and this happens
        // before the jump call, so it is already stored when the callback runs.
        SessionHelper.save(context, sessionData);
        bundle.putString("BUNDLE_KEY_AUTOSIGN_CERTSN", certSn);
        bundle.putString("BUNDLE_KEY_AUTOSIGN_CERT", cert);
        bundle.putString("BUNDLE_KEY_GEN_CERT_PIN", gen_cert_pin);
        // multiSign is the only boolean entry; every other value in this Bundle is put as a
        // string.
        bundle.putBoolean("BUNDLE_KEY_AUTOSIGN_ATTACH", multiSign);
        signCallBack.jump(context, bundle);
    }

    /**
     * 跳转到加密页面
     *
     * @param context               上下文
     * @param enCryptCallBack       加密回调
     * @param enc_cert              加密证书
     * @param priv_data             交给SessionHelper保存的数据
     */
    public void jumpToEncrypt(Context context, EncDataCallBack enCryptCallBack, String enc_cert
            , String priv_data) {

        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1086);
        bundle.putString("BUNDLE_KEY_ENC_CERT", enc_cert);
        // Here priv_data is not put in the Bundle but stored through SessionHelper, whereas the
        // sign and decrypt jumps put their priv_data under the MSSP_ID key.
        SessionHelper.save(context, priv_data);
        enCryptCallBack.jump(context, bundle);
    }

    /**
     * 跳转到解密页面
     *
     * @param context               上下文
     * @param decCryptCallBack      解密回调
     * @param priv_data             透传字段
     * @param certSn                证书SN
     * @param dec_cert              待解密数据
     * @param sessionData           交给SessionHelper保存的数据
     * @param gen_cert_pin          PIN码
     * @param verifyAlgo            算法类型
     */
    public void jumpToDecrypt(Context context, DecDataCallBack decCryptCallBack
            , String priv_data, String certSn, String dec_cert, String sessionData
            , String gen_cert_pin, String verifyAlgo) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1085);
        bundle.putString("BUNDLE_KEY_MSSP_ID", priv_data);
        bundle.putString("BUNDLE_KEY_AUTOSIGN_CERTSN", certSn);
        bundle.putString("BUNDLE_KEY_DEC_CERT", dec_cert);
        // As in jumpToSign, sessionData is saved before the jump and does not appear in the
        // Bundle.
        SessionHelper.save(context, sessionData);
        bundle.putString("BUNDLE_KEY_GEN_CERT_PIN", gen_cert_pin);
        bundle.putString("BUNDLE_KEY_REQ_VERIFY_ALGO", verifyAlgo);
        decCryptCallBack.jump(context, bundle);
    }

    /**
     * Jump to confirming a sign job that the server holds for the user (request code 1036): the
     * result carries the job id and its signature.
     */
    public void jumpToSignJob(Context context, SignDataCallBack signCallBack, String priv_data,
                              String signJobId, String gen_cert_pin) {
        Bundle bundle = new Bundle();
        // Only the pass-through value, job id and PIN are sent; no certificate, serial number or
        // algorithm keys are set.
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1036);
        bundle.putString("BUNDLE_KEY_MSSP_ID", priv_data);
        bundle.putString("BUNDLE_KEY_SIGN_JOB_ID", signJobId);
        bundle.putString("BUNDLE_KEY_GEN_CERT_PIN", gen_cert_pin);
        signCallBack.jump(context, bundle);
    }

    /**
     *  算法加解密(sm4)
     *  @param symMode       算法类型
     *  @param originString  原始数据
     *  @param ivStr         iv
     *  @param sm4Prikey     sm4密钥
     *  @param oriDataCallBack     结果回调
     */
    public void symmetricCrypt(SecuritySymMode symMode, String originString, String ivStr, String sm4Prikey,
                               OriDataCallBack oriDataCallBack) {
        OriDataResult dataResult = new OriDataResult();
        try {
            // SM4DECRYPT input is first run through CertUtils.decode; every other mode uses the
            // string's bytes in the platform default charset, as do the key and IV on the next
            // line.
            byte[] rawData = SecuritySymMode.SM4DECRYPT == symMode ? CertUtils.decode(originString)
                    : originString.getBytes();
            // Key and IV lengths are not checked here; any size rule belongs to
            // CryptoHelper.symCrypt.
            byte[] retData = CryptoHelper.symCrypt(symMode, sm4Prikey.getBytes(), ivStr.getBytes(), rawData);
            // A null result gets the same error code as a caught exception, but carries only the
            // message prefix and no detail.
            if (retData != null) {
                dataResult.setData(CertUtils.encode(retData));
                dataResult.setErrCode("0x00000000");
                dataResult.setErrMsg("\u6210\u529f");
            } else {
                dataResult.setErrCode("0x12200000");
                dataResult.setErrMsg("\u5f02\u5e38:");
            }
        } catch (CryptoException e) {
            dataResult.setErrCode("0x12200000");
            dataResult.setErrMsg("\u5f02\u5e38:" + e.getMessage());
        }
        // Reached after success, after a null result, or after a CryptoException, so the callback
        // fires once on each of those paths.
        oriDataCallBack.onOriDataResult(dataResult);
    }

    /**
     * 调用sm3 进行摘要
     *
     * @param originString     数据
     * @param oriDataCallBack 结果回调
     */
    public void sm3Digest(String originString, OriDataCallBack oriDataCallBack) {
        OriDataResult dataResult = new OriDataResult();
        try {
            // The digest covers the string's default-charset bytes; a null string throws inside
            // the try and is reported as an error.
            byte[] retData = CryptoHelper.sm3(originString.getBytes());
            if (retData != null) {
                dataResult.setData(CertUtils.encode(retData));
                dataResult.setErrCode("0x00000000");
                dataResult.setErrMsg("\u6210\u529f");
            } else {
                dataResult.setErrCode("0x12200000");
                dataResult.setErrMsg("\u5f02\u5e38:");
            }
        } catch (Exception e) {
            dataResult.setErrCode("0x12200000");
            dataResult.setErrMsg("\u5f02\u5e38:" + e.getMessage());
        }
        oriDataCallBack.onOriDataResult(dataResult);
    }

}
