/*
 * Loads a password-protected BKS key store from a stream through a BouncyCastle provider instance,
 * so the provider need not be registered globally.
 */
package ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/** A BKS key store (trusted certificates) read through the BouncyCastle provider. */
public class BksKeyStore {
    private final KeyStore keyStore;

    public BksKeyStore(InputStream in, String password) throws IOException {
        // The stream is closed whether loading succeeds or fails.
        try (InputStream is = in) {
            keyStore = KeyStore.getInstance("BKS", new BouncyCastleProvider());
            keyStore.load(is, password.toCharArray());
        } catch (GeneralSecurityException e) {
            // Security exceptions are wrapped, so the constructor throws only IOException and
            // keeps the cause.
            throw new IOException(e);
        }
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }
}
