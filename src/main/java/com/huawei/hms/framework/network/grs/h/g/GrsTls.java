/*
 * Supplies the TLS pieces for a network client: one shared CertHostnameVerifier and, on each call,
 * a new socket factory built from a BKS key store read from the app's assets at a path with a
 * brand prefix. Any failure to open the asset or build the factory is rethrown as an
 * AssertionError.
 */
package com.huawei.hms.framework.network.grs.h.g;

import android.content.Context;
import android.content.res.AssetManager;

import com.huawei.hms.framework.network.grs.GrsApp;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import ssl.BksKeyStore;
import ssl.TlsSocketFactory;

import hostname.CertHostnameVerifier;

public class GrsTls {
    private static final HostnameVerifier HOSTNAME_VERIFIER = new CertHostnameVerifier();

    public static HostnameVerifier hostnameVerifier() {
        return HOSTNAME_VERIFIER;
    }

    public static SSLSocketFactory socketFactory(Context context) {
        try {
            String path = GrsApp.getInstance().getBrand("/") + "grs_sp.bks";
            AssetManager am = context.getAssets();
            InputStream is = am.open(path);
            BksKeyStore keyStore = new BksKeyStore(is, "");
            return new TlsSocketFactory(keyStore);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Wrapping the checked exceptions in an Error means callers that catch Exception won't
            // catch this failure.
            throw new AssertionError(e);
        }
    }
}
