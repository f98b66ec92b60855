/*
 * One BouncyCastle provider instance is shared: init registers it once, and every factory and
 * generator here names it explicitly. encrypt parses a certificate, builds a CMS envelope for its
 * key with AES-128-CBC content encryption and returns Base64; decrypt takes such Base64 and a
 * private key back to the data.
 */
package cn.org.bjca.amiibo.h;

import android.content.Context;

import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.Recipient;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyAgreeEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyAgreeRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateKey;

import cn.org.bjca.amiibo.util.StringUtil;

/**
 * The crypto environment (BouncyCastle, which knows SM2 certificates) and digital envelopes
 * (CMS enveloped data: RSA key transport, or ECDH key agreement for SM2 certificates).
 */
public class CertEnvHelper {
    /**
     * Passing this object straight to getInstance works even before init has registered it.
     */
    public static final Provider BC = new BouncyCastleProvider();

    public static void init(Context context) {
        // The check by name stops a second call from adding the provider again.
        if (Security.getProvider(BC.getName()) == null) {
            Security.addProvider(BC);
        }
    }

    public static X509Certificate toCert(String cert) throws Exception {
        // The certificate text goes through StringUtil.toBytes before parsing; the cast holds
        // because the X.509 factory yields X509Certificate.
        return (X509Certificate) CertificateFactory.getInstance("X.509", BC)
                .generateCertificate(new ByteArrayInputStream(StringUtil.toBytes(cert)));
    }

    public static String encrypt(String cert, byte[] data) throws Exception {
        X509Certificate c = toCert(cert);
        CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
        // RSA keys use key transport: the content key is encrypted directly to the certificate's
        // key.
        if ("RSA".equals(c.getPublicKey().getAlgorithm())) {
            gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(c).setProvider(BC));
        } else {
            // Any other key is treated as EC. A fresh ephemeral pair on the certificate's own
            // curve agrees a key with it through ECDH and a SHA-256 KDF, and that key wraps the
            // content key with AES-128.
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", BC);
            // A key that is neither RSA nor EC fails this cast.
            kpg.initialize(((ECPublicKey) c.getPublicKey()).getParams());
            KeyPair eph = kpg.generateKeyPair();
            gen.addRecipientInfoGenerator(new JceKeyAgreeRecipientInfoGenerator(CMSAlgorithm.ECDH_SHA256KDF,
                    eph.getPrivate(), eph.getPublic(), CMSAlgorithm.AES128_WRAP).addRecipient(c).setProvider(BC));
        }
        CMSEnvelopedData env = gen.generate(new CMSProcessableByteArray(data),
                new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).setProvider(BC).build());
        return CertUtils.encode(env.getEncoded());
    }

    public static byte[] decrypt(PrivateKey key, String envelope) throws Exception {
        // Only the first recipient is tried, which matches the single-recipient envelopes encrypt
        // makes; an envelope with no recipients makes next throw.
        RecipientInformation info = new CMSEnvelopedData(CertUtils.decode(envelope)).getRecipientInfos().getRecipients().iterator().next();
        // The recipient type follows the key: an RSA key uses key transport, and any other key
        // uses key agreement.
        Recipient recipient = key instanceof RSAPrivateKey ? new JceKeyTransEnvelopedRecipient(key).setProvider(BC)
                : new JceKeyAgreeEnvelopedRecipient(key).setProvider(BC);
        return info.getContent(recipient);
    }
}
