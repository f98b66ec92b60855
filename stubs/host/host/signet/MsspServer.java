// Stand-in for the co-signing (MSSP) certificate server behind cn/org/bjca/amiibo's tasks, which
// can't be had. It keeps real state: apps and their policies, the auth codes it issues, users with
// their tokens, PIN check values, keys (SM2 and RSA) and the certificates its own CA signs, and
// the jobs (certificate list, signing, envelope decryption, sign jobs) a PIN confirms.
package host.signet;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyAgreeEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MsspServer extends JsonServer {
    public final StandInCa ca = new StandInCa("MSSP CA");
    private final Map<String, Map<String, Object>> apps = new HashMap<>();
    private final Map<String, String[]> authCodes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Job> jobs = new HashMap<>();
    private final Map<String, Job> signJobs = new HashMap<>();
    public final List<String> log = new ArrayList<>();

    static class User {
        String msspId, appId, mobile, name, pinCheck;
        /** A re-registration adds a token and keeps the earlier ones; a login replaces them. */
        final Set<String> tokens = new HashSet<>();
        final Map<String, KeyPair> keys = new HashMap<>();
        final Map<String, String> certs = new HashMap<>();
    }

    static class Job {
        String msspId, algo, data, cert, resultType, signJobId;
        int reqCode;
        boolean attach, verified;
    }

    /**
     * Registers an app; usePin: whether its certificates need the PIN; privacyMode "0" makes the
     * SDK ask for privacy consent.
     */
    public synchronized void addApp(String appId, boolean usePin, String privacyMode) {
        List<Map<String, Object>> policies = new ArrayList<>();
        for (String algo : new String[]{"SM2", "RSA"}) {
            for (String type : new String[]{"SIGN", "AUTH"}) {
                policies.add(map("certGenType", "COORDINATION", "algoPolicy", algo, "signType", type,
                        "usePINPolicy", usePin ? "USE_PIN" : "NO_PIN"));
            }
        }
        apps.put(appId, map("privacyMode", privacyMode, "usePin", usePin, "policy",
                new Gson().toJson(map("certPolicys", policies, "liveCheckAction", "", "mobileLiveCheck", false))));
    }

    /**
     * Makes the app's activation check a live face (actions separated by ';').
     */
    public synchronized void requireLiveCheck(String appId, String actions) {
        Map<String, Object> policy = new Gson().fromJson((String) app(appId).get("policy"), Map.class);
        policy.put("mobileLiveCheck", true);
        policy.put("liveCheckAction", actions);
        app(appId).put("policy", new Gson().toJson(policy));
    }

    /**
     * An auth code for the user with this mobile (a new user, or the one already known).
     */
    public synchronized String issueAuthCode(String appId, String mobile, String name) {
        String code = UUID.randomUUID().toString().substring(0, 8);
        authCodes.put(code, new String[]{appId, mobile, name});
        return code;
    }

    /**
     * A job to sign data, set for the user by a business system; its id goes to the app.
     */
    public synchronized String addSignJob(String msspId, String data) {
        Job job = new Job();
        job.msspId = msspId;
        job.data = data;
        job.algo = "SM2";
        job.resultType = "PKCS1";
        job.signJobId = "J" + (signJobs.size() + 1);
        signJobs.put(job.signJobId, job);
        return job.signJobId;
    }

    public MsspServer() {
        on("/check", b -> map("privacyMode", app(str(b, "appId")).get("privacyMode")));
        on("/regWithAuthCode", b -> {
            String[] code = authCodes.get(str(b, "authCode"));
            if (code == null || !code[0].equals(str(b, "appId"))) {
                throw new Refusal("0x13100001", "授权码无效");
            }
            authCodes.remove(str(b, "authCode"));
            User user = null;
            for (User u : users.values()) {
                if (u.appId.equals(code[0]) && u.mobile.equals(code[1])) {
                    user = u;
                }
            }
            if (user == null) {
                user = new User();
                user.msspId = "M" + (users.size() + 1);
                user.appId = code[0];
                user.mobile = code[1];
                user.name = code[2];
                users.put(user.msspId, user);
            }
            String token = UUID.randomUUID().toString();
            user.tokens.add(token);
            return map("msspId", user.msspId, "mobile", user.mobile, "name", user.name, "accessToken", token,
                    "appPolicy", app(user.appId).get("policy"));
        });
        on("/register", b -> {
            User user = user(b);
            String pin = str(b, "pin");
            if ((Boolean) app(user.appId).get("usePin") && !pin.matches("[A-Za-z0-9]{6,12}")) {
                throw new Refusal("0x13100002", "PIN码须为6-12位字母或数字");
            }
            user.pinCheck = pinCheck(user, pin);
            for (String algo : new String[]{"SM2", "RSA"}) {
                for (String type : new String[]{"SIGN", "AUTH"}) {
                    KeyPair keys = StandInCa.keyPair("SM2".equals(algo));
                    user.keys.put(algo + "_" + type + "_CERT", keys);
                    user.certs.put(algo + "_" + type + "_CERT", StandInCa.b64(ca.issue("CN=" + user.name + ",UID=" + user.mobile, keys.getPublic())));
                }
            }
            return map("certs", user.certs);
        });
        on("/login", b -> {
            User user = user(b);
            String token = UUID.randomUUID().toString();
            user.tokens.clear();
            user.tokens.add(token);
            return map("accessToken", token);
        });
        on("/signInit", b -> {
            Job job = new Job();
            job.msspId = user(b).msspId;
            job.reqCode = b.get("reqCode").getAsInt();
            job.algo = str(b, "algo").isEmpty() ? "SM2" : str(b, "algo");
            job.data = str(b, "data");
            job.cert = str(b, "cert");
            job.attach = b.has("attach") && b.get("attach").getAsBoolean();
            job.resultType = str(b, "resultType");
            if (!job.cert.isEmpty() && certName(user(b), job) == null) {
                throw new Refusal("0x13100005", "证书不属于该用户");
            }
            return open(job, job.reqCode == 1085 ? "AUTH" : "SIGN");
        });
        on("/signJob", b -> {
            Job job = signJobs.get(str(b, "signJobId"));
            if (job == null || !job.msspId.equals(user(b).msspId)) {
                throw new Refusal("0x13100005", "签名任务不存在");
            }
            return open(job, "SIGN");
        });
        on("/verifyPin", b -> {
            Job job = job(b);
            User user = user(b);
            if (!user.pinCheck.equals(pinCheck(user, str(b, "pin")))) {
                throw new Refusal("0x13100002", "PIN码错误");
            }
            job.verified = true;
            return job.signJobId == null ? map() : map("signature", sign(user, job));
        });
        on("/result", b -> {
            Job job = job(b);
            User user = user(b);
            if (!job.verified) {
                throw new Refusal("0x13100002", "未验证PIN码");
            }
            jobs.remove(str(b, "verifyId"));
            if (job.reqCode == 1083) {
                return map("certs", user.certs);
            }
            if (job.reqCode == 1084) {
                return map("signature", sign(user, job));
            }
            return map("data", decrypt(user, job));
        });
        on("/face", b -> {
            if (str(b, "image").isEmpty()) {
                throw new Refusal("0x13100006", "人脸图片为空");
            }
            user(b);
            return map();
        });
        on("/log", b -> {
            log.add(b.toString());
            return map();
        });
    }

    private Map<String, Object> app(String appId) {
        if (!apps.containsKey(appId)) {
            throw new Refusal("0x13100004", "应用未注册");
        }
        return apps.get(appId);
    }

    private User user(JsonObject b) {
        User user = users.get(str(b, "msspId"));
        if (user == null || !user.tokens.contains(str(b, "token"))) {
            throw new Refusal("0x13100003", "用户未登录");
        }
        return user;
    }

    private Job job(JsonObject b) {
        Job job = jobs.get(str(b, "verifyId"));
        if (job == null || !job.msspId.equals(str(b, "msspId"))) {
            throw new Refusal("0x13100005", "任务不存在");
        }
        return job;
    }

    private Map<String, Object> open(Job job, String signType) {
        String verifyId = UUID.randomUUID().toString();
        jobs.put(verifyId, job);
        return map("verifyId", verifyId, "algoPolicy", job.algo, "signAlgo", job.algo, "signType", signType, "memo", "确认使用" + job.algo + "证书");
    }

    private static String pinCheck(User user, String pin) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest((user.msspId + pin).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(User user, Job job) {
        try {
            String named = certName(user, job);
            if (named == null) {
                named = job.algo + "_SIGN_CERT";
            }
            KeyPair keys = user.keys.get(named);
            byte[] data = job.data.getBytes(StandardCharsets.UTF_8);
            if (!"PKCS7".equals(job.resultType)) {
                return Base64.getEncoder().encodeToString(StandInCa.sign(keys.getPrivate(), data));
            }
            X509Certificate cert = (X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509", StandInCa.BC)
                    .generateCertificate(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(user.certs.get(named))));
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(StandInCa.BC).build())
                    .build(new JcaContentSignerBuilder(StandInCa.sigAlg(StandInCa.isRsa(cert.getPublicKey()))).setProvider(StandInCa.BC).build(keys.getPrivate()), cert));
            gen.addCertificate(new JcaX509CertificateHolder(cert));
            return Base64.getEncoder().encodeToString(gen.generate(new CMSProcessableByteArray(data), job.attach).getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The name (e.g. SM2_AUTH_CERT) of the user's certificate that the job names, or null. */
    private static String certName(User user, Job job) {
        for (Map.Entry<String, String> cert : user.certs.entrySet()) {
            if (job.cert != null && cert.getValue().equals(job.cert.replaceAll("\\s", ""))) {
                return cert.getKey();
            }
        }
        return null;
    }

    private static String decrypt(User user, Job job) {
        String named = certName(user, job);
        if (named == null) {
            throw new Refusal("0x13100005", "证书不属于该用户");
        }
        try {
            KeyPair keys = user.keys.get(named);
            RecipientInformation info = new CMSEnvelopedData(Base64.getMimeDecoder().decode(job.data)).getRecipientInfos().getRecipients().iterator().next();
            byte[] plain = info.getContent(StandInCa.isRsa(keys.getPublic())
                    ? new JceKeyTransEnvelopedRecipient(keys.getPrivate()).setProvider(StandInCa.BC)
                    : new JceKeyAgreeEnvelopedRecipient(keys.getPrivate()).setProvider(StandInCa.BC));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refusal("0x13100007", "解密失败:" + e.getMessage());
        }
    }
}
