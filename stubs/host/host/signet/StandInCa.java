// Stand-in for the certificate authority behind the co-signing server and the soft-certificate CA
// (neither can be had): a root key and certificate per algorithm (RSA, SM2) that issue real X.509
// certificates through BouncyCastle.
package host.signet;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;

public class StandInCa {
    public static final Provider BC = new BouncyCastleProvider();
    private final KeyPair rsaRoot = keyPair(false);
    private final KeyPair sm2Root = keyPair(true);
    public final X509Certificate rsaCert;
    public final X509Certificate sm2Cert;

    public StandInCa(String name) {
        rsaCert = make("CN=" + name + " RSA", rsaRoot.getPublic(), null);
        sm2Cert = make("CN=" + name + " SM2", sm2Root.getPublic(), null);
    }

    public static KeyPair keyPair(boolean sm2) {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(sm2 ? "EC" : "RSA", BC);
            if (sm2) {
                kpg.initialize(new ECGenParameterSpec("sm2p256v1"));
            } else {
                kpg.initialize(2048);
            }
            return kpg.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isRsa(PublicKey key) {
        return "RSA".equals(key.getAlgorithm());
    }

    public static String sigAlg(boolean rsa) {
        return rsa ? "SHA256withRSA" : "SM3withSM2";
    }

    public static PublicKey publicKey(String base64) throws Exception {
        byte[] der = Base64.getDecoder().decode(base64);
        try {
            return KeyFactory.getInstance("RSA", BC).generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            return KeyFactory.getInstance("EC", BC).generatePublic(new X509EncodedKeySpec(der));
        }
    }

    public static byte[] sign(PrivateKey key, byte[] data) throws Exception {
        Signature s = Signature.getInstance(sigAlg("RSA".equals(key.getAlgorithm())), BC);
        s.initSign(key);
        s.update(data);
        return s.sign();
    }

    /**
     * A certificate for key under subject (e.g. "CN=abc,UID=001"), valid a year, signed by the root
     * of the key's algorithm (self-signed when root is null).
     */
    private X509Certificate make(String subject, PublicKey key, X509Certificate root) {
        try {
            boolean rsa = isRsa(key);
            X500Name issuerName = root == null ? new X500Name(subject) : X500Name.getInstance(root.getSubjectX500Principal().getEncoded());
            long now = System.currentTimeMillis();
            JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(issuerName,
                    new BigInteger(64, new SecureRandom()), new Date(now - 60000), new Date(now + 365L * 86400000),
                    new X500Name(subject), key);
            PrivateKey signer = (rsa ? rsaRoot : sm2Root).getPrivate();
            return new JcaX509CertificateConverter().setProvider(BC)
                    .getCertificate(b.build(new JcaContentSignerBuilder(sigAlg(rsa)).setProvider(BC).build(signer)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public X509Certificate issue(String subject, PublicKey key) {
        return make(subject, key, isRsa(key) ? rsaCert : sm2Cert);
    }

    public static String b64(X509Certificate cert) {
        try {
            return Base64.getEncoder().encodeToString(cert.getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
