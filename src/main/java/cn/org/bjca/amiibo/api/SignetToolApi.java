/*
 * Offers static helpers that read, clear and parse certificate data and return a filled result
 * object directly instead of using a callback. Certificates and the handwriting image are stored
 * in CertStore per id under keys made of an underscore plus a type name, so reads and clears here
 * depend on that exact key spelling. Store failures arrive as SignetException and become error
 * codes on the result rather than being thrown. Certificate parsing uses the standard X.509
 * CertificateFactory and flattens selected fields into a string map.
 */
package cn.org.bjca.amiibo.api;

import android.content.Context;

import cn.org.bjca.amiibo.enums.CertType;
import cn.org.bjca.amiibo.d.CertStore;
import cn.org.bjca.amiibo.h.SignetException;
import cn.org.bjca.amiibo.util.StringUtil;
import cn.org.bjca.amiibo.results.AnalyzeCertResult;
import cn.org.bjca.amiibo.results.GetCertResult;
import cn.org.bjca.amiibo.results.SignImageResult;
import cn.org.bjca.amiibo.results.SignetBaseResult;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public final class SignetToolApi {

    /**
     * Builds a map from certificate type to the stored string for the id. The map is attached only
     * when every lookup succeeds, so after an exception the result carries an error code and no
     * map.
     */
    public static GetCertResult getUserCert(Context context,String mSspId, CertType mCertType) {

        GetCertResult ret = new GetCertResult();
        HashMap<CertType, String> infoMap = new HashMap<>();

        // The offline aggregate reads only the two offline sign certificates, RSA and SM2, not the
        // offline auth ones.
        if(mCertType==CertType.ALL_OFFLINE_CERT) {
            try {
                CertType[] certTypes = new CertType[]{
                        CertType.RSA_OFFLINE_SIGN_CERT,
                        CertType.SM2_OFFLINE_SIGN_CERT};

                for(int i=0;i<certTypes.length;i++){
                    // Each key is an underscore followed by the type's string form, looked up
                    // under the given id.
                    String item = CertStore.getInstance(context).get(mSspId,"_"+certTypes[i].toString());
                    infoMap.put(certTypes[i], item);
                }
                ret.setErrCode("0x00000000");
                ret.setErrMsg("成功");
                ret.setUserCertMap(infoMap);
            } catch (SignetException e) {
                ret.setErrCode("0x12100000");
                ret.setErrMsg("异常: : "+e.getMessage());

            }
        }else{
            try {
                // ALL_CERT expands to four lookups; any other single type, offline ones included,
                // is read under its own key alone.
                if(mCertType==CertType.ALL_CERT) {
                    CertType[] certTypes = new CertType[]{
                            CertType.RSA_SIGN_CERT,
                            CertType.RSA_AUTH_CERT,
                            CertType.SM2_SIGN_CERT,
                            CertType.SM2_AUTH_CERT
                    };

                    for(int i=0;i<certTypes.length;i++){
                        String item = CertStore.getInstance(context).get(mSspId,"_"+certTypes[i].toString());
                        infoMap.put(certTypes[i], item);
                    }

                }else{
                    String item = CertStore.getInstance(context).get(mSspId,"_"+mCertType.toString());
                    infoMap.put(mCertType, item);
                }
                ret.setErrCode("0x00000000");
                ret.setErrMsg("成功");
                ret.setUserCertMap(infoMap);
            } catch (SignetException e) {
                ret.setErrCode("0x12200000");
                ret.setErrMsg("异常:"+e.getMessage());

            }
        }

        return ret;
    }

    public static SignImageResult getSignImage(Context context,String mSspId){

        SignImageResult ret = new SignImageResult();
        try {
            // The image is read from the fixed key _HANDWRITE_IMG under the id, and success is
            // reported as long as the store does not throw.
            String signImage = CertStore.getInstance(context).get(mSspId,"_HANDWRITE_IMG");
            ret.setErrCode("0x00000000");
            ret.setErrMsg("成功");
            ret.setSignImageSrc(signImage);
        } catch (SignetException e) {
            ret.setErrCode("0x12200000");
            ret.setErrMsg("异常:"+e.getMessage());
        }

        return ret;
    }

    public static SignetBaseResult clearCert(Context context,String mSspId,CertType mCertType){

        SignetBaseResult ret = new SignetBaseResult();
        // An id with no stored data counts as already cleared and returns success before the type
        // is checked, so even an unsupported type succeeds here.
        if(!CertStore.getInstance(context).contains(mSspId)){
            ret.setErrCode("0x00000000");
            ret.setErrMsg("成功");
            return ret;
        }

        // Only the two aggregate types are accepted; asking to clear a single certificate type
        // returns the parameter-error code.
        if(mCertType!=CertType.ALL_CERT&&mCertType!=CertType.ALL_OFFLINE_CERT){
            ret.setErrCode("0x12100000");
            ret.setErrMsg("参数异常 :参数必须为ALL_CERT或ALL_OFFLINE_CERT");
            return ret;
        }

        try {
            if(mCertType==CertType.ALL_CERT) {
                // ALL_CERT hands the whole id to CertStore.clear.
                CertStore.getInstance(context).clear(mSspId);
            }else{

                // offline certificates and their randoms are blanked rather than removed
                String[] certTypes = new String[]{
                        "_RSA_OFFLINE_AUTH_CERT",
                        "_RSA_OFFLINE_SIGN_CERT",
                        "_SM2_OFFLINE_AUTH_CERT",
                        "_SM2_OFFLINE_SIGN_CERT",
                        "_RSA_OFFLINE_AUTH_RANDOM",
                        "_RSA_OFFLINE_SIGN_RANDOM",
                        "_SM2_OFFLINE_AUTH_RANDOM",
                        "_SM2_OFFLINE_SIGN_RANDOM",

                };

                for(int i=0;i<certTypes.length;i++){
                    // Each of the eight keys, four certificates and four randoms, is written under
                    // the id; entries such as the online certificates are not touched by this
                    // loop.
                    CertStore.getInstance(context).put(mSspId,certTypes[i],"");
                }

            }
            ret.setErrCode("0x00000000");
            ret.setErrMsg("成功");

        } catch (SignetException e) {
            ret.setErrCode("0x12200000");
            ret.setErrMsg("异常:"+e.getMessage());
        }

        return ret;
    }

    public static AnalyzeCertResult analyzeCert(String cert){

        AnalyzeCertResult ret = new AnalyzeCertResult();
        HashMap<String, String> certMap = new HashMap<>();
        X509Certificate x509Certificate = null;
        try {
            // The string is converted with StringUtil.toBytes and parsed as one X.509 certificate.
            // A parse failure prints the stack trace and returns early with code 0x12200000 and no
            // info map.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            ByteArrayInputStream bis = new ByteArrayInputStream(StringUtil.toBytes(cert));
            x509Certificate = (X509Certificate) cf
                    .generateCertificate(bis);

        } catch (CertificateException e) {
            e.printStackTrace();

            ret.setErrCode("0x12200000");
            ret.setErrMsg("异常:"+e.getMessage());
            return ret;
        }

        // Validity dates are formatted in the device's default time zone, giving text such as
        // 2030-01-31 23:59:59.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String algo = x509Certificate.getSigAlgName();
        String  issuer = x509Certificate.getIssuerDN().toString();
        String notAfter = dateFormat.format(x509Certificate.getNotAfter());
        String notBefore = dateFormat.format(x509Certificate.getNotBefore());
        String SN = x509Certificate.getSerialNumber().toString();
        String subject = x509Certificate.getSubjectDN().toString();

        // The subject name is split on commas and each part on '='. Only parts whose key is
        // exactly UID or CN are kept, with CN stored under user; for example, the part UID=123
        // yields UID mapped to 123.
        String[] subjectParts = x509Certificate.getSubjectDN().getName().split(",");

        for (int i = 0; i < subjectParts.length; i++) {
            String[] keyValue = subjectParts[i].split("=");
            if("UID".equals(keyValue[0])){
                certMap.put("UID", keyValue[1]);
            }
            if("CN".equals(keyValue[0])){
                certMap.put("user", keyValue[1]);
            }
        }

        // These six fields are added after the subject parsing, so on success they are present
        // even when no UID or CN part matched.
        certMap.put("algo", algo);
        certMap.put("issuer", issuer);
        certMap.put("notAfter",String.valueOf(notAfter));
        certMap.put("notBefore", String.valueOf(notBefore));
        certMap.put("SN", SN);
        certMap.put("subject", subject);

        ret.setErrCode("0x00000000");
        ret.setErrMsg("成功");
        ret.setInfoMap(certMap);


        return ret;
    }


}
