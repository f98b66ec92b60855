/*
 * Static helpers that build a fresh cipher or digest on each call and keep no state between calls.
 */
package cn.org.bjca.amiibo.h;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.util.Arrays;

import cn.org.bjca.amiibo.enums.SecuritySymMode;

/**
 * SM3 and SM4 (CBC, PKCS#7 padding) through BouncyCastle.
 */
public class CryptoHelper {

    public static byte[] symCrypt(SecuritySymMode mode, byte[] key, byte[] iv, byte[] data) throws CryptoException {
        try {
            // SM4 has 16-byte blocks, so the key and the iv must each be 16 bytes or init throws.
            PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()), new PKCS7Padding());
            // Every mode other than SM4DECRYPT encrypts, because the flag is true for all of them.
            cipher.init(mode != SecuritySymMode.SM4DECRYPT, new ParametersWithIV(new KeyParameter(key), iv));
            // getOutputSize is an upper bound: 20 bytes encrypt to 32 after padding, and
            // decryption can return fewer bytes than allocated, hence the copy to n.
            byte[] out = new byte[cipher.getOutputSize(data.length)];
            int n = cipher.processBytes(data, 0, data.length, out, 0);
            n += cipher.doFinal(out, n);
            return Arrays.copyOf(out, n);
        } catch (Exception e) {
            // Any failure, including bad padding after decrypting with a wrong key, becomes a
            // CryptoException with the library's message.
            throw new CryptoException(e.getMessage());
        }
    }

    public static byte[] sm3(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        // SM3 digests are 32 bytes.
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }
}
