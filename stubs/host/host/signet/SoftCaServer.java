// Stand-in for the soft-certificate CA behind SoftCertApi, which can't be had. It keeps real
// state: apps, the activation codes it hands out, and the certificates it issues with its own CA
// (RSA or SM2, for the public keys the device sends) with their status (valid "0", revoked "1").
package host.signet;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SoftCaServer extends JsonServer {
    public final StandInCa ca = new StandInCa("Soft CA");
    private final Map<String, Boolean> apps = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> status = new HashMap<>();

    /**
     * certPolicy: whether the SDK checks a certificate's status before it signs.
     */
    public synchronized void addApp(String appId, boolean certPolicy) {
        apps.put(appId, certPolicy);
    }

    public synchronized String issueActivationCode(String appId, String name) {
        String code = UUID.randomUUID().toString().substring(0, 8);
        codes.put(code, new String[]{appId, name});
        return code;
    }

    public synchronized void revoke(String sn) {
        status.put(sn, "1");
    }

    public SoftCaServer() {
        on("/check", b -> {
            app(str(b, "appId"));
            return map("privacyMode", "1");
        });
        on("/soft/reqCert", b -> {
            String[] code = codes.get(str(b, "activeCode"));
            if (code == null || !code[0].equals(str(b, "appId"))) {
                throw new Refusal("0x14100001", "激活码无效");
            }
            PublicKey signKey;
            PublicKey encKey;
            try {
                signKey = StandInCa.publicKey(str(b, "signKey"));
                encKey = StandInCa.publicKey(str(b, "encKey"));
            } catch (Exception e) {
                throw new Refusal("0x14100002", "公钥无效");
            }
            if (StandInCa.isRsa(signKey) != "SOFT_RSA".equals(str(b, "alg"))) {
                throw new Refusal("0x14100002", "算法与公钥不符");
            }
            codes.remove(str(b, "activeCode"));
            String subject = "CN=" + code[1] + ",OU=" + str(b, "mode");
            X509Certificate sign = ca.issue(subject, signKey);
            String sn = sign.getSerialNumber().toString(16).toUpperCase();
            status.put(sn, "0");
            return map("sn", sn, "signCert", StandInCa.b64(sign), "encCert", StandInCa.b64(ca.issue(subject, encKey)),
                    "chain", StandInCa.b64(StandInCa.isRsa(signKey) ? ca.rsaCert : ca.sm2Cert),
                    "certPolicy", String.valueOf(app(code[0])));
        });
        on("/soft/status", b -> {
            if (!status.containsKey(str(b, "sn"))) {
                throw new Refusal("0x14100003", "证书不存在");
            }
            return map("certStatus", status.get(str(b, "sn")));
        });
    }

    private boolean app(String appId) {
        if (!apps.containsKey(appId)) {
            throw new Refusal("0x14100004", "应用未注册");
        }
        return apps.get(appId);
    }
}
