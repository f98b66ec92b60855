/*
 * Delegates host name checks for TLS sessions to OkHttp's stock verifier and adds no rules of its
 * own.
 */
package hostname;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

/** Standard host name checking: the host must match a DNS or IP name of the peer's certificate. */
public class CertHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String host, SSLSession session) {
        return OkHostnameVerifier.INSTANCE.verify(host, session);
    }
}
